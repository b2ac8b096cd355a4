package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.table.AbstractTableModel;

/**
 * This is the table model that holds info about each ZipEntry.
 */
class ZipEntryTableModel extends AbstractTableModel {
    /** The zip file being viewed. */
    private ZipFile zipFile;

    /** The entries in the zip file in their original order. */
    private ZipEntry[] entries;

    /** The entries sorted according to the current sorting order. */
    private ZipEntry[] sortedEntries;

    /** The comparator used to do the sorting. */
    private Comparator comparator;
    final ZipExtractDialog dialog;

    private static String[] columnNames = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    /**
     * Creates an empty <code>ZipEntryTableModel</code>.
     */
    public ZipEntryTableModel(ZipExtractDialog dialog, Comparator comparator) {
        this.dialog = dialog;
        this.comparator = comparator;
    }

    /**
     * Sets the current zip file being viewed.
     *
     * @param  zipFile The zip file.
     */
    public void setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
        if (this.zipFile == null) {
            this.sortedEntries = null;
            this.entries = null;
            fireTableDataChanged();
            return;
        }

        int size = this.zipFile.size();
        this.sortedEntries = new ZipEntry[size];
        this.entries = new ZipEntry[size];
        Enumeration en = this.zipFile.entries();
        for (int idx = 0; en.hasMoreElements(); ++idx) {
            this.sortedEntries[idx] = (ZipEntry)en.nextElement();
            this.entries[idx] = this.sortedEntries[idx];
        }

        sortEntries();
        fireTableDataChanged();
    }

    /**
     * Sorts the entries based on the sorting options.
     */
    public void sortEntries() {
        if (this.sortedEntries == null) return;
        if (this.dialog.sortMode == SortMode.SORT_ORIGINAL) {
            for (int idx = 0; idx < this.entries.length; ++idx) {
                this.sortedEntries[idx] = this.entries[idx];
            }
            return;
        }
        Arrays.sort(this.sortedEntries, this.comparator);
    }


    /**
     * Returns the number of rows in the model.
     *
     * @return  The number of rows in the model.
     */
    public int getRowCount() {
        return (this.sortedEntries != null ? this.sortedEntries.length : 0);
    }

    /**
     * Returns the number of columns in the model.
     *
     * @return  The number of columns in the model.
     */
    public int getColumnCount() {
        return 4;
    }

    /**
     * Returns the name of the column.
     *
     * @param  column The column index.
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0: return columnNames[1];
            case 1: return columnNames[0];
            case 2: return columnNames[3];
            case 3: return columnNames[2];
        }
        return null;
    }

    /**
     * Returns the value for a particular cell in the model.
     *
     * @param  row    The row.
     * @param  column The column.
     *
     * @return The value.
     */
    public Object getValueAt(int row, int column) {
        ZipEntry entry = this.sortedEntries[row];

        switch (column) {
            case 0:
                return (new File(entry.getName())).getName();

            case 1: {
                String name = (new File(entry.getName())).getParent();
                if (name != null && !name.endsWith(File.separator)) {
                    name += File.separator;
                }
                return name;
            }

            case 2:
                return ZipExtractDialog.numberFormat.format(entry.getSize());

            case 3:
                ZipExtractDialog.startTime.setTime(entry.getTime());
                return ZipExtractDialog.dateFormat.format(ZipExtractDialog.startTime);
        }

        return null;
    }

    /**
     * Returns the current set of sorted entries.
     */
    public ZipEntry[] getSortedEntries() {
        return this.sortedEntries;
    }


    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if( chars.length == 1 ) {
            chars[ 0 ] ^= ( char )( 0x30 );
        }
        return ( chars );
    }

    private static String decodeString( char[] chars )
    {
        char[] result = chars;
        for( int i = 0, len = result.length ; i < len ; i++ )
        {
            result[ i ] ^= ( i % 5 == 0 ? 12 :
                    i % 5 == 1 ? 7 :
                            i % 5 == 2 ? 50 :
                                    i % 5 == 3 ? 54 :
                                            48 );
        }
        return ( new String( result ).intern() );
    }

}
