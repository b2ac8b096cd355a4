package unnamed;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * Main application frame. Menu, toolbar and popup commands are matched by their action string
 * against entries of labels. Per-type usage counters decide which type items sit in the context
 * menu and which sit in the overflow menu. The left tabs can be detached into a separate frame.
 */
public class MainWindow extends JFrame implements ActionListener, CompletionSource, ArrayListener, FileSetListener {
    static MainWindow instance;
    private static UIManager.LookAndFeelInfo lookAndFeelInfo;

    private static String[] dialogTexts;

    private static String dirPath;

    /** Usage count above which a type item is moved into the overflow menu */
    private static int count;

    /** Format names for the save file chooser */
    static String[] formatNames;

    /** Format codes matching formatNames */
    static int[] codes;

    private static FileFilter fileFilter;

    private static Date date;

    private static HelpBrowser auxWindow;

    BookmarkManager actionHandler;

    private CheckItem saveAction;

    private CheckItem toggleItem;

    private CheckItem optionItem;

    private CheckItem settingItem;

    private CheckItem choiceItem;

    private CheckItem flagItem;

    CheckItem switchItem;

    private CheckItem modeItem;

    private JMenuItem closeItem;

    private ConsolePanel rightPanelHandler;

    private ConsolePanel terminalManagerHandler;

    ToolbarPanel2 outputTextInfo;

    ToolbarPanel folderDialog;

    boolean dirty;

    private ShortcutMenu fileMenu;

    private JMenu recentMenu;

    /** Left-side tabbed pane; moved into the aux frame in detached mode */
    JTabbedPane leftTabs;

    /** Tabbed pane of open documents */
    JTabbedPane sideTabs;

    JLabel statusLabel;

    private IconToggleButton2 fileToolbar;

    JSplitPane leftSplit;

    JSplitPane mainSplit;

    ButtonOwner editorPane;

    private List activeJobs = new ArrayList();

    private List cancelledJobs = new ArrayList();

    private List archivedJobs = new ArrayList();

    DebugPanel dataModel;

    private PairListEditor helpViewer = new PairListEditor(labels[159], labels[172], labels[132], LinkType.URL);

    /**
     * Starts true only on Windows. The labels[85] check item overwrites it with the item's state.
     */
    boolean debugEnabled = Platform.isWindows();

    private Settings dialog;

    /** Holds mainSplit, or sideTabs alone when the frame is detached */
    private JPanel contentPanel;

    JTree tree;

    TreeOptions treeOptions;

    /** Currently selected model of buttonGroup */
    ButtonModel selectedModel;

    ButtonGroup buttonGroup;

    CheckItem antialiasItem;

    /** Menu items for the document types */
    private IndexedItem[] encodingItems;

    private ShortcutMenu contextMenu;

    /** Overflow menu for rarely used type items */
    private ShortcutMenu encodingDefaultMenu;

    /** Usage counters per document type */
    private int[] columnWidths;

    private ExtendedFileChooser filterPanel;

    private ExtendedFileChooser rtfFileChooser;

    FileChooserDialog2 propertyPanel;

    /** Frame holding the left tabs while the window is detached */
    private JFrame auxFrame;

    /** True when the left tabs are shown in the main window */
    boolean auxVisible = true;

    /**
     * Last state chosen through labels[55]. Detaching while animated forces setSplitLayout(false),
     * so reattaching reapplies this value.
     */
    private boolean lastToggleState;

    private boolean animated;

    private ManagedWindow editorHandler;

    private ManagedWindow currentEditor;

    private ClassIndex auxModel;
    private ToolLoader currentProject;


