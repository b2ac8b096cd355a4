package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The pattern syntax choice of a {@link ConfigDialogPanel}: enables its default button. */
class ButtonActionListener3 implements ActionListener {
    final ConfigDialogPanel panel;

    ButtonActionListener3(ConfigDialogPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.updateDefaultButton();
    }
}
