/*
 * Undoes the last edit of its text area, but only when the area is editable and has an edit to
 * undo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction extends AbstractAction
{
    final UndoTextArea textArea;

    UndoAction(UndoTextArea undotextarea)
    {
	textArea = undotextarea;
    }

    public void actionPerformed(ActionEvent e)
    {
	if (textArea.isEditable() && textArea.undoManager.canUndo())
	    textArea.undoManager.undo();
    }
}