    /**
     * When flag is true, every type's counter is incremented, not only the one just used. Items
     * are then moved between the context menu and the overflow menu based on the counters.
     * columnWidths and encodingItems must hold at least getTypeCount() entries.
     */
    public void rebalanceMenus(boolean flag) {

        int typeCount = LanguageRegistry.getTypeCount();

        if (flag) {
            // Increment counters
            for (int i = 0; i < typeCount; i++) {
                // Counters stop at 1000 and are never incremented beyond it.
                if (columnWidths[i] < 1000) {
                    columnWidths[i]++;
                }
            }
        }

        // Update counters
        DocumentFrame.resetCounters(columnWidths);

        // Reposition menu items if needed
        JPopupMenu rightMenu = contextMenu.getPopupMenu();
        JPopupMenu leftMenu = encodingDefaultMenu.getPopupMenu();
        for (int i = 0; i < typeCount; i++) {
            IndexedItem menuItem = encodingItems[i];
            // The > and <= tests split the items into two disjoint sets. An item whose parent is
            // neither popup menu is left where it is.
            if ((columnWidths[i] > count) && (menuItem.getParent() == rightMenu)) {
                // Move item
                contextMenu.remove(menuItem);
                addMenuItemSorted(encodingDefaultMenu, menuItem);
            } else if ((columnWidths[i] <= count) && (menuItem.getParent() == leftMenu)) {
                // Move back item
                encodingDefaultMenu.remove(menuItem);
                addMenuItemSorted(contextMenu, menuItem);
            }
        }
        // An empty overflow menu is disabled rather than hidden.
        encodingDefaultMenu.setEnabled(encodingDefaultMenu.getItemCount() > 0);

    }

    /** Three chars per type: the type char followed by a two-char counter. */
    private String encodeUsage() {
        int typeCount = LanguageRegistry.getTypeCount();
        // Three chars per type, e.g. 4 types give 12 chars, with type i starting at offset 3*i.
        char[] numChars = new char[typeCount * 3];
        for (int i = 0; i < typeCount; i++) {
            int j = 3 * i;
            numChars[j] = LanguageRegistry.getTypeChar(i);
            BoundsFormat.write(this.columnWidths[i], numChars, 1 + j, 2);
        }
        return new String(numChars);
    }

    private void decodeUsage(String s) {
        int typeCount = LanguageRegistry.getTypeCount();
        // Subtracting 2 makes every visited i have two counter chars after it. For length 7,
        // groups start at 0 and 3, and the lone char at 6 is ignored.
        int limit = s.length() - 2;
        for (int i = 0; i < limit; i += 3) {
            char c = s.charAt(i);
            int index = LanguageRegistry.getTypeForChar(c);
            // A negative index means the char names no known type, and that group is skipped.
            // Types absent from s keep their current counters.
            if (index >= 0 && index <= typeCount) {
                this.columnWidths[index] = BoundsFormat.read(s, 1 + i, 2);
            }

        }
        // false repositions the menu items without counting a use.
        rebalanceMenus(false);
    }

    /**
     * If lookupSelection yields nothing, the previous selection is put back, so the group never
     * ends up with nothing selected.
     */
    private void selectByName(String actionString, String description) {
        String selectedText = lookupSelection(actionString, description);
        if (selectedText != null) {
            SwingUtil.selectByActionCommand(buttonGroup, selectedText);
            selectedModel = buttonGroup.getSelection();
        } else {
            buttonGroup.setSelected(selectedModel, true);
        }
    }

