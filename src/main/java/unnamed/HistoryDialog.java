/*
 * Shows the bookmark manager's saved entries in a reorderable list. The user can sort them, remove
 * one (also deleting its file on disk), pass one to the saver, or open a NewFileDialog that is
 * built once. Each change writes through to manager.bookmarks and manager.names, and is then
 * reported through manager.saver.onSelectionChanged. Disposing clears manager.historyDialog. The
 * title, button labels, messages and action commands all come from the static strings table,
 * matched by index.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

public class HistoryDialog extends SolsaVoDialog implements ActionListener {
  private InsertionMarkerList fileList;
  private DefaultListModel listModel;
  private GBLPanel.ButtonBox buttonBox;
  private NewFileDialog popup;
  final BookmarkManager manager;

  /**
   * Each entry is built at class load by passing a literal through encodeChars and decodeString.
   * The positions matter, because the layout code and actionPerformed look entries up by index.
   */
  private static String[] strings = {
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")),
      decodeString(encodeChars("")) };

  public HistoryDialog(BookmarkManager mgr, Frame owner) {
    super(owner);
    manager = mgr;
    initComponents();
  }

  public HistoryDialog(BookmarkManager mgr, Dialog owner) {
    super(owner);
    manager = mgr;
    initComponents();
  }

  public void initComponents() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(strings[2]);
    GBLPanel panel1 = new GBLPanel();
    getContentPane().add(panel1);
    fileList = new ReorderableTable(this);
    listModel = new DefaultListModel();
    fileList.setModel(listModel);
    refreshList();
    // Mode 0 is single selection. The remove and open actions read only getSelectedIndex.
    fileList.setSelectionMode(0);
    SelectionListener lis = new SelectionListener(this);
    fileList.addListSelectionListener(lis);
    JScrollPane scroller = new JScrollPane(fileList);
    panel1.add(scroller, 542);
    buttonBox = panel1.addButtonBox(strings[0], 1, this,
        16401);
    panel1.addButtonPanel(strings[1], strings[1], 515, this);
    panel1.finish();
    pack();
    // Buttons start disabled because nothing is selected yet.
    updateButtons(false);
  }

  /**
   * Enables or disables the whole box from the selection state, then overrides two buttons. The
   * strings[4] button depends only on manager.selected being non-null, and the strings[3] button
   * is always enabled.
   */
  void updateButtons(boolean selected) {
    buttonBox.setButtonsEnabled(selected);
    buttonBox.getButton(strings[4]).setEnabled(manager.selected != null);
    buttonBox.getButton(strings[3]).setEnabled(true);

  }

  public void actionPerformed(ActionEvent evt) {
    String cmd = evt.getActionCommand();
    if (cmd.equals(strings[1]))
      dispose();
    else if (cmd.equals(strings[4])) {
      getVisibleBounds(null);
    } else if (cmd.equals(strings[3])) {
      // Sorting needs the bookmark elements to be mutually Comparable. The list is rebuilt
      // afterwards to show the new order.
      Collections.sort(manager.bookmarks);
      refreshList();
      manager.saver.onSelectionChanged(manager.getEntries());

    } else if (cmd.equals(strings[5])) {
      int index = fileList.getSelectedIndex();
      NamedFile toRemove = (NamedFile) listModel.getElementAt(index);

      String msg = strings[6] + toRemove.getName() + strings[8];
      DialogResult response = MessageDialog.askQuestion(this, msg, strings[12],
          strings[9], strings[1]);
      // Only choice 0 goes ahead; any other choice leaves both the list and the file untouched.
      if (response.getChoice() != 0)
        return;

      File fileToRemove = toRemove.getFile();
      // A file that no longer exists is still dropped from the list. Only a failed delete of an
      // existing file aborts, after showing an error, and leaves the model and manager unchanged.
      if (fileToRemove.exists()) {

        boolean result = fileToRemove.delete();
        if (!result) {
          msg = strings[7] + fileToRemove.getAbsolutePath()
              + strings[11];
          MessageDialog.showError(this, msg);
          return;
        }
      }
      // The entry is removed from the view model, the names, and the bookmarks before the saver is
      // notified with the updated entries.
      listModel.remove(index);
      manager.names.remove(toRemove.getName());
      manager.bookmarks.remove(toRemove);
      manager.saver.onSelectionChanged(manager.getEntries());
    }
    else if (cmd.equals(strings[10])) {
      int idx = fileList.getSelectedIndex();
      NamedFile file = (NamedFile) listModel.getElementAt(idx);
      if (file != null)
        manager.saver.onFileChosen(file.getFile());
    }
  }

  /**
   * Builds the NewFileDialog once and reuses it, running its initComponents again on every call.
   * It is centred on this dialog when comp is null or this dialog is visible, and otherwise on
   * comp.
   */
  public void getVisibleBounds(Component comp) {
    if (popup == null)
      popup = new NewFileDialog(this);
    
    if (comp == null || isVisible())
      popup.setLocationRelativeTo(this);
    else
      popup.setLocationRelativeTo(comp);
    popup.initComponents();
    popup.setVisible(true);
  }

  @Override
  public void dispose() {
    super.dispose();
    // Drops the manager's reference to this dialog once it has been disposed.
    manager.historyDialog = null;
  }

  /**
   * Rebuilds the model from scratch in the current order of manager.bookmarks.
   */
  void refreshList() {
    listModel.removeAllElements();
    for (int i = 0; i < manager.bookmarks.size(); i++)
      listModel.addElement(manager.bookmarks.get(i));
  }

  /**
   * Returns the literal's characters, XOR-ing the character with 25 only when there is exactly
   * one. Empty or longer input is returned unchanged.
   */
  private static char[] encodeChars(String secretMessage) {
    char[] encodedChars = secretMessage.toCharArray();
    if (encodedChars.length == 1) encodedChars[0] = (char) (encodedChars[0] ^ 25);
    return encodedChars;
  }

  /**
   * XORs each character with one of five keys chosen by its position modulo 5, writing the result
   * back into the given array. The resulting string is interned.
   */
  private static String decodeString(char[] encodedChars) {
    String decodedString = null;
    for (int i = 0, n = encodedChars.length; i < n; i++) {
      char c = encodedChars[i];
      switch (i % 5) {
        case 0:
          c = (char) (c ^ 69);
          break;
        case 1:
          c = (char) (c ^ 52);
          break;
        case 2:
          c = (char) (c ^ 65);
          break;
        case 3:
          c = (char) (c ^ 110);
          break;
        default:
          c = (char) (c ^ 25);
      }
      encodedChars[i] = c;
    }
    decodedString = new String(encodedChars);
    return decodedString.intern();
  }
}
