package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import solsavo.FileData;
import solsavo.Tool;

public class MainWindow extends JFrame implements ActionListener, CompletionSource, ArrayListener,
		FileSetListener {

	static MainWindow instance;

	private static UIManager.LookAndFeelInfo lookAndFeelInfo;

	private static String[] dialogTexts;

	private static String baseTitle;

	private static String dirPath;

	static String[] menuLabels;

	static int[] codes;

	private static FileFilter fileFilter;

	private static String currentFile2;

	public static final int STATE_OPEN = 1;

	private static NumberFormat numberFormat;

	private static Date date;

	private static String diagnostics;

	private CheckItem saveAction;

	private CheckItem optionCheckItem;

	private CheckItem viewCheckItem;

	private CheckItem contentCheckItem;

	private CheckItem panelCheckItem;

	private JMenuItem closeItem;

	private ProjectWorkspace workspace;

	private ShortcutMenu fileMenu;

	private int mode;

	private ShortcutMenu editMenu;

	private ShortcutMenu fileMenu2 = new ShortcutMenu(65535, labels[138], 'W', null, false, labels[173], this);

	JMenu toolsMenu = new ShortcutMenu(labels[166]);

	private ShortcutMenu optionsMenu;

	private ShortcutMenu debugMenu;

	private JMenu recentMenu;

	private JMenu overflowRecentMenu;

	JLabel statusLabel;

	private GBLPanel controlPanel;

	private JPanel contentPanel2;

	JSplitPane mainSplit;

	JSplitPane sideSplit;

	JSplitPane bottomSplit;

	JScrollPane scrollPane;

	private JDesktopPane desktopPane;

	MessageArea messageArea;

	private JComponent sideComponent;

	private ViewSettings viewSettings;

	private boolean initialized;

	private String pathText;

	private String nameText;

	private String infoText;

	private List itemList = new ArrayList();

	private List completedJobs = new ArrayList();

	private List checkableItems = new ArrayList();

	private List menuItemsList = new ArrayList();

	private List activeJobs = new ArrayList();

	private List cancelledJobs = new ArrayList();

	private List archivedJobs = new ArrayList();

	private List pendingTasks;

	private PairListEditor helpViewer = new PairListEditor(labels[159], labels[172], labels[132], LinkKind.URL);

	private boolean confirmExit;

	/**
	 * Copies the static base title at construction; later changes to baseTitle do not reach it.
	 */
	private String windowTitle = baseTitle;

	private String[] recentPaths = {};

	private JFrame helperFrame;

	private JComponent contentComponent;

	private Box menuButtonBox;

	JTree tree;

	private ShortcutMenu contextMenu;

	private List extraComponents;

	private File currentFile;

	private String currentName;

	private ActionListener windowListener = new SourceActionListener(this);

	private DirectoryChooserDialog sidebar;

	private UrlChooserDialog wizard;

	public JComponent canvas;

	private MainToolBar inspector;

	JToolBar toolBar;

	Object marker = labels[162];

	int clickCount = 0;

	private ManagedWindow editorHandler;

	ProjectFile currentDocument;

	private ManagedWindow currentEditor;

	ClassIndex connector;

	private ToolLoader currentProject;

	private List changes;

	private ActionProvider keyHandler = new ActionContextSupplier2(this);

	private String title;

	boolean editable;

	final void updateStatusLabel() {
		String s = title;
		if (editable)
			s = s + labels[185];
		// Empty text becomes a single space instead of being shown with the prefix.
		if (s.equals("")) {
			statusLabel.setText(" ");
		} else {
			statusLabel.setText(labels[186] + s);
		}
	}

	// Walks up from the event source, following popup invokers, to the enclosing popup menu.
	private ObjectPopupMenu findPopupMenu(ActionEvent event) {
		// Popup menus are not children of their invoker, so the walk has to jump through
		// getInvoker() to reach the menu that opened them.
		Component component = (Component) event.getSource();
		while (component != null && !(component instanceof ObjectPopupMenu)) {
			if (component instanceof JPopupMenu) {
				component = ((JPopupMenu) component).getInvoker();
			} else {
				component = component.getParent();
			}
		}
		// Returns null when no ObjectPopupMenu encloses the source.
		return (ObjectPopupMenu) component;
	}

	/**
	 * Same walk as findPopupMenu: the enclosing ObjectPopupMenu, or null when there is none.
	 */
	private ObjectPopupMenu findInvokingPopup(ActionEvent event) {
		Component component = (Component) event.getSource();
		while (component != null && !(component instanceof ObjectPopupMenu)) {
			if (component instanceof JPopupMenu) {
				component = ((JPopupMenu) component).getInvoker();
			} else {
				component = component.getParent();
			}
		}
		return (ObjectPopupMenu) component;
	}

	public PairListEditor getHelpViewer() {
		return helpViewer;
	}

	public void runFileAction(String s, ProjectFile[] documents, ActionCallback callback) {
		// Close-all is checked before the document check, so it works with no documents. Every
		// other action needs at least one document and, except for closing, uses only the first.
		if (s.equals(labels[84])) {
			closeAllFiles();
			return;
		}
		if (documents == null || documents.length == 0) {
			return;
		}
		if (s.equals(labels[30])) {
			documents[0].save();
		} else if (s.equals(labels[61])) {
			documents[0].showSaveDialog(this);
		} else if (s.equals(labels[245])) {
			// The tree is reloaded once after all closes, not once per file.
			for (int i = 0; i < documents.length; i++)
				closeFile(documents[i], true, false);
			if (documents.length > 0)
				reloadTree(true);
		} else if (s.equals(labels[113])) {
			documents[0].refreshEditor(true, true, true, false);
		} else if (s.startsWith(labels[44])) {
			documents[0].getPreferences().openPage(this, getActiveEditorType(), StructurePanel.PATH);
		} else if (s.equals(labels[237])) {
			documents[0].getPreferences().openPage(this, getActiveEditorType(), StructurePanel.CSD);
		} else if (s.equals(labels[215])) {
			documents[0].getPreferences().openPage(this, getActiveEditorType(), StructurePanel.LANG);
		} else if (s.equals(labels[239])) {
			documents[0].getPreferences().openPageSimple(this, StructurePanel.NONE);
		} else if (s.equals(labels[20])) {
			documents[0].showAddDialog((Component) this);
		} else if (s.equals(labels[31])) {
			documents[0].showImportDialog(this);
		} else if (s.equals(labels[58])) {
			documents[0].showWatchDialog();
		} else if (s.equals(labels[69])) {
			documents[0].showExportDialog(callback);
		} else if (s.equals(labels[59])) {
			documents[0].checkUpToDate(this, callback);
		} else if (s.equals(labels[123])) {
			documents[0].showJarExportDialog();
		}
	}

	private void reopenDocuments() {
		List list = ProjectFile.getProjects();
		// Closes every open document without reloading the tree per file, then reloads it once.
		for (int i = 0; i < list.size(); i++)
			closeFile((ProjectFile) list.get(i), false, false);
		if (list.size() > 0)
			reloadTree(true);
		DocumentFrame.closeAllEditors(false);
	}

	public void showCacheWarning() {
		Settings.initialize();
		// After Settings.initialize(), nothing is written while a file is set.
		if (currentFile != null) {
			return;
		}
		Settings settings = Settings.getSettings();
		String s = CacheUtil.writeCacheFile(labels[376], new String(settings
				.toText()));
		// The message is shown only when writeCacheFile returns a non-null text.
		if (s != null) {
			MessageDialog.showInformation(null, labels[377] + s);
		}
	}

	private void rebuildRecentMenu(NamedFile[] entries) {
		overflowRecentMenu.removeAll();
		int itemCount = recentMenu.getItemCount();
		// Keeps the last four fixed items and drops every earlier recent entry, always taking
		// index 0, after detaching its listener and data.
		for (int i = 0; i < itemCount - 4; i++) {
			MenuItemWithData item = (MenuItemWithData) recentMenu
					.getItem(0);
			item.removeActionListener(windowListener);
			item.setUserObject(null);
			recentMenu.remove(0);
		}
		int currentFound = 0;
		// The first ten entries go straight into recentMenu; the rest go to the overflow submenu,
		// which is shown only when there are more than ten.
		overflowRecentMenu.setVisible(entries.length > 10);
		for (int index = 0; index < entries.length; index++) {
			// Only the first entry matching currentFile is marked with the suffix and disabled.
			int isCurrent = currentFound == 0 && currentFile != null
					&& currentFile.equals(entries[index].getFile()) ? 1 : 0;
			MenuItemWithData recentItem = new MenuItemWithData(
					entries[index].getName() + (isCurrent != 0 ? labels[464] : ""),
					'\0', null, entries[index]);
			recentItem.addActionListener(windowListener);
			if (index < 10) {
				recentMenu.add(recentItem, index);
			} else {
				overflowRecentMenu.add(recentItem);
			}
			if (isCurrent != 0) {
				currentFound = 1;
				recentItem.setEnabled(false);
			}
		}
		MenuItemWithData currentItem = new MenuItemWithData(labels[463]
				+ (currentFile == null ? labels[464] : ""), '\0',
				null, null);
		currentItem.addActionListener(windowListener);
		currentItem.setEnabled(currentFile != null);
		// Index 0 puts this item above the recent entries just inserted.
		recentMenu.add(currentItem, 0);
		// An open file that is missing from the list is passed on to openFile.
		if (currentFile != null && currentFound == 0) {
			openFile(null, false, false, this);
		}
	}

	public String getDisplayName() {
		if (currentName == null) {
			return labels[179];
		}
		return currentName;
	}

	public JFrame getActiveFrame() {
		// helperFrame, when set, takes precedence over this window.
		if (helperFrame != null) {
			return helperFrame;
		}
		return this;
	}

	private void scrollToFile(File file) {
		// Only rows visible in the tree are searched; the first match is scrolled to and a miss
		// does nothing.
		int rowCount = tree.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (file.equals(((DefaultMutableTreeNode) tree
					.getPathForRow(i).getLastPathComponent())
					.getUserObject())) {
				tree.scrollRowToVisible(i);
				return;
			}
		}
	}

	public void setViewChecked(boolean checked) {
		viewCheckItem.setState(checked);
	}

	public void setContentVisible(boolean checked) {
		contentCheckItem.setState(checked);
	}

	public void setPanelChecked(boolean checked) {
		panelCheckItem.setState(checked);
	}

	private void openDirectoryChooser() {
		// The start directory is set only when the dialog is first created.
		if (sidebar == null) {
			sidebar = new DirectoryChooserDialog(this);
			sidebar.setCurrentDirectory(getTreeRoot());
		}
		sidebar.setDialogVisible(true);
	}

	public boolean isConfirmExit() {
		return confirmExit;
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	public void setConfirmAndTitle(boolean confirm, String s) {
		confirmExit = confirm;
		windowTitle = s;
	}

	private void showUrlChooser() {
		// The dialog is built once from recentPaths; its settings are refreshed on every show.
		if (wizard == null)
			wizard = new UrlChooserDialog(this, dialogTexts, baseTitle, recentPaths);
		wizard.setSettings(confirmExit, windowTitle);
		wizard.setLocationRelativeTo(this);
		wizard.setVisible(true);
	}

	private String[] getRecentUrls() {
		// Once the dialog exists, its history is used instead of recentPaths.
		if (wizard != null) {
			return wizard.getUrlHistory();
		}
		return recentPaths;
	}

	public void onProjectChanged(ProjectFile document) {
		refreshDocumentMenus();
	}

	public void setMainContent(JComponent component) {
		// Setting the same component again is a no-op; null only removes the current one.
		if (component == canvas)
			return;
		if (canvas != null)
			contentPanel2.remove(canvas);
		if (component != null)
			contentPanel2.add(component, labels[371]);
		canvas = component;
		contentPanel2.revalidate();
		contentPanel2.repaint();
	}

	private void setActiveToolBar(JToolBar bar) {
		JToolBar newBar = bar;
		// A null bar falls back to the inspector toolbar.
		if (newBar == null)
			newBar = inspector;
		if (newBar == toolBar)
			return;
		// In cascade mode 4 the bar's visibility is left as it is.
		if (ManagedWindow.getCascadeMode() != 4)
			newBar.setVisible(true);
		JComponent container = this.contentComponent;
		if (toolBar != null) {
			toolBar.updateUI();
			container.remove(toolBar);
		}
		toolBar = newBar;
		newBar.updateUI();
		newBar.setOrientation(clickCount);
		container.add(newBar, marker);
		container.revalidate();
		container.repaint();
	}

	/**
	 * editorHandler is set only when an editor is given and visible; otherwise it and the button
	 * box are cleared.
	 */
	public void setEditorPanel(ManagedWindow editor, boolean visible) {
		if (editor != null && visible) {
			menuButtonBox.setVisible(true);
			editorHandler = editor;
		} else {
			menuButtonBox.setVisible(false);
			editorHandler = null;
		}
		JMenuBar jMenuBar = getJMenuBar();
		if (jMenuBar != null)
			jMenuBar.revalidate();
		updateTitle(false);
	}

	public void setMenuBarItems(List list) {
		List menus = list;
		// A null list falls back to extraComponents.
		if (menus == null) {
			menus = extraComponents;
		}
		JMenuBar jMenuBar = getJMenuBar();
		jMenuBar.removeAll();
		for (int i = 0; i < menus.size(); i++) {
			JMenu menu = (JMenu) menus.get(i);
			// A top-level placeholder is swapped for the shared menu named by its text; unmatched
			// placeholders are added as they are.
			if (menu instanceof HiddenMenu) {
				String text = menu.getText();
				if (text.equals(labels[182])) {
					menu = debugMenu;
				} else if (text.equals(labels[181])) {
					menu = optionsMenu;
				} else if (text.equals(labels[183])) {
					menu = editMenu;
				} else if (text.equals(labels[180])) {
					menu = fileMenu2;
				} else if (text.equals(labels[184])) {
					menu = fileMenu;
				}
			}
			addMenuExtras(menu);
			ShortcutMenu.applyVisibilityMask(menu, 1);
			jMenuBar.add(menu);
		}
		ShortcutMenu.applyVisibilityMask(jMenuBar, 1);
		// The button box is always added last, after all menus.
		getJMenuBar().add(menuButtonBox);
		jMenuBar.revalidate();
		jMenuBar.repaint();
	}

	// Inserts the shared submenus after the placeholder items that name them.
	private void addMenuExtras(JMenu menu) {
		// Walks backwards so that inserting at i + 1 never shifts the indices still to be visited.
		for (int i = menu.getMenuComponentCount() - 1; i >= 0; --i) {
			Component menuComponent = menu.getMenuComponent(i);
			if (menuComponent instanceof HiddenMenu) {
				HiddenMenu placeholder = (HiddenMenu) menuComponent;
				String text = placeholder.getText();
				JMenu replacement = null;
				if (text.equals(labels[233])) {
					replacement = contextMenu;
				} else if (text.equals(labels[244])) {
					replacement = toolsMenu;
				} else if (text.equals(labels[212])) {
					replacement = recentMenu;
				} else if (text.equals(labels[209])) {
					replacement = ManagedWindow.getScrollMenu();
				} else if (text.equals(labels[221])) {
					replacement = ManagedWindow.getIconMenu();
				} else if (text.equals(labels[224])) {
					replacement = ManagedWindow.getLayoutMenu();
				} else if (text.equals(labels[231])) {
					replacement = ManagedWindow.getStateMenu();
				}
				if (replacement != null) {
					// The placeholder stays in the menu; the shared submenu follows it and takes
					// its mnemonic. A Swing component has only one parent, so adding a shared menu
					// here takes it out of any menu that held it before.
					replacement.setMnemonic(placeholder.getMnemonic());
					menu.add(replacement, i + 1);
				}
			}
		}
	}

	public void onProjectSwitched(ProjectFile document) {
		// Computed before the field is overwritten; the tree is revealed and repainted only when
		// the document actually changed.
		boolean changed = currentDocument != document;
		currentDocument = document;
		updateMenuBar();
		applyToolContext();
		updateToolBar();
		updateControlPanel();
		boolean dirty = currentEditor == null ? false : currentEditor.isDirty();
		setEditorPanel(currentEditor, dirty);
		if (changed) {
			revealCurrentProject(false, true);
			tree.repaint();
		}
	}

	public void setActiveEditor(ManagedWindow editor) {
		currentEditor = editor;
		if (editor != null) {
			onProjectSwitched(editor.getCustomState());
			// The close item is shown only for a DependencyView editor.
			SwingUtil.setVisibleAndEnabled(closeItem,
					editor instanceof DependencyView);
		} else {
			onProjectSwitched((ProjectFile) null);
			SwingUtil.setVisibleAndEnabled(closeItem, false);
		}
	}

	private void updateSpecialMenus() {
		// These items are shown only in menu bar mode 1 with a DocumentFrame as active editor.
		boolean show = ManagedWindow.getMenuBarMode() == 1
				&& currentEditor != null
				&& currentEditor instanceof DocumentFrame;
		for (int i = 0; i < archivedJobs.size(); i++) {
			SwingUtil.setVisibleAndEnabled((Component) archivedJobs
					.get(i), show);
		}
	}

	public ProjectFile getCurrentDocument() {
		return currentDocument;
	}

	public void setIconStyle(IconStyle iconStyle) {
		inspector.setDisplayMode(iconStyle);
		inspector.revalidate();
	}

	public void updateToolBar() {
		if (currentEditor != null) {
			// The editor's own toolbar is used only in cascade mode 1; otherwise the inspector is
			// used.
			if (ManagedWindow.getCascadeMode() == 1)
				setActiveToolBar(currentEditor.getToolBar());
			else
				setActiveToolBar((JToolBar) null);
		} else {
			setActiveToolBar((JToolBar) null);
		}
		inspector
				.setVisible(ManagedWindow.getCascadeMode() == 1);
	}

	public void updateControlPanel() {
		if (currentEditor != null) {
			if (ManagedWindow.getLayoutMode() == 1)
				setMainContent(currentEditor.getPanel());
			else
				setMainContent((JComponent) null);
		} else {
			setMainContent((JComponent) null);
		}
		// The control panel is hidden only in layout mode 4.
		controlPanel
				.setVisible(ManagedWindow.getLayoutMode() != 4);
	}

	public void updateMenuBar() {
		if (currentEditor != null) {
			if (ManagedWindow.getMenuBarMode() == 1)
				setMenuBarItems(currentEditor.menus);
			else
				setMenuBarItems((List) null);
		} else {
			setMenuBarItems((List) null);
		}
		updateSpecialMenus();
		refreshMenus();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The icon is set after super.addNotify(), once the native peer exists, and only on
		// Windows.
		if (Platform.isWindows()) {
			nativ.NativeLoader.setIcon(this,
					new File(AppPaths.getLibDir(),
							labels[207]).getAbsolutePath());
		}
	}

	public ClassIndex getClassIndex() {
		// Created on first use and cached afterwards.
		if (connector != null) {
			return connector;
		}
		connector = new ClassIndex(new LinesListener(this),
				Settings.getSettings().getSettingList(90, false));
		return connector;
	}

	// Flag 1 marks the first line, flag 2 the last one.
	private void writeLines(String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			int flags = 0;
			// A single line gets both flags, 1 + 2 = 3; an empty array writes nothing.
			if (i == 0)
				flags++;
			if (i == lines.length - 1)
				flags += 2;
			writeSecondaryMessage(lines[i] + "\n", flags);
		}
	}

	public ToolLoader getToolLoader() {
		// Created on first use and cached afterwards.
		if (currentProject != null) {
			return currentProject;
		}
		currentProject = new ToolLoader(
				new StringArrayListener(this), Settings.getSettings()
						.getSettingList(90, false));
		return currentProject;
	}

	private void rebuildToolMenus() {
		// The old builders are kept in list so their toolbar buttons can be removed below.
		List list = changes;
		changes = new ArrayList();
		for (Tool tool : (List<Tool>) getToolLoader()
				.getTools()) {
			ToolMenuBuilder builder = new ToolMenuBuilder(
					tool, keyHandler);
			changes.add(builder);
		}
		int menuComponentCount = editMenu.getMenuComponentCount();
		// Items before index mode are kept; everything from mode on is removed by taking index
		// mode again until the count is used up.
		for (int i = mode; i < menuComponentCount; i++)
			editMenu.remove(mode);
		for (ToolMenuBuilder builder : (List<ToolMenuBuilder>) changes)
			editMenu.add(builder.getMenu());
		// Buttons of the previous builders leave the inspector before the new ones are added, so
		// rebuilding never doubles them.
		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				for (ToolbarButton button : (List<ToolbarButton>) ((ToolMenuBuilder) iterator
						.next()).getToolbarButtons()) {
					inspector.remove(button);
				}
			}
		}
		Iterator iterator = changes
				.iterator();
		while (iterator.hasNext()) {
			for (ToolbarButton button : (List<ToolbarButton>) ((ToolMenuBuilder) iterator
					.next()).getToolbarButtons()) {
				inspector.add(button);
				// New tool buttons start hidden.
				button.setVisible(false);
			}
		}
	}

	private void applyToolContext() {
		ToolContext context = createToolContext();
		for (ToolMenuBuilder builder : (List<ToolMenuBuilder>) changes)
			builder.applyConditions(context);
	}

	public void refreshAllTools() {
		applyToolContext();
		DocumentFrame.updateAllToolStates();
	}

	final ToolContext createToolContext() {
		// Both file data values stay null unless the active editor is a DocumentFrame with a file.
		// datas also stays null when that file is in no open document.
		FileLanguageData fileData = null;
		FileData[] datas = null;
		ProjectFile document = null;
		if (currentEditor != null
				&& currentEditor instanceof DocumentFrame) {
			File file = ((DocumentFrame) currentEditor).getFile();
			if (file != null) {
				fileData = new FileLanguageData(file);
				document = ProjectFile.findProjectContaining(file);
				if (document != null) {
					Set set = document.getFiles();
					// One slot per file entry, filled in set iteration order.
					datas = new FileData[set.size()];
					int i = 0;
					for (File entry : (Set<File>) set) {
						datas[i++] = new FileLanguageData(entry);
					}
				}
			}
		}
		return new ToolContext(fileData, datas, document, this);
	}

	/**
	 * Only a one-character string is XORed here; longer strings come back unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	// XORs the characters with a repeating five-value key and interns the result.
	private static String decodeString(char[] input) {
		// The input array is overwritten in place, so callers must not reuse it. Interning makes
		// equal results share one instance.
		int length = input.length;
		char[] chars = input;
		for (int i = 0; length > i; i++) {
			char[] buffer = chars;
			int index = i;
			char ch = buffer[index];
			int key = switch (i % 5) {
			case 0 -> 49;
			case 1 -> 105;
			case 2 -> 47;
			case 3 -> 84;
			default -> 81;
			};
			buffer[index] = (char) (ch ^ key);
		}
		return new String(chars).intern();
	}
}
