package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Menu with simple population rules and visibility mode support.
 */
public class ShortcutMenu extends JMenu implements LevelProperty {

	private static int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	private boolean hidden;
	private int visibilityMask;
	private static String[] messages = {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")) };

	/**
	 * @param caption menu caption
	 */
	public ShortcutMenu (String caption) {
		this(0x0000FFFF, caption, (char)0, null, false);
	}

	/**
	 * @param visibilityMask modes in which enabled, see {@link LevelProperty}
	 * @param text menu caption
	 * @param mnemonic mnemonic key or <code>0</code>
	 * @param tooltip popup text or <code>null</code>
	 * @param terminator if the menu can be torn off
	 * @param items items to add to menu (see {@link #addItems(JComponent, Object[], ActionListener, boolean)})
	 * @param listener item click handler or <code>null</code>
	 */
	public ShortcutMenu (int visibilityMask, String text, char mnemonic, String tooltip, boolean terminator, Object[] items, ActionListener listener) {
		this(visibilityMask, text, mnemonic, tooltip, terminator);
		if (items != null) {
			addItems(items, listener);
		}
	}

	/**
	 * @param visibilityMask modes in which enabled, see {@link LevelProperty}
	 * @param text menu caption
	 * @param mnemonic mnemonic key or <code>0</code>
	 * @param tooltip popup text or <code>null</code>
	 * @param terminator if the menu can be torn off
	 * @param item item to add to menu (see {@link #addItem(Object, ActionListener)})
	 * @param listener item click handler or <code>null</code>
	 */
	public ShortcutMenu (int visibilityMask, String text, char mnemonic, String tooltip, boolean terminator, Object item, ActionListener listener) {
		this(visibilityMask, text, mnemonic, tooltip, terminator);
		if (item != null) {
			addItem(item, listener);
		}
	}

	/**
	 * @param visibilityMask modes in which enabled, see {@link LevelProperty}
	 * @param text menu caption
	 * @param mnemonic mnemonic key or <code>0</code>
	 * @param tooltip popup text or <code>null</code>
	 * @param terminator if the menu can be torn off
	 */
	public ShortcutMenu (int visibilityMask, String text, char mnemonic, String tooltip, boolean terminator) {
		super(text, terminator);
		this.visibilityMask = visibilityMask;
		if (mnemonic != (char)0) {
			setMnemonic(mnemonic);
		}
		if (tooltip != null) {
			setToolTipText(tooltip);
		}
	}

	/**
	 * @param menu menu component
	 * @param list array of items: <code>null</code> or separators, menu items and '~'-separated item strings
	 * @param handler item click listener
	 * @param showAccelerators if to assign missing mnemonics
	 */
	@SuppressWarnings("ConstantConditions")
	public static void addItems (JComponent menu, Object[] list, ActionListener handler, boolean showAccelerators) {
		int i, index, pos, length, modifiers;
		char ch;
		JMenuItem pi;
		AcceleratedMenuItem mi;
		boolean addMnemonics = false;
		String s, caption;
		for (i = 0; i < list.length; i++) {
			if (list[i] == null) {
				// null stands for a separator
				menu.add(new JSeparator());
				continue;
			} else if (list[i] instanceof JSeparator) {
				menu.add((JSeparator)list[i]);
			} else if (list[i] instanceof JMenuItem) {
				// ready object
				pi = (JMenuItem)list[i];

				// handler only for leaf items:
				if (handler != null && (!(pi instanceof JMenu))) {
					pi.addActionListener(handler);
				}
				menu.add(pi);

				// track: needs mnemonic?
				addMnemonics |= (pi.getMnemonic() == 0);
			} else if (list[i] instanceof String) {
				// parse
				s = (String)list[i];
				index = 0;
				length = s.length();
				while (index < length) {
					// parse caption
					pos = s.indexOf('~', index);
					if (pos == -1) pos = length;
					caption = s.substring(index, pos);

					// empty caption starts a separator
					if (caption.equals("")) {
						index += 3;
						menu.add(new JSeparator());
						continue;
					}
					index = pos + 1;

					// parse accelerator
					ch = (char)0;
					modifiers = 0;
					if (index < length && s.charAt(index) != '~') {
						ch = s.charAt(index);
						if (ch == '^') {
							modifiers |= shortcutMask;
							ch = s.charAt(++index);
						}
						if (ch == '%') {
							modifiers |= InputEvent.ALT_MASK;
							ch = s.charAt(++index);
						}
						if (ch == '!') {
							modifiers |= InputEvent.SHIFT_MASK;
							ch = s.charAt(++index);
						}
						index++;
					}

					// apply accelerator
					mi = new AcceleratedMenuItem(caption);
					if (ch != (char)0) {
						if (ch >= '1' && ch <= '9') {
							mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + (ch - '1'), modifiers));
						} else if (ch == '0') {
							mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, modifiers));
						} else {
							mi.setAccelerator(KeyStroke.getKeyStroke(ch, modifiers));
						}
					}

					// append, add listener and remember item
					mi.addActionListener(handler);
					menu.add(mi);
					addMnemonics |= (mi.getMnemonic() == 0);

					// continue with next segment
					index++;
				}
			}
		}

		// mark taken mnemonics
		final boolean[] mnemonics = new boolean[256];
		final int count = countItems(menu);
		for (i = 0; i < count; i++) {
			Component c = getItemAt(menu, i);
			if (c != null && c instanceof JMenuItem) {
				index = ((JMenuItem)c).getMnemonic();
				if (index < 0x100 && index != 0)
					markMnemonic(mnemonics, index);
			}
		}

		// get mnemonics
		if (showAccelerators && addMnemonics) {
			for (int k = 0; k < 2; k++) {
				items:
				for (i = 0; i < count; i++) {
					Component c = getItemAt(menu, i);
					if (c == null || !(c instanceof JMenuItem))
						continue;
					final JMenuItem item = (JMenuItem)c;
					if (item.getMnemonic() != 0)
						continue;
					final String text = item.getText();
					final int n = text.length();
					if (n == 0)
						continue;
					// look for a free capital letter, on the second pass also for a lowercase one
					for (int w = 0; w <= k; w++)
						for (int j = 0; j < n; j++) {
							ch = text.charAt(j);
							if (ch < 0x100 && !mnemonics[ch] && (
									(ch >= 'A' && ch <= 'Z') ||
									(w == 1 && ch >= 'a' && ch <= 'z')
							)) {
								item.setMnemonic(ch);
								markMnemonic(mnemonics, ch);
								continue items;
							}
						}
					if (k == 1) {
						System.err.println(messages[1] + text + messages[0]);
						Thread.dumpStack();
					}
				}
			}
		}
	}

	private static int countItems (JComponent menu) {
		if (menu instanceof JMenu) {
			return ((JMenu)menu).getItemCount();
		}
		if (menu instanceof JPopupMenu) {
			return menu.getComponentCount();
		}

		// shouldn't ever been raised:
		System.err.println(messages[2]);
		Thread.dumpStack();
		return 0;
	}

	private static Component getItemAt (JComponent menu, int index) {

		// JMenu keeps its items in its popup menu
		if (menu instanceof JMenu) {
			return ((JMenu)menu).getItem(index);
		}
		return menu.getComponent(index);
	}

	private static void markMnemonic (boolean[] mnemonics, int char_) {
		mnemonics[char_] = true;
		if (97 <= char_ && char_ <= 122) {
			// lowercase
			mnemonics[char_ + 65 - 97] = true;
		} else if (65 <= char_ && char_ <= 90) {
			// uppercase
			mnemonics[char_ + 97 - 65] = true;
		}
	}

	/**
	 * Same as {@link #addItems(JComponent, Object[], ActionListener, boolean)} with <code>true</code> mnemonic mode
	 */
	public static void addItems (JComponent menu, Object[] list, ActionListener listener) {
		addItems(menu, list, listener, true);
	}

	/**
	 * Applies visibility mask to all the <code>LevelProperty</code> elements in the menu
	 * @param menu menu
	 * @param mode modes in which enabled, see {@link LevelProperty}
	 */
	public static void applyVisibilityMask (JMenu menu, int mode) {
		Component component;
		for (int i = menu.getMenuComponentCount() - 1; i >= 0; i--) {
			component = menu.getMenuComponent(i);
			if (component instanceof LevelProperty)
				((LevelProperty)component).setMode(mode);
		}
		menu.revalidate();
	}

	/**
	 * Applies visibility mask to all the <code>LevelProperty</code> elements in the menu
	 * @param menu menu
	 * @param mode modes in which enabled, see {@link LevelProperty}
	 */
	public static void applyVisibilityMask (JMenuBar menu, int mode) {
		Component component;
		for (int i = menu.getComponentCount() - 1; i >= 0; i--) {
			component = menu.getComponent(i);
			if (component instanceof LevelProperty)
				((LevelProperty)component).setMode(mode);
		}
		menu.revalidate();
	}

	@Override
	public void setSelected (boolean selected) {
		if (selected)
			if (!isEnabled()) return;
		super.setSelected(selected);
	}

	@Override
	public Dimension getPreferredSize() {
		return isVisible()? super.getPreferredSize(): new Dimension(0,0);
	}

	/**
	 * @param object item object
	 * @return removed item menu component or <code>null</code>
	 */
	public MenuItemWithData removeItem (Object object) {
		int count = getItemCount(), index;
		JMenuItem item;
		for (index = 0; index < count; index++) {
			item = getItem(index);
			if (item instanceof MenuItemWithData && ((MenuItemWithData)item).getUserObject().equals(object)) {
				remove(index);
				return (MenuItemWithData)item;
			}
		}
		return null;
	}

	/**
	 * @param object item object
	 * @return if menu contains the specified object
	 */
	public boolean containsItem (Object object) {
		int count = getItemCount(), index;
		JMenuItem item;
		for (index = 0; index < count; index++) {
			item = getItem(index);
			if (item instanceof MenuItemWithData && ((MenuItemWithData)item).getUserObject().equals(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Changes menu item text for item with user object
	 * @param object item object
	 * @param text text
	 */
	public void setItemText (Object object, String text) {
		int count = getItemCount(), index;
		JMenuItem item;
		for (index = 0; index < count; index++) {
			item = getItem(index);
			if (item instanceof MenuItemWithData && ((MenuItemWithData)item).getUserObject().equals(object)) {
				((MenuItemWithData)item).setText(text);
				break;
			}
		}
	}

	/**
	 * @see #addItems(JComponent, Object[], ActionListener, boolean)
	 * @see MenuItemWithData
	 */
	public void addItem (Object item, ActionListener listener) {
		addItems(this, new Object[]{item}, listener, true);
	}
	public void addItem (Object item, ActionListener listener, boolean mnemonics) {
		addItems(this, new Object[]{item}, listener, mnemonics);
	}
	public void addItems (Object[] items, ActionListener listener) {
		addItems(this, items, listener, true);
	}



	public void setLevel (int mask) {
		visibilityMask = mask;
	}
	public int getLevel () {
		return visibilityMask;
	}
	public void setMode (int mask) {
		hidden = (mask & visibilityMask) == 0;
	}
	@Override
	public boolean isVisible () {
		return (!hidden) && super.isVisible();
	}
	@Override
	public boolean isEnabled () {
		return (!hidden) && super.isEnabled();
	}

	private static char[] decodeChars (String raw) {
		char[] encoded = raw.toCharArray();
		if (encoded.length == 1)
			encoded[0] ^= 0x08;
		return encoded;
	}

	private static String decodeString (final char[] encoded) {
		char[] out = encoded;
		for (int i = 0, length = out.length; i < length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 0x67;
					break;
				case 1:
					key = 0x1C;
					break;
				case 2:
					key = 0x64;
					break;
				case 3:
					key = 0x19;
					break;
				default:
					key = 0x08;
					break;
			}
			out[i] ^= key;
		}
		return (new String(out)).intern();
	}
}
