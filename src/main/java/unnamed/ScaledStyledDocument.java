/*
 * A styled document whose fonts follow the global scale in ActionManager. At scale 1 the base font
 * is returned unchanged; otherwise a copy sized by the factor is returned, so 12 points at 1.5
 * gives 18.
 */
package unnamed;

import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

public class ScaledStyledDocument extends DefaultStyledDocument {
  public Font getFont(AttributeSet attr) {
    Font f = super.getFont(attr);
    float s = ActionManager.getInstance().getScale();
    if (s == 1.0F) {
      return f;
    } else {
      return f.deriveFont((float)f.getSize() * s);
    }
  }
}
