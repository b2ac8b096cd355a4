package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Static methods for operating on Swing components
 */
public final class SwingUtil {
    private static Object textAntialiasHint;
    private static boolean javaVersionAtLeast;
    private static int caretBlinkRate;
    private static boolean clearMenuContainers;

    private static Frame defaultFrame;

    private SwingUtil() {
    }

    public static void setDefaultFrame(Frame frame) {
        defaultFrame = frame;
    }

    /**
     * Creates an empty, non-double-buffered panel with a zero minimum size.
     *
     * @return a component of zero minimum size
     */
    public static JComponent createEmptyPanel() {
        JPanel panel = new JPanel(false);
        panel.setMinimumSize(new Dimension(0, 0));
        return panel;
    }

    /**
     * Determines whether a component is completely covered by the dirty region waiting to
     * be painted.
     */
    public static boolean isDirtyRegionCovering(JComponent dirty, JComponent testedComponent,
                                                Rectangle boundsOfTested) {
        if (!dirty.isShowing() || !testedComponent.isShowing()) return false;
        Rectangle dirtyRegion = RepaintManager.currentManager(dirty).
                getDirtyRegion(dirty);
        if ((dirtyRegion.width < boundsOfTested.width) || (dirtyRegion.height < boundsOfTested.height)) {
            return false;
        }
        Point location = dirty.getLocationOnScreen();
        dirtyRegion.translate(location.x, location.y);
        Rectangle bounds = new Rectangle(boundsOfTested);
        location = testedComponent.getLocationOnScreen();
        bounds.translate(location.x, location.y);
        return dirtyRegion.contains(bounds);
    }

    /**
     * Provides the location of the given component by starting at the component and iterating
     * through its parents up to the first window, adding to a running total of locations
     */
    public static Point getAbsoluteLocation(Component component) {
        Point accumulator = new Point(0, 0);
        Component w = component;
        while (w != null) {
            Point location = w.getLocation();
            accumulator.x += location.x;
            accumulator.y += location.y;
            if (w instanceof Window) {
                break;
            }
            w = w.getParent();
        }
        return accumulator;
    }

    /**
     * Finds the frame that owns an arbitrary component.
     *
     * @param component a component
     * @return the owning frame, or <code>null</code> if no such frame exists
     * @see SwingUtilities#windowForComponent
     */
    public static Frame getOwningFrame(Component component) {
        Window window;
        if (component instanceof Window) {
            window = (Window) component;
        } else {
            window = SwingUtilities.windowForComponent(component);
        }
        if (window == null) {
            return null;
        }
        while (!(window instanceof Frame)) {
            window = window.getOwner();
            if (window == null) return null;
        }
        return (Frame) window;
    }

    /**
     * Finds the nearest visible frame or dialog that owns the component.
     *
     * @param component any component in the view
     * @return a window, or the default frame if none could be found
     */
    public static Window getOwningWindow(Component component) {
        Window window;
        if (component instanceof Window) {
            window = (Window) component;
        } else {
            window = SwingUtilities.windowForComponent(component);
        }
        if (window == null) {
            return defaultFrame;
        }
        while (!(window instanceof Frame) && !(window instanceof Dialog) || !window.isVisible()) {
            window = window.getOwner();
            if (window == null) {
                return defaultFrame;
            }
        }
        if ((window instanceof Frame) || (window instanceof Dialog)) {
            return window;
        }
        return defaultFrame;
    }

    /**
     * Calls both setVisible(..) and setEnabled(..)
     *
     * @param component a component whose visibility has changed
     * @param visible   whether the component is now supposed to be visible
     */
    public static void setVisibleAndEnabled(Component component, boolean visible) {
        component.setVisible(visible);
        component.setEnabled(visible);
    }

    /**
     * Removes the given listener from every button in the given list of components,
     * including those inside tool bars, menu bars and menus.
     *
     * @param container components to clean up
     * @param listener  a listener to remove
     * @see #removeMenuListeners
     */
    public static void removeAllListeners(List container, ActionListener listener) {
        for (int i = 0; i < container.size(); i++) {
            removeListenerRecursive((JComponent) container.get(i), listener);
        }
    }

