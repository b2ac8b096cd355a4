/*
 * Handles the file chooser's action events. When the action command matches the static command
 * string, it collects the absolute paths of the footer panel's selected files. It then passes
 * them, with that panel's file filter and compare settings, to FileSimilarity.compareFiles while
 * the wait cursor is shown. Events with any other command are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserApproveListener implements ActionListener {
  final ActionManager owner;

  FileChooserApproveListener(ActionManager window) {
    super();
    this.owner = window;
  }

  public void actionPerformed(ActionEvent event) {
    if( event.getActionCommand().equals( command ) ) {
      // Each event reads the selection again; an empty selection passes a zero-length path array.
      File[] selectedFiles = this.owner.footerPanel.getSelectedFiles();
      String[] paths = new String[selectedFiles.length];
      for( int i = 0; i < selectedFiles.length; ++i ) {
        paths[i] = selectedFiles[i].getAbsolutePath();
      }
      WaitCursor.showWait();
      // Runs on the calling thread, so the wait cursor stays up until compareFiles returns.
      FileSimilarity.compareFiles( paths, this.owner.footerPanel.getFileFilter(), this.owner.footerPanel.getCompareSettings());
      WaitCursor.hideWait();
    }
  }

  /**
   * Computed once when the class loads, from the two helpers below.
   */
  private static String command = decodeString( decodeChars( "" ) );

  private static char[] decodeChars( String text ) {
    char[] chars = text.toCharArray();
    // Only a one-character input gets this extra XOR; inputs of any other length pass through
    // unchanged.
    if( chars.length == 1 ) {
      chars[0] ^= 0x41;
    }
    return chars;
  }

  private static String decodeString( char[] input ) {
    int length = input.length;
    // Works in place: the array passed in is the one changed and then copied into the new string.
    char[] chars = input;
    for( int i = 0; length > i; ++i ) {
      int key = 0;
      // The key repeats every five positions, so position 7 takes the case-2 key.
      switch( i % 5 ) {
        case 0:
          key = 30;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 26;
          break;
        case 3:
          key = 83;
          break;
        case 4:
        default:
          key = 65;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    return (new String(chars)).intern();
  }
}
