/*
 * A JTable over the given model that adds no behaviour of its own.
 */
package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** The table listing the entries of a zip archive. */
class ZipEntryTable extends JTable {
    ZipEntryTable(TableModel model) {
        super(model);
    }
}
