package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class MainWindow extends BaseEditor
        implements ActionListener, EditCommand, CallbackListener, SelectionListener2, Lifecycle,
        ClassInfo, GraphViewer, ActionObserver {
    private static boolean enabledFlag;
    private static boolean checkedFlag;
    private static String[] textEntries;
    public static final int FLAG_NONE = 0;
    private static int mode;
    private static String lastStatus;
    public static final String APP_TITLE;
    private static Method actionMethod;
    static String[] itemNames;
    static int[] itemCodes;
    private static int step;
    public static final int FLAG_BIT_64 = 64;
    public static final int FLAG_BIT_4096 = 4096;
    private static int[] actionCodes;
    static DocumentDisplay currentDocument;
    static int viewFlags;
    private static ViewContext projectModel;
    static int columns;
    static int instanceCount;
    static int[] columnWidths;
    static String[] defaults;
    private static JPanel mainPanel;
    private static ValueRowView treeModel;
    private static JLabel firstLabel;
    private static JLabel positionLabel;
    EditorPanel editor;
    private JPanel contentPanel;
    private ViewportRepainter columnModel;
    private AppFrame documentHolder;
    private DocumentContext settings;
    private String fileName;
    private File currentFile;
    private JMenu fileMenu;
    private ToolBar toolBar;
    private JToolBar mainToolBar;
    private LookAndFeelMenuItem actionSource;
    private CheckItem autoCheckItem;
    private CheckItem projectCheckItem;
    private CheckItem closeAction;
    private JMenu editMenu;
    private JSeparator menuSeparator;
    private ShortcutMenu cutAction;
    private ShortcutMenu copyAction;
    private ShortcutMenu fileMenu2;
    private int menuInsertIndex;
    private ActionMenuItem saveItem;
    private ButtonGroup viewButtonGroup;
    private List listeners = new ArrayList();
    private int currentFlags;
    private ShortcutMenu newAction;
    private ShortcutMenu optionsMenu;
    private ShortcutMenu exitAction;
    private ActionMenuItem cutItem;
    private ActionMenuItem copyItem;
    private ActionMenuItem pasteItem;
    private ActionMenuItem findAction;
    private ActionMenuItem replaceAction;
    private ActionMenuItem formatAction;
    private CheckItem aboutAction;
    private ActionMenuItem findItem;
    private ActionMenuItem replaceItem;
    private ActionMenuItem exportItem;
    private ActionMenuItem compileAction;
    private ActionMenuItem debugAction;
    private ActionMenuItem closeItem;
    private CheckItem lineNumbersToggle;
    private CheckItem caseCheckBox;
    private CheckItem regexCheckBox;
    private CheckItem autoSaveItem;
    private ActionMenuItem fontUpAction;
    private ActionMenuItem fontDownAction;
    private JSeparator bottomSeparator;
    private ActionMenuItem recentAction;
    private ActionMenuItem clearRecentAction;
    private CheckItem hiddenCheck;
    private CheckItem statusBarToggle;
    private ActionMenuItem previewItem;
    private CheckItem[] checkboxes;
    private ActionListener defaultListener = new CommandListener(this);
    GridView debugger;
    private ProgressListener progressListener;
    private ActionListener popupListener = new FlagToggleListener(this);
    private ShortcutMenu fileItem;
    private List pendingFiles;
    private int focusIndex;
    private static String[] strings;

    public static void openProjectFile(String typeOfFile, String fileName,
                                       Component parentFrame) {
        AppFrame projectWindow = ActionManager.getInstance().getSelectedProject();

        DocumentContext properties;
        if (projectWindow != null) {
            properties = projectWindow.getPreferences();
        } else {
            // Falls back to the default context when no project is selected, so properties is
            // never null below.
            properties = DocumentContext.getDefault();
        }

        properties.selectIndex(3);

        // No main class and no forced prompt, so neither confirmation dialog can appear here. A
        // loaded session is always reused.
        openProjectFileWith(typeOfFile, fileName, projectWindow, properties, null, true, parentFrame, false);
    }

    public static void openProjectFileWith(String typeOfFile, String fileName,
                                           AppFrame projectWindow, DocumentContext properties,
                                           String mainClassName, boolean isExternal,
                                           Component parentFrame,
                                           boolean forceUserPrompt) {

        // check if the user wants to abandon the existing session to open the document
        DialogHost interactions = ActionManager.getInstance().getSession();
        // Stays true unless one of the two prompts below runs. While it is true and a session is
        // loaded, the document goes to the running session at the end and nothing new is launched.
        boolean abandonSession = true;
        AppFrame currNode = ActionManager.getInstance().getCurrentProject();
        // a session is in use if an interactions host exists and the application mode is set
        boolean projectLoaded = interactions != null && ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE;
        if (projectLoaded) {
            int choice = 0;
            // Forcing a prompt only matters when a specific project is requested and it differs
            // from the current one. With no current project a different message is built, but the
            // same three-button question follows.
            if (forceUserPrompt && projectWindow != null && projectWindow != currNode) {
                abandonSession = false;
                String mainMsg;
                if (currNode == null) {
                    mainMsg = strings[228];
                } else {
                    mainMsg = strings[232] + currNode.getShortName();
                }
                choice = Dialogs.askQuestion(parentFrame, mainMsg + strings[229] + strings[227] + strings[233]
                                + projectWindow.getShortName() + "?",
                        strings[230], strings[231],
                        strings[234]).getResult();
            } else if (mainClassName != null && projectModel != null
                    && projectModel.items != null
                    && !projectModel.items.contains(mainClassName)) {
                // if it's not in the selected project then prompt
                choice = Dialogs.askQuestion(parentFrame,
                        strings[235],
                        strings[230], strings[231],
                        strings[234]).getResult();
                abandonSession = false;
            }
            if (!abandonSession) {
                // Results 1 and 65535 both abort the open and leave the running session untouched.
                // Any other answer stops that session before launching again.
                if (choice == 1 || choice == 65535) {
                    return;
                }
                RunController.getInteractions().stopProcess();
                // Stopping is not assumed to succeed. If the session is still active afterwards,
                // the error is shown and the open is dropped rather than starting a second
                // program.
                if (RunController.getInteractions().isSessionActive()) {
                    Dialogs.showError(parentFrame,
                            strings[226]);
                    return;
                }
                // Clearing the host sends control into the launch branch below instead of handing
                // the file to the session that was just stopped.
                interactions = null;
            }
        }
        if (interactions == null) {
            OpenRequest req = new OpenRequest(
                    typeOfFile, fileName, parentFrame);
            ActionManager.getInstance().setOpenRequest(req);

            List args = new ArrayList();
            // Without a project window the argument list stays empty. The main class name is
            // appended only when it was not already collected, so it never appears twice.
            if (projectWindow != null) {
                args = ClassPathUtil.collectClassNames(projectWindow.getFiles(), fileName);
            }
            if (mainClassName != null && !args.contains(mainClassName))
                args.add(mainClassName);

            // isExternal becomes flag value 32, otherwise 0. The document itself is not opened on
            // this path; only the stored open request carries it.
            runJavaProgram(parentFrame, args, (isExternal ? 32 : 0),
                    properties, null, projectWindow, false);
            return;
        }
        // Reached when a loaded session was kept, or when a host exists but the application mode
        // is NONE. In both cases the existing host opens the file instead of a new program.
        interactions.open(typeOfFile, fileName, parentFrame, 2, 0, 0);
    }

    /**
     * Null when no base directory exists. Otherwise the file sits directly in that directory under
     * APP_TITLE.
     */
    public static File getConfigFile() {
        File dir = KeyStore.getBaseDir();
        if (dir == null)
            return null;
        return new File(dir, APP_TITLE);
    }

    static void refreshAll2() {
        // Only MainWindow instances are reloaded. Other editors in the shared window list are
        // skipped.
        for (BaseEditor item : (List<BaseEditor>) getWindows()) {
            if (!(item instanceof MainWindow))
                continue;
            ((MainWindow) item).reloadFromDisk();
        }
    }

    /**
     * A null context yields an empty string, but a missing setting still returns null. Only
     * non-empty values are unescaped.
     */
    public static String getDescription(DocumentContext p) {
        if (p == null)
            return "";
        String title = p.getSetting(57, 3);
        if (title != null && title.length() > 0) {
            title = RunController.unescapePath(title);
        }
        return title;
    }

    public static String getSubtitle(DocumentContext p) {
        if (p == null)
            return "";
        String subTitle = p.getSetting(58, 3);
        if (subTitle != null && subTitle.length() > 0) {
            subTitle = RunController.unescapePath(subTitle);
        }
        return subTitle;
    }

    private static void setValues(int[] values, int times) {
        // The panel is created on demand, so treeModel is not null when its values are set.
        initSharedPanel();
        treeModel.setValues(values, times);
    }

    /**
     * Returns true when closing may go ahead: either no window qualifies or the user answers no.
     * Each qualifying window adds a quoted file name followed by strings[72].
     */
    private static boolean confirmDirtyFiles(Component parent,
                                             String showProjectFilesAtStartup) {
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (BaseEditor item : (List<BaseEditor>) getWindows()) {
            if (!(item instanceof MainWindow))
                continue;
            MainWindow i = (MainWindow) item;
            // A window is listed if it can compile, or if its editor has unsaved primary changes,
            // it has a backing file and its name ends with strings[45].
            if (i.canCompile()) {
                list.append("\"");
                list.append(i.fileName);
                list.append(strings[72]);
                count++;
            } else if (i.editor.hasPrimaryChanges() && i.currentFile != null
                    && i.fileName.endsWith(strings[45])) {
                list.append("\"");
                list.append(i.fileName);
                list.append(strings[72]);
                count++;
            }
        }
        // Two or more listed files use a different message key than exactly one. The answer is
        // negated, so a yes blocks the operation.
        if (count > 1) {
            return !Dialogs.askYesNo(parent,
                    strings[520]
                            + list.toString(),
                    strings[521]
                            + showProjectFilesAtStartup);
        } else if (count == 1) {
            return !Dialogs.askYesNo(parent,
                    strings[519]
                            + list.toString(),
                    strings[521]
                            + showProjectFilesAtStartup);
        }
        return true;
    }

    public static void setAllWindowsEnabled(boolean enable) {
        for (BaseEditor item : (List<BaseEditor>) getWindows()) {
            if (!(item instanceof MainWindow))
                continue;
            MainWindow i = (MainWindow) item;
            i.setMenuItemEnabled(enable);
        }
    }

    /**
     * The panel and its labels are static and built once. Every window shares the same instances,
     * and later calls return immediately.
     */
    private static void initSharedPanel() {
        if (mainPanel != null)
            return;
        mainPanel = new JPanel(false);
        StartupHook.apply(mainPanel);
        mainPanel.setLayout(new BorderLayout());
        treeModel = new ValueRowView();
        mainPanel.add(treeModel,
                strings[14]);
        JPanel statusPanel = new JPanel(false);
        statusPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        mainPanel.add(statusPanel, strings[225]);
        firstLabel = new JLabel(strings[24]);
        positionLabel = new JLabel(strings[19]);
        statusPanel.add(firstLabel);
        statusPanel.add(positionLabel);
        firstLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        positionLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    public static MainWindow openFile(File f) {
        return findWindow(f, f.getAbsolutePath(), (MainWindow) null);
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // External changes are checked only when checking is enabled globally.
        if (!ActionManager.isCheckEnabled())
            return;
        checkExternalChange();
    }

    @Override
    protected void onDeactivate() {
        super.onDeactivate();
        closeDocument(true, true);
    }

    @Override
    protected void registerActive() {
        super.registerActive();
        // The display is static and shared by all windows. The active window pushes its name and
        // progress listener here, and unregisterActive clears them again.
        if (currentDocument != null) {
            refreshDisplay();
            currentDocument.updateTitle(fileName);
            currentDocument.setContext(progressListener);
        }
        // Loads this window's column values into the shared panel, creating the panel on first
        // use.
        setValues(columnModel.values, columnModel.count);
        updateToolbarButtons(currentFlags);
    }

    @Override
    protected void unregisterActive() {
        super.unregisterActive();
        if (currentDocument != null) {
            currentDocument.updateTitle((String) null);
            currentDocument.setContext((ProgressListener) null);
        }
    }

    @Override
    public void convertToInternal() {
        if (this.internalFrame != null) {
            return;
        }
        // Dialogs are disposed only on a real conversion, because an already internal window
        // returns above.
        disposeDialogs();
        // This item mirrors the external frame's always-on-top state, so it is hidden while the
        // window lives in an internal frame.
        if (actionSource != null) {
            actionSource.setVisible(false);
        }
        super.convertToInternal();
        // Must follow the super call. internalFrame is still null before conversion, as the early
        // return shows, and the editor has to be bound to the new frame.
        this.editor.setFrame(this.internalFrame);
    }

    @Override
    public void convertToExternal() {
        if (this.externalFrame != null) {
            return;
        }
        if (actionSource != null) {
            actionSource.setVisible(true);
        }

        super.convertToExternal();

        // externalFrame is only read after super has run. Before that it is null, as the early
        // return above shows.
        if (actionSource != null) {
            actionSource.setSelected(this.externalFrame.isAlwaysOnTop());
        }
        ((JComponent) this.getContentContainer()).revalidate();

        this.editor.setFrame((JInternalFrame) null);
    }

    @Override
    public void onLayoutChanged() {
        updateToolBarVisibility();
        updateToolStates();
    }

    private void updateToolBarVisibility() {
        int q = getCascadeMode();
        // Only an internal frame in cascade mode 1 loses its toolbar. In every other case it is
        // put back if it is not already inside the content panel.
        if (this.internalFrame != null && q == 1) {
            contentPanel.remove(this.toolBar);
        } else {
            if (!contentPanel.isAncestorOf(this.toolBar)) {
                // A toolbar outside the component tree can miss look-and-feel updates, and it may
                // have been left vertical. Both are reset before it is re-added.
                this.toolBar.updateUI();
                this.toolBar.setOrientation(SwingConstants.HORIZONTAL);
                contentPanel.add(this.toolBar, strings[20]);
            }
        }
        updateToolBar();
        // Visibility is decided by canCascade afterwards, whether or not the toolbar was just
        // re-added.
        this.toolBar.setVisible(this.canCascade());
    }

    @Override
    public void onMenuChanged() {
        this.mainToolBar.setVisible(this.canTile());
    }

    private List buildMenus() {
        List menus = new ArrayList();
        ShortcutMenu platformMenu = new ShortcutMenu(
                strings[195]);

        boolean isSomeOS = false;
        if (Platform.isWindows()) {
            isSomeOS = true;
            platformMenu.addItem(strings[336],
                    this);
        }

        if (isSomeOS) {
            platformMenu.addItem(strings[298],
                    this);
        } else {
            platformMenu.addItem(strings[269], this);
        }
        ActionMenuItem trackedFileItem;
        ShortcutMenu file3 = new ShortcutMenu(65535,
                strings[332],
                'F', null, false,
                new Object[]{new HiddenMenu(strings[299], 'w'),
                        new ActionMenuItem(2,
                                strings[322]),
                        new ActionMenuItem(3,
                                strings[86], 'n', null,
                                0, 0, null),
                        new ActionMenuItem(1,
                                strings[327], 'y', null,
                                0, 0, null),
                        new ActionMenuItem(65535,
                                strings[266], 'l', null,
                                81, ArrayUtil.MENU_SHORTCUT_MASK, null),
                        new ActionMenuItem(1,
                                strings[285], 'o', null,
                                0, 0, null),
                        null,
                        new ActionMenuItem(65535,
                                strings[134], '\0', null,
                                83, ArrayUtil.MENU_SHORTCUT_MASK, null),
                        new ActionMenuItem(
                                strings[320]),
                        new ActionMenuItem(65535,
                                strings[301], '\0', null,
                                68, ArrayUtil.MENU_SHORTCUT_MASK, null),
                        new ActionMenuItem(1,
                                strings[262]),
                        null,
                        new ShortcutMenu(65535,
                                strings[308],
                                't', null,
                                false,
                                new Object[]{strings[334],
                                        trackedFileItem = new ActionMenuItem(strings[146],
                                                strings[147]),
                                        strings[263]},
                                this),
                        platformMenu,
                        new SeparatorWithMask(1),
                        new HiddenMenu(
                                strings[310]),
                        new HiddenMenu(
                                strings[314]),
                        bottomSeparator = new JSeparator(),
                        cutItem = new ActionMenuItem(65535,
                                strings[216], 'U',
                                null, 0, 0, null),
                        fontUpAction = new ActionMenuItem(
                                strings[119]),
                        fontDownAction = new ActionMenuItem(
                                strings[307]),
                        copyAction = new ShortcutMenu(65535,
                                strings[255], '\0',
                                null, false,
                                new Object[]{strings[192],
                                        saveItem = new ActionMenuItem(
                                                strings[289])},
                                this),
                        null,
                        baseMenuItems[0],
                        strings[261],
                        new ActionMenuItem(1,
                                strings[279], 'x',
                                null, 0, 0, null)},
                this);
        listeners.add(trackedFileItem);
        // The menu was built with this window as its listener. The shared first base item is
        // detached from it here, so its actions are not routed through this window.
        baseMenuItems[0].removeActionListener(this);
        // Enabled only when a debugger exists at menu construction time.
        saveItem.setEnabled(debugger != null);
        menus.add(file3);

        fileMenu = new ShortcutMenu(65535,
                strings[258], 'l', null, true);
        MenuLoader.buildMenu(fileMenu, settings.getCurrentMode(), this);

        closeAction = new CheckItem(strings[330], false);

        newAction = new ShortcutMenu(65535,
                strings[28],
                'E', null, false,
                new Object[]{
                        findAction = new ActionMenuItem(65535,
                                strings[33], '\0',
                                null, 90,
                                ArrayUtil.MENU_SHORTCUT_MASK, null),
                        replaceAction = new ActionMenuItem(65535,
                                strings[15], '\0',
                                null, 89,
                                ArrayUtil.MENU_SHORTCUT_MASK, null),
                        null,
                        lastStatus,
                        closeAction,
                        strings[272],
                        null,
                        strings[274],
                        new ShortcutMenu(65535,
                                strings[325], '\0', null, false,
                                strings[321], this),
                        new ActionMenuItem(65535,
                                strings[323], 'e', null,
                                0, 0, null),
                        strings[317],
                        null,
                        fileMenu,
                        new ShortcutMenu(65535,
                                strings[297], '\0', null, false,
                                strings[287], this),
                        editMenu = new ShortcutMenu(65535,
                                strings[311], '\0', null, false,
                                strings[257], this),
                        copyItem = new ActionMenuItem(65535,
                                strings[34], '\0', null,
                                87, ArrayUtil.MENU_SHORTCUT_MASK, null),
                        pasteItem = new ActionMenuItem(65535,
                                strings[16], 'U', null,
                                69, ArrayUtil.MENU_SHORTCUT_MASK, null)},
                this);
        menus.add(newAction);

        // viewMode is always 0 here, so the first radio item starts selected. onChange relies on
        // the same pairing of codes 0, 2 and 1 with the first, second and third items.
        int viewMode = 0;
        if (editor != null) {
            editor.prepareMenus();
        }
        JMenuItem[] items;
        ShortcutMenu checkButton;
        menus.add(new ShortcutMenu(65535,
                strings[290],
                'V', null, false,
                new Object[]{strings[313],
                        hiddenCheck = new CheckItem(65535,
                                strings[291],
                                'o',
                                null,
                                isFlagFour(),
                                0,
                                0, null),
                        statusBarToggle = new CheckItem(
                                strings[316],
                                EditorPanel.isDefaultEnabled()),
                        null,
                        new ShortcutMenu(65535,
                                strings[343], '\0',
                                null, false,
                                strings[260],
                                this),
                        new ShortcutMenu(65535,
                                strings[303], '\0',
                                null, false,
                                strings[264],
                                this),
                        new ShortcutMenu(65535,
                                strings[23], '\0',
                                null, false,
                                strings[335],
                                this),
                        new ShortcutMenu(65535,
                                strings[21], 'k',
                                null, false,
                                strings[259],
                                this),
                        new ShortcutMenu(65535,
                                strings[271], '\0',
                                null, false,
                                items = new JMenuItem[]{
                                        new AcceleratorRadioMenuItem(
                                                strings[3],
                                                '\0',
                                                null,
                                                viewMode == 0,
                                                119,
                                                1, null),
                                        new AcceleratorRadioMenuItem(
                                                strings[2],
                                                '\0',
                                                null,
                                                viewMode == 2,
                                                119,
                                                ArrayUtil.MENU_SHORTCUT_MASK, null),
                                        new AcceleratorRadioMenuItem(
                                                strings[4],
                                                '\0',
                                                null,
                                                viewMode == 1,
                                                119,
                                                8, null)},
                                this),
                        null,
                        projectCheckItem = new CheckItem(65535,
                                strings[324], '\0',
                                null,
                                false,
                                76, ArrayUtil.MENU_SHORTCUT_MASK,
                                null),
                        autoCheckItem = new CheckItem(65535,
                                strings[318], '\0',
                                null,
                                false,
                                75, ArrayUtil.MENU_SHORTCUT_MASK,
                                null),
                        new SeparatorWithMask(1),
                        new HiddenMenu(
                                strings[319]),
                        checkButton = new ShortcutMenu(
                                strings[345]),
                        new HiddenMenu(
                                strings[254]),
                        new HiddenMenu(
                                strings[340]),
                        new HiddenMenu(
                                strings[344])},
                this));

        // Builds one check item per instance. Each columnWidths entry acts as a bit mask against
        // viewFlags, and items at index columns or above are inverted. Example: viewFlags 5 with
        // mask 4 gives true, but false when i >= columns. columnWidths and defaults need at least
        // instanceCount entries.
        checkboxes = new CheckItem[instanceCount];
        for (int i = 0; i < instanceCount; i++) {
            boolean state = (viewFlags & columnWidths[i]) != 0;
            if (i >= columns)
                state = !state;
            checkboxes[i] = new CheckItem(defaults[i],
                    state);
        }
        ShortcutMenu.addItems(
                checkButton,
                checkboxes, popupListener);

        // Grouping makes the three view radio items mutually exclusive, so selecting one by text
        // deselects the others.
        viewButtonGroup = new ButtonGroup();
        for (int i = 0; i < items.length; i++)
            viewButtonGroup.add(items[i]);

        // Starts disabled regardless of its initial unchecked state.
        autoCheckItem.setEnabled(false);

        findAction.setActionCommand(strings[33]);
        replaceAction.setActionCommand(strings[15]);
        boolean handlerSetup = (LanguageRegistry.getHandlerText(
                settings.getCurrentMode(), settings) != null);

        optionsMenu = new ShortcutMenu(65535,
                strings[270],
                'B', null, false);
        menus.add(optionsMenu);

        // One options item per action code, added in array order ahead of the fixed items.
        for (int i = 0; i < actionCodes.length; i++) {
            ActionMenuItem item = DocumentContext
                    .createActionItem(actionCodes[i]);
            optionsMenu.addItem(item,
                    this);
        }

        optionsMenu
                .addItem(findItem = new ActionMenuItem(
                                strings[273]),
                        this);

        optionsMenu.addItem(aboutAction = new CheckItem(strings[253], true), this);
        // Checked only when mode is 1, overriding the initial true given to the constructor.
        aboutAction.setState(mode == 1);
        optionsMenu.addSeparator();
        optionsMenu.addItem(
                replaceItem = new ActionMenuItem(
                        strings[163]),
                this);

        optionsMenu
                .addItem(
                        exportItem = new ActionMenuItem(65535,
                                strings[7], '\0',
                                null, 82,
                                ArrayUtil.MENU_SHORTCUT_MASK, null),
                        this);

        optionsMenu.addItem(compileAction = new ActionMenuItem(
                strings[194]), this);

        optionsMenu.addItem(debugAction = new ActionMenuItem(
                strings[103]), this);

        optionsMenu.addItem(closeItem = new ActionMenuItem(strings[214]), this);
        optionsMenu.addSeparator();

        optionsMenu.addItem(
                lineNumbersToggle = new CheckItem(
                        strings[342],
                        true), this);

        // Both check items are created on every platform, so the fields are never null, but they
        // are only shown on Windows.
        caseCheckBox = new CheckItem(strings[315],
                false);
        regexCheckBox = new CheckItem(
                strings[282],
                true);
        if (Platform.isWindows()) {
            optionsMenu.add(caseCheckBox);
            optionsMenu.add(regexCheckBox);
        }

        autoSaveItem = new CheckItem(strings[333],
                true);

        optionsMenu.add(autoSaveItem);

        exitAction = new ShortcutMenu(65535,
                strings[283], '\0',
                null, false,
                new JMenuItem[]{
                        recentAction = new ActionMenuItem(strings[296]),
                        clearRecentAction = new ActionMenuItem(strings[339])},
                this);
        optionsMenu.addSeparator();
        // The submenu is added without a listener of its own. Its two child items already carry
        // this window as listener.
        optionsMenu.addItem((Object) exitAction, (ActionListener) null);

        menuSeparator = new JSeparator();
        optionsMenu.add(menuSeparator);

        optionsMenu.addItem((Object) (cutAction = new ShortcutMenu(65535,
                strings[278], '\0', null, false,
                new Object[]{strings[300],
                        formatAction = new ActionMenuItem(strings[277])
                },
                this)), (ActionListener) null);
        // Menu items are enabled only while the application mode is not NONE.
        setMenuItemEnabled(ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE);

        menus.add(new HiddenMenu(strings[328]));

        menus.add(new HiddenMenu(strings[268]));

        ActionMenuItem trackedFirstItem;
        ActionMenuItem trackedSecondItem;
        ActionMenuItem trackedThirdItem;
        ActionMenuItem trackedFourthItem;
        ShortcutMenu size = new ShortcutMenu(6,
                strings[338], 'S',
                null, false,
                new Object[]{
                        new ShortcutMenu(65535,
                                strings[276],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[293],
                                        trackedFirstItem = new ActionMenuItem(strings[146],
                                                strings[146]),
                                        new ActionMenuItem(strings[332],
                                                strings[332])},
                                this),
                        new ShortcutMenu(65535,
                                strings[284],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[286],
                                        trackedSecondItem = new ActionMenuItem(strings[146],
                                                strings[341]),
                                        new ActionMenuItem(strings[332],
                                                strings[265])},
                                this),
                        new ShortcutMenu(65535,
                                strings[295],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[288],
                                        trackedThirdItem = new ActionMenuItem(strings[146],
                                                strings[275])},
                                this),
                        new ShortcutMenu(65535,
                                strings[308],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[334],
                                        trackedFourthItem = new ActionMenuItem(strings[146],
                                                strings[147]),
                                        new ActionMenuItem(strings[332],
                                                strings[263])},
                                this)},
                this);

        fileItem = new ShortcutMenu(6,
                strings[305], 'T',
                null, false, new Object[0], this);
        // Recorded before the pending tool menus are appended, so it marks the index where those
        // menus begin.
        focusIndex = fileItem.getMenuComponentCount();
        for (ToolMenuBuilder builder : (List<ToolMenuBuilder>) pendingFiles) {
            fileItem.add(builder.getMenu());
        }
        listeners.add(trackedFirstItem);
        listeners.add(trackedSecondItem);
        listeners.add(trackedThirdItem);
        listeners.add(trackedFourthItem);
        menus.add(size);
        menus.add(fileItem);

        menus.add(new HiddenMenu(strings[281]));
        menus.add(new HiddenMenu(strings[329]));

        menus.add(fileMenu2 = new ShortcutMenu(65535,
                strings[312], 'H',
                null, false,
                new Object[]{
                        new ActionMenuItem(65535,
                                strings[331], '\0',
                                null, 112,
                                0,
                                strings[267]),
                        new ActionMenuItem(
                                strings[302],
                                strings[309]),
                        new ActionMenuItem(
                                strings[326],
                                strings[337]),
                        new ActionMenuItem(strings[292],
                                strings[294])},
                defaultListener));
        fileMenu2.addItem(strings[304],
                this);
        previewItem = new ActionMenuItem(
                strings[280]);
        fileMenu2.addItem(previewItem, this);
        fileMenu2.addItem(strings[256],
                this);
        // position after which further entries get inserted
        menuInsertIndex = fileMenu2.getMenuComponentCount();
        // Added after the index is taken, so entries inserted at that index land before this last
        // item.
        fileMenu2.addItem(strings[306],
                this);
        // The current option value is applied before registering, so the menus reflect it
        // immediately. Later changes arrive through the listener.
        applyOption(ActionManager.getInstance().getOptionModel().getValue());
        ActionManager.getInstance().getOptionModel().addListener(this);

        return menus;
    }

    private void updateFileControls() {
        String curr = strings[525];
        boolean isSame = false;
        boolean hasPrevFile = false;
        String currentPath = settings.getText(55);
        String s = currentPath;
        if (s != null && s.length() > 0) {
            hasPrevFile = true;
            // A path with this prefix is rebased onto the parent path by dropping its first 15
            // characters, so the prefix has to be exactly that long. With no parent path the
            // stored value is used unchanged.
            if (s.startsWith(strings[474])) {
                String parentPath = getParentPath();
                if (parentPath != null)
                    s = parentPath + s.substring(15);
            }
            File f = new File(s);
            // isSame stays false when no current file is set.
            if (currentFile != null)
                isSame = f.equals(currentFile);
            curr = f.getName();
        }

        if (documentHolder == null) {
            // The label prefix depends on whether a document holder exists, and the item is
            // enabled only when one does.
            exitAction.setText(strings[523] + curr + "]");
        } else {
            exitAction.setText(strings[524] + curr + "]");
        }
        exitAction.setEnabled(documentHolder != null);

        // Enabled only when there is a current file and it differs from the stored path.
        recentAction.setEnabled((currentFile != null) && !isSame);
        // Enabled whenever a path is stored, even one that names the current file.
        clearRecentAction.setEnabled(hasPrevFile);
    }

    /**
     * Codes 0, 2 and 1 select the labels of the first, second and third view radio items, matching
     * the viewMode comparisons in buildMenus. Any other code passes null as the text to select.
     */
    public void onChange(int typeCode) {
        String newCmdLine = null;
        if (typeCode == 0)
            newCmdLine = strings[3];
        else if (typeCode == 2)
            newCmdLine = strings[2];
        else if (typeCode == 1)
            newCmdLine = strings[4];
        SwingUtil.selectButtonByText(viewButtonGroup, newCmdLine);
    }

    @Override
    protected Component getFocusComponent() {
        // No editor means no component to focus.
        if (editor == null)
            return null;
        return editor.getActiveComponent();
    }

}
