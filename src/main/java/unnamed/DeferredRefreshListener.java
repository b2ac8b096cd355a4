/*
 * On each timer tick, turns the hover blink off and reparses only the hover row. A tick that comes
 * while the blink is already off does nothing.
 */
package unnamed;

// The blink timer listener of EditorPanel.setHover.

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeferredRefreshListener implements ActionListener {
    final EditorPanel editor;

    DeferredRefreshListener(EditorPanel outer) {
        editor = outer;
    }

    public void actionPerformed(ActionEvent evt) {
        // Checking first makes repeated ticks cheap: the row is reparsed once for each blink that
        // was switched on.
        if (editor.blinkOn) {
            editor.blinkOn = false;
            editor.reparseRange(editor.hoverRow, editor.hoverRow, false);
        }
    }
}
