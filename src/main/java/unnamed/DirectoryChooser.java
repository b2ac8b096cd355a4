/*
 * Sets up an ExtendedFileChooser in choose mode with no options. It accepts files and folders,
 * several at a time, and adds the recursion check box, checked by default, to the chooser's panel.
 * The state of the box outlives one showing, so the last choice stays until it is unchecked.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

/**
 * Chooser of the files and folders whose files are compared with each other
 * (FileChooserApproveListener, FileSimilarity.compareFiles); its check box
 * makes the folders be searched recursively.
 */
public class DirectoryChooser extends ExtendedFileChooser
{
  private final JCheckBox recurseBox = new JCheckBox("", true);

  public DirectoryChooser(Component parent) {
    super(FileChooserMode.CHOOSE, parent, "",
          EnumSet.noneOf(FileChooserOption.class));
    setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    setMultiSelectionEnabled(true);
    getPanel().add(recurseBox, 33817);
  }

  /** Shows the directory again when the chooser is reopened. */
  public void setDirectory(File dir) {
    setCurrentDirectory(dir);
  }

  /** @return whether folders are searched recursively */
  public boolean getCompareSettings() {
    // Reads the box at call time, so call it after the chooser is closed.
    return recurseBox.isSelected();
  }
}
