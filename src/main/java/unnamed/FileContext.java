/*
 * Splits a source file's path into the parts that launch-template tokens expand to. The
 * constructor derives the name, directory and base name at once, and it finds the package root by
 * stripping the package from the directory. That step can read the package from the file when none
 * was given. A null path leaves every derived part null.
 */
package unnamed;

import java.io.File;

/**
 * The parts of a source file's path that the % tokens of a launch template expand to: the path,
 * its name, directory and base name, the package and the root of the package tree, and a sub path
 * below that root.
 */
public class FileContext {
    final String path;
    final String fileName;
    final String directory;
    final String name;
    final String location;
    /**
     * Stays null when the path or its directory is null.
     */
    String rootDirectory;
    private String packageName;
    private final String subPath;

    /**
     * @param path the file's path, or null
     * @param packageName the file's package; null reads it from the file
     * @param location the value of the location token
     * @param subPath a sub path below the package root, or null
     */
    public FileContext(String path, String packageName, String location, String subPath) {
        this.path = path;
        this.location = location;
        this.subPath = subPath;
        this.packageName = packageName;
        if (path == null) {
            fileName = null;
            directory = null;
            name = null;
            return;
        }
        File file = new File(path);
        fileName = file.getName();
        directory = FileUtils.parentPathOf(path);
        int dot = fileName.lastIndexOf('.');
        // The test dot > 0 keeps a name that starts with its only dot whole, so ".profile" stays
        // ".profile", while "Main.java" gives "Main".
        name = dot > 0 ? fileName.substring(0, dot) : fileName;
        // This calls getPackageName, so a null package is read from the file during construction.
        rootDirectory = directory == null ? null : ClassPathUtil.stripPackage(directory, getPackageName());
    }

    /** The package of the file, "" when it has none. */
    public String getPackageName() {
        if (packageName == null) {
            // The file is read at most once, since the result replaces the null.
            packageName = path == null ? "" : ClassPathUtil.readText(path);
        }
        return packageName;
    }

    /** The path without the file's extension. */
    public String getPathPrefix() {
        if (path == null) {
            return null;
        }
        return directory == null ? name : directory + File.separator + name;
    }

    /** The package root with the sub path appended. */
    public String getFullDirectory() {
        // A missing or empty sub path returns the root unchanged.
        if (rootDirectory == null || subPath == null || subPath.length() == 0) {
            return rootDirectory;
        }
        return rootDirectory + File.separator + subPath;
    }

    public String getSubPath() {
        return subPath;
    }
}
