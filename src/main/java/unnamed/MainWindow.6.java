package unnamed;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main frame acting as host for projects, documents and windows. In the project tree, each child
 * of the root is a project node whose user object is a ProjectFile, and the leaves below it hold
 * DataSet entries. Path component 1 is therefore always the owning project node.
 */
public class MainWindow extends JFrame implements ActionListener, ProjectHost, DocumentHost, WindowHost {

    static MainWindow instance;
    private static UIManager.LookAndFeelInfo defaultLookAndFeel;
    private static String[] stringValues;
    private static String appPath;
    static int[] autoStartClasses;
    private static FileFilter fileFilter;
    private static int projectMenuSize;
    private static int fileMenuSize;
    private static Date buildDate;
    public static final int LAYOUT_LEFT = 1;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_CENTER = 2;
    private static URL imageUrl;
    private CheckItem quitItem;
    CheckItem homeItem;
    private CheckItem toggleItem;
    private JMenuItem extraItem;
    private CommandsActionListener leftFrame;
    private CommandsActionListener rightFrame;
    ToolbarPanel2 controlPanel;
    ToolbarPanel computerPanel;
    boolean uiReady;
    private AppMenu optionsMenu;
    private int recentFilesStart;
    private AppMenu windowMenu = new AppMenu(65535, MainWindow.labels[138], 'W', null, false, MainWindow.labels[173], this);
    JMenu resourceMenu = new AppMenu(MainWindow.labels[166]);
    private JMenu recentProjectsMenu = new AppMenu(MainWindow.labels[126]);
    JSplitPane splitPane;
    JScrollPane rciPanel;
    private JDesktopPane rightPanel;
    WindowBar windowBar;
    private JComponent sideComponent;
    private String currentLookAndFeel;
    private String dismissedNoticeKey;
    private String noticeKey;
    JTree rciInfo;
    FilteredFileDialog openProjectDialog;
    ProjectFileDialog projectDialog;
    ProjectFileDialog newProjectDialog;
    ToolDialog toolDialog;
    MultiFileDialog multiFileDialog;
    FilteredFileDialog testDialog;
    SimpleFileDialog simpleFileDialog;
    private Map openDocuments = new HashMap<>();
    private ActionListener windowItemListener = new WindowItemListener(this);
    ActionListener recentFileListener = new RecentFileListener(this);
    private ActionListener recentProjectListener = new RecentProjectListener(this);
    DebugViewListener session;
    private ProjectFile runningProject;
    ProjectFile currentProject;

    /**
     * Returns className on success and null when the switch fails. The look and feel in use before
     * the call is captured first so it can be restored if the file chooser check below fails.
     */
    private String setLookAndFeel(String className, String name) {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(className);
        }
        catch (UnsupportedLookAndFeelException e) {
            MessageDialog.showError(frame(), labels[416] + name + labels[421]);
            return null;
        }
        catch (ClassNotFoundException e) {
            MessageDialog.showError(frame(), labels[419] + e.getMessage() + labels[155] + labels[415] + labels[420] + className);
            return null;
        }
        catch (InstantiationException e) {
            MessageDialog.showError(frame(), labels[413] + e.getMessage() + labels[155] + labels[420] + className);
            return null;
        }
        catch (IllegalAccessException e) {
            MessageDialog.showError(frame(), labels[411] + name + labels[422]);
            return null;
        }

        // Some look and feels only fail once a file chooser is created
        if (className.indexOf(labels[174]) >= 0) {
            try {
                new JFileChooser();
            }
            catch (ArrayIndexOutOfBoundsException e) {
                String property = System.getProperty(labels[168]);
                String hint = "";
                if (property != null && property.indexOf(labels[417]) < 0 && property.indexOf(labels[414]) < 0) {
                    hint = labels[410];
                }
                return restoreLookAndFeel(labels[412] + hint + labels[418], lookAndFeel);
            }
            catch (NullPointerException e) {
                return restoreLookAndFeel(labels[423], lookAndFeel);
            }
        }

