/*
 * Builds a manifest with version 1.0 and, when one is given, a Main-Class. It then streams each
 * file into a new jar entry named by its path relative to rootPath. A repeated path is written
 * only once. On any IOException the partial jar is deleted and the exception message is returned.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/** Writes the jar file of the jar export: the chosen files under their paths below a root folder. */
final class JarBuilder {
    private JarBuilder() {
    }

    /**
     * Writes <code>files</code> into <code>output</code>, each named by its path below
     * <code>rootPath</code> (which ends with a separator), with a manifest that names
     * <code>mainClass</code> if it is not null.
     * @return null on success, else the error message
     */
    static String buildJar(File output, List files, String rootPath, String mainClass) {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (mainClass != null) {
            attributes.put(Attributes.Name.MAIN_CLASS, mainClass);
        }
        byte[] buffer = new byte[8192];
        // Relative paths already written; the first file with a given path wins.
        Set written = new HashSet();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(output), manifest)) {
            for (Iterator it = files.iterator(); it.hasNext(); ) {
                File file = (File) it.next();
                String path = file.getAbsolutePath();
                // A file outside rootPath keeps its absolute path as its entry name.
                if (path.startsWith(rootPath)) {
                    path = path.substring(rootPath.length());
                }
                // a file may stand both in the generated list and in the added files
                if (!written.add(path)) {
                    continue;
                }
                // Jar entry names use '/' whatever the platform separator is; for example
                // classes\a\B.class becomes classes/a/B.class on Windows.
                JarEntry entry = new JarEntry(path.replace(File.separatorChar, '/'));
                // The entry keeps the file's modification time.
                entry.setTime(file.lastModified());
                out.putNextEntry(entry);
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    // Copies in 8 KB chunks through the shared buffer until read signals the end
                    // with -1.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            // The output is removed so that no half-written jar is left; try-with-resources has
            // already closed the stream by this point.
            output.delete();
            return e.getMessage();
        }
        return null;
    }
}
