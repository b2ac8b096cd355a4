/*
 * Action listener that passes every event unchanged to the file selector panel's handleAction; it
 * keeps no state besides that panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2 implements ActionListener {
    final FileSelectorPanel panel;

    ForwardingActionListener2(FileSelectorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.handleAction(actionEvent);
    }
}
