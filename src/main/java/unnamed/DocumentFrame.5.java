package unnamed;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import solsavo.tool.SolsaVoDialog;

/**
 * Editor window for one document. actionPerformed compares the action command against string-table
 * entries in a fixed order, and the first match returns. The prefix and suffix tests at 91, 130
 * and 218 can claim commands that later equality tests would also match, so moving a branch can
 * change which handler runs.
 */
public class DocumentFrame extends ManagedWindow
                         implements ActionListener,
                                    BoardListener,
                                    StatusListener,
                                    KeyHandler,
                                    Lifecycle,
                                    ClassInfo,
                                    ArrayListener,
                                    MessageHandler {

    private static boolean busyFlag;

    public static final int FLAG_BIT_32 = 0x20;

    public static final int FLAG_BIT_128 = 0x80;

    public static final int FLAG_ARCHIVED = 0x400;


    /**
     * Parallel to recentItems: actionCodes[i] is the command index served by toolbar button
     * recentItems[i].
     */
    private static int[] actionCodes;
    static ConfigDialogPanel currentDocument;

    private static boolean autoSave2;
    private static final int MAX_RETRIES = 4;
    private static String[] labels8;
    private static final int FLAG_BIT_2 = 2;
    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;
    private static final int FLAG_BIT_16 = 16;
    static int activeTabIndex;
    static SolsaVoDialog dialog;
    private static int errorCount;
    private static Comparator fileComparator;
    EditorPanel editor;
    private ProjectFile documentHolder;

    private Settings settings;
    private long savedModified;
    private String fileName;
    private File currentFile;
    private JToggleButton toggleButton;
    private CheckItem autoCheckItem;
    private CheckItem projectCheckItem;
    private AcceleratedMenuItem saveItem;
    private JToolBar bottomToolBar;
    private MouseHandler debugListener;
    private ActionListener defaultListener = new CommandListener(this);
    DataGridWindow debugger;
    FileChooserDialog2 openDialog;
    private ConfigDialogPanel backupWriter;
    private ToolbarButton buildButton;
    private ToolbarButton recentChooser;
    private ToolbarButton debugButton;
    private ToolbarButton exportChooser;
    private ToolbarButton cleanButton;
    /**
     * Indexed in step with actionCodes. It may be shorter than actionCodes or null, so the lookup
     * in actionPerformed checks both.
     */
    private ToolbarButton[] recentItems;
    private ErrorHandler callback = new MessageRouter(this);
    private static String[] strings;


    public void actionPerformed(ActionEvent e) {
        String id, str;
        boolean state;
        int runButtonIndex;

        // List menu items carry their payload in the item itself, so they are handled before the
        // action command is read.
        if (e.getSource() instanceof ListMenuItem) {
            ListMenuItem listItem = (ListMenuItem) e.getSource();
            editor.wrapWithLines(listItem.getItems());
            commitEdits();
            return;
        }

        id = e.getActionCommand();
        // A suffix match is handed to the default listener before any other test, so it overrides
        // every equality test below.
        if (id.endsWith(strings[459])) {
            defaultListener.actionPerformed(e);
            return;
        }
        // True only for a selected button or check item. Keyboard and other non-button sources
        // always give false here.
        state = (((e.getSource() instanceof AbstractButton)) && (((AbstractButton) e.getSource()).isSelected()));

        if (id.equals(strings[192])) {
            showDataGrid();
            return;
        }
        if (id.equals(strings[196])) {
               showDataGrid();
               return;
        }
        if (id.equals(strings[216])) {
            showStructureView();
            return;
        }
        if (id.equals(strings[177])) {
            showStructureView();
            return;
        }

        if (id.equals(strings[119])) {
            startRun(true, null, buildButton, null, callback);
            return;
        }
        if (id.equals(strings[211])) {
            startRun(true, null, buildButton, null, callback);
            return;
        }
        if (id.equals(strings[307])) {
            startRun(false, null, buildButton, null, callback);
            return;
        }
        if (id.equals(strings[289])) {
            debugger.showWindow(true);
            return;
        }
        if (id.startsWith(strings[127])) {
                generateStructure(true, true);
                return;
        }
        if ((id.equals(strings[318])) ||
            (id.equals(strings[201]))) {
            // Without a button source there is no selection state to read, so the current toggle
            // state is inverted instead.
            if (!(e.getSource() instanceof AbstractButton))
                state = (!toggleButton.isSelected());
            // The source component already shows the new state; only the other views are updated,
            // so the source is not set twice.
            if (!(e.getSource() instanceof JMenuItem))
                autoCheckItem.setState(state);
            if (!(e.getSource() instanceof JToggleButton))
                toggleButton.setSelected(state);
            editor.setAutoCheck(state);
            return;
        }
        if (id.equals(strings[218])) {
                clearDataMarkers();
                return;
        }
        if (id.equals(strings[164])) {
                clearDataMarkers();
                return;
        }
        if (id.equals(strings[291])) {
            setWrapMode(state);
            return;
        }
        if (id.equals(strings[316])) {
            setShowWhitespace(state);
            return;
        }
        if (id.equals(strings[440])) {
            setShowLineNumbers(state);
            return;
        }
        if (id.equals(strings[322])) {
            resetDocument();
            return;
        }
        // When an internal frame exists this branch is skipped, and the command falls through to
        // the remaining tests and finally to the main window.
        if ((id.equals(strings[86])) && (internalFrame == null)) {
            showOpenFileDialog();
            return;
        }
        if (id.equals(strings[134])) {
            save(true, true, true);
            return;
        }
        if (id.equals(strings[198])) {
            if (currentFile != null) {
                ActionManager.getInstance().showInFileBrowser(currentFile);
            }
            return;
        }
        if (id.equals(strings[320])) {
            showFileProperties();
            return;
        }
        
        if (id.equals(strings[301])) {
            showFileStatistics();
            return;
        }

        if (id.equals(strings[334])) {
            Settings.getDefault().editGeneral(ActionManager.getInstance(), StructurePanel.CSD);
            return;
        }
        if (id.equals(strings[147])) {
            settings.getParentSettings().editGeneral(ActionManager.getInstance(), StructurePanel.CSD);
            return;
        }
        if (id.equals(strings[263])) {
            settings.editGeneral(ActionManager.getInstance(), StructurePanel.CSD);
            return;
        }
        if (id.equals(strings[429])) {
            showPrintSetup();
            return;
        }
        if (id.equals(strings[445])) {
            printDirect();
            return;
        }

        if (id.equals(strings[451])) {
            printToFile();
            return;
        }
        // Prefix match, so every command starting with this entry prints here.
        if ((id.startsWith(strings[456])) ||
            (id.equals(strings[195]))) {
            // With autoSave2 set, printing goes ahead only if checkAllowed agrees; a false result
            // cancels silently.
            if ((autoSave2)) {
                if (!RunController.checkAllowed(0, editor, strings[431], strings[195], false)) {
                    return;
                }
            }
            // Windows takes the platform print path; every other OS uses direct printing.
            if (Platform.isWindows())
                PostScriptPrinter.print(PrintFormat.PRINT_WIN, null, frame, false, settings, editor, fileName);
            else
                printDirect();
            return;
        }
        if (id.equals(strings[444])) {
            if ((autoSave2)) {
                if (!RunController.checkAllowed(0, editor, strings[431], strings[195], false)) {
                    return;
                }
            }
            PostScriptPrinter.print(PrintFormat.PRINT_JAVA, null, frame, false, settings, editor, fileName);
            return;
        }

        if (id.equals(strings[480])) {
            Settings.getDefault().editForLanguage(ActionManager.getInstance(), settings.getCurrentIndex(), StructurePanel.CSD);
            return;
        }

        if (id.equals(strings[146])) {
            settings.getParentSettings().editForLanguage(ActionManager.getInstance(), settings.getCurrentIndex(),
                                             StructurePanel.CSD);
            return;
        }

        if (id.equals(strings[332])) {
            settings.editForLanguage(ActionManager.getInstance(), settings.getCurrentIndex(), StructurePanel.CSD);
            return;
        }
        if (id.equals(strings[286])) {
            Settings.getDefault().editForLanguage(ActionManager.getInstance(), settings.getCurrentIndex(),
                                             StructurePanel.LANG);
            return;
        }
        if (id.equals(strings[341])) {
            settings.getParentSettings().editForLanguage(ActionManager.getInstance(), settings.getCurrentIndex(),
                                             StructurePanel.LANG);
            return;
        }
        if (id.equals(strings[265])) {
            settings.editForLanguage(ActionManager.getInstance(), settings.getCurrentIndex(),
                                         StructurePanel.LANG);
            return;
        }
        if (id.equals(strings[266])) {
            reload(true, true);
            return;
        }
        if (id.equals(strings[476])) {
            closeDocument();
            return;
        }
        if (id.equals(strings[33])) {
            editor.undo();
            return;
        }
        if (id.equals(strings[15])) {
            editor.redo();
            return;
        }
        if (id.equals(strings[25])) {
            editor.cut();
            return;
        }
        if (id.equals(strings[31])) {
            editor.copy();
            return;
        }
        if (id.equals(strings[35])) {
            editor.paste();
            return;
        }
        if (id.equals(strings[481])) {
            editor.deleteSelection();
            return;
        }
        if (id.equals(strings[455])) {
            editor.insertContent(ClipboardUtil.getContents());
            return;
        }
        if (id.equals(strings[454])) {
            pasteSpecial();
            return;
        }
        if (id.equals(strings[434])) {
            editor.selectAll();
            return;
        }
        if (id.equals(strings[457])) {
            editor.selectLine();
            return;
        }
        if (id.equals(strings[471])) {
            editor.selectWord();
            return;
        }
        if (id.equals(strings[446])) {
            editor.commentLines(true);
            return;
        }
        if (id.equals(strings[475])) {
            editor.commentLines(false);
            return;
        }
        if (id.equals(strings[479])) {
            showSearchDialog();
            return;
        }
        if (id.equals(strings[460])) {
            editor.indentLines(false);
            return;
        }
        if (id.equals(strings[436])) {
            editor.indentLines(true);
            return;
        }
        if (id.equals(strings[323])) {
             ActionManager.showPreferences();
            return;
        }
        if (id.equals(strings[433])) {
            editor.findSelection();
            return;
        }
        if (id.equals(strings[34])) {
            editor.findNext();
            return;
        }
        if (id.equals(strings[16])) {
            editor.findPrevious();
            return;
        }
        // findCommandIndex gives a negative value for an unknown command. The entry tested second
        // has no index of its own and is mapped to command 15.
        if (((runButtonIndex = Settings.findCommandIndex(id)) >= 0) || (id.equals(strings[186]))) {
            if (runButtonIndex < 0)
                runButtonIndex = 15;

            // An empty configured command means there is nothing to run, so the action ends
            // without an error.
            if (settings.getCommand(runButtonIndex).equals("")) {
                return;
            }

            // Command 5 is the only one that can be vetoed by shouldSkipRun.
            if ((runButtonIndex == 5) && (shouldSkipRun()))
                return;

            RunProgressMonitor progressListener = null;
            // Only commands 0, 5 and 10 get a progress monitor, plus command 15 when reached
            // through the fallback entry. Command 15 found by findCommandIndex runs without one.
            if ((runButtonIndex == 0) || (runButtonIndex == 10) ||
                (runButtonIndex == 5)) {
                progressListener = new RunProgressMonitor();
            }
            else if ((runButtonIndex == 15) &&
                     (id.equals(strings[186])))
                progressListener = new RunProgressMonitor();

            // find the toolbar button that belongs to this command, if any
            ToolbarButton progressComponent = null;
            // The first matching action code wins. If its position is past the end of recentItems,
            // the loop still stops and no button is passed.
            if (recentItems != null) {
                for (int i = 0; i < actionCodes.length; i++) {
                    if (actionCodes[i] == runButtonIndex) {
                        if (i < recentItems.length)
                            progressComponent = recentItems[i];
                        break;
                    }
                }
            }
            executeCommand(id, runButtonIndex, "", progressListener, null, progressComponent);
            return;
        }
        if (id.equals(strings[343])) {
            editor.shiftBlock(false);
            return;
        }
        if (id.equals(strings[441])) {
            editor.shiftBlock(true);
            return;
        }
        if (id.equals(strings[478])) {
            editor.toggleBlock(true);
            return;
        }
        if (id.equals(strings[453])) {
            editor.changeCase(false);
            return;
        }
        if (id.equals(strings[439])) {
            editor.changeCase(true);
            return;
        }
        if (id.equals(strings[450])) {
            editor.joinLines();
            return;
        }
        if (id.equals(strings[438])) {
            editor.insertDate();
            return;
        }
        if (id.equals(strings[483])) {
            editor.insertTime();
            return;
        }
        if (id.equals(strings[466])) {
            editor.moveLines(false);
            return;
        }
        if (id.equals(strings[461])) {
            editor.moveLines(true);
            return;
        }
        if (id.equals(strings[330])) {
            // Flag 17 is stored in settings before being applied, so the setting survives; both
            // panels are refreshed only when they exist.
            settings.setFlag(17, state);
            editor.setAntiAliased(state);
            if (currentDocument != null)
                currentDocument.refresh();
            if (backupWriter != null)
                backupWriter.refresh();
            return;
        }
        if (id.equals(strings[342])) {
            bottomToolBar.setVisible(state);
            // validate re-lays out the container so the space of the hidden toolbar is reclaimed.
            getContentContainer().validate();
            return;
        }
        if (id.equals(strings[253])) {
            // Selected maps to view mode 1, unselected to 0.
            setViewMode(state ? 1 : 0);
            return;
        }
        if (id.equals(strings[324])) {
            // Same inference as for the auto-check toggle: without a button source, the check
            // item's current state is inverted.
            if (!(e.getSource() instanceof AbstractButton))
                state = (!projectCheckItem.isSelected());
            settings.setFlag(16, state);
            setProjectPaneVisible(state);
            return;
        }
        if (id.equals(strings[167])) {
            if (!(e.getSource() instanceof AbstractButton))
                state = (!projectCheckItem.isSelected());
            settings.setFlag(16, state);
            setProjectPaneVisible(state);
            return;
        }
        if (id.equals(strings[273])) {
            if (documentHolder != null) {
                int unusedCount = documentHolder.cleanOutput();
                // The plural suffix strings[458] is appended for every count except 1, so 0 and 3
                // get it and 1 does not.
                ActionManager.showMessage(strings[477] +
                                              unusedCount + strings[462] + ((unusedCount == 1) ? "" :
                                                            strings[458]), 0);
            }
            return;
        }
        if (id.equals(strings[163])) {
            if (documentHolder != null) {
                documentHolder.removeUnused();
            }
            return;
        }

        if ((id.equals(strings[7])) ||
            (id.equals(strings[9]))){
            showActionMenu(false, (ActionCallback) recentChooser);
            return;
        }
        if (id.equals(strings[103])) {
            showToolbarPopup(false, debugButton);
            return;
        }
        if ((id.equals(strings[214])) ||
            (id.equals(strings[204]))){
            showToolbarPopup(true, exportChooser);
            return;
        }
        if ((id.equals(strings[194])) ||
            (id.equals(strings[199]))) {
            showActionMenu(true, (ActionCallback) cleanButton);
            return;
        }

        if (id.equals(strings[443])) {
            editor.jumpToMatch();
            return;
        }
        if (id.equals(strings[470])) {
            editor.gotoLine();
            return;
        }
        if (id.equals(strings[452])) {
            editor.expandFold(false);
            return;
        }
        if (id.equals(strings[482])) {
            editor.expandFold(true);
            return;
        }
        if (id.equals(strings[3])) {
            editor.align(0);
            return;
        }
        if (id.equals(strings[2])) {
            editor.align(2);
            return;
        }
        if (id.equals(strings[4])) {
            editor.align(1);
            return;
        }
        if ((id.equals(strings[13]))) {
            editor.duplicateLine();
            return;
        }
        if (id.equals(strings[448])) {
            editor.foldAll(false);
            return;
        }
        if (id.equals(strings[473])) {
            editor.foldAll(true);
            return;
        }
        if ((id.equals(strings[469]))) {
            editor.unfoldAll();
            return;
        }
        if (id.equals(strings[467])) {
           ErrorReporter.report(editor);
           return;
        }
        if (id.equals(strings[449])) {
            ActionManager.showAbout(getContentContainer());
            return;
        }
        if (id.equals(strings[296])) {
            if (currentFile != null) {
                // A file inside the project directory is stored with that directory prefix
                // replaced by strings[474]. For example, a project directory "/w/p" and file
                // "/w/p/src/A.java" store strings[474] + "/src/A.java". Files outside it keep the
                // absolute path.
                String projectDir = getProjectDirectory();
                str = currentFile.getAbsolutePath();
                if ((projectDir != null) && (str.startsWith(projectDir)))
                    str = strings[474] + str.substring(projectDir.length());
                settings.getParentSettings().setValue(settings.getCurrentIndex(), 55, str);
            }
            return;
        }
        if (id.equals(strings[339])) {
            settings.getParentSettings().clearValue(settings.getCurrentIndex(), 55);
            return;
        }
        if (id.equals(strings[306])) {
            ActionManager.getInstance().getEditorTracker().track(editor);
            return;
        }
        if (id.equals(strings[432])) {
            if (externalFrame != null) {
                externalFrame.setAlwaysOnTop(state);
            }
            return;
        }

        if ((id.equals(strings[236])) ||
            (id.equals(strings[181]))) {
            goToNextItem();
            return;
        }

        if ((id.equals(strings[430])) ||
            (id.equals(strings[90]))) {
            goToPreviousItem();
            return;
        }

        if (id.equals(strings[435])) {
            openToolWindow();
            return;
        }
        if (id.equals(strings[472])) {
            openOptionsDialog();

            return;
        }
        if (id.equals(strings[465])) {
            openFontDialog();
            return;
        }
        if (id.equals(strings[463])) {
            openColorDialog();
            return;
        }

        if (id.equals(strings[277])) {
            ActionManager.getInstance().getWorkspace().attach((Component) editor);
            return;
        }

        if (id.equals(strings[280])) {
            HelpWindow.show(ActionManager.getInstance().getHomeDirectory() + strings[442],
                                            false, editor, true);
            return;
        }

        if (id.equals(strings[447])) {
            HelpWindow.show(strings[437],
                                            false, editor, true);
            return;
        }

        if (id.equals(strings[464])){
            HelpWindow.show(strings[468],
                                            false, editor, true);
            return;
        }

        // An empty command stops here; any other unmatched command is forwarded to the main
        // window.
        if (id.equals("")) {
            return;
        }
        ActionManager.getInstance().actionPerformed(e);
    }

    /*
     * Directory that holds the project file, or null if there is no project
     * file.
     */
    private String getProjectDirectory() {
        // Null when there is no project, when the project has no file, or when that file has no
        // parent.
        if (documentHolder == null) {
            return null;
        }
        else {
            File projectFile = documentHolder.getFile();
            if (projectFile != null) {
                File parentDir = projectFile.getParentFile();
                if (parentDir != null) {
                    return parentDir.getAbsolutePath();
                }
            }
        }
        
        return null;
    }


    /**
     * Runs the current file. When no class is given, the first member found
     * in the file (after sorting) is used.
     */
    public void startRun(boolean confirmStop, Component errorParent, ActionCallback callback1, String packageAndClass, ErrorHandler errorHandler) {
        NamedMembers members;
        List mainItems = null;
        boolean autoSave = false;
        // Error dialogs default to the editor as parent.
        if (errorParent == null)
            errorParent = editor;

        // Running needs a file on disk; an unsaved buffer only reports an error.
        if (currentFile == null) {
            showError(strings[518]);
            return;
        }

        // Edits are committed only when confirmStop is set.
        if (confirmStop)
            commitEdits();
        // With no class given, the members are sorted with fileComparator and the first is taken;
        // sorting is skipped for a single member. If there are no members, packageAndClass stays
        // null.
        if (packageAndClass == null){
            if (((members = getNamedMembers()) != null) &&
                ((mainItems = members.getAllMembers()).size() > 0)) {

                if (mainItems.size() > 1) {
                    Collections.sort(mainItems, fileComparator);
                }

                MemberInfo mainClass = (MemberInfo) mainItems.get(0);
                packageAndClass = mainClass.getName();
            }
        }
        // autoSave is true exactly when a project holder exists.
        if (documentHolder != null)
            autoSave = true;
        // Both the saved modification stamp and the editor's modified flag are passed, so the run
        // can tell whether the buffer differs from the file.
        runFile(confirmStop, settings, currentFile, getPackagePath(), autoSave, fileName, errorParent,
        savedModified, editor.isModified(), documentHolder, callback1, packageAndClass, errorHandler);
    }

    public void executeCommand(String configIdName, int commandIndex, String executable, BooleanIntListener listener,
                                                        Component errorParent, ActionCallback callback1) {
        // Pending edits are always committed before any command runs. The file name is passed only
        // when a file exists.
        commitEdits();
        if (errorParent == null)
            errorParent = editor;

        runCommand(settings, errorParent, configIdName, commandIndex, executable,
                   listener, null, getPackagePath(), currentFile == null ? null : fileName,
                callback1, documentHolder, callback);
    }

    /**
     * Never returns null. It gives "" when the language has no packages or no package declaration
     * is found.
     */
    private String getPackagePath() {
        String result;

        if (!(LanguageRegistry.supportsPackages(settings.getCurrentIndex())))
            return "";

        ByteKey fileInfo = editor.getContent();

        result = PathUtil.findPackage(fileInfo.bytes, fileInfo.length);
            return (result == null) ? "" : result;
    }

    /** Qualified name of the member whose line range holds the given line, or null. */
    public String getClassNameAtLine(int line) {
        // Only for package-aware languages and names ending in strings[45]. Ranges are inclusive
        // at both ends, and the first member in list order that contains the line wins. The
        // package name, when present, is prefixed with a '.'.
        if (LanguageRegistry.supportsPackages(settings.getCurrentIndex()) && currentFile != null
                && fileName.endsWith(strings[45])) {
            NamedMembers members = getNamedMembers();
            if (members == null) {
                return null;
            }
            List memberList = members.getAllMembers();
            for (int i = 0; i < memberList.size(); i++) {
                MemberInfo member = (MemberInfo) memberList.get(i);
                if (line >= member.getStartLine() && line <= member.getEndLine()) {
                    String name = member.getName();
                    if (members.getPackageName() != null) {
                        name = members.getPackageName() + '.' + name;
                    }
                    return name;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Scans the source obtained through readSource(currentFile), not editor.getContent(), on every
     * call; nothing is cached. Returns null without a file or when the name lacks the strings[45]
     * suffix.
     */
    public NamedMembers getNamedMembers() {
        if (currentFile != null && currentFile.getName().endsWith(strings[45])) {
            SourceBuffer source = readSource(currentFile);
            return MemberScanner.scan(settings, source.getData(), source.getLength(),
                    currentFile.getAbsolutePath());
        }
        return null;
    }

    public String getFileName() {
        // Null whenever there is no file, even if fileName holds a value.
        if (currentFile == null)
            return null;
        return fileName;
    }

    public java.io.File getFile() {
        return currentFile;
    }

    public void generateStructureQuietly() {
        generateStructure(false, false);
    }

    public void beginWait() {
        WaitCursor.start();
    }

    public void endWait() {
        WaitCursor.stop();
    }

    /**
     * A String result from analyzeStructure is an error message. Any other result is an int[]
     * passed to the formatter. The wait cursor started here is stopped on both paths.
     */
    private void generateStructure(boolean interactive, boolean popup) {
        WaitCursor.start();
        ByteKey code = editor.getContent();
        Object result = LanguageRegistry.analyzeStructure(settings, code.bytes, code.length, fileName);

        if (result instanceof String) { // error message returned
            final String msg = (String) result;
            ActionManager.postMessage(msg, 3, true);
            // Compile messages are brought forward only for interactive requests.
            if (interactive)
                ActionManager.showCompileMessages();
        } else {
            ActionManager.clearCompileMessages();
            result = IndentFormatter.format(settings, code.bytes, code.length,(int[]) result);
            // When replaceText refuses the change, the message shown depends on whether the
            // language has strict syntax.
            if (!replaceText(code.bytes, code.length, ((PackedData) result).bytes, ((PackedData) result).chars, ((PackedData) result).count,
                                            LanguageRegistry.isIndentSensitive(settings.getCurrentIndex()))) {
                    if (LanguageRegistry.hasStrictSyntax(settings.getCurrentIndex())) {
                        MessageDialog.showMessage(editor, strings[152]);
                } else {
                    MessageDialog.showMessage(editor, strings[154]);
                }
            } else {
                editor.applyFormatting((PackedData) result);
                // The success message appears only when a popup was requested and the main window
                // is verbose.
                if ((popup) && (ActionManager.getInstance().isVerbose()))
                    ActionManager.showMessage(strings[153], 0);
            }
        }
        WaitCursor.stop();
    }

    /**
     * Uses getActiveContent, unlike generateStructure, which uses getContent. A String result is
     * an error message.
     */
    private void showDataGrid() {
        WaitCursor.start();
        ByteKey code = editor.getActiveContent();
        Object result = LanguageRegistry.analyzeData(settings, code.bytes, code.length, fileName);

        if (result instanceof String) { // error message returned
            final String msg = (String) result;
            ActionManager.showMessage(msg, 3);
            ActionManager.showRunMessages();
        } else {
            // The grid window is built once and then reused through update. The save item is
            // enabled, and the mouse forwarder created, only on first build.
            if (debugger == null) {
                debugger = new DataGridWindow((ChartResult) result,
                    false, strings[144],
                    strings[143], ChartBuilder.getColumnNames(), ChartBuilder.getRowNames(),
                    ChartBuilder.getFormat(), this, fileName,
                    editor.getViewState());

                debugger.setAnchor(getPlacement());
                saveItem.setEnabled(true);

                if (debugListener == null)
                    debugListener = new DebugEventForwarder(this);
            } else {
                debugger.update((ChartResult) result, editor.getViewState());
            }
            // Every successful call re-activates and docks the window, even one that was floating.
            debugger.setActive(true);
            debugger.setFloating(false);
            editor.setDataRows(((ChartResult) result).rows);

            editor.showDataMarkers();

            editor.setMouseHandler(debugListener);
        }
        WaitCursor.stop();
    }

    private void clearDataMarkers() {
        editor.removeDataMarkers();
    }

    private void resetDocument() {
        // Modified text is discarded only after the user confirms.
        if (editor.isModified()) {
            if (!MessageDialog.confirm(editor, strings[1]))
                return;
        }
        // Views are reset before the document is detached and the editor cleared. Title and main
        // window are updated last, so they see the cleared state.
        resetViews();
        setDocument(null, false, false, true);

        editor.resetEditor();

        updateTitle();
        ActionManager.getInstance().documentChanged(fileName, this, (currentFile != null), editor.isModified());
    }

    private void showOpenFileDialog() {
        final FileApproveListener fa;
        if (autoSave2) {
            if (!RunController.checkAllowed(0, editor, strings[394], strings[86], false))
                return;
        }

        // a chooser that belongs to another frame is discarded
        if ((openDialog != null) && (openDialog.getDialog().getOwner() != frame)) {
            openDialog.getDialog().dispose();
            openDialog = null;
        }

        if (openDialog == null) {
            String[] mask = {strings[395], strings[396]};
            openDialog = new FileChooserDialog2(FileChooserMode.OPEN,
                frame, mask, strings[395],
                strings[137], false);
            openDialog.init();

            // The approve listener is attached only when the chooser is created, so reuse does not
            // add duplicates.
            fa = new FileApproveListener(this);
            openDialog.addActionListener(fa);
        }

        // The language is refreshed on every display, because settings can change between
        // openings.
        openDialog.setCurrentLanguage(settings.getCurrentIndex());
        prepareChooser((JFileChooser) openDialog);
        openDialog.display(true);
    }

    /*
     * Opens the file given by a directory (may be null) and a file name.
     */
    private boolean openFileByName(String directory, String fileName, boolean readOnly,
                                                                      boolean addToRecent,
                                                                      Component errorParent,
                                                                      boolean recordBreakPoints,
                                                                      boolean restoreBreakPoints) {
        File fullFile;

        // With a null directory, fileName is used as given, either absolute or relative to the
        // working directory.
        if (directory == null)
            fullFile = new File(fileName);
        else
            fullFile = new File(directory, fileName);
        return openFile(fullFile, readOnly, addToRecent, errorParent, recordBreakPoints, restoreBreakPoints);
    }

}
