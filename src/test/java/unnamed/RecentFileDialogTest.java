package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Frame;
import java.io.File;

import org.junit.jupiter.api.Test;

/** The dialog opens without a current file, as its browse and new commands allow. */
class RecentFileDialogTest {
    @Test
    void opensWithoutACurrentFile() {
        RecentFileDialog dialog = new RecentFileDialog((Frame) null, (File) null);
        dialog.dispose();
        assertNull(dialog.getSelectedEntry());
    }
}
