/*
 * Provides a read-only table that claims no size of its own and takes its row height from a label,
 * so the height follows that label's font and look and feel. The label is made lazily on the first
 * row-height query and refreshed whenever the table's UI is updated. Every row gets the same
 * height.
 */
package solsavo.viewer.text;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
* A non-editable {@code JTable} with zero preferred and minimum size whose row
* height is measured from the preferred height of a label.
*/
class RowHeightMeasuringTable extends JTable {

    /**
     * Stays null until the first getRowHeight call, which is why updateUI checks it before use.
     */
    private JLabel rowHeightLabel;
    final StringTableView view;

    RowHeightMeasuringTable(final StringTableView view,
		final TableModel model) {
        super(model);
        this.view = view;
    }

    @Override
    public Dimension getPreferredSize() {
        // A new zero dimension on each call lets the enclosing layout shrink the table freely and
        // gives callers no shared instance to alter.
        return new Dimension(0, 0);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell refuses editing, whatever the model says.
        return false;
    }

    @Override
    public int getRowHeight() {
        // Created once, on first use, with the class's placeholder text as its content.
        if (rowHeightLabel == null) {
            rowHeightLabel = new JLabel(placeholderText);
        }

        // Make sure we return at least 1
        return Math.max(1, rowHeightLabel.getPreferredSize().height);
    }

    /**
     * Per-row queries return the same uniform height as the table-wide one.
     */
    @Override
    public int getRowHeight(final int row) {
        return getRowHeight();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Keeps the measuring label's look and feel in step with the table so the measured height
        // tracks UI changes.
        if (rowHeightLabel != null) {
            rowHeightLabel.updateUI();
        }
    }

    /**
     * Alters only a single-character input, by XOR with a fixed constant; other input comes back
     * as is.
     */
    private static char[] stringToXorChars(String text) {
        char[] charData = text.toCharArray();
        int xorConst = 51;

        if (charData.length == 1) {
            charData[0] = (char)(charData[0] ^ xorConst);
        }

        return charData;
    }

    /**
     * XORs each character in place with a key cycling every five positions and interns the result.
     */
    private static String xorDecode(char[] text) {
        char[] charData = text;

        for (int i = 0, loop = charData.length; i < loop; i++) {
            charData[i] = (char)(charData[i] ^
                (i % 5 == 0 ? 45 :
                (i % 5 == 1 ? 116 :
                (i % 5 == 2 ? 35 :
                (i % 5 == 3 ? 27 : 51)))));
        }

        return new String(charData).intern();
    }

    /**
     * Built at class load, before any row height can be measured.
     */
    private static String placeholderText = xorDecode(stringToXorChars(""));
}
