package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Main frame. It owns the menus, tab panes, split panes and project tree, and it tracks the
 * application mode and the single debug session.
 */
public class MainWindow extends JFrame implements ActionListener, CompletionSource, ArrayListener, Resettable {
    static MainWindow instance;
    private static UIManager.LookAndFeelInfo lookAndFeelInfo;
    private static String[] dialogTexts;
    private static String dirPath;
    private static int count;
    static String[] formatNames;
    static int[] codes;
    private static FileFilter fileFilter;
    private static NumberFormat numberFormat;
    public static final int LAYOUT_LEFT = 1;
    private static HelpBrowser auxWindow;
    ActionHandler actionHandler;
    private CheckItem saveAction;
    private CheckItem wordWrapItem;
    private ConsolePanel leftPanelHandler;
    private ConsolePanel rightPanelHandler;
    ToolbarPanel2 consoleView;
    ToolbarPanel folderDialog;
    boolean dirty;
    private ShortcutMenu fileMenu;
    private int helpMenuCount;
    private ShortcutMenu editMenu;
    private ShortcutMenu fileMenu2 = new ShortcutMenu(65535, labels[138], 'W', null, false, labels[173], this);
    JMenu toolsMenu = new ShortcutMenu(labels[166]);
    private JMenu fileMenu3 = new ShortcutMenu(labels[126]);
    private ShortcutMenu optionsMenu;
    private ShortcutMenu debugMenu;
    private JMenu recentMenu;
    private JMenu clearRecentItem;
    JTabbedPane leftTabs;
    JTabbedPane sideTabs;
    JLabel statusLabel;
    private IconToggleButton2 fileToolbar;
    private IconToggleButton2 editToolbar;
    private IconToggleButton2 maxOpenButton;
    private GBLPanel controlPanel;
    private JPanel contentPanel2;
    JSplitPane leftSplit;
    JSplitPane mainSplit;
    private JComponent currentView;
    DebugPanel dataModel;
    private boolean autoSave;
    private JPanel contentPanel;
    private Box menuButtonBox;
    private boolean running;
    private boolean initialized;
    JTree tree;
    FileChooserPanel2 dialogParent;
    ObjectPopupMenu folderPopup2;
    ObjectPopupMenu consolePanel;
    private ObjectPopupMenu closeCommand;
    private ObjectPopupMenu filePopup2;
    private ObjectPopupMenu blankPopup;
    private ActionListener actionHandler2 = new ActionCommandListener2(this);
    private List extraComponents;
    boolean auxVisible = true;
    private ObjectPopupMenu exportAllCommand;
    private ObjectPopupMenu filePopup;
    private ObjectPopupMenu errorPanel;
    private ObjectPopupMenu folderPopup;
    private ObjectPopupMenu aboutCommand;
    private Automaton helpBroker;
    DebugViewListener session;
    private CompletionSource focusListener2;
    private boolean showingTree;
    private List callbacks;
    private ProjectFile activeDocument;
    private ActionCategory applicationMode = ActionCategory.NONE;
    private float zoomFactor = 1.0f;
    private boolean compact;
    private ZipExtractDialog openDialog;
    private boolean animated;
    private String projectTitle;
    private String caption;
    private IconToolBar inspector;
    ProjectFile currentDocument;
    private String title;

    /**
     * Does nothing when auxVisible is false.
     */
    public void revealWindow() {
        if (!auxVisible) {
            return;
        }
        VisibilityUtil.reveal(this);
    }


    /**
     * Returns null unless the interaction session is active and paused. After the first successful
     * parse, the pattern is cached.
     */
    public Automaton getCommandPattern() {
        if (!RunController.getInteractions().isSessionActiveAndPaused()) {
            return null;
        }
        if (helpBroker == null) {
            try {
                helpBroker = PatternUtil.parse(labels[381]);
            } catch (PatternException ex) {
                // leave the pattern unset; it is retried on the next call
            }
        }
        return helpBroker;
    }

    public DebugViewListener getSession() {
        return session;
    }

