/*
 * Tells real directories apart from ones that report themselves as directories but cannot be
 * listed. A static flag decides whether the listing test runs at all. It is set once at class
 * load, only on the platform checked by Platform.isWinVariantB, and only when a system property
 * equals a fixed value. Otherwise every directory counts as real.
 */
package unnamed;

import java.io.File;

/**
 * Detects directories that report themselves as directories but cannot be listed.
 * The check is only active when enabled at class load.
 */
public final class DirectoryUtil {
    private static boolean guardEnabled = false;

    static {
        if (Platform.isWinVariantB()) {
            // Compares the property against a fixed value. On other platforms the flag stays
            // false.
            guardEnabled = System.getProperty(decodeString(encodeChars(""))).
                    equals(decodeString(encodeChars("")));
        }
    }

    private DirectoryUtil() {
    }

    public static boolean isBrokenDirectory(File f) {
        if (guardEnabled && f.isDirectory()) {
            try {
                // listFiles returns null when the directory cannot be read, and that counts as
                // broken. Any exception thrown while listing also counts as broken.
                return f.listFiles() == null;
            } catch (Throwable t) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRealDirectory(File f) {
        boolean directory = f.isDirectory();
        if (directory) {
            return !isBrokenDirectory(f);
        }
        // directory is false at this point, so anything that is not a directory returns false.
        return directory;
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '#');
            return chars;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '8';
                    break;
                case 1:
                    key = '[';
                    break;
                case 2:
                    key = 'Q';
                    break;
                case 3:
                    key = '-';
                    break;
                default:
                    key = '#';
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
