package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Panel that lists the items of one settings slot, with buttons to act on
 * them and an editor for the current value.
 * <p/>
 * The list is refilled when the settings call us back via {@link IndexListener}.
 */

public class ItemListPanel extends GBLPanel implements IndexListener, ActionListener {
  /**
   * the settings slot shown by this panel.
   */
  int slot;
  /**
   * The list model that is aligned with the list
   */
  DefaultListModel model;
  /**
   * the JList which displays the list model.
   */
  JList list;
  /**
   * the button box that hosts buttons
   * to create and edit the list entries.
   */
  ButtonBox buttons;
  /**
   * the owning options panel.
   */
  final ArrayTypeOptionsPanel owner;

  /**
   * encoded resource strings.
   */

  private static String[] strings = {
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
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

/**
 * create the panel.
 *
 * @param owner     the owning ArrayTypeOptionsPanel instance.
 * @param listIndex the settings slot shown by this panel.
 */

  public ItemListPanel(ArrayTypeOptionsPanel owner, int listIndex) {
    super();
    this.owner = owner;
    slot = listIndex;

    // the model holds the elements shown by the list.
    model = new DefaultListModel();

    // create the list for display
    list = new TruncatedTooltipList(model);

    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // signal the selection state of the item to the dependent editor.
    list.addListSelectionListener(new ListSelectionHandler(this, owner));

    // now display the list on the Panel
    add(new BackgroundScrollPane(null, list), 542);

    // the buttons; their events are sent to us.
    buttons = addButtonBox(
        strings[13],
        1,
        this,
        16401);

    // prepare the value editor of the slot.
    owner.addGridEditor(52,
        listIndex);

    // Add the value editor to a neighbouring sub panel.
    GBLPanel panel = new GBLPanel();
    panel.addLabel(
        Settings.textItems[52].label,
        256);
    panel.add(
        owner.valueEditors[listIndex][52]
            .getComponent(),
        10);
    panel.add(
        owner.valueEditors[listIndex][52],
        32897);
    panel.finish();
    add(panel, 11);
    // load the list content from the Settings.
    Settings.callFillLangList(listIndex, (DefaultListModel)
        list.getModel());

    // Register for list updates
    Settings.addIndexListener(this);

    // synchronize the initial button state.
    updateButtons(-1);
    finish();
  }

  /**
   * updates the buttons.
   *
   * @param index -1 while no list selection is made.
   */
  public void updateButtons(int index) {
    // the buttons are enabled only with a list selection.
    buttons.setButtonsEnabled(index >= 0);

    boolean released = DirectoryManager.isReleased();
    buttons.getButton(strings[1]).setEnabled(!released);
    // compact exit when no list selection is made.
    if (index < 0) return;

    buttons.getButton(strings[0]).setEnabled(!released);

    boolean ready = DirectoryManager.isReady()
        && (owner.settings == Settings.globalSettings);
    // Get the corresponding list element at the selection

    PrefixedName name
        = (PrefixedName) model.getElementAt(index);
    boolean write = (name.isFirstPrefix() && !ready)
        || (ready && name.isSecondPrefix());
    buttons.getButton(strings[7]).setEnabled(write);
    // this button switches its label with the state above.
    AbstractButton switchButton = buttons.getButton(strings[11]);
    if(switchButton == null)
      switchButton = buttons.getButton(strings[8]);
    switchButton.setText(write
        ? strings[8]
        : strings[11]);

    buttons.getButton(strings[3]).setEnabled(
        !name.isFirstPrefix()
            || !ready
    );
  }

  /**
   * callback on setting being updated.
   *
   * @param slot the updated setting slot
   */

  public void onIndex(int slot) {
    // check our definition against the active slot
    if (slot != this.slot) return;
    // fill new size and content from the slot
    Settings.callFillLangList
        // content source
        (slot,
            // the list we are representing.
            (DefaultListModel) list.getModel());
    // reset the button state.
    updateButtons(-1);
  }

  /**
   * A button is pressed.
   *
   * @param e the action coming in.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // get the selection in the list
    int selection = list.getSelectedIndex();
    PrefixedName name = null;
    // if -1, only one command is handled.
    if (selection == -1) {
      if (!command.equals(strings[1]))
        return;
    } else
    // extract the PrefixedName from the model at the
    // JList selection Index.
      name = (PrefixedName) model.getElementAt(selection);
    if (command.equals(strings[3])) {
      owner.valueEditors[slot][52].setSelected(false);

      // hand the selected name to the value editor.
      ((ValueEditor) owner.valueEditors[slot][52].getComponent())
          .setValue2
          (name.toString());
    } else if (command.equals(strings[7])) {
      // a prefixed entry is only overwritten after confirmation.
      if (
        (name.isFirstPrefix() || name.isSecondPrefix())
            && MessageDialog.askQuestion(this,
            strings[2] + name + strings[5],
            strings[10],
            strings[6],
            strings[7]
        ).getChoice()
            != 0
      ) return;

      String error = strings[9];
      if (name.isFirstPrefix())
        error = FileIndexCache.storeContentAt
            (Settings.fallbackIndexLangFiles[slot],
                Settings.fallbackLangFiles[slot],
                strings[12], name.getValue(),
                null);
      else if (name.isSecondPrefix())
        error = FileIndexCache.storeContentAt
            (Settings.writableIndexLangFiles[slot],
                Settings.writableLangFiles[slot],
                strings[12],
                name.getValue(), null);
      // non null values lead to an error dialog
      if (error == null)
        Settings.callReloadLangValues
            // update the corresponding list
            (slot, this);
      else
        MessageDialog.showError(this, strings[4]
            + error);

    } else if (command.equals(strings[1])) {
      new ValueEditDialog(owner,
          ActionManager.getInstance(),
          slot, null, true).setVisible(true);
    } else if (command.equals(strings[0])) {
      new ValueEditDialog(owner,
          ActionManager.getInstance(), slot,
          name,
          true).setVisible(true);
    } else if (command.equals(strings[11])
            || command.equals(strings[8])) {
      new ValueEditDialog(
          owner, ActionManager.getInstance(), slot, name,
          false).setVisible(true);

    }
  }

  /**
   * selects the current value in the list before the panel is shown.
   *
   * @param enable
   */
  @Override
  public void setVisible(boolean enable) {
    if (enable)
      selectCurrentValue();
    super.setVisible(enable);
  }

  /**
   * selects the value of the value editor in the list.
   */

  public void selectCurrentValue() {
    String value = (String)
        ((ValueEditor) owner.valueEditors
            // from the corresponding Editor field.
            [slot][52].getComponent()).getValue3();
    PrefixedName item
        = new PrefixedName(value);
    // adjust the list selection -- no scroll at moment
    list.setSelectedValue(item, false);
    // scroll to the selection if it was found.
    if (item.equals(list.getSelectedValue()))
      list.ensureIndexIsVisible(list.getSelectedIndex());
    if (owner.selectorModel != null)
      owner.selectorModel.setWide(ArrayTypeOptionsPanel.accessHasSelectedText(owner));
  }

  /**
   * First step of the string decoding.
   *
   * @param s the encoded string
   * @return the characters of the string
   */
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();

    if (c.length == 1)
      c[0] ^= 0x43;

    return c;
  }

  /**
   * Decodes the characters with a rotating xor key.
   *
   * @param c the characters to decode, changed in place
   * @return the decoded string
   */
  private static String xorDecode(char[] c) {
    int l = c.length;

    for (int i = 0, m = l; i < m; i++)
      c[i] ^= (i % 5 == 0) ? '-'
          : (i % 5 == 1) ? '\33'
          : (i % 5 == 2) ? '\31'
          : (i % 5 == 3) ? '\35'
          : 'C';

    return new String(c).intern();
  }
}
