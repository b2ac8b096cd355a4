/*
 * Clears the chooser's message label on mouse movement once it has shown for over 3000 ms;
 * messageTime 0 marks none pending, so the clear happens once.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IdleClearListener extends MouseMotionAdapter {
	final ExtendedFileChooser owner;

	IdleClearListener(ExtendedFileChooser myOwner) {
		this.owner = myOwner;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (this.owner.messageTime > 0L && System.currentTimeMillis() > this.owner.messageTime + 3000L) {
			this.owner.messageTime = 0L;
			this.owner.messageLabel.setText(" ");
		}

	}
}
