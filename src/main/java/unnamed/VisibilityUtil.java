/*
 * Makes a component visible on screen by walking up its parent chain. Along the way it widens
 * split-pane areas that are too small, selects tabbed-pane tabs and raises internal frames. At the
 * first enclosing Window it optionally restores, shows and raises that window.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public final class VisibilityUtil {
    private VisibilityUtil() {
    }
    
    public static void reveal(Component component) {
        reveal(component, true);
    }
    
    /**
     * A Window passed in is itself the target, and no ancestors are walked.
     */
    public static void reveal(Component component, boolean bringToFront) {
        final Component component2 = component;
        final boolean bringToFront2 = bringToFront;
        Window ancestorWindow = null;
        if (component2 instanceof Window) {
            ancestorWindow = (Window)component2;
        }
        else {
            Component current = component2;
            // current trails parent by one level, so each container acts on the child that leads
            // down to the component.
            for (Container parent = component2.getParent(); parent != null; 
                    current = parent, parent = parent.getParent()) {
                if (parent instanceof JSplitPane && current instanceof Metrics) {
                    Dimension preferredSize = ((Metrics)current).getSize2();
                    JSplitPane splitPane = (JSplitPane)parent;
                    // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, so widths and the left inset
                    // are used; otherwise heights and the top inset.
                    int areas = (splitPane.getOrientation() == 1) ? 1 : 0;
                    int currentSize = areas != 0 ? current.getWidth() : current.getHeight();
                    int preferredSize2 = areas != 0 ? preferredSize.width : preferredSize.height;
                    double visibility = ((Metrics)current).getWidthWeight();
                    // A pane is grown only when its size is below preferred size times
                    // getWidthWeight; with preferred width 200 and weight 0.5, a 60-pixel pane is
                    // grown to 100.
                    if (currentSize < preferredSize2*visibility) {
                        int minimumVisible = (int)(preferredSize2*visibility);
                        double maxVisibility = ((Metrics)current).getHeightWeight();
                        boolean areas2 = splitPane.getLeftComponent() == current;
                        Insets newDivider = splitPane.getInsets();
                        // Space for the two sides is the split pane's size minus its leading inset
                        // and the divider.
                        int availableSpace = (areas != 0 ? splitPane.getWidth() - newDivider.left : splitPane.getHeight() - newDivider.top)
                                - splitPane.getDividerSize();
                        // On the left side, growth is capped at getHeightWeight of the space; with
                        // 500 pixels and weight 0.4 the cap is 200, so 100 stands and a divider at
                        // 80 moves to 100.
                        if (areas2) {
                            if (minimumVisible > availableSpace*maxVisibility) {
                                minimumVisible = (int)(availableSpace*maxVisibility);
                            }
                            if (splitPane.getDividerLocation() < minimumVisible) {
                                splitPane.setDividerLocation(minimumVisible);
                            }
                        }
                        else {
                            // On the right side, the divider sits at the space minus the needed
                            // size, but not below (1 - getHeightWeight) of the space; with 500,
                            // 100 and 0.4 that is 400, above the floor of 300, so a divider past
                            // 400 is pulled back.
                            int newDivider2 = availableSpace - minimumVisible;
                            if (newDivider2 < availableSpace*(1.0 - maxVisibility)) {
                                newDivider2 = (int)(availableSpace*(1.0 - maxVisibility));
                            }
                            if (splitPane.getDividerLocation() > newDivider2) {
                                splitPane.setDividerLocation(newDivider2);
                            }
                        }
                    }
                }
                else if (parent instanceof ComponentAction) {
                    ((ComponentAction)parent).apply(current);
                }
                else if (parent instanceof JTabbedPane) {
                    ((JTabbedPane)parent).setSelectedComponent(current);
                }
                else if (parent instanceof JInternalFrame) {
                    ((JInternalFrame)parent).toFront();
                }
                else if (parent instanceof Window) {
                    ancestorWindow = (Window)parent;
                    break;
                }
            }
        }
        // Frame state 1 is ICONIFIED and 0 is NORMAL, so a minimized frame is restored before
        // being shown and raised.
        if (ancestorWindow != null && bringToFront2) {
            if (ancestorWindow instanceof Frame && ((Frame)ancestorWindow).getState() == 1) {
                ((Frame)ancestorWindow).setState(0);
            }
            if (!ancestorWindow.isVisible()) {
                ancestorWindow.setVisible(true);
            }
            ancestorWindow.toFront();
        }
    }
}
