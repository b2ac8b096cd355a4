package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
* An extension of JTable that returns a 0-height preferred and minimum size
* and takes its row height from the view's table.
*/
class HeaderlessTable extends JTable {
    final StringTableView view;

    HeaderlessTable(final StringTableView view, final TableModel model) {
        super(model);
        this.view = view;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();
        preferredSize.height = 0;
        return preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension minimumSize = super.getMinimumSize();
        minimumSize.height = 0;
        return minimumSize;
    }

    @Override
    public int getRowHeight() {
        return view.table.getRowHeight();
    }

    @Override
    public int getRowHeight(final int row) {
        return getRowHeight();
    }
}