    /**
     * The CommandResultHandler is created once and reused, so disabling removes exactly the
     * listener that was added.
     */
    public void setTracking(boolean tracking) {
        showingTree = tracking;
        if (tracking) {
            consoleView.addListener(this);
            if (focusListener2 == null) {
                focusListener2 = new CommandResultHandler(this);
            }
            consoleView.addListener(focusListener2);
        } else {
            consoleView.removeListener(this);
            consoleView.removeListener(focusListener2);
        }
    }

    public boolean isTracking() {
        return showingTree;
    }

    /**
     * Ignored while a session exists. The match must have exactly four groups. Groups 1 and 2 give
     * the path and name; otherwise group 3 alone gives the name, with the path taken from
     * labels[193]. Any other shape returns null.
     */
    public String handleRemoteCommand(MatchResult result) {
        if (session != null) {
            return null;
        }
        Object o = null;
        if (result.groupCount() == 4 && result.group(1) != null && result.group(2) != null) {
            return loadProject(result.group(1), result.group(2));
        } else if (result.groupCount() == 4 && result.group(3) != null) {
            return loadProject(labels[193], result.group(3));
        }
        return null;
    }

    /**
     * Returns null if a session is already set. Otherwise it returns a message for the current
     * mode, whether loading succeeds or fails. Tracking is switched off in all three outcomes.
     */
    private String loadProject(String path, String name) {
        if (session != null) {
            return null;
        }
        try {
            // The last argument is true only in mode NONE.
            DebugController controller = new DebugController(null, dataModel, applicationMode == ActionCategory.NONE);
            controller.initialize(path, name);
            setSession(controller);
            dataModel.setSession(controller);
            instance.folderDialog.setDirty2(true);
            folderDialog.setControlsEnabled(true);
            setTracking(false);
            if (applicationMode == ActionCategory.WORKBENCH) {
                if (activeDocument != null) {
                    return labels[435] + activeDocument.getShortName() + ".";
                }
                return labels[428];
            } else if (applicationMode == ActionCategory.INTERACTIONS) {
                if (activeDocument != null) {
                    return labels[434] + activeDocument.getShortName() + ".";
                }
                return labels[433];
            } else {
                return labels[430];
            }
        } catch (NoClassDefFoundError e) {
            // Reached when a class the controller needs cannot be loaded at run time.
            setTracking(false);
            if (applicationMode == ActionCategory.WORKBENCH) {
                return labels[431];
            } else if (applicationMode == ActionCategory.INTERACTIONS) {
                return labels[424];
            } else {
                return labels[432];
            }
        } catch (DebuggerException ex) {
            // Each message ends with a newline. On Windows only, an extra line from labels[427]
            // follows it.
            setTracking(false);
            if (applicationMode == ActionCategory.WORKBENCH) {
                return labels[429] + ex.getMessage() + "\n" + (Platform.isWindows() ? labels[427] : "");
            } else if (applicationMode == ActionCategory.INTERACTIONS) {
                return labels[426] + ex.getMessage() + "\n" + (Platform.isWindows() ? labels[427] : "");
            } else {
                return labels[425] + ex.getMessage() + "\n" + (Platform.isWindows() ? labels[427] : "");
            }
        }

    }


    /**
     * The list is created on the first add.
     */
    public void addCallback(SelectionHandler3 callback) {
        if (callbacks == null) {
            callbacks = new ArrayList(1);
        }
        callbacks.add(callback);
    }

