/*
 * Wraps an ExtendedFileChooser in a dialog under a Frame or a Dialog owner; both constructors
 * share one window listener setup.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** The dialog that holds an ExtendedFileChooser; closing it cancels the selection, activating it rescans the folder. */
class ChooserDialog extends JDialog {
    final ExtendedFileChooser chooser;

    ChooserDialog(ExtendedFileChooser chooser, Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        this.chooser = chooser;
        init();
    }

    ChooserDialog(ExtendedFileChooser chooser, Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        this.chooser = chooser;
        init();
    }

    private void init() {
        // Closing does nothing by itself, so closing the window always goes through
        // cancelSelection rather than just hiding the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                chooser.cancelSelection();
            }

            // coming back to the dialog, the folder is read again (files may have changed meanwhile)
            public void windowActivated(WindowEvent e) {
                // Deferred with invokeLater so the rescan runs after the activation event has been
                // handled.
                SwingUtilities.invokeLater(new RescanTask(ChooserDialog.this));
            }
        });
    }
}
