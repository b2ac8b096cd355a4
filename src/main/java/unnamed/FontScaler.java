package unnamed;

import java.awt.Font;
import java.awt.Toolkit;
import java.util.Enumeration;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontScaler {

    private static String[] strings = {
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars(""))
    };

    private static float scale;

    static {
        int i = Toolkit.getDefaultToolkit().getScreenResolution();
        if (i < 72) {
            i = 72;
        }
        if (Platform.isWindows()) {
            scale = i / 96.0f;
        } else if (Platform.isMac() && i < 96) {
            scale = 96.0f / 72.0f;
        } else {
            scale = i / 72.0f;
        }

        // By the way, scale the fonts all up
        if (!isUnsupportedLookAndFeel(UIManager.getLookAndFeel())) {
            scaleFonts(1);
        }
    }

    /**
     * Uniformly scales the fonts in the {@code UIManager} defaults
     * by a factor, together with the screen resolution factor.
     *
     * @param scale the factor to scale default fonts
     */
    public static void scaleFonts(float scale) {
        LookAndFeel currentLaf = UIManager.getLookAndFeel();
        if (currentLaf != null &&
                currentLaf.getName().startsWith(strings[3])) {
            // Fonts are left alone for this look and feel
            return;
        }
        float scaleLaf;
        if (isUnsupportedLookAndFeel(currentLaf)) {
            // No resolution scaling for these look and feels
            scaleLaf = 1;
        } else {
            scaleLaf = FontScaler.scale;
        }

        // Whether the font under one key keeps its size
        boolean keepDefaultFont =
                currentLaf != null &&
                        ((currentLaf.getName().startsWith(strings[4]) &&
                                Platform.isWinVariantD()) ||
                                currentLaf.getName().indexOf(strings[0])
                                        >= 0);
        UIDefaults defaults = UIManager.getDefaults();
        Enumeration keys = defaults.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = null;
            try {
                value = defaults.get(key);
            } catch (NullPointerException e) {
            } catch (IllegalArgumentException e) {
            }

            if (value != null && value instanceof Font) {
                // Remove the current value so the look and feel's font is read back
                UIManager.put(key, null);
                Font src = UIManager.getFont(key);
                if (src != null) {
                    float dstSize = src.getSize2D();
                    if (keepDefaultFont && strings[2].equals(key)) {
                        continue;
                    }
                    UIManager.put(key, new FontUIResource(
                            src.deriveFont(dstSize * scale * scaleLaf)));
                }
            }
        }
    }

    /**
     * Returns true if the font for the given look-n-feel should not be scaled.
     */
    private static boolean isUnsupportedLookAndFeel(LookAndFeel lnf) {
        if (lnf == null) {
            return true;
        }
        if (!lnf.getName().startsWith(strings[1]) &&
                lnf.getName().indexOf(strings[0]) < 0) {
            return true;
        }
        return false;
    }

    public static float getScale() {
        return scale;
    }

    /**
     * XORs a one-character string with a fixed value.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x56);
        }
        return chars;
    }

    /**
     * Decodes an XOR-encoded character array into an interned string.
     */
    private static String decrypt(char[] chars) {
        char[] key = new char[]{
                111, 76, 103, 74, 86,
        };
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
