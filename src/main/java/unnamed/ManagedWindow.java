/*
 * Wraps one application window that can live either as an internal frame on a shared desktop pane
 * or as a separate top-level frame, and moves its content pane, menus, geometry and state between
 * the two forms. Static state holds the desktop, the main frame, a registry of every live window,
 * the active window and global layout, cascade, menu-bar and icon-style modes. Setting one of
 * these modes walks the registry, updates each window and selects the matching radio item in a
 * lazily built menu. Each instance keeps exactly one of internalFrame and externalFrame non-null,
 * and nearly every instance method branches on which one is present. Maximize and iconify requests
 * made before an internal frame sits on the desktop are stored and applied later by setShown.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameListener;

public abstract class ManagedWindow {

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	/**
	 * OPTION_ONE is also tested as a bit flag in the constructor's options argument, where a set
	 * bit forces an external frame even in desktop mode.
	 */
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;

	/**
	 * Shared by all windows: internal frames are added to this pane, and its size bounds cascading
	 * and default sizing in desktop mode.
	 */
	static JDesktopPane desktop;
	private static JFrame mainFrame;
	/**
	 * Global placement mode: true puts new windows on the desktop, false makes them top-level
	 * frames; setInternalMode converts every existing window when it changes.
	 */
	private static boolean desktopMode = true;
	/**
	 * Registry of every constructed window, added in the constructor and removed in disposeFrames;
	 * the static mode setters and the arrange and activate scans iterate it.
	 */
	private static List windows = new ArrayList();
	static WindowListener defaultWindowListener =
		new DeiconifyHandler();
	public static final int STATE_NORMAL = 1;

	// used for window positioning
	private static int cascadeX;
	/**
	 * Running cascade offsets shared by all windows; arrangeWindows resets both to zero and each
	 * cascade call advances them by one step.
	 */
	private static int cascadeY;

	// currently active window
	static ManagedWindow activeWindow;

	/**
	 * Only stored and read back; setSuspended returns early when the value does not change.
	 */
	private static boolean suspended;

	/** sort order of the window list */
	protected static Comparator windowOrder = new EntryOrderComparator();

	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_FOUR = 4;
	/**
	 * Layout, cascade and menu-bar modes hold one of OPTION_ONE, OPTION_TWO or OPTION_FOUR as a
	 * plain value, not as a bit set.
	 */
	private static int layoutMode = OPTION_ONE;
	private static int cascadeMode = OPTION_ONE;
	private static int menuBarMode = OPTION_ONE;
	private static IconStyle iconStyle = IconStyle.ICON;

	private static ActionListener menuListener;

	/**
	 * Each menu is built on first request together with its ButtonGroup; the matching setter
	 * selects an item in that group by its text.
	 */
	private static ShortcutMenu scrollModeMenu;
	private static ButtonGroup scrollModeGroup;
	private static ShortcutMenu layoutMenu;
	private static ButtonGroup layoutGroup;
	private static ShortcutMenu stateMenu;
	private static ButtonGroup stateGroup;
	private static ShortcutMenu iconMenu;
	private static ButtonGroup iconGroup;

	/**
	 * For each instance exactly one of externalFrame and internalFrame is non-null; conversion
	 * creates the new frame, moves the content pane across and then drops the old frame.
	 */
	protected PathFrame externalFrame;
	protected ResizableInternalFrame internalFrame;
	/**
	 * For an internal window this points at the shared main frame, for an external one at its own
	 * frame.
	 */
	protected JFrame frame;
	ImageIcon icon;
	private String windowTitle;
	private String title;
	/**
	 * Set while an internal frame is being closed and disposed, so that arrangeWindows and
	 * activateFrontmost skip this window during that time.
	 */
	protected boolean transitioning;
	protected JMenuItem[] menuItems;
	/**
	 * Holds a maximize request while the internal frame is not yet on a desktop, and records
	 * whether the window was maximized when it was converted to external.
	 */
	protected boolean maximized;
	/**
	 * Normal size and location saved when a maximized internal window becomes external;
	 * convertToInternal reuses them as the restored bounds.
	 */
	protected Dimension savedSize;
	protected Point savedLocation;
	private ActionListener commandListener;
	/**
	 * True when iconify was requested before the internal frame was added to the desktop; setShown
	 * applies it once the frame is added.
	 */
	protected boolean iconPending;
    boolean dirty;
    FocusTraversalPolicy focusPolicy = new PreferredFocusPolicy(this);
	protected List menus;

	private WindowListener windowListener = new WindowCloseListener2(this);
	private InternalFrameListener internalListener = new InternalListener(this);
	private ProjectFile customState;

	private Stateful2 stateController = new FrameStateController(this);

	static {
		StartupHook.register(new ResetCallback());
	}

	// ===== construction

	public ManagedWindow(int options, ImageIcon icon, String title, int menuItemCount) {
		this.icon = icon;
		this.title = title;
		// windowTitle is the title given to external frames when they are created; title alone is
		// used to pick their icons.
		windowTitle = title + labels[16];

		// Each command item starts with the internal-mode text and is switched to the
		// external-mode text below when the window starts as a top-level frame.
		menuItems = new AcceleratedMenuItem[menuItemCount];
		for (int i = 0; i < menuItemCount; ++i) {
			menuItems[i] = new AcceleratedMenuItem(labels[7]);
		}

		// The internal form is chosen only when the global mode is desktop and the options bit is
		// clear; either flag alone yields an external frame.
		boolean isExternal = (options & OPTION_ONE) != 0;
		if (desktopMode && !isExternal) {
			// The internal frame is created hidden and not yet added to the desktop; setShown adds
			// it on first display.
			internalFrame = new ResizableInternalFrame(this, "", true, true, true, true);
			internalFrame.setFrameIcon(icon);
			internalFrame.setVisible(false);
			// Closing is left to the registered listeners instead of the frame's default close
			// behaviour, in both forms.
			internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame = mainFrame;
		} else {
			externalFrame = new PathFrame(this, windowTitle);
			WindowIcons.setIcons(externalFrame, this.title);
			externalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame = externalFrame;
		}
		if (externalFrame != null) {
			for (int i = 0; i < menuItems.length; ++i) {
				menuItems[i].setText(labels[15]);
				// When the whole application starts in external mode these items are disabled;
				// convertToInternal enables them again.
				if (!desktopMode) {	// we' re starting up in external mode
					menuItems[i].setEnabled(false);
				}
			}
		}
		((JComponent)getContentContainer()).setOpaque(true);
		// Registration happens only after a frame exists, because the static scans read
		// internalFrame and the window geometry.
		windows.add(this);
		if (internalFrame != null) {
			internalFrame.addInternalFrameListener(internalListener);
		} else {
			externalFrame.addWindowListener(windowListener);
		}

		commandListener = new CommandActionListener2(this);
		for (int i = 0; i < menuItems.length; ++i) {
			menuItems[i].addActionListener(commandListener);
		}
		if (internalFrame != null) {
			FocusTracker.register(internalFrame);
		}
	}

	// ===== Singleton helper methods

	public static void setContainers(JDesktopPane desktop, JFrame mainFrame) {
		ManagedWindow.desktop = desktop;
		ManagedWindow.mainFrame = mainFrame;
	}

	/**
	 * Restacks internal windows from the top-left corner in windowOrder order, optionally resizing
	 * each to the default size first. External, transitioning and iconified windows are skipped.
	 * For a maximized window, applyMaximized(false) runs through short-circuit evaluation and
	 * restores it; only a vetoed restore causes the window to be skipped.
	 */
	public static void arrangeWindows(boolean isResize) {
		cascadeX = 0;
		cascadeY = 0;
		// The registry itself is sorted in place, so later scans also see windows in windowOrder
		// order.
		Collections.sort(windows, windowOrder);
		for (int i = 0; i < windows.size(); ++i) {
			ManagedWindow w = (ManagedWindow)windows.get(i);
			if (w.internalFrame == null || w.transitioning
				|| w.internalFrame.isIcon()
				|| w.internalFrame.isMaximum() && !w.applyMaximized(false)) {
				continue;
			}
			if (isResize) {
				w.resizeDefault();
			}
			w.cascade();
		}
	}

	public static void resetActive() {
		activeWindow = null;
		activateFrontmost();
	}

	/** select the frontmost window */
	public static void activateFrontmost() {
		if (activeWindow != null) {
			return;
		}
		ManagedWindow topWindow = null;
		// Starting value for the minimum search; a frame at index 10000 or higher is never picked.
		int topIndex = 10000;

		for (int i = 0; i < windows.size(); ++i) {
			ManagedWindow w = (ManagedWindow)windows.get(i);
			if (w.internalFrame == null
				|| w.transitioning || w.internalFrame.isIcon() || !w.internalFrame.isVisible()) {
				continue;
			}
			int index = desktop.getIndexOf(w.internalFrame);
			if (index < topIndex) {
				topWindow = w;
				topIndex = index;
			}
		}
		if (topWindow != null) {
			if (topWindow.internalFrame.isSelected()) {
				activeWindow = topWindow;
			}
			try {
				topWindow.internalFrame.setSelected(true);
			} catch (PropertyVetoException ignore) {
			}
		}
	}

	public static ManagedWindow getActiveWindow() {
		return activeWindow;
	}

	/**
	 * Converting is idempotent per window, because each convert method returns at once if the
	 * window already has the target frame type.
	 */
	public static void setInternalMode(boolean isDesktopMode) {
		desktopMode = isDesktopMode;
		for (int i = 0; i < windows.size(); ++i) {
			if (desktopMode) {
				((ManagedWindow)windows.get(i)).convertToInternal();
			} else {
				((ManagedWindow)windows.get(i)).convertToExternal();
			}
		}
	}

	/**
	 * Only windows whose getDisplayName is non-null are listed, so windows that keep the base
	 * implementation never appear. Returns null rather than an empty array when nothing qualifies;
	 * otherwise names follow windowOrder, for example two named windows give a two-element array
	 * in sort order.
	 */
	public static String[] getWindowNames() {
		List list = new ArrayList();
		for (int i = 0; i < windows.size(); ++i) {
			ManagedWindow w = (ManagedWindow)windows.get(i);
			if (w.getDisplayName() != null) {	// apply filter
				list.add(w);
			}
		}
		if (list.size() == 0) {
			return null;
		}
		Collections.sort(list, windowOrder);
		String[] windowList = new String[list.size()];
		int n = 0;

		for (int i = 0; i < list.size(); ++i) {
			ManagedWindow w = (ManagedWindow)list.get(i);
			// Copies the builder's current text, so later edits to the builder do not change the
			// returned names.
			windowList[n++] = new String(w.getDisplayName());
		}
		return windowList;
	}

	// ===== Singleton helper methods

	public static ManagedWindow getTopWindow() {
		return activeWindow;
	}

	private static void updateAllUi() {
		for (int i = 0; i < windows.size(); ++i) {
			ManagedWindow w = (ManagedWindow)windows.get(i);
			w.updateUi();
		}
	}

	public static void setSuspended(boolean suspended) {
		if (ManagedWindow.suspended == suspended) {
			return;
		}
		ManagedWindow.suspended = suspended;
	}

	public static boolean isSuspended() {
		return suspended;
	}

	/**
	 * Maps a mode value to the radio item text that stands for it; any value other than OPTION_ONE
	 * or OPTION_TWO falls through to the third text.
	 */
	private static String modeLabel(int modeValue) {
		if (modeValue == OPTION_ONE) {
			return labels[0];
		} else if (modeValue == OPTION_TWO) {
			return labels[6];
		} else {
			return labels[4];
		}
	}

	/**
	 * Inverse of modeLabel using a prefix match, so a string that starts with neither of the first
	 * two texts, including an empty string, yields OPTION_FOUR.
	 */
	static int parseMode(String modeString) {
		if (modeString.startsWith(labels[0])) {
			return OPTION_ONE;
		} else if (modeString.startsWith(labels[6])) {
			return OPTION_TWO;
		} else {
			return OPTION_FOUR;
		}
	}

	// ===== menu-related static methods

	public static int getLayoutMode() {
		return layoutMode;
	}

	/**
	 * Stores the mode, lets each window react through onMenuChanged, refreshes the ActionManager
	 * control panel and finally selects the radio item whose text matches the mode in the layout
	 * menu group.
	 */
	public static void setLayoutMode(int modeValue) {
		layoutMode = modeValue;
		for (int i = 0; i < windows.size(); ++i) {
			((ManagedWindow)windows.get(i)).onMenuChanged();
		}
		ActionManager.getInstance().updateControlPanel();
		String label = modeLabel(modeValue);
		SwingUtil.selectButtonByText(layoutGroup, label);
	}

	public static int getCascadeMode() {
		return cascadeMode;
	}

	/**
	 * Drives the menu built by getScrollMenu: the scroll-mode group is the one whose selection is
	 * updated here, and each window is told through onLayoutChanged.
	 */
	public static void setCascadeMode(int modeValue) {
		cascadeMode = modeValue;
		for (int i = 0; i < windows.size(); ++i) {
			((ManagedWindow)windows.get(i)).onLayoutChanged();
		}
		ActionManager.getInstance().updateToolBar();
		String label = modeLabel(modeValue);
		SwingUtil.selectButtonByText(scrollModeGroup, label);
	}

	public static IconStyle getIconStyle() {
		return iconStyle;
	}

	/**
	 * Only toolbars that are IconToolBar instances are switched to the new style and revalidated;
	 * other toolbars keep their look.
	 */
	public static void setIconStyle(IconStyle iconStyle) {
		ManagedWindow.iconStyle = iconStyle;
		for (int i = 0; i < windows.size(); ++i) {
			JToolBar toolBar = ((ManagedWindow)windows.get(i)).getToolBar();
			if (toolBar != null && toolBar instanceof IconToolBar) {
				IconToolBar bar = (IconToolBar)toolBar;
				bar.setDisplayMode(iconStyle);
				bar.revalidate();
			}
		}
		ActionManager.getInstance().setIconStyle(iconStyle);
		SwingUtil.selectButtonByText(iconGroup, iconStyle.getLabel());
	}

	public static int getMenuBarMode() {
		return menuBarMode;
	}

	/**
	 * Rebuilds every window's menu bar through refreshMenus, so internal frames gain or lose their
	 * own bar according to setMenus. The state menu has only two items, so a value other than
	 * OPTION_ONE or OPTION_TWO has no radio item to select.
	 */
	public static void setMenuBarMode(int menuBarMode) {
		ManagedWindow.menuBarMode = menuBarMode;
		for (int i = 0; i < windows.size(); ++i) {
			((ManagedWindow)windows.get(i)).refreshMenus();
		}
		ActionManager.getInstance().updateMenuBar();
		String label = modeLabel(menuBarMode);
		SwingUtil.selectButtonByText(stateGroup, label);
	}

	/**
	 * Lazily creates one dispatcher that is shared by all four mode menus.
	 */
	private static ActionListener getMenuListener() {
		if (menuListener == null) {
			menuListener = new ActionDispatcher2();
		}
		return menuListener;
	}

	// ===== get variables for windows menu

	public static JMenu getScrollMenu() {
		// The first item starts selected, matching the OPTION_ONE default of the mode it controls;
		// item texts equal the modeLabel texts so the setter can find them by text.
		if (scrollModeMenu == null) {
			JMenuItem[] modeItems = {
				createItem(labels[0], labels[2], true),
				createItem(labels[6], labels[1], false),
				createItem(labels[4], labels[3], false),
			};
			scrollModeMenu = new ShortcutMenu(65535, labels[5], (char)0,
				null, false,
				modeItems, getMenuListener());
			// Putting the radio items in one ButtonGroup keeps exactly one selected at a time.
			scrollModeGroup = new ButtonGroup();
			for (int i = 0; i < modeItems.length; ++i) {
				scrollModeGroup.add(modeItems[i]);
			}
		}
		return scrollModeMenu;
	}

	private static AcceleratorRadioMenuItem createItem(String label, String command, boolean selected) {
		AcceleratorRadioMenuItem item = new AcceleratorRadioMenuItem(label, selected);
		item.setActionCommand(command);
		return item;
	}

	public static JMenu getLayoutMenu() {
		if (layoutMenu == null) {
			JMenuItem[] modeItems = {
				createItem(labels[0], labels[11], true),
				createItem(labels[6], labels[10], false),
				createItem(labels[4], labels[9], false),
			};
			layoutMenu = new ShortcutMenu(65535, labels[8], (char)0,
				null, false,
				modeItems, getMenuListener());
			layoutGroup = new ButtonGroup();
			for (int i = 0; i < modeItems.length; ++i) {
				layoutGroup.add(modeItems[i]);
			}
		}
		return layoutMenu;
	}

	public static JMenu getStateMenu() {
		if (stateMenu == null) {
			JMenuItem[] modeItems = {
				createItem(labels[0], labels[12], true),
				createItem(labels[6], labels[13], false),
			};
			stateMenu = new ShortcutMenu(65535, labels[14], (char)0,
				null, false,
				modeItems, getMenuListener());
			stateGroup = new ButtonGroup();
			for (int i = 0; i < modeItems.length; ++i) {
				stateGroup.add(modeItems[i]);
			}
		}
		return stateMenu;
	}

	/**
	 * Unlike the other mode menus, these items get no explicit action command, and the group is
	 * searched by IconStyle.getLabel() in setIconStyle.
	 */
	public static JMenu getIconMenu() {
		if (iconMenu == null) {
			JMenuItem[] modeItems = {
				new AcceleratorRadioMenuItem(labels[17], true),
				new AcceleratorRadioMenuItem(labels[20], false),
				new AcceleratorRadioMenuItem(labels[19], false),
			};
			iconMenu = new ShortcutMenu(65535, labels[18], (char)0,
				null, false,
				modeItems, getMenuListener());
			iconGroup = new ButtonGroup();
			for (int i = 0; i < modeItems.length; ++i) {
				iconGroup.add(modeItems[i]);
			}
		}
		return iconMenu;
	}

	/**
	 * Refreshes look and feel only for mode menus that have already been built; unbuilt menus pick
	 * up the current look when they are created.
	 */
	public static void updateMenuUi() {
		if (scrollModeMenu != null) {
			SwingUtilities.updateComponentTreeUI(scrollModeMenu);
		}
		if (layoutMenu != null) {
			SwingUtilities.updateComponentTreeUI(layoutMenu);
		}
		if (stateMenu != null) {
			SwingUtilities.updateComponentTreeUI(stateMenu);
		}
		if (iconMenu != null) {
			SwingUtilities.updateComponentTreeUI(iconMenu);
		}
	}

	protected static JFrame getMainFrame() {
		return mainFrame;
	}

	protected static List getWindows() {
		// Returns a read-only view backed by the registry, so callers see later additions and
		// removals but cannot change the list.
		return Collections.unmodifiableList(windows);
	}

	private static void setActiveWindow(ManagedWindow window) {
		activeWindow = window;
	}

	// ===== static cleanup methods

	public static void reset() {
		activeWindow = null;
		desktop = null;
		mainFrame = null;
		windows = null;
	}

	// ===== variables for main window menu

	private static String[] labels = new String[] {
		decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))	// 5
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))	// 10
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))	// 15
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))
		, decodeString(xorChars(""))	// 20
	};

	/**
	 * Reapplies the stored menu list to whichever frame currently exists, which is needed after
	 * conversion or a menu-bar mode change.
	 */
	public void refreshMenus() {
		setMenus(menus);
	}

	protected Container getWindowContainer() {
		if (externalFrame != null) {
			return externalFrame;
		} else {
			return internalFrame;
		}
	}

	protected Container getContentContainer() {
		if (externalFrame != null) {
			return externalFrame.getContentPane();
		} else {
			return internalFrame.getContentPane();
		}
	}

	public Container getContentPane() {
		return getContentContainer();
	}

	// ===== simple methods

	protected void setMenus(List m) {
		// Requires a non-null list whenever a menu bar is built, because the loops call m.size();
		// the list is stored even when the internal frame ends up without a bar.
		this.menus = m;

		// External frames always get a bar with visibility mask 2. Internal frames get a bar with
		// mask 4 only in OPTION_TWO menu-bar mode, and otherwise have no bar at all. Entries that
		// are not JMenu instances are skipped.
		if (internalFrame == null) {
			JMenuBar menuBar = externalFrame.getJMenuBar();
			if (menuBar == null) {
				menuBar = new JMenuBar();
				externalFrame.setJMenuBar(menuBar);
			} else {
				// An existing bar is emptied and reused rather than replaced.
				menuBar.removeAll();
			}
			for (int i = 0; i < m.size(); ++i) {
				if (m.get(i) instanceof JMenu) {
					JMenu menu = (JMenu)m.get(i);
					ShortcutMenu.applyVisibilityMask(menu, 2);
					menuBar.add(menu);
				}
			}
			ShortcutMenu.applyVisibilityMask(menuBar, 2);
		} else if (menuBarMode == OPTION_TWO) {
			JMenuBar menuBar = internalFrame.getJMenuBar();
			if (menuBar == null) {
				menuBar = new JMenuBar();
				internalFrame.setJMenuBar(menuBar);
			} else {
				menuBar.removeAll();
			}
			for (int i = 0; i < m.size(); ++i) {
				if (m.get(i) instanceof JMenu) {
					JMenu menu = (JMenu)m.get(i);
					ShortcutMenu.applyVisibilityMask(menu, 4);
					menuBar.add(menu);
				}
			}
			ShortcutMenu.applyVisibilityMask(menuBar, 4);
		} else {
			internalFrame.setJMenuBar(null);
		}
	}

	/**
	 * Tells an IconToolBar which context it is in: 2 for an external frame, 4 for an internal
	 * frame in OPTION_TWO cascade mode and 5 otherwise. Other toolbars are left alone.
	 */
	protected void updateToolBar() {
		JToolBar toolBar = getToolBar();
		if (toolBar == null || !(toolBar instanceof IconToolBar)) {
			return;
		}
		int mode;
		if (externalFrame != null) {
			mode = 2;
		} else if (cascadeMode == OPTION_TWO) {
			mode = 4;
		} else {
			mode = 5;
		}
		((IconToolBar)toolBar).updateSelectedState(mode);
	}

	/**
	 * Internal windows are bounded by the desktop, optionally clipped to the screen, for example a
	 * 2000x900 desktop on a 1600x1200 screen gives 1600x900. External windows always use the full
	 * screen size.
	 */
	protected Dimension getAvailableSize(boolean isFitToScreen) {
		if (internalFrame != null) {
			Dimension desktopSize = desktop.getSize();
			if (!isFitToScreen) {
				return desktopSize;
			}
			// make sure the desktop fits in the screen
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (screenSize.width < desktopSize.width) {
				desktopSize.width = screenSize.width;
			}
			if (screenSize.height < desktopSize.height) {
				desktopSize.height = screenSize.height;
			}
			return desktopSize;
		} else {	// external frame
			return Toolkit.getDefaultToolkit().getScreenSize();
		}
	}

	/**
	 * Shrinks the window to fit the available area. It recascades the window when it lies more
	 * than 10 pixels past the bottom or right edge, or when less than 10 pixels of it show on the
	 * left. If it is merely above the top, it is moved down to y 0. Returns whether the location
	 * changed.
	 */
	public boolean keepVisible() {
		boolean isChanged = false;
		Point location = getWindowContainer().getLocation();
		Dimension available = getAvailableSize(false);
		Dimension size = getWindowContainer().getSize();
		if (size.width <= 0 || size.height <= 0) {
			packFrame();
		}
		if (size.width > available.width || size.height > available.height) {
			getWindowContainer().setSize(
				Math.min(size.width, available.width), Math.min(size.height, available.height));
			size = getWindowContainer().getSize();
		}
		int margin = 10;
		if (location.y > available.height - margin
			|| location.x + size.width < margin
			|| location.x > available.width - margin) {
			cascade();
			isChanged = true;
		} else if (location.y < 0) {
			getWindowContainer().setLocation(location.x, 0);
			isChanged = true;
		}
		return isChanged;
	}

	/**
	 * Places the window at the running offsets wrapped by the free space, then advances the
	 * offsets by twice the content font size. For example, with an available area of 1000x800, a
	 * window of 600x400 and an offset of 440, the width leeway is 400, so x becomes 40; a 12 point
	 * font then adds 24 to both offsets.
	 */
	protected void cascade() {
		Dimension available = getAvailableSize(false);
		Dimension size = getWindowContainer().getSize();
		int width = available.width - size.width;
		if (width <= 0) {	// prevent division by zero (if window is larger than desktop)
			width = 1;
		}
		int height = available.height - size.height;
		if (height <= 0) {
			height = 1;
		}
		getWindowContainer().setLocation(cascadeX % width, cascadeY % height);
		int stepSize = getContentContainer().getFont().getSize() * 2;
		cascadeX += stepSize;
		cascadeY += stepSize;
		// Once the running offset overflows past the int maximum it turns negative; resetting it
		// to zero restarts the cascade.
		if (cascadeX < 0) {	// overflow might make these negative
			cascadeX = 0;
		}
		if (cascadeY < 0) {
			cascadeY = 0;
		}
	}

	/**
	 * Sizes the window to three quarters of the available area clipped to the screen, never below
	 * its minimum size. For example, a 1280x1024 area gives 960x768; multiplying before dividing
	 * keeps integer precision.
	 */
	protected void resizeDefault() {
		Dimension size = this.getAvailableSize(true);
		int width = size.width * 3/4;
		int height = size.height * 3/4;
		Dimension minimumSize = getWindowContainer().getMinimumSize();
		if (width < minimumSize.width) {
			width = minimumSize.width;
		}
		if (height < minimumSize.height) {
			height = minimumSize.height;
		}
		getWindowContainer().setSize(width, height);
	}

	/**
	 * Before the frame has been added to a desktop the request is only stored in iconPending;
	 * setShown replays it. A vetoed change is ignored.
	 */
	protected void setIconified(boolean flag) {
		if (internalFrame.getDesktopPane() == null) {
			iconPending = flag;
			return;
		}
		iconPending = false;
		try {
			internalFrame.setIcon(flag);
		} catch (PropertyVetoException ignore) {
		}
	}

	/**
	 * For internal frames, showing adds the frame to the desktop on first use, then applies a
	 * stored maximize and pending iconify before making it visible, raising and selecting it.
	 * Hiding closes the frame through the desktop manager.
	 */
	public void setShown(boolean visible) {
		if (externalFrame != null) {
			externalFrame.setVisible(visible);
		} else if (visible) {
			if (internalFrame.getDesktopPane() == null) {
				desktop.add(internalFrame);
			}
			if (maximized) {
				applyMaximized(true);
			}
			if (iconPending) {
				// Iconifying can overwrite the frame's was-maximized flag, so the flag is saved
				// first and put back afterwards.
				boolean isMaximized = ResizableInternalFrame.isWasMaximized(internalFrame);
				setIconified(true);
				ResizableInternalFrame.setWasMaximized(internalFrame, isMaximized);
			}
			internalFrame.setVisible(true);
			internalFrame.validate();
			internalFrame.toFront();
			try {
				internalFrame.setSelected(true);
			} catch (PropertyVetoException ignore) {
			}
		} else {
			desktop.getDesktopManager().closeFrame(internalFrame);
			internalFrame.setVisible(false);
		}
	}

	public void bringToFront() {
		if (externalFrame != null) {
			externalFrame.toFront();
		} else {
			internalFrame.toFront();
			try {
				internalFrame.setSelected(true);
			} catch (PropertyVetoException ignore) {
			}
		}
	}

	/**
	 * After deselecting an internal frame, another frame is chosen through activateFrontmost,
	 * which only acts when no active window is recorded.
	 */
	public void sendToBack() {
		if (externalFrame != null) {
			externalFrame.toBack();
		} else {
			internalFrame.toBack();
			try {
				internalFrame.setSelected(false);
			} catch (PropertyVetoException ignore) {
			}
			activateFrontmost();
		}
	}

	/**
	 * raises an internal frame that is not frontmost, otherwise sends the window to the back
	 */
	public void onClear() {
		// Position 0 is the frontmost frame in its layer; any other position means another frame
		// covers it.
		if (internalFrame != null && internalFrame.getDesktopPane().getPosition(internalFrame) != 0) {
			bringToFront();
		} else {
			sendToBack();
		}
	}

	/**
	 * Rebuilds the window as an internal frame that takes over the external frame's content pane.
	 * It restores geometry and state, and disposes the external frame. Order matters: the menu bar
	 * is taken off the external frame before refreshMenus builds it for the internal frame. The
	 * content pane is replaced on the old frame only after the title and size have been copied.
	 */
	public void convertToInternal() {
		if (this.internalFrame != null) {
			return;
		}
		boolean isVisible = externalFrame.isVisible();
		for (int i = 0; i < menuItems.length; ++i) {
			menuItems[i].setText(labels[7]);
			menuItems[i].setEnabled(true);
		}

		this.internalFrame = new ResizableInternalFrame(this, "", true, true, true, true);
		internalFrame.setFrameIcon(icon);
		internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		internalFrame.setContentPane(externalFrame.getContentPane());
		internalFrame.addInternalFrameListener(internalListener);
		externalFrame.setJMenuBar(null);
		refreshMenus();
		onLayoutChanged();
		onMenuChanged();
		frame = mainFrame;

		// set geometry
		if (maximized) {
			// With no saved normal size, the restore size defaults to two thirds of the desktop,
			// for example 1200x900 becomes 800x600.
			if (savedSize == null) {
				Dimension size = desktop.getSize();
				size.width = size.width * 2/3;
				size.height = size.height * 2/3;
				internalFrame.setNormalSize(size);
			} else {
				internalFrame.setNormalSize(savedSize);
			}
		} else {
			internalFrame.setNormalSize(externalFrame.getSize());
		}

		if (maximized) {
			if (savedLocation == null) {
				internalFrame.setLocation(0, 0);
			} else {
				internalFrame.setLocation(savedLocation);
			}
		} else {
			// Screen coordinates of the external frame are turned into desktop coordinates by
			// subtracting the desktop's absolute location.
			Point externalLocation = externalFrame.getLocation();
			Point desktopLocation = SwingUtil.getAbsoluteLocation(desktop);
			int x = externalLocation.x-desktopLocation.x;
			int y = externalLocation.y-desktopLocation.y;
			internalFrame.setLocation(x, y);
		}
		internalFrame.setTitle(externalFrame.getTitle());
		internalFrame.validate();
		desktop.add(internalFrame);
		boolean isIconified = externalFrame.getState() == Frame.ICONIFIED;

		// A placeholder pane is put into the old frame so that the content pane, now used by the
		// internal frame, is no longer attached to the frame being disposed.
		externalFrame.setContentPane(new JLabel());

		externalFrame.removeWindowListener(windowListener);
		externalFrame.dispose();
		externalFrame = null;
		// externalFrame is already null here, so keepVisible, applyMaximized and setIconified all
		// act on the new internal frame.
		keepVisible();
		if (maximized) {
			applyMaximized(true);
		}
		if (isIconified) {
			setIconified(true);
		}
		if (isVisible) {
			setShown(true);
		}
		FocusTracker.register(internalFrame);
	}

	/**
	 * Rebuilds the window as a top-level frame that takes over the internal frame's content pane.
	 * It copies its always-on-top setting from the desktop's window and places it in screen
	 * coordinates. A maximized internal window becomes an external frame of the same size, offset
	 * 10 pixels from the desktop corner, with its normal bounds saved for a later conversion back.
	 */
	public void convertToExternal() {
		if (this.externalFrame != null) {
			return;
		}
		FocusTracker.unregister(internalFrame);
		for (int i = 0; i < menuItems.length; ++i) {
			if (!desktopMode) {
				menuItems[i].setEnabled(false);
			}
			menuItems[i].setText(labels[15]);
		}
		maximized = internalFrame.isMaximum();
		boolean isVisible = internalFrame.isVisible();

		externalFrame = new PathFrame(this, windowTitle);
		externalFrame.addWindowListener(windowListener);
		WindowIcons.setIcons(externalFrame, title);
		externalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		externalFrame.setContentPane(internalFrame.getContentPane());
		Window mainWindow = SwingUtilities.getWindowAncestor(desktop);
		if (mainWindow != null) {
			externalFrame.setAlwaysOnTop(mainWindow.isAlwaysOnTop());
		}
		frame = externalFrame;
		if (maximized) {
			externalFrame.setSize(internalFrame.getSize());
			savedSize = internalFrame.getNormalSize();
		} else {
			externalFrame.setSize(internalFrame.getNormalSize());
		}

		Point mainPos = SwingUtil.getAbsoluteLocation(desktop);
		if (maximized) {
			externalFrame.setLocation(mainPos.x+10, mainPos.y+10);
			savedLocation = internalFrame.getNormalLocation();
		} else {
			Point internalLocation = internalFrame.getNormalLocation();
			externalFrame.setLocation(internalLocation.x+mainPos.x, internalLocation.y+mainPos.y);
		}
		externalFrame.setTitle(internalFrame.getTitle());
		externalFrame.validate();
		externalFrame.setState(internalFrame.isIcon() ? Frame.ICONIFIED : Frame.NORMAL);
		// Clears iconPending and de-iconifies the internal frame, while the new external frame has
		// already taken over the iconified state.
		setIconified(false);

		internalFrame.setContentPane(new JLabel());

		// The flag is raised around the close so that static scans triggered while the frame
		// closes skip this window; a NullPointerException from dispose is ignored.
		transitioning = true;
		desktop.getDesktopManager().closeFrame(internalFrame);
		try {
			internalFrame.dispose();
		} catch (NullPointerException ignore) {
		}
		transitioning = false;

		internalFrame.removeInternalFrameListener(internalListener);
		internalFrame = null;
		refreshMenus();
		onLayoutChanged();
		onMenuChanged();
		if (isVisible) {
			setShown(true);
		}
	}

	// ===== window state methods

	public void setMinimized(boolean flag) {
		if (externalFrame != null) {
			externalFrame.setState(flag ? Frame.ICONIFIED : Frame.NORMAL);
		} else {
			setIconified(flag);
		}
	}

	public void maximize() {
		if (externalFrame != null) {
			externalFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
		} else {
			try {
				internalFrame.setMaximum(true);
			} catch (PropertyVetoException ignore) {
			}
		}
	}

	public void restore() {
		if (externalFrame != null) {
			externalFrame.setExtendedState(Frame.NORMAL);
		} else {
			try {
				internalFrame.setIcon(false);
				internalFrame.setMaximum(false);
			} catch (PropertyVetoException ignore) {}
		}
	}

	public boolean isMinimized() {
		if (externalFrame != null) {
			return externalFrame.getState() == Frame.ICONIFIED;
		} else {
			return internalFrame.isIcon();
		}
	}

	public int getWindowState() {
		if (externalFrame != null) {
			return externalFrame.getExtendedState();
		} else {
			if (internalFrame.isMaximum()) {
				return Frame.MAXIMIZED_BOTH;
			} else {
				return internalFrame.isIcon() ? Frame.ICONIFIED : Frame.NORMAL;
			}
		}
	}

	public int getSupportedStates() {
		if (externalFrame != null) {
			Toolkit t = Toolkit.getDefaultToolkit();
			return (t.isFrameStateSupported(Frame.ICONIFIED) ? Frame.ICONIFIED : 0) +
				(t.isFrameStateSupported(Frame.MAXIMIZED_BOTH) ? Frame.MAXIMIZED_BOTH : 0);
		} else {
			return (internalFrame.isIconifiable() ? Frame.ICONIFIED : 0) +
				(internalFrame.isMaximizable() ? Frame.MAXIMIZED_BOTH : 0);
		}
	}

	public void setTitle(String title) {
		if (externalFrame != null) {
			externalFrame.setTitle(title);
		} else {
			internalFrame.setTitle(title);
		}
		if (activeWindow == this) {
			ActionManager.getInstance().setEditorPanel(this, dirty);
		}
	}

	/**
	 * Unregisters the window from the registry and releases whichever frame it has, detaching
	 * content and menu bar first; afterwards both frame fields are null, so the instance must not
	 * be shown again.
	 */
	protected void disposeFrames() {
		if (internalFrame != null) {
			FocusTracker.unregister(internalFrame);
		}
		windows.remove(this);
		if (externalFrame != null) {
			externalFrame.setContentPane(new JLabel());
			externalFrame.setJMenuBar(null);
			externalFrame.removeWindowListener(windowListener);
			externalFrame.dispose();
			externalFrame = null;
		} else {
			internalFrame.setVisible(false);
			internalFrame.setContentPane(new JLabel());
			internalFrame.setJMenuBar(null);
			transitioning = true;
			desktop.getDesktopManager().closeFrame(internalFrame);
			desktop.remove(internalFrame);
			internalFrame.removeInternalFrameListener(internalListener);
			try {
				internalFrame.dispose();
			} catch (NullPointerException ignore) {
			}
			transitioning = false;
			internalFrame = null;
		}
	}

	public void packFrame() {
		if (internalFrame != null) {
			internalFrame.pack();
		} else {
			externalFrame.pack();
		}
	}

	/** bring this window to the front */
	public void refocus(boolean isKeepVisible) {
		boolean isMinimized = isMinimized();
		setMinimized(false);
		if (isKeepVisible && internalFrame != null) {
			keepVisible();
		}
		if (isMinimized || internalFrame == null || !internalFrame.isSelected()) {
			bringToFront();
		}
	}

	protected boolean isDirty() {
		return dirty;
	}

	protected Component getFocusComponent() {
		return null;
	}

	/**
	 * For internal frames the was-maximized flag is set after iconifying, which isIconPending then
	 * reports together with the iconified state.
	 */
	public void minimize() {
		setMinimized(true);
		if (internalFrame != null) {
			ResizableInternalFrame.setWasMaximized(internalFrame, true);
		}
	}

	public boolean isIconPending() {
		return internalFrame != null && internalFrame.isIcon()
			&& ResizableInternalFrame.isWasMaximized(internalFrame);
	}

	// ===== event handling methods

	protected void onActivate() {
		// method intended to be overridden
	}

	protected void onClosing() {
		// method intended to be overridden
	}

	/**
	 * The static active window is set first, so getActiveWindow already returns this window while
	 * ActionManager is being notified.
	 */
	protected void registerActive() {
		setActiveWindow(this);
        ActionManager.getInstance().activateWindow(stateController);
		ActionManager.getInstance().setActiveEditor(this);
	}

	protected void unregisterActive() {
		setActiveWindow(null);
        ActionManager.getInstance().activateWindow(stateController);
		ActionManager.getInstance().setActiveEditor((ManagedWindow)null);
	}

	// ===== internal methods

	protected boolean applyMaximized(boolean flag) {
		if (internalFrame == null || internalFrame.getDesktopPane() == null) {
			maximized = flag;	// apply later
			return true;
		}
		maximized = false;
		try {
			internalFrame.setMaximum(flag);
		} catch (PropertyVetoException e) {
			return false;
		}
		return true;
	}

	// ===== adapter methods for ActionManager

	public boolean isShowing() {
		return getWindowContainer().isVisible();
	}

	public void restoreFocus() {
		refocus(true);
	}

	/**
	 * For internal frames this is the normal size used when not maximized, not the current
	 * on-screen size.
	 */
	public Dimension getWindowSize() {
		if (externalFrame != null) {
			return externalFrame.getSize();
		} else {
			return internalFrame.getNormalSize();
		}
	}

	public void setWindowSize(Dimension size) {
		if (externalFrame != null) {
			externalFrame.setSize(size);
		} else {
			internalFrame.setNormalSize(size);
		}
	}

	public void setSizeTo(int width, int height) {
		if (externalFrame != null) {
			externalFrame.setSize(width, height);
		} else {
			internalFrame.setNormalSize(width, height);
		}
	}

	public Icon getIcon() {
		return icon;
	}

	public String getTitleText() {
		if (externalFrame != null) {
			return externalFrame.getTitle();
		} else {
			return internalFrame.getTitle();
		}
	}

	public boolean isFrameSelected() {
		return internalFrame != null && internalFrame.isSelected();
	}

	public abstract void setContentVisible(boolean contentVisible);

	/**
	 * Internal frames report their normal bounds, so a maximized frame yields its restore bounds;
	 * external frames report their current bounds.
	 */
	public String getBoundsString() {
		if (externalFrame != null) {
			return BoundsFormat.format(externalFrame.getX(), externalFrame.getY(), externalFrame.getWidth(), externalFrame.getHeight());
		} else {
			Rectangle r = internalFrame.getNormalBounds();
			return BoundsFormat.format(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Reads x, y, width and height from the string at offsets 0, 4, 8 and 12 and applies them as
	 * the actual bounds of whichever frame exists.
	 */
	public void setBoundsString(String str) {
		Component c = externalFrame != null ? externalFrame : internalFrame;
		c.setBounds(BoundsFormat.parseValue(str, 0),
			BoundsFormat.parseValue(str, 4),
			BoundsFormat.parseValue(str, 8),
			BoundsFormat.parseValue(str, 12));
	}

	// ===== simple protected methods for use by derived classes

	protected StringBuilder getDisplayName() {
		return null;
	}

	/**
	 * Removes the command listener from every menu item and drops the listener references held by
	 * this object.
	 */
	public void releaseListeners() {
		internalListener = null;
		windowListener = null;
		for (int i = 0; i < menuItems.length; ++i) {
			menuItems[i].removeActionListener(commandListener);
		}
		commandListener = null;
	}

	protected JComponent getPanel() {
		return null;
	}

	protected JToolBar getToolBar() {
		return null;
	}

	/**
	 * Every entry of menus is cast to JMenu here, so the list must hold only menus when this runs.
	 */
	protected void updateUi() {
		if (menus != null) {
			for (int i = 0; i < menus.size(); ++i) {
				SwingUtilities.updateComponentTreeUI((JMenu)menus.get(i));
			}
		}
		JToolBar toolBar = getToolBar();
		if (toolBar != null) {
			SwingUtilities.updateComponentTreeUI(toolBar);
		}
	}

	/**
	 * Registers every accelerator found in the menu tree on the content pane with
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so shortcuts fire while focus is anywhere inside the
	 * window. Each entry of menus must be a JMenuItem.
	 */
	protected void registerAccelerators(ActionListener listener) {
		JComponent container = (JComponent)getContentContainer();
		for (int i = 0; i < menus.size(); ++i) {
			registerAccelerator(container, listener, (JMenuItem)menus.get(i));
		}
	}

	private void registerAccelerator(
		JComponent container, ActionListener listener, JMenuItem item) {

		// Walks submenus recursively, registering each item's own accelerator under its action
		// command; menu components that are not menu items, such as separators, are skipped.
		KeyStroke accelerator = item.getAccelerator();
		if (accelerator != null) {
			container.registerKeyboardAction(listener, item.getActionCommand(),
				accelerator, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		if (!(item instanceof JMenu)) {
			return;
		}
		JMenu menu = (JMenu)item;
		int count = menu.getMenuComponentCount();
		for (int i = 0; i < count; ++i) {
			Component c = menu.getMenuComponent(i);
			if (c instanceof JMenuItem) {
				registerAccelerator(container, listener, (JMenuItem)c);
			}
		}
	}

	// ===== methods for custom states

	protected ProjectFile getCustomState() {
		return customState;
	}

	/**
	 * Setting the same instance again does nothing; ActionManager is told about a new state only
	 * when this window is the active one.
	 */
	protected void setCustomState(ProjectFile state) {
		if (customState == state) {
			return;
		}
		customState = state;
		if (activeWindow == this) {
			ActionManager.getInstance().onProjectSwitched(customState);
		}
	}

	// ===== canTile() and canCascade();

	public boolean canTile() {
		if (layoutMode == OPTION_FOUR) {
			return false;
		}
		return internalFrame == null || layoutMode == OPTION_TWO;
	}

	public boolean canCascade() {
		if (cascadeMode == OPTION_FOUR) {
			return false;
		}
		return internalFrame == null || cascadeMode == OPTION_TWO;
	}

	// ==== mode change hooks

	public void onLayoutChanged() {
	}

	public void onMenuChanged() {
	}

	// ===== simple access methods

	public Stateful2 getStateController() {
		return stateController;
	}

	public abstract String getTypeName();

    /**
     * For a one-character string the single char is XORed with 'X'; any other length is returned
     * unchanged as a char array.
     */
    static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    /**
     * Changes the given array in place, XORing each char with one of five fixed key values chosen
     * by its index modulo 5, and returns the interned result.
     */
    static String decodeString(char[] in) {
        int len = in.length;
        char[] b = in;
        for (int i = 0; len > i; ++i) {
            b[i] ^= (i % 5) == 0 ? 26 : ((i % 5) == 1 ? 31 : ((i % 5) == 2 ? 98 : ((i % 5) == 3 ? 119
                : 88)));
        }
        return new String(b).intern();
    }
}
