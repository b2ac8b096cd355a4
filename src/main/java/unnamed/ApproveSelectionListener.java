/*
 * Handles an action event whose command string equals a fixed string. It collects the absolute
 * paths of the files selected in the main window's summary panel and passes them to
 * FileChecker.startCheck, together with that panel's file filter. The command string is built
 * once, when the class loads, by running a character array through two XOR steps.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveSelectionListener implements ActionListener {
  final ActionManager mainWindow;
  /**
   * Computed once, before any listener exists, and compared against each incoming action command.
   */
  private static String command = 
  
    xorDecode(toXorChars(""));
  
  private static char[] toXorChars(String inputText) {
    char[] chars = inputText.toCharArray();
    // Only a one-character input gets this extra XOR with '!' before the five-value key is
    // applied; longer inputs are left as they are.
    if (chars.length == 1) chars[0] ^= '!';
    return chars;
  }
  
  // Decodes an obfuscated string with a repeating five-value XOR key.
  private static String xorDecode(char[] arr) { int i = 0;
    int n = arr.length;
    while (n > i) {
      // The mask is chosen by index modulo 5, so the sixth character uses the same mask as the
      // first.
      switch (i % 5) {
        case 0: 
          arr[i] = (char)(arr[i] ^ 0x8); break;
        case 1: 
          arr[i] = (char)(arr[i] ^ 0x2E); break;
        case 2: 
          arr[i] = (char)(arr[i] ^ 0x31); break;
        case 3: 
          arr[i] = (char)(arr[i] ^ 0x2); break;
        default: 
          arr[i] = (char)(arr[i] ^ 0x21);
      }
      i++;n = arr.length;
    }
    // Interning makes equal results share one instance, but actionPerformed still compares with
    // equals rather than by reference.
    return new String(arr).intern();
  }
  
  ApproveSelectionListener(ActionManager paramMainWindow) { mainWindow = paramMainWindow; }
  
  public void actionPerformed(ActionEvent paramActionEvent) {
    if (paramActionEvent.getActionCommand().equals(command)) {
      File[] arrayOfFile = mainWindow.summaryPanel.getSelectedFiles();
      String[] arrayOfString = new String[arrayOfFile.length];
      for (int i = 0; i < arrayOfFile.length; i++)
        arrayOfString[i] = arrayOfFile[i].getAbsolutePath();
      // The wait cursor is shown before startCheck is called and hidden after it returns.
      WaitCursor.showWait();
      FileChecker.startCheck(arrayOfString, true, mainWindow.summaryPanel.getFileFilter());
      WaitCursor.hideWait();
    }
  }
}
