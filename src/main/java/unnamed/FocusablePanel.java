package unnamed;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.accessibility.AccessibleContext;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The main drawing widget of an EditorPanel2.
 */
public class FocusablePanel extends JPanel {

    /**
     * Indicates that a resize is in progress and needs to be corrected.
     */
    protected boolean resizePending;

    /** Timestamp of last size change. */
    protected long lastResizeTime;

    /**
     * Indicates that paintComponent was throttled and requires a custom delay.
     */
    protected boolean throttled;

    /**
     * Timer used to repaint once more after a throttled paint during resizing.
     */
    protected ActionTimer repaintTimer;

    /**
     * True while paint is running.
     */
    boolean painting;

    /**
     * The last cursor set, used to skip setting the same cursor again.
     */
    private Cursor currentCursor;

    final EditorPanel2 owner;
    private static String propertyName = decodeString(decodeChars(""));

    /**
     * Creates the panel for the given editor panel.
     */
    public FocusablePanel(EditorPanel2 owner) {
        super();
        this.owner = owner;
        setDoubleBuffered(false);

        /*
         * Ctrl+Tab and Ctrl+Shift+Tab move the focus, so plain Tab stays
         * in this panel.
         */
        final Set backward = new HashSet();
        backward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                backward);

        final Set forward = new HashSet();
        forward.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_MASK));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);
    }

    //
    // **** Interface for Components
    // ********************************************************
    //

    @Override
    public boolean isFocusable() { return true; }

    @Override
    public boolean isOpaque() { return true; }

    @Override
    public void paint(final Graphics g) {
        painting = true;
        paintComponent(g);
        painting = false;
    }

    /*
     * Sets the cursor unless it is already the current one.
     */
    @Override
    public void setCursor(Cursor cursor) {

        if(currentCursor == cursor) return;
        currentCursor = cursor;

        /*
         * Setting the default cursor is followed by setting the text cursor.
         */
        if(cursor == Cursor.getDefaultCursor()) {
            super.setCursor(cursor);
            super.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        } else {
            super.setCursor(cursor);
        }
    }

    /*
     * This getCursor implementation allows us to use the WaitCursor class to
     * override the current editor cursor as we need.
     */
    @Override
    public Cursor getCursor() {
        Cursor cursor = WaitCursor.currentCursor();
        if(cursor != null) return cursor;
        return super.getCursor();
    }

    /**
     * Paints the current view in this widget.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Rectangle bounds = g.getClipBounds();

        // Throttle paintComponent when the window is being sized.
        if (resizePending) {
            resizePending = false;
            if (System.currentTimeMillis() - lastResizeTime < 100
                    && (bounds.width < getWidth() || bounds.height < getHeight())) {
                throttled = true;
                if (repaintTimer == null) {
                    repaintTimer = new ActionTimer(100, new RepaintListener(this));
                }
                repaintTimer.start();
            } else {
                throttled = false;
            }
        } else if (throttled) {
            if (bounds.width >= getWidth() && bounds.height >= getHeight()) { throttled = false; }
        }

        painting = true;
        EditorPanel2.paintRegion(owner, bounds.x, bounds.y, bounds.width, bounds.height, true, g, 0, 0);

        painting = false;
    }

    //
    // **** Interface for Component Focus
    // ********************************************************
    //

    /**
     * Requests focus on this widget.
     */
    @Override
    public void requestFocus() {
        if (isEnabled()) super.requestFocus();
    }

    /**
     * While an editor is open and focus handling is not suspended, reports
     * whether this widget is the main window's focus owner.
     */
    @Override
    public boolean hasFocus() {

        if (ManagedWindow.getActiveWindow() == null ||
                ManagedWindow.isSuspended()) {
            return super.hasFocus();
        }

        boolean b = (ActionManager.getInstance().getFocusOwner() == this);

        // Send focus event if state has changed from what Swing thinks
        // it is, so that listeners will be notified.
        if (b != super.hasFocus()) {
            dispatchEvent(new FocusEvent(this, b ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST));
        }

        return b;
    }

    /**
     * Returns the accessible context related to this object
     * */
    @Override
    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null)
            accessibleContext = new AccessibleTextView(this);
        return accessibleContext;
    }

    /**
     * Fires an accessibility property change, if there is an accessible context.
     * */
    public void firePropertyChanged() {
        if (accessibleContext == null)
            return;

        ((AccessibleTextView)accessibleContext).firePropertyChange(
                propertyName,
                null,
                null);
    }


    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if( chars.length == 1 ) {
            chars[ 0 ] ^= ( char )( 0x4e );
        }
        return ( chars );
    }

    private static String decodeString( char[] chars )
    {
        char[] result = chars;
        for( int i = 0, len = result.length ; i < len ; i++ )
        {
            result[ i ] ^= ( i % 5 == 0 ? 63 :
                    i % 5 == 1 ? 50 :
                            i % 5 == 2 ? 70 :
                                    i % 5 == 3 ? 31 :
                                            78 );
        }
        return ( new String( result ).intern() );
    }
}
