/*
 * Panel with two tabs for choosing how linked data is structured. One tab picks a structure type
 * and a handler and shows that config's own settings panel; the other holds a check-box panel of
 * sort keys. setStructureTypes fills the type combo from the view's options and installs a config;
 * setConfig swaps the current config and replaces the settings area. Button actions build a
 * pending structure and update the view's data, reset to the first option, hide the dialog, or
 * open a file with the structure data. Listener classes reach private state through the static
 * accessors, and two flags tell them when combo changes come from code.
 */
package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import solsavo.tool.SolsaVoDialog;

import unnamed.ZeroWidthPanel;
import unnamed.UndoComboBox;
import unnamed.ActionManager;
import unnamed.ActionManager;

class StructureSettingsPanel
  extends GBLPanel
  implements ActionListener {
  // Set while the handler combo box is changed from code rather than by the user.
  private boolean updatingHandler;
  // Set while the structure type combo box is reset from code.
  private boolean resettingStructureType;
  /**
   * The config whose settings panel is shown; it is null until setConfig first runs, and the build
   * buttons call createFromSettings on it.
   */
  private ViewConfig currentConfig;
  /**
   * Holds one settings panel at a time, placed in BorderLayout's default center.
   */
  private JPanel settingsHolder;
  private JComboBox structureTypeCombo;
  private JComboBox handlerCombo;
  private CheckBoxPanel checkBoxPanel;
  
  public StructureSettingsPanel(GenericLinkedView paramGenericLinkedView) {
    this.linkedView = paramGenericLinkedView;
    
    JTabbedPane localJTabbedPane = new JTabbedPane();
    
    JPanel localJPanel1 = createStructurePanel();
    JPanel localJPanel2 = createOptionsPanel();
    
    localJTabbedPane.add(labels[8], localJPanel1);
    localJTabbedPane.add(labels[10], localJPanel2);
    
    add(localJTabbedPane, 615);
    // This panel is registered as the listener for the button panel, so its buttons arrive in
    // actionPerformed.
    addButtonPanel(labels[11], null, 515, this);
    
    StructureTabListener localStructureTabListener = new StructureTabListener(this, localJTabbedPane, localJPanel2, paramGenericLinkedView);
    localJTabbedPane.addChangeListener(localStructureTabListener);
  }
  
  /**
   * Replaces the view's options list, refills the type combo with each option's full description,
   * and selects the option whose structure type equals the given config. If none matches, the
   * given config is installed directly, or a fresh LabeledLinkedConfig when it is null, and the
   * handler combo is synced. Example: options [A, B] with a config equal to B selects index 1.
   */
  public void setStructureTypes(List paramList, ViewConfig paramViewConfig, SortKey[] paramArrayOfSortKey) {
    this.linkedView.options = paramList;
    // The flag is raised only around removeAllItems, so listeners can skip the events that
    // clearing fires; the addItem and setSelectedIndex calls below run with it cleared.
    resettingStructureType = true;
    structureTypeCombo.removeAllItems();
    resettingStructureType = false;
    
    int i = -1;
    for (int j = 0; j < this.linkedView.options.size(); j++) {
      GenericLinkedView.StructureTypeOption localStructureTypeOption = (GenericLinkedView.StructureTypeOption)this.linkedView.options.get(j);
      
      // equals is called on the option's type, so a null config never matches; if several match,
      // the last one wins because i is overwritten.
      if (localStructureTypeOption.structureType_.equals(paramViewConfig)) {
        i = j;
      }
      
      structureTypeCombo.addItem(localStructureTypeOption.structureType_.getFullDescription());
    }
    


    if (i >= 0) {
      structureTypeCombo.setSelectedIndex(i);
    } else if (paramViewConfig != null) {
      setConfig(paramViewConfig, true);
    } else {
      setConfig(new LabeledLinkedConfig(this.linkedView), true);
    }
    
    checkBoxPanel.setOptions(paramArrayOfSortKey);
  }
  


  /**
   * Created on the first showDialog and reused afterwards. actionPerformed's hide paths
   * dereference it, so they assume showDialog has already run.
   */
  private JDialog dialog;
  



  public void showDialog(Component paramComponent)
  {
    if (dialog == null) {
      dialog = SolsaVoDialog.createDialog(paramComponent, false);
      dialog.setContentPane(this);
    }
    
    // The title is rebuilt on each call from a label and the view's current expression, so it
    // follows changes between showings.
    dialog.setTitle(labels[6] + linkedView.initData
      .getExpression());
    



    // pack runs before setLocationRelativeTo, so the placement uses the dialog's final size.
    dialog.pack();
    

    dialog.setLocationRelativeTo(paramComponent);
    


    dialog.setVisible(true);
  }
  
  /**
   * Calls register on the outgoing config before replacing it. It then empties the settings area,
   * adds the new config's panel, and revalidates and repaints so Swing lays out and draws the
   * change. The boolean decides whether the handler combo is moved to the new config's handler.
   */
  private void setConfig(ViewConfig paramViewConfig, boolean paramBoolean) {
    if (currentConfig != null) {
      currentConfig.register();
    }
    
    currentConfig = paramViewConfig;
    
    settingsHolder.removeAll();
    
    if (paramBoolean) {
      // updatingHandler is true only during this selection made from code, so the item listener
      // can tell it apart from a user's choice.
      updatingHandler = true;
      handlerCombo.setSelectedItem(currentConfig.getHandler());
      updatingHandler = false;
    }
    
    settingsHolder.add(currentConfig.getSettingsPanel());
    settingsHolder.revalidate();
    settingsHolder.repaint();
  }
  
  private JPanel createStructurePanel()
  {
    GBLPanel localGBLPanel1 = new GBLPanel();
    
    structureTypeCombo = new ZeroWidthPanel();
    
    localGBLPanel1.addLabel(labels[8], 34305);
    localGBLPanel1.add(structureTypeCombo, 3);
    
    handlerCombo = new UndoComboBox();
    // The four handlers are added in a fixed order, and setConfig selects among them by the
    // config's handler object.
    handlerCombo.addItem(linkedView.linkHandler);
    handlerCombo.addItem(linkedView.treeHandler);
    handlerCombo.addItem(linkedView.methodHandler);
    handlerCombo.addItem(linkedView.fieldHandler);
    
    GBLPanel localGBLPanel2 = new GBLPanel();
    JScrollPane localJScrollPane = new JScrollPane(localGBLPanel2);
    localJScrollPane.setBorder(BorderFactory.createBevelBorder(1));
    
    localGBLPanel2.addLabel(labels[9], 33536);
    localGBLPanel2.add(handlerCombo, 33289);
    
    // The false argument turns off double buffering for this holder.
    settingsHolder = new JPanel(false);
    settingsHolder.setLayout(new BorderLayout());
    localGBLPanel2.add(settingsHolder, 4127);
    
    localGBLPanel1.add(localJScrollPane, 31);
    
    // Listeners are attached only after the handler combo is filled, so the initial addItem calls
    // reach neither listener.
    handlerCombo.addItemListener(new StructureTypeSelectionListener(this));
    



    structureTypeCombo.addActionListener(new StructureOptionListener(this));
    



    return localGBLPanel1;
  }
  
  private JPanel createOptionsPanel() {
    GBLPanel localGBLPanel = new GBLPanel();
    
    localGBLPanel.addLabel(labels[7], 34305);
    
    checkBoxPanel = new CheckBoxPanel();
    localGBLPanel.add(checkBoxPanel, 31);
    
    return localGBLPanel;
  }
  


  final GenericLinkedView linkedView;
  


  /**
   * Built once at class load by the XOR helpers. The code uses indexes 0 to 11, each as a tab
   * title, label, dialog title part or action command.
   */
  private static String[] labels = {
  
    xorDecode(toXorChars("")), 
    
    xorDecode(toXorChars("")), 
    
    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    
    xorDecode(toXorChars("")), 
    

    xorDecode(toXorChars("")), 
    
    xorDecode(toXorChars(""))};
  
  /**
   * Dispatches on the action command. labels[3] and labels[5] both build a pending structure from
   * the current config, with extra names taken from the checked sort keys, and then update the
   * view's data; labels[3] also hides the dialog first. labels[4] resets to the first option or to
   * a default config, labels[2] hides the dialog, and labels[0] opens a file with the structure
   * data. Any other command does nothing.
   */
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    String str = paramActionEvent.getActionCommand();
    
    if ((str.equals(labels[3])) || (str.equals(labels[5]))) {
      // Needs a config already installed by setStructureTypes or by the reset button, since
      // currentConfig starts as null.
      linkedView.pendingStructure = currentConfig.createFromSettings();
      linkedView.pendingStructure
        .extraNames = checkBoxPanel.getCheckedExcept(currentConfig.getIdentifier());
      
      // Only labels[3] hides the dialog; labels[5] applies the settings and leaves the dialog
      // open.
      if (str.equals(labels[3])) {
        dialog.setVisible(false);
      }
      linkedView.initData.update();
    }
    else if (str.equals(labels[4]))
    {
      // With options present, the combo moves to index 0 under the reset flag and the first
      // option's config is installed directly; with none, a fresh default config is used.
      if (linkedView.options.size() > 0) {
        resettingStructureType = true;
        structureTypeCombo.setSelectedIndex(0);
        resettingStructureType = false;
        
        setConfig(((GenericLinkedView.StructureTypeOption)linkedView.options.get(0)).structureType_, true);
      }
      else {
        setConfig(new LabeledLinkedConfig(linkedView), true);
      }
    } else if (str.equals(labels[2])) {
      dialog.setVisible(false);
    }
    else if (str.equals(labels[0]))
    {


      ActionManager.getInstance();
      ActionManager.getInstance().openFileWithList(labels[1], linkedView.structureData);
    }
  }
  
  /**
   * These static accessors let the listener classes in this package read and change private state.
   */
  static ViewConfig currentConfigOf(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.currentConfig;
  }
  
  static CheckBoxPanel checkBoxPanelOf(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.checkBoxPanel;
  }
  
  static boolean isUpdatingHandler(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.updatingHandler;
  }
  
  static JComboBox handlerComboOf(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.handlerCombo;
  }
  
  static void setConfig(StructureSettingsPanel paramStructureSettingsPanel, ViewConfig paramViewConfig, boolean paramBoolean) {
    paramStructureSettingsPanel.setConfig(paramViewConfig, paramBoolean);
  }
  
  static JPanel settingsHolderOf(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.settingsHolder;
  }
  
  static boolean isResettingStructureType(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.resettingStructureType;
  }
  
  static JComboBox structureTypeComboOf(StructureSettingsPanel paramStructureSettingsPanel) {
    return paramStructureSettingsPanel.structureTypeCombo;
  }
  
  private static char[] toXorChars(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // A single-character input gets an extra XOR with one fixed key before the positional pass.
    if (arrayOfChar.length == 1) { arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 'a'));
    }
    return arrayOfChar;
  }
  
  private static String xorDecode(char[] paramArrayOfChar) {
    for (int j = 0; j < paramArrayOfChar.length; j++) {
      int i;
      // The key is chosen by index modulo 5. XOR is its own inverse, so running the same pass
      // twice gives back the input.
      switch (j % 5)
      {
      case 0: 
        i = 32; 
        break; case 1: 
        i = 85; 
        break; case 2: 
        i = 90; 
        break; case 3: 
        i = '#'; 
        break; case 4: 
        i = 97; 
        break; default: 
        i = 97; 
        break;
      }
      paramArrayOfChar[j] = ((char)(paramArrayOfChar[j] ^ i));
    }
    return new String(paramArrayOfChar).intern();
  }
}
