/*
 * On each action event, it unlocks the owner, revalidates and repaints it, and clears hidePending,
 * but only while both locked and hidePending are set; later events then do nothing until both
 * flags are set again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedRepaintListener implements ActionListener {
    final ButtonOwner owner;

    DelayedRepaintListener(ButtonOwner iThisDrawingPanel) {
        owner = iThisDrawingPanel;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.locked && owner.hidePending) {
            owner.locked = false;
            owner.revalidate();
            owner.repaint();
            owner.hidePending = false;
        }

    }
}
