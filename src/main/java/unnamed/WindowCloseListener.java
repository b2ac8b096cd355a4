/*
 * Applies the dialog's changes when the user closes its window, so closing the window keeps the
 * edits.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final ListEditorDialog dialog;

    WindowCloseListener(ListEditorDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        this.dialog.applyChanges();
    }
}
