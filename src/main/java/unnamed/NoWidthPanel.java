/*
 * Lays out the wrapped component in a BorderLayout, under a constraint string built at class load
 * by the keyed XOR routines below. getPreferredSize keeps the height the layout computes and
 * forces only the width to 0.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

// A panel that wraps a component and reports a preferred width of zero.

public class NoWidthPanel extends JPanel
{
  public NoWidthPanel(JComponent c)
  {
    setLayout(new BorderLayout());

    add(c, layoutConstraint);
  }
  @Override
  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();

    dim.width = 0;

    return dim;
  }
  private static String layoutConstraint = decodeKeyed(toCharArrayKeyed(""));

  private static char[] toCharArrayKeyed(String line)
  {
      char[]  cs = line.toCharArray();
      if(cs.length == 1)
          cs[0] ^= (char)48;
      return  cs;
  }

  /**
   * XORs character i with 123, 46, 14 or 110 for i mod 5 from 0 to 3. For i mod 5 == 4 it uses 48
   * through the default label, which Java applies to any value no case lists, wherever the label
   * sits.
   */
  private static String decodeKeyed(char[] cs)
  {
      int     len = cs.length;
      for(int i = 0; len > i; i++)
          switch(i % 5)
          {
          case 0: // '\0'
              cs[i] ^= (char)123;
              break;
  
          case 1: // '\001'
              cs[i] ^= (char)46;
              break;
  
          default:
              cs[i] ^= (char)48;
              break;
  
          case 2: // '\002'
              cs[i] ^= (char)14;
              break;
  
          case 3: // '\003'
              cs[i] ^= (char)110;
              break;
          }
  
      return (new String(cs)).intern();
  }
}
