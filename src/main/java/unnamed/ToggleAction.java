package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        EditorPanel2._access$11002(panel, !EditorPanel2._access$11000(panel));
        EditorPanel2._access$11100(panel, panel.editor.caretLine, panel.editor.caretCol);
    }

    ToggleAction(EditorPanel2 editorpanel2)
    {
        panel = editorpanel2;
    }

    final EditorPanel2 panel;
}
