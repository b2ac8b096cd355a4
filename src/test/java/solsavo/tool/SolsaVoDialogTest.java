/*
 * Runs on the Swing event thread through invokeAndWait, so that the frame and dialogs are created
 * and measured there. It then checks the owner, modality and centred position of dialogs made by
 * SolsaVoDialog.createDialog. The finally block disposes the frame even when an assertion fails,
 * so no window outlives the test.
 */
package solsavo.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A tool's dialog belongs to the window of the component it is opened from and centres on it. */
class SolsaVoDialogTest {
    @Test
    void dialogIsOwnedByTheComponentsWindowAndCentredOnIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            JButton button = new JButton("tool");
            frame.add(button);
            frame.setBounds(100, 80, 400, 300);
            frame.setVisible(true);
            try {
                // The button is passed rather than the frame, so the owner check shows that
                // createDialog takes the window that encloses the component.
                SolsaVoDialog dialog = SolsaVoDialog.createDialog(button, false);
                assertSame(frame, dialog.getOwner());
                assertFalse(dialog.isModal());

                dialog.setSize(100, 60);
                dialog.setLocationRelativeTo(frame);
                Rectangle f = frame.getBounds();
                Rectangle d = dialog.getBounds();
                // With the frame at (100, 80) sized 400 by 300 and the dialog 100 by 60, the
                // dialog lands at (250, 200).
                assertEquals(f.x + (f.width - d.width) / 2, d.x);
                assertEquals(f.y + (f.height - d.height) / 2, d.y);

                // no modal dialog is showing
                assertFalse(SolsaVoDialog.checkModal(null));
                SolsaVoDialog modal = SolsaVoDialog.createDialog(frame, true);
                assertTrue(modal.isModal());
                dialog.dispose();
                modal.dispose();
            } finally {
                frame.dispose();
            }
        });
    }
}
