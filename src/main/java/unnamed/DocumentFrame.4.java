package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import solsavo.tool.SolsaVoDialog;

public class DocumentFrame extends ManagedWindow
                           implements ActionListener, BoardListener, StatusListener,
                           KeyHandler,
                           Lifecycle, ClassInfo, ArrayListener, MessageHandler {
    private static boolean autoSaveEnabled;

    private static boolean confirmOnExit;

    private static final int DEFAULT_FLAGS = 4;

    private static final int OPTION_EIGHT = 8;

    /**
     * The bit set returned by getFlags; bits 4, 8 and 16 are changed through setFlags2.
     */
    private static int dividerPosition;

    public static final int FLAGS_NONE = 0;

    private static int mode;

    public static final String APP_TITLE;

    public static final int OPTION_SIXTEEN = 16;

    public static final int OPEN_NO_AUTO_SUSPEND = 256;

    public static final int OPEN_EXACT_POSITION = 1024;

    static FileContext fileContext;

    /**
     * Never reset here, so temporary names stay distinct for the whole session.
     */
    private static int backupCounter;

    private static boolean backupStarted;

    private static boolean optionOne;

    private static boolean optionZero;

    private static boolean optionTwo;

    private static final int MENU_FLAG_ONE = 1;

    private static final int MENU_FLAG_TWO = 2;

    static int activeTabIndex;

    static SolsaVoDialog dialog;

    private static JComboBox comboBox;

    private static JTextArea messageArea;

    private static int lastVersion;

    private static ViewContext projectModel;

    private static String[] textTable;

    EditorPanel editor;

    private Settings settings;

    private long savedModified;

    private long lastKnownModified;

    private String fileName;

    private File currentFile;

    private boolean changed;

    private CheckItem modeCheckItem;

    private ProgressListener editorKit;

    /** holds the temporary new location of the file during backup */
    private File tempFile;

    /**
     * Set only after the move and the save both succeeded, which marks the frame for
     * restoreBackups.
     */
    private boolean backupMade;

    /**
     * The modification time handed back to the file when a later backup finds no new edits.
     */
    private long backupTime;

    private static String[] strings;

    public static DocumentFrame open(String path, int lang, int flags,
            Component parent, int startRow, int startCol, int endRow, int endCol,
            String encoding, long searchFlags, int extraFlags) {
        int language = lang;
        // Flag bits: 0x200 reports a missing file, 0x400 forces the exact position, 0x1000 allows
        // lookup by path suffix, 1 allows a new file, 0x10 opens read-only, 0x40 skips
        // loadSettings, 0x20 suspends, 0x100 stops the global suspend, 8 makes the frame
        // searchable, 0x800 activates it.
        boolean reportMissing = (flags & 0x200) != 0;
        boolean exactPosition = (flags & 0x400) != 0;
        // A bracketed path has no File behind it and always counts as existing.
        boolean virtualPath = path.startsWith("[") && path.endsWith("]");

        File file = null;

        if (!virtualPath) {
            file = new File(path);
        }

        DocumentFrame e = findWindow(file, path, (DocumentFrame) null);

        if (e == null && (flags & 0x1000) != 0) {
            e = findWindowBySuffix(path);
        }

        if (e == null) {
            boolean exists = virtualPath || new File(path).exists();
            boolean forceNewFile = (flags & 1) != 0;

            if (!forceNewFile && !exists) {
                if (reportMissing) {
                    MessageDialog.showError(parent, strings[52] + path + strings[51]);
                }

                return null;
            }

            boolean needsFallback = false;

            List cachedList = FileIndexCache.listCachedFilesByPath(path);
            int guessedLang;

            // Not cached gives 6, one cached entry gives that entry, and several give 7, which
            // asks the user below. An empty list also gives 7; the chooser then has nothing to
            // pick and returns 6.
            if (cachedList == null) {
                guessedLang = 6;
            } else if (cachedList.size() == 1) {
                guessedLang = ((Integer) cachedList.get(0)).intValue();
            } else {
                guessedLang = 7;
            }

            /* several candidate languages: let the user pick one */
            if (language == -1) {
                language = guessedLang;

                if (language == 7) {
                    language = chooseVersion(cachedList, path);
                    needsFallback = true;
                }
            }

            int readOnlyFlag = (flags & 0x10) != 0 ? 1 : 0;

            e = new DocumentFrame(language, encoding, readOnlyFlag, extraFlags);

            // The wait cursor is hidden on both the failure return and the success path.
            WaitCursor.showWait();

            if (!e.openFileAt(null, path, reportMissing,
                    (flags & 4) != 0, parent, forceNewFile, false)) {
                try {
                    // A NullPointerException from closing the partly opened frame is ignored so
                    // the cursor is still hidden and null returned.
                    e.closeDocument(false, false);
                } catch (NullPointerException ex) {
                }

                WaitCursor.hideWait();

                return null;
            }

            // When the chosen or loaded language differs from the cached guess, the document is
            // saved and the file view refreshed so the cache can follow.
            if (guessedLang != e.settings.getCurrentIndex()) {
                needsFallback = true;
            }

            if (needsFallback) {
                e.saveDocument(false);
                ActionManager.updateFileView(new File(path));
            }

            if ((flags & 0x40) == 0) {
                e.loadSettings();
            }

            if (startRow >= 0) {
                e.handleCommand(startRow, startCol, endRow, endCol, exactPosition, searchFlags);
            }

            WaitCursor.hideWait();

            // Global suspension is applied unless 0x100 is given; 0x20 suspends regardless.
            if ((flags & 0x20) != 0 || (isSuspended() && (flags & 0x100) == 0)) {
                e.setSuspended(true);
            }

            if ((flags & 8) != 0) {
                e.setSearchable(true);
            }

            if ((flags & 0x800) != 0) {
                e.activate();
            }

            e.setVisibleState(true);
        } else {
            // An already open frame is only repositioned and focused; the language, encoding and
            // open flags are not applied to it again. Flag 2 takes precedence over 0x80.
            if (startRow >= 0) {
                e.handleCommand(startRow, startCol, endRow, endCol, exactPosition, searchFlags);
            }

            if ((flags & 2) != 0) {
                e.restoreFocus();
            } else if ((flags & 0x80) != 0) {
                e.setBusyState(true);
            }
        }

        return e;
    }

    private static boolean createFile(File file, Component parent) {
        String title = strings[52] + file.getAbsolutePath() + strings[51];

        // The file is only created when askYesNo returns false.
        if (MessageDialog.askYesNo(parent, title, strings[53])) {
            return false;
        }

        try {
            // Returns false without error when the file already exists, since createNewFile does
            // not overwrite.
            return file.createNewFile();
        } catch (IOException e) {
            MessageDialog.showError(parent, FileUtils.describeWriteError(e, file));
        }

        return false;
    }

    public static void updateAllEditors() {
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;

            e.editor.clearHover();
        }
    }

    public static void rewindAllEditors() {
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;
            e.editor.setCaret(-1);
        }
    }

    /**
     * Returns -1 at the first non-digit and 0 for an empty range. For "042" over 0..3 the result
     * is 42. More than nine digits can overflow int and wrap.
     */
    private static int parseDigits(char[] chars, int start, int end) {
        int value = 0;

        for (int i = start; i < end; i++) {
            if (chars[i] < '0' || chars[i] > '9') {
                return -1;
            }

            value = (value * 10) + (chars[i] - '0');
        }

        return value;
    }

    public static FileContext getFileContext() {
        // Built once from the window on top at the first call and then reused, even after the top
        // window changes. If that window is not a DocumentFrame, all parts are null.
        if (fileContext != null) {
            return fileContext;
        }

        ManagedWindow w = getTopWindow();

        if (w != null && w instanceof DocumentFrame) {
            fileContext = new FileContext(null, ((DocumentFrame) w).fileName,
                    ((DocumentFrame) w).editorKit);
        } else {
            fileContext = new FileContext(null, null, null);
        }

        return fileContext;
    }

    /* moves each modified file aside and saves the editor contents in its place */
    public static String backupModifiedFiles(boolean includeModified) {
        // With auto save on, all files are saved first. If that fails, backupStarted stays false,
        // so restoreBackups does nothing and no file has been moved.
        if (autoSaveEnabled) {
            backupStarted = false;

            if (!saveAllFiles(includeModified)) {
                return strings[545];
            }
        }

        backupStarted = true;
        String error = null;

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame curr = (DocumentFrame) w;

            if (!(curr.editor.hasPendingChanges() || (includeModified && curr.editor.isModified()))
                    || curr.currentFile == null) {
                continue;
            }

            File f = curr.currentFile;
            // The temporary name is built from a counter that grows on every attempt, even failed
            // ones, so each name is used at most once per session. It sits in the same directory
            // as the file, which keeps renameTo within one file system.
            curr.tempFile = new File(f.getParentFile(), strings[552] + backupCounter++ + strings[549]);

            if (curr.tempFile.exists()) {
                error = strings[542] + f.getAbsolutePath() + strings[544]
                        + curr.tempFile.getAbsolutePath() + strings[543];
                curr.tempFile = null;
                break;
            }

            // Order matters: the original is moved aside first, then the editor contents are saved
            // under the original name. If the move fails, nothing has been written and the loop
            // stops.
            if (!f.renameTo(curr.tempFile)) {
                error = strings[540] + f.getAbsolutePath() + strings[541]
                        + curr.tempFile.getAbsolutePath() + strings[42];
                curr.tempFile = null;
                break;
            }

            if (!curr.saveFile(false, false, false)) {
                error = strings[546] + f.getAbsolutePath() + strings[548]
                        + curr.tempFile.getAbsolutePath() + strings[551] + strings[539] + strings[538];
                curr.tempFile = null;
                break;
            }

            // Only frames with backupMade set are undone by restoreBackups. A frame that failed
            // above leaves it false, while frames already handled keep it true and are still
            // restored.
            curr.backupMade = true;

            // With no edits since the last backup, the new copy gets the earlier modification time
            // back, so it does not look newer than before. Otherwise the new time is kept as the
            // reference and the edit marker is cleared.
            if (!curr.editor.hasNewEdits()) {
                if (!f.setLastModified(curr.backupTime)) {
                    System.err.println(strings[547] + f.getAbsolutePath() + strings[550]);
                }

                continue;
            }

            curr.backupTime = f.lastModified();
            curr.editor.clearNewEdits();
        }

        // Null means every eligible file was moved aside and saved. Otherwise the message names
        // the first file that failed, and no later files are processed.
        return error;
    }

    /* puts the files moved aside by backupModifiedFiles back in place */
    public static void restoreBackups() {
        // Runs only after backupModifiedFiles reached its backup loop; backupStarted is not reset
        // here.
        if (!backupStarted) {
            return;
        }

        for (java.util.Iterator it = getWindows().iterator(); it.hasNext();) {
            Object o = it.next();

            if (!(o instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame curr = (DocumentFrame) o;

            if (curr.currentFile != null && curr.tempFile != null
                    && curr.backupMade) {
                curr.backupMade = false;

                // A missing temporary file is reported and the current file is left untouched, so
                // the saved copy is not deleted.
                if (!curr.tempFile.exists()) {
                    MessageDialog.showError(
                        getParentWindow(),

                        strings[252]
                                + curr.fileName + strings[248]
                                + curr.tempFile.getAbsolutePath() + strings[150]
                                + strings[247]);
                } else {
                    File f = curr.currentFile;

                    // The saved copy must be gone before renameTo, which may fail when the target
                    // exists.
                    FileUtils.deleteOrWarn(f, strings[251]);

                    if (!curr.tempFile.renameTo(f)) {
                        MessageDialog
                                .showError(
                                    getParentWindow(),

                                    strings[252]
                                            + curr.fileName + strings[248]
                                            + curr.tempFile.getAbsolutePath() + strings[150]
                                            + strings[250] + strings[249]);
                    } else {
                        // Both stamps take the restored file's time so the frame does not treat
                        // its own restore as an outside change.
                        curr.lastKnownModified = curr.savedModified = f.lastModified();
                    }
                }

                curr.tempFile = null;
            }

            // Every frame, touched or not, ends with backupMade cleared.
            curr.backupMade = false;
        }
    }

    public static void setOption(int index, boolean on) {
        if (index == 0) {
            optionZero = on;
        } else if (index == 1) {
            optionOne = on;
        } else if (index == 2) {
            optionTwo = on;
        }

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            ((DocumentFrame) w).applyOptions();
        }

        // Runs even when index is not 0 to 2 and no option was changed.
        TabSettings.update(optionOne);
    }

    public static void compileFile(String filePath, String name, int language, int extraFlags,
            ProjectFile project, boolean debug, String directory, Component parent,
            ActionCallback callback) {
        String dir = directory;
        Settings d = project.getPreferences();
        // This changes the language on the project's shared settings before any check can cancel
        // the action.
        d.setCurrentIndex(language);
        boolean javaFlag = hasJavaFlag(d);

        if (!RunController.confirmSessionsClosing(1, parent, null,
                debug ? javaFlag ? strings[5] : strings[12] : javaFlag ? strings[9] : strings[7], true)) {
            return;
        }

        if (!checkDocument(d, null, parent)) {
            return;
        }

        String command;
        String arguments;
        String target;
        String extraOptions;
        String launchOption;

        // Debug needs a Java family language; otherwise it returns without a message. Debug reads
        // settings 28 to 32 and 48, while a normal compile reads 23 to 27.
        if (debug) {
            if (!LanguageRegistry.isJavaFamily(d.getCurrentIndex())) {
                return;
            }

            command = d.getLangString(28);

            // An empty directory argument falls back to the directory stored in the settings.
            if (dir == null || dir.length() == 0) {
                dir = d.getLangString(31);
            }

            arguments = d.getLangString(32);
            target = d.getLangString(29);
            extraOptions = d.getLangString(30);
            launchOption = d.getLangString(48);
        } else {
            command = d.getLangString(23);

            if (dir == null || dir.length() == 0) {
                dir = d.getLangString(26);
            }

            arguments = d.getLangString(27);
            target = d.getLangString(24);
            extraOptions = d.getLangString(25);
            launchOption = "";
        }

        String runOpts = d.getLangString(50);
        String progArgs = d.getLangString(51);
        String environment = d.getLangString(54);
        String title = debug ? javaFlag ? strings[5] : strings[12] : javaFlag ? strings[9] : strings[7];
        String description = debug ? javaFlag ? strings[11] : strings[10] : javaFlag ? strings[8] : strings[6];
        String host = d.getStringOption(88);
        String port = d.getStringOption(89);
        String logFile = d.getLangString(56);
        String logName = d.getLangString(57);
        String commandPath = PathFormat.toCommandPath(name);
        // For a Java family compile with extraFlags 0 this is 0x104, and 0x504 once 0x400 is added
        // below.
        int launchFlags = (LanguageRegistry.isJavaFamily(d.getCurrentIndex()) ? 256 : 0) | (4 | extraFlags);

        RunController.getInteractions().launch(command, title, description, host, port, dir, arguments,
                filePath, filePath, parent, target, commandPath, commandPath, launchOption, "", extraOptions,
                runOpts, progArgs, environment, launchFlags | 0x400, null, debug ? 28 : 23, callback, null,
                logFile, logName, project, null);
    }

    public static void runFile(String filePath, String name, int language, int extraFlags,
            ProjectFile project, boolean debug, String directory, Component parent,
            ActionCallback callback) {
        String dir = directory;
        Settings d = project.getPreferences();
        d.setCurrentIndex(language);
        boolean javaFlag = hasJavaFlag(d);

        if (!RunController.confirmSessionsClosing(1, parent, null,
                debug ? javaFlag ? strings[101] : strings[102] : strings[103], true)) {
            return;
        }

        if (!checkDocument(d, null, parent)) {
            return;
        }

        // Java family runs need one more confirmation before anything is read from the settings.
        if (LanguageRegistry.isJavaFamily(d.getCurrentIndex()) && !confirmStart(parent, strings[100])) {
            return;
        }

        String command;
        String arguments;
        String target;
        String extraOptions;
        String launchOption;

        // Debug runs read settings 38 to 42 and 48, normal runs 33 to 37.
        if (debug) {
            if (!LanguageRegistry.isJavaFamily(d.getCurrentIndex())) {
                return;
            }

            command = d.getLangString(38);

            if (dir == null || dir.length() == 0) {
                dir = d.getLangString(41);
            }

            arguments = d.getLangString(42);
            target = d.getLangString(39);
            extraOptions = d.getLangString(40);
            launchOption = d.getLangString(48);
        } else {
            command = d.getLangString(33);

            if (dir == null || dir.length() == 0) {
                dir = d.getLangString(36);
            }

            arguments = d.getLangString(37);
            target = d.getLangString(34);
            extraOptions = d.getLangString(35);
            launchOption = "";
        }

        String runOpts = d.getLangString(50);
        String progArgs = d.getLangString(51);
        String environment = d.getLangString(54);
        String title = debug ? javaFlag ? strings[101] : strings[102] : strings[103];
        String description = debug ? javaFlag ? strings[98] : strings[99] : strings[97];
        String host = d.getStringOption(88);
        String port = d.getStringOption(89);
        String logFile = d.getLangString(56);
        String logName = d.getLangString(57);
        String commandPath = PathFormat.toCommandPath(name);
        // Run uses 5 where compile uses 4, so a Java run with extraFlags 0 is 0x105, then 0x505.
        int launchFlags = (LanguageRegistry.isJavaFamily(d.getCurrentIndex()) ? 256 : 0) | (5 | extraFlags);

        RunController.getInteractions().launch(command, title, description, host, port, dir, arguments,
                filePath, filePath, parent, target, commandPath, commandPath, launchOption, "", extraOptions,
                runOpts, progArgs, environment, launchFlags | 0x400, null, debug ? 28 : 23, callback, null,
                logFile, logName, project, null);
    }

    public static void setRunMode(int mode) {
        activeTabIndex = mode;
        refreshAll2();
    }

    public static int getMenuListener() {
        return activeTabIndex;
    }

    private static boolean hasJavaFlag(Settings d) {
        String comp = d.getLangString(52);
        return comp.indexOf(strings[246]) >= 0;
    }

    public static void closeAllEditors(boolean removeAll) {
        // Iterates a copy so changes to the window list while hiding do not affect the loops.
        ArrayList<ManagedWindow> list = new ArrayList<ManagedWindow>(getWindows());

        for (java.util.Iterator it2 = list.iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;
            // All document frames are marked before any window is hidden.
            e.editor.markDirty();
        }

        for (java.util.Iterator it2 = list.iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            // With removeAll, only document frames are hidden; without it, every window is hidden.
            if (!(w instanceof DocumentFrame) && removeAll) {
                continue;
            }

            w.setShown(false);
        }
    }

    public static void shutdown() {
        closeAllEditors(true);

        ImageCache.clearCaches();

        File dataDir = DirectoryManager.getBaseDir();

        if (dataDir != null) {
            // Runs after the editors are hidden; nothing is deleted when there is no base
            // directory.
            FileUtils.deleteDirectory(new File(dataDir, APP_TITLE), strings[145]);
        }
    }

    public static void setSuspended2(boolean on) {
        autoSaveEnabled = on;
    }

    public static boolean isSuspended2() {
        return autoSaveEnabled;
    }

    public static void setDebugMode(boolean on) {
        confirmOnExit = on;
    }

    public static boolean isDebugMode() {
        return confirmOnExit;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int MODE) {
        // Setting the same mode again does nothing. Document frames show the check mark only for
        // mode 1, and dependency views get the raw value.
        if (mode == MODE) {
            return;
        }

        mode = MODE;
        boolean state = (mode == 1);

        ManagedWindow win;

        for (java.util.Iterator e = getWindows().iterator(); e.hasNext();) {
            win = (ManagedWindow) e.next();

            if (win instanceof DocumentFrame) {
                ((DocumentFrame) win).modeCheckItem.setState(state);
                continue;
            }

            if (win instanceof DependencyView) {
                ((DependencyView) win).setMode(MODE);
            }
        }
    }

    public static SourceLocation getCurrentInfo(boolean toLine) {
        DocumentFrame e = null;

        if (e == null) {
            ManagedWindow w = getTopWindow();

            if (w == null || !(w instanceof DocumentFrame)) {
                return null;
            }

            e = (DocumentFrame) w;
        }

        if (e.currentFile == null) {
            return null;
        }

        String id;

        int row;
        id = e.fileName;
        row = e.editor.currentRowStart();

        // The row start is used as an offset to look up a name; null is returned when there is
        // none there.
        if (toLine) {
            id = e.getNameAtOffset(row);

            if (id == null) {
                return null;
            }
        }

        return new SourceLocation(id, row);
    }

    public static void forEachFile(FileVisitor editors) {
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;
            // Syntax is checked in every frame, but only frames with a file are passed to the
            // visitor.
            e.checkSyntaxOfFile();

            if (e.currentFile != null) {
                editors.addFile(e.fileName, e, e.getFileInfo(), e.getErrorLines());
            }
        }
    }

    public static void saveToAll() {
        for (java.util.Iterator e = getWindows().iterator(); e.hasNext();) {
            ManagedWindow w = (ManagedWindow) e.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            ((DocumentFrame) w).clearErrors();
        }
    }

    public static DocumentFrame findEditorByClass(String name) {
        // "a.b.Outer$Inner" is searched as class "Outer" in package "a.b".
        int lastDot = name.lastIndexOf('.');
        boolean hasPackage = lastDot >= 0;

        String className = name;

        if (hasPackage) {
            className = name.substring(lastDot + 1);
        }

        int dollar = className.indexOf('$');

        if (dollar >= 0) {
            className = className.substring(0, dollar);
        }

        ManagedWindow w;
        DocumentFrame e;
        String fileName;
        int j;
        List contents;
        EntryName info;

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            e = (DocumentFrame) w;

            NamedMembers fileInfo = e.getFileInfo();

            if (fileInfo == null) {
                continue;
            }

            fileName = fileInfo.getName();

            // Without a package, only frames whose file info has no name match. With one, the
            // file's name must be exactly everything before the last dot. The first matching frame
            // in window order wins.
            if ((!hasPackage && fileName == null) || (hasPackage && (name.startsWith(fileName + '.') && name.indexOf('.', fileName.length() + 1) < 0))) {
                contents = fileInfo.getAllMembers();

                for (j = 0; j < contents.size(); j++) {
                    info = (EntryName) contents.get(j);

                    if (info.getName().equals(className)) {
                        return e;
                    }
                }
            }
        }

        return null;
    }

    public static void refreshAll() {
        for (java.util.Iterator e = getWindows().iterator(); e.hasNext();) {
            ManagedWindow w = (ManagedWindow) e.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame d = (DocumentFrame) w;

            boolean old = d.changed;
            d.updateMenuItems();

            // The frame is reopened only when updateMenuItems flipped its changed flag.
            if (old != d.changed) {
                d.reopenCurrent();
            }
        }
    }

    private static int chooseVersion(List cachedList, String path) {
        String message = strings[110] + path + strings[113] + strings[106] + strings[105]
                + strings[109] + strings[112] + strings[108]
                + strings[111];

        // The dialog is built once and reused; the list is refilled on every call.
        if (dialog == null) {
            dialog = new SolsaVoDialog(ActionManager.getInstance(), true);
            dialog.setDoublePack(true);
            dialog.setTitle(strings[104]);

            GBLPanel panel = new GBLPanel();
            dialog.getContentPane().add(panel);

            messageArea = new InfoLabel(" ");
            messageArea.setColumns(30);

            panel.add(messageArea, 11);

            comboBox = new LayoutSafeComboBox();

            panel.add(comboBox, 9);

            panel.addSpacer(25);

            panel.addButtonPanel(strings[107], strings[107], 512, new DismissListener());
            panel.finish();
        }

        messageArea.setText(message);

        if (comboBox.getItemCount() > 0) {
            comboBox.removeAllItems();
        }

        VersionItem bestItem = null;

        for (int i = 0; i < cachedList.size(); i++) {
            int val = ((Integer) cachedList.get(i)).intValue();
            VersionItem item = new VersionItem(val, LanguageRegistry.getName(val));

            // The version picked last time is preselected when it is among the choices.
            if (val == lastVersion) {
                bestItem = item;
            }

            comboBox.addItem(item);
        }

        if (bestItem != null) {
            comboBox.setSelectedItem(bestItem);
        }

        dialog.pack();

        dialog.setLocationRelativeTo(ActionManager.getInstance());
        dialog.setVisible(true);

        // The selection is read right after setVisible returns, so this relies on the dialog
        // blocking until dismissed. No selection gives 6, the same value as an uncached file.
        VersionItem item = (VersionItem) comboBox.getSelectedItem();

        if (item == null) {
            return 6;
        }

        lastVersion = item.version;
        return item.version;
    }

    public static Map mapFilesToEditors() {
        Map map = new HashMap();

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;

            // Only frames with a file and pending changes are included, keyed by that File.
            if (e.currentFile != null && e.editor.hasPendingChanges()) {
                map.put(e.currentFile, e);
            }

        }

        return map;
    }

    public static int getFlags() {
        return dividerPosition;
    }

    public static boolean isFlagFour() {
        return (dividerPosition & 4) != 0;
    }

    public static void setOptionFour(boolean on) {
        if (on) {
            setFlags2(dividerPosition | 4);
        } else {
            // The mask also drops any bits above 15.
            setFlags2(dividerPosition & 0xfffb);
        }
    }

    public static void setOptionEight(boolean on) {
        // The bit is inverted: it is set when the option is off and cleared when it is on. The
        // same holds for sixteen.
        if (!on) {
            setFlags2(dividerPosition | 8);
        } else {
            setFlags2(dividerPosition & 0xfff7);
        }
    }

    public static void setOptionSixteen(boolean on) {
        if (!on) {
            setFlags2(dividerPosition | 16);
        } else {
            setFlags2(dividerPosition & 0xffef);
        }
    }

    private static boolean checkDocument(Settings d, String fileName, Component ancestor) {
        // Always false when the default file is invalid. Modes 0 to 4 show a message first; any
        // other mode fails without one.
        if (!d.isDefaultFileValid()) {
            int mode = d.getMode();

            if (mode == 0) {
                MessageDialog.showError(
                    ancestor,

                    strings[497] + d.getLangString(52) + strings[494]
                            + strings[513] + strings[500]
                            + strings[489] + strings[506] + strings[512]
                            + strings[488]);
            } else if (mode == 1) {
                if (DirectoryManager.isReady()) {
                    MessageDialog.showError(ancestor, strings[487]
                                + d.getLangString(52) + strings[510]
                                + strings[509] + strings[493]);
                } else {
                    MessageDialog.showError(ancestor, strings[487]
                                + d.getLangString(52) + strings[504]
                                + strings[505] + strings[503]
                                + strings[506] + strings[508]
                                + strings[492]);
                }
            } else if (mode == 2) {
                MessageDialog.showError(
                    ancestor,

                    strings[495] + ActionManager.getInstance().getInstallPath() + strings[92]
                            + "\"" + d.getLangString(52) + strings[92]
                            + strings[95] + strings[507]);
            } else if (mode == 3) {
                ProjectFile project = ProjectFile.findProject(d);

                if (project != null) {
                    MessageDialog.showError(
                        ancestor,

                        strings[491] + project.getShortName() + strings[502]
                                + "\"" + d.getLangString(52) + strings[92]
                                + strings[95] + strings[496]
                                + strings[492]);
                } else {
                    MessageDialog.showError(
                        ancestor,

                        strings[499]);
                }
            } else if (mode == 4) {
                if (fileName != null) {
                    MessageDialog.showError(ancestor,
                        strings[511]
                                + fileName + strings[498] + d.getLangString(52)
                                + strings[490] + strings[496]
                                + strings[492]);
                } else {
                    MessageDialog.showError(ancestor, strings[501]
                                + d.getLangString(52) + strings[92]
                                + strings[95] + strings[496] + strings[492]);
                }
            }

            return false;
        }

        return true;
    }

    public static ViewContext getRecentRun() {
        return projectModel;
    }

    public static void runFromRecord(Component window, ViewContext pr1,
            boolean consoleOnly) {
        runJavaProgram(window, pr1.items, pr1.index, pr1.state, pr1.owner, pr1.locator,
            consoleOnly);
    }

    public static boolean runJavaProgram(Component window, List programArgs,
            int flags, Settings d, ActionCallback acb1, ProjectFile lx1,
            boolean consoleOnly) {
        String title = consoleOnly ? strings[358] : strings[351];

        if (!RunController.confirmSessionsClosing(1, window, title + strings[353],
            title, true)) {
            // Every path that returns false runs the pending callbacks first, so callers waiting
            // on them are not left hanging.
            ActionManager.getInstance().runCallbacks();

            return false;
        }

        if (!checkDocument(d, null, window)) {
            ActionManager.getInstance().runCallbacks();

            return false;
        }

        String exe = d.getLangString(33);

        // An empty command shows an error and runs the callbacks instead of launching.
        if (exe.equals("")) {
            MessageDialog.showError(window,
                    strings[375] + (consoleOnly ? strings[359]
                            : strings[386]) + strings[361]
                            + strings[367] + strings[387]
                            + (consoleOnly ? strings[357] : strings[376])
                            + strings[356]);

            ActionManager.getInstance().runCallbacks();

            return false;
        } else {
            if (!consoleOnly && !confirmStart(window, strings[368])) {
                ActionManager.getInstance().runCallbacks();

                return false;
            }
        }

        File fakeMain = new File(AppPaths.getDataDir(), strings[379]);

        String execDir = d.getLangString(36);
        String execArgs = d.getLangString(37);

        String entryPoint = d.getLangString(34);
        String extraOptions = d.getLangString(35);

        String entryFilePath = "";

        // && binds tighter than ||: the branch runs when execArgs contains neither marker, or when
        // it does not match the pattern. The inner test applies the same rule to exe.
        if (execArgs.indexOf(strings[365]) < 0
                && execArgs.indexOf(strings[354]) < 0 || !PatternUtil.matches(execArgs, strings[366])) {
            if (exe.indexOf(strings[365]) < 0
                    && exe.indexOf(strings[354]) < 0 || !PatternUtil.matches(exe, strings[384])) {
                String mainFile = d.getLangString(55);

                // The first program argument becomes the entry point only when no main file is
                // configured.
                if ((mainFile == null || mainFile.length() == 0) && programArgs.size() >= 1) {
                    entryPoint = (String) programArgs.get(0);
                }

                String runOpts = d.getLangString(50);
                String progArgs = d.getLangString(51);

                // Built as setting 54, a separator string, the data directory, then each program
                // argument followed by File.pathSeparator, ending in a newline. For example, with
                // arguments "a.jar" and "b" on a ':' system the tail is "<data>:a.jar:b:\n".
                StringBuilder classpath = new StringBuilder();
                classpath.append(d.getLangString(54));
                classpath.append(strings[390]);
                classpath.append(AppPaths.getDataDir().getAbsolutePath());
                classpath.append(File.pathSeparator);

                for (int i = 0; i < programArgs.size(); i++) {
                    classpath.append((String) programArgs.get(i));
                    classpath.append(File.pathSeparator);
                }

                classpath.append("\n");

                String host = d.getStringOption(88);
                String port = d.getStringOption(89);

                String logFile = d.getLangString(56);
                String logName = d.getLangString(57);

                ActionManager.getInstance().setApplicationMode(
                    consoleOnly ? ActionCategory.INTERACTIONS : ActionCategory.WORKBENCH, lx1);

                String projectShortName;

                if (consoleOnly) {
                    projectShortName = lx1 == null ? strings[360]
                            : strings[378] + lx1.getShortName();
                } else {
                    projectShortName = lx1 == null ? strings[380]
                            : strings[385] + lx1.getShortName();
                }

                // Recorded before launch so runFromRecord can repeat this run; it stays set even
                // if the launch below fails.
                projectModel = new ViewContext(
                    programArgs, flags, d, lx1, acb1);

                if (!RunController
                        .getInteractions()
                        .launch(
                            exe,
                            consoleOnly ? strings[358]
                                     : strings[351],

                            projectShortName,
                            host,
                            port,
                            execDir,
                            execArgs,
                            fakeMain.getAbsolutePath(),
                            mainFile,
                            window,
                            entryPoint,
                            "",
                            targetName(mainFile),
                            entryFilePath,
                            "",
                            extraOptions,
                            runOpts,
                            progArgs,
                            classpath.toString(),
                            0x115 | flags | 0x400,

                            null, 23, acb1,
                            consoleOnly ? strings[373]
                                     : strings[391],

                            logFile,
                            logName,
                            lx1,
                            null)) {
                    // A failed launch puts the application mode back to NONE after it was changed
                    // above.
                    ActionManager.getInstance().setApplicationMode(
                        ActionCategory.NONE, (ProjectFile) null);
                    ActionManager.getInstance().runCallbacks();

                    return false;
                }

                return true;
            } else {
                MessageDialog.showError(window,
                        strings[369] + (consoleOnly ? strings[381]
                                : strings[362]) + strings[352]
                                + strings[370] + strings[389]
                                + strings[363]
                                + (consoleOnly ? strings[357]
                                         : strings[382])
                                + strings[377] + strings[355]
                                + strings[372] + strings[388]);

                ActionManager.getInstance().runCallbacks();

                return false;
            }
        }

        MessageDialog.showError(window, strings[364]
                    + (consoleOnly ? strings[381] : strings[362])
                    + strings[352] + strings[370] + strings[374]
                    + (consoleOnly ? strings[357] : strings[382])
                    + strings[229] + strings[393] + strings[392]
                    + strings[371] + strings[383]);

        ActionManager.getInstance().runCallbacks();

        return false;
    }

    public static void clearRecentRun() {
        projectModel = null;
    }
}
