/*
 * Handles one action command from a project file chooser opened from a recent-file dialog. It
 * resolves the chosen file, opens it through the action manager, hides the chooser and refreshes
 * the dialog's list. It then selects the project file registered for that file. If the dialog's
 * current file belongs to that project file, it sets the dialog's check flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserListener2
  implements ActionListener
{
  final ProjectFileChooser chooser;
  final RecentFileDialog owner;
  private static String stringConstant;

  FileChooserListener2(RecentFileDialog owner, ProjectFileChooser chooser)
  {
    this.owner = owner;this.chooser = chooser;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Other action commands are ignored.
    if (!event.getActionCommand().equals(stringConstant)) return;

    File file = ShortcutResolver.resolveFile(this.chooser.getSelectedFile());
    // A file that fails to resolve leaves the chooser open.
    if (file == null) {
      return;
    }

    // If opening fails, the chooser stays visible and nothing else changes.
    if (!ActionManager.getInstance().openFile(file, this.chooser.getDialog(), true, true, true)) {
      return;
    }

    this.chooser.setDialogVisible(false);
    RecentFileDialog.refreshList(this.owner);
    // Looked up after the open call and the list refresh; with no entry, nothing is selected and
    // the check flag is left alone.
    ProjectFile projectFile = (ProjectFile)ProjectFile.documentsByFile.get(file);
    if (projectFile != null) {
      RecentFileDialog.getFileList(this.owner).setSelectedValue(projectFile, true);
    }

    if ((RecentFileDialog.currentFile(this.owner) != null) && (projectFile != null) && (projectFile.contains(RecentFileDialog.currentFile(this.owner))))
    {
      RecentFileDialog.setChecked(this.owner, true);
    }
  }

  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x67);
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
      case 0: key = 94; break;
      case 1: key = 38; break;
      case 2: key = 93; break;
      case 3: key = 123; break;
      default: key = 103; break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }

    return new String(chars).intern(); }

  static {
    stringConstant = decode(toChars(""));
  }
}
