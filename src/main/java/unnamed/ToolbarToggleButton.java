/*
 * Builds a tool-bar toggle that starts in the given selected state, with its text centred below
 * its icon and no margin.
 */
package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/** A toggle button of a tool bar, set up as ToolbarButton sets up its buttons. */
public class ToolbarToggleButton extends JToggleButton {
    public ToolbarToggleButton(String text, String tooltip, Icon icon, boolean selected) {
        super(text, selected);
        // A click does not pull keyboard focus to the button.
        setRequestFocusEnabled(false);
        // Listeners tell buttons apart by their text, which is the action command.
        setActionCommand(text);
        if (tooltip != null) {
            setToolTipText(tooltip);
        }
        if (icon != null) {
            setIcon(icon);
        }
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setMargin(new Insets(0, 0, 0, 0));
        setBorder(IconToolBar.defaultBorder);
    }
}
