/*
 * Paints a solid frame of fixed thickness in a color that can be swapped while running, and
 * reports that same thickness as the inset on all four sides, so the component's content never
 * covers the frame. A null color hides the frame but keeps the room it takes.
 */
package flgl.gui_util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/** A plain border of a given thickness whose color can be changed, e.g. to show the focus. */
public class ChangeBorder extends AbstractBorder {
    private final int thickness;
    /**
     * Starts black; setColor only changes what the next paint draws and does not repaint by
     * itself.
     */
    private Color color = Color.black;

    public ChangeBorder(int thickness) {
        this.thickness = thickness;
    }

    public int getThickness() {
        return thickness;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (color == null)
            return;
        Color old = g.getColor();
        g.setColor(color);
        // Draws the top, bottom, left and right bands in that order, so each corner is painted
        // twice with the same color.
        g.fillRect(x, y, width, thickness);
        g.fillRect(x, y + height - thickness, width, thickness);
        g.fillRect(x, y, thickness, height);
        g.fillRect(x + width - thickness, y, thickness, height);
        g.setColor(old);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // Fills the passed object instead of allocating a new one, as the Border contract allows
        // for repeated layout calls.
        insets.top = insets.left = insets.bottom = insets.right = thickness;
        return insets;
    }
}
