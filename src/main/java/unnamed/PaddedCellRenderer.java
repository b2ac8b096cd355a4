/*
 * Table cell renderer that pads each cell on the left and right in proportion to the font height,
 * right-aligns the third column and left-aligns all others.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

class PaddedCellRenderer extends DefaultTableCellRenderer {
    private Border border;

    private PaddedCellRenderer() {
        this.updateBorder();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object object, boolean selected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, object, selected, hasFocus, row, column);
        this.setBorder(this.border);
        // Column index 2 gets alignment 4, which is SwingConstants.RIGHT; every other column gets
        // 2, which is LEFT.
        this.setHorizontalAlignment(column == 2 ? 4 : 2);
        return this;
    }

    public void updateUI() {
        super.updateUI();
        // The padding is recomputed after a look-and-feel change, because the font and its metrics
        // may have changed.
        this.updateBorder();
    }

    private void updateBorder() {
        // Padding is a third of the font height plus 2, rounded down; for example, height 16 gives
        // (16+2)/3 = 6 pixels on each side.
        int lineHeight = (this.getFontMetrics(this.getFont()).getHeight() + 2) / 3;
        this.border = BorderFactory.createEmptyBorder(0, lineHeight, 0, lineHeight);
    }

    /**
     * The argument is ignored.
     */
    PaddedCellRenderer(CommandActionListener3 x0) {
        this();
    }
}
