package unnamed;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import nativ.NativeLoader;

public class MainWindow extends JFrame implements ActionListener, CompletionSource, ArrayListener, FileSetListener {

    static MainWindow instance;

    private static UIManager.LookAndFeelInfo lookAndFeelInfo;
    private static String[] dialogTexts;

    private static String dirPath;
    static int[] codes;

    private static FileFilter fileFilter;

    private static NumberFormat numberFormat;
    /**
     * Reused by showFileInfo, which overwrites it on each call.
     */
    private static Date date;

    public static final int LAYOUT_RIGHT = 2;

    BookmarkManager actionHandler;
    private ConsolePanel leftPanelHandler;
    ToolbarPanel2 consoleView;
    ToolbarPanel folderDialog;

    private int helpMenuCount;
    JSplitPane mainSplit;
    private List itemList = new ArrayList();
    private List completedJobs = new ArrayList();
    private List archivedJobs = new ArrayList();
    JTree tree;
    FileChooserPanel2 dialogParent;
    Object monitor;
    private ObjectPopupMenu exportAllCommand;
    private ObjectPopupMenu filePopup;
    private ObjectPopupMenu errorPanel;
    private ObjectPopupMenu folderPopup;
    private ObjectPopupMenu aboutCommand;
    private ActionListener actionHandler3 = new PopupActionListener(this);
    /**
     * Style 1 is DateFormat.LONG for both date and time.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(1, 1);
    private boolean confirmEnabled;
    private boolean busy;
    private boolean hidden;
    private boolean disposed;
    private boolean documentOpen;
    private boolean showingTree;
    private ActionCategory applicationMode = ActionCategory.NONE;
    private File currentFile;
    private String currentName;
    ProjectFile currentDocument;

    public void refreshTree() {
        Object frame;
        File node = null;
        Object previousMonitor = monitor;
        ManagedWindow active = ManagedWindow.getActiveWindow();

        if (active != null && active instanceof DocumentFrame) {
            node = ((DocumentFrame) active).getFile();
            frame = node;
        } else if (active != null && active instanceof DependencyView) {
            frame = ((DependencyView) active).getProject();
        } else {
            frame = null;
        }

        // monitor is updated even when the tree is hidden, so the next call compares against the
        // current window.
        monitor = frame;
        dialogParent.setHoveredFile(node);

        if (!tree.isShowing()) {
            return;
        }

        // Only the rows for the old and new monitor objects are repainted, not the whole tree.
        if (previousMonitor != monitor) {
            for (int j = 0; j < tree.getRowCount(); ++j) {
                TreePath path = tree.getPathForRow(j);
                Object component = path.getLastPathComponent();
                if (component instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode iface = (DefaultMutableTreeNode) component;
                    Object data = iface.getUserObject();
                    if (data != null && (data.equals(previousMonitor) || data.equals(monitor))) {
                        tree.repaint(tree.getRowBounds(j));
                    }
                }
            }
        }
    }

    public void showFilePopup(File[] files, Component component, int x, int y) {
        int i;
        int j = 0;
        int k = 0;
        for (i = 0; i < files.length; ++i) {
            if (DirectoryUtil.isRealDirectory(files[i])) {
                ++j;
            } else {
                ++k;
            }
        }
        // j counts directories and k files. Mixed selections and several directories fall to the
        // last branch.
        if (k == 0 && j == 0) {
            return;
        }
        if (k == 1 && j == 0) {
            String name = files[0].getName();
            if (!(name.endsWith(labels[13]) || name.endsWith(labels[12]) || name.endsWith(labels[0]) || name.endsWith(labels[15]) || name.endsWith(labels[9]) || name.endsWith(labels[11]) || name.endsWith(labels[6]) || name.endsWith(labels[10]) || name.endsWith(labels[5]) || name.endsWith(labels[1]))) {
                // Each popup is built once, registering its entry and menu item, then reused with
                // the current files.
                if (this.filePopup == null) {
                    AcceleratedMenuItem menuItem;
                    ActionEntry entry;
                    this.filePopup = new ObjectPopupMenu(new Object[]{labels[14], menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[2]}, this.actionHandler3);
                    this.completedJobs.add(entry);
                    this.rebuildDocumentMenu(entry);
                    this.itemList.add(menuItem);
                    this.rebuildMenuItem(menuItem);
                }
                this.filePopup.setValue(files);
                this.filePopup.show(component, x, y);
            } else {
                if (this.errorPanel == null) {
                    AcceleratedMenuItem menuItem;
                    ActionEntry entry;
                    this.errorPanel = new ObjectPopupMenu(new Object[]{labels[4], menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[2]}, this.actionHandler3);
                    this.completedJobs.add(entry);
                    this.rebuildDocumentMenu(entry);
                    this.itemList.add(menuItem);
                    this.rebuildMenuItem(menuItem);
                }
                this.errorPanel.setValue(files);
                this.errorPanel.show(component, x, y);
            }
        } else if (k > 1 && j == 0) {
            if (this.exportAllCommand == null) {
                AcceleratedMenuItem menuItem;
                ActionEntry entry;
                this.exportAllCommand = new ObjectPopupMenu(new Object[]{labels[14], menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[8]}, this.actionHandler3);
                this.completedJobs.add(entry);
                this.rebuildDocumentMenu(entry);
                this.itemList.add(menuItem);
                this.rebuildMenuItem(menuItem);
            }
            this.exportAllCommand.setValue(files);
            this.exportAllCommand.show(component, x, y);
        } else if (k == 0 && j == 1) {
            if (this.folderPopup == null) {
                AcceleratedMenuItem menuItem;
                ActionEntry entry;
                this.folderPopup = new ObjectPopupMenu(new Object[]{new AcceleratedMenuItem(labels[16], labels[7]), menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[2]}, this.actionHandler3);
                this.completedJobs.add(entry);
                this.rebuildDocumentMenu(entry);
                this.itemList.add(menuItem);
                this.rebuildMenuItem(menuItem);
            }
            this.folderPopup.setValue(files);
            this.folderPopup.show(component, x, y);
        } else {
            if (this.aboutCommand == null) {
                AcceleratedMenuItem menuItem;
                ActionEntry entry;
                this.aboutCommand = new ObjectPopupMenu(new Object[]{menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[8]}, this.actionHandler3);
                this.completedJobs.add(entry);
                this.rebuildDocumentMenu(entry);
                this.itemList.add(menuItem);
                this.rebuildMenuItem(menuItem);
            }
            this.aboutCommand.setValue(files);
            this.aboutCommand.show(component, x, y);
        }
    }

    private void openFiles(boolean newWindow, boolean forceOpen, File[] files) {
        boolean openAll = forceOpen;
        // With several files, the suffix routing is skipped and each non-directory opens in a
        // window.
        if (files.length > 1) {
            openAll = true;
        }
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            if (DirectoryUtil.isRealDirectory(file)) {
                continue;
            }
            if (!openAll) {
                String name = file.getName();
                if (name.endsWith(labels[13]) || name.endsWith(labels[12])) {
                    // If openFile returns false the file falls through to the generic window
                    // below.
                    if (this.openFile(file, instance, false, true, true)) {
                        return;
                    }
                } else if (name.endsWith(labels[0]) || name.endsWith(labels[9]) || name.endsWith(labels[15]) || name.endsWith(labels[11])) {
                    HelpWindow.open(file, true, this);
                    return;
                } else if (!(!name.endsWith(labels[5]) && !name.endsWith(labels[1]) && !name.endsWith(labels[6]) && !name.endsWith(labels[10]))) {
                    this.showOpenDialog(file);
                    return;
                }
            }
            // flag 4 is only set when the file should not open in a new window
            DocumentFrame.openWindow(file.getAbsolutePath(), -1, 1 | (newWindow ? 0 : 4) | 2, this, 0L);
        }
    }

    private void openTreeSelection(TreePath[] paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        for (int j = 0; j < paths.length; ++j) {
            // The last component must be a JTree.DynamicUtilTreeNode, or the cast throws.
            Object component = paths[j].getPathComponent(paths[j].getPathCount() - 1);
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) component;
            Object obj = node.getUserObject();
            if (obj instanceof File) {
                File file = (File) obj;
                if (file.isDirectory()) {
                    continue;
                }
                // Flags 7 equal 1 | 2 | 4, what openFiles passes when newWindow is false.
                DocumentFrame.openWindow(file.getAbsolutePath(), -1, 7, this, 0L);
                continue;
            }
            if (obj instanceof ObjectValueHolder && paths[j].getPathCount() > 1) {
                // Path component 1 is the node directly under the root, whose user object is
                // checked for a ProjectFile.
                node = (JTree.DynamicUtilTreeNode) paths[j].getPathComponent(1);
                obj = node.getUserObject();
                if (obj instanceof ProjectFile) {
                    ((ProjectFile) obj).refreshEditor(true, true, true, false);
                }
            }
        }
    }

    private void addFilesToDocument(boolean add, File[] files, ProjectFile project) {
        ProjectFile target = project;
        // Without a project, the files go to the sole open document; with none or several open,
        // nothing happens.
        if (target == null) {
            List openDocuments = ProjectFile.getProjects();
            if (openDocuments.size() != 1) {
                return;
            }
            target = (ProjectFile) openDocuments.get(0);
        }
        boolean changed = false;
        for (int j = 0; j < files.length; ++j) {
            if (!target.putFile(files[j], add)) continue;
            changed = true;
        }
        // The node is refreshed only if at least one toggle reported a change.
        if (changed) {
            this.refreshProjectNode(target);
        }
    }

    private void deleteFiles(File[] files) {
        String title;
        if (files.length == 0) {
            return;
        }
        // The native path needs both Windows and a loaded native library.
        boolean nativeDelete = Platform.isWindows() && NativeLoader.isLoaded();
        String message = null;
        List openFiles = new ArrayList();
        String action = nativeDelete ? labels[291] : labels[307];
        if (files.length == 1) {
            if (DirectoryUtil.isRealDirectory(files[0])) {
                message = action + labels[328] + files[0].getAbsolutePath() + labels[303];
            } else {
                DocumentFrame target = DocumentFrame.openFile(files[0]);
                if (target != null) {
                    openFiles.add(target);
                }
                message = (target != null ? labels[324] : "") + action + labels[329] + files[0].getAbsolutePath() + labels[303];
            }
        } else {
            boolean hasDirectory = false;
            boolean hasFile = false;
            for (int x = 0; x < files.length; ++x) {
                if (DirectoryUtil.isRealDirectory(files[x])) {
                    hasDirectory = true;
                    continue;
                }
                hasFile = true;
                DocumentFrame target = DocumentFrame.openFile(files[x]);
                if (target == null) continue;
                openFiles.add(target);
            }
            String prefix = "";
            if (openFiles.size() == 1) {
                prefix = labels[283];
            } else if (openFiles.size() == files.length) {
                prefix = labels[317];
            } else if (openFiles.size() > 1) {
                prefix = labels[319];
            }
            if (hasFile && hasDirectory) {
                message = prefix + action + labels[306] + files.length + labels[292];
            } else if (hasDirectory) {
                message = action + labels[306] + files.length + labels[299];
            } else {
                message = prefix + action + labels[306] + files.length + labels[330];
            }
        }
        boolean closeFiles = false;
        if (openFiles.size() > 0) {
            title = labels[300] + (openFiles.size() > 1 ? "s" : "");
            int choice = MessageDialog.askQuestion(this.dialogParent, message, labels[279], title + labels[327], title).getResult();
            // With open files the dialog has three choices: 2 cancels, 0 also closes the open
            // frames, any other answer deletes without closing.
            if (choice == 2) {
                return;
            }
            closeFiles = choice == 0;
        } else if (MessageDialog.askQuestion(this.dialogParent, message, labels[279], labels[315], labels[291]).getResult() != 0) {
            return;
        }
        int hiddenCount = 0;
        File hiddenFile = null;
        // The scan stops at the first hidden file, so hiddenCount is 0 or 1.
        for (int x = 0; x < files.length; ++x) {
            if (!files[x].isHidden()) continue;
            hiddenFile = files[x];
            ++hiddenCount;
            break;
        }
        // Any hidden file needs a second confirmation before anything is deleted.
        if (hiddenCount > 0) {
            if (hiddenCount == 1) {
                boolean isDirectory = DirectoryUtil.isRealDirectory(hiddenFile);
                title = (isDirectory ? labels[298] : labels[111]) + labels[284] + hiddenFile.getAbsolutePath() + labels[304] + (isDirectory ? labels[285] : labels[323]) + labels[287] + (isDirectory ? labels[285] : labels[323]) + labels[318];
            } else {
                title = String.valueOf(hiddenCount) + labels[313] + labels[278] + labels[295];
            }
            if (MessageDialog.askQuestion(this.dialogParent, title, labels[279], labels[315], labels[291]).getResult() != 0) {
                return;
            }
        }
        int openAfterDelete = 0;
        int driveNonEmptyCount = 0;
        int fileCount = 0;
        int unknownCount = 0;
        int missingCount = 0;
        int dirtyProjects = 0;
        // A true entry means the file still exists after the delete attempt.
        boolean[] deleteBuffer = new boolean[files.length];
        List deletePaths = nativeDelete ? new ArrayList() : null;
        for (int x = 0; x < files.length; ++x) {
            File file = files[x];
            // Files already gone are neither deleted nor reported.
            if (!file.exists()) continue;
            ProjectFile activeProject = ProjectFile.getProjectFor(file);
            if (activeProject != null) {
                // Declining to close an open project skips that file only; the others are still
                // deleted.
                if (MessageDialog.askQuestion(this.dialogParent, labels[272] + file.getAbsolutePath() + labels[290] + labels[326], labels[305], labels[282], labels[302]).getResult() != 0) continue;
                this.closeFile(activeProject, true, false);
                dirtyProjects = 1;
            }
            if (!nativeDelete) {
                deleteBuffer[x] = !file.delete();
                continue;
            }
            deletePaths.add(file.getAbsolutePath());
        }
        // In native mode the failure flags come from exists() for every file, so a file kept
        // because its project was not closed is still flagged as not deleted; in the Java branch
        // its flag stays false.
        if (nativeDelete) {
            NativeLoader.deleteFiles(deletePaths, this);
            for (int x = 0; x < files.length; ++x) {
                deleteBuffer[x] = files[x].exists();
            }
        }
        String missingReference = null;
        for (int x = 0; x < files.length; ++x) {
            if (!deleteBuffer[x]) continue;
            File file = files[x];
            if (missingReference == null) {
                missingReference = file.getAbsolutePath();
            }
            if (closeFiles) {
                openFiles.remove(file);
            }
            // The checks run in a fixed order and each failure lands in exactly one counter:
            // drive, then neither file nor directory, then not writable, then non-empty directory,
            // else openAfterDelete.
            if (FileSystemUtils.isDrive(file)) {
                ++driveNonEmptyCount;
                continue;
            }
            if (!file.isFile() && !DirectoryUtil.isRealDirectory(file)) {
                ++unknownCount;
                continue;
            }
            if (!file.canWrite()) {
                ++fileCount;
                continue;
            }
            if (DirectoryUtil.isRealDirectory(file)) {
                String[] entries = file.list();
                if (entries != null && entries.length > 0) {
                    ++missingCount;
                    continue;
                }
                ++openAfterDelete;
                continue;
            }
            ++openAfterDelete;
        }
        if (closeFiles) {
            int x = 0;
            while (x < openFiles.size()) {
                ((DocumentFrame) openFiles.get(x)).setContentVisible(false);
                ++x;
            }
        }
        // The tree is reloaded once if any project was closed.
        if (dirtyProjects != 0) {
            reloadTree(true);
        }
        int totalDeleteCount = driveNonEmptyCount + fileCount + openAfterDelete + missingCount + unknownCount;
        if (totalDeleteCount > 0) {
            StringBuilder buffer = new StringBuilder();
            // A single failure names its path in quotes; several failures start with a common
            // heading and list each counter.
            if (totalDeleteCount > 1) {
                buffer.append(labels[288]);
            } else {
                buffer.append("\"" + missingReference + labels[297] + labels[325]);
            }
            if (driveNonEmptyCount > 1) {
                buffer.append(labels[309] + driveNonEmptyCount + labels[321]);
            } else if (driveNonEmptyCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[314]);
                } else {
                    buffer.append(labels[301]);
                }
            }
            if (unknownCount > 1) {
                buffer.append(labels[309] + unknownCount + labels[289] + labels[294]);
            } else if (unknownCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[280]);
                } else {
                    buffer.append(labels[322]);
                }
            }
            if (missingCount > 1) {
                buffer.append(labels[309] + missingCount + labels[320] + labels[312]);
            } else if (missingCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[331]);
                } else {
                    buffer.append(labels[293]);
                }
            }
            if (fileCount > 1) {
                buffer.append(labels[309] + fileCount + labels[311] + labels[308]);
            } else if (fileCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[332]);
                } else {
                    buffer.append(labels[333]);
                }
            }
            if (openAfterDelete > 1) {
                buffer.append(labels[309] + openAfterDelete + labels[277] + labels[286] + labels[281] + labels[310]);
            } else if (openAfterDelete == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[316]);
                } else {
                    buffer.append(labels[296]);
                }
            }
            if (totalDeleteCount > 1) {
                // Each segment appended for several failures ends with one separator character;
                // the last one is overwritten with a period. For example, two unwritable files and
                // one non-empty folder give 3 and the multi-failure message.
                buffer.setCharAt(buffer.length() - 1, '.');
            }
            MessageDialog.showError(this.dialogParent, buffer.toString());
        }
        this.dialogParent.refresh();
        this.refreshState();
    }

    /**
     * Shows the properties of the first given file
     */
    private void showFileInfo(File[] files) {
        // Only the first file is shown; an empty array does nothing.
        if (files.length < 1) {
            return;
        }
        File info = files[0];
        if (!info.exists()) {
            MessageDialog.showError(this, labels[272] + info.getAbsolutePath() + labels[266] + labels[263]);
            return;
        }
        String title = DirectoryUtil.isRealDirectory(info) ? labels[264] : labels[267];
        // Entries alternate label then value, in display order.
        List arrayList = new ArrayList();
        if (DirectoryUtil.isRealDirectory(info)) {
            arrayList.add(labels[275]);
            arrayList.add(info.getAbsolutePath());
        } else {
            arrayList.add(labels[269]);
            arrayList.add(info.getAbsolutePath());
            String type = FileSystemUtils.getSystemTypeDescription(info);
            if (type != null) {
                arrayList.add(labels[273]);
                arrayList.add(type);
            }
            arrayList.add(labels[270]);
            arrayList.add(numberFormat.format(info.length()) + labels[276]);
        }
        arrayList.add(labels[274]);
        // The shared static date is overwritten on each call, so calls must stay on one thread.
        date.setTime(info.lastModified());
        arrayList.add(dateFormat.format(date));
        arrayList.add(labels[262]);
        // An ArrayIndexOutOfBoundsException from isHidden is shown as not hidden.
        try {
            arrayList.add(info.isHidden() ? labels[268] : labels[122]);
        }
        catch (ArrayIndexOutOfBoundsException exs) {
            arrayList.add(labels[122]);
        }
        arrayList.add(labels[271]);
        arrayList.add(info.canRead() ? labels[268] : labels[122]);
        arrayList.add(labels[265]);
        arrayList.add(info.canWrite() ? labels[268] : labels[122]);
        new LabelListDialog(this, arrayList, title).setVisible(true);
    }

