package unnamed;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * The main application window.
 * <p>
 * The window either shows its panels in split panes or uses a separate
 * auxiliary frame; its state is saved to and restored from a settings text.
 */
public class MainWindow extends JFrame implements ActionListener, CompletionSource, ArrayListener, FileSetListener {
    static MainWindow instance;

    private static UIManager.LookAndFeelInfo lookAndFeelInfo;
    private static String[] dialogTexts;

    private static String baseTitle;
    private static String dirPath;
    private static int count;
    static String[] formatNames;
    static int[] codes;
    private static FileFilter fileFilter;

    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSED = 2;

    private static int cacheSize;
    private static NumberFormat numberFormat;
    private static Date date;

    public static final int LAYOUT_NONE = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;

    private static boolean loaded;

    public static final int ALIGN_END = 2;

    private static HelpBrowser auxWindow;

    private static String diagnostics;

    private CheckItem openAction;
    private CheckItem checkItemE;
    private CheckItem checkItemG;
    private CheckItem checkItemH;
    private CheckItem checkItemJ;
    private CheckItem checkItemK;
    private CheckItem checkItemM;
    private CheckItem checkItemO;
    private int mode;
    JMenu toolsMenu = new TitledMenu(MainWindow.labels[166]);
    private JMenu fileMenu3 = new TitledMenu(MainWindow.labels[126]);

    private IconToggleButton2 maxOpenButton;
    JSplitPane leftSplit;
    JSplitPane mainSplit;
    ButtonOwner editorPane;

    private String currentLookAndFeel;
    private boolean dirty2;

    private String lastOpened;
    private String dismissedMessage;
    private String lastSaveDirectory;
    private List pendingTasks;
    DebugPanel dataModel;
    private PairListEditor helpViewer = new PairListEditor(MainWindow.labels[159], MainWindow.labels[172], MainWindow.labels[132], ValueType.URL);
    boolean debugEnabled = DebugDefaults.isEnabled();
    private boolean autoSave;
    private boolean confirmExit;

    private String windowTitle = MainWindow.baseTitle;

    private String[] recentPaths = new String[0];
    private Settings dialog;

    private int savedWidth = -1;
    private int dragIndex;
    private int focusIndex = -1;
    private int savedSplitY;
    private boolean firstShow = true;

    FileChooserPanel2 dialogParent;
    private JFrame auxFrame;
    boolean auxVisible = true;

    ActionListener mouseListener = new ToolsMenuHandler(this);
    private ActionListener focusListener = new FileMenuHandler(this);
    private boolean lastToggleState;
    private File currentFile;
    private UrlChooserDialog wizard;

    /**
     * A char[] value is applied as settings text. Null resets to the default look-and-feel when a
     * different one is active. Any other value is reported and the method returns false.
     */
    private boolean applyLookAndFeelValue(Object value) {
        if (value != null && !(value instanceof char[])) {
            MessageDialog.showInformation(this, labels[17] + (String) value);
            return false;
        }
        if (value != null) {
            this.applySettingsText(new String((char[]) (char[]) value));
        } else {
            LookAndFeel currentLaf = UIManager.getLookAndFeel();
            if (currentLaf != null) {
                UIManager.LookAndFeelInfo defaultLaf = getLookAndFeelInfo();
                if (currentLaf != null && defaultLaf != null && !currentLaf.getClass().getName().equals(defaultLaf.getClassName())) {
                    this.selectByName(defaultLaf.getClassName(), defaultLaf.getName());
                }
            }
        }
        return true;
    }

