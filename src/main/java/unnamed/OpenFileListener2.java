/*
 * Action listener for a ValueEditDialog that reacts only to the command equal to handledCommand.
 * It reads the selected file from the dialog's open chooser and hands it to
 * ValueEditDialog.openSelected, and does nothing when no file is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class OpenFileListener2 implements ActionListener {
  final ValueEditDialog owner;

  /**
   * Decoded once at class load with the two helpers below.
   */
  private static String handledCommand = xorDecode(toXorChars(""));

  OpenFileListener2(ValueEditDialog owner) {
    super();
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();

    if (cmd.equals(handledCommand)) {
      File file = ValueEditDialog.getOpenChooser(owner).getSelectedFile();
      if (file != null)
        ValueEditDialog.openSelected(owner, file);
    }
  }
  private static char[] toXorChars(String value)
  {
    char[] c = value.toCharArray();

    if( c.length == 1)
      c[0] ^= 0x5f;

    return c;
  }


  private static String xorDecode(char[] c)
  {
    int l = c.length;

    for( int i=0, m=l; i<m;i++)
      c[i] ^= (i % 5==0)  ? 's'
             :(i % 5==1)  ? 'r'
             :(i % 5==2)  ? '{'
             :(i % 5==3) ? '^'
             : '_';

    return new String(c).intern();
  }
}
