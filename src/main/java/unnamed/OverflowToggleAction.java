/*
 * doClick fires the toggle button's listeners and flips its selected state as a real click would,
 * so the hidden button and its menu item stay in step without extra code.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * The overflow menu item of a hidden toggle button: choosing it clicks, and so toggles, the button
 * (a plain button's item is a {@link ButtonClickAction}).
 */
class OverflowToggleAction implements ActionListener {
    final OverflowLayout layout;
    final JToggleButton button;

    OverflowToggleAction(OverflowLayout layout, JToggleButton button) {
        this.layout = layout;
        this.button = button;
    }

    public void actionPerformed(ActionEvent event) {
        button.doClick();
    }
}
