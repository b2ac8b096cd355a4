/*
 * Renders Collapsible items in table cells with the look of a shared list. It takes colours, font
 * and orientation from DropIndicatorTable.backgroundList and chooses a border based on focus.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class ValueCellRenderer extends DefaultListCellRenderer
    implements TableCellRenderer
{
    public ValueCellRenderer() {
	// noFocusBorder is the static border inherited from DefaultListCellRenderer. It is set to a
	// one-pixel empty border only if nothing has set it yet.
	if (noFocusBorder == null)
	    noFocusBorder = new EmptyBorder(1, 1, 1, 1);
	setOpaque(true);
	setBorder(noFocusBorder);
    }
    
    /* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj, boolean selected, boolean hasFocus, int _r, int _c) {
	setComponentOrientation(DropIndicatorTable.backgroundList.getComponentOrientation());
	if (selected) {
	    setBackground(DropIndicatorTable.backgroundList.getSelectionBackground());
	    setForeground(DropIndicatorTable.backgroundList.getSelectionForeground());
	} else {
	    setBackground(DropIndicatorTable.backgroundList.getBackground());
	    setForeground(DropIndicatorTable.backgroundList.getForeground());
	}
	setIcon(null);
	Collapsible collapsible = (Collapsible) obj;
	// Columns map to labels one position lower, so column 1 shows label 0. Column 0 asks for label
	// −1. A null item, or a null label, shows empty text.
	String str = collapsible == null ? null : collapsible.labelAt(_c - 1);
	setText(str == null ? "" : str);
	boolean active = collapsible == null ? false : collapsible.isExpanded();
	// Cells appear disabled when the table is disabled or when the item is null or collapsed.
	setEnabled(table.isEnabled() && active);
	setFont(DropIndicatorTable.backgroundList.getFont());
	setBorder(hasFocus ? DropIndicatorTable.getDefaultBorder() : noFocusBorder);
	return this;
    }
}
