package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;

/**
 * Choose item from the recent item list.
 */
public class RecentItemsDialog {
  /**
   * History of items by category; key is arbitrary string, value is
   * <code>List</code> of <code>String</code> item names.
   */
  private static Map recentHistory;

  /** The dialog. */
  JDialog dialog;
  
  /** The history key for this instance. */
  String historyKey;

  /** Toggle button. */
  JToggleButton toggleButton;
  
  /** Callback receiver. */
  MessageHandler owner;

  /** Application mode number. */
  int mode;
  
  /** Combo box of recents. */
  ComboBoxTextReader comboBox;
  
  /** The help topic keyword. */
  String helpTopic;
  
  
  /** Action handler. */
  private ActionListener actionListener = new DialogActionListener4(this);
  
  static String[] strings = {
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
   * Construct and show dialog.
   *@param component         component to which the dialog will be relative
   *@param key               history identifier key
   *@param help              help topic name
   *@param aObserver         callback receiver
   *@param builtinEntries    built-in list, or null if none
   *@param selectedValue     initially selected item
   *@param intendedMode      application mode
   */
  public RecentItemsDialog(Component component, String key, String help,
      MessageHandler aObserver,
      String[] builtinEntries, String selectedValue, int intendedMode)
  {
    // Set fields.
    this.owner = aObserver;
    this.helpTopic = help;
    this.historyKey = key;
    this.mode = intendedMode;
    
    // Create dialog.
    dialog = SolsaVoDialog.createDialog(component, false);
    dialog.setTitle(strings[2] + historyKey);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    
    // Create master panel and add to dialog.
    GBLPanel panel = new GBLPanel();
    dialog.getContentPane().add(panel);
    
    // Toggle button.
    toggleButton = new JToggleButton(WindowUtils.configFile(strings[3]), false);
    toggleButton.setToolTipText(strings[4]);
    toggleButton.setMargin(new Insets(0, 0, 0, 0));
    panel.add(toggleButton, 33281);
    
    // Add combo.
    panel.addLabel(strings[5], 34305);
    comboBox = new ComboBoxTextReader();
    panel.add(comboBox, 3);
    populateItems(builtinEntries);
    comboBox.setEditable(true);
    comboBox.setSelectedItem(selectedValue);
    
    // Add button panel.
    panel
      .addButtonPanel(strings[0], strings[1],
                      515, actionListener);
    
    // Position dialog.
    dialog.pack();
    dialog.setLocationRelativeTo(component);
    dialog.setVisible(true);
  } // RecentItemsDialog()
  
  
  //----------------------------- Static Functions --------------------------------
  
  /**
   * Record an item in the history.
   *@param item        item to record
   *@param recordKey   history key
   */
  public static void recordRecent(String item, String recordKey) {
    if (recentHistory == null)
      recentHistory = new HashMap();

    // Locate list of recents.
    List recentList = (List) recentHistory.get(recordKey);
    if (recentList == null) {
      recentList = new ArrayList();
      recentHistory.put(recordKey,recentList);
    }

    // Move item to top, limit list length.
    if (recentList.contains(item))
      recentList.remove(item);
    recentList.add(0, item);
    if (recentList.size() > 10)
      recentList.remove(recentList.size()-1);
    
    // get master list, create empty list if first time
    List masterList = (List) recentHistory.get(strings[6]);
    if (masterList==null) {
      masterList = new ArrayList();
      recentHistory.put(strings[6], masterList);
    }
    // if item already exists, then remove item
    if (masterList.contains(item)) {
      masterList.remove(item);
    }
    // add item to top of master list
    masterList.add(0, item);
    // trim the list down to 10 items max
    if(masterList.size()>10) {
      masterList.remove(masterList.size()-1);
    }
  } // recordRecent()
  
  
  //-------------------------------- Helper Methods -------------------------------
  
  /**
   * Load history into combo box.
   *@param builtinEntries     existing array of built-in options, or null if none
   */
  private void populateItems(String[] builtinEntries) {
    // If a built-in list passed, populate from it and return.
    if (builtinEntries != null) {
      for (int i = 0; i < builtinEntries.length; i++)
        comboBox.addItem(builtinEntries[i]);
      return;
    }

    // Otherwise take up to 10 unique entries from this key's history, then
    // from the master list, then the two default entries.

    int lines = 0;
    Set filesDone = new HashSet();
    
    if (recentHistory != null) {
      // History for this key.
      List projectList = (List) recentHistory.get(historyKey);
      if (projectList != null) {
        // Pick first "unique" 10 entries.
        for (int i = 0; i < projectList.size() && lines < 10; i++) {
          String item = (String) projectList.get(i);
          if (!filesDone.contains(item)) {
            comboBox.addItem(item);
            filesDone.add(item);
            lines++;
          }
        }
      }
      List masterList = (List)recentHistory.get(strings[6]);
      if (masterList != null) {
        // Pick first "unique" 10 entries.
        for (int i=0; i<masterList.size() && lines<10; i++) {
          String item = (String)masterList.get(i);
          if (!filesDone.contains(item)) {
            comboBox.addItem(item);
            filesDone.add(item);
            lines++;
          }
        }
      }
      
    }

    if (lines < 10) {
      if (!filesDone.contains(strings[8])) {
        comboBox.addItem(strings[8]);
        lines++;
      }
    }

    if (lines < 10) {
      if (!filesDone.contains(strings[7])) {
        comboBox.addItem(strings[7]);
        lines++;
      }
    }
  } // populateItems()
  
  
  /*
   * Xor and decode simple strings.
   */
  
  private static char[] toCharArrayXor(String s) {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= '|';
    return a;
  }
       
  
  private static String decodeToString(char[] a) {
    final short mask[] = { 0x77, 0x3C, 0x30, 0x39,  0x7C };
    for (int i = 0, len = a.length; i < len; i++)
      a[i] ^= mask[i % mask.length];
    return new String(a).intern();
  }

} // class RecentItemsDialog
