package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Panel bundling a pathname field and a browse button.
 */
public class FileSelectorPanel extends JPanel {
  /** Title, used in the chooser dialog title. */
  private String title;
  
  /** Path field. */
  private JTextField pathField;
  
  /** Browse button. */
  private JButton browseButton;
  
  /** File selection mode. */
  private int selectionMode;

  /** Base directory for resolving relative pathnames. */
  private File baseDirectory;
  
  /** True if we use an extension popup. */
  private boolean useExtension;
  
  /** Custom filter, or null if none. */
  private FileFilter fileFilter;
  
  /** Chooser, created on first browse. */
  private FileChooserDialog2 chooser;
  
  /** Listens to browse button and file chooser. */
  private ActionListener browseListener = new ForwardingActionListener2(this);
  
  private static String[] strings = {
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
  };

  
  //-------------------------------- Constructor ----------------------------------
  
  /**
   * Construct with selection mode 0.
   *@param title             title, also used for dialog title
   */
  public FileSelectorPanel(String title) {
    this(title, 0, false, null);
  }
  
  
  /**
   * Construct.
   *@param title             title, also used for dialog title
   *@param selectionMode     a <code>JFileChooser</code> selection mode
   */
  public FileSelectorPanel(String title, int selectionMode) {
    this(title, selectionMode, false, null);
  }
  
  
  /**
   * Construct.
   *@param title             title, also used for dialog title
   *@param selectionMode     a <code>JFileChooser</code> selection mode
   *@param useExtension      true to use extension choice in dialog
   */
  public FileSelectorPanel(String title, int selectionMode,
      boolean useExtension)
  {
    this(title, selectionMode, useExtension, null);
  }
  
  
  /**
   * Construct.
   *@param title             title, also used for dialog title
   *@param selectionMode     a <code>JFileChooser</code> selection mode
   *@param useExtension      true to use extension choice in dialog
   *@param fileFilter        extra filter for the dialog, or null if none
   */
  public FileSelectorPanel(String title, int selectionMode,
      boolean useExtension, FileFilter fileFilter)
  {
    super(new BorderLayout(), false);

    // Set fields and initialize display.
    this.selectionMode = selectionMode;
    this.title = title;
    this.useExtension = useExtension;
    this.fileFilter = fileFilter;
    pathField = new UndoableTextField();
    browseButton = new JButton(strings[0]);
    add(pathField, strings[2]);
    add(browseButton, strings[1]);
    browseButton.addActionListener(browseListener);
  } // FileSelectorPanel()
  
  
  //****************************** Public Methods *********************************
  
  /** Set path field. */
  public void setPath(String path) {
    pathField.setText(path);
  }
  
  
  /** Return path field value. */
  public String getPath() {
    return pathField.getText();
  }
  
  
  /** Enable or disable pathname field and browse button. */
  public void setBrowseEnabled(boolean enable) {
    pathField.setEditable(enable);
    browseButton.setEnabled(enable);
    
    // Dismiss a possibly open chooser.
    if (!enable && chooser != null)
      chooser.setDialogVisible(false);
  }
  
  
  /**
   * Handle a button or chooser action.
   *@param e                 action event
   */
  public void handleAction(ActionEvent e) {
    String command = e.getActionCommand();
    
    if (command.equals(strings[0])) {
      // Create chooser if not already done.
      if (chooser == null) {
        if (useExtension) {
          chooser =
            new FileChooserDialog2(FileChooserMode.CHOOSE_EXT,
              this,
              new String[] { strings[3], strings[6] },
              strings[3], strings[5],
              false, false, EnumSet.noneOf(FileChooserOption.class));
        }
        else
          chooser = new FileChooserDialog2(FileChooserMode.CHOOSE_EXT, this, null, null, null, false, false, EnumSet.noneOf(FileChooserOption.class));
        if (fileFilter != null)
          chooser.addChoosableFileFilter(fileFilter);
        chooser.setDialogTitle(strings[4] + title);
        chooser.addExtraControls();
        chooser.setFileSelectionMode(selectionMode);
        chooser.setCurrentDirectory(ActionManager.getTreeRoot());
        chooser.addActionListener(browseListener);
      }
      chooser.setDialogVisible(true);
    }
    else if (command.equals(strings[7])) {
      File f;
      f = chooser.getSelectedFile();
      if (f != null) {
        // Relative path only when the extension choice is the first option.
        boolean relative = useExtension
                && chooser.getSelectedOption().equals(strings[3]);
        
        if (baseDirectory == null || !relative) {
          pathField.setText(f.getAbsolutePath());
        }
        else {
          RelativeFile rp = new RelativeFile(f, baseDirectory);
          pathField.setText(rp.toString());
        }

        // Dismiss chooser.
        chooser.setDialogVisible(false);
      }
    }
  } // handleAction()
  
  
  /** Dismiss the chooser, if any. */
  public void closeChooser() {
    if (chooser != null)
      chooser.setDialogVisible(false);
  }
  
  
  /** Set base directory of enclosing editor. */
  public void setBaseDirectory(File baseDirectory) {
    if (this.baseDirectory != baseDirectory) {
      if (this.baseDirectory == null
          || !this.baseDirectory.equals(baseDirectory))
      {
        // Only take action if the base directory actually changed.
        RelativeFile rp = RelativeFile.fromPath(pathField.getText(), this.baseDirectory);
        rp.relativize(baseDirectory);
        pathField.setText(rp.toString());
        this.baseDirectory = baseDirectory;
      }
    }
  } // setBaseDirectory()
  
  
  /** Return base directory, or null if none. */
  public File getBaseDirectory() {
    return baseDirectory;
  }
  
  
  /** Parse relative path and set path. */
  public void setRelativePath(String s) {
    setPath(RelativeFile.parse(s, baseDirectory).toString());
  }
  
  
  /** Get standardized relative path. */
  public String getRelativePath() {
    RelativeFile path = RelativeFile.fromPath(getPath(), baseDirectory);
    path.relativize(baseDirectory);
    return path.getPath();
  }
  
  
  /** Get path as a project path. */
  public RelativeFile getProjectPath() {
    RelativeFile path = RelativeFile.fromPath(getPath(), baseDirectory);
    path.relativize(baseDirectory);
    return path;
  }

  
  /** Set an absolute path converted to project-relative. */
  public void setFilePath(String path) {
    setPath(new RelativeFile(new File(path), baseDirectory)
        .toString());
  }
  
  
  //***************************** Other Methods ***********************************
  
  /*
   * Xor and decode simple strings.
   */
  
  private static char[] toCharArrayXor(String s) {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= 0x52;
    return a;
  }
       
  
  private static String decodeToString(char[] a) {
    final short mask[] = { 0x75, 0x31, 0x68, 0x32,  0x52 };
    for (int i = 0, len = a.length; i < len; i++)
      a[i] ^= mask[i % mask.length];
    return new String(a).intern();
  }

} // class FileSelectorPanel
