package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility methods for converting between class names and file paths
 * and for finding source roots.
 */
public final class ClassPathUtil {

    private static String[] strings = {
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))
    };

    private ClassPathUtil() {
    }

    /**
     * Strips package directories from the parent path of the given file,
     * using the package read from the contents of the file.
     */
    public static String sourceRoot(File file) {
        String fileText = readText(file.getAbsolutePath());
        if (fileText == null) {
            fileText = "";
        }
        String dirPath = file.getParent();
        if (dirPath == null) {
            return null;
        }
        return stripPackage(dirPath, fileText);
    }

    /**
     * Reads the file at the given path and returns the package name parsed
     * from its contents, or an empty string.
     */
    public static String readText(String filePath) {
        File f = new File(filePath);
        Object obj = FileIndexCache.readChars(f);
        if (obj == null || !(obj instanceof char[])) {
            return "";
        }
        char[] input = (char[]) obj;
        int len = input.length;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) input[i];
        }
        String result = PathUtil.parsePackageName(bytes, bytes.length);
        return result == null ? "" : result;
    }

    /**
     * Strips the package from the given dir, using the package as a package name.
     * For example, removes "com/sun/java" from "/home/foo/com/sun/java".
     * Package is a dot-separated package name.
     */
    public static String stripPackage(String dir, String pkg) {
        if (pkg == null || pkg.length() == 0) {
            return dir;
        }
        pkg = File.separatorChar + pkg.replace('.', File.separatorChar);
        if (dir.endsWith(pkg)) {
            dir = dir.substring(0, dir.length() - pkg.length());
        }
        return dir;
    }

    /**
     * Strips the package from the given dir, using the name as a
     * dot-separated package/class name.
     */
    public static String stripClassName(String dir, String name) {
        int n = name.lastIndexOf('.');
        if (n == -1) {
            return dir;
        }
        return stripPackage(dir, name.substring(0, n));
    }

    /**
     * Hands the data to TextFormatter, using default settings if none are given.
     */
    public static NamedMembers parseClass(Settings context, byte[] data, int len, String className) {
        Settings ctx = (context != null) ? context : Settings.getProjectSettings();
        if (context == null) {
            ctx.setCurrentMode(3);
        }
        return TextFormatter.parseMembers(ctx, data, len, className);
    }

    /**
     * Returns just a package name, without the class name.
     * For example, given "com.sun.java.Foo", returns "com.sun.java".
     * Returns the empty string if there is no package.
     */
    public static String packageName(String className) {
        int n = className.lastIndexOf('.');
        if (n == -1) {
            return "";
        }
        return className.substring(0, n);
    }

    /**
     * Builds a file path for the given class name, relative to the root of the
     * given source file, and returns the result of ClassFileScanner for it.
     */
    public static int locateClass(String className, String suffix, int flags,
                                  String sourcePath, String subdir) {
        int n = className.lastIndexOf('.');
        String pkgName = null;
        String baseName;
        if (n >= 0) {
            pkgName = className.substring(0, n);
            baseName = className.substring(n + 1);
        } else {
            baseName = className;
        }
        File parentFile = new File(sourcePath);
        String sourceDir = parentFile.getParent();
        if (sourceDir == null) {
            return -1;
        }
        // Strip off package, if it's there, leaving the real path's dir
        sourceDir = stripPackage(sourceDir, pkgName);
        String fullPath;
        if (subdir != null && subdir.length() > 0) {
            // Use the given subdir
            fullPath = sourceDir + File.separator + subdir + File.separator;
        } else {
            fullPath = sourceDir + File.separator;
        }
        if (pkgName != null && pkgName.length() > 0) {
            fullPath = fullPath + pkgName.replace('.', File.separatorChar) + File.separator;
        }
        fullPath += baseName + strings[0];
        int code = ClassFileScanner.readFlags(fullPath, suffix, flags);
        return code;
    }

    /**
     * Collects the source roots of the given files and directories and returns
     * them as a list; the root belonging to the given class, if found, comes first.
     */
    public static List collectClassNames(Collection dirs, String currentClass) {
        Set found = new HashSet();
        String className = null;
        if (currentClass != null) {
            className = currentClass;
            // Match the enclosing class name instead of the inner-class name
            int n = className.indexOf('$');
            if (n >= 0) {
                className = className.substring(0, n);
            }
        }
        String bestMatch = null;
        List dirList = new ArrayList(dirs);
        String match;
        for (int i = 0; i < dirList.size(); i++) {
            File file = (File) dirList.get(i);
            file = file.getAbsoluteFile();
            String fileName = file.getName();
            if (DirectoryUtil.isRealDirectory(file)) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    for (int j = 0; j < subFiles.length; j++) {
                        if (!DirectoryUtil.isRealDirectory(subFiles[j]) &&
                                subFiles[j].getName().endsWith(strings[0])) {
                            dirList.add(subFiles[j]);
                        }
                    }
                }
            } else if (fileName.endsWith(strings[1])) {
                match = sourceRoot(file);
                if (match != null) {
                    found.add(match);
                    if (bestMatch == null && className != null &&
                            file.getPath().endsWith(File.separator
                                    + className.replace('.', File.separatorChar) + strings[1])) {
                        bestMatch = match;
                    }
                }
            } else if (fileName.endsWith(strings[0])) {
                String fullClassName = ClassFileScanner.readClassName(file, null, null, true);
                if (fullClassName != null) {
                    fullClassName = fullClassName.replace('/', '.');
                    String parentPath = file.getParent();
                    if (parentPath != null) {
                        String path = stripClassName(parentPath, fullClassName);
                        if (path != null) {
                            found.add(path);
                            if (bestMatch == null && fullClassName.equals(currentClass)) {
                                bestMatch = path;
                            }
                        }
                    }
                }
            } else if (fileName.endsWith(strings[2])) {
                found.add(file.getPath());
            }
        }
        List result = new ArrayList(found);
        if (bestMatch != null) {
            int idx = result.indexOf(bestMatch);
            if (idx > 0) {
                String tmp = (String) result.get(0);
                result.set(0, bestMatch);
                result.set(idx, tmp);
            }
        }
        return result;
    }

    /**
     * Converts a class name into a relative file path.
     * Inner-class parts starting at '$' are dropped. If a file name is given,
     * it replaces the simple class name; otherwise the default ending is appended.
     *
     * @param className the name of the class we're looking for
     * @param suffix    the file name to use, if any
     * @return a path corresponding to the class name
     */
    public static String toResourcePath(String className, String suffix) {
        // Without a package, the given file name is the whole path
        if (suffix != null && className.indexOf('.') < 0) {
            return suffix;
        }
        int first;
        int second;
        String name = className;
        first = name.indexOf('$');
        if (first >= 0) {
            StringBuilder sb = new StringBuilder(name.length());
            second = 0;
            while (second >= 0) {
                sb.append(name.substring(second, first));
                second = name.indexOf('.', first + 1);
                if (second >= 0) {
                    first = name.indexOf('$', second + 1);
                }
            }
            name = new String(sb);
        }
        if (suffix != null) {
            first = name.lastIndexOf('.');
            if (first < 0) {
                return suffix;
            }
            first += 1;
            name = name.substring(0, first).replace('.', File.separatorChar);
            name = name + suffix;
        } else {
            name = name.replace('.', File.separatorChar);
            name = name + strings[1];
        }
        return name;
    }

    /**
     * XORs a one-character string with a fixed value.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 9);
        }
        return chars;
    }

    /**
     * Decodes an XOR-encoded character array into an interned string.
     */
    private static String decrypt(char[] chars) {
        char[] key = new char[]{
                113, 102, 110, 29, 9,
        };
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
