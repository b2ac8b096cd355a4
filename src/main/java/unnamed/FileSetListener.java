/*
 * A single-method callback; each implementor decides which of its components to refresh.
 */
package unnamed;

/** An object whose components are updated after the look and feel or the fonts change. */
public interface FileSetListener {
	void refreshUi();
}
