/*
 * Shows the entries of one open zip archive in a sortable table and extracts all or selected
 * entries into a directory. openZip opens an archive and hands it to setZipFile. setZipFile closes
 * any previous archive, passes the new one to the table model, and enables the extract button and
 * menu item only while an archive is open. extractSelected gathers entries for extractEntries,
 * which writes them and sums the result in the status label. Hiding the dialog closes the archive.
 * Titles and labels are taken by index from the messages array built at class load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import solsavo.tool.SolsaVoDialog;

public class ZipExtractDialog extends SolsaVoDialog {

  static NumberFormat numberFormat = NumberFormat.getNumberInstance();
  static {
    numberFormat.setGroupingUsed(true);
  }
  static Date startTime = new Date();
  static DateFormat dateFormat;
  private static ExtensionFilter zipFilter;
  private static ExtensionFilter allFilter;
  JTable table;
  private AcceleratedMenuItem extractItem;
  private ToolbarButton extractButton;
  private ZipFile zipFile;
  File tempFile;
  private JLabel statusLabel;
  /**
   * Time of the last non-empty status, or 0 after a cleared one; written only by setStatus.
   */
  long statusTime;
  /**
   * Both choosers are built on first use by showExtractChooser and showOpenChooser and reused
   * afterwards.
   */
  FileChooserDialog2 extractChooser;
  FileChooserDialog2 openChooser;
  SortMode sortMode = SortMode.SORT_ORIGINAL;
  /**
   * One listener serves the toolbar buttons, the file menu and every sort item.
   */
  private ActionListener actionHandler = new CommandActionListener3(this);
  /**
   * Each entry is decoded at class load by xorToChars then xorToString; other code reads them by
   * fixed index, so the order must not change.
   */
  private static String[] messages = {xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars(""))};

  public ZipExtractDialog(JFrame frame) {
    super(frame);
    setTitle(messages[34]);
    table = new ZipEntryTable(new ZipEntryTableModel(this, new ZipEntryComparator(this, null)));
    table.addMouseMotionListener(new IdleMouseListener(this));
    new ListSelectionBinder(this, table, new SelectedEntryLister(this));
    JScrollPane scroller = new BackgroundScrollPane(this, table);
    scroller.addMouseListener(new TableClearListener(this));
    getContentPane().setLayout(new BorderLayout());
    JPanel contentPanel = new JPanel(false);
    contentPanel.setLayout(new BorderLayout());
    getContentPane().add(contentPanel, messages[28]);
    contentPanel.add(scroller, messages[28]);
    IconToolBar toolbar = WindowUtils.createPanel();
    extractButton = new ToolbarButton(messages[1], messages[25], WindowUtils.configFile(messages[30]));
    toolbar.addButtons(new AbstractButton[]{new ToolbarButton(messages[26], messages[29], WindowUtils.configFile(messages[24])), extractButton}, actionHandler);
    // Extract controls stay off until setZipFile receives a non-null archive.
    extractButton.setEnabled(false);
    contentPanel.add(toolbar, messages[35]);
    statusLabel = new JLabel(" ");
    getContentPane().add(statusLabel, messages[22]);
    JMenuBar menuBar = new JMenuBar();
    setJMenuBar(menuBar);
    extractItem = new AcceleratedMenuItem(messages[33]);
    menuBar.add(new ShortcutMenu(65535, messages[27], 'F', null, false, new Object[]{messages[23], extractItem, null, messages[32]}, actionHandler));
    extractItem.setEnabled(false);
    SortMode[] sortModes = SortMode.values();
    ButtonGroup group = new ButtonGroup();
    ShortcutMenu sortMenu = new ShortcutMenu(65535, messages[31], 'S', null, false);
    menuBar.add(sortMenu);
    // One radio item per SortMode, grouped so only one can be selected; the item for the current
    // sortMode starts selected.
    for(SortMode mode : sortModes) {
      AcceleratorRadioMenuItem item = new AcceleratorRadioMenuItem(mode.toString(), sortMode == mode);
      sortMenu.addItem(item, actionHandler);
      group.add(item);
    }
  }


  /**
   * Stores the mode, re-sorts the model's entries, then fires a data change; sorting first makes
   * the table redraw in the new order.
   */
  void setSortMode(SortMode mode) {
    sortMode = mode;
    ((ZipEntryTableModel) table.getModel()).sortEntries();
    ((ZipEntryTableModel) table.getModel()).fireTableDataChanged();
  }


  /**
   * Built once, with the all-files filter preselected, the zip filter available and the tree root
   * as start directory; later calls only show it.
   */
  final void showOpenChooser() {
    if(openChooser == null) {
      openChooser = new FileChooserDialog2(FileChooserMode.OPEN, this, null, null, null, false, false, EnumSet.noneOf(FileChooserOption.class));
      openChooser.addChoosableFileFilter(allFilter);
      openChooser.addChoosableFileFilter(zipFilter);
      openChooser.setFileFilter(allFilter);
      openChooser.addExtraControls();
      openChooser.setCurrentDirectory(ActionManager.getTreeRoot());
      openChooser.addActionListener(new FileApproveListener2(this));
    }
    openChooser.setDialogVisible(true);
  }


  /**
   * When the file cannot be opened, returns false, keeps the current archive and reports the error
   * over the open chooser. On success the new archive replaces the current one and the title names
   * the file.
   */
  public boolean openZip(File file) {
    ZipFile zip = null;
    try {
      zip = new ZipFile(file);
    } catch(FileNotFoundException ex) {
      MessageDialog.showError(openChooser, FileUtils.describeOpenError(ex, file, messages[8]));
      return false;
    } catch(IOException ex) {
      MessageDialog.showError(openChooser, FileUtils.describeOpenError(ex, file, messages[8]));
      return false;
    }
    setZipFile(zip);
    setTitle(messages[7] + FileUtils.describeTarget(null, file, "", null));
    return true;
  }


  /**
   * Passing null closes the current archive. Any temp directory is removed and the field cleared,
   * and the extract controls follow whether the new value is non-null.
   */
  private void setZipFile(ZipFile zip) {
    if(zipFile != null) {
      FileUtils.closeQuietly(zipFile);
    }
    if(tempFile != null) {
      FileUtils.deleteDirectory(tempFile, messages[6]);
      FileUtils.deleteOrWarn(tempFile, messages[6]);
      tempFile = null;
    }
    zipFile = zip;
    ((ZipEntryTableModel) table.getModel()).setZipFile(zipFile);
    extractItem.setEnabled(zipFile != null);
    extractButton.setEnabled(zipFile != null);
  }


  /**
   * Sizing runs only when going from hidden to shown. After pack the dialog grows to at least half
   * the screen each way, e.g. 600x400 on a 1920x1080 screen becomes 960x540 with a 480-pixel first
   * column.
   */
  public void setVisible(boolean visible) {
    if(visible) {
      if(!isVisible()) {
        pack();
        Dimension screenSize = getToolkit().getScreenSize();
        if(screenSize.width / 2 > getWidth() || screenSize.height / 2 > getHeight()) {
          int width = Math.max(getWidth(), screenSize.width / 2);
          setSize(width, Math.max(getHeight(), screenSize.height / 2));
          table.getColumn(table.getColumnName(0)).setPreferredWidth(width / 2);
        }
      }
      setLocationRelativeTo(getOwner());
    } else {
      // Hiding closes the archive before the window goes away.
      setZipFile((ZipFile) null);
    }
    super.setVisible(visible);
  }


  /**
   * Builds a modal, always-on-top directory chooser once. Each call preselects the first option
   * and disables the options when no row is selected, or preselects the second when some are.
   */
  final void showExtractChooser() {
    if(extractChooser == null) {
      String[] options = new String[]{messages[3], messages[2]};
      extractChooser = new FileChooserDialog2(FileChooserMode.CHOOSE, this, options, messages[3], messages[5], false, false, EnumSet.noneOf(FileChooserOption.class));
      extractChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      extractChooser.setDialogTitle(messages[0]);
      extractChooser.setApproveButtonText(messages[1]);
      extractChooser.setApproveButtonMnemonic('E');
      extractChooser.setApproveButtonToolTipText(messages[4]);
      extractChooser.addExtraControls();
      extractChooser.getDialog().setModal(true);
      extractChooser.getDialog().setAlwaysOnTop(true);
      extractChooser.setCurrentDirectory(ActionManager.getTreeRoot());
      extractChooser.addActionListener(new SaveFileListener2(this));
    }
    extractChooser.setSelectedOption(table.getSelectedRowCount() == 0 ? messages[3] : messages[2]);
    extractChooser.setOptionsEnabled(table.getSelectedRowCount() != 0);
    extractChooser.setDialogVisible(true);
  }


  /**
   * With msg true only selected rows are taken, otherwise every entry. Row i is matched to sorted
   * entry i, so the table must show the sorted order. Errors are reported and existing files
   * overwritten.
   */
  final boolean extractSelected(File directory, boolean msg) {
    ZipEntry[] entries = ((ZipEntryTableModel) table.getModel()).getSortedEntries();
    List v = new ArrayList();
    for(int i = 0; i < entries.length; i++) {
      if(!msg || table.isRowSelected(i)) {
        v.add(entries[i]);
      }
    }
    return extractEntries(directory, v, true, false);
  }


  /**
   * Returns false without writing when the directory fails isRealDirectory or does not exist.
   * Otherwise it processes each entry, reporting failures when notify is set and moving on, and
   * returns true whatever failed. flag2 true leaves existing files alone.
   */
  final boolean extractEntries(File directory, List l, boolean notify, boolean flag2) {
    if(!DirectoryUtil.isRealDirectory(directory)) {
      if(notify) {
        MessageDialog.showError(this, messages[20] + directory.getAbsolutePath() + messages[18]);
      }
      return false;
    }
    if(!directory.exists()) {
      if(notify) {
        MessageDialog.showError(this, messages[11] + directory.getAbsolutePath() + messages[10]);
      }
      return false;
    }
    InputStream in = null;
    OutputStream out = null;
    byte[] dataBuffer = new byte[1024 + 1];
    int extractedFiles = 0;
    int extractedDirectories = 0;
    // Last file written; read only for the single-file status, where extractedFiles is 1 so it is
    // set.
    File file = null;
    for(Iterator iterator = l.iterator(); iterator.hasNext(); ) {
      ZipEntry entry = (ZipEntry) iterator.next();
      File output = new File(directory, entry.getName());
      // Entry names that resolve outside the target, such as one starting with ../, are skipped
      // with no message or count.
      if(!isWithinDirectory(directory, output)) {
        continue;
      }
      if(entry.isDirectory()) {
        if(!output.exists()) {
          if(output.mkdirs()) {
            extractedDirectories++;
          } else if(notify) {
            MessageDialog.showError(this, messages[9] + output + messages[15]);
          }
        }
      } else if(!flag2 || !output.exists()) {
        File parent = output.getParentFile();
        // A missing parent that cannot be created is reported and its entry skipped.
        if(parent != null && !parent.exists() && !parent.mkdirs()) {
          if(notify) {
            MessageDialog.showError(this, messages[9] + parent + messages[15]);
          }
        } else {
          try {
            in = new BufferedInputStream(zipFile.getInputStream(entry));
          } catch(ZipException ex) {
            if(notify) {
              MessageDialog.showError(this, messages[12] + ex.getMessage());
            }
            continue;
          } catch(IOException ex) {
            if(notify) {
              MessageDialog.showError(this, messages[12] + ex.getMessage());
            }
            continue;
          }
          try {
            out = new BufferedOutputStream(new FileOutputStream(output));
          } catch(IOException ex) {
            if(notify) {
              MessageDialog.showError(this, FileUtils.describeOpenError(ex, output, messages[16]));
            }
            // The input is already open here, so it is closed before skipping the entry.
            FileUtils.closeQuietly(in);
            continue;
          }
          try {
            int bytesRead;
            // Copies in chunks of at most 1024 bytes until read returns -1.
            while((bytesRead = in.read(dataBuffer, 0, 1024)) != -1) {
              out.write(dataBuffer, 0, bytesRead);
            }
          } catch(IOException ex) {
            if(notify) {
              MessageDialog.showError(this, FileUtils.describeIoError(ex, output, messages[16]));
            }
          }
          file = output;
          extractedFiles++;
          FileUtils.closeQuietly(in);
          FileUtils.closeQuietly(out);
        }
      }
    }
    if(notify) {
      // E.g. 0 directories and 1 file names that file, 0 directories and 5 files gives the count,
      // and any created directory gives both counts.
      if(extractedDirectories == 0 && extractedFiles == 1) {
        setStatus(messages[21] + file.getName() + messages[19] + directory + messages[15]);
      } else if(extractedDirectories == 0) {
        setStatus("" + extractedFiles + messages[13] + directory + messages[15]);
      } else {
        setStatus("" + extractedFiles + messages[17] + extractedDirectories + messages[14] + directory + messages[15]);
      }
    }
    // The tree is refreshed even when notify is false.
    ActionManager.refreshTree2();
    return true;
  }


  /**
   * Canonical paths resolve . and .. segments, so the check sees the real target. The separator
   * suffix stops a sibling such as out2 from counting as inside out. An IOException counts as
   * outside, so the entry is skipped.
   */
  private static boolean isWithinDirectory(File directory, File file) {
    try {
      String base = directory.getCanonicalPath();
      String path = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
    } catch(IOException ex) {
      return false;
    }
  }


  void setStatus(String statusMessage) {
    if(statusMessage.length() > 0) {
      statusTime = System.currentTimeMillis();
    } else {
      statusTime = 0;
    }
    // The leading space means the label never holds empty text, even after a cleared status.
    statusLabel.setText(" " + statusMessage);
  }


  /**
   * Only one-character input is XORed with 106 here; any other length comes back unchanged in a
   * fresh array from toCharArray.
   */
  private static char[] xorToChars(String message) {
    char[] chars = message.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 106;
    }
    return chars;
  }


  // XORs each char with a five-value repeating key
  private static String xorToString(char[] xorChars) {
    char[] chars = xorChars;
    for(int b = 0, l = chars.length; b < l; b++) {
      // Position b % 5 == 4 has no case and keeps 106, so index 7 uses 22 and index 9 uses 106.
      int key = 106;
      switch(b % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 31;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 4;
      }
      // Changes the passed array in place; the interned string is built from it.
      chars[b] ^= key;
    }
    return new String(chars).intern();
  }

  static {
    // Runs after the messages array and the other static fields above, since static initialisers
    // execute in textual order. Sets a short date-time format and the two filters used by the open
    // chooser.
    dateFormat =
        DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT);
    zipFilter =
        new ExtensionFilter(xorToString(xorToChars("")),
            xorToString(xorToChars("")));
    allFilter =
        new ExtensionFilter(xorToString(xorToChars("")),
            xorToString(xorToChars("")));
  }
}
