/*
 * Redoes the owning text field's last undone edit, but only when the field is editable and its
 * undo manager reports something to redo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RedoAction2 extends AbstractAction {
    final UndoableTextField textField;

    RedoAction2(UndoableTextField iUndoManager) {
        textField = iUndoManager;
    }

    public void actionPerformed(ActionEvent e) {
        if (textField.isEditable() && textField.undoManager.canRedo()) {
            textField.undoManager.redo();
        }

    }
}
