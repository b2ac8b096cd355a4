/*
 * Shows an integer RGB value as a filled square, with mouse clicks handled by
 * ColorPickClickListener. setValue2 stores the integer and builds the painted Color from it, and
 * getValue3 returns the integer. The border changes between bevel and line style with the editable
 * state. The swatch takes its size from a shared empty label, so it matches the height of a line
 * of text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class ColorSwatch extends JPanel implements ValueEditor {
  /**
   * Shared by all swatches and used only to measure label height; updateUI refreshes it so sizes
   * follow look-and-feel changes.
   */
  private static JComponent sizeProbe = new JLabel("");
  Color color;
  private int colorValue;

  public ColorSwatch() {
    updateBorder();
    addMouseListener(new ColorPickClickListener(this));
  }

  public void setEditable(boolean editable) {
    super.setEnabled(editable);
    updateBorder();
  }

  protected void updateBorder() {
    Border border;
    if (isEnabled()) {
      border = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    }
    else {
      border = BorderFactory.createLineBorder(getBackground().darker(), 2);
    }
    setBorder(BorderFactory.createCompoundBorder(BorderFactory
        .createEmptyBorder(2, 2, 2, 2), border));
  }

  /**
   * Throws ClassCastException unless value is an Integer; new Color(int) uses the low 24 bits as
   * RGB, so 0xFF0000 paints red.
   */
  public void setValue2(Object value) {
    colorValue = ((Integer) value).intValue();
    color = new Color(colorValue);
    repaint();
  }

  public Object getValue3() {
    return colorValue;
  }

  public Dimension getPreferredSize() {
    Dimension size = sizeProbe.getPreferredSize();
    // Makes the swatch square by setting its width to the label's height.
    size.width = size.height;
    return size;
  }

  public Dimension getMinimumSize() {
    Dimension size = sizeProbe.getMinimumSize();
    size.width = size.height;
    return size;
  }

  public void paintComponent(Graphics gr) {
    if (color == null) return;
    Rectangle bounds = getBounds();
    bounds.x = 0;
    bounds.y = 0;
    gr.setColor(getBackground());
    gr.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    Insets insets = getInsets();
    bounds.x = insets.left;
    bounds.y = insets.top;
    bounds.width -= insets.left + insets.right;
    bounds.height -= insets.top + insets.bottom;
    gr.setColor(color);
    gr.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public void updateUI() {
    sizeProbe.updateUI();
    super.updateUI();
  }
}
