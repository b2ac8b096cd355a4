/*
 * Modal editor for one LocatedName of the owner's list model. showEntry or showNewEntry fills the
 * two fields and must be called before the dialog is shown; the entry field records which case
 * applies. On OK, actionPerformed builds a fresh LocatedName, then either replaces the old entry
 * in place or appends the new one.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

import solsavo.tool.SolsaVoDialog;

/**
 * Edits one name and location pair of a {@link ListEditorDialog}: a new one, which is added to the
 * list, or the selected one, which is replaced in it. Without the list shown, the change is applied.
 */
class LocatedNameDialog extends SolsaVoDialog implements ActionListener {
	private final ListEditorDialog owner;
	private final JTextField nameField = new UndoableTextField(30);
	private final JTextField locationField = new UndoableTextField(30);
	/**
	 * actionPerformed tells OK from Cancel by comparing the action command with this look-and-feel
	 * text.
	 */
	private final String okText = UIManager.getString("OptionPane.okButtonText");
	private final String cancelText = UIManager.getString("OptionPane.cancelButtonText");
	/** The entry being edited; null for a new one. */
	private LocatedName entry;

	LocatedNameDialog(ListEditorDialog owner) {
		super(owner, true);
		this.owner = owner;
		setTitle(owner.owner.titleText);
		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);
		panel.addLabel(owner.owner.labelText, 16896);
		panel.add(nameField, 523);
		panel.addLabel(owner.owner.hintText, 16896);
		panel.add(locationField, 523);
		panel.addButtonPanel(okText + GBLPanel.LABEL_SEPARATOR + cancelText, cancelText, 515, this);
		panel.finish();
	}

	/** Fills the fields from the selected entry. */
	void showEntry(LocatedName entry) {
		this.entry = entry;
		nameField.setText(entry.getName());
		locationField.setText(entry.getLocation());
		// pack runs after the texts are set so the dialog fits them.
		pack();
	}

	/** Starts a new entry with the given texts (either may be null). */
	void showNewEntry(String name, String location) {
		this.entry = null;
		nameField.setText(name == null ? "" : name);
		locationField.setText(location == null ? "" : location);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(okText)) {
			// The old entry object is never modified; a new one takes its place in the list.
			LocatedName edited = new LocatedName(nameField.getText(), locationField.getText());
			// The entry is found again by indexOf, so an entry no longer in the list gives -1 and
			// the edit is appended as new. Editing the entry at index 2 calls set(2, edited).
			int pos = entry == null ? -1 : owner.listModel.indexOf(entry);
			if (pos >= 0) {
				owner.listModel.set(pos, edited);
			} else {
				owner.listModel.addElement(edited);
			}
			// shown by itself (PairListEditor.showMessage), the dialog's list is applied at once
			if (!owner.isVisible()) {
				owner.applyChanges();
			}
		}
		// Every button, Cancel included, only hides the dialog, so the same instance can be filled
		// and shown again.
		setVisible(false);
	}
}
