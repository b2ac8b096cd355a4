/*
 * Editor panel with a toolbar of buttons, a view toggle and a remove button, plus items for the
 * left and right menus. Every one of these sends its actions to a single MenuActionListener built
 * on this panel. createToolbar assigns the fields that setControlsEnabled and isUnselected use, so
 * it must run before them. Disabling controls also appends a newline and a fixed message to the
 * editor. The remaining methods hold simple flags for auto refresh, the dirty state and the
 * compact read-only mode.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ToolbarPanel extends EditorPanel3 {
	ActionListener listener;
	/**
	 * Checked by listeners to gate commands; it is changed together with the button states in
	 * setControlsEnabled.
	 */
	boolean controlsEnabled;
	boolean autoRefresh;
	private JButton clearButton;
	JToggleButton toggleButton;
	private JButton removeButton;
	private AcceleratedMenuItem rootItem;
	CheckItem leftItem;
	CheckItem rightItem;
	private boolean dirty6;
	/**
	 * Thirteen strings built at class load; the index decides the use, e.g. 11 labels the root
	 * item and 6 the clear button.
	 */
	private static String[] strings = { decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")) };

	public ToolbarPanel(String title, ActionListener listener) {
		this.listener = listener;
		init(title, true, true);
		setAutoRefresh(false);
	}

	final void applyStripOptions() {
		// Copies the editor's text to the clipboard with the STRIP_FIXED and STRIP_CSD options
		// applied.
		getEditor().copyToClipboard(
				EnumSet.of(TextFlag.STRIP_FIXED, TextFlag.STRIP_CSD));
	}

	@Override
	public JPanel createToolbar() {
		GBLPanel panel = new GBLPanel();
		// One listener built on this panel receives the actions of every item and button created
		// below.
		MenuActionListener l = new MenuActionListener(this);
		rootItem = new AcceleratedMenuItem(strings[11]);
		rootItem.addActionListener(l);
		leftItem = new CheckItem(strings[1], false);
		leftItem.addActionListener(l);
		rightItem = new CheckItem(strings[0], false);
		rightItem.addActionListener(l);
		clearButton = new JButton(strings[6]);
		// The button is not default-capable and does not take focus when clicked; the two added
		// through addButton get the same settings.
		clearButton.setDefaultCapable(false);
		clearButton.setRequestFocusEnabled(false);
		clearButton.addActionListener(l);
		panel.add(clearButton, 515);
		JButton button = panel.addButton(strings[4], 3, l);
		button.setDefaultCapable(false);
		button.setRequestFocusEnabled(false);
		JButton button2 = panel.addButton(strings[8], 3, l);
		button2.setDefaultCapable(false);
		button2.setRequestFocusEnabled(false);
		// The icons for both states come from WindowUtils.configFile, and the action command lets
		// the listener recognise the toggle.
		toggleButton = new ViewToggleButton(this, WindowUtils
				.configFile(strings[5]));
		toggleButton.setSelectedIcon(WindowUtils
				.configFile(strings[10]));
		toggleButton.setRolloverEnabled(false);
		toggleButton.setActionCommand(strings[7]);
		toggleButton.setRequestFocusEnabled(false);
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		toggleButton.setBorder(IconToolBar.getDefaultBorder());
		toggleButton.setToolTipText(" ");
		toggleButton.addActionListener(l);
		panel.add(toggleButton, 36864);
		removeButton = new JButton(WindowUtils
				.configFile(strings[3]));
		removeButton.setActionCommand(strings[2]);
		removeButton.setRequestFocusEnabled(false);
		removeButton.setDefaultCapable(false);
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setBorder(IconToolBar.getDefaultBorder());
		removeButton.setToolTipText(strings[9]);
		removeButton.addActionListener(l);
		// Starts disabled until setControlsEnabled(true) is called.
		removeButton.setEnabled(false);
		panel.add(removeButton, 37017);
		panel.finish();
		return panel;
	}

	public void setAutoRefresh(boolean enabled) {
		autoRefresh = enabled;
	}

	public void setControlsEnabled(boolean enabled) {
		controlsEnabled = enabled;
		// Enabling only switches the two buttons; disabling also writes to the editor below.
		clearButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		if (!enabled) {
			// The newline and the message, styled with 288 and 128, are inserted while the editor
			// is frozen, and the editor is unfrozen afterwards.
			getEditor().setFrozen2(true);
			insertText("\n", 288);
			insertText(strings[12], 128);
			getEditor().setFrozen2(false);
		}
	}

	public boolean isUnselected() {
		// True when the view toggle is off; this requires createToolbar to have run.
		return !toggleButton.isSelected();
	}

	public void setDirty2(boolean dirty) {
		dirty6 = dirty;
	}

	public boolean isDirty() {
		return dirty6;
	}

	@Override
	public List getLeftMenuItems() {
		// A new list is built on every call, so callers may change it.
		List vector = new ArrayList();
		vector.add(rootItem);
		return vector;
	}

	@Override
	public List getRightMenuItems() {
		List vector = new ArrayList();
		vector.add(leftItem);
		vector.add(rightItem);
		return vector;
	}

	public void setCompact(boolean compact) {
		// Compact hides the cells LinkResolvingBase marks with 0x20 (the matched link text).
		getEditor().setReadOnly(compact);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// Only a one-character input gets this extra XOR with 0x16.
			chars[0] = (char) (chars[0] ^ 0x16);
		}
		return chars;
	}

	// Decodes an obfuscated string literal.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Keys repeat every five characters: index 12 gives 12 % 5 = 2 and key 88.
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 22;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
