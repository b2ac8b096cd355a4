/*
 * Receives item add, remove and change notifications and wraps each event in its own task for
 * SwingUtilities.invokeLater. The TreeListPanel updates therefore run on the event dispatch
 * thread, not on the caller's thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class EventForwarder2 implements ItemChangeListener2
{
	final TreeListPanel panel;

	EventForwarder2(TreeListPanel owner)
	{
		panel=owner;
	}

	public void onAdded(final ChangeEvent2 event)
	{
		SwingUtilities.invokeLater(new ValueUpdateTask(this,event));
	}

	public void onRemoved(final ChangeEvent2 event)
	{
		SwingUtilities.invokeLater(new ViewerEventRunnable(this,event));
	}

	public void onChanged(final ChangeEvent2 event)
	{
		SwingUtilities.invokeLater(new ItemUpdateTask(this,event));
	}
}
