/*
 * Square button with a raised bevel whose side follows another component's preferred height; it
 * stretches its icon to fill the area inside the border.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

public class IconButton extends JButton {
    private FileIcon2 icon;
    private Component sizeSource;

    public IconButton(FileIcon2 icon, Component comp, String actionCommand, String tooltip) {
        super(icon);
        this.icon = icon;
        this.sizeSource = comp;
        this.setBorder(null);
        this.setActionCommand(actionCommand);
        this.setToolTipText(tooltip);
    }

    /**
     * Sets the width to the source's preferred height, so a 120x24 source yields 24x24; minimum
     * and maximum report the same size.
     */
    public Dimension getPreferredSize() {
        Dimension result = sizeSource.getPreferredSize();
        result.width = result.height;
        return result;
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Insets getMargin() {
        return new Insets(1, 1, 1, 1);
    }

    /**
     * Whatever border is passed, including the constructor's null, a raised bevel border is set
     * instead.
     */
    public void setBorder(Border border) {
        super.setBorder(BorderFactory.createBevelBorder(0));
    }

    public boolean isOpaque() {
        return false;
    }

    public void update(Graphics g) {
        paint(g);
    }

    /**
     * No background is painted here; a 24x24 button with 2-pixel insets draws a 20x20 icon at
     * (2,2).
     */
    public void paintComponent(Graphics g) {
        Insets ins = this.getInsets();
        icon.setSize(getWidth() - ins.left - ins.right, getHeight() - ins.top - ins.bottom);
        icon.paintIcon(this, g, ins.left, ins.top);
    }

}
