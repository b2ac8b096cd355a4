/*
 * Copies the files picked in the project's import chooser into a folder beside the project file
 * and registers them with the project. After checking that the folder exists and is a directory,
 * it computes every target path first and counts those already present, so one overwrite question
 * covers them all. A second pass deletes and copies as allowed, asking whether to go on after a
 * failure, and calls putFile for each file it handles. Finally it reports how many files were
 * added and refreshes the project node only if some putFile call returned true.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listener that copies the files selected in the chooser into a folder beside
 * the project file, placing each under the folder for its dotted name and
 * asking before overwriting.
 */
class FileTransferListener implements ActionListener {

  /**
   * File associated with this listener.
   */
  final ProjectFile projectFile;

  /**
   * Creates an action listener.
   * @param mediaId File.
   */
  FileTransferListener(final ProjectFile mediaId) {
      super();
    this.projectFile = mediaId;
  }

  /**
   * Action.
   */
  public void actionPerformed(ActionEvent event) {
    // Events with any other action command are ignored.
    if (!event.getActionCommand().equals(strings[15])) {
      return;
    }
    // The folder is resolved against the project file's parent directory, not against the working
    // directory.
    File targetDir = new File(this.projectFile.file.getParentFile(), strings[3]);
    if (!targetDir.exists()) {
      MessageDialog.showError(
          this.projectFile.importChooser,
          strings[7] + targetDir.getAbsolutePath() + strings[18]);
    } else {
      if (!targetDir.isDirectory()) {
        MessageDialog.showError(
            this.projectFile.importChooser,
            strings[7] + targetDir.getAbsolutePath() + strings[17]);
      } else {
        // targetFiles runs parallel to selectedFiles: entry i is the destination of selection i.
        File[] selectedFiles = this.projectFile.importChooser.getSelectedFiles();
        File[] targetFiles = new File[selectedFiles.length];
        int existingCount = 0;
        for (int i = 0; i < selectedFiles.length; ++i) {
          String name = selectedFiles[i].getName();
          // A non-empty text read from the file becomes nested folders; for example a.b.c for
          // Foo.java gives targetDir/a/b/c/Foo.java, while an empty text puts the file directly in
          // targetDir.
          String packageName = ClassPathUtil.readText(selectedFiles[i].getAbsolutePath());
          if (!"".equals(packageName)) {
            targetFiles[i] = new File(
                targetDir,
                packageName.replace('.', File.separatorChar) + File.separatorChar + name);
          } else {
            targetFiles[i] = new File(targetDir, name);
          }
          // Existing targets are counted before any copying so the overwrite question is asked at
          // most once.
          if (targetFiles[i].exists()) {
            ++existingCount;
          }
        }
        boolean overwrite = false;
        if (existingCount > 0) {
          overwrite = MessageDialog.confirmWithOptions(
              this.projectFile.importChooser,
              strings[1],
              strings[6],
              strings[8],
              strings[16],
              false);
        }
        boolean changed = false;
        // The option is read once and passed unchanged to every putFile call.
        boolean modeMatches = this.projectFile.importChooser.getSelectedOption().equals(strings[10]);
        File firstFile = null;
        int addedCount = 0;
        for (int i = 0; i < selectedFiles.length; ++i) {
          // A file that already sits at its own target is neither deleted nor copied, only
          // registered.
          if (!selectedFiles[i].equals(targetFiles[i])) {
            if (targetFiles[i].exists()) {
              // Without overwrite permission an existing target is skipped and not counted as
              // added.
              if (!overwrite) {
                continue;
              }
              // If the delete fails and the user chooses to go on, the copy is still attempted
              // over the existing file; declining stops the whole loop.
              if (!targetFiles[i].delete()) {
                if (!MessageDialog.confirmWithOptions(
                    this.projectFile.importChooser,
                    strings[19]
                        + targetFiles[i].getAbsolutePath()
                        + strings[2]
                        + strings[11],
                    strings[14],
                    strings[5],
                    strings[9],
                    false)) {
                  break;
                }
              }
            }
            // copyFile signals failure by returning a message; null means the copy succeeded.
            String error = FileUtils.copyFile(selectedFiles[i], targetFiles[i]);
            if (error != null) {
              // After the last file there is nothing left to continue with, so only an error is
              // shown instead of a continue question.
              if (i == selectedFiles.length - 1) {
                MessageDialog.showError(
                    this.projectFile.importChooser,
                    strings[20] + error);
                continue;
              }
              if (!MessageDialog.confirmWithOptions(
                  this.projectFile.importChooser,
                  strings[20]
                      + error
                      + strings[0]
                      + strings[11],
                  strings[14],
                  strings[5],
                  strings[9],
                  false)) {
                break;
              }
              // A file whose copy failed is not registered with the project and is not counted.
              continue;
            }
          }
          // Every file reaching this point counts as added even when putFile returns false; the
          // result only decides whether the project node is refreshed.
          boolean result = this.projectFile.putFile(targetFiles[i], modeMatches);
          ++addedCount;
          changed |= result;
          if (firstFile == null) {
            firstFile = selectedFiles[i];
          }
        }
        // Exactly one added file is named in the message; zero or several give a count, so a
        // message is shown even when nothing was added.
        if (addedCount == 1) {
          this.projectFile.importChooser.showMessage(
              strings[13]
                  + firstFile.getName()
                  + strings[12]);
        } else {
          this.projectFile.importChooser.showMessage(
              "" + addedCount + strings[4]);
        }
        // The project node is refreshed only when at least one putFile call returned true.
        if (changed) {
          ActionManager.getInstance().refreshProjectNode(this.projectFile);
        }
      }
    }
  }
  private static String[] strings = {
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf("")),
      decodeString(charsOf(""))};

  private static char[] charsOf(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1f;
    }
    return chars;
  }

  /**
   * Uses the same positional five-key XOR as the other classes; the hex notes restate the decimal
   * keys.
   */
  private static String decodeString(char[] chars) {
    char[] buf = chars;
    int len = buf.length;

    // XOR keys applied in turn by position
    final int KEY0 = 24;  // 0x18
    final int KEY1 = 81;  // 0x51
    final int KEY2 = 17;  // 0x11
    final int KEY3 = 47;  // 0x2F
    final int KEY4 = 31;  // 0x1F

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
