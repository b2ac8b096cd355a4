/*
 * Handles one chooser action command for a zip extraction dialog. It passes the selected file to
 * extractSelected, along with whether the chosen option equals the second constant, and hides the
 * chooser only when extraction returns true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveFileListener2
  implements ActionListener
{
  final ZipExtractDialog owner;
  private static String[] stringConstant;

  SaveFileListener2(ZipExtractDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Other commands are ignored; index 0 holds the command this listener handles.
    if (!event.getActionCommand().equals(stringConstant[0])) return;

    File selectedFile = this.owner.extractChooser.getSelectedFile();
    // With no selection, the chooser stays open.
    if (selectedFile == null) return;

    if (this.owner.extractSelected(selectedFile, this.owner.extractChooser.getSelectedOption().equals(stringConstant[1]))) {
      this.owner.extractChooser.setDialogVisible(false);
    }
  }

  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x65);
    }
    return chars;
  }

  // Removes the XOR mask from an encoded string constant.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5) {
      case 0: key = 88; break;
      case 1: key = 13; break;
      case 2: key = 32; break;
      case 3: key = 77; break;
      default: key = 101; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    return new String(chars).intern(); }

  static {
    // Both constants are built once, when the class loads, by toChars and then decode.
    stringConstant = new String[] { decode(toChars("")), decode(toChars("")) };
  }
}
