package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * <code>RecentFileDialog</code> is a dialog that lets the user pick an open
 * document, browse for a file or choose a new one.
 */
public class RecentFileDialog extends SolsaVoDialog implements ActionListener {
  /** List entries. */
  private DefaultListModel listModel;
  
  /** Entry list. */
  private JList fileList;
  
  /** Check box. */
  private JCheckBox checkBox;
  
  /** Button for accepting the selected entry. */
  private JButton openButton;
  
  /** Current file. */
  private File currentFile;
  
  /** Was browse operation completed (v. canceled)? */
  private boolean browseAccepted;
  
  /** User-selected entry, or null if none. */
  private ProjectFile selectedEntry;
  
  /** Check box state when an entry was accepted. */
  private boolean checked;
  
  
  private static String[] strings = {
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
    decodeToString(toCharArrayXor("")),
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
   * Construct dialog.
   *@param frame             main frame
   *@param currentFile       current file
   */
  public RecentFileDialog(Frame frame, File currentFile) {
    super(frame);
    buildUi(currentFile);
  }
  
  
  /**
   * Construct dialog.
   *@param dialog            main dialog
   *@param currentFile       current file
   */
  public RecentFileDialog(Dialog dialog, File currentFile) {
    super(dialog);
    buildUi(currentFile);
  }


  /** Complete construction common to both overloaded constructors. */
  private void buildUi(File currentFile) {
    this.currentFile = currentFile;
    
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setModal(true);
    setAlwaysOnTop(true);
    setTitle(strings[5]);
    
    // Build UI.
    GBLPanel panel = new GBLPanel();
    getContentPane().add(panel);

    panel.add(new InfoLabel
        (strings[10]
           + (this.currentFile == null ? "" : this.currentFile.getAbsolutePath()) + strings[13]
           + strings[12] + strings[14]
+ strings[9]
), 523);

    panel.addButtonPanel(strings[8], null,
                         523, this);
    
    panel.addLabel(strings[6], 523);

    listModel = new DefaultListModel();
    fileList = new TruncatedTooltipList(listModel);
    refreshList();
    fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fileList.addListSelectionListener(new SelectionButtonsListener(this));

    panel.add(new BackgroundScrollPane(null, fileList), 31);

    checkBox =
      new JCheckBox(strings[11], true);
    checkBox.setEnabled(false);
    panel.add(checkBox, 9);

    openButton = panel.addButtonPanel(strings[7], null,
                           523, this).getButton(strings[2]);
    openButton.setEnabled(false);
  } // constructor


  //---------------------- Manipulating the list -------------------------------

  /** Clear and refresh list entries. */
  private void refreshList() {
    listModel.clear();
    
    List v = ProjectFile.getProjects();
    for (int i = 0; i < v.size(); i++)
      listModel.addElement(v.get(i));
    
    if (v.size() == 0)
      listModel.addElement(strings[4]);
  } // refreshList()
  
  
  /** User clicked something in this window, figure out what. */
  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    
    if (command.equals(strings[3])) {
      dispose();
    }
    else if (command.equals(strings[2])) {
      Object selection = fileList.getSelectedValue();
      if (selection != null) {
        selectedEntry = (ProjectFile) selection;
        checked = checkBox.isSelected();
        dispose();
      }
    }
    else if (command.equals(strings[1])) {
      browseFile();
      if (browseAccepted)
        dispose();
    }
    else if (command.equals(strings[0])) {
      createNewFile();
    }
  } // actionPerformed()
  
  
  // Accessors used by the chooser listeners.
  static void refreshList(RecentFileDialog dialog) {
    dialog.refreshList();
  }

  static JList getFileList(RecentFileDialog dialog) {
    return dialog.fileList;
  }

  static JButton getOpenButton(RecentFileDialog dialog) {
    return dialog.openButton;
  }

  static JCheckBox getCheckBox(RecentFileDialog dialog) {
    return dialog.checkBox;
  }

  static File currentFile(RecentFileDialog dialog) {
    return dialog.currentFile;
  }

  // A browsed project that holds the current file closes the dialog once the chooser returns.
  static void setChecked(RecentFileDialog dialog, boolean accepted) {
    dialog.browseAccepted = accepted;
  }

  //****************************** Public Methods *********************************
  
  /**
   * Get entry selected by the user, or null if none.
   */
  public ProjectFile getSelectedEntry() {
    return selectedEntry;
  }
  

  /**
   * State of the check box when an entry was accepted.
   */
  public boolean isChecked() {
    return checked;
  }
  
  
  //***************************** Other Methods ***********************************

  /** Browse for an existing file. */
  private void browseFile() {
    ProjectFileChooser chooser =
      new ProjectFileChooser(FileChooserMode.OPEN, this);
    chooser.addExtraControls();
    
    // Start in the current file, or else in the tree root.
    if (currentFile != null)
      chooser.setCurrentDirectory(currentFile);
    else
      chooser.setCurrentDirectory(ActionManager.getTreeRoot());
    chooser.addActionListener(new FileChooserListener2(this,chooser));
    chooser.getDialog().setModal(true);
    chooser.getDialog().setAlwaysOnTop(true);
    chooser.setDialogVisible(true);
    chooser.getDialog().dispose();
  }
  
  
  /** Choose a new file, suggesting a name based on the current file. */
  private void createNewFile() {
    ProjectFileChooser chooser =
      new ProjectFileChooser(FileChooserMode.NEW, this, true);

    chooser.addExtraControls();
    if (currentFile != null) {
      chooser.setCurrentDirectory(currentFile);
      File parent = currentFile.getParentFile();
      String fn = currentFile.getName();
      String suggFn;
      int nDot = fn.indexOf('.');
      if (nDot >= 0)
        suggFn = fn.substring(0, nDot) + strings[15];
      else
        suggFn = fn + strings[15];
      chooser.setSelectedFile(new File(parent, suggFn));
    }
    else
      chooser.setCurrentDirectory(ActionManager.getTreeRoot());
    chooser.addActionListener(new OpenFileListener7(this,chooser));
    chooser.getDialog().setModal(true);
    chooser.getDialog().setAlwaysOnTop(true);
    chooser.setDialogVisible(true);
    chooser.getDialog().dispose();
  } // createNewFile()
  
  
  /*
   * Xor and decode simple strings.
   */
  
  private static char[] toCharArrayXor(String s) {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= 127;
    return a;
  }
       
  private static String decodeToString(char[] a) {
    final short mask[] = { 0x44, 0x4E, 0x56, 0x68,  0x7f };
    for (int i = 0, len = a.length; i < len; i++)
      a[i] ^= mask[i % mask.length];
    return new String(a).intern();
  }

} // class RecentFileDialog
