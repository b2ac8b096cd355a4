package solsavo.viewer.gui;

import java.awt.MediaTracker;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Class for loading/caching icons.
 *
 * @see javax.swing.ImageIcon
 */
public class ViewIcons {

    // map of Strings to singleton Icon objects
    private static Map iconCache;

    /**
     * Get an icon resource.
     *
     * @see javax.swing.ImageIcon
     *
     * @param name String containing name of the file
     * @return ImageIcon the ImageIcon object; may be null if load failed
     */
    public static ImageIcon getIcon(String name) {

        if (iconCache == null) {
            iconCache = new HashMap();
        }

        ImageIcon icon = (ImageIcon)iconCache.get(name);
        if (icon != null) {
            return icon;
        }

        URL url = ViewIcons.class.getResource(resourcePrefix + name);
        if (url == null) {
            return null;
        }

        icon = new ImageIcon(url);
        if (icon.getImageLoadStatus() == MediaTracker.ERRORED) {
            return null;
        }

        iconCache.put(name, icon);
        return icon;

    }

    private static char[] toMaskedChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 0x09;
        return cs;
    }

    private static String unmaskChars(char[] cs) {
        for (int i = 0, n = cs.length; i < n; ++i) {
            char c = cs[i];
            c ^= switch (i % 5) {
                case 0 -> 'Q';
                case 1 -> 'a';
                case 2 -> '1';
                case 3 -> '[';
                default -> 0x09;
            };
            cs[i] = c;
        }
        return new String(cs).intern();
    }

    private static String resourcePrefix = unmaskChars(toMaskedChars(""));

}
