/*
 * Dialog owned by a frame or another dialog that reports a 0x0 minimum size, so any reader sees no
 * lower bound.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

class MinSizeDialog extends JDialog {

    MinSizeDialog(Frame frame) {
        super(frame);
    }

    MinSizeDialog(Dialog dialog) {
        super(dialog);
    }

    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }
}
