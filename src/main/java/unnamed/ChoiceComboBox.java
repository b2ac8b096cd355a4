/*
 * Editable combo box whose editor routes paste through ClipboardPasteAction.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

/** The editable combo box of the debugger's value dialogs; pasting a copied value replaces the text. */
class ChoiceComboBox extends ComboBoxTextReader {
    /** The text field's own paste, which ClipboardPasteAction runs after it. */
    static final Action defaultAction = new DefaultEditorKit.PasteAction();

    ChoiceComboBox() {
        setEditable(true);
        ((JTextField) getEditor().getEditorComponent()).getActionMap()
                .put(DefaultEditorKit.pasteAction, new ClipboardPasteAction(this));
    }
}
