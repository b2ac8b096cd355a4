/*
 * Table model in which each row is one Collapsible. Column 0 is an editable Boolean cell that
 * reads and sets the row's expanded state. Columns 1 to valueColumns all return the row object
 * itself, so their renderers share one value. Each add, remove, move or clear on the row list
 * fires the matching table event so that views stay in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CheckedRowTableModel extends AbstractTableModel {
    /**
     * Row objects in display order; every entry is cast to Collapsible when read.
     */
    private List rows;
    private int valueColumns;
    private String[] columnNames;

    /* column names are optional */
    public CheckedRowTableModel(int valueColumns, String[] columnNames) {
        this.rows = new ArrayList();
        this.valueColumns = valueColumns;
        // The names are cloned so later changes to the caller's array do not alter the headers.
        this.columnNames = columnNames == null ? null : columnNames.clone();
    }
    
    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // One leading checkbox column plus valueColumns value columns; for example, valueColumns=2
        // gives 3 columns.
        return valueColumns+1;
    }

    @Override
    public Class getColumnClass(int col) {
        return col == 0 ? Boolean.class : Collapsible.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 0;
    }
    
    public Object getRowValue(int row) { 
    	return getValueAt(row, 1);
    }

    @Override
    public Object getValueAt(int row, int col) {
        Collapsible c = (Collapsible)rows.get(row);
        return col == 0 ? (c.isExpanded() ? Boolean.TRUE : Boolean.FALSE) : c;
    }

    @Override
    public void setValueAt(Object val, int row, int col) {
        // Every value cell in the row returns the same Collapsible, so after the expanded state
        // changes, columns 1 to valueColumns are each reported as updated.
        if (col == 0) {
            ((Collapsible)rows.get(row)).setExpanded(((Boolean)val).booleanValue());
            for (int valueCol = 1; valueCol <= valueColumns; ++valueCol)
                fireTableCellUpdated(row, valueCol);
        }
        else {
            rows.set(row, (Collapsible)val);
        }
    }

    /* move a row to a new index */
    public void moveRow(int rowIndex, int newIndex) {
        Object oldValue = rows.remove(rowIndex);
        // Removing the row shifts later rows up by one, so a later target is decremented; for
        // example, [A,B,C,D] with moveRow(0,3) removes A, inserts at 2, and gives [B,C,A,D].
        int tgtidx = newIndex > rowIndex ? newIndex-1 : newIndex;
        rows.add(tgtidx, oldValue);
        fireTableDataChanged();
    }
    
    public void addRow(Collapsible item) {
        int r = rows.size();
        rows.add(item);
        fireTableRowsInserted(r, r);
    }
    
    public void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }
    
    public void removeItem(Object item) {
        // indexOf compares with equals; only the first match is removed, and an absent item is
        // ignored.
        int idx = rows.indexOf(item);
        if (idx >= 0) 
          removeRow(idx);
    }
    
    public void clearRows() {
        rows.clear();
        fireTableDataChanged();
    }
    
    /**
     * toArray returns a new array, so changing it does not change the model.
     */
    public Object[] getRows() {
        return rows.toArray();
    }
    
    @Override
    public String getColumnName(int col) {
        // When names were given, the array needs an entry for every column index asked for;
        // otherwise each header is empty.
        return columnNames == null ? "" : columnNames[col];
    }
}
