/*
 * For each type key, every plug-in directory that holds a subdirectory of that name is scanned
 * once. A new PluginClassLoader is rooted there, and each top-level class file below it is loaded,
 * with its package taken from the folder path. The per-key lists are cached. findViewerClasses
 * merges the lists of several keys in key order, without repeats.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds the viewer plug-in classes for a type. Viewers live in the plug-in directories: the
 * directory named by a type key (a type name, "*", an array marker) holds the viewer classes
 * for that key, each a class file under that directory, in its package's subdirectories.
 */
public class ViewerManager {
    private final List directories;
    private final Map classesByKey = new HashMap();

    public ViewerManager(List directories) {
        this.directories = directories;
    }

    /**
     * Returns the viewer classes for the given type keys, each class once, in the order of the
     * keys. Nested classes are left out; the caller creates the viewers and drops what is none.
     */
    public List findViewerClasses(List keys) {
        List result = new ArrayList();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            for (Iterator it = classesFor((String) iter.next()).iterator(); it.hasNext();) {
                Object viewerClass = it.next();
                // contains uses equals, which is identity for Class objects, so only the very same
                // loaded class counts as a repeat.
                if (!result.contains(viewerClass)) {
                    result.add(viewerClass);
                }
            }
        }
        return result;
    }

    private synchronized List classesFor(String key) {
        List classes = (List) classesByKey.get(key);
        if (classes != null) {
            return classes;
        }
        classes = new ArrayList();
        for (Iterator iter = directories.iterator(); iter.hasNext();) {
            // Any directory entry whose toString is a path works, a File or a String alike.
            File keyDir = new File(iter.next().toString(), key);
            if (!keyDir.isDirectory()) {
                continue;
            }
            // One loader per directory, so the classes of different directories are loaded
            // separately.
            PluginClassLoader loader = new PluginClassLoader();
            try {
                loader.addUrl(keyDir.toURI().toURL());
            } catch (MalformedURLException e) {
                continue;
            }
            addClasses(keyDir, "", loader, classes);
        }
        // The list is cached even when empty, so classes added later are never seen by this
        // manager.
        classesByKey.put(key, classes);
        return classes;
    }

    private static void addClasses(File dir, String packagePrefix, ClassLoader loader, List classes) {
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (files[i].isDirectory()) {
                addClasses(files[i], packagePrefix + name + ".", loader, classes);
            } else if (name.endsWith(".class") && name.indexOf('$') < 0) {
                try {
                    // 6 is the length of ".class", so a/b/V.class under the key directory loads as
                    // a.b.V.
                    classes.add(loader.loadClass(packagePrefix + name.substring(0, name.length() - 6)));
                } catch (Throwable t) {
                    // A class that cannot be loaded is no viewer.
                }
            }
        }
    }
}
