/*
 * A Swing panel that lists one directory in a JList and navigates the file system through a root
 * combo, back/forward/up buttons, filter and sort combos and a popup menu of saved locations.
 * Nearly every navigation path (constructor, reload, navigateTo, selectFile, history buttons, root
 * selection) ends in changeDirectory. It lists and filters the entries, puts folders first, sorts
 * them, fills the shared DefaultListModel, updates the path combo and records history. When a
 * directory cannot be listed, navigateToFallback tries parents, the current file, the home
 * property and then each root. Registered FileSelectionHandler objects receive activation and
 * popup notifications built from the selected rows.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import nativ.NativeException;
import nativ.RegistryReader;

public class FileBrowserPanel extends GBLPanel implements Metrics  {

    /**
     * Static, so it is shared by every panel; setStartDirectory writes it and the constructor
     * reads it. A null value or a directory that cannot be listed makes the constructor start at
     * getHomePath instead.
     */
    private static File initialDirectory;

    /**
     * Used in getPathText as the depth limit for file-system paths; the history cap in
     * changeDirectory is written as the literal 20.
     */
    private static final int MAX_HISTORY_SIZE = 20;
    /**
     * refreshRoots recognises this entry by reference (==), so the same object must be the one
     * placed into rootFiles.
     */
    private static File homeDirectory;
    /**
     * A one-pixel rectangle at the origin; passing it to scrollRectToVisible scrolls the list back
     * to its top-left corner.
     */
    private static Rectangle scrollTarget = new Rectangle(0, 0, 1, 1);
    /**
     * Passing an empty index array to setSelectedIndices clears the list selection.
     */
    private static int[] noSelection = new int[0];
    /**
     * The listing used for a file-system root that does not exist, so such a root shows as an
     * empty directory and does not trigger the fallback.
     */
    private static File[] emptyFiles = new File[0];

    /**
     * Canonical form of the listed directory, while currentFile keeps the File exactly as
     * requested; changeDirectory sets both only when a listing succeeds.
     */
    File currentDirectory;
    File currentFile;

    JList fileList;
    JComboBox pathCombo;
    JPopupMenu popupMenu;
    private JButton upButton;
    private JButton backButton;
    private JButton forwardButton;
    /**
     * Sorted roots, with homeDirectory prepended when it is not among them; element i matches item
     * i of pathCombo, which is how selectRoot maps a combo index to a File.
     */
    private File[] rootFiles;

    FileFilter fileFilter;

    private List selectionListeners;

    JComboBox filterCombo;
    private JComboBox sortCombo;
    private JScrollPane scrollPane;

    boolean ignoreComboEvents;

    ExtensionFileFilter searchField = new ExtensionFileFilter(""); //$NON-NLS-1$

    /**
     * Holds the saved locations; its entries are turned into popup menu items by rebuildMenu, and
     * the constructor rebuilds the menu whenever it reports a change.
     */
    PairListEditor locationBar = new PairListEditor(strings[7], strings[7], strings[1], EntryKind.DIRECTORY);

    /**
     * Visited canonical directories; the current one is history.get(historyIndex - 1), so Back
     * needs historyIndex > 1 and Forward needs historyIndex < history.size().
     */
    private List history = new ArrayList();
    private int historyIndex; // index of next free item in history
    private boolean showHidden;
    private ActionListener actionListener = new ToolbarActionListener3(this);

    public static final int SELECT_FILES_ONLY = 0;
    public static final int SELECT_DIRECTORIES_ONLY = 1;
    public static final int SELECT_FILES_AND_DIRECTORIES = 2;
    public static final int SELECT_CUSTOM = 3;

    /**
     * Raised while refreshRoots repopulates pathCombo.
     */
    boolean updatingList;

    FileSorter fileComparator;
    /**
     * Raised while rebuildMenu removes and inserts popup items.
     */
    boolean updatingMenu;
    /**
     * May be set while the panel is not showing; setHoveredFile then skips repainting.
     */
    File hoveredFile;

    /**
     * Each label, property key, suffix and prefix used by the class is an element of this array,
     * built by passing a literal through encodeChars and then decodeString. It is declared before
     * the static block below, so it is filled before homeDirectory reads from it.
     */
    private static String[] strings = new String[]{
        decodeString(encodeChars("")), //$NON-NLS-1$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), //$NON-NLS-1$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), //$NON-NLS-1$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$
        decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        decodeString(encodeChars("")), //$NON-NLS-1$
        decodeString(encodeChars("")), decodeString(encodeChars("")) //$NON-NLS-1$ //$NON-NLS-2$
    };

    static {
        // Reads the system property named by strings[27]; getHomePath and navigateToFallback read
        // the same property.
        homeDirectory = new File(System.getProperty(strings[27]));
    }

    /**
     * Order matters here: refreshRoots fills rootFiles and pathCombo before the first
     * changeDirectory, which reads both. scrollPane is still null during that first call, so its
     * scroll save and restore steps are skipped.
     */
    public FileBrowserPanel() {
        selectionListeners = new ArrayList();
        fileComparator = new FileSorter();
        setSpacing(4);
        filterCombo = new LayoutSafeComboBox();

        add(filterCombo, 1162);

        filterCombo.setEditable(true);

        // The filter combo lists kinds -1 and -2 first, then each registered type index except 6.
        int count = LanguageRegistry.getTypeCount();

        filterCombo.addItem(SourceFileFilter.forKind(-1));
        filterCombo.addItem(SourceFileFilter.forKind(-2));

        for (int i = 0; i < count; i++) {
            if (i != 6)
                filterCombo.addItem(SourceFileFilter.forKind(i));
        }

        filterCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        filterCombo.addItemListener(new FilterSelectionListener(this));

        sortCombo = new LayoutSafeComboBox();
        sortCombo.addItem(strings[19]); //$NON-NLS-1$
        sortCombo.addItem(strings[13]); //$NON-NLS-1$
        sortCombo.addItem(strings[14]); //$NON-NLS-1$
        sortCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));

        add(sortCombo, 34187);

        sortCombo.addItemListener(new ComboItemListener2(this));

        IconToolBar toolbar = WindowUtils.createPanel();
        toolbar.setFloatable(false);

        backButton = new ToolbarButton(strings[20], strings[20], WindowUtils.configFile(strings[17])); //$NON-NLS-1$ //$NON-NLS-2$
        forwardButton = new ToolbarButton(strings[15], strings[15], WindowUtils.configFile(strings[9])); //$NON-NLS-1$
        upButton = new ToolbarButton(strings[11], strings[16], WindowUtils.configFile(strings[10])); //$NON-NLS-1$ //$NON-NLS-2$
        final JButton menuButton = new ToolbarButton(strings[5], strings[12], WindowUtils.configFile(strings[6])); //$NON-NLS-1$ //$NON-NLS-2$
        toolbar.addButtons(new AbstractButton[]{
                    backButton,
                    forwardButton,
                    upButton,
                    new ToolbarButton(strings[2], strings[2], WindowUtils.configFile(strings[4])), //$NON-NLS-1$
                    new ToolbarButton(strings[18], strings[0], WindowUtils.configFile(strings[8])), //$NON-NLS-1$ //$NON-NLS-2$
                    menuButton
                }, actionListener);

        popupMenu = new ObjectPopupMenu(strings[3], actionListener); //$NON-NLS-1$

        menuButton.addActionListener(new BrowseButtonListener(this));

        add(toolbar, 1419);

        pathCombo = new LayoutSafeComboBox();

        pathCombo.setEditable(true);
        add(pathCombo, 34187);

        fileList = new TruncatedTooltipList(new DefaultListModel());

        fileList.addKeyListener(new DeleteKeyAdapter(this));

        fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        fileList.setCellRenderer(new RowCellRenderer(this));

        SelectedFilesSource2 showFilter = new SelectedFilesSource2(this);

        new PassThroughFilter(fileList, showFilter);

        pathCombo.addActionListener(actionListener);

        // Must run before changeDirectory, which looks up the current root in rootFiles.
        refreshRoots();

        boolean failed = false;

        // No fallback on this first attempt; the home attempt below passes tryFallback true, so a
        // failed home ends in navigateToFallback.
        if (initialDirectory != null)
            failed = !changeDirectory(initialDirectory, false, false, false, true);

        if (initialDirectory == null || failed)
            changeDirectory(new File(getHomePath()), true, false, false, true);

        fileList.addMouseListener(new FileListMouseHandler(this));
        fileList.addKeyListener(new EnterKeyAdapter2(this));

        scrollPane = new JScrollPane(fileList);
        add(scrollPane, 1511);

        // A zero preferred and minimum size keeps the list's content from setting the panel's
        // size, so the layout weights decide the space.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        scrollPane.setMinimumSize(new Dimension(0, 0));

        finish();

        // Fills the popup menu from the saved locations before change events are forwarded.
        rebuildMenu(locationBar.toArray());

        locationBar.addListener(new ArrayEventForwarder(this));
    }

    public static void setStartDirectory(String s) {
        initialDirectory = new File(s);
    }

    static String getDisplayName(File f) {
        return FileSystemUtils.getSystemDisplayName(f);
    }

    static File getParentDir(File f) {
        return FileSystemUtils.getParentDirectory(f);
    }

    /**
     * First climbs with FileSystemUtils.getParentDirectory until an entry reports isDrive. If the
     * chain runs out without one, it climbs java.io parents instead and returns the topmost one;
     * for a path whose chain has no drive, that is the first element of its getParentFile chain.
     */
    private static File findRoot(File f) {
        File root = f;

        while (root != null) {
            if (FileSystemUtils.isDrive(root))
                break;

            root = FileSystemUtils.getParentDirectory(root);
        }

        if (root != null)
            return root;

        root = f;

        while (true) {
            File parent = root.getParentFile();

            if (parent != null)
                root = parent;
            else
                break;
        }

        return root;
    }

    /**
     * True only when both are non-null, equals holds and the runtime classes match, so a File
     * subclass and a plain File with an equal path count as different. It returns false when
     * exactly one argument is null.
     */
    private static boolean isSameFile(File safe1, File safe2) {
        if (!(safe1 == null) == !(safe2 == null))
            if (safe1.equals(safe2))
                if (safe1.getClass().equals(safe2.getClass()))
                    return true;

        return false;
    }

    public boolean isShowHidden() {
        return showHidden;
    }

    /**
     * Re-lists the current file at once, since hidden entries are filtered while the list is
     * built.
     */
    public void setShowHidden(boolean s) {
        showHidden = s;
        reload();
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    /**
     * A zero minimum width lets the panel shrink horizontally whatever its children request.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        d.width = 0;

        return d;
    }

    /**
     * Does nothing without listeners or when the point is not over a row. Right-clicking an
     * unselected row offers only that row and schedules SelectTabTask with its index on the event
     * queue; right-clicking inside the selection offers every selected row.
     */
    void showContextMenu(int x, int y) {
        if (selectionListeners.size() == 0)
            return;

        int index = fileList.locationToIndex(new Point(x, y));

        if (index < 0)
            return;

        FileItem2[] files;
        if (!fileList.isSelectedIndex(index)) {
            files = new FileItem2[]{(FileItem2) fileList.getModel().getElementAt(index)};

            SwingUtilities.invokeLater(
                new SelectTabTask(this, index));
        } else
            files = getSelectedEntries();

        if (files == null || files.length == 0)
            return;

        fireFilesPopup(files, fileList, x, y);
    }

    /**
     * Clears FileIndexCache before reloading, unlike reload alone.
     */
    public void refresh() {
        FileIndexCache.clearCache();
        reload();
    }

    /**
     * Re-reads roots, then re-lists currentFile with fallback enabled and canGoBack false, so a
     * reload never adds a history entry.
     */
    final void reload() {
        refreshRoots();
        changeDirectory(currentFile, true, false, false, false);
    }

    /**
     * Merges File.listRoots with FileSystemUtils.getRoots through a HashSet, which drops
     * duplicates. File-system roots are swapped for the object made by createFileObject when that
     * is non-null. The array is then sorted, and the method returns early when it matches the
     * previous rootFiles, leaving the combo untouched.
     */
    public void refreshRoots() {
        File[] roots = File.listRoots();

        Set s = new HashSet();

        for (File x : roots)
            s.add(x);

        roots = FileSystemUtils.getRoots();

        for (File x : roots)
            s.add(x);

        roots = (File[]) s.toArray(new File[s.size()]);

        for (int i = 0; i < roots.length; i++) {
            if (FileSystemUtils.isFileSystemRoot(roots[i])) {
                File fsRoot = FileSystemUtils.createFileObject(roots[i].getPath());

                if (fsRoot != null)
                    roots[i] = fsRoot;
            }
        }

        Arrays.sort(roots);

        if (rootFiles != null && Arrays.equals(rootFiles, roots))
            return;

        // Home is put at index 0 only when the roots don't already contain it; otherwise the root
        // list is used unchanged.
        if (!AppUtil.containsValue(roots, homeDirectory)) {
            rootFiles = new File[roots.length + 1];

            rootFiles[0] = homeDirectory;

            System.arraycopy(roots, 0, rootFiles, 1, roots.length);
        } else
            rootFiles = roots;

        updatingList = true;

        if (pathCombo.getItemCount() > 0)
            pathCombo.removeAllItems();

        // The combo items are built in rootFiles order so combo indices stay parallel to
        // rootFiles; the home entry shows its absolute path after the strings[32] prefix.
        for (int i = 0; i < rootFiles.length; i++) {
            if (rootFiles[i] == homeDirectory) {
                pathCombo.addItem(strings[32] + rootFiles[i].getAbsolutePath() + ""); //$NON-NLS-1$
            } else {
                String name = FileSystemUtils.getSystemDisplayName(rootFiles[i]);
                pathCombo.addItem(name);
            }
        }

        updatingList = false;
    }

    /**
     * Files whose class name equals strings[33] return their raw path. Otherwise the display names
     * from currentFile up to a root are collected, reversed and escaped behind the strings[30]
     * prefix; for a file two levels below a root the list becomes root, parent, file. More than 20
     * levels (file system) or 30 (otherwise) returns the raw path instead.
     */
    public String getPathText() {
        if (currentFile.getClass().getName().equals(strings[33])) //$NON-NLS-1$
            return currentFile.getPath();

        boolean isFileSystem = FileSystemUtils.isFileSystem(currentFile);

        File node = currentFile;
        List names = new ArrayList();

        int count = 0;

        while (node != null) {
            names.add(FileSystemUtils.getSystemDisplayName(node));

            if (FileSystemUtils.isRoot(node))
                break;

            count++;

            if (isFileSystem && count > MAX_HISTORY_SIZE || !isFileSystem && count > 30)
                return currentFile.getPath();

            node = FileSystemUtils.getParentDirectory(node);
        }

        Collections.reverse(names);

        return strings[30] + StringUtil.escapeList(names); //$NON-NLS-1$
    }

    /**
     * Reverses getPathText: text with the strings[30] prefix is split after its first four
     * characters. The first part must match a root's display name, or the call does nothing. Each
     * later part selects a child by display name, stopping at the first part that matches no
     * child, so the deepest match is opened.
     */
    public void setPathText(String path) {
        if (path.startsWith(strings[30])) { //$NON-NLS-1$
            String[] parts = StringUtil.splitRange(path, 4, path.length());

            File root = null;

            for (int i = 0; i < rootFiles.length; i++) {
                String name = FileSystemUtils.getSystemDisplayName(rootFiles[i]);

                if (name.equals(parts[0])) {
                    root = rootFiles[i];
                    break;
                }
            }

            if (root == null)
                return;

            File node = root;

            for (int i = 1; i < parts.length; i++) {
                File[] items = FileSystemUtils.listFiles(node, false);

                if (items == null)
                    break;

                File child = null;

                for (int j = 0; j < items.length; j++) {
                    String name = FileSystemUtils.getSystemDisplayName(items[j]);

                    if (name.equals(parts[i])) {
                        child = items[j];
                        break;
                    }
                }

                if (child == null)
                    break;

                node = child;
            }

            navigateTo(node);
            return;
        }

        // A path equal to strings[29] stands for the home path.
        if (path.equals(strings[29])) //$NON-NLS-1$
            path = getHomePath();

        File f = new File(path);

        // A missing path climbs to its nearest existing ancestor, at most 100 steps; if no parent
        // is left, the last File is passed on and changeDirectory's fallback handles it.
        int attempts = 0;

        while (!f.exists() && attempts++ < 100) {
            File parent = f.getParentFile();

            if (parent == null)
                break;

            f = parent;
        }

        navigateTo(f);
    }

    /**
     * Skips the reload when already there; otherwise navigates with fallback and records history.
     */
    public void navigateTo(File f) {
        if (!isSameFile(f, currentFile))
            changeDirectory(f, true, false, false, true);
    }

    /**
     * alwaysReload with no fallback: if f cannot be listed, the current directory is reloaded
     * instead and the panel stays where it is.
     */
    public void selectFile(File f) {
        changeDirectory(f, false, false, true, true);
    }

    /**
     * Looks up a new FileItem2 with indexOf, which compares with equals; a file not in the list is
     * ignored.
     */
    public void scrollToFile(File f) {
        int index = ((DefaultListModel) fileList.getModel()).indexOf(new FileItem2(f));

        if (index < 0)
            return;

        fileList.ensureIndexIsVisible(index);
    }

    public File getSelectedFile() {
        return currentFile;
    }

    public File getCurrentDir() {
        return currentDirectory;
    }

    /**
     * Returns true only when the target was listed. On failure, tryFallback hands off to
     * navigateToFallback; fallbackOnly does nothing more, which the fallback's own loops rely on
     * to avoid recursion; otherwise alwaysReload reloads the current directory. canGoBack allows a
     * history entry.
     */
    final boolean changeDirectory(File newFile,
        boolean tryFallback,
        boolean fallbackOnly,
        boolean alwaysReload,
        boolean canGoBack) {
        File normFile;

        // On Windows, a name ending in strings[28] is resolved through ShortcutResolver, and the
        // file is replaced only when the target is a real directory.
        if (Platform.isWindows() && newFile.getName().endsWith(strings[28])) { //$NON-NLS-1$
            ////
            // shortcuts are only used for directories.

            String target = ShortcutResolver.resolveTarget(newFile.getAbsolutePath());

            if ((target != null) && DirectoryUtil.isRealDirectory(normFile = new File(target)))
                newFile = normFile;
        }

        // Falls back to the uncanonicalized file if canonicalization throws.
        try {
            normFile = newFile.getCanonicalFile();
        } catch (IOException e) {
            normFile = newFile;
        }

        fileList.setSelectedIndices(noSelection);

        // Every path below, success or failure, reaches hideWait before returning.
        WaitCursor.showWait();

        File[] files = null;
        // files stays null when listFiles fails, which the check below treats as a failed read.
        boolean didRead = normFile.exists();

        if (didRead)
            files = FileSystemUtils.listFiles(normFile, false);
        else if (FileSystemUtils.isFileSystemRoot(normFile)) {
            didRead = true;
            files = emptyFiles;
        }

        if (didRead && files != null) {
            // Sized for every entry, but only the first j slots are filled after hidden and
            // filtered files are skipped.
            FileItem2[] items = new FileItem2[files.length];

            int j = 0;

            for (int i = 0; i < items.length; i++) {
                if (!showHidden && files[i].isHidden())
                    continue;

                if (fileFilter != null && !fileFilter.accept(files[i]))
                    continue;

                items[j++] = new FileItem2(files[i]);
            }

            int groupEnd = 0;

            // ensure that directories are grouped at the beginning
            for (int i = 0; i < j; i++) {
                boolean isFolder = FileSystemUtils.isDrive(items[i].getFile())
                        || DirectoryUtil.isRealDirectory(items[i].getFile());

                if (isFolder) {
                    FileItem2 tmp = items[groupEnd];
                    items[groupEnd++] = items[i];
                    items[i] = tmp;
                }
            }

            // Folders use FileItem2's natural ordering; only the file range uses fileComparator.
            Arrays.sort(items, 0, groupEnd);
            Arrays.sort(items, groupEnd, j, fileComparator);

            // Compared before currentFile is overwritten, so this tells whether the same location
            // is being re-listed.
            boolean sameDir = isSameFile(newFile, currentFile);

            int hScroll = -1;
            int vScroll = -1;

            DefaultListModel fileListModel = (DefaultListModel) fileList.getModel();

            int oldFileCount = fileListModel.getSize();

            // Only when the list shrinks: the scroll positions are saved and zeroed before rows
            // are removed, and restored below for a re-listed directory.
            if (scrollPane != null && j < oldFileCount) {
                JScrollBar vertBar = scrollPane.getVerticalScrollBar();

                if (vertBar != null) {
                    vScroll = vertBar.getValue();

                    vertBar.setValue(0);
                }

                JScrollBar horizBar = scrollPane.getHorizontalScrollBar();

                if (horizBar != null) {
                    hScroll = horizBar.getValue();

                    horizBar.setValue(0);
                }
            }

            // The model grows first because set throws for an index past its size. Existing rows
            // are then overwritten in place and the extra rows removed, so the list is never
            // cleared between refills.
            if (j > oldFileCount)
                fileListModel.setSize(j);

            for (int k = 0; k < j; k++)
                fileListModel.set(k, items[k]);

            if (j < oldFileCount)
                fileListModel.setSize(j);

            upButton.setEnabled(getParentDir(normFile) != null);

            // The saved positions are clamped to maximum minus visible amount; for example, 500
            // with maximum 400 and visible 100 becomes 300.
            if (sameDir) {
                if (scrollPane != null) {
                    JScrollBar vertBar = scrollPane.getVerticalScrollBar();

                    if (vertBar != null && vScroll >= 0) {
                        int maxScr = vertBar.getMaximum() - vertBar.getVisibleAmount();

                        if (vScroll > maxScr)
                            vScroll = maxScr;

                        vertBar.setValue(vScroll);
                    }

                    JScrollBar horizBar = scrollPane.getHorizontalScrollBar();

                    if (horizBar != null && hScroll >= 0) {
                        int maxScr = horizBar.getMaximum() - horizBar.getVisibleAmount();

                        if (hScroll > maxScr)
                            hScroll = maxScr;

                        horizBar.setValue(hScroll);
                    }
                }
            } else
                fileList.scrollRectToVisible(scrollTarget);

            currentFile = newFile;

            // Computed before currentDirectory is replaced, and used below to decide whether
            // history changes.
            boolean dirWasChanged = !isSameFile(normFile, currentDirectory);

            currentDirectory = normFile;

            File currentRoot = findRoot(currentDirectory);

            int rootIndex = 0;

            // A root not in rootFiles, such as one that appeared since the last scan, forces
            // refreshRoots.
            while (rootIndex < rootFiles.length && !rootFiles[rootIndex].equals(currentRoot))
                rootIndex++;

            if (rootIndex == rootFiles.length)
                refreshRoots();

            String pathText;

            // Files outside the file system show their display name, roots show their root display
            // name in the combo, and the tooltip always carries pathText.
            if (!FileSystemUtils.isFileSystem(currentFile))
                pathText = FileSystemUtils.getSystemDisplayName(currentFile);
            else
                pathText = currentFile.getAbsolutePath();

            String displayName = pathText;

            if (FileSystemUtils.isRoot(normFile))
                displayName = FileSystemUtils.getSystemDisplayName(normFile);

            // Raised around the programmatic selection, since pathCombo has actionListener
            // attached.
            ignoreComboEvents = true;

            pathCombo.setSelectedItem(displayName);

            pathCombo.setToolTipText(pathText);

            ignoreComboEvents = false;

            if (dirWasChanged && canGoBack) {
                // Nothing is recorded if the previous entry is already this directory. After
                // goBack, the slot at historyIndex is overwritten and later entries dropped,
                // discarding the forward list. Otherwise the directory is appended, and once
                // historyIndex reaches 20 the oldest entry goes, so the list stays at 20.
                if (historyIndex <= 0 || !isSameFile((File) history.get(historyIndex - 1), currentDirectory)) {
                    if (historyIndex < history.size()) {
                        history.set(historyIndex, currentDirectory);

                        for (int i = history.size() - 1; i > historyIndex; i--)
                            history.remove(i);
                    } else {
                        history.add(currentDirectory);

                        if (historyIndex >= 20) {
                            history.remove(0);
                            historyIndex--;
                        }
                    }

                    historyIndex++;
                }
            }

            updateNavButtons();

            WaitCursor.hideWait();

            return true;
        } else if (tryFallback)
            navigateToFallback(normFile);
        else if (!fallbackOnly) {
            if (alwaysReload && currentDirectory != null)
                reload();
        }

        WaitCursor.hideWait();

        return false;
    }

    private void updateNavButtons() {
        backButton.setEnabled(historyIndex > 1);
        forwardButton.setEnabled(historyIndex < history.size());
    }

    /**
     * historyIndex moves first, then that entry is listed with canGoBack false so history is not
     * rewritten; if it can't be listed, the fallback records wherever it lands.
     */
    public void goBack() {
        if (historyIndex <= 1)
            return;

        historyIndex--;

        changeDirectory((File) history.get(historyIndex - 1), true, false, false, false);
    }

    public void goForward() {
        if (historyIndex >= history.size())
            return;

        historyIndex++;

        changeDirectory((File) history.get(historyIndex - 1), true, false, false, false);
    }

    /**
     * Order of attempts: parents from FileSystemUtils (starting from getParentFile if that gives
     * none), the same walk again after refreshRoots, currentFile, the home property, then each
     * root. Every attempt passes fallbackOnly, so a failed attempt returns false instead of
     * recursing. If all fail, the list is emptied and Up disabled.
     */
    private void navigateToFallback(File newFile) {
        File attempt = newFile;

        File parent = getParentDir(attempt);

        if (parent == null)
            parent = attempt.getParentFile();

        while (parent != null) {
            if (changeDirectory(parent, false, true, false, true))
                return;

            parent = getParentDir(parent);
        }

        refreshRoots();

        attempt = newFile;
        parent = getParentDir(attempt);

        while (parent != null) {
            if (changeDirectory(parent, false, true, false, true))
                return;

            parent = getParentDir(parent);
        }

        if (currentFile != null && changeDirectory(currentFile, false, true, false, true))
            return;

        if (changeDirectory(new File(System.getProperty(strings[27])), false, true, false, true)) //$NON-NLS-1$
            return;

        // try the roots
        for (int i = 0; i < rootFiles.length; i++) {
            if (changeDirectory(rootFiles[i], false, true, false, true))
                return;
        }

        ((DefaultListModel) fileList.getModel()).removeAllElements();
        upButton.setEnabled(false);
    }

    /**
     * Does nothing before the first directory has loaded; index -1 (no combo selection) maps to
     * rootFiles[0]. Choosing the root already shown does nothing.
     */
    void selectRoot(int selectedIndex) {
        if (currentDirectory == null)
            return;

        int rootIndex = selectedIndex;
        if (rootIndex == -1)
            rootIndex = 0;

        File selectedRoot = rootFiles[rootIndex];

        if (currentDirectory != null) {
            if (isSameFile(selectedRoot, currentDirectory))
                return;
        }

        changeDirectory(selectedRoot, true, false, false, true);
    }

    public void addSelectionListener(FileSelectionHandler f) {
        selectionListeners.add(f);
    }

    public void removeSelectionListener(FileSelectionHandler f) {
        selectionListeners.remove(f);
    }

    /**
     * A resolved shortcut to a directory is opened here and listeners are not told. A shortcut to
     * anything else reaches listeners as its target file, not the shortcut.
     */
    void fireFileActivated(File file, boolean canHandleShortcut) {
        if (canHandleShortcut && Platform.isWindows() && file.getName().endsWith(strings[28])) { //$NON-NLS-1$
            String target = ShortcutResolver.resolveTarget(file.getAbsolutePath());

            if (target != null) {
                file = new File(target);

                if (DirectoryUtil.isRealDirectory(file)) {
                    changeDirectory(file, false, false, true, true);
                    return;
                }
            }
        }

        Iterator it = selectionListeners.iterator();

        while (it.hasNext())
            ((FileSelectionHandler) it.next()).onFileChosen(file);
    }

    /**
     * Listeners receive plain Files, in registration order.
     */
    void fireFilesActivated(FileItem2[] files) {
        File[] fileArray = new File[files.length];

        for (int i = 0; i < files.length; i++)
            fileArray[i] = files[i].getFile();

        Iterator it = selectionListeners.iterator();

        while (it.hasNext())
            ((FileSelectionHandler) it.next()).onFilesSelected(fileArray);
    }

    private void fireFilesPopup(FileItem2[] files, Component invoker, int x, int y) {
        File[] fileArray = new File[files.length];

        for (int i = 0; i < files.length; i++)
            fileArray[i] = files[i].getFile();

        Iterator it = selectionListeners.iterator();

        while (it.hasNext())
            ((FileSelectionHandler) it.next()).onFilesChosen(fileArray, invoker, x, y);
    }

    /**
     * Rows come back in ascending index order; an empty selection yields an empty array.
     */
    final FileItem2[] getSelectedEntries() {
        Object[] rows = fileList.getSelectedValues();
        FileItem2[] files = new FileItem2[rows.length];

        for (int i = 0; i < rows.length; i++)
            files[i] = (FileItem2) rows[i];

        return files;
    }

    /**
     * Triggers a full refresh only when f is the current file or directory.
     */
    public void onFileChanged(File f) {
        if (currentFile.equals(f) || currentDirectory.equals(f))
            refresh();
    }

    /**
     * Returns -1 both for no filter or a non-SourceFileFilter and for a SourceFileFilter of kind
     * -1.
     */
    public int getFilterType() {
        if (fileFilter != null && fileFilter instanceof SourceFileFilter)
            return ((SourceFileFilter) fileFilter).getKind();

        return -1;
    }

    /**
     * Selects the first combo entry of that kind; an unknown kind leaves the selection unchanged.
     */
    public void setFilterType(int type) {
        int count = filterCombo.getItemCount();

        for (int i = 0; i < count; i++) {
            Object obj = filterCombo.getItemAt(i);

            if (!(obj instanceof SourceFileFilter))
                continue;

            int itemType = ((SourceFileFilter) obj).getKind();

            if (itemType == type) {
                filterCombo.setSelectedItem(obj);
                break;
            }
        }
    }

    /**
     * Builds name/location pairs for locationBar, each name being the location's last path
     * component. A repeated name is replaced by baseName and a counter starting at 2, so two
     * locations ending in the same directory name get distinct names. The pairs are escaped into
     * one serial string.
     */
    public void setLocations(String[] locations) {
        String[] names = new String[locations.length * 2];

        Set nameSet = new HashSet(locations.length);

        for (int i = 0; i < locations.length; i++) {
            String loc = locations[i];
            File locProxy = new File(loc);

            String name = locProxy.getName();
            String baseName = name;

            int num = 2;

            while (nameSet.contains(name))
                name = baseName + "" + (num++) + ""; //$NON-NLS-1$

            names[i * 2] = name;
            names[i * 2 + 1] = loc;

            nameSet.add(name);
        }

        String serial = StringUtil.escapeAll(names);

        locationBar.setFromSerialString(serial);
    }

    /**
     * The last two popup components are fixed and kept; everything before them is removed from the
     * front, with actionListener detached. For example, 3 locations plus 2 fixed items removes 3.
     * New entries are then inserted at the top in array order.
     */
    void rebuildMenu(LocatedName[] entries) {
        updatingMenu = true;

        int count = popupMenu.getComponentCount();

        for (int i = 0; i < count - 2; i++) {
            ((JMenuItem) popupMenu.getComponent(0)).removeActionListener(actionListener);
            popupMenu.remove(0);
        }

        for (int i = 0; i < entries.length; i++) {
            JMenuItem item = new AcceleratedMenuItem(entries[i].getName(), entries[i].getAltLocation());
            item.addActionListener(actionListener);
            popupMenu.insert(item, i);
        }

        updatingMenu = false;
    }

    public String getSavedLocations() {
        return locationBar.toSerialString();
    }

    public void setSavedLocations(String s) {
        locationBar.setFromSerialString(s);
    }

    /**
     * Repaints only the cells of the previous and new hovered files, and only when their parent is
     * the directory listed. No repaint occurs while hidden or when the value is unchanged.
     */
    public void setHoveredFile(final File newFile) {
        if (!isShowing()) {
            hoveredFile = newFile;
            return;
        }

        File oldFile = hoveredFile;

        if (oldFile == null && newFile == null)
            return;

        if (oldFile != null && oldFile.equals(newFile))
            return;

        File oldDir = null;

        if (oldFile != null)
            oldDir = oldFile.getParentFile();

        File newDir = null;

        if (newFile != null)
            newDir = newFile.getParentFile();

        DefaultListModel listModel = (DefaultListModel) fileList.getModel();

        if (currentDirectory != null && currentDirectory.equals(oldDir)) {
            int oldIndex = listModel.indexOf(new FileItem2(hoveredFile));

            if (oldIndex >= 0) {
                Rectangle r = fileList.getCellBounds(oldIndex, oldIndex);

                fileList.repaint(r);
            }
        }

        if (currentDirectory != null && currentDirectory.equals(newDir)) {
            int newIndex = listModel.indexOf(new FileItem2(newFile));

            if (newIndex >= 0) {
                Rectangle r = fileList.getCellBounds(newIndex, newIndex);

                fileList.repaint(r);
            }
        }

        hoveredFile = newFile;
    }

    public double getWidthWeight() {
        return 1;
    }

    public double getHeightWeight() {
        return 0.5;
    }

    /**
     * Adds the last row's y offset plus its height to the preferred height, then the scroll pane's
     * top and bottom insets plus 2; an empty list adds only the insets.
     */
    public Dimension getSize2() {
        Dimension d = getPreferredSize();

        int numItems = fileList.getModel().getSize();

        if (numItems > 0) {
            Point p = fileList.indexToLocation(numItems - 1);

            d.height += p.y;

            Rectangle r = fileList.getCellBounds(numItems - 1, numItems - 1);

            d.height += r.getHeight();
        }

        Insets insets = scrollPane.getInsets();

        d.height += insets.top + insets.bottom + 2;

        return d;
    }

    /**
     * The popup menu is not in the component tree, so it needs its own UI update. popupMenu is
     * null whenever this runs before the constructor has assigned it.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }
    }

    /**
     * The name is relative to currentDirectory and mkdirs creates intermediate directories, so a
     * nested name works. Cancel or an empty answer does nothing, an existing directory gets a
     * message, a mkdirs failure an error, and success a refresh.
     */
    final void createNewFolder() {
        String relPath = MessageDialog.askQuestionWithInput(this,
                strings[23],
                strings[21],
                EnumSet.noneOf(DialogOption.class)).getInputText(); //$NON-NLS-1$

        if (relPath == null || relPath.length() == 0)
            return;

        File newFolder = new File(currentDirectory, relPath);

        if (newFolder.isDirectory()) {
            MessageDialog.showMessage(this,
                strings[24] + relPath + strings[22]); //$NON-NLS-1$
        } else if (!newFolder.mkdirs()) {
            MessageDialog.showError(this,
                strings[26] + relPath + strings[25]); //$NON-NLS-1$
        } else
            refresh();
    }

    /**
     * On the Windows variant checked here, the registry value named by strings[31] is used; a
     * NativeException or another platform falls back to the system property.
     */
    private String getHomePath() {
        if (Platform.isWinVariantC()) {
            try {
                return RegistryReader.readRegistry(strings[31]);
            } catch (NativeException e) {
                // ignore
            }
        }

        return System.getProperty(strings[27]);
    }

    /**
     * Only a one-character string is changed, XORed with 61; other strings come back as their
     * chars unchanged.
     */
    private static char[] encodeChars(String s) {
        char[] data = s.toCharArray();

        if (data.length == 1)
            data[0] = (char) (data[0] ^ 61);

        return data;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] data) {
        char key1 = 61;
        char key2 = 95;
        char key3 = 59;
        char key4 = 124;
        char key5 = 52;
        for (int i = 0, e = data.length; i < e; i++) {
            char keyCharacter = 0;
            switch (i % 5) {
                case 0:
                    keyCharacter = key5;
                    break;
                case 1:
                    keyCharacter = key4;
                    break;
                case 3:
                    keyCharacter = key2;
                    break;
                case 2:
                    keyCharacter = key3;
                    break;
                default:
                    keyCharacter = key1;
                    break;

            }

            data[i] = (char) (data[i] ^ keyCharacter);
        }

        return new String(data).intern();
    }

}
