/*
 * Frame that, on Windows only, sets its window icon from a file in the application's library
 * directory once its native peer exists. The ActionManager passed in is kept in a package-visible
 * field and is not read here.
 */
package unnamed;

import java.io.File;

import javax.swing.JFrame;

import nativ.NativeLoader;

class NativeHostFrame extends JFrame {

    final ActionManager mainWindow;

    private static String fileName = decodeString(decodeChars(""));

    NativeHostFrame(ActionManager window) {
        super();
        mainWindow = window;
    }

    @Override
    public void addNotify() {
        // The icon is set after super.addNotify, which makes the frame displayable, so there is a
        // window to apply it to.
        super.addNotify();
        if (Platform.isWindows()) {
            // The icon path is resolved to an absolute path under the library directory.
            File file = new File(AppPaths.getLibDir(), fileName);
            NativeLoader.setIcon(this, file.getAbsolutePath());
        }
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // A single-character input gets this extra XOR before the keyed pass in decodeString.
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // Each character is XORed with key slot i % 5, in place, before the string is interned.
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
