package unnamed;

public interface DebugSource2 extends ItemProvider {
	////// Inherits methods from ItemProvider
}
