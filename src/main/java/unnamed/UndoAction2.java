/*
 * Undoes the last edit of an UndoableTextField, but only while the field is editable and its undo
 * manager has something to undo.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UndoAction2 extends AbstractAction
{
	final UndoableTextField textField;

	UndoAction2(UndoableTextField textField)
	{
		super();
		this.textField = textField;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(textField.isEditable() && textField.undoManager.canUndo())
		{
			textField.undoManager.undo();
		}
	}
}