    /**
         * Set visibility of a panel
         * 
         * @param    type                panel index 0, 1 or 2
         * @param    n                enabled
         * @param    n2                grabFocus (panel 1 with n=true only)
         */
    public void setPanelVisible(int type, boolean n, boolean n2) {
        if (type == 0) {
            this.confirmEnabled = n;
        } else if (type == 1) {
            this.busy = n;
        } else if (type == 2) {
            this.hidden = n;
        }
        DocumentFrame.setOption(type, n);
        // The left panel is enabled while option 0 or 2 is on; the console follows option 1.
        this.leftPanelHandler.setControlsEnabled(this.confirmEnabled || this.hidden);
        this.consoleView.setControlsEnabled(this.busy);
        if (n && (type == 0 || type == 2)) {
            VisibilityUtil.reveal(MainWindow.instance.leftPanelHandler, false);
        }
        if (n && type == 1) {
            this.consoleView.setActive(false);
            this.folderDialog.setActive(false);
            if (this.applicationMode == ActionCategory.NONE) {
                boolean n3 = this.consoleView.isVisible();
                VisibilityUtil.reveal(this.consoleView);
                // A console that was already visible takes focus now; one just revealed takes it
                // later on the event thread.
                if (n2) {
                    if (n3) {
                        this.consoleView.requestFocus();
                    } else {
                        SwingUtilities.invokeLater(new RequestFocusTask(this));
                    }
                }
            } else {
                this.consoleView.setOutput((OutputStream) null);
            }
        }
        // Option 1 always resets state while the tree is showing, otherwise only when turned off
        // outside NONE mode.
        if (type == 1 && this.showingTree) {
            this.resetState();
        } else if (!n && type == 1 && this.applicationMode != ActionCategory.NONE) {
            this.resetState();
        }
    }