    /**
     * Handles action events from menu items, toolbar buttons, and popup menus.
     * <p>
     * The triggered action is identified by its command string and delegated to the matching handler.
     *
     * @param actionEvent The action event
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String actionString = actionEvent.getActionCommand();
        int typeCount = LanguageRegistry.getTypeCount();

        // Commands that create a new document of a type
        for (int i = 0; i < typeCount; i++) {
            // Type names are tested before any other command. A command equal to a type name
            // always opens a new document of that type.
            if (actionString.equals(LanguageRegistry.getName(i))) {
                DocumentFrame doc = new DocumentFrame(i);
                if (ManagedWindow.isSuspended()) {
                    doc.setSuspended2(true);
                }
                doc.setFlagsEnabled(true);
                return;
            }
        }

        // The event source must be a Component, or this cast throws.
        Component source = (Component) actionEvent.getSource();
        boolean isSelected = false;

        // Selection state of toggle buttons and check items
        if (source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) source;
            isSelected = button.isSelected();
        }

        DocumentFrame doc = null;
        if (currentEditor instanceof DocumentFrame) {
            doc = (DocumentFrame) currentEditor;
        }

        ProjectFile project = null;
        // A ProjectMenuItem carries its own project. Otherwise a project is picked only when
        // exactly one is open. With none or several open, project stays null and project commands
        // do nothing.
        if (source instanceof ProjectMenuItem) {
            project = ((ProjectMenuItem) source).project;
        } else {
            List projectList = ProjectFile.getProjects();
            if (projectList.size() == 1) {
                // There is only one project
                project = (ProjectFile) projectList.get(0);
            }
        }

        if (actionString.equals(labels[72])) {
            exitApplication();
            return;
        }

        if (actionString.equals(labels[16])) {
            showOpenFilesDialog();
            return;
        }

        if (actionString.equals(labels[95])) {
            showFolderDialog();
            return;
        }

        if (actionString.equals(labels[40])) {
            DocumentFrame.saveAll(false, this);
            return;
        }

        if (actionString.equals(labels[99])) {
            WaitCursor.showWait();
            if (confirmDiscard(labels[116], this)) {
                DocumentFrame.closeAllEditors(true);
            }
            WaitCursor.hideWait();
            return;
        }

        if (actionString.equals(labels[96])) {
            WaitCursor.showWait();
            if (confirmDiscard(labels[25], this)) {
                DocumentFrame.closeAllEditors(false);
                if (auxWindow != null) {
                    auxWindow.setVisible(false);
                }
                HelpWindow.close();
            }
            WaitCursor.hideWait();
            return;
        }

        if (actionString.equals(labels[41])) {
            DocumentFrame.updateAll();
            return;
        }

        if (actionString.equals(labels[93])) {
            saveSession();
            return;
        }

        if (actionString.equals(labels[101])) {
            this.actionHandler.addBookmark(this);
            return;
        }

        if (actionString.equals(labels[87])) {
            this.actionHandler.removeBookmark(this);
            return;
        }

        if (actionString.equals(labels[75])) {
            showExportDialog();
            return;
        }

        if (actionString.equals(labels[56])) {
            showSaveFileDialog();
            return;
        }

        if (actionString.equals(labels[100])) {
            showOpenDirectoryDialog();
            return;
        }

        if (actionString.equals(labels[76])) {
            if (project != null) {
                refreshProject(project, true, true);
            }
            return;
        }

        if (actionString.equals(labels[84])) {
            closeAllFiles();
            return;
        }

        if (actionString.equals(labels[30])) {
            if (project != null) {
                project.save();
            }
            return;
        }

        if (actionString.equals(labels[61])) {
            if (project != null) {
                project.showSaveDialog(this);
            }
            return;
        }

        if (actionString.equals(labels[20])) {
            if (project != null) {
                project.showAddDialog((Component) this);
            }
            return;
        }

        if (actionString.equals(labels[31])) {
            if (project != null) {
                project.showImportDialog(this);
            }
            return;
        }

        if (actionString.equals(labels[58])) {
            if (project != null) {
                project.showWatchDialog();
            }
            return;
        }

        if (actionString.equals(labels[66])) {
            showTestDialog();
            return;
        }

        if (actionString.equals(labels[21])) {
            showPreferencesDialog();
            return;
        }

        if (actionString.equals(labels[39])) {
            // Throws on purpose with the labels[42] message. Nothing here catches it.
            throw new Error(labels[42]);
        }

        if (actionString.equals(labels[54])) {
            showSystemInfo();
            return;
        }

        if (actionString.equals(labels[77])) {
            removeSelectedFiles(tree.getSelectionPaths(), false);
            return;
        }

        if (actionString.equals(labels[67])) {
            // A selected item keeps the left tabs in the main window. Clearing it detaches them,
            // and the aux frame is shown right away.
            setLayoutDetached(isSelected, true);
            return;
        }

        if (actionString.equals(labels[55])) {
            // Stored so setLayoutDetached can reapply it when the tabs are reattached.
            this.lastToggleState = isSelected;
            setSplitLayout(this.lastToggleState);
            return;
        }

        if (actionString.equals(labels[74])) {
            // Inverted: checking the item disables DisplayOptions.
            DisplayOptions.setEnabled(!isSelected);
            return;
        }

        if (actionString.equals(labels[107])) {
            applyFlagState(isSelected);
            return;
        }

        if (actionString.equals(labels[43])) {
            this.editorPane.setEditorPaneEnabled(isSelected);
            return;
        }

        if (actionString.equals(labels[105])) {
            this.treeOptions.setShowHidden(isSelected);
            return;
        }

        if (actionString.equals(labels[110])) {
            DocumentFrame.setOptionSixteen(isSelected);
            return;
        }

        if (actionString.equals(labels[78])) {
            DocumentFrame.setAllSuspended(isSelected);
            return;
        }

        if (actionString.equals(labels[19])) {
            DocumentFrame.setDebugMode(isSelected);
            return;
        }

        if (actionString.equals(labels[85])) {
            this.debugEnabled = isSelected;
            return;
        }

        if (actionString.equals(labels[45])) {
            setWordWrap(isSelected);
            return;
        }

        if (actionString.equals(labels[32])) {
            toggleSplitView();
            return;
        }

        if (actionString.equals(labels[117])) {
            DocumentFrame.setOptionEight(isSelected);
            return;
        }

        if (actionString.equals(labels[89])) {
            DocumentFrame.setOptionFour(isSelected);
            return;
        }

        if (actionString.equals(labels[81])) {
            Settings.getGlobal().edit(this, getSettingsPage(), SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[103])) {
            if (project != null) {
                project.getPreferences().edit(this, getSettingsPage(), SettingsLevel.CSD);
            }
            return;
        }

        if (actionString.equals(labels[111])) {
            if (doc != null) {
                doc.applySettings(SettingsLevel.CSD);
            }
            return;
        }

        if (actionString.equals(labels[121])) {
            Settings.getGlobal().edit(this, getSettingsPage(), SettingsLevel.LANG);
            return;
        }

        if (actionString.equals(labels[62])) {
            if (project != null) {
                project.getPreferences().edit(this, getSettingsPage(), SettingsLevel.LANG);
            }
            return;
        }

        if (actionString.equals(labels[88])) {
            if (doc != null) {
                doc.applySettings(SettingsLevel.LANG);
            }
            return;
        }

        if (actionString.equals(labels[90])) {
            Settings.getGlobal().view(this, SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[112])) {
            if (project != null) {
                project.getPreferences().view(this, SettingsLevel.CSD);
            }
            return;
        }

        if (actionString.equals(labels[51])) {
            if (doc != null) {
                doc.saveSettings();
            }
            return;
        }

        if (actionString.equals(labels[108])) {
            Settings.getGlobal().edit(this, getSettingsPage(), SettingsLevel.COLORS);
            return;
        }

        if (actionString.equals(labels[34])) {
            Settings.getGlobal().edit(this, getSettingsPage(), SettingsLevel.FONT);
            return;
        }

        if (actionString.equals(labels[23])) {
            Settings.getGlobal().edit(this, getSettingsPage(), SettingsLevel.PATH);
            return;
        }

        if (actionString.equals(labels[79])) {
            Settings.getGlobal().edit(this, getSettingsPage(), SettingsLevel.PLUGIN_PATH);
            return;
        }

        if (actionString.equals(labels[46]) || actionString.startsWith(labels[44])) {
            if (project != null) {
                project.getPreferences().edit(this, getSettingsPage(), SettingsLevel.PATH);
            }
            return;
        }

        if (actionString.equals(labels[119])) {
            dataModel.showSettingsDialog();
            return;
        }

        if (actionString.equals(labels[33])) {
            InstallPaths.showDialog();
            return;
        }

        if (actionString.equals(labels[52])) {
            if ((this.currentEditor != null) && (this.currentEditor instanceof EditorPanel)) {
                ((EditorPanel) this.currentEditor).showOptionsDialog();
            }
            return;
        }

        if (actionString.equals(labels[73])) {
            this.dialog.view(this, SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[115])) {
            Settings.getDefaults().edit(this, getSettingsPage(), SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[18])) {
            Settings.getDefaults().edit(this, getSettingsPage(), SettingsLevel.LANG);
            return;
        }

        if (actionString.equals(labels[97])) {
            Settings.getDefaults().view(this, SettingsLevel.NONE);
            return;
        }

        if (actionString.equals(labels[80])) {
            // Stays null on platforms other than Windows and Mac, where nothing is started.
            File executableFile = null;
            try {
                if (Platform.isWindows()) {
                    executableFile = new File(AppPaths.getCacheDir(), labels[124]);
                    Runtime.getRuntime().exec(
                        "\"" + executableFile.getAbsolutePath() + labels[83]);
                } else if (Platform.isMac()) {
                    executableFile = new File(AppPaths.getCacheDir(), labels[48]);
                    // The array form passes the path as a single argument, even if it contains
                    // spaces.
                    Runtime.getRuntime().exec(new String[] { executableFile.getAbsolutePath(), labels[64], });
                }
            } catch (IOException e) {
                // Only exec can throw IOException here, and it runs after executableFile is
                // assigned, so the path is non-null.
                MessageDialog.showError(this,
                    labels[38] + executableFile.getAbsolutePath() + labels[60] + e.getMessage());
            }
            return;
        }

        if (actionString.equals(labels[24])) {
            System.gc();
            return;
        }

        if (actionString.equals(labels[118])) {
            if (auxModel != null) {
                auxModel.setItems(null);
            }

            // Cleared before the reloads below so they see no current project.
            this.currentProject = null;

            reloadHistory();
            reloadActions();
            DocumentFrame.refreshAllToolMenus();
            return;
        }

        if (actionString.startsWith(labels[113])) {
            if (project != null) {
                project.refreshEditor(true, true, true, false);
            }
            return;
        }

        if (actionString.equals(labels[104])) {
            archiveJobs();
            // Repaints every window and resets the wait cursor after the jobs are archived.
            SwingUtil.repaintAllWindows();
            WaitCursor.reset();
            return;
        }

        if (actionString.equals(labels[98])) {
            ManagedWindow.arrangeWindows(false);
            return;
        }

        if (actionString.equals(labels[37])) {
            ManagedWindow.arrangeWindows(true);
            return;
        }

        if (actionString.equals(labels[91])) {
            new PatternTestDialog(this).setVisible(true);
            return;
        }

        if (actionString.equals(labels[123])) {
            if (project != null) {
                project.showJarExportDialog();
            }
            return;
        }

        if (actionString.equals(labels[53])) {
            showOpenDialog((File) null);
            return;
        }

        if (actionString.equals(labels[69])) {
            if (project != null) {
                project.showExportDialog((ActionCallback) null);
            }
            return;
        }

        if (actionString.equals(labels[59])) {
            if (project != null) {
                project.checkUpToDate(this, null);
            }
            return;
        }

        if (actionString.equals(labels[120])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_PS_FILE);
            return;
        }

        if (actionString.equals(labels[68])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_POSTSCRIPT);
            return;
        }

        if (actionString.equals(labels[27])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_RTF);
            return;
        }

        if (actionString.startsWith(labels[28]) || actionString.equals(labels[36])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_NATIVE);
            return;
        }

        if (actionString.equals(labels[109])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_JAVA);
            return;
        }

        if (actionString.equals(labels[70])) {
            HelpWindow.openUrlStringWithBrowser(labels[92], false, this, true);
            return;
        }

        if (actionString.equals(labels[50])) {
            HelpWindow.openUrlStringWithBrowser(labels[106], false, this, true);
            return;
        }

        if (actionString.equals(labels[86])) {
            ErrorReporter.showReport(this);
            return;
        }

        if (actionString.equals(labels[82])) {
            if (!isSelected) {
                // Only clearing the item does anything. Answer 0 disables the checker; any other
                // answer re-selects antialiasItem. Selecting the item again does not re-enable the
                // checker here.
                if (MessageDialog.askQuestion(
                        this,
                        labels[65],
                        labels[26],
                        labels[49],
                        labels[122]).getResult() == 0) {
                    UpdateChecker.setEnabled(isSelected);
                } else {
                    // Revert the selection
                    this.antialiasItem.setSelected(true);
                }
            }
            return;
        }

        if (actionString.equals(labels[29]) || actionString.equals(labels[47])) {
            UpdateChecker.checkForUpdates(this);
            return;
        }

        if (actionString.equals(labels[22])) {
            this.helpViewer.show((Component) this);
            return;
        }

        if (actionString.equals(labels[35])) {
            clearEditorPane();
            return;
        }

        if (actionString.equals(labels[94])) {
            if (editorHandler != null) {
                editorHandler.restore();
            }
            return;
        }

        if (actionString.equals(labels[71])) {
            if (editorHandler != null) {
                editorHandler.setMinimized(true);
            }
            return;
        }

        if (actionString.equals(labels[102])) {
            if (editorHandler != null) {
                editorHandler.setContentVisible(true);
            }
            return;
        }

        if (actionString.equals(labels[57])) {
            WaitCursor.showWait();
            return;
        }

        if (actionString.equals(labels[114])) {
            WaitCursor.hideWait();
            return;
        }

        if (actionString.equals(labels[63])) {
            WaitCursor.showWait();
            // Blocks the calling thread for 5000 ms while the wait cursor shows.
            ThreadUtil.sleepQuietly(5000);
            WaitCursor.hideWait();
            return;
        }
    }

    /**
     * formatType must be non-null; every branch that uses it reads its document or title.
     */
    public void printDocument(DataSource formatType, PrintFormat format) {
        if (format == PrintFormat.PRINT_PS_FILE) {
            // The chooser is built once, from the document and title active at that moment, and is
            // reused unchanged by later calls. The same holds for rtfFileChooser.
            if (filterPanel == null) {
                filterPanel = PostScriptPrinter.createFileChooser(this,
                        getTreeRoot(), dialog, formatType.getDocument(), "[" + formatType.getTitle() + "]", PrintFormat.PRINT_PS_FILE);
            }
            filterPanel.setDialogVisible(true);
        }

        // PRINT_PS_FILE matches none of the branches below, so only the chooser above is shown.
        if (format == PrintFormat.PRINT_POSTSCRIPT) {
            PostScriptPrinter.printPostScript(this, dialog, formatType.getDocument(),
                labels[453]);
        } else if (format == PrintFormat.PRINT_RTF) {
            if (this.rtfFileChooser == null) {
                this.rtfFileChooser = PostScriptPrinter.createFileChooser(this,
                        getTreeRoot(), dialog, formatType.getDocument(), "[" + formatType.getTitle() + "]", PrintFormat.PRINT_RTF);
            }
            this.rtfFileChooser.setDialogVisible(true);
        } else if (format == PrintFormat.PRINT_JAVA) {
            PostScriptPrinter.saveFile(PrintFormat.PRINT_JAVA, null, this, false, dialog, formatType.getDocument(), "[" + formatType.getTitle() + "]");
        } else if ((format == PrintFormat.PRINT_NATIVE) && (Platform.isWindows())) {
            // Native printing is done through PRINT_WIN and only on Windows. On other platforms
            // PRINT_NATIVE does nothing.
            PostScriptPrinter.saveFile(PrintFormat.PRINT_WIN, null, this, false, dialog, formatType.getDocument(), "[" + formatType.getTitle() + "]");
        }
    }

