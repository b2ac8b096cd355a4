package solsavo.viewer.presentation;

/**
 * Abstract holder of a GenericLinkedView and a settable ViewConfig target; each subclass decides
 * what getTarget returns.
 */
abstract class LinkedViewHolder {
	
	protected ViewConfig targetType;
	final GenericLinkedView view;

	private LinkedViewHolder(GenericLinkedView view) {
		this.view = view;
	}
	
	public void setTarget(ViewConfig target) {
		this.targetType = target;
	}
	
	public abstract ViewConfig getTarget();
	
	/**
	 * The AccessMarker argument is ignored; this package-visible constructor delegates to the
	 * private one.
	 */
	LinkedViewHolder(GenericLinkedView view, 
		AccessMarker marker) {
		
		this(view);
	}
	
}
