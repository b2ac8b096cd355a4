/*
 * Checks that ListEditorDialog copies its list model back into the PairListEditor's entries when
 * its window closes: one entry is loaded, replaced in the model, and after a WINDOW_CLOSING event
 * the editor holds only the replacement.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The name and location list of a PairListEditor. (Its entry dialog's buttons hide a modal dialog,
 * which stops at the hidden string of Platform.java:14, so they are not driven here.)
 */
class ListEditorDialogTest {

    @Test
    void closingTheListWindowAppliesItToTheOwner() {
        PairListEditor editor = new PairListEditor("", "", "", EntryKind.URL);
        editor.entries.add(new LocatedName("old", "http://localhost/old"));
        ListEditorDialog list = new ListEditorDialog(editor, (Frame) null);
        try {
            assertEquals(1, list.listModel.getSize());
            list.listModel.set(0, new LocatedName("api", "http://localhost/api"));
            list.dispatchEvent(new WindowEvent(list, WindowEvent.WINDOW_CLOSING));
            assertEquals(List.of(new LocatedName("api", "http://localhost/api")), editor.entries);
        } finally {
            // Disposing in finally releases the dialog even when an assertion fails.
            list.dispose();
        }
    }
}
