/*
 * Checks that getDropRow puts a point below the last of two rows at index 2, after the end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;

import org.junit.jupiter.api.Test;

class DropIndicatorTableTest {
    @Test
    void dropBelowTheLastRowLandsAtTheEnd() {
        DropIndicatorTable table = new DropIndicatorTable(1, null);
        CheckedRowTableModel model = (CheckedRowTableModel) table.getModel();
        model.addRow(new NamedItem("a", "a", "a", false));
        model.addRow(new NamedItem("b", "b", "b", false));
        table.setSize(200, 10 * table.getRowHeight());
        // The point is five rows down, below rows 0 and 1.
        assertEquals(2, table.getDropRow(new Point(50, 5 * table.getRowHeight())));
    }
}
