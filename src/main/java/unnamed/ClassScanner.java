/*
 * Goes through the entries in list order and gives each one its own PluginClassLoader, which holds
 * only that entry's URL. A directory is walked recursively, and package names are built from the
 * nested folder names. An archive is read through JarFile, and package names are taken from the
 * entry paths. Every file whose name ends with the suffix goes to onClassLoaded. Entries that
 * cannot be turned into a URL or opened go to onArgs as a pair of path and message.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Walks class path entries (directories and archives) and reports each class
 * file found, with a class loader for its entry, to a ClassLoadListener.
 */
class ClassScanner {
    /**
     * Only static methods, so no instances.
     */
    private ClassScanner() {
    }

    /**
     * @param entries the directories and archives, as paths
     * @param suffix the ending of the files to report
     * @param listener told of each file: its simple name with the ending, its
     *     package name (or null in the default package), the entry's path and
     *     the class loader of the entry; and of each entry that cannot be read
     * @param archiveSuffix the ending of the archive files among the entries
     */
    static void scan(List entries, String suffix, ClassLoadListener listener, String archiveSuffix) {
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            File entry = new File(iter.next().toString());
            PluginClassLoader loader = new PluginClassLoader();
            try {
                // A path that cannot form a URL is reported and skipped, so that entry is never
                // scanned.
                loader.addUrl(entry.toURI().toURL());
            } catch (MalformedURLException e) {
                listener.onArgs(new String[] { entry.getPath(), e.getMessage() });
                continue;
            }
            // An entry that is neither a directory nor a file with the archive ending, for example
            // a missing path, is skipped without any report.
            if (entry.isDirectory()) {
                scanDirectory(entry, null, entry.getPath(), suffix, listener, loader);
            } else if (entry.isFile() && entry.getName().endsWith(archiveSuffix)) {
                scanArchive(entry, suffix, listener, loader);
            }
        }
    }

    private static void scanDirectory(File dir, String packageName, String root, String suffix,
            ClassLoadListener listener, ClassLoader loader) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder; that folder then reports nothing and
        // raises no error.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isDirectory()) {
                // Each level adds its folder name. For root/a/b/C.class the package becomes "a.b",
                // while root is passed down unchanged as the entry path.
                scanDirectory(files[i], packageName == null ? name : packageName + "." + name, root,
                        suffix, listener, loader);
            } else if (name.endsWith(suffix)) {
                listener.onClassLoaded(name, packageName, root, loader);
            }
        }
    }

    private static void scanArchive(File archive, String suffix, ClassLoadListener listener,
            ClassLoader loader) {
        try (JarFile jar = new JarFile(archive)) {
            for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                JarEntry entry = (JarEntry) e.nextElement();
                String path = entry.getName();
                if (entry.isDirectory() || !path.endsWith(suffix)) {
                    continue;
                }
                int slash = path.lastIndexOf('/');
                // For "a/b/C.class", slash is 3, so the package is "a.b" and the name is
                // "C.class". For "C.class", slash is -1, so the package is null and substring(0)
                // gives the whole name.
                String packageName = slash < 0 ? null : path.substring(0, slash).replace('/', '.');
                listener.onClassLoaded(path.substring(slash + 1), packageName, archive.getPath(), loader);
            }
        } catch (IOException e) {
            // A failure while opening or reading reports the archive once. Classes reported before
            // the failure stay reported.
            listener.onArgs(new String[] { archive.getPath(), e.getMessage() });
        }
    }
}
