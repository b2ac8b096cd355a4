package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * JInternalFrame belonging to a {@link ManagedWindow}.
 * 
 * While maximized, the title pane is hidden. Since updateUI() reinstalls
 * the title pane, the maximized layout is reapplied after updateUI().
 */
public class ResizableInternalFrame extends JInternalFrame {
    private boolean wasMaximized;
    
    final ManagedWindow owner;
    
    public ResizableInternalFrame(ManagedWindow owner, String title,
            boolean resizable, boolean closeable, boolean maximizable, boolean iconifiable) {
        
        super(title, resizable, closeable, maximizable, iconifiable);
        this.owner = owner;
        
        // enforce custom focus traversal policy
        setFocusTraversalPolicy(owner.focusPolicy);
    }
    
    /**
     * Get the size that the window will have when it leaves the maximized state.
     */
    public Dimension getNormalSize() {
        Rectangle bounds = getNormalBounds();
        return new Dimension(bounds.width, bounds.height);
    }
    
    /**
     * Get the location that the window will have when it leaves the maximized state.
     */
    public Point getNormalLocation() {
        Rectangle bounds = getNormalBounds();
        return new Point(bounds.x, bounds.y);
    }
    
    /**
     * Set the size that the window will have when it leaves the maximized state.
     */
    public void setNormalSize(Dimension size) {
        setNormalSize(size.width, size.height);
    }
    
    /**
     * Set the size that the window will have when it leaves the maximized state.
     */
    public void setNormalSize(int x, int y) {
        if (!isMaximum()) {
            setSize(x, y);
        } else {
            Rectangle bounds = getNormalBounds();
            bounds.width = x;
            bounds.height = y;
            setNormalBounds(bounds);
        }
    }
    
    /**
     * Always hides the desktop icon when setting the internal frame visible.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            // hide and disable the desktop icon
            JComponent icon = getDesktopIcon();
            if (icon != null) {
                icon.setVisible(false);
                icon.setEnabled(false);
            }
        }
    }

    /** Whether the frame was maximized when it was last iconified. */
    static boolean isWasMaximized(ResizableInternalFrame frame) {
        return frame.wasMaximized;
    }

    static void setWasMaximized(ResizableInternalFrame frame, boolean maximized) {
        frame.wasMaximized = maximized;
    }

    /**
     * Remembers the maximized state when iconifying and restores it
     * when deiconifying.
     */
    public void setIcon(boolean b) throws PropertyVetoException {
        if (b == isIcon()) {
            return;
        }

        if (b) {
            wasMaximized = isMaximum();
        }

        super.setIcon(b);

        if (!b && wasMaximized) {
            setMaximum(true);
        }
    }

    /**
     * Hides the title pane while maximized and notifies the main window
     * when the active window changes its maximized state.
     */
    public void setMaximum(boolean b) throws PropertyVetoException {
        InternalFrameUI ui = getUI();

        if (ui instanceof BasicInternalFrameUI) {
            BasicInternalFrameUI bui = (BasicInternalFrameUI) ui;

            if (b) {
                owner.dirty = true;
            
                bui.setNorthPane(null);

                super.setMaximum(b);
            
                if (ManagedWindow.activeWindow == owner) {
                    ActionManager.getInstance().setEditorPanel(owner, owner.dirty);
                }
            } else {
                // unmaximize first then restore titlebar
                super.setMaximum(b);

                owner.dirty = false;

                if (ManagedWindow.activeWindow == owner) {
                    ActionManager.getInstance().setEditorPanel(owner, owner.dirty);
                }

                updateUI();
            }

            revalidate();
        } else {
            super.setMaximum(b); 
        }
    }

    /**
     * No insets while maximized.
     */
    public Insets getInsets() {
        if (isMaximum()) {
            return new Insets(0, 0, 0, 0);
        }
            
        return super.getInsets();
    }

    /**
     * When updateUI() is called while a window is maximized, the maximized
     * layout is reapplied. The stored state is reset first and the main
     * window is notified only if the state changed.
     */
    public void updateUI() {
        super.updateUI();
        if (isMaximum()) {
            boolean d = owner.dirty;
            owner.dirty = false;
            try {
                setMaximum(true); // restore title pane removal
            } catch (PropertyVetoException e) {
                ;
            }

            // only update maximized status if it changed
            if (d != owner.dirty && ManagedWindow.activeWindow == owner) {
                ActionManager.getInstance().setEditorPanel(owner, owner.dirty);
            }
         }
    }
    
    public Cursor getCursor() {
        Cursor theCursor = WaitCursor.currentCursor();

        if(theCursor != null) {
            return theCursor;
        }
        // fall back to default otherwise
        return super.getCursor();
    }
    
}
