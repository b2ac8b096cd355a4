/*
 * Dispatches toolbar menu commands by matching the action command against the strings table and
 * acting on the shared ToolbarPanel. Branches are tried in order and the first match wins, so the
 * prefix test on strings[7] comes before every exact comparison.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener
  implements ActionListener
{
  final ToolbarPanel panel;
  private static String[] strings = {
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars("")), 
    decodeXor(xorToChars(""))};

  MenuActionListener(ToolbarPanel toolbarPanel)
  {
    panel = toolbarPanel;
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // The stop branch also requires controlsEnabled. When it is false, the command falls through
    // to the later equality tests. With autoRefresh set, the process stops at once; otherwise
    // confirmStop asks first. Focus then returns to the panel.
    if (cmd.startsWith(strings[7]) && panel.controlsEnabled) {
      if (panel.autoRefresh)
      {
        RunController.getInteractions().stopProcess();
      }
      else
      {
        RunController.getInteractions().confirmStop(ActionCategory.INTERACTIONS, panel);
      }
      panel.requestFocus();
    }
    else if (cmd.equals(strings[5])) {
      panel.applyStripOptions();
    }
    else if (cmd.equals(strings[1])) {
      panel.refresh();
    }
    else if (cmd.equals(strings[4])) {
      ActionManager.getInstance(); ActionManager.showHelp(strings[3], panel);
    }
    else if (cmd.equals(strings[6])) {
      // This branch and the next copy selection state each way, keeping the toggle button and
      // leftItem in step.
      panel.leftItem.setSelected(panel.toggleButton.isSelected());
    }
    else if (cmd.equals(strings[8])) {
      panel.toggleButton.setSelected(panel.leftItem.isSelected());
    }
    else if (cmd.equals(strings[2])) {
      panel.setCompact(panel.rightItem.isSelected());
    }
    else if (cmd.equals(strings[0]))
      panel.listener.actionPerformed(e);
  }

  /**
   * Pre-XORs only one-character strings, here with 0x51.
   */
  private static char[] xorToChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x51);
    }
    return chars;
  }

  /**
   * Same scheme as DragHandler's decoder, but with keys 94, 113, 70, 92, 81.
   */
  private static String decodeXor(char[] input) {
    char[] chars = input;
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 94; break;
        case 1: key = 113; break;
        case 2: key = 70; break;
        case 3: key = 92; break;
        default: key = 81; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