    /**
     * Save the global state to a file
     */
    private boolean confirmSave(File onlyFile, String onlyTitle, boolean always, boolean requireFile) {
        if (!this.documentOpen) {
            MessageDialog.showInformation(this, labels[451]);
            return false;
        }
        // Bookmarks are flushed first so the serialized state includes them.
        if (this.actionHandler != null) {
            this.actionHandler.flush();
        }
        // The named form starts with '*' and the escaped title on its own line, the same header
        // readDocumentFile requires before it accepts a file.
        String text = onlyFile == null ? this.serializeState(always, requireFile) : "*" + StringUtil.escape(onlyTitle) + "\n" + this.serializeState(always, requireFile);
        String error = onlyFile == null ? FileIndexCache.writeCacheFile(labels[348], text) : FileIndexCache.writeFile(onlyFile, text);
        if (error != null) {
            MessageDialog.showError(this, labels[452] + error);
            return false;
        }
        return true;
    }

    /**
     * Load the global state from a file, or from the cached state if file=null,
     * and refresh what depends on the current file and document.
     */
    private boolean loadDocument(File file, boolean retry, boolean force, Component component) {
        // Snapshots taken before reading so title, bookmarks and search dirs are refreshed only
        // for what actually changed.
        File file3 = this.currentFile;
        String string = this.currentName;
        ProjectFile n = currentDocument;
        File file2 = n == null ? null : n.getFile();
        // disposed is true only while the read runs.
        this.disposed = true;
        boolean state = this.readDocumentFile(file, retry, force, component);
        this.disposed = false;
        File file4 = (n = currentDocument) == null ? null : n.getFile();
        // retry is passed on as readDocumentFile's second argument, so a retry skips the discard
        // and session prompts and leaves an open document uncleared.
        if (!MainWindow.equalsNullSafe(file3, this.currentFile) || !MainWindow.equalsNullSafe(file2, file4) || retry) {
            this.updateTitle(!retry);
        }
        // Bookmarks are reapplied only when the file itself changed, not on a retry of the same
        // file.
        if (!MainWindow.equalsNullSafe(file3, this.currentFile)) {
            applyBookmarks(this.actionHandler.getBookmarks());
        }
        if (!MainWindow.equalsNullSafe((Object) this.currentName, (Object) string)) {
            Settings.getSearchDirs().setFileName(null);
        }
        return state;
    }

