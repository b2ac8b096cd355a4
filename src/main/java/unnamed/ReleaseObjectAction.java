package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.Value;

/**
 * Removes a named entry from the controller's table and releases its value.
 */
class ReleaseObjectAction implements BooleanAction {

	/** name of the entry to be released */
	final String name;

	/** controller */
	final DebugController controller;

	/**
	 * Constructor sets up the command.
	 *
	 * @param  _controller
	 * @param  _name        name of the entry in the table
	 */
	ReleaseObjectAction( DebugController _controller, String _name ) {
		controller = _controller;
		name = _name;
	}

	/**
	 * Removes the entry and releases its value.
	 *
	 * @return  always {@code true}
	 */
	public boolean run() {

		if( name != null ) {

			// pull the entry from the table:

			ValueTypePair release;
			synchronized( controller.lock ) {
				release = (ValueTypePair)controller.listeners2.remove( name );
			}

			Value value = release.getValue();

			if( value instanceof ObjectReference ) {
				JdiSafeCalls.enableCollection( (ObjectReference)value );
			}
		}
		return true;
	}
}
