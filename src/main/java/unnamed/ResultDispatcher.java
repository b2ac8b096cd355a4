/*
 * Relays list item events to the Swing event thread. Removals and additions are queued with
 * invokeLater, while changes use invokeAndWait, which blocks the notifying thread until the update
 * finishes.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class ResultDispatcher implements ItemChangeListener {
    final DebugPanel panel;
    
    ResultDispatcher(DebugPanel panel) {
	this.panel=panel;
    }
    
    public void itemRemoved(ListItem e) {
	DebugViewListener l=e.getView();
	SwingUtilities.invokeLater(new ResultUpdater(this, l, e));
    }
    
    public void itemAdded(ListItem e) {
	DebugViewListener l=e.getView();
	SwingUtilities.invokeLater(new ClearModelTask(this, l));
    }
    
    public void itemChanged(ListItem e) {
	try {
	    SwingUtilities.invokeAndWait(new EntryValueRunnable(this, e));
	} catch (InterruptedException ex) {
	    // An interruption or a failure inside the task is rethrown as an Error that wraps the
	    // cause.
	    throw new Error(ex);
	} catch (InvocationTargetException ex) {
	    throw new Error(ex);
	}
    }
}
