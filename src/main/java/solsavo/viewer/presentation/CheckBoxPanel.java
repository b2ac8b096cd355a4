/*
 * Scrollable vertical list of check boxes, one per sort key, each checked when its key is flagged.
 * Callers fill it with setOptions, may hide options by text, and read back the checked texts. A
 * spare check box is never added to the panel; it only sets the preferred height.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class CheckBoxPanel extends JScrollPane {
	private JComponent contents;
	private JCheckBox select;
	private String options[];
	private JCheckBox boxes[];
	private static String text = xorDecode(toXorChars(""));

	public CheckBoxPanel() {
		contents = new JPanel(false);
		// Axis 1 is BoxLayout.Y_AXIS, which stacks the boxes top to bottom.
		contents.setLayout(new BoxLayout(contents, 1));
		select = new JCheckBox(text);
		setViewportView(contents);
	}

	/**
	 * options and boxes are parallel arrays: index i holds the text and box for sort key i. A null
	 * argument only empties the panel.
	 */
	public void setOptions(SortKey asortkey[]) {
		contents.removeAll();
		if (asortkey == null) {
			return;
		}
		boxes = new JCheckBox[asortkey.length];
		options = new String[asortkey.length];
		for (int i = 0; i < asortkey.length; i++) {
			SortKey sortkey = asortkey[i];
			options[i] = sortkey.text;
			boxes[i] = new JCheckBox(sortkey.text, sortkey.flagged);
			contents.add(boxes[i]);
		}
	}

	public void hideOptions(List list) {
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].setVisible(!list.contains(options[i]));
		}

	}

	/**
	 * Counts matches first, then fills an array of exactly that size in display order. With A and
	 * C checked and s equal to C, the result is {A}. A null s excludes nothing.
	 */
	public String[] getCheckedExcept(String s) {
		int i = 0;
		for (int j = 0; j < boxes.length; j++) {
			if (boxes[j].isSelected() && !options[j].equals(s)) {
				i++;
			}
		}

		String as[] = new String[i];
		int k = 0;
		for (int l = 0; l < boxes.length; l++) {
			if (boxes[l].isSelected() && !options[l].equals(s)) {
				as[k++] = options[l];
			}
		}

		return as;
	}

	/**
	 * Zero width leaves the width to the layout; the height fits five check-box rows.
	 */
	public Dimension getPreferredSize() {
		Dimension dimension = select.getPreferredSize();
		dimension.width = 0;
		dimension.height *= 5;
		return dimension;
	}

	/**
	 * The scroll pane's constructor calls updateUI before select is assigned, hence the null
	 * check.
	 */
	public void updateUI() {
		super.updateUI();
		if (select != null) {
			select.updateUI();
		}
	}

	private static char[] toXorChars(String s) {
		char[] ac = s.toCharArray();
		if (ac.length == 1) {
			ac[0] = (char) (ac[0] ^ 75);
		}
		return ac;
	}

	private static String xorDecode(char[] ac) {
		int i = ac.length;
		for (int m = 0; i > m; m++) {
			ac[m] = (char) (ac[m] ^ (
			(m % 5 == 0 ? 84 :
			(m % 5 == 1 ? 27 :
			(m % 5 == 2 ? 55 :
			(m % 5 == 3 ? 74 :
			75)))))
			);
		}
		return new String(ac).intern();
	}
}
