/*
 * Handles the file chooser inside a RunConfigDialog. When the event carries the expected command
 * and a file is selected, the file's absolute path goes into the dialog's target box, the dialog's
 * lists are refreshed and the chooser is hidden. Any other command, or a null selection, changes
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooseListener implements ActionListener {

  final RunConfigDialog dialog;

  FileChooseListener(final RunConfigDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals(command)) {
      File file = RunConfigDialog.getFileChooser(this.dialog).getSelectedFile();
      if (file != null) {
        RunConfigDialog.getTargetBox(this.dialog).setPath(file.getAbsolutePath());
        // The lists are refreshed after the path is set so that they reflect the new target.
        RunConfigDialog.refreshLists(this.dialog);
        RunConfigDialog.getFileChooser(this.dialog).setDialogVisible(false);
      }
    }
  }
  private static String command = decodeString(charsOf(""));

  private static char[] charsOf(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }

  /**
   * Uses the same positional five-key XOR as the other classes, with this class's own keys.
   */
  private static String decodeString(char[] chars) {
    char[] buf = chars;
    int len = buf.length;

    // XOR keys applied in turn by position
    final int KEY0 = 37;
    final int KEY1 = 40;
    final int KEY2 = 22;
    final int KEY3 = 81;
    final int KEY4 = 28;

    for (int i = 0; i < len; ++i) {
      char c = buf[i];
      switch (i % 5) {
        case 0: c ^= KEY0; break;
        case 1: c ^= KEY1; break;
        case 2: c ^= KEY2; break;
        case 3: c ^= KEY3; break;
        case 4: c ^= KEY4; break;
      }
      buf[i] = c;
    }
    return new String(buf).intern();
  }
}
