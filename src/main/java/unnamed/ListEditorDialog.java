/*
 * Edits a working copy of the owner's list of LocatedName entries. The entries are copied into a
 * list model at construction, buttons add, edit, delete and sort entries in that model, and only
 * the apply command writes the model back into owner.entries, notifies the owner's listeners and
 * disposes the dialog. Editing single entries goes through one LocatedNameDialog, created when
 * first needed and reused. Disposal clears owner.dialog.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

public class ListEditorDialog extends SolsaVoDialog implements ActionListener {
	JList list;
	DefaultListModel listModel;
	private GBLPanel.ButtonBox buttons;
	private LocatedNameDialog editorDialog;

	final PairListEditor owner;

	public ListEditorDialog(PairListEditor owner, Frame parent) {
		super(parent);

		this.owner = owner;

		initialize();
	}

	public ListEditorDialog(PairListEditor owner, Dialog parent) {
		super(parent);

		this.owner = owner;

		initialize();
	}

	private void initialize() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));

		// The title is the owner's title text with an 's' appended.
		setTitle(owner.titleText + 's');

		GBLPanel panel = new GBLPanel();
		getContentPane().add(panel);

		list = new MinimumWidthPanel(this);
		listModel = new DefaultListModel();
		list.setModel(listModel);
		// The model is sized first so the entries can then be placed by index.
		listModel.setSize(owner.entries.size());

		for (int i = 0; i < owner.entries.size(); i++) {
			listModel.set(i, owner.entries.get(i));
		}

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new SelectionListener3(this));

		panel.add(new JScrollPane(list), 542, 3);

		buttons = panel.addButtonBox(strings[9], SwingConstants.VERTICAL, this, 16401);
		panel.addButtonPanel(strings[1], strings[1], 515, this);

		panel.finish();
		pack();

		// All buttons are disabled here, but the new-entry and sort commands are always
		// re-enabled, because they need no selection.
		setEditingEnabled(false);
	}

	void setEditingEnabled(boolean enabled) {
		buttons.setButtonsEnabled(enabled);
		buttons.getButton(strings[4]).setEnabled(true);
		buttons.getButton(strings[5]).setEnabled(true);
	}

	public void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();

		if (action.equals(strings[1])) {
			applyChanges();
			dispose();
		}
		else if (action.equals(strings[4])) {
			showEditor(null, null, null);
		}
		else if (action.equals(strings[7])) {
			// Edit and delete act on the single selected row.
			int pos = list.getSelectedIndex();

			if (editorDialog == null) {
				editorDialog = new LocatedNameDialog(this);
			}

			editorDialog.showEntry((LocatedName)listModel.getElementAt(pos));
			editorDialog.setLocationRelativeTo(this);
			editorDialog.setVisible(true);
		}
		else if (action.equals(strings[6])) {
			int pos = list.getSelectedIndex();

			DialogResult dialog = MessageDialog.askQuestion(this, strings[3] + listModel.getElementAt(pos) + strings[0],
			strings[8], strings[2], strings[1]);

			// Only choice 0 of the question dialog removes the entry.
			if (dialog.getChoice() == 0) {
				listModel.remove(pos);
			}
		}
		else if (action.equals(strings[5])) {
			// Sorts by natural order, so every entry must be Comparable; the sorted items are
			// written back into the model slot by slot.
			Object[] as = listModel.toArray();
			Arrays.sort(as);

			for (int i = 0; i < as.length; i++) {
				listModel.set(i, as[i]);
			}
		}
	}

	public void showEditor(Component parent, String nameText, String locationText) {
		if (editorDialog == null) {
			editorDialog = new LocatedNameDialog(this);
		}

		editorDialog.showNewEntry(nameText, locationText);

		// The editor is centred on this dialog unless a parent is given and this dialog is hidden.
		if (parent == null || isVisible()) {
			editorDialog.setLocationRelativeTo(this);
		}
		else {
			editorDialog.setLocationRelativeTo(parent);
		}

		editorDialog.setVisible(true);
	}

	void applyChanges() {
		// Detects a change first by size, then by comparing each element by identity. The owner's
		// list is rebuilt only on a change, but the listeners are always notified.
		boolean changed = owner.entries.size() != listModel.getSize();

		if (!changed) {
			for (int i = 0; i < listModel.getSize(); i++) {
				if (owner.entries.get(i) != listModel.get(i)) {
					changed = true;
				}
			}
		}

		if (changed) {
			owner.entries.clear();

			for (int i = 0; i < listModel.getSize(); i++) {
				owner.entries.add((LocatedName)listModel.get(i));
			}
		}

		owner.notifyListeners();
	}

	public void dispose() {
		super.dispose();
		// Clearing the owner's reference lets the owner create a fresh dialog next time.
		owner.dialog = null;
	}

    //
		//Decodes the strings used by this class
		//
    private static char[]prepare(String s){char[]c=s.toCharArray();if(c.length== 1){c[0]^='$';}return c;}
    /**
     * XORs each character with a five-entry key cycled by index, then interns the result.
     */
    private static String decode(char[]s){for(int i=0,l=s.length;i<l;i++){s[i]^=(new int[]{0x18,0x52,0x22,0x3d,0x24})[i%5];}return new String(s).intern();}
    private static String[]strings=new String[]{
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))
    };
	}
