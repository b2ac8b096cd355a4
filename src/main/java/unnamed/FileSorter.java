/*
 * Orders FileItem2 entries by their files according to a mode: 0 by path, 3 by modification time,
 * 1 by cached index entries, and any other value by file extension. Mode 1 falls back to the
 * extension comparison when its lists do not decide. Every mode ends with path order on a tie.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileSorter
    implements Comparator, Serializable
{

    public FileSorter()
    {
        mode = 0;
    }

    /**
     * Any int is accepted; values other than 0, 1 and 3 select the extension ordering.
     */
    public void setMode(int j)
    {
        mode = j;
    }

    public int compareFiles(FileItem2 fileItem, FileItem2 fileItem1)
    {
        File file = fileItem.getFile();
        File file1 = fileItem1.getFile();
        if(mode == 0)
            return file.compareTo(file1);
        if(mode == 3)
        {
            // File.lastModified returns 0 for a missing file, so such files sort first in this
            // mode.
            long l = file.lastModified();
            long l1 = file1.lastModified();
            if(l < l1)
                return -1;
            if(l > l1)
                return 1;
            else
                return file.compareTo(file1);
        }
        if(mode == 1)
        {
            // The cached lists for each file's parent path and display name decide the order. A
            // file without a list goes after one with a list, a shorter list comes before a longer
            // one, and two single-entry lists are ordered by their Integer values. Equal sizes
            // above one fall through to the extension rule.
            java.util.List list = FileIndexCache.listCached(FileUtils.getParentPath(file), FileBrowserPanel.getDisplayName(file));
            java.util.List list1 = FileIndexCache.listCached(FileUtils.getParentPath(file1), FileBrowserPanel.getDisplayName(file1));
            if(list == null && list1 != null)
                return 1;
            if(list1 == null && list != null)
                return -1;
            if(list != null && list1 != null)
            {
                int i = list.size();
                int k = list1.size();
                if(i < k)
                    return -1;
                if(i > k)
                    return 1;
                if(i == 1 && k == 1)
                {
                    int l1 = ((Integer)list.get(0)).intValue();
                    int i2 = ((Integer)list1.get(0)).intValue();
                    if(l1 < i2)
                        return -1;
                    if(l1 > i2)
                        return 1;
                }
            }
        }
        String s = FileBrowserPanel.getDisplayName(file);
        String s1 = FileBrowserPanel.getDisplayName(file1);
        int i1 = s.lastIndexOf('.');
        int j1 = s1.lastIndexOf('.');
        // Names without a dot come before names with one, so "README" sorts ahead of "x.c".
        if(i1 == -1)
        {
            if(j1 == -1)
                return file.compareTo(file1);
            else
                return -1;
        }
        if(j1 == -1)
            return 1;
        // Extensions are compared with their dot and case-sensitively, so "b.java" (".java") comes
        // before "a.txt" (".txt").
        int k1 = s.substring(i1).compareTo(s1.substring(j1));
        if(k1 != 0)
            return k1;
        else
            return file.compareTo(file1);
    }

    public int compare(Object obj, Object obj1)
    {
        return compareFiles((FileItem2)obj, (FileItem2)obj1);
    }

    private int mode;
}
