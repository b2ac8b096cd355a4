/*
 * Checks the GridBagConstraints that GBLPanel derives from the integer flag words given to
 * addLabel and add, reading them back from the panel's GridBagLayout after finish. It also checks
 * how addButtonPanel handles a cancel label that matches a button or differs from them.
 */
package flgl.gui_util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The flag words of GBLPanel: one meaning per bit, as the 60 panels that use it read them. */
class GBLPanelTest {
    @Test
    void flagBitsMakeTheConstraints() {
        GBLPanel p = new GBLPanel();
        JLabel label = p.addLabel("l", 0x8601);
        JTextField field = (JTextField) p.add(new JTextField(), 0x0b | 0x800);
        p.finish();
        GridBagLayout gbl = (GridBagLayout) p.getLayout();
        GridBagConstraints c = gbl.getConstraints(label);
        assertEquals(GridBagConstraints.REMAINDER, c.gridwidth);
        assertEquals(GridBagConstraints.WEST, c.anchor);
        assertEquals(new Insets(0, 2, 0, 2), c.insets);
        c = gbl.getConstraints(field);
        assertEquals(GridBagConstraints.HORIZONTAL, c.fill);
        assertEquals(1.0, c.weightx);
        assertEquals(0.0, c.weighty);
        // The field's left inset adds INDENT_WIDTH to the 2-pixel inset the label gets, while its
        // anchor stays CENTER.
        assertEquals(2 + GBLPanel.INDENT_WIDTH, c.insets.left);
        assertEquals(GridBagConstraints.CENTER, c.anchor);
    }

    @Test
    void buttonPanelAddsTheCancelLabelOnce() {
        GBLPanel p = new GBLPanel();
        // When the button text equals the cancel label, a single button is made. "Run|Build" is
        // split into two buttons, and the differing label Cancel is added as a third.
        GBLPanel.ButtonPanel one = p.addButtonPanel("Close", "Close", 515, null);
        assertEquals(1, one.getComponentCount());
        GBLPanel.ButtonPanel two = p.addButtonPanel("Run|Build", "Cancel", 515, null);
        assertEquals(3, two.getComponentCount());
        assertEquals("Cancel", two.getButton("Cancel").getText());
        // Close belonged to the first panel only, so the second panel has no button by that name.
        assertNull(two.getButton("Close"));
    }
}
