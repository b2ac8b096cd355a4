/*
 * Runnable that lays out the owner's editor pane again by component.
 */
package unnamed;

class ViewerRefresher
	implements Runnable
{
	
	ViewerRefresher(ActionManager w)
		{ owner = w; }
	
	ActionManager owner;
	
	public void run()
		{ owner.editorPane.layoutByComponent(); }
	
}
