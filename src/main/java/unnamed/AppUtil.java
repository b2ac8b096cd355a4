package unnamed;

import java.awt.Toolkit;

/** Small helpers shared by the windows. */
final class AppUtil {
    /** The platform's menu shortcut modifier. */
    static final int MENU_SHORTCUT_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    private AppUtil() {
    }

    /** Whether the array holds an element equal to the value. */
    static boolean containsValue(Object[] array, Object value) {
        for (int i = 0; i < array.length; i++) {
            if (value == null ? array[i] == null : value.equals(array[i])) {
                return true;
            }
        }
        return false;
    }
}
