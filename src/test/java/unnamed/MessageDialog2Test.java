/*
 * Opens a MessageDialog2 on the event thread, finds its button by walking the content pane and
 * clicks it; afterwards the dialog must no longer be displayable, which means it was disposed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The message dialog's button closes it. */
class MessageDialog2Test {
    @Test
    void itsButtonClosesTheDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MessageDialog2 dialog = new MessageDialog2((Frame) null, "title", "a message");
            // Not modal, so setVisible returns at once instead of blocking the event thread inside
            // invokeAndWait.
            dialog.setModal(false);
            dialog.setVisible(true);
            assertTrue(dialog.isDisplayable());
            JButton button = findButton(dialog.getContentPane());
            assertNotNull(button);
            button.doClick();
            assertFalse(dialog.isDisplayable());
        });
    }

    /**
     * Depth-first in component order: returns the first JButton at any depth, or null when the
     * container holds none.
     */
    private static JButton findButton(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton) {
                return (JButton) c;
            }
            if (c instanceof Container) {
                JButton b = findButton((Container) c);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