    /**
     * this clears the previous document if it exists
     */
    private boolean readDocumentFile(File file, boolean force, boolean newWindow, Component component) {
        // Each prompt can abort before any state is touched; the open document is cleared only
        // after all three agree.
        if (!force) {
            if (!this.confirmDiscard(labels[351], component)) {
                return false;
            }
            if (!RunController.confirmSessionsClosing(0, component, labels[352], labels[346], false)) {
                return false;
            }
            if (!RunController.confirmSessionsClosing(1, component, labels[352], labels[346], false)) {
                return false;
            }
            if (this.documentOpen) {
                if (newWindow) {
                    this.confirmSave(this.currentFile, this.currentName, true, true);
                }
                this.clearDocumentState();
            }
        }
        // A null file reads the cached state, which confirmSave writes with no name line, so no
        // name is parsed for it.
        Object intCache = file == null ? FileIndexCache.readCachedFile(labels[348]) : FileIndexCache.readChars(file);
        if (intCache == null) {
            // A failed file read is handed to loadContent as a message string rather than char
            // data; a failed cache read stays null.
            intCache = file != null ? labels[272] + file + labels[347] : null;
        }
        String name = null;
        if (file != null && intCache instanceof char[]) {
            char[] state = (char[]) intCache;
            int n2 = -1;
            for (int i = 0; i < state.length; ++i) {
                if (state[i] != '\n') continue;
                n2 = i;
                break;
            }
            // the first line holds the escaped name, prefixed with '*'
            if (n2 <= 0 || state[0] != '*') {
                if (file.delete()) {
                    MessageDialog.showError(component, labels[344] + file.getAbsolutePath() + labels[345]);
                } else {
                    MessageDialog.showError(component, labels[344] + file.getAbsolutePath() + labels[350] + labels[349]);
                }
                return false;
            }
            // For a first line "*abc" followed by a newline, n2 is 4 and the name is the three
            // characters from index 1, then unescaped.
            name = new String(state, 1, n2 - 1);
            name = StringUtil.unescape(name, 0, name.length());
        }
        boolean result = this.loadContent(intCache);
        this.disposed = false;
        // The current file and name change only on a successful load, so a failure keeps the
        // previous identity.
        if (result) {
            this.currentFile = file;
            this.currentName = name;
        }
        return result;
    }
}
