/*
 * Shows one component at a time: a combo box lists the cards, and a card layout inside a
 * forwarding panel displays the one picked. Every card must implement Named, because its name is
 * the key that ties the combo item to the layout entry. addCard and removeCard keep both sides in
 * step. A selection in the combo box, whether made by the user or through selectCard, switches the
 * visible card through itemStateChanged.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboCardPanel extends GBLPanel implements ItemListener {
	private JComboBox cb = new LayoutSafeComboBox();
	private CardLayout cl;
	private ForwardingPanel mainPanel;
	/**
	 * Built once when the class loads, by passing the literal through prepare and then decode.
	 */
	private static String labelText = decode(prepare(""));

	public ComboCardPanel() {
		addLabel(labelText, 512);
		add(cb, 667);
		mainPanel = new ForwardingPanel(this);
		cl = new CardLayout();
		mainPanel.setLayout(cl);
		cb.addItemListener(this);
		add(mainPanel, 34279);
		finish();
	}

	public void addCard(Component c) {
		// The card goes into the layout before the combo, because adding the first combo item
		// selects it and the listener then shows that name.
		mainPanel.add(c, ((Named) c).getName());
		cb.addItem(c);
	}

	public void removeCard(Component c) {
		cb.removeItem(c);
		mainPanel.remove(c);
	}

	public void selectCard(Component c) {
		cb.setSelectedItem(c);
		cl.show(mainPanel, ((Named) c).getName());
	}

	public boolean isEmpty() {
		return cb.getItemCount() == 0;
	}

	public void itemStateChanged(ItemEvent e) {
		// Deselection events also arrive here; only the newly selected item decides which card is
		// shown.
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		Named name = (Named) ((JComboBox) e.getSource()).getSelectedItem();
		cl.show(mainPanel, name.getName());
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Only a one-character input gets this extra flip; other lengths pass to decode
			// unchanged.
			chars[0] = (char) (chars[0] ^ 0x38);
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats with period five: for example, index 7 gives 7 % 5 = 2 and key 52.
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
