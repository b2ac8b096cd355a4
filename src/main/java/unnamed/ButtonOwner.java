/*
 * Lays out child entries as one row of equal-width cells and can collapse to a thin strip. Each
 * Stateful2 item is wrapped in a ToolbarButton2 by addEntry. add gives every child the shared
 * mouse handler, which drives the delayed show and hide timers. The open and locked flags, the two
 * popup menus and leadComponent together decide compact mode, which both getPreferredSize and
 * layoutWith read. setOpen and setSingleMode keep the menu items in step, and setOpen also
 * notifies the registered BooleanListeners.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

@SuppressWarnings({ "all", "deprecated" })
public class ButtonOwner extends JPanel implements PalettePanel {
	// Shared comparators: xOrder drives doLayout and sortEntries, and yOrder is used only by
	// layoutByComponent.
	private static Comparator xOrder;
	private static Comparator yOrder;
    private static final int ONE = 1;
	private ActionTimer showTimer;
	private ActionListener showAction;
	private ActionTimer hideTimer;
	private ActionListener hideAction;
	boolean singleMode;
	// Together with locked, open decides compaction: an open, unlocked panel with no menu showing
	// and no lead component collapses (see isCompact).
	boolean open;
	boolean locked;
	// This child is sized but not moved during layout, and getComponent(int) reports it at index
	// 0; while it is set the panel never compacts.
	JComponent leadComponent;
	int gap;
	boolean ready;
	// Set when a delayed show or hide timer is started; each schedule call clears the opposite
	// flag.
	boolean showPending;
	boolean hidePending;
	private transient MouseInputListener mouseHandler;
	private ActionListener menuActionHandler;
	CheckItem visibleCheck;
	AcceleratedMenuItem toggleButton;
	static AcceleratedMenuItem sortNameButton;
	static AcceleratedMenuItem sortSizeButton;
	static AcceleratedMenuItem sortTypeButton;
    static ActionListener defaultListener;
	ObjectPopupMenu sortMenu;
	transient MouseListener menuMouseListener;
	private ActionListener toggleListener;
	JMenuItem toggleItem;
	JCheckBoxMenuItem checkItem;
	JPopupMenu popupMenu;
	private List listeners;
	// Menu captions decoded once at class load. setSingleMode swaps in indices 0 to 3 as toggle
	// texts, 4 and 5 label the check items, and 6 is a plain sort-menu entry.
	private static String[] labels = { decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")),
			decodeString(toChars("")), decodeString(toChars("")) };

	static {
		xOrder = new ComponentXComparator();
		yOrder = new ComponentComparator();
		// These three sort items are static, so every ButtonOwner's sort menu holds the same item
		// instances.
		sortNameButton = new AcceleratedMenuItem(decodeString(toChars("")));
		sortSizeButton = new AcceleratedMenuItem(decodeString(toChars("")));
		sortTypeButton = new AcceleratedMenuItem(decodeString(toChars("")));
		defaultListener = new DefaultListener2();
	}

	// super(false) turns off double buffering. singleMode and open still hold their default false
	// here, so the toggle item starts with labels[3] and the check item starts unchecked.
	public ButtonOwner() {
		super(false);
		mouseHandler = new MouseHandler(this);
		menuActionHandler = new PopupMenuActionHandler(this);
		visibleCheck = new CheckItem(labels[5], false);
		toggleButton = new AcceleratedMenuItem(labels[0]);
		sortMenu = new HostedOptionDialog(this, new Object[] { "", sortNameButton, sortSizeButton, sortTypeButton,
				labels[6], visibleCheck, toggleButton }, menuActionHandler);
		menuMouseListener = new FrameMenuHandler(this);
		toggleListener = new MenuToggleListener(this);
		toggleItem = new AcceleratedMenuItem(singleMode ? labels[1] : labels[3]);
		checkItem = new CheckItem(labels[4], open);
		popupMenu = new ActionPopupMenu(this, new JMenuItem[] { checkItem, toggleItem }, toggleListener);
		setBorder(BorderFactory.createBevelBorder(0));
		addMouseListener(new PopupHoverListener(this));
	}

	@Override
	public Component add(Component child) {
		// Each child gets the shared handler for both click and motion events.
		child.addMouseListener(mouseHandler);
		child.addMouseMotionListener(mouseHandler);
		return super.add(child);
	}

	@Override
	public void doLayout() {
		layoutWith(xOrder);
	}

	public void layoutByComponent() {
		layoutWith(yOrder);
	}

	// Gives every child one common width: the widest preferred width, but at least eight times the
	// font size. If the row would overflow the inner width, that width is split evenly and the
	// leftover pixels go one each to the first children. Example: font 12 gives a 96 minimum, and
	// preferred widths 50, 80 and 120 give 120. Three cells of 120 exceed a usable 302, so each
	// gets 100 and the first two get 101.
	private void layoutWith(Comparator order) {
		Component[] children = getComponents();
		if (children.length == 0) {
			return;
		}
		Arrays.sort(children, order);
		int maxWidth = getFont().getSize() * 8;
		int cellWidth = 0;
		Component[] array;
		int len = (array = children).length;
		for (int i = 0; i < len; i++) {
			Component comp = array[i];
			Dimension ds = comp.getPreferredSize();
			if (ds.width > cellWidth) {
				cellWidth = ds.width;
			}
		}
		cellWidth = Math.max(maxWidth, cellWidth);
		Insets insets = getInsets();
		int usableWidth = getWidth() - insets.left - insets.right;
		int added = 0;
		if (cellWidth * children.length > usableWidth) {
			cellWidth = usableWidth / children.length;
			added = usableWidth - cellWidth * children.length;
		}
		int xPos = insets.left;
		Component[] array2;
		int len2 = (array2 = children).length;
		for (int j = 0; j < len2; j++) {
			Component comp2 = array2[j];
			Dimension ps = comp2.getPreferredSize();
			ps.width = cellWidth;
			if (added > 0) {
				++ps.width;
				--added;
			}
			// In compact mode children get zero height, which hides them inside the thin strip.
			if (isCompact()) {
				ps.height = 0;
			}
			comp2.setSize(ps);
			// The lead component keeps its current location, but the x cursor still advances past
			// its cell.
			if (comp2 != leadComponent) {
				comp2.setLocation(xPos, insets.top);
			}
			xPos += ps.width;
		}
	}

	// When open, only the insets plus one pixel are reserved, matching the compact height;
	// otherwise the full preferred height is reserved.
	public int getReservedHeight() {
		if (open) {
			Insets ins = getInsets();
			return ins.top + ins.bottom + ONE;
		}
		return getPreferredSize().height;
	}

	public boolean isOnTop() {
		return singleMode;
	}

	public boolean usesReservedHeight() {
		return open;
	}

	public Component getComponent() {
		return this;
	}

	// Width is 0 so the container decides it; height is the tallest child (at least 1) plus the
	// insets. Every child must be a JComponent, or the cast throws.
	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		if (isCompact()) {
			return new Dimension(0, insets.top + insets.bottom + ONE);
		}
		Component[] children = getComponents();
		int height = ONE;
		int i = 0;
		while (i < children.length) {
			Dimension ds = ((JComponent) children[i]).getPreferredSize();
			if (ds.height > height) {
				height = ds.height;
			}
			++i;
		}
		return new Dimension(0, height + insets.top + insets.bottom);
	}

	private boolean isCompact() {
		// A visible menu or a set lead component keeps the panel at full height.
		if (!sortMenu.isVisible() && !popupMenu.isVisible() && leadComponent == null) {
			return open && !locked;
		}
		return false;
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	@Override
	public Component getComponent(int n) {
		// Swaps the lead component with index 0 in this view: asking for the lead's own index
		// yields the first child, and asking for 0 yields the lead.
		Component comp = super.getComponent(n);
		if (comp == leadComponent) {
			return super.getComponent(0);
		}
		if (n == 0 && leadComponent != null) {
			return leadComponent;
		}
		return comp;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Relayouts, then refreshes the two menus, which sit outside the component tree and would
		// otherwise miss a look-and-feel change. The null checks cover the call made from the
		// JPanel constructor before the menus exist.
		doLayout();
		if (sortMenu != null) {
			SwingUtilities.updateComponentTreeUI(sortMenu);
		}
		if (popupMenu != null) {
			SwingUtilities.updateComponentTreeUI(popupMenu);
		}
	}

	public void addEntry(Stateful2 n) {
		ToolbarButton2 panel = new ToolbarButton2(this, n);
		add(panel);
		// Parks the new button at the largest possible x until the next layout places it.
		panel.setLocation(Integer.MAX_VALUE, 0);
		revalidate();
		repaint();
	}

	public void removeEntry(Stateful2 n) {
		ToolbarButton2 button = findEntry(n);
		if (button != null) {
			remove(button);
			revalidate();
			repaint();
		}
	}

	public void refreshEntry(Stateful2 n) {
		ToolbarButton2 button = findEntry(n);
		if (button != null) {
			button.repaint();
		}
	}

	// Linear search by identity of the wrapped item; returns the first match or null.
	private ToolbarButton2 findEntry(Stateful2 n) {
		Component[] components = getComponents();
		int i = 0;
		while (i < components.length) {
			if (components[i] instanceof ToolbarButton2 && ToolbarButton2.getItem((ToolbarButton2) components[i]) == n) {
				return (ToolbarButton2) components[i];
			}
			++i;
		}
		return null;
	}

	// Starts the 500 ms show timer only when open and unlocked; the timer and its listener are
	// created on first use and then reused. A pending hide is cleared first, even when locked
	// stops the show.
	final void scheduleShow() {
		if (!open) {
			return;
		}
		if (hidePending) {
			hidePending = false;
		}
		if (locked) {
			return;
		}
		if (showTimer == null) {
			showAction = new RevalidateListener(this);
			showTimer = new ActionTimer(500, showAction);
		}
		showPending = true;
		showTimer.start();
	}

	// Mirrors scheduleShow but runs only when open and locked; it clears the pending-show flag
	// before that check.
	final void scheduleHide() {
		if (!open) {
			return;
		}
		if (showPending) {
			showPending = false;
		}
		if (!locked) {
			return;
		}
		if (hideTimer == null) {
			hideAction = new DelayedRepaintListener(this);
			hideTimer = new ActionTimer(500, hideAction);
		}
		hidePending = true;
		hideTimer.start();
	}

	// Syncs both check items, then notifies each listener in registration order with the new
	// state, then relayouts.
	public void setOpen(boolean b) {
		open = b;
		if (visibleCheck != null) {
			visibleCheck.setState(open);
		}
		if (checkItem != null) {
			checkItem.setState(open);
		}
		if (listeners != null) {
			int i = 0;
			while (i < listeners.size()) {
				((BooleanListener) listeners.get(i)).onChange(open);
				++i;
			}
		}
		revalidate();
		repaint();
	}

	// Single mode shows labels[2] and labels[1] on the two toggles; otherwise it shows labels[0]
	// and labels[3].
	public void setSingleMode(boolean b) {
		singleMode = b;
		if (toggleButton != null) {
			toggleButton.setText(singleMode ? labels[2] : labels[0]);
		}
		if (toggleItem != null) {
			toggleItem.setText(singleMode ? labels[1] : labels[3]);
		}
		revalidate();
		repaint();
	}

	// Numbers the wrapped items 0, 1, 2 and so on in xOrder order. Non-button children do not use
	// up a number, so the numbers stay contiguous: sorted children button, other, button get 0 and
	// 1.
	public void sortEntries() {
		Component[] comps = getComponents();
		if (comps.length == 0) {
			return;
		}
		Arrays.sort(comps, xOrder);
		int pos = 0;
		int i = 0;
		while (i < comps.length) {
			if (comps[i] instanceof ToolbarButton2) {
				Stateful2 item = ToolbarButton2.getItem((ToolbarButton2) comps[i]);
				item.setCount(pos++);
			}
			++i;
		}
	}

	// The list is created on first add; duplicates are kept and notified once per registration.
	public void addListener(BooleanListener l) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(l);
	}

	public void removeListener(BooleanListener l) {
		if (listeners == null) {
			return;
		}
		listeners.remove(l);
	}

	// A one-character input is XORed with 30 before decodeString applies its own key; longer
	// inputs pass through unchanged.
	private static char[] toChars(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1) {
			int idx = 0;
			result[idx] = (char) (result[idx] ^ 30);
		}
		return result;
	}

	// XORs each character in place with a key picked by its index modulo 5, overwriting the array,
	// and returns the interned result.
	private static String decodeString(char[] data) {
		int len = data.length;
		int i = 0;
		while (i < len) {
			int k = i % 5;
			char key;
			switch (k) {
			case 0: {
				key = 81;
				break;
			}
			case 1: {
				key = 23;
				break;
			}
			case 2: {
				key = 93;
				break;
			}
			case 3: {
				key = 60;
				break;
			}
			default: {
				key = 30;
				break;
			}
			}
			data[i] = (char) (data[i] ^ key);
			i = i + 1;
		}
		return new String(data).intern();
	}
}
