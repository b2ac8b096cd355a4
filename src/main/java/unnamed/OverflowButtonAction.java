package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** A menu item of a toolbar's overflow menu stands for a hidden button: choosing it clicks the button. */
class OverflowButtonAction implements ActionListener {
    final OverflowLayout layout;
    final AbstractButton button;

    OverflowButtonAction(OverflowLayout layout, AbstractButton button) {
        this.layout = layout;
        this.button = button;
    }

    public void actionPerformed(ActionEvent event) {
        button.doClick();
    }
}
