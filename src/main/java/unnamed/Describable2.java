package unnamed;

public interface Describable2 {
	public abstract void setExpanded(boolean flag);
	public abstract boolean isExpanded();
	public abstract String labelAt(int i);
}
