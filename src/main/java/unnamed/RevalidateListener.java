/*
 * Revalidates and repaints the owner when a show is pending and the owner is unlocked, then locks
 * it and clears the pending flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RevalidateListener
    implements ActionListener
{
    final ButtonOwner owner;

    RevalidateListener(ButtonOwner lasso)
    {
	owner = lasso;
    }

    public void actionPerformed(ActionEvent e)
    {
	if (!owner.locked && owner.showPending) {
		owner.locked = true;
		owner.revalidate();
		owner.repaint();
		owner.showPending = false;
	}
    }
}
