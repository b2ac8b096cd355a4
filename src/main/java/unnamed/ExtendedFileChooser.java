/*
 * Shows a Swing file chooser inside its own non-modal dialog, adding an accessory panel of toggle
 * and push buttons, an optional filter combo box, a read-only path field and an optional message
 * bar. The constructor walks up from the given component to the nearest Frame or Dialog, which
 * owns that dialog, then builds the controls and routes their commands to one shared action
 * listener. setCurrentDirectory canonicalizes the target, follows Windows shortcuts to real
 * directories and keeps the path field current. setFileFilter rebuilds the combo box unless
 * addChoosableFilter is running, and dismiss, cancelSelection and setDialogVisible show or hide
 * the dialog, honouring the pinned flag.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicDirectoryModel;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * This class permits greater customization of the JFileChooser class,
 * allowing custom buttons and labels, a stay up feature and so on.
 * 
 */
public class ExtendedFileChooser extends JFileChooser {
    /**
     * Window that hosts this chooser, created once in the constructor; title, show and hide calls
     * are sent to it rather than to the chooser.
     */
    private JDialog dialog;
    private GBLPanel panel;

    /**
     * Read-only display of the current directory, filled by updatePathField. It is still null
     * while the constructor's early setCurrentDirectory call runs, which is why
     * setCurrentDirectory checks it.
     */
    private JTextField pathField;
    JLabel messageLabel;
    /**
     * Set to System.currentTimeMillis() by each showMessage call.
     */
    long messageTime;

    /**
     * True when no Frame or Dialog ancestor was found, so the dialog was created without an owner.
     */
    boolean parentless;
    private JComboBox filterBox;

    /**
     * While true, dismiss(false) leaves the dialog open; isPinned reports it.
     */
    boolean pinned;

    /**
     * Created by addExtraControls with an empty extension and registered as a choosable filter.
     */
    ExtensionFileFilter customFilter;

    private String filterName;
    /**
     * Raised by addChoosableFilter so that setFileFilter ignores any filter change the superclass
     * makes while a filter is being added.
     */
    private boolean settingFilter;
    /**
     * True only while fitDialogSize is swapping accessories and packing.
     */
    boolean resizing;