    /**
     * Encodes the window state as a settings text; each entry starts with a one-character key.
     */
    private String buildSettingsString(boolean incremental, boolean fileOpen) {
        // A non-incremental request returns the diagnostics text unchanged.
        if (!incremental) {
            return MainWindow.diagnostics;
        }
        StringBuilder builder = new StringBuilder();
        // Boolean entries get no "\n" here. labels[399] (true) and labels[401] (false) have to end
        // the entry, because the reader skips to the next line break after each one. 'a' comes
        // first because 'h' and 'i' are read according to the layout it sets.
        builder.append("a" + (this.auxVisible ? labels[399] : labels[401]));
        String mainPath = this.dialogParent.getPathText();
        if (mainPath != null) {
            builder.append("c" + mainPath + "\n");
        }
        if (this.currentLookAndFeel != null) {
            builder.append("d" + this.currentLookAndFeel + "\n");
        } else {
            UIManager.LookAndFeelInfo defaultLaf = getLookAndFeelInfo();
            if (defaultLaf != null) {
                builder.append("d" + defaultLaf.getClassName() + "\n");
            }
        }
        if (fileOpen) {
            this.editorPane.refresh();
            String[] docPaths = DocumentFrame.getDocumentTexts();
            if (docPaths != null) {
                builder.append("f" + StringUtil.escapeAll(docPaths) + "\n");
            }
            String[] windowTitles = ManagedWindow.getWindowNames();
            if (windowTitles != null) {
                builder.append("K" + StringUtil.escapeAll(windowTitles) + "\n");
            }
        }
        builder.append("g" + this.dialogParent.getFilterType() + "\n");
        // A detached layout saves state 0. Bit 1 is Frame.ICONIFIED, 2 is MAXIMIZED_HORIZ and 4 is
        // MAXIMIZED_VERT. A window that is only iconified is saved as normal so it does not reopen
        // minimized.
        int windowState = this.auxVisible ? this.getExtendedState() : 0;
        if (windowState == 1) {
            windowState = 0;
        }
        int w = this.getWidth();
        int h = this.getHeight();
        // shrink a maximized size so that restoring it leaves room on screen
        if ((windowState & 2) != 0) {
            // For example, a maximized width of 1600 is stored as 1400.
            w = w * 7 / 8;
        }
        if ((windowState & 4) != 0) {
            h = h * 7 / 8;
        }
        // The reader relies on BoundsFormat.encode giving exactly 4 characters per value.
        // Otherwise 'h', 'i' and 'Y' are rejected.
        builder.append("h" + BoundsFormat.encode(w) + BoundsFormat.encode(h) + "\n");
        if (this.auxVisible) {
            // 'i' holds divider positions when attached and the auxiliary frame size when
            // detached. The reader picks the meaning from auxVisible at read time.
            builder.append("i" + BoundsFormat.encode(this.leftSplit.getDividerLocation()) + BoundsFormat.encode(this.mainSplit.getDividerLocation()) + "\n");
        } else {
            builder.append("i" + BoundsFormat.encode(this.auxFrame.getWidth()) + BoundsFormat.encode(this.auxFrame.getHeight()) + "\n");
        }
        // This value is stored inverted: true is written when FocusGuard is disabled, and the
        // reader calls setEnabled(!active) to undo it.
        builder.append("j" + (FocusGuard.isEnabled() ? labels[401] : labels[399]));
        builder.append("k" + (DocumentFrame.isSuspended2() ? labels[399] : labels[401]));
        builder.append("1" + (DocumentFrame.isDebugMode() ? labels[399] : labels[401]));
        builder.append("l" + (this.debugEnabled ? labels[399] : labels[401]));
        builder.append("m" + DocumentFrame.getMode() + "\n");
        builder.append("t" + (this.autoSave ? labels[399] : labels[401]));
        builder.append("u" + StringUtil.escape(this.dialog.toText().toString()) + "\n");
        builder.append("v" + (ManagedWindow.isSuspended() ? labels[399] : labels[401]));
        builder.append("z" + (this.lastToggleState ? labels[399] : labels[401]));
        builder.append("A" + (this.editorPane.isActive() ? labels[399] : labels[401]));
        if (fileOpen) {
            builder.append("B" + StringUtil.escapeList(ProjectFile.getProjectPaths()) + "\n");
        }
        builder.append(labels[400]);
        builder.append("H" + StringUtil.escape(Settings.getInstance().toText().toString()) + "\n");
        builder.append("I" + DocumentFrame.getFlags() + "\n");
        builder.append("L" + (this.editorPane.isEnabled() ? labels[399] : labels[401]));
        builder.append("M" + (this.confirmExit ? labels[399] : labels[401]));
        // The title is written only when it differs from baseTitle. Otherwise the field keeps its
        // initial baseTitle on restore.
        if (!this.windowTitle.equals(baseTitle)) {
            builder.append("N" + StringUtil.escape(this.windowTitle) + "\n");
        }
        String[] recentFiles = this.getRecentPaths();
        if (recentFiles.length > 0) {
            builder.append("O" + StringUtil.escapeAll(recentFiles) + "\n");
        }
        builder.append("P" + DocumentFrame.getMenuListener() + "\n");
        String globalPaths = InstallPaths.encodeSettings();
        if (globalPaths != null) {
            builder.append("Q" + globalPaths + "\n");
        }
        builder.append("S" + ManagedWindow.getCascadeMode() + "\n");
        builder.append("T" + ManagedWindow.getLayoutMode() + "\n");
        builder.append("U" + ManagedWindow.getMenuBarMode() + "\n");
        if (this.lastSaveDirectory != null) {
            builder.append("V" + this.lastSaveDirectory + "\n");
        }
        builder.append("W" + this.dataModel.getMode() + "\n");
        builder.append("Y" + BoundsFormat.encode(windowState) + "\n");
        builder.append("Z" + (this.dialogParent.isShowHidden() ? labels[399] : labels[401]));
        builder.append("0" + ManagedWindow.getIconStyle().getLabel() + "\n");
        // Menu, usage and help entries are added only when no current file is set. They are read
        // by the trailing pass, not the main loop.
        if (this.currentFile == null) {
            builder.append(this.buildMenuSettings());
        }
        return new String(builder);
    }

