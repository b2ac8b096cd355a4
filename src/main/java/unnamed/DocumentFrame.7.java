package unnamed;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A document window holding the editor together with its menus and toolbars.
 */
public class DocumentFrame extends ManagedWindow
        implements ActionListener, BoardListener, StatusListener, KeyHandler, Lifecycle, ClassInfo, ArrayListener, MessageHandler {

    // ========== Constants ==========
    private static final int RESERVED_FLAG = 4;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SELECTED = 1;
    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_A = 4;
    public static final int FLAG_B = 8;
    public static final int FLAG_BIT_16 = 0x00000010;
    public static final int FLAG_BIT_32 = 32;
    public static final int FLAG_BIT_64 = 64;
    public static final int FLAG_BIT_128 = 128;
    public static final int FLAG_BIT_256 = 256;
    public static final int FLAG_BIT_512 = 512;
    public static final int FLAG_BIT_1024 = 1024;
    public static final int FLAG_BIT_2048 = 2048;
    public static final int FLAG_BIT_4096 = 4096;
    public static final int FLAG_SPECIAL_COMMAND = 268435456;

    // ========== Shared State ==========
    static String[] formatNames;
    static int[] formatCodes;
    private static int[] actionCodes;
    private static boolean isDirty;
    private static boolean autoSave2;
    private static boolean compileOnSave;
    private static JComboBox sharedComboBox;
    static int globalCounter;
    private static String[] strings;

    // ========== State ==========
    private Settings settings;
    private ErrorHandler callback = new MessageRouter(this);
    private String fileName;
    private String filePath;
    private File currentFile;
    private long savedModified;
    private int currentFlags;
    private int displayMode;
    private boolean dirtyFlag;
    private boolean autoSave = true;
    private AcceleratedMenuItem exportItem;
    private AcceleratedMenuItem compileAction;
    private AcceleratedMenuItem debugAction;
    private JMenu editMenu;
    private ProjectFile projectFile;
    public String lastMessage;

    // Toolbar / UI
    private JToolBar bottomToolBar;
    private JTextField searchField;
    private IconToolBar toolBar;
    private JToggleButton toggleButton;
    private JLabel titleLabel;
    private JLabel messageLabel;
    private ShortcutMenu optionsMenu;

    // Menus
    private JMenu fileMenu;
    private JSeparator menuSeparator;
    private ShortcutMenu cutAction;
    private ShortcutMenu copyAction;
    private AcceleratedMenuItem cutItem;
    private AcceleratedMenuItem copyItem;
    private AcceleratedMenuItem pasteItem;
    private AcceleratedMenuItem indentAction;
    private JSeparator bottomSeparator;
    private AcceleratedMenuItem findItem;
    private AcceleratedMenuItem replaceItem;
    private CheckItem lineNumbersToggle;
    private CheckItem caseCheckBox;
    private CheckItem regexCheckBox;
    private CheckItem autoSaveItem;
    private AcceleratedMenuItem itemFour;
    private AcceleratedMenuItem fontUpAction;
    private AcceleratedMenuItem fontDownAction;
    private AcceleratedMenuItem closeItem;
    private AcceleratedMenuItem recentAction;
    private AcceleratedMenuItem previewItem;

    // Format selectors kept in sync with the editor mode
    FileChooserDialog2 leftTreeNode;
    FileChooserDialog2 recentMenuB;

    // Components
    EditorPanel editor;
    private ViewportRepainter columnModel;

    private ConfigDialogPanel backupWriter;
    private ProgressListener progressListener;

    private String readCurrentOptions() {
        return parseDocument(currentFile, fileName, filePath);
    }

    private void readDocument(boolean backup) {
        writeFile(backup, currentFile, fileName, filePath);
    }

    public void reload() {
        editor.recomputeRowSpans();
        editor.refreshLayout();
        editor.refreshAll();

        // Skipped while parseDocument is loading settings, so the state being read is not written
        // back mid-load.
        if (!dirtyFlag) {
            readDocument(editor.hasPendingChanges());
        }

        // Menus are rebuilt when the language index differs from displayMode, or when language
        // string 52 changed since the previous reload. On the first call lastMessage is null, so
        // only the index test can trigger it.
        if (settings.getCurrentIndex() != displayMode) {
            reopenCurrent();

            if (currentFile != null) {
                ActionManager.updateFileView(currentFile);
                ActionManager.getInstance().rebalanceMenus(true);
            }

            updateMenuStates();
        } else if (lastMessage != null && !lastMessage.equals(settings.getLangString(52))) {
            updateMenuStates();
        }

        lastMessage = settings.getLangString(52);
        updateFileControls();
    }

    public void reloadFinished() {}

    public void report(int code, String title, String message) {
        updateMenuStates();
        editor.refreshLayout();
        editor.refreshAll();
    }

    // Window state flags, bounds and file name.
    @Override
    protected StringBuilder getDisplayName() {
        // The first four characters are single-digit flags. They are: '2' when an icon is pending,
        // else '1'/'0' for minimized; whether an external frame exists; maximized; and '0' when
        // autoSave is on (inverted). Bounds follow, then a newline and the file name.
        StringBuilder sb = new StringBuilder();

        if (isIconPending()) {
            sb.append('2');
        } else {
            sb.append(isMinimized() ? '1' : '0');
        }

        sb.append(externalFrame == null ? '0' : '1');
        sb.append(internalFrame != null && internalFrame.isMaximum()
                || internalFrame == null && maximized ? '1' : '0');
        sb.append(autoSave ? '0' : '1');

        int flags = 0;

        sb.append(getBoundsString());
        sb.append(BoundsFormat.format(getKeyHandler().getBounds()));
        sb.append('\n');
        sb.append(fileName);

        return sb;
    }

    // ========== Actions ==========

    public void handleCommand(int command, int field2, int field1, int start,
            boolean extend, long timestamp) {
        // Bit 0x10000000 (FLAG_SPECIAL_COMMAND) marks a caret command. The low part is one above
        // the caret offset, so 0x10000005 moves the caret to 4.
        if ((command & 0x10000000) == 0) {
            editor.applySelection(command, field2, field1, start, true, true,
                    extend, timestamp);
        } else {
            updateAllEditors();
            editor.setCaret(command - 268435456 - 1);
        }
    }

    // ========== Menu State Updates ==========

    private void updateMenuStates() {
        boolean isJava = isJavaDocument();
        int langIndex = settings.getCurrentIndex();

        updateMenuItems(isJava, LanguageModes.isProjectMode(langIndex));

        SwingUtil.updateCheckBoxVisibility(menuSeparator, LanguageModes.isProjectMode(langIndex));
        SwingUtil.updateCheckBoxVisibility(cutAction, LanguageModes.isProjectMode(langIndex));
        SwingUtil.updateCheckBoxVisibility(previewItem, LanguageModes.isProjectMode(langIndex));
        SwingUtil.updateCheckBoxVisibility(editMenu, LanguageModes.hasEditMenu(langIndex));

        // Language key 43 being non-empty controls both font items. The separator below appears if
        // any group it separates is visible.
        boolean hasSettings = !settings.getLangString(43).equals("");

        SwingUtil.updateCheckBoxVisibility(fontUpAction, hasSettings);
        SwingUtil.updateCheckBoxVisibility(fontDownAction, hasSettings);

        rebuildToolBar(isJava);

        updateEditControls();

        // The four tool items depend only on whether a tool command exists for this language.
        boolean hasText = LanguageModes.getToolCommand(langIndex, settings) != null;
        copyItem.setEnabled(hasText);
        pasteItem.setEnabled(hasText);
        indentAction.setEnabled(hasText);
        itemFour.setEnabled(hasText);

        MenuLoader.buildMenu(fileMenu, langIndex, this);

        SwingUtil.updateCheckBoxVisibility(cutItem, LanguageModes.isProjectMode(langIndex));
        SwingUtil.updateCheckBoxVisibility(copyAction, LanguageModes.hasCopyAction(langIndex));

        bottomSeparator.setVisible(hasSettings || LanguageModes.isProjectMode(langIndex)
                || LanguageModes.hasCopyAction(langIndex));

        updateToolStates();
    }

    private void updateMenuItems(boolean isJava, boolean hasLang) {
        // actionCodes[i] is the language-string key for options item i. An item is shown only when
        // that string is non-empty. Key 15 also swaps its label by document type.
        for (int i = 0; i < actionCodes.length; i++) {
            JMenuItem item = optionsMenu.getItem(i);

            if (item != null) {
                int key = actionCodes[i];
                SwingUtil.updateCheckBoxVisibility(item, !settings.getLangString(key).equals(""));

                if (key == 15) {
                    item.setText(isJava ? strings[186] : Settings.getLabelForKey(key));
                }
            }
        }

        SwingUtil.updateCheckBoxVisibility(findItem, hasLang && projectFile != null);
        SwingUtil.updateCheckBoxVisibility(replaceItem, isJava && projectFile != null);
        SwingUtil.updateCheckBoxVisibility(exportItem, !settings.getLangString(23).equals(""));
        SwingUtil.updateCheckBoxVisibility(compileAction, !settings.getLangString(28).equals(""));
        SwingUtil.updateCheckBoxVisibility(debugAction, !settings.getLangString(33).equals(""));
        SwingUtil.updateCheckBoxVisibility(closeItem, !settings.getLangString(38).equals(""));

        exportItem.setText(isJava ? strings[9] : strings[7]);
        compileAction.setText(isJava ? strings[199] : strings[194]);
        closeItem.setText(isJava ? strings[204] : strings[214]);

        if (bottomToolBar != null) {
            lineNumbersToggle.setState(bottomToolBar.isVisible());
        } else {
            lineNumbersToggle.setState(false);
        }
    }

    // ========== Ruler Callbacks ==========

    public void onValues(int[] values, int count) {
        columnModel.updateValues(values, count);

        // The ruler always gets the values, but the shared counters follow only the top window.
        if (getTopWindow() == this) {
            updateCounterValues(values, count);
        }
    }

    public void onSelect(int flags) {
        currentFlags = flags;
        // Bit 1 enables the title label and bit 2 the message label.
        titleLabel.setEnabled((flags & 1) != 0);
        messageLabel.setEnabled((flags & 2) != 0);
        updateSelectionControls(flags);
    }

    // ========== File Save/Load ==========

    private void saveToFile(boolean isCompile, File file, String fileName2) {
        if (file == null) {
            return;
        }

        // Use the path with a canonical parent directory as the storage key.
        File canonicalFile = file;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent = parent.getCanonicalFile();
            }
            canonicalFile = new File(parent, file.getName());
        } catch (IOException ex) {
            // Fall back to the path as-is.
        }
        String canonicalKey = canonicalFile.getAbsolutePath();

        writeFile(isCompile, file, fileName2, canonicalKey);
    }

    private void writeFile(boolean isCompile, File file, String fileName2, String filePath2) {
        if (file == null) {
            return;
        }

        StringBuilder sb = settings.toText();
        // The length counts only the body after the header from the string table. A 3-char body
        // such as "a1\n" gives the prefix "!3;". parseDocument relies on this count, not on
        // delimiters, to find the next block.
        String result = "!" + sb.length()
                + ';' + strings[221] + sb;

        // The editor block is written only when isCompile is false. reload() passes
        // editor.hasPendingChanges() here.
        if (!isCompile) {
            StringBuilder sb2 = new StringBuilder("A" + savedModified + strings[223] + editor.getBaseState() + strings[220]);
            sb2.append(editor.serialize().toString());
            result += "!" + sb2.length()
                    + ';' + strings[224] + sb2;
        }

        StringBuilder sb3 = buildStateBlock();
        String errorMsg = FileIndexCache.storeEntry(filePath2, result + "!" + sb3.length()
                + ';' + strings[222] + sb3);

        // storeEntry returns null on success and an error text otherwise. The failure is shown but
        // not thrown.
        if (errorMsg != null) {
            MessageDialog.showError(editor, strings[219] + fileName2 + strings[114] + errorMsg);
        }
    }

    private String parseDocument(File file, String fileName2, String filePath2) {
        if (file == null) {
            return null;
        }

        Object result = FileIndexCache.resolveEntry(filePath2);

        // Blocks are read in the format writeFile produces: '!', the decimal body length, ';', a
        // one-character tag, '\n', then exactly that many body characters. Tag 's' holds settings,
        // 't' the returned text and 'u' the panel state. Other tags are skipped by length.
        if (result != null && result instanceof char[]) {
            char[] fileData = (char[]) result;
            String compileResult = null;
            int offset = 0;
            int blockType = 0;

            // blockType stays 0 only when every block parses. Otherwise it records the first
            // failure: 1 means no '!', 2 no ';', 3 no end of header line, 4 a bad length or a body
            // running past the data. Blocks read before the failure stay applied.
            while (true) {
                if (fileData[offset] != '!') {
                    blockType = 1;
                    break;
                }

                int i = offset + 2;
                while (i < fileData.length && fileData[i] != ';') {
                    i++;
                }
                if (i >= fileData.length) {
                    blockType = 2;
                    break;
                }

                int j = i + 2;
                while (j < fileData.length && fileData[j] != '\n') {
                    j++;
                }
                if (j >= fileData.length) {
                    blockType = 3;
                    break;
                }

                int blockLen = parseDigits(fileData, offset + 1, i);
                // The body spans j+1 through j+blockLen, so it fits only while j + blockLen <
                // length. With j = 5, a length of 4 needs at least 10 chars.
                if (blockLen < 0 || j + blockLen >= fileData.length) {
                    blockType = 4;
                    break;
                }

                // A header line is exactly one tag character, so the newline must sit two places
                // after the ';'.
                if (j - i == 2 && fileData[i + 1] == 's') {
                    // reload() skips its write-back while dirtyFlag is set. It stays raised only
                    // for the duration of the settings load.
                    dirtyFlag = true;
                    settings.loadFromText(new String(fileData, j + 1, blockLen));
                    dirtyFlag = false;
                } else if (j - i == 2 && fileData[i + 1] == 't') {
                    compileResult = new String(fileData, j + 1, blockLen);
                } else if (j - i == 2 && fileData[i + 1] == 'u') {
                    applyStateBlock(new String(fileData, j + 1, blockLen));
                }

                // Step past the body to the next '!'. Running off the end here is a normal finish,
                // not an error.
                offset = j + blockLen + 1;
                if (offset >= fileData.length) {
                    break;
                }
            }

            if (blockType > 0) {
                MessageDialog.showInformation(editor, strings[71] + fileName2
                        + strings[485] + blockType + strings[486]
                        + strings[484]);
            }

            return compileResult;
        }

        if (result != null) {
            MessageDialog.showInformation(editor, strings[115] + fileName2 + strings[114] + (String) result);
        }

        return null;
    }

    private StringBuilder buildStateBlock() {
        // One line per setting: a key letter from a to e, then the value, then '\n'.
        // applyStateBlock splits on '\n', so the search text goes through StringUtil.escape and is
        // read back with StringUtil.unescape.
        StringBuilder sb = new StringBuilder();
        sb.append("a" + (lineNumbersToggle.getState() ? '1' : '0') + "\n");
        sb.append("b" + StringUtil.escape(searchField.getText()) + "\n");
        sb.append("c" + (caseCheckBox.getState() ? '1' : '0') + "\n");
        sb.append("d" + (regexCheckBox.getState() ? '1' : '0') + "\n");
        sb.append("e" + (autoSaveItem.getState() ? '1' : '0') + "\n");
        return sb;
    }

    private boolean applyStateBlock(String fileData) {
        int i = 0;
        int lineNum = 0;

        if (i == fileData.length()) {
            return true;
        }

        while (true) {
            // Only lines ending in '\n' are applied, so a trailing partial line is ignored.
            // Unknown leading letters are skipped, and an empty line matches no case.
            int j = fileData.indexOf(10, i);
            if (j == -1) {
                break;
            }

            char ch = fileData.charAt(i);

            switch (ch) {
                case 'a':
                    // "a" alone reads the '\n' at i+1, so it turns the toolbar off. The same
                    // applies to c, d and e. Key 'a' also sets the toolbar's visibility, not just
                    // the check item.
                    boolean visible = fileData.charAt(i + 1) == '1';
                    lineNumbersToggle.setState(visible);
                    bottomToolBar.setVisible(visible);
                    break;
                case 'b':
                    searchField.setText(StringUtil.unescape(fileData, i + 1, j));
                    break;
                case 'c':
                    caseCheckBox.setState(fileData.charAt(i + 1) == '1');
                    break;
                case 'd':
                    regexCheckBox.setState(fileData.charAt(i + 1) == '1');
                    break;
                case 'e':
                    autoSaveItem.setState(fileData.charAt(i + 1) == '1');
                    break;
            }

            i = j + 1;
            if (i >= fileData.length()) {
                break;
            }
        }

        return true;
    }

    // ========== Cleanup ==========

    @Override
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable ignored) {
        }
    }

    // ========== Focus ==========

    @Override
    public void restoreFocus() {
        // Selection is read before super.restoreFocus(), and the editor is refocused only if the
        // window was selected beforehand.
        boolean focused = isSelected2();
        super.restoreFocus();

        if (focused) {
            editor.requestRepaint();
            editor.focusActiveComponent();
        }
    }

    // ========== Backup / Run Dialogs ==========

    private void openBackupDialog() {
        ensureProgressListener();

        if (internalFrame != null) {
            ActionManager.reloadCurrentView();
        } else {
            // Created once and reused, keeping the file name it was built with.
            if (backupWriter == null) {
                backupWriter = new ConfigDialogPanel(frame, fileName, progressListener);
            }

            backupWriter.showDialog(editor);
        }
    }

    public void ensureProgressListener() {
        if (progressListener != null) {
            return;
        }

        progressListener = new CommandDispatcher(this);
    }

    private void updateRecentLabels() {
        updateRecentLabel(leftTreeNode);
        updateRecentLabel(recentMenuB);
    }

    private void updateRecentLabel(FileChooserDialog2 node) {
        if (node == null) {
            return;
        }

        int mode = editor.getMode();
        int index = 0;

        // formatNames and formatCodes are parallel arrays. Index 0 is the fallback when the mode
        // is absent, and the last match wins if a code repeats.
        for (int i = 1; i < formatCodes.length; i++) {
            if (formatCodes[i] == mode) {
                index = i;
            }
        }

        node.setSelectedOption(formatNames[index]);
    }

    private void updateEditControls() {
        updateToolBarState();
    }

    private void updateToolBarState() {
        // Bit 1 is set when dirty or compile-on-save is on, bit 2 for autoSave2, and bit 4 when no
        // file is attached.
        int toolBtnFlags = (isDirty || compileOnSave ? 1 : 0)
                | (autoSave2 ? 2 : 0)
                | (currentFile == null ? 4 : 0);
        toolBar.updateEnabledState(toolBtnFlags);
        int newState = !autoSave2 && !isDirty && !compileOnSave
                && currentFile != null ? 1 : 0;

        toggleButton.setEnabled(editor.isActive());

        if (recentAction != null) {
            recentAction.setEnabled(currentFile != null);
        }
    }

    public void runSyntaxCheck() {
        if (!isFlagFour()) {
            return;
        }
        if (settings.getCurrentIndex() == 6) {
            return;
        }
        checkSyntax(false, true);
    }

    private void runSaveDialog(boolean preview, final ActionCallback actionCallback) {
        // Nothing to do when no command is configured.
        if (settings.getLangString(23).equals("")) {
            return;
        }

        boolean isJava = isJavaDocument();
        String dialogTitle = preview
                ? (isJava ? strings[5] : strings[12])
                : (isJava ? strings[9] : strings[7]);

        if (!RunController.confirmSessionsClosing(1, editor, null, dialogTitle, true)) {
            return;
        }

        if (!settings.isDefaultFileValid()) {
            MessageDialog.showError(editor,
                    strings[93] + settings.getLangString(52)
                    + strings[92] + strings[95] + strings[94]);
            return;
        }

        boolean hasLang = LanguageModes.isProjectMode(settings.getCurrentIndex());
        // This return comes after the session-closing prompt and the default-file check, so both
        // still run in preview outside project mode.
        if (preview && !hasLang) {
            return;
        }

        if (preview && !isJava && !confirmRunCheck()) {
            return;
        }

        String docName = fileName;
        if (currentFile == null) {
            docName = null;
        }

        String jvmOptions = settings.getLangString(55);

        String command;
        String workDir;
        String argument;
        String argumentLabel;
        String classpathLabel;
        String extraArg;

        // Preview reads the command group at language keys 28–32 plus 48; otherwise it reads keys
        // 23–27 with no extra argument.
        if (preview) {
            command = settings.getLangString(28);
            workDir = settings.getLangString(32);
            argument = settings.getLangString(31);
            argumentLabel = settings.getLangString(29);
            classpathLabel = settings.getLangString(30);
            extraArg = settings.getLangString(48);
        } else {
            command = settings.getLangString(23);
            workDir = settings.getLangString(27);
            argument = settings.getLangString(26);
            argumentLabel = settings.getLangString(24);
            classpathLabel = settings.getLangString(25);
            extraArg = "";
        }

        String classpathPrefix = settings.getLangString(50);
        String classpathSuffix = settings.getLangString(51);

        // While the bottom toolbar is visible, its text field replaces the configured argument,
        // with '%' rewritten through strings[96].
        if (bottomToolBar.isVisible()) {
            argument = searchField.getText().replace("%", strings[96]);
        }

        String javaHome = settings.getLangString(54);
        String sessionTitle = preview
                ? (isJava ? strings[5] : strings[12])
                : (isJava ? strings[9] : strings[7]);
        String loadTitle = preview
                ? (isJava ? strings[11] : strings[10])
                : (isJava ? strings[8] : strings[6]);
        String classpath = settings.getOptionValue(88);
        String envPrefix = settings.getOptionValue(89);
        String extra1 = settings.getLangString(56);
        String extra2 = settings.getLangString(57);

        // Bit 256 marks project mode, and 8, 32 and 512 mirror the three check items. The base is
        // 4 here and 5 for runExportDialog. 0x400 is always added at the call.
        int launchFlags = (LanguageModes.isProjectMode(settings.getCurrentIndex()) ? 256 : 0)
                | (4 | (caseCheckBox.getState() ? 8 : 0)
                | (regexCheckBox.getState() ? 32 : 0)
                | (autoSaveItem.getState() ? 512 : 0));

        // The code after the callback is the language key of the command used (28 or 23).
        RunController.getInteractions().startSession(command, sessionTitle, loadTitle, classpath, envPrefix, argument, workDir, docName, jvmOptions, editor, argumentLabel, null, null, extraArg, "", classpathLabel, classpathPrefix, classpathSuffix, javaHome, launchFlags | 0x400, null, preview ? 28 : 23, actionCallback, null, extra1, extra2, projectFile, callback);
    }

    private boolean confirmRunCheck() {
        // With no file on disk there is nothing to check, so the run goes ahead.
        if (currentFile == null) {
            return true;
        }

        List sources = new ArrayList();
        String sourcePath = getSourcePath();

        if (sourcePath != null) {
            sources.add(sourcePath);
        }

        List classNames = new ArrayList();
        String name = currentFile.getName();
        int dot = name.indexOf('.');

        // The class name is cut at the first dot: "Main.java" in package "app" becomes "app.Main",
        // and "A.b.java" becomes "A".
        if (dot >= 0) {
            name = name.substring(0, dot);
        }

        String packageName = getCurrentPackage();
        if (packageName.length() > 0) {
            classNames.add(packageName + '.' + name);
        } else {
            classNames.add(name);
        }

        boolean[] result = ExternalCheckRunner.runProcessCheck(editor, sources, settings, projectFile, classNames, true);

        // If the check passes, the run proceeds; otherwise the user decides.
        if (result[0]) {
            return true;
        }

        return MessageDialog.confirmWithOptions(editor,
                strings[428], strings[427],
                strings[426], strings[149], false);
    }

    private void runExportDialog(boolean isExport, final ActionCallback actionCallback) {
        boolean isJava = isJavaDocument();
        String dialogTitle = isExport
                ? (isJava ? strings[101] : strings[102])
                : strings[103];

        if (!RunController.confirmSessionsClosing(1, editor, null, dialogTitle, true)) {
            return;
        }

        if (!settings.isDefaultFileValid()) {
            MessageDialog.showError(editor,
                    strings[93] + settings.getLangString(52)
                    + strings[116] + strings[95] + strings[94]);
            return;
        }

        boolean hasLang = LanguageModes.isProjectMode(settings.getCurrentIndex());
        // In project mode the user is asked before the export/debug split is even examined.
        if (hasLang && !confirmRun(editor, strings[103])) {
            return;
        }

        if (isExport && !hasLang) {
            return;
        }

        if (isExport && !isJava && !confirmRunCheck()) {
            return;
        }

        String docName = fileName;
        if (currentFile == null) {
            docName = null;
        }

        String jvmOptions = settings.getLangString(55);

        String command;
        String workDir;
        String argument;
        String argumentLabel;
        String classpathLabel;
        String extraArg;

        // Export reads language keys 38–42 plus 48; otherwise keys 33–37.
        if (isExport) {
            command = settings.getLangString(38);
            workDir = settings.getLangString(42);
            argument = settings.getLangString(41);
            argumentLabel = settings.getLangString(39);
            classpathLabel = settings.getLangString(40);
            extraArg = settings.getLangString(48);
        } else {
            command = settings.getLangString(33);
            workDir = settings.getLangString(37);
            argument = settings.getLangString(36);
            argumentLabel = settings.getLangString(34);
            classpathLabel = settings.getLangString(35);
            extraArg = "";
        }

        String classpathPrefix = settings.getLangString(50);
        String classpathSuffix = settings.getLangString(51);

        if (bottomToolBar.isVisible()) {
            argument = searchField.getText().replace("%", strings[96]);
        }

        String javaHome = settings.getLangString(54);
        String sessionTitle = isExport
                ? (isJava ? strings[101] : strings[102])
                : strings[103];
        String loadTitle = isExport
                ? (isJava ? strings[98] : strings[99])
                : strings[97];
        String classpath = settings.getOptionValue(88);
        String envPrefix = settings.getOptionValue(89);
        // The data directory is appended to the environment prefix with the platform path
        // separator.
        String extendedPath = envPrefix + File.pathSeparator
                + AppPaths.getDataDir().getAbsolutePath();
        String extra1 = settings.getLangString(56);
        String extra2 = settings.getLangString(57);

        int launchFlags = (LanguageModes.isProjectMode(settings.getCurrentIndex()) ? 256 : 0)
                | (5 | (caseCheckBox.getState() ? 8 : 0)
                | (regexCheckBox.getState() ? 32 : 0)
                | (autoSaveItem.getState() ? 512 : 0));

        RunController.getInteractions().startSession(command, sessionTitle, loadTitle, classpath, extendedPath, argument, workDir, docName, jvmOptions, editor, argumentLabel, null, null, extraArg, "", classpathLabel, classpathPrefix, classpathSuffix, javaHome, launchFlags | 0x400, null, isExport ? 38 : 33, actionCallback, null, extra1, extra2, projectFile, callback);
    }

    private void rebuildToolBarNow() {
        rebuildToolBar(isJavaDocument());
    }

    private boolean isJavaDocument() {
        return hasJavaFlag(settings);
    }
}
