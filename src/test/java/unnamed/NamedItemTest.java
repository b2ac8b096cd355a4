package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The check box column of a row table shows and sets the item's expanded state, not its enabled flag. */
class NamedItemTest {
    @Test
    void theCheckBoxColumnReadsAndWritesTheExpandedState() {
        CheckedRowTableModel model = new CheckedRowTableModel(1, null);
        NamedItem item = new NamedItem("p.A", "A", "A", false);
        model.addRow(item);
        assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
        model.setValueAt(Boolean.TRUE, 0, 0);
        assertTrue(item.expanded);
        assertTrue(item.enabled);
    }
}
