/*
 * Text field whose foreground is derived by ColorGradients.blendColors from its normal foreground
 * and background plus two given colors. The result is computed lazily and cached until updateUI.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JTextField;

public class BlendedTextField extends JTextField
{
  public BlendedTextField(String s, Color c1, Color c2)
  {
    super(s);

    startColor  = c1;
    endColor  = c2;
  }
  @Override
  public void updateUI()
  {
    super.updateUI();
    // updateUI also runs from the JTextField constructor, before startColor and endColor are set,
    // so nothing is cached at that point; clearing the cache here forces a recompute after
    // look-and-feel changes.
    blendedColor = null;
  }
  @Override
  public Color getForeground()
  {
    if (blendedColor == null)
    {
      Color fg = super.getForeground();
      Color bg = getBackground();

      if (fg == null || bg == null || startColor == null || endColor == null)
        return fg;

      blendedColor = ColorGradients.blendColors(fg, bg, startColor, endColor);
    }
    return blendedColor;
  }
  private Color startColor;

  private Color endColor;

  private Color blendedColor;
}
