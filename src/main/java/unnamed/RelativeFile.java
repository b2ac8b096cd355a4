/*
 * A File that also keeps an encoded path string. When related to a base, it also keeps its
 * directory written relative to that base. relativize builds the encoded form: a prefix, one
 * marker per directory climbed from the base, then the rest of the path with separators and '%'
 * replaced. parse reads that form back. Paths that cannot be related to the base, or that already
 * begin with the relative prefix, are stored absolute with strings[0] in front, and parse removes
 * it with substring(4). equals also compares the relative flag and encoded path, while hashCode
 * uses only the File path.
 */
package unnamed;

import java.io.File;

public class RelativeFile extends File {
    /**
     * relative is true only after relativize succeeds against a non-null base. path is the string
     * returned by getEncodedPath. basePath is the base-relative directory part, or null when the
     * file is not relativized.
     */
    private boolean relative;
    private String path;
    private String basePath;
    /**
     * Decoded once at class load. By use: index 3 is the relative prefix, 0 is written before
     * absolute paths, 5 is appended to the encoded form per climb, and 1 is added to basePath per
     * climb. Index 4 replaces separators and index 2 replaces '%'.
     */
    private static String[] strings = {
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), 
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), 
        decodeString(toXorChars(""))
   };

    /**
     * The file starts non-relative with a null basePath. A path already beginning with the
     * relative prefix gets strings[0] in front, so parse does not read it as relative.
     */
    public RelativeFile(String iPath) {
        super(iPath);
        relative = false;
        if (iPath.startsWith(strings[3])) {
            path = (strings[0] + iPath);
        } else {
            path = iPath;
        }
    }

    /**
     * Stores the absolute path, then lets relativize set relative, path and basePath; a null base
     * gives a non-relative encoded path.
     */
    public RelativeFile(File iFile, File iBase) {
        super(iFile.getAbsolutePath());
        relativize(iBase);
    }

    public static RelativeFile fromPath(String iPath, File iRelativeTo) {
        String resolved = iPath;
        if (iPath.startsWith("")) {
            resolved = (new File(iRelativeTo, iPath)).getAbsolutePath();
        }

        // The result goes through the plain constructor, so it is never relativized, whatever its
        // location.
        resolved = FileUtils.normalizePath(resolved);
        return new RelativeFile(resolved);
    }

    public static RelativeFile parse(String iPath, File iRelativeTo) {
        if (iPath.startsWith(strings[0])) {
            // Removes the escaping prefix and keeps the rest as a plain, non-relative path.
            return new RelativeFile(iPath.substring(4));
        } else if (iPath.startsWith(strings[3]) && iRelativeTo != null) {
            int length = iPath.length();
            File baseDir = iRelativeTo;
            // When DirectoryUtil rejects the base as a directory, its parent directory is used
            // instead.
            if (!DirectoryUtil.isRealDirectory(iRelativeTo)) {
                baseDir = iRelativeTo.getParentFile();
            }

            File parent = baseDir;

            // Each leading "%u" pair moves one directory up from the base.
            int index = 2;
            // Scanning starts at index 2. E.g. base /a/b/c with two steps gives parent /a. If the
            // parent becomes null, climbing stops, and new File(null, child) then treats the rest
            // as a plain path.
            while (index < length - 1 && iPath.charAt(index) == 37 && iPath.charAt(index + 1) == 117) {
                index += 2;
                parent = parent.getParentFile();
                if (parent == null) {
                    break;
                }
            }

            char[] decoded = new char[length];
            int decodedLength = 0;

            // '%' followed by 's' becomes the platform separator, '%' followed by any other
            // character yields that character, and a trailing '%' is copied as is; e.g. x%sy%%z
            // becomes x/y%z on Unix.
            for (; index < length; ++index) {
                char current = iPath.charAt(index);
                if (current == 37 && index != length - 1) {
                    ++index;
                    current = iPath.charAt(index);
                    if (current == 115) {
                        decoded[decodedLength++] = File.separatorChar;
                    } else {
                        decoded[decodedLength++] = current;
                    }
                } else {
                    decoded[decodedLength++] = current;
                }
            }

            String relativePath = new String(decoded, 0, decodedLength);
            File resolved = new File(parent, relativePath);
            // Relativizing against baseDir rebuilds path and basePath from the resolved location
            // rather than from the parsed text.
            return new RelativeFile(resolved, baseDir);
        } else {
            return new RelativeFile(iPath);
        }
    }

    public RelativeFile copy() {
        // Builds through the relativizing constructor with a null base, then overwrites all three
        // fields, so a relative file's copy stays relative.
        RelativeFile result = new RelativeFile(this, (File) null);
        result.relative = relative;
        result.path = path;
        result.basePath = basePath;
        return result;
    }

    public boolean relativize(File iRelativeTo) {
        // The fields are reset first, so a failed climb leaves the file non-relative with an
        // absolute encoded path.
        relative = false;
        basePath = null;
        String absolutePath = this.getAbsolutePath();
        // A trailing separator on directories lets a directory that equals the base match the base
        // prefix.
        if (this.isDirectory() && !absolutePath.endsWith(separator)) {
            absolutePath = absolutePath + File.separatorChar;
        }

        // With a null base, the absolute path is stored, escaped when it begins with the relative
        // prefix, and the call reports success.
        if (iRelativeTo == null) {
            if (absolutePath.startsWith(strings[3])) {
                path = (strings[0] + absolutePath);
            } else {
                path = absolutePath;
            }

            return true;
        } else {
            File baseDir = iRelativeTo;
            if (!DirectoryUtil.isRealDirectory(iRelativeTo)) {
                baseDir = iRelativeTo.getParentFile();
            }

            // The trailing separator stops /a/bc from counting as inside /a/b.
            String basePrefix = baseDir.getAbsolutePath();
            if (!basePrefix.endsWith(separator)) {
                basePrefix = basePrefix + separatorChar;
            }

            StringBuilder encoded = new StringBuilder(strings[3]);
            StringBuilder relativeParent = new StringBuilder();

            // Climb until the base directory contains this file, recording each step up.
            while (!absolutePath.startsWith(basePrefix)) {
                baseDir = baseDir.getParentFile();
                // If the climb passes the root without a match, the absolute form is stored,
                // relative stays false and the call returns false.
                if (baseDir == null) {
                    if (absolutePath.startsWith(strings[3])) {
                        path = (strings[0] + absolutePath);
                    } else {
                        path = absolutePath;
                    }

                    return false;
                }

                basePrefix = baseDir.getAbsolutePath();
                if (!basePrefix.endsWith(separator)) {
                    basePrefix = basePrefix + File.separatorChar;
                }

                // Each climb adds one marker to the encoded form and one strings[1] plus separator
                // to the base-relative directory.
                encoded.append(strings[5]);
                relativeParent.append(strings[1] + separatorChar);
            }

            relative = true;
            // E.g. file /a/x/f.txt with base /a/b/ needs one climb to /a/. The remainder is
            // x/f.txt, and basePath becomes strings[1], a separator, then x/ after the trim below.
            String remainder = absolutePath.substring(basePrefix.length());
            relativeParent.append(remainder);
            basePath = new String(relativeParent);
            // Keeps everything up to the last separator, so only the directory part remains. It is
            // left whole if the separator is last, and becomes empty if there is none.
            int lastSeparator = basePath.lastIndexOf(separatorChar);
            if (lastSeparator >= 0 && lastSeparator < basePath.length() - 1) {
                basePath = basePath.substring(0, lastSeparator + 1);
            } else if (lastSeparator == -1) {
                basePath = "";
            }

            int remainderLength = remainder.length();

            // Separators and '%' are replaced by their markers, matching the '%' escapes that
            // parse decodes.
            for (int i = 0; i < remainderLength; ++i) {
                char current = remainder.charAt(i);
                if (current == separatorChar) {
                    encoded.append(strings[4]);
                } else if (current == 37) {
                    encoded.append(strings[2]);
                } else {
                    encoded.append(current);
                }
            }

            path = new String(encoded);
            return true;
        }
    }

    public String getParentPath() {
        // A non-relativized file reports its absolute directory (itself or its parent) with a
        // trailing separator, or an empty string when it has no parent.
        if (basePath == null) {
            File directory;
            if (this.isDirectory()) {
                directory = this;
            } else {
                directory = this.getParentFile();
            }

            if (directory == null) {
                return "";
            } else {
                String directoryPath = directory.getAbsolutePath();
                return directoryPath.endsWith(separator) ? directoryPath : directoryPath + separatorChar;
            }
        } else {
            return basePath;
        }
    }

    @Override
    public boolean equals(Object o) {
        // A plain File compares by path only. Another RelativeFile must also match in relative
        // flag and encoded path, and equal objects still hash alike because hashCode uses the File
        // path alone.
        if (o != null && o instanceof File) {
            if (!(o instanceof RelativeFile)) {
                return super.equals(o);
            } else {
                RelativeFile other = (RelativeFile) o;
                return other.relative == relative && super.equals(o)
                    && other.path.equals(path);
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public String getEncodedPath() {
        return path;
    }

    public boolean isRelative() {
        return relative;
    }

    public void rebase(File iFile) {
        // Only relative files are related to the new base; a non-relative file keeps its encoded
        // path.
        if (!relative) {
            return;
        }
        relativize(iFile);
    }

    public String getNameOrEmpty() {
        // Directories give an empty name, because their getParentPath already covers the whole
        // directory.
        return this.isDirectory() ? "" : this.getName();
    }

    @Override
    public String toString() {
        // A relative file prints its base-relative directory followed by its name, or the
        // directory alone when it is one; any other file prints its absolute path.
        if (relative) {
            return basePath.startsWith("") ? basePath
                + (this.isDirectory() ? "" : this.getName())
                : "" + File.separatorChar + basePath
                    + (this.isDirectory() ? "" : this.getName());
        }
        return this.getAbsolutePath();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
           chars[0] ^= 85;
        }

        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        // The XOR key cycles every five characters by position.
        for(int i = 0; length > i; ++i) {
           char c = chars[i];
           int key;
           switch (i % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 62;
               break;
            case 3:
               key = 113;
               break;
            default:
               key = 85;
            }

           c = (char)(c ^ key);
           chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
