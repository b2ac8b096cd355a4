/*
 * Button handler that sets the linked view's localTypes flag before calling update on its
 * initData, so the update already sees the flag.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    RefreshActionListener(GenericLinkedView view) {
        this.owner = view;
    }

    public void actionPerformed(ActionEvent e) {
        owner.localTypes = true;
        owner.initData.update();
    }
    final GenericLinkedView owner;
}
