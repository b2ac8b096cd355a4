/*
 * Empties a text field before a paste when the system clipboard offers text, then hands the same
 * event to the static ChoiceComboBox.defaultAction.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

class ClipboardPasteAction extends AbstractAction {
    final ChoiceComboBox comboBox;

    ClipboardPasteAction(ChoiceComboBox dialog) {
        this.comboBox = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        JTextField field = (JTextField) e.getSource();
        Transferable content = ClipboardUtil.getClipboardContents(Toolkit.getDefaultToolkit().getSystemClipboard(), this, false, null);
        // The field is cleared only for content offering the text flavor; for any other content
        // its current text is kept.
        if (content.isDataFlavorSupported(TextTransferable.getDataFlavor()))
            field.setText("");
        ChoiceComboBox.defaultAction.actionPerformed(e);
    }
}
