/*
 * Follows Windows shell link files to the path they point at. resolveFile is the entry point: it
 * tries this only on Windows and for files that are not real directories, and falls back to the
 * given file whenever no target comes out. resolveTarget opens the file and hands the stream to
 * readLinkTarget, which walks the binary layout with little-endian readInt and readShort plus
 * skips, returning null on any mismatch, short skip or read error.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ShortcutResolver {

    private ShortcutResolver() {
    }

    /**
     * Returns null when the file cannot be opened or its content yields no path.
     */
    public static String resolveTarget(String path) {
        InputStream is = null;
        String target = null;
        try {
            is = new BufferedInputStream(new FileInputStream(path));
            target = readLinkTarget(is);
            
            FileUtils.closeQuietly(is);
        } catch (FileNotFoundException ex) {
        }
        return target;
    }

    // Reads the target path from a Windows shell link (.lnk) file.
    private static String readLinkTarget(InputStream is) {
        try {
            // The first int must equal 0x4C, the size of the fixed header; anything else is not
            // read as a link.
            if (readInt(is) != 0x4C) {
                return null;
            }

            if (is.skip(16) != 16) {
                return null;
            }

            int linkFlags = readInt(is);
            // Flag bit 2 must be set, otherwise no path is read.
            if ((linkFlags & 2) == 0) {
                return null;
            }

            readInt(is);
            if (is.skip(12 * 4) != 12 * 4) {
                return null;
            }

            // With flag bit 1 set, a block whose length is the following 16-bit value is skipped.
            if ((linkFlags & 1) != 0) {
                int size = readShort(is);
                if (is.skip(size) != size) {
                    return null;
                }
            }

            if (is.skip(2 * 4) != 2 * 4) {
                return null;
            }

            // The skip of 8 bytes plus these five ints consume 7 ints of this block, which is why
            // the later skips subtract 7 * 4.
            int fileAttrs = readInt(is);
            readInt(is);

            int offsetLocalPath = readInt(is);
            int offsetNetworkPath = readInt(is);

            int offsetStringData = readInt(is);

            if ((fileAttrs & 1) != 0) {
                // E.g. offsetLocalPath 28 means the string starts right here and the skip is 0.
                if (is.skip(offsetLocalPath - 7 * 4) != offsetLocalPath - 7 * 4) {
                    return null;
                }
                StringBuilder b = new StringBuilder();
                int bytesRead = readString(is, b);
                // bytesRead includes the terminator, so this lands exactly on offsetStringData;
                // the second string is then appended to the first.
                if (is.skip(offsetStringData - offsetLocalPath - bytesRead) != offsetStringData
                    - offsetLocalPath - bytesRead) {
                    return null;
                }
                readString(is, b);
                return b.toString();
            } else if ((fileAttrs & 2) != 0) {
                // The network path is read starting 20 bytes past offsetNetworkPath, with the same
                // 7 * 4 correction.
                if (is.skip(offsetNetworkPath + 20 - 7 * 4) != offsetNetworkPath + 20 - 7 * 4) {
                    return null;
                }
                StringBuilder b = new StringBuilder();
                int bytesRead = readString(is, b);
                // Lines up on offsetStringData the same way as the local branch.
                if (is.skip(offsetStringData - (offsetNetworkPath + 20) - bytesRead) != offsetStringData
                    - (offsetNetworkPath + 20) - bytesRead) {
                    return null;
                }
                readString(is, b);
                return b.toString();
            }
            // With neither attribute bit set no path is taken, so the result is null.
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    private static int readInt(InputStream is) throws IOException {
        // Little-endian: the bytes 4C 00 00 00 give 0x4C.
        return is.read() + (is.read() << 8) + (is.read() << 16) + (is.read() << 24);
    }

    private static int readShort(InputStream is) throws IOException {
        return is.read() + (is.read() << 8);
    }

    // Appends a zero-terminated string and returns the bytes consumed, terminator included.
    private static int readString(InputStream is, StringBuilder b)
        throws IOException {

        // Starts at 1 to count the terminating zero; e.g. three characters then 0 returns 4.
        int bytesRead = 1;
        for (int ch; (ch = is.read()) != 0; ++bytesRead) {
            // End of stream before the terminator throws EOFException, which readLinkTarget turns
            // into null.
            if (ch == -1) {
                throw new EOFException();
            }
            // Each byte becomes one char directly, with no charset decoding.
            b.append((char) ch);
        }
        return bytesRead;
    }

    public static File resolveFile(File file) {
        // Non-Windows systems and a null file get the input back unchanged.
        if (!Platform.isWindows() || file == null) {
            return file;
        }
        // Real directories are returned as they are, without being read as links.
        if (DirectoryUtil.isRealDirectory(file)) {
            return file;
        }

        String target = resolveTarget(file.getAbsolutePath());
        if (target == null) {
            return file;
        }
        return new File(target);
    }
}
