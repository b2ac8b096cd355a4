/*
 * List renderer that keeps the dialog it draws for; the second constructor argument is not stored.
 */
package unnamed;

import javax.swing.DefaultListCellRenderer;

/** Renders the method list of a method-invoke dialog: each member, or the message shown when none is listed. */
class MethodCellRenderer extends DefaultListCellRenderer {
    final MethodInvokeDialog dialog;

    MethodCellRenderer(MethodInvokeDialog dialog, Object unused) {
        this.dialog = dialog;
    }
}
