package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple color swatch panel
 */
public class ColorSwatch2 extends JPanel {
  private static JComponent sampleLabel = new JLabel("");
  private Color color;
  private int fillMode;

  /**
   * constructs a color swatch
   */
  public ColorSwatch2(Color color) {
    super(false);
    this.color = color;
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(Color.black)));
  }

  public void setFillMode(int fillMode) {
    this.fillMode = fillMode;
  }

  /**
   * @return the standard component size
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension preferred = sampleLabel.getPreferredSize();
    preferred.width = preferred.height;
    return preferred;
  }

  /**
   * @return the standard minimum size
   */
  @Override
  public Dimension getMinimumSize() {
    Dimension minimal = sampleLabel.getMinimumSize();
    minimal.width = minimal.height;
    return minimal;
  }

  /**
   * Paints the background and the fill.
   */
  @Override
  public void paintComponent(Graphics g) {
    if (color == null) return;
    Rectangle rectangle = getBounds();
    rectangle.x = 0;
    rectangle.y = 0;
    g.setColor(getBackground());
    g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

    // Remove the border from the rectangle bounds;
    Insets ins = getInsets();
    rectangle.x = ins.left;
    rectangle.y = ins.top;
    rectangle.width -= ins.left + ins.right;
    rectangle.height -= ins.top + ins.bottom;

    // Fill the rectangle.
    Graphics2D graphics2D = (Graphics2D) g;
    graphics2D.setPaint(ColorGradients.createShadowPaint(
        color, rectangle.x, rectangle.y, rectangle.width, rectangle.height,
        fillMode));
    g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
  }

  /**
   * Updates the L&F;
   * called when the L&F is changed.
   */
  @Override
  public void updateUI()
  {
    sampleLabel.updateUI();
    super.updateUI();
  }
}
