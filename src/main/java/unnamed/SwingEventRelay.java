package unnamed;

import javax.swing.SwingUtilities;

/**
 * Passes each event on to the Swing event thread.
 */
class SwingEventRelay implements ValueListener2 {

	/** controller */
	final DataModelTree owner;

	SwingEventRelay( DataModelTree _controller ) {
		owner = _controller;
	}

	/**
	 * Schedules handling of the event on the Swing event thread.
	 *
	 * @param  event  debug event
	 */
	public void notifyChange( ModelEvent event ) {
		SwingUtilities.invokeLater( new DebugEventTask( this, event ) );
	}
}
