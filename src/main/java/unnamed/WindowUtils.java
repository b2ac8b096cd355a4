package unnamed;

import java.awt.Component;
import java.io.File;

public final class WindowUtils {

    private static String[] strings = {
        decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))
    };

    private WindowUtils() {
    }

    /**
     * Loads the icon with the given file name from the library directory.
     */
    public static FileIcon configFile(String filename) {
        File f = new File(AppPaths.getLibDir(), filename);
        return ImageCache.loadImage(f);
    }

    /**
     * Creates a new tool bar from two icons.
     */
    public static IconToolBar createPanel() {
        FileIcon firstIcon = configFile(strings[2]);
        FileIcon secondIcon = configFile(strings[1]);
        return new IconToolBar(firstIcon, secondIcon);
    }

    /**
     * Creates a new toggle button that shows whether or not the
     * given window will float on top of other windows.
     *
     * @param window the window to apply the toggle to
     */
    public static IconToggleButton2
    createAlwaysOnTopToggle(final Component window) {
        IconToggleButton2 alwaysOnTopToggle =
                new ToolTipCell(FileIcon2.forKind(ArrayData.ALWAYS_ON_TOP, 10, 0),
                        FileIcon2.forKind(ArrayData.NOT_ALWAYS_ON_TOP, 10, 0), window);
        alwaysOnTopToggle.setToolTipText("");
        alwaysOnTopToggle.setActionCommand(strings[0]);
        return alwaysOnTopToggle;
    }

    /**
     * XORs a one-character string with a fixed value.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x6a);
        }
        return chars;
    }

    /**
     * Decodes an XOR-encoded character array into an interned string.
     */
    private static String decrypt(char[] chars) {
        char[] key = new char[]{
            94, 49, 104, 101, 106,
        };
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