    /**
     * Each callback runs once, in insertion order, and then the list is cleared. The size is
     * reread on each pass, so callbacks added while running also run before the clear.
     */
    public void runCallbacks() {
        if (callbacks != null && callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((SelectionHandler3) callbacks.get(i)).run();
            }
            callbacks.clear();
        }
    }

    /**
     * Only the first session is accepted; later calls return at once. Documents are attached
     * before the listeners are registered.
     */
    public void setSession(DebugViewListener session) {
        if (this.session != null) {
            return;
        }
        this.session = session;
        if (applicationMode == ActionCategory.NONE) {
            VisibilityUtil.reveal(dataModel);
        }
        attachDocuments(this.session);
        this.session.addListener(new EventDispatcher(this));
        this.session.addListener(new UpdateDispatcher(this));
    }

    /**
     * There are three cases. A reset entry only rewinds the editors. An entry without a class name
     * rewinds and updates them. Otherwise the file is resolved, and the editors are rewound and
     * updated only when that returns null.
     */
    private void saveDocument(TreeEntry entry) {
        if (entry.isReset()) {
            DocumentFrame.rewindAllEditors();
        } else if (entry.getClassName() == null) {
            DocumentFrame.rewindAllEditors();
            DocumentFrame.updateAllEditors();
        } else {
            File file = getLastFile();
            String name = getCurrentFileName();
            File file1;
            // With a null or empty current file name, the last file is used as is; otherwise the
            // name is joined under it.
            if (name != null && name.length() != 0) {
                file1 = new File(file, name);
            } else {
                file1 = file;
            }
            String resourceName = entry.getResourcePath();
            // Without an explicit resource path, one is built from the class and file name.
            if (resourceName == null) {
                resourceName = ClassPathUtil.toResourcePath(entry.getClassName(), entry.getFileName());
            }
            if (AppUtil.resolveFileWithOptions(resourceName, file1, 0x10000000 | entry.getFlags(), -1, -1, -1, false, false, 0L, null) == null) {
                DocumentFrame.rewindAllEditors();
                DocumentFrame.updateAllEditors();
            }
        }
        // Applies after all three cases.
        if (entry.shouldReveal()) {
            VisibilityUtil.reveal(dataModel);
        }
    }

    private void showDeferred(FlaggedEntry entry) {
        SwingUtilities.invokeLater(new DeferredShow(this, entry));
    }

    /**
     * Same lifecycle as runCallbacks: each pending callback gets the session once, then the list
     * is cleared.
     */
    public void notifySessionReady(DebugViewListener session) {
        if (callbacks != null && callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((SelectionHandler3) callbacks.get(i)).setSelection(session);
            }
            callbacks.clear();
        }
    }

    /**
     * Window-wide settings are pushed only when the mode itself changes; a new document alone is
     * just stored. Recent-run state is cleared whenever the resulting mode is NONE, even when only
     * the document changed.
     */
    public void setApplicationMode(ActionCategory applicationMode, ProjectFile activeDocument) {
        if (this.applicationMode == applicationMode && this.activeDocument == activeDocument) {
            return;
        }
        int changed = this.applicationMode != applicationMode ? 1 : 0;
        this.applicationMode = applicationMode;
        this.activeDocument = activeDocument;
        if (changed != 0) {
            DocumentFrame.setAllWindowsEnabled(this.applicationMode != ActionCategory.NONE);
            DependencyView.setAllFlags(this.applicationMode == ActionCategory.WORKBENCH);
            folderDialog.setAutoRefresh(this.applicationMode == ActionCategory.INTERACTIONS);
            ValueMenuBuilder.setWorkbench(this.applicationMode == ActionCategory.WORKBENCH);
        }
        if (this.applicationMode == ActionCategory.NONE) {
            DocumentFrame.clearRecentRun();
        }
    }

    public ActionCategory getApplicationMode() {
        return applicationMode;
    }

    public ProjectFile getCurrentProject() {
        return activeDocument;
    }

    /**
     * Returns a DocumentFrame's settings level, or 3 for a DependencyView. It returns -1 when no
     * editor is current or the editor is another type.
     */
    private int getActiveEditorType() {
        BaseEditor editor = BaseEditor.getCurrent();
        if (editor != null && editor instanceof DocumentFrame) {
            return ((DocumentFrame) editor).getSettingsLevel();
        } else if (editor != null && editor instanceof DependencyView) {
            return 3;
        }
        return -1;
    }

    /**
     * Returns true only when fonts were rescaled. The setting holds tenths, so a stored 12 gives a
     * scale of 1.2. A forced update requested before initialization is kept in compact and applied
     * on the first call after it.
     */
    public boolean applyZoom(boolean forceUpdate, boolean checkRange) {
        boolean apply = forceUpdate;
        // before initialization only remember that a forced update is pending
        if (!initialized) {
            if (apply) {
                compact = true;
            }
            return false;
        }
        if (compact) {
            apply = true;
        }
        compact = false;
        float scale = Settings.getInstance().getInt(80) / 10.0f;
        // Outside 0.4 to 1.7 the user must confirm. Declining stores 10 and uses a scale of 1.0.
        if (checkRange && (scale > 1.7f || scale < 0.4) && !MessageDialog.confirmWithOptions(this, labels[187] + scale + labels[191] + labels[188], labels[140], labels[189], labels[190], false)) {
            Settings.getInstance().setInt(80, 10);
            scale = 1.0f;
        }
        // A relative change below one millionth counts as no change. Going from 1.0 to 1.2 is a
        // change of 0.2, so it rescales.
        if (Math.abs((scale - zoomFactor) / zoomFactor) < 0.000001 && !apply) {
            return false;
        }
        zoomFactor = scale;
        // The content pane is hidden while fonts are rescaled and StartupHook runs, then shown
        // again.
        getContentPane().setVisible(false);
        FontScaler.scaleFonts(scale);
        StartupHook.start();
        getContentPane().setVisible(true);
        return true;
    }


    /**
     * The zoom factor multiplied by the scaler's own factor.
     */
    public float getScale() {
        return zoomFactor * FontScaler.getScale();
    }

    /**
     * Every item must be a MenuItemWithData with a String user object, as populateMenu builds
     * them.
     */
    private String collectMenuNames(JMenu menu) {
        int itemCount = menu.getItemCount();
        String[] names = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            names[i] = (String) ((MenuItemWithData) (MenuItemWithData) menu.getItem(i)).getUserObject();
        }
        return StringUtil.escapeAll(names);
    }

    /**
     * Each label is the file's last name component; the full path is kept as the item's user
     * object.
     */
    private void populateMenu(JMenu menu, ActionListener listener, String[] paths) {
        int length = paths.length;
        for (int i = 0; i < length; i++) {
            String name = new File(paths[i]).getName();
            JMenuItem item = new MenuItemWithData(name, '\0', null, paths[i]);
            menu.add(item);
            item.addActionListener(listener);
        }
    }

    /**
     * Null popups are skipped. The split panes are refreshed here only when auxVisible is false.
     * Entries in extraComponents that are not JComponents are skipped.
     */
    public void updateAllUi() {
        if (folderPopup2 != null) {
            SwingUtilities.updateComponentTreeUI(folderPopup2);
        }
        if (filePopup2 != null) {
            SwingUtilities.updateComponentTreeUI(filePopup2);
        }
        if (consolePanel != null) {
            SwingUtilities.updateComponentTreeUI(consolePanel);
        }
        if (closeCommand != null) {
            SwingUtilities.updateComponentTreeUI(closeCommand);
        }
        if (blankPopup != null) {
            SwingUtilities.updateComponentTreeUI(blankPopup);
        }
        if (exportAllCommand != null) {
            SwingUtilities.updateComponentTreeUI(exportAllCommand);
        }
        if (filePopup != null) {
            SwingUtilities.updateComponentTreeUI(filePopup);
        }
        if (errorPanel != null) {
            SwingUtilities.updateComponentTreeUI(errorPanel);
        }
        if (folderPopup != null) {
            SwingUtilities.updateComponentTreeUI(folderPopup);
        }
        if (aboutCommand != null) {
            SwingUtilities.updateComponentTreeUI(aboutCommand);
        }
        if (!auxVisible) {
            SwingUtilities.updateComponentTreeUI(leftSplit);
            SwingUtilities.updateComponentTreeUI(mainSplit);
        }
        if (extraComponents != null) {
            for (int i = 0; i < extraComponents.size(); i++) {
                if (extraComponents.get(i) instanceof JComponent) {
                    SwingUtilities.updateComponentTreeUI((Component) extraComponents.get(i));
                }
            }
        }
        SwingUtilities.updateComponentTreeUI(debugMenu);
        SwingUtilities.updateComponentTreeUI(optionsMenu);
        SwingUtilities.updateComponentTreeUI(editMenu);
        SwingUtilities.updateComponentTreeUI(fileMenu2);
        SwingUtilities.updateComponentTreeUI(fileMenu);
        SwingUtilities.updateComponentTreeUI(inspector);
        SwingUtilities.updateComponentTreeUI(menuButtonBox);
        BaseEditor.updateMenuUi();
    }

    public void setEditorVisible(boolean visible) {
        consoleView.setVisible(visible);
    }

    /**
     * dirty decides which of the two panels is shown.
     */
    public void showActivePanel() {
        if (dirty) {
            folderDialog.setShown(true);
        } else {
            consoleView.showPanel(true);
        }
    }

    /**
     * Reports the flag that setWordWrap changes.
     */
    public boolean isWordWrap() {
        return autoSave;
    }

    /**
     * The dialog is created once and reused. Passing a file while it is visible is ignored. A file
     * that fails to open leaves the dialog hidden, and null simply shows it.
     */
    private void showOpenDialog(File file) {
        if (file != null && openDialog != null && openDialog.isVisible()) {
            return;
        }
        if (openDialog == null) {
            openDialog = new ZipExtractDialog(this);
        }
        if (file != null && !openDialog.openZip(file)) {
            return;
        }
        openDialog.setVisible(true);
    }

    /**
     * The list alternates caption and value, and the dialog receives it in that order.
     */
    public void showSystemInfo() {
        List list = new ArrayList();
        Runtime runtime = Runtime.getRuntime();
        list.add(labels[393]);
        list.add(ConstantStrings.getValue());
        list.add(labels[395]);
        list.add(numberFormat.format(runtime.freeMemory()));
        list.add(labels[396]);
        list.add(numberFormat.format(runtime.totalMemory()));
        list.add(labels[391]);
        list.add(numberFormat.format(runtime.maxMemory()));
        list.add(labels[397]);
        list.add(System.getProperty(labels[168]));
        list.add(labels[383]);
        list.add(System.getProperty(labels[398]));
        list.add(labels[388]);
        list.add(System.getProperty(labels[382]));
        list.add(labels[392]);
        list.add(System.getProperty(labels[390]));
        list.add(labels[389]);
        list.add(System.getProperty(labels[156]));
        list.add(labels[384]);
        list.add(System.getProperty(labels[387]));
        list.add(labels[394]);
        list.add(String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()) + labels[386]);
        new LabelListDialog(this, list, labels[385]).setVisible(true);
    }


    /**
     * Does nothing without a current document. The set's files are first removed from
     * DocumentFrame. Files with no bytes, or in which no class is found, are skipped.
     */
    private void attachDocuments(DebugViewListener listener) {
        ProjectFile document = currentDocument;
        if (document == null) {
            return;
        }
        Set set = document.getFiles(1);
        DocumentFrame.removeOpenFiles(set);
        for (File file : (Set<File>) set) {
            DataBuffer buffer = FileUtils.readFileBytes(file);
            if (buffer.getBytes() == null) {
                continue;
            }
            String absolutePath = file.getAbsolutePath();
            NamedMembers members = ClassPathUtil.locateClass(document.getPreferences(), buffer.getBytes(), buffer.getLength(), absolutePath);
            if (members == null) {
                continue;
            }
            listener.addClassFile(absolutePath, null, members, null);
        }
    }


    /**
     * If the file is not a real directory, its parent is used; if that is missing or not a
     * directory either, nothing happens. The chooser opens the directory but scrolls to and
     * selects the original file.
     */
    public void revealFile(File file) {
        if (file == null) {
            return;
        }
        File file1 = file;
        if (!DirectoryUtil.isRealDirectory(file1)) {
            file1 = file1.getParentFile();
        }
        if (file1 == null || !DirectoryUtil.isRealDirectory(file1)) {
            return;
        }
        dialogParent.navigateTo(file1);
        dialogParent.scrollToFile(file);
        selectFile(file);
        VisibilityUtil.reveal(dialogParent, false);
    }


    public void accept(LocatedName[] names) {
        // replace the items between the fixed leading entries and the last entry
        int menuComponentCount = fileMenu.getMenuComponentCount();
        // Each removal is at helpMenuCount, because every removal shifts the rest down. With
        // helpMenuCount 3 and 7 components, three items go and the last one ends up at index 3.
        for (int i = helpMenuCount; i < menuComponentCount - 1; i++) {
            fileMenu.remove(helpMenuCount);
        }
        for (int i = 0; i < names.length; i++) {
            JMenuItem item = new AcceleratedMenuItem(names[i].getName(), names[i].getLocation());
            item.addActionListener(actionHandler2);
            // New items are inserted in order from helpMenuCount, so the last entry stays after
            // them.
            fileMenu.insert(item, helpMenuCount + i);
        }
    }

    /**
     * Keeps the same tab selected where it can. With the history tab at 2 and tab 3 selected, the
     * selection becomes 2 after removal. If the history tab itself was selected, its left
     * neighbour gets the selection.
     */
    public void removeTab() {
        int selectedIndex = leftTabs.getSelectedIndex();
        JScrollPane pane = getHistoryScroll();
        int indexOfComponent = leftTabs.indexOfComponent(pane);
        if (leftTabs.getSelectedIndex() == indexOfComponent) {
            leftTabs.setSelectedIndex(0);
        }
        leftTabs.remove(pane);
        if (selectedIndex >= indexOfComponent && selectedIndex > 0) {
            leftTabs.setSelectedIndex(selectedIndex - 1);
        }
    }

    /**
     * Does nothing when auxVisible is false. The history tab always goes in at index 2. A
     * selection at 2 or beyond moves up by one so the same tab stays selected; for example, 3
     * becomes 4.
     */
    public void addTab() {
        if (!auxVisible) {
            return;
        }
        int selectedIndex = leftTabs.getSelectedIndex();
        leftTabs.insertTab(labels[260], null, getHistoryScroll(), null, 2);
        if (selectedIndex >= 2) {
            leftTabs.setSelectedIndex(selectedIndex + 1);
        }
    }

    public JTabbedPane getMainTabs() {
        return leftTabs;
    }

    /**
     * Swaps which split pane is outermost. When animated, leftSplit holds mainSplit on its right,
     * with currentView on top of mainSplit. Otherwise mainSplit holds leftSplit on top, with
     * currentView on the right of leftSplit.
     */
    private void setSplitLayout(boolean animated) {
        if (animated == this.animated || !auxVisible) {
            return;
        }
        this.animated = animated;
        saveAction.setSelected(animated);
        fileToolbar.setSelected(animated);
        // Divider positions are read before re-parenting and set again after validate, so they
        // apply to the new layout.
        int dividerLocation = mainSplit.getDividerLocation();
        int dividerLocation1 = leftSplit.getDividerLocation();
        // Both children are detached first so each pane can be placed inside the other.
        mainSplit.setTopComponent(null);
        leftSplit.setRightComponent(null);
        if (animated) {
            contentPanel.remove(mainSplit);
            mainSplit.setTopComponent(currentView);
            leftSplit.setRightComponent(mainSplit);
            contentPanel.add(leftSplit);
        } else {
            contentPanel.remove(leftSplit);
            mainSplit.setTopComponent(leftSplit);
            leftSplit.setRightComponent(currentView);
            contentPanel.add(mainSplit);
        }
        validate();
        mainSplit.setDividerLocation(dividerLocation);
        leftSplit.setDividerLocation(dividerLocation1);
    }

    private void setWordWrap(boolean wrap) {
        if (autoSave == wrap) {
            return;
        }
        autoSave = wrap;
        wordWrapItem.setSelected(wrap);
        editToolbar.setSelected(wrap);
        // The right handler and consoleView are updated only once the left handler exists.
        if (leftPanelHandler != null) {
            leftPanelHandler.setReadOnly(wrap);
            rightPanelHandler.setReadOnly(wrap);
            consoleView.setWordWrap(wrap);
        }
    }

    /**
     * Searches only the root's direct children and compares user objects by identity. Returns null
     * when there is no match.
     */
    private JTree.DynamicUtilTreeNode findProjectNode(ProjectFile project) {
        if (project == null) {
            return null;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode) model.getRoot();
        int childCount = model.getChildCount(root);
        for (int i = 0; i < childCount; i++) {
            JTree.DynamicUtilTreeNode child = (JTree.DynamicUtilTreeNode) model.getChild(root, i);
            if (child.getUserObject() == project) {
                return child;
            }
        }
        return null;
    }

    private void reloadTree(boolean scroll) {
        TreeModel model = tree.getModel();
        JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode) model.getRoot();
        // Expanded paths are collected before the reload, which collapses the tree, and expanded
        // again afterwards.
        Enumeration expandedDescendants = tree.getExpandedDescendants(new TreePath(root));
        List list = new ArrayList();
        while (expandedDescendants.hasMoreElements()) {
            list.add(expandedDescendants.nextElement());
        }
        ((DefaultTreeModel) model).reload(root);
        for (int i = 0; i < list.size(); i++) {
            tree.expandPath((TreePath) list.get(i));
        }
        if (scroll) {
            scrollToProject(null, true, true);
        }
    }


    /**
     * Scrolling happens later on the event thread. An empty tree skips it, and isTreeEmpty then
     * queues a refresh.
     */
    private void scrollToProject(ProjectFile project, boolean expand, boolean select) {
        if (isTreeEmpty()) {
            return;
        }
        SwingUtilities.invokeLater(new ProjectScroll(this, project, select, expand));
    }

    private void revealCurrentProject(boolean expand, boolean select) {
        ProjectFile project = currentDocument;
        if (project == null) {
            return;
        }
        revealProject(project, expand, select);
    }

    /**
     * Ignored unless running. An unknown project gives a null node, and getPathToRoot then returns
     * null, so nothing scrolls.
     */
    final void revealProject(ProjectFile project, boolean expand, boolean select) {
        if (!running) {
            return;
        }
        JTree.DynamicUtilTreeNode node = findProjectNode(project);
        TreeNode[] pathToRoot = ((DefaultTreeModel) (DefaultTreeModel) tree.getModel()).getPathToRoot(node);
        if (pathToRoot != null) {
            if (expand) {
                // Scrolls to the last pixel row first. The later scrollPathToVisible then moves up
                // only as far as the node, which leaves the node at the top with the rows below it
                // shown.
                Rectangle bounds = tree.getBounds();
                bounds.y = bounds.height - 1;
                bounds.height = 1;
                tree.scrollRectToVisible(bounds);
            }
            if (select) {
                // nothing to do if the node and its last child are already visible
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                int childCount = model.getChildCount(node);
                if (childCount != 0) {
                    Object child = model.getChild(node, childCount - 1);
                    TreePath path = new TreePath(pathToRoot);
                    Rectangle pathBounds = tree.getPathBounds(path);
                    TreePath path1 = path.pathByAddingChild(child);
                    Rectangle pathBounds1 = tree.getPathBounds(path1);
                    // For a collapsed node the last child has no bounds, so only the node's own
                    // row is checked.
                    if (pathBounds1 != null) {
                        pathBounds = pathBounds.union(pathBounds1);
                    }
                    // Any overlap with the visible area counts.
                    if (tree.getVisibleRect().intersects(pathBounds)) {
                        return;
                    }
                }
            }
            TreePath path = new TreePath(pathToRoot);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * When the root has no children, a RefreshTask is queued before returning true.
     */
    private boolean isTreeEmpty() {
        TreeModel model = tree.getModel();
        if (model.getChildCount(model.getRoot()) != 0) {
            return false;
        }
        SwingUtilities.invokeLater(new RefreshTask(this));
        return true;
    }

    /**
     * Part 0 or 2 sets the project title and part 1 the caption; any other value only rebuilds the
     * title. With both set, the title is the project title, labels[378], then the caption. An
     * empty caption is left out, and a caption alone is used as is.
     */
    public void setTitlePart(String s, int i) {
        if (i == 0 || i == 2) {
            projectTitle = s;
        } else if (i == 1) {
            caption = s;
        }
        String s1 = "";
        if (projectTitle != null) {
            s1 += projectTitle;
        }
        if (caption != null && !caption.equals("")) {
            if (s1.length() == 0) {
                s1 = caption;
            } else {
                s1 += labels[378] + caption;
            }
        }
        title = s1;
        refreshTitle();
    }
}
