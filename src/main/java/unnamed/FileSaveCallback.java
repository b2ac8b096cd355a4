/*
 * Callback that, unless cancelled, exports the entry's linked content and writes it to a file
 * under the info's directory. A failure shows an error dialog, and success hides the entry. The
 * first two arguments of onChange are ignored.
 */
package unnamed;

import java.io.File;

class FileSaveCallback implements BooleanIntListener {
    private FileInfo info;
    private static String[] strings = new String[]{decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

    public FileSaveCallback(FileInfo fileInfo) {
        this.info = fileInfo;
    }

    public void onChange(boolean flag, int i, boolean cancelled) {
        if (cancelled) {
            return;
        }
        // Compares the file's last-modified time with the stored size field; when it is not
        // greater, an error is shown and nothing is written.
        if (this.info.canonicalFile.lastModified() <= this.info.size) {
            MessageDialog.showError(this.info.entry, strings[2]);
            return;
        }
        long l = this.info.canonicalFile.length();
        // The current file length is passed to exportLinked; a null result ends the callback
        // without any message.
        String fileContent = this.info.entry.exportLinked(l);
        if (fileContent == null) {
            return;
        }
        // The target is the info's file as parent, with a child path made of a fixed prefix, the
        // platform separator, the name and a fixed suffix; writeFile returns null on success,
        // otherwise an error text that is appended to a fixed prefix.
        String errorMsg = FileIndexCache.writeFile(new File(this.info.file, strings[1] + File.separator + this.info.name + strings[3]), fileContent);
        if (errorMsg != null) {
            MessageDialog.showError(this.info.entry, strings[0] + errorMsg);
        } else {
            this.info.entry.setVisible(false);
        }
    }

    /**
     * A one-character input gets an extra XOR first; other input is returned unchanged.
     */
    private static char[] decryptChars(String str) {
        char[] chars = (char[]) str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 98;
        }
        return chars;
    }

    /**
     * XORs each char with a key picked by index mod 5, in place, and returns the interned string.
     */
    private static String decryptString(char[] chars) {
        String str = new String(chars);
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 60;
                    break;
                case 1:
                    c ^= 119;
                    break;
                case 2:
                    c ^= 16;
                    break;
                case 3:
                    c ^= 14;
                    break;
                default:
                    c ^= 98;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