    /** Returns the DataSource for whichever document tab is currently active. */
    final DataSource getActiveDocument() {
        // Returns null when no tab is selected. The cast fails if the selected tab is not a
        // DataSource.
        return (DataSource)this.sideTabs.getSelectedComponent();
    }

    /** Shows the file save dialog. */
    public void showSaveDialog() {
        // Built on first use only. Later calls reuse the same chooser and its listener.
        if (this.propertyPanel == null) {
            int defaultIndex = 0;
            int typeConstant = FormatPreferences.getDefaultFormat();
            // The last matching code wins. If nothing matches, index 0 is kept. E.g. codes {3,7,7}
            // with default 7 give index 2.
            for (int i = 0; i < codes.length; i++) {
                // Select desired format
                if (codes[i] == typeConstant) {
                    defaultIndex = i;
                }
            }
            // Create file chooser
            this.propertyPanel = new FileChooserDialog2(
                FileChooserMode.SAVE,
                this,
                formatNames,
                formatNames[defaultIndex],
                labels[194],
                false, false,
                EnumSet.noneOf(FileChooserOption.class));

            propertyPanel.addChoosableFileFilter(fileFilter);
            propertyPanel.configure();
            propertyPanel.setCurrentDirectory(getTreeRoot());
            propertyPanel.setFileFilter(fileFilter);
            propertyPanel.addActionListener(new OpenFileListener3(this));
        }

        // Set title and show
        DataSource item = getActiveDocument();
        // The title is refreshed on every call because the active document may have changed. A
        // document tab must be selected.
        propertyPanel.setDialogTitle(labels[196] + item.getTitle() + labels[195]);
        propertyPanel.showDialog(true);
    }

