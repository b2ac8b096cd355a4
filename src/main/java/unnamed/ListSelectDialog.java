/*
 * Modal dialog that lists items, optionally preselects one, and returns the chosen index from
 * showDialog. The constructor copies the items into a list model and lays out an info label, the
 * scrolled list and a two-button panel that reports to actionPerformed. One button command closes
 * without a choice; the other accepts the selection, or shows an error and keeps the dialog open
 * when nothing is selected.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

class ListSelectDialog extends SolsaVoDialog
    implements ActionListener
{
    /**
     * Stays -1 unless a selection is accepted, so cancelling or closing returns -1.
     */
    private int selectedIndex = -1;
    private JList list;
    final DependencyView view;
    private static String[] strings = { decode(toChars("")), decode(toChars("")),
	    decode(toChars("")), decode(toChars("")) };

    public ListSelectDialog(DependencyView dependencyview, Frame frame, Component component, List list1, int i, String s, String s1)
    {
	super(frame, true);
	view = dependencyview;
	setDoublePack(true);
	setTitle(s);
	// 2 is DISPOSE_ON_CLOSE, so closing the window disposes it and leaves selectedIndex unchanged.
	setDefaultCloseOperation(2);
	GBLPanel gblpanel = new GBLPanel();
	getContentPane().add(gblpanel);
	list = new TruncatedTooltipList(new DefaultListModel());
	DefaultListModel defaultlistmodel = (DefaultListModel)list.getModel();
	// Sizing the model first lets set fill every slot by index.
	defaultlistmodel.setSize(list1.size());
	for (int j = 0; j < list1.size(); j++)
	    defaultlistmodel.set(j, list1.get(j));

	// A negative index leaves the list with no selection.
	if (i >= 0)
	    list.setSelectedIndex(i);
	InfoLabel infolabel = new InfoLabel(s1);
	gblpanel.add(infolabel, 519);
	gblpanel.add(new JScrollPane(list), 31);
	gblpanel.addButtonPanel(strings[3], strings[2], 515, this);
	gblpanel.finish();
	pack();
	setLocationRelativeTo(component);
    }

    public int showDialog()
    {
	// The dialog is modal, so setVisible blocks until it is disposed, and the index read next is
	// the final choice.
	setVisible(true);
	return selectedIndex;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
	String s = actionevent.getActionCommand();
	if (s.equals(strings[1])) {
		dispose();
	} else {
		int i = list.getSelectedIndex();
		if (i < 0) {
			MessageDialog.showError(this, strings[0]);
		} else {
			selectedIndex = i;
			dispose();
		}
	}
    }

    // First step of decoding a string constant.
    private static char[] toChars(String s)
    {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 0x47;
	}
	return chars;
    }

    // Second step of decoding a string constant.
    private static String decode(char[] chars)
    {
	for (int i = 0; i < chars.length; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 75;
			break;
		case 1:
			key = 105;
			break;
		case 2:
			key = 42;
			break;
		case 3:
			key = 43;
			break;
		default:
			key = 71;
			break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
