/*
 * A toggle button whose tooltip follows its state: getToolTipText returns tipStrings[1] when
 * selected and tipStrings[0] otherwise, both fixed when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class TipAwareItem extends IconToggleButton2 {
  final ActionManager owner;
  private static String[] tipStrings = {
      fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) 
    };

  TipAwareItem(ActionManager owner, SizedIcon selected, SizedIcon unselected,
      Component viewComp) {
    super(selected, unselected, viewComp);
    this.owner = owner;
  }

  public String getToolTipText(MouseEvent event) {
    if (isSelected()) return tipStrings[1];
    else return tipStrings[0];
  }
  
  /**
   * A one-character string is XORed with 39, and other lengths pass through; fromXorChars then
   * XORs each char by its index modulo 5 and interns the result.
   */
  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = (char)(cs[0] ^ 39);
    }
    return cs;
  }
  
  private static String fromXorChars(char[] cs) {
    for (int i = 0, l = cs.length; i < l; ++i) {
      cs[i] = (char)(cs[i] ^ (i % 5 == 0 ? 67 : (i % 5 == 1 ? 69 : (i % 5 == 2 ? 88 : (i % 5 == 3 ? 105 : 39)))));
    }
    return new String(cs).intern();
  }
}
