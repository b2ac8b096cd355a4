/*
 * Forwards every AWT event it receives, unchanged, to FocusTracker.callHandleEvent.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

class EventForwarder3 implements AWTEventListener {

    public void eventDispatched(AWTEvent event) {
        FocusTracker.callHandleEvent(event);
    }
}
