package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JMenu;

/**
 * Layout for putting the rightmost component in a toolbar at the right side of the toolbar.
 */
public class RightAlignBoxLayout extends BoxLayout {
    public RightAlignBoxLayout(Container target) {
        super(target, BoxLayout.X_AXIS);
    }

    @Override
    public void layoutContainer(Container target) {
        super.layoutContainer(target);
        int numComps = target.getComponentCount();
        if (numComps < 1) {
            return;
        }
        int last = numComps - 1;
        Component comp = target.getComponent(last);
        // Menus and hidden components are left where BoxLayout placed them.
        if (comp instanceof JMenu || !comp.isVisible()) {
            return;
        }
        Dimension size = target.getSize();
        Insets insets = target.getInsets();
        comp.setBounds(size.width - insets.right - comp.getWidth(), comp.getY(),
                       comp.getWidth(), comp.getHeight());
    }
}
