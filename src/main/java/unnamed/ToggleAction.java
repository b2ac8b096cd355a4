/*
 * Action that flips the editor panel's caret visibility and repaints the caret at the editor's
 * current line and column, so repeated firing makes the caret blink.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        EditorPanel2.setCaretVisible(panel, !EditorPanel2.isCaretVisible(panel));
        EditorPanel2.repaintCaret(panel, panel.editor.caretLine, panel.editor.caretCol);
    }

    ToggleAction(EditorPanel2 editorpanel2)
    {
        panel = editorpanel2;
    }

    final EditorPanel2 panel;
}
