/*
 * Swing action that redoes the last undone edit of an UndoTextArea through that area's undo
 * manager.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redoes the last undone edit operation. */
class RedoAction
        extends AbstractAction {

    RedoAction(UndoTextArea textArea) {
        super();
        this.textArea = textArea;
    }

    public void actionPerformed(ActionEvent e) {
        // Does nothing on a read-only area or when there is nothing to redo.
        if (textArea.isEditable() && textArea.undoManager.canRedo()) {
            textArea.undoManager.redo();
        }
    }

    final UndoTextArea textArea;
}