    /**
     * Single listener shared by every button and by the custom filter field; it acts on each
     * event's action command.
     */
    private ActionListener actionListener = new FileDialogActionListener(this);
    /**
     * Display texts and keys used throughout the class, looked up by index; built once when the
     * class loads, by passing each entry through prepare and then decode.
     */
    private static java.lang.String[] strings = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };

    /**
     * Creates a new instance of ExtendedFileChooser.
     * 
     * @param mode a value from FileChooserMode indicating the type of dialog to
     * create.
     */
    public ExtendedFileChooser(FileChooserMode mode, Component parent, String projectName) {
        // Delegates with an empty option set, so there is no pin button, help button or message
        // bar.
        this(mode, parent, projectName, EnumSet.noneOf(FileChooserOption.class));
    }

    public ExtendedFileChooser(FileChooserMode mode, Component parent, String projectName, EnumSet flags) {
        this(mode, parent, projectName, flags, null);
    }

    public ExtendedFileChooser(FileChooserMode mode, Component parent, String projectName, EnumSet flags,
            String filterName) {
        Component root = parent;

        // Climbs the parents until it reaches a Frame or a Dialog. For example, a button in a
        // panel inside a JDialog stops at that JDialog; a component with no window ancestor ends
        // with root null.
        while (root != null && !(root instanceof Frame)) {
            if (root instanceof Dialog) {
                break;
            }

            root = root.getParent();
        }

        parentless = root == null;
        this.filterName = filterName;

        boolean showInSubdirectories = true;
        boolean stayUpOption = flags.contains(FileChooserOption.STAYUP_PIN);
        boolean showHelpIcon = flags.contains(FileChooserOption.HELP_BUTTON);

        //Configure form specific properties.
        setDialogType(CUSTOM_DIALOG);
        setFileHidingEnabled(true);

        // The starting directory is the value of a system property whose key comes from the
        // strings table.
        final String userDirectory = System.getProperty(strings[16]);
        setCurrentDirectory(new File(userDirectory));

        String title = null;

        // With a suffix the title is prefix + projectName + suffix; without one, projectName is
        // not used.
        if (FileChooserMode.getSuffix(mode) != null) {
            title = FileChooserMode.getPrefix(mode) + projectName + FileChooserMode.getSuffix(mode);
        }
        else {
            title = FileChooserMode.getPrefix(mode);
        }

        setApproveButtonText(FileChooserMode.getApproveText(mode));
        setApproveButtonMnemonic(FileChooserMode.getApproveMnemonic(mode));
        setApproveButtonToolTipText(FileChooserMode.getApproveToolTip(mode));

        // Frame and Dialog owners need different ChooserDialog constructors. A null root goes
        // through the Frame branch and gives an ownerless dialog; the false argument makes the
        // dialog non-modal.
        if (root == null || root instanceof Frame) {
            dialog = new ChooserDialog(this, (Frame)root, title, false);
        }
        else {
            dialog = new ChooserDialog(this, (Dialog)root, title, false);
        }

        GBLPanel content = new GBLPanel();

        JToggleButton detailsButton = new JToggleButton(WindowUtils.configFile(strings[3]), false);
        detailsButton.setActionCommand(strings[19]);
        detailsButton.setToolTipText(strings[18]);
        detailsButton.setMargin(new Insets(0, 0, 0, 0));
        detailsButton.addActionListener(actionListener);

        if (showInSubdirectories) {
            content.add(detailsButton, 1304);
        }
        else {
            content.add(detailsButton, 25);
        }

        // The pin button exists only with the STAYUP_PIN option, and its command goes to the
        // shared listener.
        if (stayUpOption) {
            JToggleButton pinButton = new JToggleButton(WindowUtils.configFile(strings[13]), false);
            pinButton.setActionCommand(strings[10]);
            pinButton.setToolTipText(strings[2]);
            pinButton.setMargin(new Insets(0, 0, 0, 0));
            pinButton.addActionListener(actionListener);
            content.add(pinButton, showInSubdirectories ? 1432 : 1049);
        }

        JButton rescanButton = new JButton(WindowUtils.configFile(strings[14]));
        rescanButton.setToolTipText(strings[12]);
        rescanButton.setActionCommand(strings[11]);
        rescanButton.addActionListener(actionListener);
        rescanButton.setMargin(new Insets(0, 0, 0, 0));
        content.add(rescanButton, showInSubdirectories ? 1432 : 25);

        JButton fullRescanButton = new JButton(WindowUtils.configFile(strings[15]));
        fullRescanButton.setToolTipText(strings[6]);
        fullRescanButton.setActionCommand(strings[8]);
        fullRescanButton.addActionListener(actionListener);
        fullRescanButton.setMargin(new Insets(0, 0, 0, 0));
        content.add(fullRescanButton, showInSubdirectories ? 1176 : 25);

        if (showInSubdirectories) {
            //Add a dummy panel to shift things around, perhaps including help icon.
            content.add(new JPanel(false), (showHelpIcon ? 0 : 1) | 0x20 | 0x10 | 0x80);

            if (showHelpIcon) {
                //Add the help button.
                content.addButton(strings[5], 1049, actionListener);
            }
        }

        // The label and combo box are built only for modes that ask for them. Otherwise filterBox
        // stays null, and getSelectedFile and updateFilterBox check for that.
        if (FileChooserMode.hasFilterBox(mode)) {
            content.addLabel(strings[17], 34329);

            //Build the filter selection list.
            filterBox = new LayoutSafeComboBox();
            // Must come after filterBox is created, because setFilterName dereferences it.
            setFilterName(this.filterName);
            content.add(filterBox, 32793);
        }

        panel = content;

        // The control panel is wrapped in a border-less scroll pane with no horizontal bar and
        // installed as the chooser's accessory.
        JScrollPane scroll = new BorderlessScrollPane(this, content);
        scroll.setBorder(null);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        setAccessory(scroll);

        //Add the path field.
        Container container = dialog.getContentPane();
        container.setLayout(new BorderLayout());
        // The chooser and the path field are placed with BorderLayout constraints taken from the
        // strings table; pathField is assigned before updatePathField runs.
        container.add(this, strings[9]);
        pathField = new ClippedToolTipLabel(this);
        pathField.setToolTipText("");
        pathField.setEditable(false);
        updatePathField();
        pathField.setBorder(BorderFactory.createLoweredBevelBorder());
        container.add(pathField, strings[4]);

        //Add the message bar.
        if (flags.contains(FileChooserOption.SHOW_MESSAGE_BAR)) {
            // A single space keeps the label one text line tall while no message is shown.
            messageLabel = new JLabel(" ");
            messageLabel.setBorder(BorderFactory.createLoweredBevelBorder());
            container.add(messageLabel, strings[7]);

            //Add the idle clear listener.
            addMouseMotionListener(new IdleClearListener(this));
        }
    }

    // documentation inherited
    public void setCurrentDirectory(File file) {
        // An unchanged directory returns at once, skipping canonicalization and the path field
        // update.
        File existingDirectory = getCurrentDirectory();

        if (existingDirectory != null && existingDirectory.equals(file)) {
            return;
        }

        File chosenFile = file;

        // If the canonical path cannot be computed, the file passed in is used as given.
        try {
            if (chosenFile != null) {
                chosenFile = file.getCanonicalFile();
            }
        }
        catch (IOException ignore) {
        }

        // On Windows, a name with the shortcut suffix from the strings table is resolved. The
        // directory changes to the target only if the target exists as a real directory; otherwise
        // the shortcut file itself is passed on.
        if (Platform.isWindows() && chosenFile != null && chosenFile.getName().endsWith(strings[1])) {
            String linkTarget = ShortcutResolver.resolveTarget(chosenFile.getAbsolutePath());

            if (linkTarget != null) {
                File dir = new File(linkTarget);

                if (DirectoryUtil.isRealDirectory(dir)) {
                    chosenFile = dir;
                }
            }
        }

        // If the superclass throws NullPointerException, the chooser falls back to the topmost
        // ancestor of a directory named by another system property. For example, C:\Users\x climbs
        // to C:\ before being set.
        try {
            super.setCurrentDirectory(chosenFile);
        }
        catch (NullPointerException ignore) {
            File bestRoot = new File(System.getProperty(strings[24]));
            File parent;

            while ((parent = bestRoot.getParentFile()) != null) {
                bestRoot = parent;
            }

            super.setCurrentDirectory(bestRoot);
        }

        // Skipped while the constructor is still running, because the field does not exist yet.
        if (pathField != null) {
            updatePathField();
        }
    }

    public boolean isPinned() {
        return pinned;
    }

    public GBLPanel getPanel() {
        return panel;
    }

    /**
     * Replaces the combo contents with the single fixed name, or leaves the box empty for null. A
     * non-null name also stops updateFilterBox from changing the box. filterBox must exist, which
     * happens only for modes with a filter box.
     */
    public void setFilterName(String name) {
        if ((filterBox.getItemCount()) > 0) {
            filterBox.removeAllItems();
        }

        filterName = name;

        if (filterName != null) {
            filterBox.addItem(filterName);
            filterBox.setSelectedItem(filterName);
        }
    }

    /**
     * Appends a spacer, a label and a text field for a custom extension filter, registers
     * customFilter, then finishes the panel layout. Each call adds another set of these controls.
     */
    public void addExtraControls() {
        GBLPanel content = getPanel();

        //Create a new custom filter.
        content.add(SwingUtil.createEmptyPanel(), 457);
        content.addLabel(strings[21], 33817);

        JTextField field = new ZeroWidthPreferredPanel();
        content.add(field, 33819);
        customFilter = new ExtensionFileFilter("", true);
        addChoosableFilter(customFilter);
        field.addActionListener(actionListener);

        content.finish();
    }

    /**
     * Grows the dialog height by the amount the accessory's preferred height exceeds the height an
     * empty placeholder receives. For example, a placeholder at 200 and an accessory wanting 260
     * add 60 to the height, and the width is kept. The first pack, done with the placeholder,
     * gives the baseline; the second restores the real accessory.
     */
    private void fitDialogSize() {
        resizing = true;

        //Measure the accessory area with an empty placeholder.
        JComponent scroller = getAccessory();
        setAccessory(new JPanel(false));
        dialog.pack();

        Dimension emptySize = getAccessory().getSize();
        Dimension dialogSize = dialog.getSize();
        setAccessory(scroller);
        dialog.pack();

        //Compute the size discrepancy.
        Dimension areaSize = scroller.getPreferredSize();

        if (areaSize.height > emptySize.height) {
            dialogSize.height += (areaSize.height - emptySize.height);
            dialogSize.width = dialog.getWidth();

            dialog.setSize(dialogSize);
        }

        resizing = false;
    }

    /**
    	Appends a custom file filter to the set of available filters.
    
    @param filter - the filter.
    */
    public void addChoosableFilter(FileFilter filter) {
        // The flag brackets the superclass call so that setFileFilter ignores a filter switch made
        // during the add.
        settingFilter = true;
        addChoosableFileFilter(filter);
        settingFilter = false;
    }

    /** Declared here so that the chooser's own button listener (same package) may fire a command. */
    @Override
    protected void fireActionPerformed(String command) {
        super.fireActionPerformed(command);
    }

    /**
    	Shows or hides the file dialog.
    
    @param visible - a boolean flag.
    */
    public void setDialogVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    /**
    	Hides the file dialog after a choice, unless the user pinned it open.
    @param force - hide it even when pinned.
    */
    public void dismiss(boolean force) {
        if (force || !pinned) {
            dialog.setVisible(false);
        }
    }

    // documentation inherited
    public void setDialogTitle(String title) {
        // Retitles the hosting dialog instead of setting the chooser's own dialogTitle property.
        dialog.setTitle(title);
    }

    // documentation inherited
    public void cancelSelection() {
        // The superclass fires the cancel event first; the dialog is then hidden even when pinned.
        super.cancelSelection();
        dialog.setVisible(false);
    }

    /**
    	Returns the dialog that is managed by this chooser.
    
    @return the dialog.
    */
    public JDialog getDialog() {
        return dialog;
    }

    // documentation inherited
    public Icon getIcon(File f) {
        if (f == null)
            return null;

        Font font = getFont();
        // Icons are sized to the font's line height, with 16 used when no font is set.
        int fontHeight = font == null ? 16 : getFontMetrics(font).getHeight();

        return FileIcon2.forFile(f, fontHeight);
    }

    // documentation inherited
    public String getName(File f) {
        // A null file gets a fixed text from the strings table instead of a name.
        if (f == null) {
            return strings[22];
        }

        String name = null;

        try {
            // A NullPointerException from the superclass falls back to the file's plain name.
            // Files inside any project then get a marker from the strings table appended.
            name = super.getName(f);
        }
        catch (NullPointerException ignore) {
            name = f.getName();
        }

        if (ProjectFile.isInAnyProject(f)) {
            name = name + strings[23];
        }

        return name;
    }

    // documentation inherited
    public String getTypeDescription(File file) {
        String description = null;

        try {
            // A NullPointerException from the superclass yields an empty description instead of
            // propagating.
            description = super.getTypeDescription(file);
        }
        catch (NullPointerException ignore) {
            description = "";
        }

        return description;
    }

    // documentation inherited
    public void rescanCurrentDirectory() {
        // Clears the application's file index cache and, for Basic-based UIs, validates the UI's
        // directory model cache before the superclass rescans, so the rescan does not reuse stale
        // entries.
        FileIndexCache.clearCache();

        //Also validate the UI's file cache.
        FileChooserUI chooserUI = this.getUI();
        if (chooserUI != null && chooserUI instanceof BasicFileChooserUI) {
            BasicDirectoryModel model = ((BasicFileChooserUI)chooserUI).getModel();
            model.validateFileCache();
        }

        super.rescanCurrentDirectory();
    }

    /**
    	Returns the selected file from the standard list.
    
    @return the selection.
    */
    public File getSelectedFile() {
        File selection = super.getSelectedFile();

        // In directories-only mode, a selection that does not exist but has the same name as its
        // existing parent resolves to the parent. For example, /a/docs/docs becomes /a/docs.
        if (selection != null) {//if name of file/directory is the same, choose the one that's there
            File selParent = selection.getParentFile();

            if (getFileSelectionMode() == DIRECTORIES_ONLY && selParent != null && selParent.getName().equals(selection.getName())
                    && !selection.exists() && selParent.exists()) {
                selection = selParent;
            }
        }

        // When a filter box exists and the name has no dot, the combo's selected item is appended
        // to the path unchanged, so that item must carry its own separator.
        if (selection != null && filterBox != null) {//append default extension if it doesn't have one
            if (selection.getName().indexOf('.') == -1) {
                String filter = (String)filterBox.getSelectedItem();

                // A missing selection in the combo leaves the file as chosen.
                if (filter == null || !filter.startsWith("")) {
                    return selection;
                }

                selection = new File(selection.getPath() + filter);
            }
        }

        return selection;
    }

    // documentation inherited
    public void setFileFilter(FileFilter filter) {
        // The combo box is rebuilt before the superclass switches the filter.
        if (settingFilter) {//ignore while adding a choosable filter
            return;
        }

        updateFilterBox(filter);
        super.setFileFilter(filter);
    }

    private void updateFilterBox(FileFilter filter) {
        // Does nothing when there is no combo box, or when setFilterName fixed its content.
        if (filterBox == null || filterName != null) {
            return;
        }

        if ((filterBox.getItemCount()) > 0) {
            filterBox.removeAllItems();
        }

        //Check if we have a pre-selected filter.
        if (filter instanceof ExtensionFilter) {
            filterBox.addItem(strings[20]);

            String extension = ((ExtensionFilter)filter).getExtension();
            filterBox.addItem(extension);
            filterBox.setSelectedItem(extension);
        }
        else {
            filterBox.addItem(strings[20]);
        }

        //Add the extensions of the filter.
        if (filter instanceof ExtensionFileFilter) {
            ExtensionFileFilter extensionFilter = (ExtensionFileFilter)filter;
            int count = extensionFilter.extensionCount();

            for (int i = 0; i < count; i++) {
                String extension = extensionFilter.getExtension(i);
                filterBox.addItem(extension);

                if (i == 0) {
                    filterBox.setSelectedItem(extension);
                }
            }
        }
        else if (filter instanceof SourceFileFilter) {
            String[] extensions = ((SourceFileFilter)filter).getExtensions();

            if (extensions.length == 0) {
                filterBox.addItem(strings[20]);
            }
            else {
                for (int i = 0; i < extensions.length; i++) {
                    String extension = "";
                    extension += extensions[i];
                    filterBox.addItem(extension);

                    if (i == 0) {
                        filterBox.setSelectedItem(extension);
                    }
                }
            }
        }
    }

    // documentation inherited
    public void updateUI() {
        // Clearing the font first lets the new look and feel install its own font; the combo boxes
        // are then enlarged, because the UI rebuilds its components.
        setFont(null);
        super.updateUI();

        enlargeComboBoxes(this);
    }

    // recursively raise MaximumRowCount of the installed combo boxes to at least 10
    private void enlargeComboBoxes(Component component) {
        // Recursion descends only through JComponents. For example, a combo box showing 8 rows is
        // raised to 10, while one showing 15 stays at 15.
        if (!(component instanceof JComponent))
            return;

        JComponent jc = (JComponent)component;

        if (jc instanceof JComboBox) {
            JComboBox box = (JComboBox)jc;

            if (box.getMaximumRowCount() < 10) {
                box.setMaximumRowCount(10);
            }
        }

        Component[] subs = jc.getComponents();

        for (int i = 0; i < subs.length; i++) {
            enlargeComboBoxes(subs[i]);
        }
    }

    private void updatePathField() {
        File currentDirectory = getCurrentDirectory();
        String path;

        // Locations outside the real file system show their system display name instead of a path.
        if (!FileSystemUtils.isFileSystem(currentDirectory)) {
            path = FileSystemUtils.getSystemDisplayName(currentDirectory);
        }
        else {
            path = currentDirectory.getPath();
        }

        pathField.setText(path);
    }

    // documentation inherited
    public void approveSelection() {
        // On Windows, approving a single selected shortcut whose target is a real directory opens
        // that directory instead of approving. With two or more files selected, selection stays
        // null and approval proceeds normally. super.getSelectedFile is used so that no extension
        // is appended.
        if (Platform.isWindows()) {
            File selection = null;

            if (isMultiSelectionEnabled()) {
                File[] selectedFiles = getSelectedFiles();

                if (selectedFiles.length == 1) {
                    selection = selectedFiles[0];
                }
            }
            else {
                selection = super.getSelectedFile();
            }

            if (selection != null && selection.getName().endsWith(strings[1])) {
                String linkTarget = ShortcutResolver.resolveTarget(selection.getAbsolutePath());

                if (linkTarget != null) {
                    File dir = new File(linkTarget);

                    if (DirectoryUtil.isRealDirectory(dir)) {
                        setCurrentDirectory(dir);
                        return;
                    }
                }
            }
        }

        super.approveSelection();
    }

    /**
    	Replaces the text of the first matching button in this chooser with that specified.
    
    @param text - the new button text.
    */
    public void setApproveLabel(String text) {
        replaceButtonText(this, text);
    }

    /**
     * Depth-first search for the first button whose text equals the approve text in the strings
     * table; returning true stops the search after one replacement.
     */
    private boolean replaceButtonText(Component comp, String newText) {
        if (comp instanceof AbstractButton && strings[0].equals(((AbstractButton)comp).getText())) {
            ((AbstractButton)comp).setText(newText);
            return true;
        }

        if (!(comp instanceof Container)) {
            return false;
        }

        Component[] subs = ((Container)comp).getComponents();

        for (int i = 0; i < subs.length; i++) {
            if (replaceButtonText(subs[i], newText)) {
                return true;
            }
        }

        return false;
    }

    /**
    	Show the given message in the file chooser dialog's message bar
    	(only available when the file chooser is created with the option
    	 FileChooserOption.SHOW_MESSAGE_BAR).
    
    @param message - the message to display.
    */
    public void showMessage(String message) {
        // Does nothing unless the chooser was built with SHOW_MESSAGE_BAR.
        if (messageLabel == null)
            return;

        messageLabel.setText(message);
        messageTime = System.currentTimeMillis();
    }

    //
    //Decodes the strings used by this class
    //
    private static char[] prepare(String s) {
        // Builds the character array for decode; a one-character input is first XORed with a fixed
        // character.
        char c[] = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= '^';
        }
        return c;
    }

    private static String decode(char s[]) {
        // XORs each character with a five-entry key cycled by index, changing the array passed in,
        // then interns the result.
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] ^= ((int[])new int[] { 0x08, 0x3a, 0x34, 0x0f, 0x5e }) [i % 5];
        }
        return new String(s).intern();
    }
}
