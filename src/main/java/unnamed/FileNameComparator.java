package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Used to compare files by the last component of their names.
 * Files with equal names are ordered by File.compareTo.
 */
public class FileNameComparator implements Comparator, Serializable {

    public int compareFiles(File f1, File f2) {
        int cmp = f1.getName().compareTo(f2.getName());
        if (cmp != 0) return cmp;
        return f1.compareTo(f2);
    }

    public int compare(Object f1, Object f2) {
        return compareFiles((File)f1, (File)f2);
    }
}
