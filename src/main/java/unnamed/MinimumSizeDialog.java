/*
 * Dialog that reports a new 0 by 0 Dimension as its minimum size on every call.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * Dialog that reports no minimum size.
 */

class MinimumSizeDialog extends JDialog {
    MinimumSizeDialog(Dialog parent) {
        super(parent);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }
}
