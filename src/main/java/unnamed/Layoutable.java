/*
 * Component wrapper that reports spacing, visibility and enabled state to a layout.
 */
package unnamed;

import java.awt.Component;

public interface Layoutable {
    int getSpacing();
    boolean isVisible();
    boolean isEnabled();
    Component getComponent();
}
