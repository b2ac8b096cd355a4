/*
 * Tree that shows nodes wrapping a RelativeFile as the file's name, the infix string, then its
 * parent path; every other value keeps the text ToolTipTree gives. infix is built once at class
 * load by the keyed XOR routines.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class NodeTextRenderer extends ToolTipTree
{
  private static String infix = decodeKeyed(toCharArrayKeyed(""));

  NodeTextRenderer(ActionManager mainWindow, TreeNode model)
  {
    super(model);
    this.mainWindow = mainWindow;
  }
  final ActionManager mainWindow;

  @Override
  public String convertValueToText(Object val, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    // Only DefaultMutableTreeNode values are unwrapped; a node whose user object is not a
    // RelativeFile falls through to the default text.
    if (val instanceof DefaultMutableTreeNode)
    {
      Object obj = ((DefaultMutableTreeNode) val).getUserObject();

      if (obj instanceof RelativeFile)
      {
        RelativeFile pf = (RelativeFile) obj;

          String strA = pf.getNameOrEmpty();
        String e = pf.getParentPath();

          return strA + infix + e;
      }
    }
    return super.convertValueToText(val, selected, expanded, leaf, row, hasFocus);
  }

  /**
   * A single-character input is XORed with 27 before decoding.
   */
  private static char[] toCharArrayKeyed(String line)
  {
      char[]  cs = line.toCharArray();
      if(cs.length == 1)
          cs[0] ^= (char)27;
      return  cs;
  }

  /**
   * XORs each character with a key chosen by its index mod 5, using 27 for i mod 5 == 4 through
   * the default label, and interns the result.
   */
  private static String decodeKeyed(char[] cs)
  {
      int     len = cs.length;
      for(int i = 0; len > i; i++)
          switch(i % 5)
          {
          case 0: // '\0'
              cs[i] ^= (char)2;
              break;
  
          case 1: // '\001'
              cs[i] ^= (char)3;
              break;
  
          default:
              cs[i] ^= (char)27;
              break;
  
          case 2: // '\002'
              cs[i] ^= (char)43;
              break;
  
          case 3: // '\003'
              cs[i] ^= (char)106;
              break;
          }
  
      return (new String(cs)).intern();
  }
}