    /**
     * Builds the entries read by applyTrailingSettings. The main loop also reads 'G', as a number.
     * A value of 1 or more there makes applySettingsText skip the trailing pass altogether.
     */
    private String buildMenuSettings() {
        StringBuilder builder = new StringBuilder();
        String toolPaths = this.collectMenuNames(this.toolsMenu);
        if (toolPaths.length() > 0) {
            builder.append("o" + toolPaths + "\n");
        }
        String fileReportPaths = this.collectMenuNames(this.fileMenu3);
        if (fileReportPaths.length() > 0) {
            builder.append("p" + fileReportPaths + "\n");
        }
        if (this.lastOpened != null) {
            builder.append("q" + this.lastOpened + "\n");
        }
        if (this.dismissedMessage != null) {
            builder.append("G" + this.dismissedMessage + "\n");
        }
        builder.append("s" + this.encodeUsage() + "\n");
        builder.append("x" + StringUtil.escape(UpdateChecker.toSettingsString()) + "\n");
        String settingsLocation = this.dialogParent.getLocation();
        if (settingsLocation.length() > 0) {
            builder.append("D" + StringUtil.escape(settingsLocation) + "\n");
        }
        builder.append("y" + StringUtil.escape(this.helpViewer.toSerialString()) + "\n");
        if (this.currentFile != null) {
            builder.append("F" + StringUtil.escape(this.currentFile.getAbsolutePath()) + "\n");
        }
        return new String(builder);
    }

