package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleAction
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        EditorPanel2.setToggled(panel, !EditorPanel2.isToggled(panel));
        EditorPanel2.applyToggle(panel, ((EditorPanel2) (panel)).owner.activeView, ((EditorPanel2) (panel)).owner.otherView);
    }

    ToggleAction(EditorPanel2 editorpanel2)
    {
        panel = editorpanel2;
    }

    final EditorPanel2 panel;
}
