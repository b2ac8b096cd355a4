package unnamed;

import javax.swing.JToggleButton;

/** The overflow menu item of a hidden toggle button: choosing it clicks, and so toggles, the button. */
class OverflowToggleAction extends OverflowButtonAction {
    OverflowToggleAction(OverflowLayout layout, JToggleButton button) {
        super(layout, button);
    }
}
