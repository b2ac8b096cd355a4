/*
 * Dialog that creates a new named file in the history manager's directory and hands it to the
 * manager's saver for confirmation. The constructor lays out a name field, three radio buttons, a
 * check box and a button panel, whose actions come back to actionPerformed. On the strings[8]
 * command, the name is checked, a temporary file is created and registered in bookmarks and names,
 * and confirmSave then decides whether it stays. A failed save rolls all of this back.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

class NewFileDialog
    extends SolsaVoDialog
    implements ActionListener
{
    private JTextField nameField;
    private JRadioButton tempRadio;
    private JRadioButton persistRadio;
    private JRadioButton keepRadio;
    private JCheckBox flagCheckBox;
    private ButtonGroup buttonGroup;
    final HistoryDialog history;
    /**
     * Built once at class load by passing each entry through encodeChars and then decodeString.
     */
    private static String[] strings = { decodeString(encodeChars("")),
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
                                        decodeString(encodeChars("")),
                                        decodeString(encodeChars("")),
                                        decodeString(encodeChars("")),
                                        decodeString(encodeChars("")) };

    public NewFileDialog(final HistoryDialog history) {
        super(history, true);
	this.history = history;
	setTitle(strings[14]);
        GBLPanel wrap = new GBLPanel();
	getContentPane().add(wrap);

        wrap.addLabel(strings[15], 34305);
	nameField = new UndoableTextField(30);
	wrap.add(nameField, 3);

	tempRadio = new JRadioButton(strings[12]);
	wrap.add(tempRadio, 33793);
	persistRadio = new JRadioButton(strings[16]);
	wrap.add(persistRadio, 33793);
	keepRadio = new JRadioButton(strings[10]);
	wrap.add(keepRadio, 32769);
	flagCheckBox = new JCheckBox(strings[11]);
	wrap.add(flagCheckBox, 32769);
	// Grouping makes the three radio buttons exclusive; the check box stays independent.
	buttonGroup = new ButtonGroup();
	buttonGroup.add(tempRadio);
	buttonGroup.add(persistRadio);
	buttonGroup.add(keepRadio);

	wrap.addButtonPanel(strings[13], strings[8],
	    515, this);
        // Clears the name and preselects persistRadio and the check box, so one radio button is
        // selected from the start.
        initComponents();
	wrap.finish();
	pack();
    }

    void initComponents() {
	nameField.setText("");
	persistRadio.setSelected(true);
	flagCheckBox.setSelected(true);
    }

    public void actionPerformed(final ActionEvent ae) {
	final String command = ae.getActionCommand();
	if ( command.equals(strings[8]) ) {
	    final String name = nameField.getText();
	    if ( name.length() == 0 ) {
		MessageDialog.showError(this, strings[0]);
		return;
	    }
	    // Names are unique keys in the manager's names map, so a duplicate is refused before any
	    // file is created.
	    if ( history.manager.names.containsKey(name) ) {
		MessageDialog.showError(this, strings[3] + 
		    name + strings[4] + strings[7]);
		return;
	    }
	    File file = null;
	    try {
		// The real file name is generated in the manager's directory; the user's name is only the
		// key it is registered under.
		file = File.createTempFile(strings[2], strings[6], 
                    history.manager.dir);
	    } catch ( final IOException ex ) {
		MessageDialog.showError(this, strings[9] + ex.getMessage());
		return;
	    }
	    final NamedFile newFile = new NamedFile(name, file);
	    // Registration happens before confirmSave, so the new entry is already at the front of the
	    // refreshed list while the save is confirmed.
	    history.manager.bookmarks.add(0, newFile);
	    history.manager.names.put(name, newFile);
	    history.refreshList();

	    // Only keepRadio clears forDebug, and only tempRadio sets temp, so the persistRadio
	    // default gives forDebug true and temp false.
	    boolean forDebug = !keepRadio.isSelected();
	    boolean temp = tempRadio.isSelected();
	    boolean success = history.manager.saver.confirmSave(name, file, 
		forDebug, temp, flagCheckBox.isSelected());
	    // On failure, each step is reversed: the file is deleted, both registrations are removed,
	    // the list is redrawn and the saver is told the entries changed.
	    if ( !success ) {
		// undo the "new"
		FileUtils.deleteOrWarn(file, strings[5]);
		history.manager.names.remove(name);
                history.manager.bookmarks.remove(newFile);
                history.refreshList();
                history.manager.saver.onSelectionChanged(history.manager.getEntries());
		return;
	    }
	    // Both this path and the strings[1] command hide the dialog rather than dispose it.
	    setVisible(false);
	    return;
	} else if ( command.equals(strings[1]) ) {
	    setVisible(false);
	    return;
	}
    }

    /**
     * A single-character input has its one char XORed with a fixed value; longer inputs pass
     * through unchanged.
     */
    private static char[]  encodeChars(String s)
    {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1)
            charArray[0] ^= 'C';
        return charArray;
    }
 
    /**
     * Each char is XORed with one of five values picked by its index modulo 5, and the result is
     * interned.
     */
    private static String  decodeString(char[] ca)
    {
        char[] da = new char[ca.length];
        for (int i = 0, n = da.length; i<n; i++)
        {
            da[i] = (char)(ca[i] ^
                (i % 5 == 0 ? '@'  :
                 i % 5 == 1 ? '8'  :
                 i % 5 == 2 ? 'U'  :
                 i % 5 == 3 ? '\u001F'  : 'C'));
        }
        return new String(da).intern();
    }
}
