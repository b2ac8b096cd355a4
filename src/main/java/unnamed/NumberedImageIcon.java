package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An image icon whose filesnames have numeric suffixes. The NumberedImageIcon
 * can select the filename with the largest suffix that does not exceed a given
 * value.
 */

public class NumberedImageIcon extends FileIcon {

    /**
     * The filenames of the files in the icon's directory. Use this array to
     * find other images with the same prefix and suffix as this image.
     */
    private static String[] siblingFiles = null;

    /** The directory that siblingFiles lists. */
    private static File siblingDirectory = null;

    /** Maps directory + prefix + suffix to frame index array. */
    private static Map indexCache = new HashMap();

    /** Existing frame indices in sorted order. */
    private int frameIndices[];

    /** Prefix of filename, for generating other filenames. */
    private String namePrefix;

    /** Suffix of filename, for generating other filenames. */
    private String nameSuffix;

    /** The frame index of the currently loaded image. */
    private int currentIndex;

    /** The scaled pixel width of the icon, or 0 if not scaled. */
    private int targetWidth;

    /** The scaled pixel height of the icon, or 0 if not scaled. */
    private int targetHeight;

    /**
     * Creates a numbered image icon. If the image's filename has a numeric
     * suffix, the image will operate on numbered images.
     * 
     * @param file The icon image file.
     */

    public NumberedImageIcon(File file) {
        super(file);

        // Extract prefix/suffix, find all siblings, and fill indices array.

        String filename = file.getName();
        int dot = filename.lastIndexOf('.');
        if (dot <= 0)
            return; // filename has no prefix or suffix
        File directory = file.getParentFile();
        if (directory == null)
            return; // no parent directory

        int start;
        for (start = dot; start > 0 && filename.charAt(start - 1) >= '0'
                && filename.charAt(start - 1) <= '9'; start--) {
            ;
        }
        if (start == dot)
            return; // no numeric suffix

        currentIndex = Integer.parseInt(filename.substring(start, dot));
        namePrefix = filename.substring(0, start);
        nameSuffix = filename.substring(dot);

        // File.list returns all filenames in the directory. In order to find
        // sibling files, scan this array for a match to the prefix and
        // suffix, and a number.

        if (siblingFiles == null || !directory.equals(siblingDirectory)) {
            siblingFiles = directory.list(); // all
            siblingDirectory = directory;
        }
        String key = new File(directory, namePrefix + nameSuffix).getPath();
        frameIndices = (int[]) indexCache.get(key);
        if (frameIndices != null)
            return; // already scanned

        for (int i = 0; i < 2; i++) {

            // Pass 0: Count files.
            // Pass 1: Store array of frame indices.

            int index = 0;
            locate: for (int j = 0; j < siblingFiles.length; j++) {
                String name = siblingFiles[j];
                if (!name.startsWith(namePrefix) || !name.endsWith(nameSuffix))
                    continue;

                // check digits in range [start, length - suffix.length)

                int number = 0;
                for (int k = start; k < name.length() - nameSuffix.length(); k++) {
                    char digit = name.charAt(k);
                    if (digit < '0' || digit > '9')
                        continue locate;
                    number = 10 * number + digit - '0';
                }

                if (i == 1)
                    frameIndices[index] = number;
                index++;
            }

            // allocate indices between pass 0 and pass 1

            if (i == 0)
                frameIndices = new int[index];
        }

        if (frameIndices.length == 0) {
            frameIndices = null;
            return;
        }
        Arrays.sort(frameIndices);
        indexCache.put(key, frameIndices);
    }

    /**
     * Changes the icon to the largest image whose index does not exceed the
     * given size, and scales it to that height.
     */

    public void scaleTo(int height) {

        // Fast return when height matches.

        if (targetHeight == height)
            return;

        // Find file below height.

        File directory = this.getFile().getParentFile();
        if (directory == null)
            return;

        if (frameIndices != null) {
            int index = frameIndices[0];
            for (int i = 1; i < frameIndices.length; i++) {
                if (frameIndices[i] > height)
                    break;
                index = frameIndices[i];
            }

            // if other image, load it, keep if successful

            if (index != currentIndex) {
                Image oldImage = getImage();
                String name = namePrefix + index + nameSuffix;
                File file = new File(directory, name);
                this.setImage(Toolkit.getDefaultToolkit().getImage(
                        file.getAbsolutePath()));

                if (this.getImageLoadStatus() == MediaTracker.COMPLETE) {
                    currentIndex = index;
                } else {
                    this.setImage(oldImage); // cancel change
                }
            }
        }

        // Scale size is the highest multiple of image height <= given height.

        int imageWidth = super.getIconWidth();
        int imageHeight = super.getIconHeight();

        int scale = height / imageHeight;
        if (scale > 0)
            this.targetHeight = scale * imageHeight;
        else
            this.targetHeight = height;
        this.targetWidth = imageWidth * targetHeight / imageHeight;
    }

    @Override
    public int getIconHeight() {
        if (targetHeight > 0)
            return targetHeight;
        return super.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        if (targetWidth > 0)
            return targetWidth;
        return super.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (targetWidth > 0 && targetHeight > 0) {
            g.drawImage(this.getImage(), x, y, x + targetWidth,
                    y + targetHeight, 0, 0, super.getIconWidth(), super
                            .getIconHeight(), null);
        } else {
            super.paintIcon(c, g, x, y);
        }
    }
}
