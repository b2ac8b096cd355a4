/*
 * Accepts a drop at any point and later runs a DeferredRefreshTask with the owner and dropped
 * files on the Swing event thread.
 */
package unnamed;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

class ListDropHandler
	implements DropListener
{
	
	ListDropHandler(ActionManager w)
	{
		owner = w;
	}
	
	ActionManager owner;
	
	public boolean allowDrop(Point here)
		{ return true; }
	
	public void drop(List files, Point here)
	{
		SwingUtilities.invokeLater(new DeferredRefreshTask(owner, files));
	}
	
}