    /**
     * Restores the window state from a settings text; each entry starts with a one-character key
     * and ends with a newline.
     */
    public void applySettingsText(String settingsText) {
        // Entries are applied in text order in one pass. An unlisted key is skipped up to its line
        // break. 'X' or any malformed entry (no line break, wrong width) ends the whole pass, and
        // the rest of the text is ignored. Extended state, file opening and queued loads are
        // handled after the loop.
        int len = settingsText.length();
        String fileName = null;
        int n = 0;
        int lastErrorTime = 0;
        int fileOpen = 0;
        String[] docs = null;
        String[] sessionNames = null;
        String[] fileName2 = null;
        for (int mnemonic = 0; mnemonic < len; ++mnemonic) {
            char c = settingsText.charAt(mnemonic);
            // These keys carry a number. For on/off entries, any nonzero value means true.
            if (c == 'a' || c == 'b' || c == 'g' || c == 'j' || c == 'k' || c == 'l' || c == 'm' || c == 'n' || c == 't' || c == 'v' || c == 'w' || c == 'z' || c == 'A' || c == 'G' || c == 'I' || c == 'L' || c == 'M' || c == 'P' || c == 'S' || c == 'T' || c == 'U' || c == 'W' || c == 'Z' || c == '1') {
                RecordInfo rec = IntParser.parseInt(settingsText, mnemonic + 1);
                // When the number parser reports completion, parsing stops altogether.
                if (rec.isComplete()) break;
                mnemonic = rec.getFlags();
                boolean active = rec.getLength() != 0;
                if (c == 'a') {
                    this.setLayoutDetached(active, false);
                    this.openAction.setSelected(active);
                } else if (c == 'z') {
                    this.lastToggleState = active;
                    this.setSplitLayout(this.lastToggleState);
                } else if (c == 'j') {
                    FocusGuard.setEnabled(!active);
                    this.checkItemE.setSelected(active);
                } else if (c == 'v') {
                    this.setEditorToggle(active);
                } else if (c == 'k') {
                    DocumentFrame.setSuspended2(active);
                    this.checkItemG.setSelected(active);
                } else if (c == '1') {
                    DocumentFrame.setDebugMode(active);
                    this.checkItemM.setSelected(active);
                } else if (c == 'l') {
                    this.debugEnabled = active;
                    this.checkItemH.setSelected(active);
                } else if (c == 't') {
                    this.setWordWrap(active);
                } else if (c == 'g') {
                    this.dialogParent.setFilterType(rec.getLength());
                } else if (c == 'm') {
                    DocumentFrame.setMode(rec.getLength());
                } else if (c == 'A') {
                    this.editorPane.setActive(active);
                } else if (c == 'L') {
                    this.editorPane.setEnabled(active);
                } else if (c == 'G') {
                    n = rec.getLength();
                } else if (c == 'I') {
                    DocumentFrame.setFlags2(rec.getLength());
                } else if (c == 'M') {
                    this.confirmExit = active;
                } else if (c == 'P') {
                    DocumentFrame.setRunMode(rec.getLength());
                } else if (c == 'S') {
                    ManagedWindow.setCascadeMode(rec.getLength());
                } else if (c == 'T') {
                    ManagedWindow.setLayoutMode(rec.getLength());
                } else if (c == 'U') {
                    ManagedWindow.setMenuBarMode(rec.getLength());
                } else if (c == 'W') {
                    this.dataModel.setMode(rec.getLength());
                } else if (c == 'Z') {
                    this.dialogParent.setShowHidden(active);
                    this.checkItemO.setSelected(active);
                }
            } else if (c == 'c' || c == 'd' || c == 'e' || c == 'u' || c == 'H' || c == 'N' || c == 'Q' || c == 'V' || c == '0') {
                int end = settingsText.indexOf(10, mnemonic + 1);
                if (end < 0) break;
                String value = settingsText.substring(mnemonic + 1, end);
                if (c == 'c') {
                    this.dialogParent.setPathText(value);
                } else if (c == 'd') {
                    LookAndFeel current = UIManager.getLookAndFeel();
                    if (current != null && current.getClass().getName().equals(value)) {
                        this.currentLookAndFeel = value;
                    } else {
                        // Switches only when the running look-and-feel class differs from the
                        // saved one. Otherwise it just records the name.
                        this.selectByName(value, labels[261] + value);
                    }
                } else if (c == 'e') {
                    fileName = value;
                } else if (c == 'u') {
                    this.dialog.loadFromText(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'H') {
                    Settings.getInstance().loadFromText(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'N') {
                    this.windowTitle = StringUtil.unescape(value, 0, value.length());
                } else if (c == 'Q') {
                    InstallPaths.decodeSettings(value);
                } else if (c == 'V') {
                    this.lastSaveDirectory = value;
                } else if (c == '0') {
                    ManagedWindow.setIconStyle(IconStyle.forLabel(value));
                }
            } else if (c == 'f' || c == 'B' || c == 'K' || c == 'O') {
                int end = settingsText.indexOf(10, mnemonic + 1);
                if (end < 0) break;
                String[] paths = StringUtil.splitRange(settingsText, mnemonic + 1, end);
                if (c == 'f') {
                    docs = paths;
                } else if (c == 'B') {
                    fileName2 = paths;
                } else if (c == 'K') {
                    sessionNames = paths;
                } else if (c == 'O') {
                    this.recentPaths = paths;
                }
            } else if (c == 'h' || c == 'i') {
                // 'h' and 'i' hold two 4-character values, so the line break must be exactly 9
                // after the key. Any other width stops the whole pass, not only this entry.
                if (settingsText.indexOf(10, mnemonic + 1) != mnemonic + 9) break;
                int val1 = BoundsFormat.decode(settingsText, mnemonic + 1);
                int val2 = BoundsFormat.decode(settingsText, mnemonic + 5);
                if (c == 'h') {
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    // The size is clamped to at least 20 and at most the screen. For example, 5000
                    // by 10 on a 1920 by 1080 screen becomes 1920 by 20.
                    if (val1 < 20) {
                        val1 = 20;
                    }
                    if (val2 < 20) {
                        val2 = 20;
                    }
                    if (val1 > screenSize.width) {
                        val1 = screenSize.width;
                    }
                    if (val2 > screenSize.height) {
                        val2 = screenSize.height;
                    }
                    this.savedWidth = val1;
                    this.dragIndex = val2;
                    this.setSize(val1, val2);
                    this.validate();
                    // When detached, the auxiliary frame is placed just below the main window. If
                    // its top would fall below mid-screen, it moves to a quarter of the screen
                    // height. For example, a window at y 300 with height 700 on a 1080 screen
                    // gives 1000, which is over 540, so 270 is used.
                    if (!this.auxVisible) {
                        int ax = this.getX();
                        int ay = this.getY() + val2;
                        if (ay > screenSize.height / 2) {
                            ay = screenSize.height / 4;
                        }
                        this.auxFrame.setLocation(ax, ay);
                    }
                } else if (c == 'i') {
                    if (this.auxVisible) {
                        this.focusIndex = val1;
                        this.savedSplitY = val2;
                        this.validate();
                        this.leftSplit.setDividerLocation(val1);
                        this.mainSplit.setDividerLocation(val2);
                        // After the first showing, the same positions are also applied from a task
                        // on the event queue.
                        if (!this.firstShow) {
                            SwingUtilities.invokeLater(new DividerRestoreTask(this, val1, val2));
                        }
                    } else {
                        this.auxFrame.setSize(val1, val2);
                    }
                }
            } else if (c == 'Y') {
                // One 4-character value, so the line break must be exactly 5 after the key.
                if (settingsText.indexOf(10, mnemonic + 1) != mnemonic + 5) break;
                lastErrorTime = BoundsFormat.decode(settingsText, mnemonic + 1);
                // drop the iconified bit
                if ((lastErrorTime & 1) != 0) {
                    --lastErrorTime;
                }
                // Extended state is applied after the loop, so it follows the setSize from 'h'.
                fileOpen = 1;
            } else if (c == 'X') {
                break;
            }
            // skip to the end of the current entry
            if (mnemonic >= len || (mnemonic = settingsText.indexOf(10, mnemonic)) == -1) break;
        }
        if (fileOpen != 0) {
            this.setExtendedState(lastErrorTime);
        }
        // Documents from 'f' are used only when there is no 'K' list and loaded is not yet set.
        if (docs != null && sessionNames == null && !loaded) {
            for (int index = 0; index < docs.length; ++index) {
                this.queueFileLoad(docs[index]);
            }
        }
        boolean applied = false;
        // Any 'B' entry suppresses the single file from 'e', even if every 'B' path is empty.
        if (fileName2 != null) {
            applied = true;
            for (int index = 0; index < fileName2.length; ++index) {
                if (fileName2[index].length() <= 0) continue;
                this.openFile(new File(fileName2[index]), this, true, false, false);
            }
        }
        if (fileName != null) {
            File mainFile = new File(fileName);
            // The 'e' file is opened only if it exists on disk.
            if (!applied && mainFile.exists()) {
                this.openFile(mainFile, this, true, false, false);
            }
        }
        if (sessionNames != null && !loaded) {
            for (int index = 0; index < sessionNames.length; ++index) {
                // A leading '*' marks a session entry. Other entries use the document entry
                // format.
                if (sessionNames[index].startsWith("*")) {
                    this.queueSessionLoad(sessionNames[index]);
                    continue;
                }
                this.queueFileLoad(sessionNames[index]);
            }
        }
        // When the window is hidden, the refresh is added to pendingTasks after the load tasks
        // queued above. Nothing is queued if the window is hidden and no tasks were deferred.
        if (this.isVisible() || this.pendingTasks != null) {
            ViewerRefresher initTask = new ViewerRefresher(this);
            if (this.isVisible()) {
                SwingUtilities.invokeLater(initTask);
            } else {
                this.pendingTasks.add(initTask);
            }
        }
        if (n < 1) {
            this.applyTrailingSettings(settingsText);
        }
        if (this.wizard != null) {
            this.wizard.setSettings(this.confirmExit, this.windowTitle);
        }
        this.refreshState(null, true, true);
    }

    /**
     * The entry format is chosen by where the first line break sits. A break at 18, 19, 20 or 24
     * gives formats 0 to 3. Leading flag characters run up to parentIndex, then comes a
     * 16-character text. Format 3 adds a 4-character value, and the path starts after the line
     * break. An entry matching none of these positions is dropped and queues no task.
     */
    private void queueFileLoad(String entry) {
        int format;
        // The starting flags 260 are 0x104. The leading characters can add 0x8, 0x800, 0x10 or
        // 0x20, and a '1' at position 3 clears 0x4, so 260 alone becomes 256.
        int flags = 260;
        String savedComment = null;
        int initialIndex = -1;
        int delimBeforeComment = -1;
        // the position of the newline tells which entry format is used
        if (entry.length() > 19 && entry.charAt(18) == '\n') {
            format = 0;
        } else if (entry.length() > 20 && entry.charAt(19) == '\n') {
            format = 1;
        } else if (entry.length() > 21 && entry.charAt(20) == '\n') {
            format = 2;
        } else if (entry.length() > 25 && entry.charAt(24) == '\n') {
            format = 3;
        } else {
            return;
        }
        String path;
        if (format >= 0) {
            // parentIndex is 2, 3, 4 and 4 for formats 0 to 3. For format 3 the text spans 4 to
            // 19, the value 20 to 23, the line break sits at 24 and the path starts at 25.
            int parentIndex = 2 + Math.min(format, 2);
            if (format >= 3) {
                delimBeforeComment = BoundsFormat.decode(entry, parentIndex + 16, 4);
            }
            path = entry.substring(parentIndex + 17 + (format >= 3 ? 4 : 0));
            if (entry.charAt(0) == '1') {
                flags |= 8;
            }
            if (entry.charAt(0) == '2') {
                flags |= 0x800;
            }
            if (entry.charAt(1) == '1') {
                flags |= 0x10;
            }
            if (format >= 0 && entry.charAt(2) == '1') {
                flags |= 0x20;
            }
            if (format >= 1 && entry.charAt(3) == '1') {
                flags &= 0xFFFB;
            }
            savedComment = entry.substring(parentIndex, parentIndex + 16);
        } else {
            path = entry;
        }
        // While the window is hidden, loads are deferred into pendingTasks, which is created on
        // first use.
        if (this.isVisible()) {
            SwingUtilities.invokeLater(new FileLoadTask(path, initialIndex, -1, flags, savedComment, 0L, delimBeforeComment));
        } else {
            if (this.pendingTasks == null) {
                this.pendingTasks = new ArrayList();
            }
            this.pendingTasks.add(new FileLoadTask(path, initialIndex, -1, flags, savedComment, 0L, delimBeforeComment));
        }
    }

    /**
     * Only entries whose line break is at 25 are accepted. Characters 1 to 4 select mode bits, 5
     * to 20 hold the session name, 21 to 24 hold a 4-character value, and the path starts at 26.
     * Character 0 is the '*' that sent the entry here.
     */
    private void queueSessionLoad(String entry) {
        if (entry.length() <= 26 || entry.charAt(25) != '\n') {
            return;
        }
        int mode = 0;
        int entryLength = BoundsFormat.decode(entry, 21, 4);
        String path = entry.substring(26);
        if (entry.charAt(1) == '1') {
            mode |= 1;
        }
        if (entry.charAt(1) == '2') {
            mode |= 2;
        }
        if (entry.charAt(2) == '1') {
            mode |= 4;
        }
        if (entry.charAt(3) == '1') {
            mode |= 8;
        }
        if (entry.charAt(4) == '1') {
            mode |= 16;
        }
        String sessionName = entry.substring(5, 21);
        File fileRef = null;
        // A path equal to labels[463] means no file, so the lookup gets null. If no document
        // matches, the entry is dropped.
        if (!path.equals(labels[463])) {
            fileRef = new File(path);
        }
        ProjectFile doc = ProjectFile.getProjectFor(fileRef);
        if (doc == null) {
            return;
        }
        if (this.isVisible()) {
            SwingUtilities.invokeLater(new SessionLoadTask(doc, mode, sessionName, entryLength));
        } else {
            if (this.pendingTasks == null) {
                this.pendingTasks = new ArrayList();
            }
            this.pendingTasks.add(new SessionLoadTask(doc, mode, sessionName, entryLength));
        }
    }

    /**
     * Keeps the flag, its menu item and its toolbar button in step.
     */
    private void setEditorToggle(boolean selected) {
        ManagedWindow.setSuspended(selected);
        this.checkItemJ.setSelected(selected);
        this.maxOpenButton.setSelected(selected);
    }

    /**
     * A second pass over the same text handles entries the main loop skips. As in the main loop,
     * 'X' or a missing line break ends the pass.
     */
    private void applyTrailingSettings(String settingsText) {
        int len = settingsText.length();
        String[] extraPaths = null;
        int pathsApplied = 0;
        for (int mnemonic = 0; mnemonic < len; ++mnemonic) {
            char c = settingsText.charAt(mnemonic);
            if (c == 'q' || c == 's' || c == 'x' || c == 'y' || c == 'D' || c == 'F' || c == 'G') {
                int end = settingsText.indexOf(10, mnemonic + 1);
                if (end < 0) break;
                String value = settingsText.substring(mnemonic + 1, end);
                if (c == 'q') {
                    this.lastOpened = value;
                } else if (c == 'G') {
                    this.dismissedMessage = value;
                } else if (c == 's') {
                    this.decodeUsage(value);
                } else if (c == 'x') {
                    UpdateChecker.parseSettings(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'y') {
                    this.helpViewer.setFromSerialString(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'D') {
                    pathsApplied = 1;
                    this.dialogParent.setLocation(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'F') {
                    this.currentFile = new File(value);
                }
            } else if (c == 'o' || c == 'p' || c == 'E' || c == 'r') {
                int end = settingsText.indexOf(10, mnemonic + 1);
                if (end < 0) break;
                String[] paths = StringUtil.splitRange(settingsText, mnemonic + 1, end);
                if (c == 'o') {
                    this.populateMenu(this.toolsMenu, this.mouseListener, paths);
                } else if (c == 'p') {
                    this.populateMenu(this.fileMenu3, this.focusListener, paths);
                } else if (c == 'r') {
                    extraPaths = paths;
                }
            } else if (c == 'X') {
                break;
            }
            // skip to the end of the current entry
            if (mnemonic >= len || (mnemonic = settingsText.indexOf(10, mnemonic)) == -1) break;
        }
        // A 'D' location wins over the 'r' list, whichever comes first in the text.
        if (extraPaths != null && pathsApplied == 0) {
            this.dialogParent.setLocations(extraPaths);
        }
    }
}
