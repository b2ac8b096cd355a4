/*
 * Static helpers that load icons from files or URLs and return null when a load fails. URL icons
 * are scaled to the requested size and kept in a map keyed by URL until clearCaches drops both
 * maps.
 */
package unnamed;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public final class ImageCache{
    private static Map fileCache;
    private static Map urlCache;

    private ImageCache() {
    }

    /**
     * Returns the fileCache entry for the file if there is one; otherwise it builds a new FileIcon
     * and returns it, or null if loading errored.
     */
    public static FileIcon loadImage(File file) {
        if(fileCache == null) {
            fileCache = new HashMap();
        }
        FileIcon ii = (FileIcon)fileCache.get(file);
        if (ii != null) {
            return ii;
        }
        ii = new FileIcon(file);
        if(ii.getImageLoadStatus() == MediaTracker.ERRORED) {
            return null;
        }
        return ii;
    }

    /**
     * The cache key is the URL alone, so later calls for the same URL get the size from the first
     * call. A failed load returns null before the put, so it is tried again on the next call.
     */
    public static ImageIcon loadIcon(URL url, int width, int height) {
        if(urlCache == null) {
          urlCache = new HashMap();
        }
        ImageIcon i = (ImageIcon)urlCache.get(url);
        if (i != null) {
            return i;
        }
        i = new ImageIcon(url);
        if(i.getImageLoadStatus() == MediaTracker.ERRORED) {
            return null;
        }
        // Example: asking for 16 by 16 from a 32 by 32 image makes a scaled copy, while a matching
        // size keeps the loaded icon.
        if(i.getIconWidth() != width || i.getIconHeight() != height) {
            Image img = i.getImage();
            img = img.getScaledInstance(width, height, Image.SCALE_DEFAULT);
            i = new ImageIcon(img);
            if(i.getImageLoadStatus() == MediaTracker.ERRORED) {
                return null;
            }
        }
        urlCache.put(url, i);
        return i;
    }

    /**
     * Both maps are rebuilt lazily on the next load call.
     */
    public static void clearCaches() {
        fileCache = null;
        urlCache = null;
    }
}
