package unnamed;

/**
 * Lets a caller expand or collapse an item and ask for the label at an index.
 */
public interface Collapsible {
	public abstract void setExpanded(boolean flag);
	public abstract boolean isExpanded();
	public abstract String labelAt(int i);
}
