package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosedAdapter extends WindowAdapter {

    // view the listener is attached to
    final DebugViewListener viewListener;

    // listener removed when the window closes
    final ItemChangeListener changeListener;

    WindowClosedAdapter(DebugViewListener viewListener, ItemChangeListener listener) 
    {
        this.viewListener = viewListener;
        this.changeListener = listener;
    }

    // detaches the listener from the view
    public void windowClosed(WindowEvent e) 
    {
        viewListener.removeItemChangeListener(changeListener);
    }
}
