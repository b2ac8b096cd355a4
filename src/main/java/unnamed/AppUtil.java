/*
 * Holds the menu shortcut mask, a null-tolerant array search, and the lookup that turns a link's
 * path into an open editor through DocumentFrame.open.
 */
package unnamed;

import java.awt.Toolkit;
import java.io.File;

/** Small helpers shared by the windows. */
final class AppUtil {
    /** The platform's menu shortcut modifier. */
    static final int MENU_SHORTCUT_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    private AppUtil() {
    }

    /** Whether the array holds an element equal to the value. */
    static boolean containsValue(Object[] array, Object value) {
        // Uses equals on the value, or identity for a null value, so a null element matches only a
        // null value; an empty array gives false.
        for (int i = 0; i < array.length; i++) {
            if (value == null ? array[i] == null : value.equals(array[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens (or brings up) the editor of a file that a console link or a debugger location names,
     * at the given position. A relative path is looked up under dir, then beside the project file.
     * A startRow with bit 0x10000000 is a caret command (see DocumentFrame.handleCommand); serial
     * is the link's time stamp, handed on to it. Returns the editor, or null without a file.
     */
    static DocumentFrame resolveFileWithOptions(String path, File dir, int startRow, int startCol,
            int endRow, int endCol, boolean reportMissing, boolean activate, long serial,
            ProjectFile owner) {
        File file = new File(path);
        // An absolute path is used unchanged; a relative one found in neither place stays relative
        // and so resolves against the working directory.
        if (!file.isAbsolute()) {
            if (dir != null && new File(dir, path).exists()) {
                file = new File(dir, path);
            } else if (owner != null && owner.getFile() != null
                    && new File(owner.getFile().getParentFile(), path).exists()) {
                file = new File(owner.getFile().getParentFile(), path);
            }
        }
        // reportMissing and activate become the bits 0x200 and 0x800 of the open flags, and both
        // false passes 0.
        return DocumentFrame.open(file.getPath(), -1, (reportMissing ? 0x200 : 0) | (activate ? 0x800 : 0),
                ActionManager.getInstance(), startRow, startCol, endRow, endCol, null, serial, -1);
    }
}
