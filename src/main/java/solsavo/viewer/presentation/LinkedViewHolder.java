package solsavo.viewer.presentation;

abstract class LinkedViewHolder {
	
	protected LinkedNode target;
	final GenericLinkedView view;

	private LinkedViewHolder(GenericLinkedView view) {
		this.view = view;
	}
	
	public void setTarget(LinkedNode target) {
		this.target = target;
	}
	
	public abstract LinkedNode getTarget();
	
	LinkedViewHolder(GenericLinkedView view, 
		AccessMarker marker) {
		
		this(view);
	}
	
}
