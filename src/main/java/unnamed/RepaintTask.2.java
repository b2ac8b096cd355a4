package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintTask implements ActionListener {
    final EditorPanel editor;

    RepaintTask(EditorPanel outer) {
        editor = outer;
    }

    public void actionPerformed(ActionEvent evt) {
        if (editor.blinkOn) {
            editor.blinkOn = false;
            editor.reparseRange(editor.hoverRow, editor.hoverRow, false);
        }
    }
}
