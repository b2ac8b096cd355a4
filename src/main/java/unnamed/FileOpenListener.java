/*
 * Handles commands from frame.recentMenuB. When the event's command matches the stored target
 * command, it takes the chosen file and checks access through FileWarningDialog. It then maps the
 * chosen format option to a code, exports the editor's text with that line ending and writes it.
 * Only after a successful write is the component dismissed, the frame switched to the file through
 * saveToFile and ActionManager told the file changed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenListener implements ActionListener {
   final DocumentFrame frame;
   private static String targetCommand = decodeString(decodeChars(""));

   FileOpenListener(DocumentFrame owner) {
    frame = owner;
   }

   public void actionPerformed(ActionEvent event) {
    // Other commands from the same source are ignored.
    if (!event.getActionCommand().equals(targetCommand)) return;
    File file = frame.recentMenuB.getSelectedFile();
    if (file == null) return;
    if (!FileWarningDialog.checkFileAccess(frame.recentMenuB, file)) return;
    String name = frame.recentMenuB.getSelectedOption();
    // formatNames and formatCodes are parallel arrays scanned from index 1: a name equal to
    // formatNames[2] yields formatCodes[2], and no match leaves code 0.
    int formatCode = 0;
    for (int i = 1; i < DocumentFrame.formatNames.length; ++i) {
     if (name.equals(DocumentFrame.formatNames[i])) {
      formatCode = DocumentFrame.formatCodes[i];
      break;
     }
    }
    ByteKey saved = frame.editor.exportAllWithLineEnding(formatCode);
    // If the write fails, nothing else changes and the component stays open.
    if (frame.writeFile(file.getAbsolutePath(), saved.bytes, saved.length, true, false, null)) {
     frame.recentMenuB.dismiss(false);
     frame.saveToFile(false, file, file.getAbsolutePath());
     ActionManager.fileModified(file);
    }
   }

   private static char[] decodeChars(String s) {
  char[] chars = s.toCharArray();
  if (chars.length == 1) {
   chars[0] ^= 38;
  }

  return chars;
 }

 private static String decodeString(char[] cs) {
  int iLen = cs.length;
  char[] chars = cs;
  int i = 0;
  while (iLen > i) {
   char c = (char)chars[i];
   int key;
   switch (i % 5)
 {
      case 0:
    key = 29;
    break;
      case 1:
    key = 61;
    break;
      case 2:
    key = 62;
    break;
      case 3:
    key = 50;
    break;
      default:
    key = 38;
    break;
 }
  chars[i] = (char)(c ^ key);
  i++;
 }

  return new String(chars).intern();
 }
}
