package unnamed;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;
import solsavo.tool.SolsaVoDialog;

public class MainWindow extends JFrame implements ActionListener, OpenTarget, HelpHistoryListener, MenuHost {
	static MainWindow instance;
	private static UIManager.LookAndFeelInfo lookAndFeelInfo;
	private static int count;
	private static FileFilter fileFilter;
	private CheckItem openAction;
	private CheckItem saveAction;
	private CheckItem focusTrackingItem;
	private CheckItem visibleFlagItem;
	private CheckItem frameSuspendItem;
	private CheckItem debugItem;
	private CheckItem autoSaveItem;
	private CheckItem windowSuspendItem;
	private CheckItem flagFourItem;
	private CheckItem autoRefreshItem;
	private CheckItem debugModeItem;
	CheckItem editorCheckItem;
	private CheckItem showHiddenItem;
	private JMenuItem inactiveItem;
	private ShortcutMenu helpMenu;
	private int helpMenuCount;
	private int editMenuCount;
	private ShortcutMenu editMenu;
	/**
	 * Field initializers read labels, so the labels must be loaded before any instance is created.
	 */
	private JMenu fileMenu3 = new ShortcutMenu(MainWindow.labels[126]);
	private ShortcutMenu optionsMenu;
	private ShortcutMenu debugMenu;
	private JMenu recentMenu;
	private JMenu clearRecentItem;
	JSplitPane splitPane;
	ButtonOwner editorPane;
	private BusyIndicator busyIndicator;
	private boolean ready;
	private List projectItems = new ArrayList<>();
	private List projectEntries = new ArrayList<>();
	private List singleProjectItems = new ArrayList<>();
	private List multiProjectEntries = new ArrayList<>();
	private List settingsSubMenus = new ArrayList<>();
	private List projectOnlyItems = new ArrayList<>();
	private List fileTypeItems = new ArrayList<>();
	private HelpHistory helpViewer = new HelpHistory(MainWindow.labels[159], MainWindow.labels[172], MainWindow.labels[132], HelpSource.URL);
	/**
	 * Defaults to on only on Windows.
	 */
	boolean debugEnabled = Platform.isWindows();
	private boolean autoSave;
	public boolean hasConfigFile;
	JTree tree;
	FileChooserPanel2 fileChooserPanel;
	ObjectPopupMenu filePopup;
	ObjectPopupMenu valuePopup;
	private ObjectPopupMenu multiProjectPopup;
	private ObjectPopupMenu projectPopup;
	private ObjectPopupMenu blankPopup;
	private ActionListener commandListener;
	private AcceleratedMenuItem openItem;
	private AcceleratedMenuItem detailModel;
	ButtonModel selectedButton;
	ButtonGroup buttonGroup;
	CheckItem updateCheckItem;
	private IndexedItem[] languageItems;
	private ShortcutMenu languageMenu;
	private ShortcutMenu defaultLanguageMenu;
	private UpdateListener updateListener;
	private ActionListener helpActionListener = new HelpActionListener(this);
	private List extraComponents;
	private int[] columnWidths;
	private DialogPanel filterPanel;
	private DialogPanel secondPanel;
	private boolean confirmEnabled;
	private File currentFile;
	private String currentName;
	ProjectFile currentDocument;