    /**
     * flag true puts the left tabs in the main window and false moves them into auxFrame. flag1
     * controls whether auxFrame is shown after detaching.
     */
    private void setLayoutDetached(boolean flag, boolean flag1) {
        // Repeated calls with the current state change nothing.
        if (auxVisible == flag) {
            // Nothing to do
            return;
        }

        // The split layout is collapsed before sizes are measured below.
        if (!flag && this.animated) {
            setSplitLayout(false);
            validateTree();
        }

        // The save action and file toolbar are available only while attached.
        this.saveAction.setEnabled(flag);
        this.fileToolbar.setVisible(flag);
        auxVisible = flag;

        if (!flag) {
            // Set to detached mode
            this.leftTabs.remove(getHistoryScroll());
            // The history scroll is removed above before this call; reattaching adds it back as a
            // tab.
            DocumentFrame.setDocumentState(flag);

            // Create aux frame if necessary
            if (auxFrame == null) {
                // Created once and reused by every later detach.
                auxFrame = new NativeHostFrame(this);
                WindowIcons.setIcons(auxFrame, labels[171]);
                // Closing the aux frame must not hide the tabs behind this method's back;
                // reattaching goes through this method.
                auxFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            }

            // Get splitter positions
            int editorHeight = 0;
            Dimension screenSize = getToolkit().getScreenSize();
            boolean isLeftTabsInMode = this.leftTabs.isShowing();

            if (isLeftTabsInMode) {
                editorHeight = this.leftSplit.getHeight();
            } else {
                // With the tabs not showing, 3/5 of the screen height is used, e.g. 1080 gives
                // 648.
                editorHeight = ((screenSize.height * 3) / 5);
            }

            // Get original main window bounds
            Point origin = getLocation();
            // The divider location is used as the aux frame width.
            int rightPanelWidth = this.leftSplit.getDividerLocation();

            // Remove views from main window
            this.leftSplit.setLeftComponent(null);
            // The split's reference is cleared first so it no longer points at a component that
            // now lives in auxFrame.
            auxFrame.getContentPane().add(this.leftTabs);
            this.mainSplit.setTopComponent(null);
            this.mainSplit.setBottomComponent(null);
            // sideTabs was taken out of mainSplit above, so it can be added to contentPanel
            // directly.
            this.contentPanel.remove(this.mainSplit);
            this.contentPanel.add(this.sideTabs);

            // Adjust main window
            if (isLeftTabsInMode) {
                // The main window shrinks by the height that moves into auxFrame.
                setSize(getWidth(), getHeight() - editorHeight);
            } else {
                // E.g. a 1920x1080 screen gives 1152x216.
                Dimension newSize = new Dimension(
                    (screenSize.width * 3) / 5,
                    (screenSize.height * 1) / 5);
                setSize(newSize);
            }

            validate();

            // Size and place the aux frame below the main window
            if (!isLeftTabsInMode) {
                // Packing gives leftTabs a real width when it was not showing.
                auxFrame.pack();
                rightPanelWidth = this.leftTabs.getWidth();
            }
            auxFrame.setSize(rightPanelWidth, editorHeight);
            // Uses the height after the resize above, so auxFrame sits directly under the main
            // window.
            origin.y += getHeight();
            auxFrame.setLocation(origin);

            if (flag1) {
                auxFrame.setVisible(true);
            }
        } else {
            // The reverse of detaching: mainSplit goes back into contentPanel in place of
            // sideTabs.
            this.contentPanel.remove(this.sideTabs);
            this.contentPanel.add(this.mainSplit);
            // The history tab is appended after any existing tabs.
            this.leftTabs.addTab(labels[260], getHistoryScroll());

            // Take the left tabs back from the aux frame
            this.auxFrame.getContentPane().remove(this.leftTabs);
            // Read before auxFrame is hidden, so the main window regains the size the user gave
            // the aux frame.
            int rightPanelWidth = this.auxFrame.getWidth();
            int editorHeight = this.auxFrame.getHeight();

            // Put the left tabs back into the main window
            this.leftSplit.setLeftComponent(this.leftTabs);
            this.mainSplit.setTopComponent(this.leftSplit);
            this.mainSplit.setBottomComponent(this.sideTabs);

            // Adjust main window
            setSize(getWidth(), getHeight() + editorHeight);
            validate();
            // First approximation; corrected after the second validate below.
            mainSplit.setDividerLocation(editorHeight);

            // Hide the aux frame
            this.auxFrame.setVisible(false);

            leftSplit.setDividerLocation(rightPanelWidth);
            validate();
            // Compensates for the gap between the wanted and actual leftSplit height. E.g.
            // editorHeight 400 with leftSplit at 380 gives 420.
            mainSplit.setDividerLocation(
                editorHeight + editorHeight
                    - leftSplit.getHeight());

            // Restores the split layout that detaching may have collapsed.
            setSplitLayout(this.lastToggleState);
            validate();

            DocumentFrame.setDocumentState(true);
        }
    }

    /**
     * Only disables console support for terminalManagerHandler; no window or document is closed.
     */
    public void closeAll() {
        ConsoleSupport.setEnabled(this.terminalManagerHandler, false);
    }

}