        // Settings are applied only after every check has passed.
        this.currentLookAndFeel = className;
        applySettings(true, false);
        return className;
    }

    /**
     * Tries the previous look and feel, then the default, then the fallback, and stops at the
     * first one available. The previous one is skipped if its class name also contains
     * labels[174], so the same failing probe is not rerun. The message is shown after switching,
     * so the dialog uses the restored look and feel. Returns null if none is available.
     */
    private String restoreLookAndFeel(String message, LookAndFeel previous) {
        if (previous != null && previous.getClass().getName().indexOf(labels[174]) < 0) {
            String result = this.setLookAndFeel(previous.getClass().getName(), previous.getName());
            MessageDialog.showError(this, message);
            return result;
        }

        UIManager.LookAndFeelInfo info = MainWindow.getDefaultLookAndFeel();
        if (info != null) {
            String result = this.setLookAndFeel(info.getClassName(), info.getName());
            MessageDialog.showError(this, message + labels[409]);
            return result;
        }

        UIManager.LookAndFeelInfo fallbackInfo = MainWindow.findFallbackLookAndFeel();
        if (fallbackInfo != null) {
            String result = this.setLookAndFeel(fallbackInfo.getClassName(), fallbackInfo.getName());
            MessageDialog.showError(this, message + labels[406] + labels[404]);
            return result;
        }

        MessageDialog.showError(this, message + labels[408] + labels[403] + labels[402] + labels[405] + labels[407]);
        return null;
    }

    private void showOpenProjectDialog() {
        if (this.openProjectDialog == null) {
            this.openProjectDialog = new FilteredFileDialog(DialogMode.OPEN, this, new String[] {labels[360], labels[361]}, labels[360], labels[194], true, true,
                    EnumSet.of(ChooserOption.STAYUP_PIN));

            this.openProjectDialog.init();
            this.openProjectDialog.setCurrentDirectory(getTreeRoot());
            this.openProjectDialog.addActionListener(new ApproveListener(this));
        }

        this.openProjectDialog.display(true);
    }

    /**
     * The start directory is set only when the dialog is first created: the current project's file
     * if there is one, otherwise the tree root.
     */
    private void showProjectFileDialog() {
        if (this.projectDialog == null) {
            this.projectDialog = new ProjectFileDialog(DialogMode.OPEN, this);

            this.projectDialog.init();
            ProjectFile project = this.currentProject;
            File file = project == null ? null : project.getFile();
            if (file != null) {
                this.projectDialog.setCurrentDirectory(file);
            } else {
                this.projectDialog.setCurrentDirectory(getTreeRoot());
            }

            this.projectDialog.addActionListener(new ProjectFileOpenListener(this));
        }

        this.projectDialog.display(true);
    }

    /**
     * An already loaded project is reused and activated even when activate is false. A newly
     * loaded project gets a tree node, which is filled after insertion, and is taken off the
     * recent projects list. Returns false when loading yields anything but a ProjectFile; that
     * result is then shown as the error text.
     */
    public boolean openProject(File file, Component parent, boolean reportErrors, boolean loadOption, boolean activate) {
        ProjectFile loaded = ProjectFile.getProjectFor(file);
        if (loaded != null) {
            loaded.resumeEditor();
            this.activateProject(loaded, false, true);
            return true;
        }
        Object result = ProjectFile.loadProject(file, parent, loadOption);
        if (result instanceof ProjectFile) {
            ProjectFile project = (ProjectFile) result;
            JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode)this.rciInfo.getModel().getRoot();
            JTree.DynamicUtilTreeNode node = new JTree.DynamicUtilTreeNode(null, new Object[0]);
            root.add(node);
            this.changeTreeSelection(false);
            this.rciInfo.expandPath(new TreePath(new Object[] {root, node}));
            this.fillProjectNode(project, node, false, false);
            if (file != null) {
                this.removeRecentItem(this.recentProjectsMenu, file.getAbsolutePath(), this.recentProjectListener);
            }
            refreshDisplay();
            this.refreshWindow();

            if (activate) {
                this.activateProject(project, false, true);
            }
            return true;
        }

        if (reportErrors) {
            MessageDialog.showError(parent, labels[359] + file.getAbsolutePath() + labels[60] + result);
        }
        return false;
    }

    /**
     * Returns true when no run is active or the running project is a different one. Option 0
     * confirms. The running project is checked again before stopping, because the run may have
     * ended while the question was open.
     */
    private boolean confirmStopRun(ProjectFile project) {
        if (this.runningProject == null) {
            return true;
        }
        if (this.runningProject != project) {
            return true;
        }
        int selectedOption = MessageDialog.askQuestion(this, labels[467], labels[466], labels[465], labels[468]).getOption();
        if (selectedOption == 0 && this.runningProject != null) {
            RunController.current().stop();
        }
        return selectedOption == 0;
    }

    /**
     * Only leaf nodes at depth 2 or more that hold a DataSet are removed; other selected nodes are
     * ignored. The first pass builds the confirmation text: it names the entry when there is one
     * and gives counts otherwise, and it names the project only when a single project is involved.
     * Nothing happens if no selected node qualifies.
     */
    private void removeEntries(TreePath[] paths, boolean confirm) {
        if (paths == null || paths.length == 0) return;
        if (confirm) {
            int entryCount = 0;
            int projectCount = 0;
            String entryName = null;
            String projectText = null;
            Set projects = new HashSet<>();

            for (int i = 0; i < paths.length; ++i) {
                JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
                if (node.isLeaf() && paths[i].getPathCount() >= 2
                        && node.getUserObject() instanceof DataSet) {
                    if (entryCount++ == 0) {
                        entryName = node.getUserObject().toString();
                    }
                    ProjectFile project = (ProjectFile) ((JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1)).getUserObject();
                    if (!projects.contains(project)) {
                        if (projectCount++ == 0) {
                            File file = project.getFile();
                            if (file == null) {
                                projectText = labels[460];
                            } else {
                                projectText = labels[461] + file.getAbsolutePath() + "\"";
                            }
                        }
                        projects.add(project);
                    }
                }
            }

            if (entryCount == 0) {
                return;
            }

            String prefix = labels[454];
            String entryMessage;
            if (entryCount == 1) {
                entryMessage = prefix + labels[329] + entryName + labels[462];
            } else {
                entryMessage = prefix + labels[306] + entryCount + labels[458];
            }

            String question;
            if (projectCount == 1) {
                question = entryMessage + projectText + "?";
            } else {
                question = entryMessage + labels[459] + projectCount + labels[456];
            }

            if (MessageDialog.isDeclined(this.rciPanel, question, projectCount == 1 ? labels[455] : labels[457])) {
                return;
            }
        }

        // Projects are gathered in a set so each is refreshed once, however many of its entries
        // were removed.
        Set projects = new HashSet<>();
        for (int i = 0; i < paths.length; ++i) {
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
            if (node.isLeaf() && paths[i].getPathCount() >= 2 && node.getUserObject() instanceof DataSet) {
                ProjectFile project = (ProjectFile)((JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1)).getUserObject();
                project.removeFile((DataSet) node.getUserObject());
                projects.add(project);
            }
        }

        for (ProjectFile project : (Set<ProjectFile>) projects) {
            this.refreshProject(project, true, false);
        }
    }

    /**
     * All files are added before a single refresh.
     */
    public void addFiles(ProjectFile project, Collection files, boolean interactive) {
        for (File file : (Collection<File>) files) {
            project.addFile(file);
        }

        this.refreshProject(project, true, false);
    }

    /**
     * With useProjectDirectory, an entry's base is set to its project's file; without it, the base
     * is cleared. An entry that already has a base is not moved to a different file.
     */
    private void setEntryBases(TreePath[] paths, boolean useProjectDirectory) {
        if (paths == null || paths.length == 0) return;

        int missing = 0;
        int changed = 0;

        for (int i = 0; i < paths.length; ++i) {
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
            if (node.isLeaf() && paths[i].getPathCount() >= 2
                    && node.getUserObject() instanceof DataSet) {
                ProjectFile project = (ProjectFile)((JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1)).getUserObject();
                File file = useProjectDirectory ? project.getFile() : null;
                // Entries of projects without a file can't take a base. The missing and changed
                // flags choose the message: labels[379] if some entries changed, labels[380] if
                // none did.
                if (useProjectDirectory && file == null) {
                    missing = 1;
                } else {
                    changed = 1;
                    DataSet entry = (DataSet) node.getUserObject();
                    if (entry.hasBase() && file == null || !entry.hasBase() && file != null) {
                        entry.setBase(file);
                    }
                    ((DefaultTreeModel) this.rciInfo.getModel()).nodeChanged(node);
                }
            }
        }

        this.rciInfo.repaint();
        if (missing != 0) {
            if (changed != 0) {
                MessageDialog.showInformation(this.rciInfo, labels[379]);
            } else {
                MessageDialog.showInformation(this.rciInfo, labels[380]);
            }
        }
    }

    /**
     * Only projects that have a file are closed, and each goes to the recent list; projects
     * without a file stay open. The current project is compared after unloading so the display is
     * updated only if it changed.
     */
    private void closeAllProjects() {
        if (!confirmStopRun(null)) {
            return;
        }
        ProjectFile previous = this.currentProject;
        List projects = ProjectFile.getProjects();
        for (int i = 0; i < projects.size(); ++i) {
            ProjectFile project = (ProjectFile) projects.get(i);
            File file = project.getFile();
            if (file != null) {
                ProjectFile.closeProject(project);
                JTree.DynamicUtilTreeNode node = this.findProjectNode(project);
                ((DefaultTreeModel) this.rciInfo.getModel()).removeNodeFromParent(node);
                this.addRecentProject(file);
            }
        }
        if (previous != this.currentProject) {
            this.updateCurrentProject(true);
        }
        EditorFrame.refreshAll();
        this.changeTreeSelection(true);
        refreshDisplay();
        this.refreshWindow();
    }

    /**
     * Returns false for a project without a file, or when the user declines to stop its run.
     */
    private boolean closeProject(ProjectFile project, boolean select, boolean updateTree) {
        File file = project.getFile();
        if (file == null) {
            return false;
        }
        ProjectFile previous = this.currentProject;
        if (!confirmStopRun(project)) {
            return false;
        }
        ProjectFile.closeProject(project);
        JTree.DynamicUtilTreeNode node = this.findProjectNode(project);
        if (node != null) {
            ((DefaultTreeModel) this.rciInfo.getModel()).removeNodeFromParent(node);
        }
        if (previous != this.currentProject) {
            this.updateCurrentProject(select);
        }
        EditorFrame.refreshAll();
        if (updateTree) {
            this.changeTreeSelection(true);
        }
        this.addRecentProject(file);
        refreshDisplay();
        this.refreshWindow();
        return true;
    }

    /**
     * The list is limited to projectMenuSize items.
     */
    private void addRecentProject(File file) {
        if (file == null) {
            return;
        }
        addRecentItem(instance.recentProjectsMenu, file, this.recentProjectListener, projectMenuSize);
    }

    /**
     * Unlike the open dialogs, this one is reset to the tree root every time it is shown.
     */
    private void showNewProjectDialog() {
        if (this.newProjectDialog == null) {
            this.newProjectDialog = new ProjectFileDialog(DialogMode.NEW, this);

            this.newProjectDialog.init();
            this.newProjectDialog.setCurrentDirectory(getTreeRoot());
            this.newProjectDialog.addActionListener(new NewProjectListener(this));
        } else {
            this.newProjectDialog.setCurrentDirectory(getTreeRoot());
        }

        this.newProjectDialog.display(true);
    }

    /**
     * When no tool path is set, the user must confirm with option 0 to go on. When one is set, a
     * notice appears unless it was dismissed for the current noticeKey. Clearing
     * dismissedNoticeKey first means leaving the box unchecked brings the notice back next time.
     */
    private void showToolDialog() {
        int configured = !ToolConfig.getPath().equals("") ? 1 : 0;
        if (configured == 0 && MessageDialog.askQuestion(this, labels[356], labels[355], labels[358], labels[353]).getOption() != 0) {
            return;
        }
        if (configured != 0 && !this.noticeKey.equals(this.dismissedNoticeKey)) {
            this.dismissedNoticeKey = null;
            DialogResult dialogResult = MessageDialog.showDialog(this, labels[354], labels[357], labels[49], labels[268], MessageType.QUESTION,
                    EnumSet.of(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK));
            if (dialogResult.isDontShowAgainChecked()) {
                this.dismissedNoticeKey = this.noticeKey;
            }
            if (dialogResult.getOption() != 0) {
                return;
            }
        }

        if (this.toolDialog == null) {
            this.toolDialog = new ToolDialog(this);

            this.toolDialog.init();
            this.toolDialog.setCurrentDirectory(getTreeRoot());
            this.toolDialog.addActionListener(new ToolDialogListener(this));
        } else {
            this.toolDialog.setDirectory(getTreeRoot());
        }

        this.toolDialog.display(true);
    }

    private void showMultiFileDialog() {
        if (this.multiFileDialog == null) {
            this.multiFileDialog = new MultiFileDialog(this);

            this.multiFileDialog.init();
            this.multiFileDialog.setHeading(labels[245]);
            this.multiFileDialog.setMultiSelectionEnabled(true);
            this.multiFileDialog.setCurrentDirectory(getTreeRoot());
            this.multiFileDialog.addActionListener(new MultiFileDialogListener(this));
        }

        this.multiFileDialog.display(true);
    }

    /**
     * Mode 0 searches literal text, mode 1 uses the alternate pattern syntax, and any other mode
     * uses the regular syntax. The search runs on its own thread; this method only validates input
     * and collects the files.
     */
    final void searchFiles(List files, String text, int mode, boolean caseSensitive, boolean recursive, int searchOption, FileFilter filter) {
        if (!RunController.confirmIdle(0, this, labels[249], labels[248], false)) {
            return;
        }

        // A null queue means no task was started, so nothing else may run. Every later exit sets
        // done so the started task finishes.
        MessageQueue messageQueue = RunController.get().startTask(labels[95], labels[253]);
        if (messageQueue == null) return;

        String pattern = text;
        String displayText;
        // Long patterns are shortened for display: a 40-character pattern shows its first 26
        // characters followed by labels[252]. Shorter ones are shown whole in quotes.
        if (pattern.length() < 30) {
            displayText = "\"" + pattern + "\"";
        } else {
            displayText = "\"" + pattern.substring(0, 26) + labels[252];
        }

        boolean alternate = mode == 1;
        String scanMsg;
        if (mode == 0) {
            // Literal text is escaped here so it compiles as a plain match. The description given
            // to the thread also contains this escaped form.
            pattern = PatternParser.escape(pattern);
            scanMsg = labels[250] + displayText;
        } else if (alternate) {
            scanMsg = labels[255] + displayText;
        } else {
            scanMsg = labels[246] + displayText;
        }

        if (files.size() == 0) {
            MessageDialog.showError(this, labels[247]);

            messageQueue.done = true;
            return;
        }

        // Checked after escaping, so an empty search text ends with the error below.
        if (pattern != null && pattern.length() != 0) {
            Automaton automaton;

            try {
                int flags = 0;
                // Case-insensitive matching sets flag bit 1 for either syntax.
                if (!caseSensitive) {
                    flags |= alternate ? 1 : 1;
                }
                if (alternate) {
                    automaton = RegexParser.compileAlternate(pattern, flags);
                } else {
                    automaton = RegexParser.compile(pattern, flags);
                }
            }
            catch (PatternException e) {
                MessageDialog.showError(this, labels[251] + e.getMessage());

                messageQueue.done = true;
                return;
            }

            prepareOutput();
            appendOutput("\n", 0, true);
            appendOutput(labels[259] + scanMsg + "\n", 1, true);

            int[] directoryCount = new int[1];
            // Must run before the thread starts, because it fills directoryCount and can grow the
            // files list.
            List foundFiles = this.collectFiles(files, filter, recursive, messageQueue, directoryCount);

            new FileCheckThread2(foundFiles, alternate, automaton, searchOption, messageQueue, labels[258] + pattern + labels[254] + caseSensitive + labels[257] + mode, directoryCount[0]).start();
            return;
        }

        MessageDialog.showError(this, labels[256]);
        messageQueue.done = true;
    }

    /**
     * Walks the given files and folders breadth first. When recursive, subfolders are appended to
     * the caller's list, so the loop runs until that list stops growing and the list must be
     * modifiable. The number of folders visited is written to directoryCount[0].
     */
    private List collectFiles(List files, FileFilter filter, boolean recursive, MessageQueue messageQueue, int[] directoryCount) {
        Map canonicalPaths = new HashMap<>();
        List foundFiles = new ArrayList<>();
        int directories = 0;
        for (int index = 0; index < files.size(); ++index) {
            File f = (File) files.get(index);
            // If the canonical path can't be resolved, the absolute path is used, so duplicates
            // are then matched only by absolute path.
            String canonicalPath = f.getAbsolutePath();
            try {
                canonicalPath = f.getCanonicalPath();
            }
            catch (IOException e) {
                // the absolute path is used instead
            }
            String duplicate = (String)canonicalPaths.get(canonicalPath);
            // The same file or folder reached through a second path is skipped. It is reported
            // only when the two absolute paths differ, so listing the identical path twice passes
            // silently.
            if (duplicate != null) {
                if (!duplicate.equals(f.getAbsolutePath())) {
                    messageQueue.addMessage(labels[175] + f.getAbsolutePath() + labels[177] + labels[176] + duplicate + labels[177]);
                }
            } else {
                canonicalPaths.put(canonicalPath, f.getAbsolutePath());
                // Files named directly are taken without the filter; only files found inside
                // folders are filtered.
                if (!FileUtil.isFolder(f)) {
                    foundFiles.add(f);
                } else {
                    ++directories;

                    File[] children;
                    try {
                        children = f.listFiles();
                    }
                    catch (InternalError err) {
                        continue;
                    }
                    // A folder that can't be listed is skipped without a message.
                    if (children == null) {
                        continue;
                    }

                    for (File child : children) {
                        if (!FileUtil.isFolder(child)) {
                            if (filter.accept(child)) {
                                // Once more than 1,000,000 files are collected, the break leaves
                                // only the current folder's listing. Later folders are still
                                // visited and may add the same message again.
                                if (foundFiles.size() > 1000000) {
                                    messageQueue.addMessage(labels[178]);
                                    break;
                                }
                                foundFiles.add(child);
                            }
                        } else if (recursive) {
                            files.add(child);
                        }
                    }
                }
            }
        }
        directoryCount[0] = directories;
        return foundFiles;
    }

    /**
     * Accepts several files and folders in one selection.
     */
    private void showTestDialog() {
        if (this.testDialog == null) {
            this.testDialog = new FilteredFileDialog(DialogMode.TEST, this, null, null, null, false);

            this.testDialog.init();
            this.testDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            this.testDialog.setMultiSelectionEnabled(true);
            this.testDialog.setCurrentDirectory(getTreeRoot());
            this.testDialog.addActionListener(new TestDialogListener(this));
        }

        this.testDialog.display(true);
    }

    private void showSimpleFileDialog() {
        if (this.simpleFileDialog == null) {
            this.simpleFileDialog = new SimpleFileDialog(this);

            this.simpleFileDialog.init();
            this.simpleFileDialog.setCurrentDirectory(getTreeRoot());
            this.simpleFileDialog.addActionListener(new SimpleFileDialogListener(this));
        }

        this.simpleFileDialog.display(true);
    }

    public void updateDocumentTitle(String path, EditorFrame editor, boolean modified) {
        String name = new File(path).getName();
        if (modified) {
            name = name + labels[436];
        }
        updateWindowItem(name, editor, editor.getWindow());
    }

    public void updateWindowItem(String title, Object target, InternalWindow window) {
        this.windowMenu.setItemText(target, title);
        this.windowBar.showWindow(window);
        refreshWindowList();
    }

    /**
     * Tracked documents are keyed by path, and an open document is removed from the recent files
     * list. The editor is registered with a debug session only when one exists and the editor has
     * a source id.
     */
    public void documentOpened(String path, EditorFrame editor, boolean track, boolean modified) {
        String name = new File(path).getName();
        if (modified) {
            name = name + "*";
        }
        addWindowItem(name, editor, editor.getWindow());
        if (track) {
            this.openDocuments.put(path, editor);
        }
        removeRecentItem(this.resourceMenu, path, this.recentFileListener);
        if (this.session != null) {
            String sourceId = editor.getSourceId();
            if (sourceId != null) {
                editor.setOwner(this);
                this.session.register(sourceId, editor, editor.getDebugInfo(), editor.getDebugState());
            }
        }
    }

    /**
     * A target that already has an item is renamed rather than added twice.
     */
    public void addWindowItem(String title, Object target, InternalWindow window) {
        if (this.windowMenu.hasItem(target)) {
            updateWindowItem(title, target, window);
            return;
        }
        JMenuItem item = new WindowMenuItem(title, '\0', null, target);
        this.windowMenu.add(item);
        this.windowBar.addWindow(window);
        item.addActionListener(this.windowItemListener);
    }

    /**
     * The window item is always removed. Untracked documents stop here and touch neither the
     * recent list nor the session.
     */
    public void documentClosed(String path, EditorFrame editor, boolean track) {
        removeWindowItem(editor, editor.getWindow());
        if (!track) {
            return;
        }
        this.openDocuments.remove(path);
        // Removing before adding leaves the path listed only once.
        removeRecentItem(this.resourceMenu, path, this.recentFileListener);
        File file = new File(path);
        addRecentItem(this.resourceMenu, file, this.recentFileListener, MainWindow.fileMenuSize);
        if (this.session != null) {
            String sourceId = editor.getSourceId();
            if (sourceId != null) {
                this.session.unregister(sourceId);
            }
        }
    }

    public void removeWindowItem(Object target, InternalWindow window) {
        WindowMenuItem item = this.windowMenu.findItem(target);
        if (item != null) {
            item.removeActionListener(this.windowItemListener);
            // Clearing the target drops the item's reference to the closed editor.
            item.setTarget(null);
        }
        this.windowBar.removeWindow(window);
    }

    public void activateWindow(InternalWindow window) {
        this.windowBar.showWindow(window);
        refreshWindowList();
    }
}
