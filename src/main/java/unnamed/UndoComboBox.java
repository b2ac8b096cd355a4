/*
 * Swaps the combo box's default editor for one whose text field is an UndoableTextField.
 */
package unnamed;

import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * A combo box whose editor keeps an undo history (Ctrl+Z / Ctrl+Y), like
 * {@link UndoableTextField}.
 */
public class UndoComboBox extends LayoutSafeComboBox {
    public UndoComboBox() {
        setEditor(new UndoEditor());
    }

    /** The editor of an UndoComboBox: an UndoableTextField. */
    static class UndoEditor extends BasicComboBoxEditor {
        @Override
        protected JTextField createEditorComponent() {
            JTextField field = new UndoableTextField("", 9);
            // The field draws no border of its own inside the combo box; 9 is its column count.
            field.setBorder(null);
            return field;
        }
    }
}
