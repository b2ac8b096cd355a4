/*
 * Builds a LabelListDialog on the event thread from a flat list of captions and values. It finds
 * the dialog's scroll pane by searching the component tree and reads the labels of the viewport's
 * view in order. Reading them back in the input order shows each row holds its caption and then
 * its value.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The system information: ActionManager.showSystemInfo reads its values (under hidden property
 * keys, ActionManager.java:6110) into a list of captions and values, which this dialog shows,
 * one caption and its value a row.
 */
class LabelListDialogTest {
    @Test
    void showsEachCaptionBesideItsValue() throws Exception {
        List<String> shown = new ArrayList<>();
        // The dialog is built, read and disposed on the event thread; invokeAndWait fills shown
        // before the assertion runs.
        SwingUtilities.invokeAndWait(() -> {
            LabelListDialog dialog = new LabelListDialog(null, List.of("Java", "17", "Memory", "512"), "Info");
            JScrollPane pane = find(dialog.getContentPane(), JScrollPane.class);
            // Every child of the view is cast to JLabel, so any other component there fails the
            // test.
            for (Component c : ((Container) pane.getViewport().getView()).getComponents()) {
                shown.add(((JLabel) c).getText());
            }
            dialog.dispose();
        });
        assertEquals(List.of("Java", "17", "Memory", "512"), shown);
    }

    private static <T> T find(Container c, Class<T> type) {
        // Depth-first, returning the first match in component order. null means nothing matched,
        // and the caller then fails on a null pane.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