	/**
	 * Shows either the single-project items or the per-document submenus, never both, and hides
	 * both when no open document has metadata.
	 */
	private	void refreshDocumentMenus() {

		List list;
		list = ProjectFile.getProjects();

		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			ProjectFile file = (ProjectFile) list.get(i);
			if (file.hasJarOption())
				count++;
		}
		// Single-project items need exactly one open document that has metadata. With two open
		// documents where only one has metadata, count is 1 and size is 2, so the multi entries
		// are shown and list that one file.
		boolean hasSingle = (count == 1 && list.size() == 1);
		for (int i = 0; i < singleProjectItems.size(); i++) {
			Component component = (Component) singleProjectItems.get(i);
			SwingUtil.setVisibleAndEnabled(component, hasSingle);
		}
		boolean hasMany = (!hasSingle && count > 0);
		for (int i = 0; i < multiProjectEntries.size(); i++) {
			ActionEntry entry = (ActionEntry) multiProjectEntries.get(i);
			SwingUtil.setVisibleAndEnabled(entry, hasMany);
			if (hasMany) {
				// Entries are cleared before being refilled so that repeated refreshes never list
				// a document twice.
				entry.removeAll();
				for (int j = 0; j < list.size(); j++) {
					ProjectFile file = (ProjectFile) list.get(j);
					if (file.hasJarOption())
						entry.addEntry(new HandlerEntry(file.getShortName(), entry
								.command, file), this);
				}
			}
		}
	}

	/**
	 * Unlike refreshDocumentMenus, this lists every open document whether or not it has metadata.
	 * The entry is shown only when more than one document is open.
	 */
	private void rebuildDocumentMenu(ActionEntry actionEntry) {
		List list = ProjectFile.getProjects();
		boolean hasMany = (list.size() > 1);
		SwingUtil.setVisibleAndEnabled(actionEntry, hasMany);

		if (hasMany) {
			actionEntry.removeAll();
			for (int i = 0; i < list.size(); i++) {
				ProjectFile file = (ProjectFile) list.get(i);
				actionEntry.addEntry(new HandlerEntry(file.getShortName(),
						actionEntry.command, file), actionEntry
						.listener, false);
			}
		}
	}

	private void updateComponentState(Component component) {
		List list;
		boolean docsMultiple,docsNone;
		list = ProjectFile.getProjects();
		docsMultiple = (list.size() > 1);
		docsNone = (list.size() == 0);

		// Hidden when several documents are open, because one item cannot say which document it
		// acts on. It stays visible but disabled when none are open.
		component.setVisible(!docsMultiple);
		component.setEnabled(!docsNone && !docsMultiple);
		// The prefix test keeps working on later calls because the new text still starts with the
		// same label, so the document name is replaced each time rather than appended again.
		if (component instanceof AcceleratedMenuItem && ((AcceleratedMenuItem) component).getText().startsWith(labels[103])) {
			((AcceleratedMenuItem) component).setText(appendDocumentName(labels[103]));
		} else if (component instanceof AcceleratedMenuItem && ((AcceleratedMenuItem) component).getText().startsWith(labels[3])) {
			((AcceleratedMenuItem) component).setText(appendDocumentName(labels[3]));
		}
	}

	private String appendDocumentName(String s) {
		if (currentDocument == null)
			return s;
		return s + " " + currentDocument.getShortName();
	}

	private void openTreeNode(TreePath treePath) {
		if (treePath == null)
			return;

		JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) treePath.getLastPathComponent();
		// Only leaves are opened. Branch nodes are left to expand and collapse.
		if (!node.isLeaf())
			return;
		Object data = node.getUserObject();
		if (data == null)
			return;
		if (data instanceof File) {
			DocumentFrame.openWindow(((File) node.getUserObject()).getAbsolutePath(), -1, 7, this, 0L);
		} else if (data instanceof ObjectValueHolder && treePath.getPathCount() > 1) {
			// Path component 1 is the node just below the root. The path count check guarantees
			// that this index exists.
			Object object = ((JTree.DynamicUtilTreeNode) treePath.getPathComponent(1)).getUserObject();
			if (object instanceof ProjectFile)
				((ProjectFile) object).refreshEditor(true, true, true, false);
		}
	}

	private void showTreePopup(int i, int j) {
		TreePath treePath = tree.getPathForLocation(i, j);
		if (treePath == null) {
			ensurePopupListener();
			if (blankPopup == null) {
				blankPopup = new ObjectPopupMenu(new JMenuItem[] {
						new AcceleratedMenuItem(65535, labels[84], 'C',
								null, 0, 0, null)
				}, commandListener);
			}
			blankPopup.show(tree, i, j);
			return;
		}
		TreePath treePaths[];
		// Right-clicking an unselected node makes the popup act on that node alone. The visible
		// selection is updated later on the event queue instead of during this mouse handling.
		if (!tree.isPathSelected(treePath)) {
			JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) treePath.getLastPathComponent();
			treePaths = new TreePath[] {
					treePath
			};
			SwingUtilities.invokeLater(new SelectPathTask(this, treePath));
		} else {
			treePaths = tree.getSelectionPaths();
		}
		if (treePaths == null || treePaths.length == 0)
			return;

		boolean regularFiles = false;
		boolean projectFiles = false;
		boolean dataObjectsEncountered = false;
		for (int index = 0; index < treePaths.length; index++) {
			JTree.DynamicUtilTreeNode objectfiledata = (JTree.DynamicUtilTreeNode) treePaths[index]
					.getLastPathComponent();
			if (objectfiledata.getUserObject() instanceof File) {
				regularFiles = true;
			} else if (objectfiledata.getUserObject() instanceof ProjectFile) {
				projectFiles = true;
			} else if (objectfiledata.getUserObject() instanceof ObjectValueHolder) {
				dataObjectsEncountered = true;
			}
		}

		if (!regularFiles && !projectFiles && !dataObjectsEncountered)
			return;

		// With a mixed selection, data objects take precedence over files, and files over project
		// files, so only one popup is shown.
		if (dataObjectsEncountered) {
			if(valuePopup == null){
				valuePopup = new ObjectPopupMenu(labels[16], new SelectionActionListener(this));
			}
			valuePopup.setValue(treePaths);
			valuePopup.show(tree, i, j);
		}

		else if (regularFiles) {
			if (filePopup == null) {
				filePopup = new ObjectPopupMenu(
						new JMenuItem[] {
								new AcceleratedMenuItem(labels[16]),
								new AcceleratedMenuItem(labels[441]),
								new AcceleratedMenuItem(labels[446]),
								new AcceleratedMenuItem(labels[444])
						}, new TreeActionListener(this));
			}
			filePopup.setValue(treePaths);
			filePopup.show(tree, i, j);
		}

		else {
			ProjectFile[] projectFiles2 = new ProjectFile[treePaths.length];
			for (int index = 0; index < treePaths.length; index++) {
				JTree.DynamicUtilTreeNode fileNode = (JTree.DynamicUtilTreeNode) treePaths[index]
						.getLastPathComponent();
				projectFiles2[index] = (ProjectFile) fileNode.getUserObject();
			}

			if (projectFiles2.length == 0)
				return;

			ensurePopupListener();
			ObjectPopupMenu objectfilepopup = null;
			if (projectFiles2.length > 1) {
				if (multiProjectPopup == null) {
					multiProjectPopup = new ObjectPopupMenu(labels[438], commandListener);
				}

				objectfilepopup = multiProjectPopup;
			} else {
				if (projectPopup == null) {
					projectPopup = new ObjectPopupMenu(new Object[] {
							labels[245],
							labels[84],
							labels[443],
							(openItem = new AcceleratedMenuItem(labels[31])),
							labels[442],
							labels[440],
							(detailModel = new AcceleratedMenuItem(labels[58])),
							labels[123],
							labels[439],
							labels[445]
					}, commandListener);
				}
				// The popup is built once and reused, so these two items are shown or hidden on
				// every display to match the clicked document.
				SwingUtil.setVisibleAndEnabled(openItem,
						projectFiles2[0].hasJarOption());
				SwingUtil.setVisibleAndEnabled(detailModel,
						projectFiles2[0].hasJarOption());
				objectfilepopup = projectPopup;
			}
			objectfilepopup.setValue(projectFiles2);
			objectfilepopup.show(tree, i, j);
		}
	}

	/**
	 * One listener is created lazily and shared by the blank, single-project and multi-project
	 * popups.
	 */
	private void ensurePopupListener() {
		if (commandListener == null) {
			commandListener = new ActionCommandListener(this);
		}
	}

	private boolean confirmDiscard(String s, Component component) {
		if (!DocumentFrame.hasUnsavedChanges())
			return true;
		// Running sessions are confirmed before the save or discard question. Declining either one
		// cancels the operation.
		if (confirmEnabled && !RunController.confirmSessionsClosing(0, component,
				labels[199] + s + labels[200], s, false))
			return false;
		// Only an explicit choice continues. Any other result, such as closing the dialog, counts
		// as cancel. A failed save also cancels.
		SaveChoice choice = MessageDialog.chooseSaveDiscard(component, labels[198],
				labels[197]);
		if (choice == SaveChoice.SAVE) {
			if (!DocumentFrame.saveAll(true, this))
				return false;
		} else if (choice == SaveChoice.DISCARD) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	public void requestExit() {
		exitApplication();
	}

	final void exitApplication() {
		// Exit is refused while a modal dialog is open or before the window is ready.
		if (SolsaVoDialog.checkModal(null))
			return;
		if (!ready)
			return;
		if (!confirmDiscard(labels[437], this))
			return;
		if (!RunController.confirmStart(this))
			return;
		if (busyIndicator != null)
			busyIndicator.stop();
		// Sessions are stopped and the session state is saved before the document frames are shut
		// down.
		RunController.stopBothSessions();
		saveSession();
		setVisible(false);
		DocumentFrame.shutdown();
		ManagedWindow.reset();
		if (filterPanel != null)
			filterPanel.getDialog().dispose();
		if (secondPanel != null)
			secondPanel.getDialog().dispose();
		if (updateListener != null)
			UpdateChecker.removeListener(updateListener);
		helpViewer.removeListener(this);
		// After this point the menu lists are null and the refresh methods must not run again.
		projectItems = null;
		projectEntries = null;
		singleProjectItems = null;
		menuEntriesCleared();
		settingsSubMenus = null;
		projectOnlyItems = null;

		System.gc();
		System.exit(0);
	}

	private void menuEntriesCleared() {
		multiProjectEntries = null;
	}

	public void saveSession() {
		// The session state goes to the cache file first, and the remaining state is saved after
		// it.
		String s = buildSessionState();
		CacheUtil.writeCacheFile(labels[125], s);
		confirmSave(currentFile, currentName, true, true);
		refreshSplitPane();
		ProjectFile.saveAll();
	}


	private JMenuBar createMenuBar() {
		JMenuBar menubar = new JMenuBar();
		menubar.setLayout(new RightAlignBoxLayout(menubar));
		setJMenuBar(menubar);

		extraComponents = new ArrayList<>();

		int typeCount = LanguageRegistry.getTypeCount();
		columnWidths = new int[typeCount];
		// Every column starts from the shared static count.
		for (int i = 0; i < typeCount; i++) {
			columnWidths[i] = count;
		}

		languageItems = new IndexedItem[typeCount];

		for (int index1 = 0; index1 < typeCount; index1++) {
			// The item index equals the registry index, so the action handler can map a click back
			// to its language type.
			languageItems[index1] = new IndexedItem(LanguageRegistry.getName(index1), index1);
			languageItems[index1].addActionListener(this);
		}

		languageMenu = new ShortcutMenu(labels[226]);
		ShortcutMenu.addItems(languageMenu, languageItems,	null, false);
		defaultLanguageMenu = new ShortcutMenu(labels[241]);
		languageMenu.addItem(defaultLanguageMenu, null, false);

		recentMenu = new ShortcutMenu(65535, labels[81], '\0', null, false, new Object[] {
				clearRecentItem = new ShortcutMenu(65535, labels[223], '\0', null, false, "", this),
				labels[218]
		}, this);
		// Recent files stay unavailable once the directory manager is released.
		recentMenu.setEnabled(!DirectoryManager.isReleased());

		extraComponents.add(new ShortcutMenu(65535, labels[111], 'F', null, false, new Object[] {
				new HiddenMenu(labels[233]),
				labels[16],
				labels[41],
				labels[99],
				null,
				labels[40],
				null,
				new HiddenMenu(labels[244]),
				new HiddenMenu(labels[212]),
				null,
				new AcceleratedMenuItem(labels[72])
		}, this));
		extraComponents.add(new ShortcutMenu(65535, labels[216], 'E', null, false, new Object[] {
				labels[95]
		}, this));
		extraComponents.add(new ShortcutMenu(65535, labels[242], 'V', null, false, new Object[] {
				new HiddenMenu(labels[209]),
				new HiddenMenu(labels[221]),
				new HiddenMenu(labels[224]),
				new HiddenMenu(labels[231])
		}, this));
		extraComponents.add(new HiddenMenu(labels[181]));
		extraComponents.add(new HiddenMenu(labels[182]));
		AcceleratedMenuItem[] menuItem;
		ActionEntry[] actionEntries;
		AcceleratedMenuItem[] menuItems2;
		ActionEntry[] actionEntries2;

		AcceleratedMenuItem detailsItem, projectActionItem;
		menuItem = new AcceleratedMenuItem[8];
		actionEntries = new ActionEntry[8];
		menuItems2 = new AcceleratedMenuItem[2];
		actionEntries2 = new ActionEntry[2];
		// Each menuItem[i] and actionEntries[i] pair shares a label and mnemonic. The plain item
		// serves one document, and the entry lists the open documents. The arrays capture the
		// items so they can be registered in the lists that drive the refresh methods.
		optionsMenu = new ShortcutMenu(65535, labels[103], 'P', null, false, new Object[] {
				new ShortcutMenu(65535, labels[226], '\0', null, false, new Object[] {
						new AcceleratedMenuItem(labels[227], labels[75]),
						labels[56]
				}, this),
				new AcceleratedMenuItem(labels[16], labels[100]),
				menuItem[0] = new AcceleratedMenuItem(65535, labels[245], 'C', null, 0, 0, labels[76]),
				actionEntries[0] = new ActionEntry(labels[245], 'C', labels[76], this),
				projectActionItem = new AcceleratedMenuItem(labels[99], labels[84]),
				null,
				menuItem[1] = new AcceleratedMenuItem(65535, labels[30], 'S', null, 0, 0, null),
				actionEntries[1] = new ActionEntry(labels[30], 'S', this),
				menuItem[2] = new AcceleratedMenuItem(65535, labels[61], 'v', null, 0, 0, null),
				actionEntries[2] = new ActionEntry(labels[61], 'v', this),
				null,
				fileMenu3,
				null,
				menuItem[3] = new AcceleratedMenuItem(65535, labels[20], 'F', null, 0, 0, null),
				actionEntries[3] = new ActionEntry(labels[20], 'F', this),
				menuItems2[0] = new AcceleratedMenuItem(65535, labels[31], 'I', null, 0, 0, null),
				actionEntries2[0] = new ActionEntry(labels[31], 'I', this),
				detailsItem = new AcceleratedMenuItem(labels[77]),
				null,
				menuItem[4] = new AcceleratedMenuItem(65535, labels[113], 'G', null, 0, 0, null),
				actionEntries[4] = new ActionEntry(labels[113], 'G', this),
				menuItem[5] = new AcceleratedMenuItem(65535, labels[69], 'D', null, 0, 0, null),
				actionEntries[5] = new ActionEntry(labels[69], 'D', this),
				menuItem[6] = new AcceleratedMenuItem(65535, labels[59], 'h', null, 0, 0, null),
				actionEntries[6] = new ActionEntry(labels[59], 'h', this),
				null,
				menuItems2[1] = new AcceleratedMenuItem(65535, labels[58], 'M', null, 0, 0, null),
				actionEntries2[1] = new ActionEntry(labels[58], 'M', this),
				menuItem[7] = new AcceleratedMenuItem(65535, labels[123], 'J', null, 0, 0, null),
				actionEntries[7] = new ActionEntry(labels[123], 'J', this),
				labels[53]
		}, this);
		projectOnlyItems.add(projectActionItem);
		projectOnlyItems.add(detailsItem);
		for (int i = 0; i < menuItem.length; i++)
			projectItems.add(menuItem[i]);

		for (int j = 0; j < actionEntries.length; j++)
			projectEntries.add(actionEntries[j]);

		// Items in menuItems2 and actionEntries2 are toggled by metadata in refreshDocumentMenus,
		// not by document count.
		for (int k = 0; k < menuItems2.length; k++)
			singleProjectItems.add(menuItems2[k]);

		for (int l = 0; l < actionEntries2.length; l++)
			multiProjectEntries.add(actionEntries2[l]);

		ShortcutMenu[] subMenus;
		AcceleratedMenuItem[] item;
		subMenus = new ShortcutMenu[4];
		item = new AcceleratedMenuItem[3];

		// This dereferences editorPane and fileChooserPanel, so both must already exist when the
		// menu bar is built.
		debugMenu = new ShortcutMenu(65535, labels[229], 'S', null, false, new Object[] {
				new ShortcutMenu(65535, labels[217], '\0', null, false, new Object[] {
						openAction = new CheckItem(labels[67], true),
						saveAction = new CheckItem(labels[55], false),
						windowSuspendItem = new CheckItem(labels[107], ManagedWindow.isSuspended()),
						editorCheckItem = new CheckItem(labels[43], editorPane.isChecked()),
						showHiddenItem = new CheckItem(labels[105], fileChooserPanel.isShowHidden()),
						focusTrackingItem = new CheckItem(labels[74], !FocusTracker.isEnabled())
				}, this),
				frameSuspendItem = new CheckItem(labels[78], DocumentFrame.isSuspended2()),
				debugModeItem = new CheckItem(labels[19], DocumentFrame.isDebugMode()),
				debugItem = new CheckItem(labels[85], debugEnabled),
				autoSaveItem = new CheckItem(labels[45], autoSave),
				new AcceleratedMenuItem(labels[32]),
				null,
				labels[108],
				labels[34],
				null,
				subMenus[0] = new ShortcutMenu(65535, labels[237], '\0', null, false, new Object[] {
						labels[214],
						new HandlerEntry(labels[103], labels[103], null, true),
						item[0] = new AcceleratedMenuItem(labels[111], labels[111]),
						new NamedSeparator(labels[103]),
						null,
						flagFourItem = new CheckItem(65535, labels[89], 'u', null, DocumentFrame.isFlagFour(), 0, 0, null),
						autoRefreshItem = new CheckItem(labels[117], EditorPanel.isAutoRefresh()),
						visibleFlagItem = new CheckItem(labels[110], EditorPanel.isVisibleFlag())
				}, this),
				subMenus[1] = new ShortcutMenu(65535, labels[215], '\0', null, false, new Object[] {
						labels[121],
						new HandlerEntry(labels[103], labels[62], null, true),
						item[1] = new AcceleratedMenuItem(labels[111], labels[88]),
						new NamedSeparator(labels[62])
				}, this),
				subMenus[2] = new ShortcutMenu(65535, labels[44], '\0', null, false, new Object[] {
						labels[23],
						new HandlerEntry(labels[103], labels[46], null, true),
						new NamedSeparator(labels[46])
				}, this),
				labels[79],
				subMenus[3] = new ShortcutMenu(65535, labels[239], '\0', null, false, new Object[] {
						labels[90],
						new HandlerEntry(labels[103], labels[112], null, true),
						item[2] = new AcceleratedMenuItem(labels[111], labels[51]),
						new NamedSeparator(labels[112])
				}, this),
				new AcceleratedMenuItem(labels[119]),
				labels[33],
				inactiveItem = new AcceleratedMenuItem(labels[52])
		}, this);

		// The item is built with the menu but starts hidden and disabled.
		SwingUtil.setVisibleAndEnabled(inactiveItem, false);
		for (int i = 0; i < subMenus.length; i++)
			settingsSubMenus.add(subMenus[i]);

		for (int i = 0; i < item.length; i++)
			fileTypeItems.add(item[i]);

		if (DirectoryManager.isReady())
			debugMenu.addItem(labels[222], this);

		debugMenu.addSeparator();

		if (Platform.isWindows() || Platform.isMac()) {
			debugMenu.addItem(new AcceleratedMenuItem(65535, labels[80], 'r', null, 0, 0, null),
					this);
		}

		ShortcutMenu menu;
		LookAndFeel lookAndfeel = UIManager.getLookAndFeel();
		String className = null;
		if (lookAndfeel != null)
			className = lookAndfeel.getClass().getName();

		UIManager.LookAndFeelInfo lookAndFeelInfos[] = UIManager.getInstalledLookAndFeels();
		JMenuItem[] lookAndFeelMenuItems = new JMenuItem[lookAndFeelInfos.length];
		buttonGroup = new ButtonGroup();
		boolean flag = false;

		for (int i = 0; i < lookAndFeelInfos.length; i++) {
			String feelClassName = lookAndFeelInfos[i].getClassName();
			if (!flag && feelClassName.equals(labels[243]))
				flag = true;
			// The item whose class name matches the active look and feel starts selected. Each
			// item's name holds the class name for the listener.
			lookAndFeelMenuItems[i] = new AcceleratorRadioMenuItem(
					lookAndFeelInfos[i].getName(), feelClassName
									.equals(className));
			lookAndFeelMenuItems[i].setName(feelClassName);
			buttonGroup.add(lookAndFeelMenuItems[i]);
		}

		// Offer the extra look and feel when it is on the class path but not installed
		if (!flag) {
			// The extra look and feel is offered only when its class loads. Any failure leaves the
			// list as it was.
			try {
				Class.forName(labels[243]);
				JMenuItem jmenuitem2[] = lookAndFeelMenuItems;
				int l1 = jmenuitem2.length;
				lookAndFeelMenuItems = new JMenuItem[l1 + 1];
				System.arraycopy(jmenuitem2, 0, lookAndFeelMenuItems, 0, l1);
				lookAndFeelMenuItems[l1] = new AcceleratorRadioMenuItem(
						labels[234], false);
				lookAndFeelMenuItems[l1].setName(labels[243]);
				buttonGroup.add(lookAndFeelMenuItems[l1]);
			} catch (Throwable t) {
			}
		}

		// Read after all items are in the group. This is null when the active look and feel
		// matches no item.
		selectedButton = buttonGroup.getSelection();
		menu = new ShortcutMenu(65535, labels[230], '\0', null, false,
				lookAndFeelMenuItems, new LookAndFeelListener(this));
		debugMenu.add(menu);

		// The update menu and its listener exist only when no config file is present.
		if (!hasConfigFile) {
			updateCheckItem = new CheckItem(labels[82], UpdateChecker.isEnabled());
			ShortcutMenu updateMenu = new ShortcutMenu(65535, labels[240], 'k', null, false, new Object[] {
					updateCheckItem,
					labels[47] }, this);
			debugMenu.add(updateMenu);
			updateListener = new CheckboxSyncListener(this);
			UpdateChecker.addListener(updateListener);
		}

		editMenu = new ShortcutMenu(65535, labels[232], 'T', null, false, new Object[] {
				labels[219], labels[236] }, this);
		// Counts only the fixed edit entries, before anything else is added.
		editMenuCount = editMenu.getMenuComponentCount();
		extraComponents.add(new HiddenMenu(labels[183]));
		extraComponents.add(new HiddenMenu(labels[180]));

		helpMenu = new ShortcutMenu(65535, labels[172], 'H', null, false, new Object[] {
				new AcceleratedMenuItem(65535, labels[228], '\0', null, 112, 0, labels[208]),
				new AcceleratedMenuItem(labels[211], labels[220]),
				new AcceleratedMenuItem(labels[238], labels[210]),
				new AcceleratedMenuItem(labels[235], labels[213])
		}, helpActionListener);
		helpMenu.addItem(labels[225], this);
		// Taken after labels[225] but before labels[22], so it marks where the later help items
		// begin.
		helpMenuCount = helpMenu.getMenuComponentCount();
		helpMenu.addItem(labels[22], this);
		extraComponents.add(new HiddenMenu(labels[184]));

		refreshMenuState();

		// The menu state is synced to the current help entry before listening for changes.
		accept(helpViewer.getCurrent());
		helpViewer.addListener((HelpHistoryListener) this);
		return menubar;
	}
}
