package unnamed;

import java.io.File;

/** Label for a file entry. */
class FileLabel {
    /** File associated with this entry. */
    File file;

    /** Text to display for this entry. */
    String label;

    /** Label for an empty file entry. */
    private static String emptyLabel = xorDecode(toXorChars(""));

    /**
     * Constructs a file label from a path.
     *
     * @param path path of the file to use
     */
    public FileLabel(String path) {
        this(path.equals("") ? null : new File(path));
    }

    /**
     * Constructs a file label.
     *
     * @param file file associated with the label
     */
    public FileLabel(File file) {
        this.file = file;
        if (file == null) {
            label = emptyLabel;
        }
        else {
            String text = file.getName();
            // omit fixed-length prefix and four-character suffix
            text = text.substring(7, text.length() - 4);
            if (text.length() <= 1) {
                label = text;
            }
            else {
                text = text.substring(0, 1) + text.substring(1);
                label = text;
            }
        }
    }

    /** Alternate constructor that provides a label to use. */
    public FileLabel(File file, String label) {
        this.file = file;
        this.label = label;
    }

    /** 
     * Returns the text that is displayed when this file label is used.
     */
    public String toString() {
        return label;
    }

    /** Equality test. Two labels are equal if they have equal files. */
    public boolean equals(Object other) {
        if (!(other instanceof FileLabel)) {
            return false;
        }
        FileLabel that = (FileLabel) other;
        if (this.file == null && that.file != null) {
            return false;
        }
        else if (this.file == null || this.file.equals(that.file)) {
            return true;
        }
        else {
            return false;
        }
    }

    /** Hash code based on the file. */
    public int hashCode() {
        if (file == null) {
            return 0;
        }
        else {
            return file.hashCode();
        }
    }

    /** Produces xor-encoded character array from string. */
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 'p';
        }
        return arr;
    }

    /** Decodes a string from a character array xor-encoded */
    private static String xorDecode(char[] arr) {
        for (int i = 0; i < arr.length; ++i) {
            switch (i % 5) {
                case 0 : arr[i] ^= '?'; break;
                case 1 : arr[i] ^= 'x'; break;
                case 2 : arr[i] ^= '-'; break;
                case 3 : arr[i] ^= '|'; break;
                case 4 : arr[i] ^= 'p'; break;
            }
        }
        return new String(arr).intern();
    }
}
