/*
 * Label that ignores its own text when painting and instead fills the clipped area with a colour
 * taken from the owner combo box's value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

class ColorLabel extends JLabel {
    final TriStateComboBox owner;

    ColorLabel(TriStateComboBox comboBox, String string) {
        super(string);
        this.owner = comboBox;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        // The mask keeps the low 24 RGB bits, so a value of 0xFF123456 paints the opaque colour
        // 0x123456.
        graphics.setColor(new Color(this.owner.value & 16777215));
        Rectangle clipBounds = graphics.getClipBounds();
        graphics.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
    }
}