    /**
     * Recursive worker for removeAllListeners
     */
    public static void removeListenerRecursive(JComponent component, ActionListener listener) {
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).removeActionListener(listener);
        }
        if (component instanceof JToolBar) {
            int count = component.getComponentCount();
            for (int i = 0; i < count; i++) {
                Component c = component.getComponent(i);
                if (c instanceof JComponent) {
                    removeListenerRecursive((JComponent) c, listener);
                }
            }
        } else if (component instanceof JMenuBar) {
            JMenuBar menuBar = (JMenuBar) component;
            int count = menuBar.getMenuCount();
            for (int i = 0; i < count; i++) {
                removeListenerRecursive((JComponent) menuBar.getMenu(i), listener);
            }
        } else if (component instanceof JMenu) {
            JMenu menu = (JMenu) component;
            int count = menu.getMenuComponentCount();
            for (int i = 0; i < count; i++) {
                Component c = menu.getMenuComponent(i);
                if (c instanceof JComponent) {
                    removeListenerRecursive((JComponent) c, listener);
                }
            }
        }
    }

    /**
     * Removes the given listener from each menu element in the list and from all of its sub-elements.
     *
     * @param items    to clean up
     * @param listener a listener to remove
     * @see #removeListenerRecursive
     */
    public static void removeAllMenuListeners(List items, ActionListener listener) {
        for (int i = 0; i < items.size(); i++) {
            removeMenuListeners((MenuElement) items.get(i), listener);
        }
    }

    /**
     * ActionListener removal worker; may also empty the element's container
     */
    public static void removeMenuListeners(MenuElement component, ActionListener listener) {
        if (component == null) return;
        MenuElement[] subComponents = component.getSubElements();
        for (int i = 0; i < subComponents.length; i++) {
            removeMenuListeners(subComponents[i], listener);
        }
        Component awtComponent = component.getComponent();
        if (awtComponent instanceof AbstractButton) {
            ((AbstractButton) awtComponent).removeActionListener(listener);
        }
        if (clearMenuContainers && (awtComponent instanceof Container)) {
            ((Container) awtComponent).removeAll();
        }
    }

    /**
     * Selects a button in a group of buttons by matching against the button text
     *
     * @param group       a group of buttons
     * @param buttonLabel a button text
     */
    public static void selectButtonByText(ButtonGroup group, String buttonLabel) {
        for (Enumeration e = group.getElements(); e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            if (button.getText().equals(buttonLabel)) {
                button.setSelected(true);
                return;
            }
        }
    }

    /**
     * Selects a button in a group of buttons by matching against the button name
     *
     * @param group      a group of buttons
     * @param actionName a button name
     */
    public static void selectButtonByName(ButtonGroup group, String actionName) {
        for (Enumeration e = group.getElements(); e.hasMoreElements();) {
            AbstractButton button = (AbstractButton) e.nextElement();
            if (button.getName().equals(actionName)) {
                button.setSelected(true);
                return;
            }
        }
    }

    /**
     * Sets the enabled state of a group of buttons
     */
    public static void setGroupEnabled(ButtonGroup group, boolean state) {
        for (Enumeration e = group.getElements(); e.hasMoreElements();) {
            ((AbstractButton) e.nextElement()).setEnabled(state);
        }
    }

    /**
     * Provides the caret blink rate of a default text field.
     *
     * @return the blink rate, cached after the first call
     */
    public static int getCaretBlinkRate() {
        if (caretBlinkRate >= 0) return caretBlinkRate;
        caretBlinkRate = new UndoableTextField().getCaret().getBlinkRate();
        return caretBlinkRate;
    }

    public static void setTextAntialiasing(Graphics2D graphics, boolean useDesktopHints) {
        if (!useDesktopHints) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            return;
        }
        Object hints = Toolkit.getDefaultToolkit().getDesktopProperty(strings[2]);
        if (hints != null && (hints instanceof RenderingHints)) {
            RenderingHints h = (RenderingHints) hints;
            Object aa = h.get(RenderingHints.KEY_TEXT_ANTIALIASING);
            if (aa != null &&
                aa != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF &&
                aa != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT &&
                aa != textAntialiasHint) {
                graphics.addRenderingHints(h);
                return;
            }
        }
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public static boolean isPropertyDefault() {
        String prop = System.getProperty(strings[0]);
        return prop == null || prop.equals(strings[1]);
    }

    /**
     * Repaints every frame and all windows it owns.
     */
    public static void repaintAllWindows() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            frame.repaint();
            Window[] windows = frame.getOwnedWindows();
            for (int j = 0; j < windows.length; j++) {
                windows[j].repaint();
            }
        }
    }

    /**
     * Briefly sets "always on top" on each frame that is not already always on top, bringing it back
     * above other windows. Does nothing unless the Java version check at class load succeeded.
     */
    public static void refreshAlwaysOnTop() {
        if (!javaVersionAtLeast) return;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            Frame frame = frames[i];
            if (!frame.isAlwaysOnTop()) {
                frame.setAlwaysOnTop(true);
                frame.setAlwaysOnTop(false);
            }
        }
    }

    static
    {
        try {
            Class c = RenderingHints.class;
            Field f = c.getField(decodeString(encodeChars("")));
            textAntialiasHint = f.get(null);
        } catch (Throwable t) {
            // the hint stays null when the field cannot be read
        }

        if (Platform.isWindows()) {
            JavaVersion version = JavaVersion.current();
            int minor = version.getMinor();
            if ((version.getMajor() == 1) && (minor >= 6) && (version.getPatch() == 0)) {
                int update = version.getUpdate();
                if ((minor > 6) || (update >= 12)) {
                    javaVersionAtLeast = true;
                }
            }
        }

        caretBlinkRate = -1;

        clearMenuContainers = System.getProperty(decodeString(encodeChars("")))
                .startsWith(decodeString(encodeChars("")));

    }

    private static String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'c');
            return chars;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '9';
                    break;
                case 1:
                    key = ',';
                    break;
                case 2:
                    key = '\u0007';
                    break;
                case 3:
                    key = 'O';
                    break;
                default:
                    key = 'c';
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
