/*
 * Provides a two-page dialog that collects files and settings and writes a jar from a project. On
 * the first card, files come from the project through loadSettings and are filtered by the check
 * boxes in updateFileList; the user can add more through showFileChooser and addFiles.
 * populateMainClasses then checks those files, fills the main class choices, works out a common
 * root directory and moves to the second card. There, build checks the root, the files and the
 * output path before it calls JarBuilder.buildJar. encodeOptions and decodeOptions turn the
 * settings into one string and back, and decodeOptions and setVisible each reset the dialog to its
 * first card before reloading the project's file lists.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

/**
 * This dialog presents an interface for files to be added to a jar file for
 * export.
 * 
 */
public class JarExportDialog extends SolsaVoDialog {

    /**
     * Filter used by the output jar chooser. It is set in the static block below, which runs after
     * the strings array is initialized because static initializers run in text order.
     */
    private static ExtensionFilter fileFilter;

    /**
     * Directory that relative paths are resolved against. It is always the value returned by
     * FileUtils.getParentDirectory, both in the constructor and in setBaseDirectory.
     */
    private File baseDirectory;
    
    /**
     * Supplies the candidate, dependency and main files, the preferences checked in build, and the
     * file used to derive the default output path.
     */
    private ProjectFile project;

    JCheckBox includeSourceFiles;

    JCheckBox includeMainFile;

    JCheckBox includeClassFiles;

    JCheckBox includeDependencies;

    /**
     * When checked, updateFileList also lists candidates whose names end in neither of the two
     * suffixes tested for the source and class boxes.
     */
    JCheckBox includeBothTypes;

    /**
     * Carries both the ToggleEnableListener and the shared refresh listener.
     */
    JCheckBox includeAllFiles;

    /**
     * Generated list, rebuilt from the project's files by updateFileList. Its model holds plain
     * File objects.
     */
    private JList fileList;

    /**
     * Files added by hand. Its model holds RelativeFile objects, which encodeOptions, collectFiles
     * and setBaseDirectory all cast to.
     */
    private JList selectedList;

    FileSelectorPanel outputJarChooser;

    FileSelectorPanel sourceRootChooser;

    /**
     * Rebuilt by populateMainClasses. decodeOptions may also add one saved entry to it.
     */
    private JComboBox mainClassCombo;

    /**
     * Switches between the file selection card and the output settings card. cardLayout.first
     * shows the file card, and cardLayout.next moves from it to the output card.
     */
    CardLayout cardLayout;
    
    /**
     * Null until loadSettings runs. While it is null, updateFileList does nothing.
     */
    private Set candidateFiles;
    
    /**
     * Dependency files from the project, listed after the candidates when dependencies or all
     * files are included.
     */
    private Set dependencyFiles;
    
    /**
     * Project file that updateFileList puts first in the list when the main file box is checked.
     */
    private File mainFile;
    
    /**
     * Default button of the first card. It is restored whenever the dialog is reset to that card.
     */
    JButton nextButton;

    private JButton buildButton;

    /**
     * One listener handles every button that the two panels create.
     */
    private ActionListener buttonListener = new ButtonActionListener4(
            this);

    /**
     * Created lazily by showFileChooser and kept for reuse. addFiles reads its selected option, so
     * that method needs the chooser to exist.
     */
    FileChooserDialog2 fileChooser;

    /**
     * Creates a new JarExportDialog.
     * @param owner The window that owns this dialog.
     * @param workingDirectory The directory which relative paths should be specified
     *                        relative to.
     * @param project The project that this dialog will operate on. 
     */
    public JarExportDialog(JFrame owner, File workingDirectory, ProjectFile project) {

        // Builds both cards now but fills no lists. The lists are filled later, when setVisible or
        // decodeOptions calls loadSettings and updateFileList.
        super(owner);
        this.project = project;
        this.baseDirectory = FileUtils.getParentDirectory(workingDirectory);

        // Each panel is added under its own string name, so the two cards can be told apart.
        cardLayout = new CardLayout();
        getContentPane().setLayout(cardLayout);

        GBLPanel panel = new GBLPanel();
        panel.addLabel(strings[21], 1563);

        Box fileTypeOptionBox = new Box(BoxLayout.X_AXIS);
        includeMainFile = new JCheckBox(strings[22]);
        includeClassFiles = new JCheckBox(strings[26]);
        includeSourceFiles = new JCheckBox(strings[20]);
        includeDependencies = new JCheckBox(strings[31]);
        includeBothTypes = new JCheckBox(strings[19]);
        includeAllFiles = new JCheckBox(strings[27]);

        fileTypeOptionBox.add(includeMainFile);
        fileTypeOptionBox.add(includeClassFiles);
        fileTypeOptionBox.add(includeSourceFiles);
        fileTypeOptionBox.add(includeDependencies);
        fileTypeOptionBox.add(includeBothTypes);
        fileTypeOptionBox.add(includeAllFiles);

        // includeAllFiles gets this extra listener in addition to the refresh listener that all
        // six boxes share.
        includeAllFiles
                .addChangeListener(new ToggleEnableListener(this));
        RefreshChangeListener refreshListener = new RefreshChangeListener(this);
        includeSourceFiles.addChangeListener(refreshListener);
        includeClassFiles.addChangeListener(refreshListener);
        includeMainFile.addChangeListener(refreshListener);
        includeDependencies.addChangeListener(refreshListener);
        includeBothTypes.addChangeListener(refreshListener);
        includeAllFiles.addChangeListener(refreshListener);

        panel.add(fileTypeOptionBox, 35865);

        fileList = new TruncatedTooltipList(new DefaultListModel());
        JScrollPane fileListPane = new JScrollPane(fileList);
        // A zero preferred size keeps the list contents from setting the dialog size, so pack and
        // the scroll pane decide it.
        fileListPane.setPreferredSize(new Dimension(0, 0));
        panel.add(fileListPane, 79);

        panel.addLabel(strings[24], 1051);
        selectedList = new TruncatedTooltipList(new DefaultListModel());
        JScrollPane selectedListPane = new JScrollPane(selectedList);
        panel.setFlags(1102);
        // Gives the selected-files list a smaller share of the extra vertical space than the
        // generated list.
        panel.mulWeightY(0.2857142857142857);
        panel.addConstrained(selectedListPane);
        selectedListPane.setPreferredSize(new Dimension(0, 0));

        panel.addButtonBox(strings[23], 1,
                buttonListener, 16401);
        panel.addSpacer(1);

        getContentPane().add(panel, strings[18]);
        // The Next button is looked up by its label from the button panel that was just added.
        nextButton = panel.addButtonPanel(
                strings[32], null, 515, buttonListener)
                .getButton(strings[35]);
        panel.finish();

        // The second card reuses the variable for a new panel that holds the output jar, root
        // directory and main class fields.
        panel = new GBLPanel();
        panel.addLabel(strings[33], 1563);
        outputJarChooser = new FileSelectorPanel(
                strings[33], 0, true, fileFilter);
        panel.add(outputJarChooser, 2103);
        // Both choosers resolve relative paths against the same base directory. setBaseDirectory
        // later updates both of them together.
        outputJarChooser.setBaseDirectory(this.baseDirectory);

        panel.addLabel(strings[25], 1563);
        sourceRootChooser = new FileSelectorPanel(
                strings[25], 1, true);
        panel.add(sourceRootChooser, 2103);
        sourceRootChooser.setBaseDirectory(this.baseDirectory);

        panel.addLabel(strings[30], 1563);
        mainClassCombo = new LayoutSafeComboBox();
        panel.add(mainClassCombo, 2103);

        panel.addSpacer(97);

        getContentPane().add(panel, strings[29]);
        buildButton = panel.addButtonPanel(
                strings[34], null, 515, buttonListener)
                .getButton(strings[28]);
        panel.finish();

        pack();
    }

    /**
     * Encodes the current settings of this dialog as a single string.
     */
    public String encodeOptions() {

        // Ten fields are joined in a fixed order. Fields 0 to 2 and 7 to 9 are flag texts picked
        // by the check boxes, and fields 3 to 6 are escaped paths and names.
        String[] fields = new String[10];

        fields[0] = includeSourceFiles.isSelected()? strings[53] : strings[54];
        fields[1] = includeClassFiles.isSelected()? strings[64] : strings[60];
        fields[2] = includeAllFiles.isSelected()? strings[55] : strings[59];
        // The empty-string prefix turns the escaped result into a String.
        fields[3] = "" + StringUtil.escape(outputJarChooser.getRelativePath());
        fields[4] = "" + StringUtil.escape(sourceRootChooser.getRelativePath());

        String mainClassName = (String) mainClassCombo.getSelectedItem();
        // A combo box with nothing selected returns null, so it is stored as an empty name.
        if (mainClassName == null) {
            mainClassName = "";
        }
        fields[5] = "" + StringUtil.escape(mainClassName);

        DefaultListModel selectedFiles = (DefaultListModel) selectedList.getModel();
        String[] selectedFileNames = new String[selectedFiles.getSize()];
        for (int i = 0; i < selectedFiles.getSize(); i++) {
            selectedFileNames[i] = ((RelativeFile) selectedFiles.getElementAt(i)).getEncodedPath();
        }
        // Each file's encoded path is escaped as part of a list, and then the whole list is
        // escaped again, so it stays one field inside the outer join.
        fields[6] = "" + StringUtil.escape(StringUtil
                .escapeAll(selectedFileNames));

        fields[7] = includeBothTypes.isSelected()?
                strings[62] : strings[63];
        fields[8] = includeDependencies.isSelected()?
                strings[58] : strings[61];
        fields[9] = includeMainFile.isSelected()? strings[57] : strings[56];

        return StringUtil.join(fields);
    }

    /**
     * Restores the settings of this dialog from a string created by
     * encodeOptions(). A null string only resets the defaults.
     */
    public void decodeOptions(String data) {

        // Every call returns to the first card and restores the defaults before applying any saved
        // data. A null string therefore gives a fresh dialog.
        cardLayout.first(getContentPane());
        getRootPane().setDefaultButton(nextButton);
        nextButton.requestFocusInWindow();

        // Defaults are source files, main file and both types checked; class files, dependencies
        // and all files unchecked.
        includeSourceFiles.setSelected(true);
        includeClassFiles.setSelected(false);
        includeDependencies.setSelected(false);
        includeBothTypes.setSelected(true);
        includeAllFiles.setSelected(false);
        includeMainFile.setSelected(true);
        includeMainFile.setEnabled(true);

        outputJarChooser.setPath("");
        sourceRootChooser.setPath("");
        // Clears the main class selection without removing the items in the combo box.
        mainClassCombo.setSelectedItem("");
        DefaultListModel selectedFiles = (DefaultListModel) selectedList.getModel();
        selectedFiles.clear();

        if (data == null) {
            return;
        }

        // Splits the whole string back into the fields that were joined. Each option is read as a
        // key in its first character followed by its value.
        String[] options = StringUtil.splitRaw(data, 0, data.length());

        for (int i = 0; i < options.length; i++) {

            String opt = options[i];
            // Fields shorter than two characters have no value, so they are skipped. Keys that are
            // not recognized fall through the switch without effect.
            if (opt.length() < 2) {
                continue;
            }

            char key = opt.charAt(0);
            String val = opt.substring(1);
            switch (key) {
            case SELECTED_FILES_KEY: {
                // Undoes the outer escape, then splits the file list. The model is sized first so
                // that set can fill each slot in place. Each name is parsed against the current
                // baseDirectory.
                val = StringUtil.unescape(val, 0, val.length());
                String[] fileNames = StringUtil.splitRange(val, 0, val.length());
                selectedFiles.setSize(fileNames.length);

                for (int j = 0; j < fileNames.length; j++) {
                    selectedFiles.set(j, RelativeFile.parse(fileNames[j],
                            baseDirectory));
                }
            } break;
            case ROOT_DIR_KEY:
                val = StringUtil.unescape(val, 0, val.length());
                sourceRootChooser.setRelativePath(val);
                break;
            case OUTPUT_FILE_KEY:
                val = StringUtil.unescape(val, 0, val.length());
                outputJarChooser.setRelativePath(val);
                break;
            case MAIN_CLASS_KEY:
                val = StringUtil.unescape(val, 0, val.length());
                // Adds the saved name so that setSelectedItem can find it. The combo box is not
                // cleared here, so earlier items stay.
                mainClassCombo.addItem(val);
                mainClassCombo.setSelectedItem(val);
                break;
            case BUILD_MODE_KEY: 
                // Only the first character of the value is read. Any character other than '0'
                // counts as checked, so both "1" and "x" turn the box on.
                boolean both = val.charAt(0) != '0';
                includeBothTypes.setSelected(both);
                break;
            case DEPENDENCIES_KEY:
                boolean dependencies = val.charAt(0) != '0';
                includeDependencies.setSelected(dependencies);
                break;
            case ALL_FILES_KEY: {
                boolean allFiles = val.charAt(0) != '0';
                includeAllFiles.setSelected(allFiles);
                break;
            }
            case MAIN_FILE_KEY: {
                boolean includeMain = val.charAt(0) != '0';
                includeMainFile.setSelected(includeMain);
                break;
            }
            case CLASS_FILES_KEY: {
                boolean classFiles = val.charAt(0) != '0';
                includeClassFiles.setSelected(classFiles);
                break;
            }
            case SOURCE_FILES_KEY: {
                boolean sourceFiles = val.charAt(0) != '0';
                includeSourceFiles.setSelected(sourceFiles);
                break;
            }
            } // end of: switch(key)
        }
        
        // Loads the project's file lists and rebuilds the generated list under the options just
        // restored.
        loadSettings();
        updateFileList();

    }

    /**
     * Updates the list of available files based on the user's options.
     */
    final void updateFileList() {

        // Before loadSettings has run, there is nothing to filter and the current list is left as
        // it is.
        if (candidateFiles == null) {
            return;
        }
        // Copies the set into a list so it can be sorted; the project's set is not reordered.
        List candidates = new ArrayList(candidateFiles);

        boolean includeSources = includeSourceFiles.isSelected();
        boolean includeClasses = includeClassFiles.isSelected();
        boolean includeMain = includeMainFile.isSelected();
        boolean includeDependencies = this.includeDependencies.isSelected();
        boolean useBoth = includeBothTypes.isSelected();
        boolean includeAll = includeAllFiles.isSelected();

        DefaultListModel fileListModel = (DefaultListModel) fileList.getModel();
        fileListModel.clear();

        // With every box unchecked, the list stays empty after the clear above.
        if (!(includeSources || includeClasses || includeMain || useBoth || includeDependencies || includeAll)) {
            return;
        }
        List filesToAdd = new ArrayList();

        // add main file if applicable
        if (includeMain) {
            // The main file goes at the head of the list, ahead of the sorted candidates.
            if (mainFile != null) {
                filesToAdd.add(mainFile);
            }
        }

        Collections.sort(candidates);
        
        // add all files that match the user's requirements
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            File file = (File) it.next();
            String fileName = file.getName();
            // A file is kept if any one condition holds, so a file that matches two conditions is
            // still added only once. For example, with only the source box checked, a name ending
            // in the other suffix is skipped.
            if (includeAll
                    || (includeSources && fileName.endsWith(strings[1]))
                    || (includeClasses && fileName
                            .endsWith(strings[0]))
                    || (useBoth
                            && !(fileName.endsWith(strings[1]) || fileName
                                    .endsWith(strings[0])))) {
                // A new File is built from the absolute path, so the list holds plain absolute
                // files whatever type the project returned.
                filesToAdd.add(new File(file.getAbsolutePath()));
            }
        }

        // add dependencies if applicable
        if (includeDependencies || includeAll) {
            List dependencyList = new ArrayList(dependencyFiles);
            Collections.sort(dependencyList);
            it = dependencyList.iterator();
            while (it.hasNext()) {
                File depFile = (File) it.next();
                filesToAdd.add(new File(depFile.getAbsolutePath()));
            }
        }
        
        // The size is set once and then the slots are filled by index, instead of adding elements
        // one at a time.
        fileListModel.setSize(filesToAdd.size());
        for (int i = 0; i < filesToAdd.size(); i++) {
            fileListModel.set(i, filesToAdd.get(i));
        }

    }

    /**
     * Checks the project settings, the selected files, the root directory
     * and the output file, then writes the jar file from all selected files.
     */
    final void build() {

        // Each check that fails below shows a message and returns, so buildJar is only reached
        // after every check has passed.
        if (!RunController.confirmSessionsClosing(0, this, 
                strings[48], strings[28], false)) {
            return;
        }

        Settings prefs = project.getPreferences();
        // Building needs preset 3 in the project preferences. Otherwise the error message names
        // the project.
        if (!prefs.isPresetAvailable(3)) {
            MessageDialog.showError(this, strings[45] 
                                          + project.getShortName() + strings[49]
            + prefs.getText(52) + strings[43]
            + strings[50]);
            return;
        }

        // The generated list and the hand-picked list are merged, and an empty result stops the
        // build.
        List files = collectFiles();
        if (files.size() == 0) {
            MessageDialog.showError(this, strings[6]);
            return;
        }

        // make sure that there is a single root directory for the files
        File sourceRoot = sourceRootChooser.getProjectPath();
        String sourceRootName = sourceRoot.getAbsolutePath();

        if (!sourceRoot.exists()) {
        	MessageDialog.showError(this, strings[46] + sourceRootName
        			+ strings[44] + strings[42]);
        	return;
        }
        
        if (!DirectoryUtil.isRealDirectory(sourceRoot)) {
        	MessageDialog.showError(this, strings[46] + sourceRootName
        			+ strings[52]);
        	return;
        }
        
        // Makes the root end in one separator, so that "/p/src" becomes "/p/src/" before it is
        // passed to buildJar.
        if (!sourceRootName.endsWith(File.separator)) {
            sourceRootName = sourceRootName + File.separator;
        }
        Iterator it = files.iterator();
        while (it.hasNext()) {
            File f = (File) it.next();
            // Every file must still exist and lie under the source root. The first file that fails
            // stops the build and is named in the message.
            if (!f.exists()) {
                MessageDialog.showError(this, strings[11] + f
                        + strings[13]);
                return;
            }
            if (!FileUtils.isChildOf(sourceRoot, f)) {
                MessageDialog.showError(this, strings[11] + f
                                + strings[40] + sourceRootName
                                + strings[4]);
                return;
            }
        }

        // get the output file name
        String outputName = outputJarChooser.getPath();
        // An empty output field is rejected before it is resolved against the project.
        if (outputName.length() == 0) {
            MessageDialog.showError(this, strings[47]);
            return;
        }
        RelativeFile outputFile = outputJarChooser.getProjectPath();
        // An existing output file needs the user's confirmation before it is replaced.
        if (!FileWarningDialog.checkFileAccess(this, outputFile)) {
            return;
        }
        if (outputFile.exists()) {
            if (!MessageDialog.confirmFileAction(this, outputFile)) {
                return;
            }
        }

        String mainClass = (String) mainClassCombo.getSelectedItem();
        // Both the empty entry and the fixed second entry that populateMainClasses adds mean no
        // main class, which is passed on as null.
        if (mainClass.equals("") || mainClass.equals(strings[9])) {
            mainClass = null;
        }

        String error = JarBuilder.buildJar(outputFile, files,
                sourceRootName, mainClass);
        // buildJar reports failure by returning an error text. Null means the jar was written, so
        // the dialog is hidden and the directory containing the output is refreshed.
        if (error != null) {
            MessageDialog.showError(this, error);
        } else {
            ActionManager.writeSecondaryMessage(
                strings[51] + outputFile.getAbsolutePath() + strings[41],
                0);
            setVisible(false);
            ActionManager.refreshParentDirectory(outputFile);
        }
    }

    /**
     * Scans the selected files for possible main classes, determines the
     * common root directory of the files from their package information or
     * their parent directories, and then switches to the output settings.
     */
    final void populateMainClasses() {

        // Same merged list as build, read again because the user may have changed either list.
        List files = collectFiles();
        if (files.size() == 0) {
            MessageDialog.showError(this, strings[6]);
            return;
        }

        Iterator it = files.iterator();
        List classNames = new ArrayList();
        while (it.hasNext()) {
            File f = (File) it.next();
            // Only files with this suffix are scanned. A name is kept only when the scanner
            // returns one and also sets result[0] to true.
            if (f.getAbsolutePath().endsWith(strings[1])) {
                boolean[] result = new boolean[1];
                String className = ClassFileScanner.readClassName(f,
                        result, null, true);
                if (className != null && result[0]) {
                    // Turns an internal name into a dotted one, for example "a/b/Main" into
                    // "a.b.Main".
                    className = className.replace('/', '.');
                    classNames.add(className);
                }
            }
        }

        // The choices are always rebuilt as the empty entry, the fixed second entry, and then the
        // names found. With one name, index 2 selects it.
        String origSelected = (String) mainClassCombo.getSelectedItem();
        mainClassCombo.removeAllItems();
        mainClassCombo.addItem("");
        mainClassCombo.addItem(strings[9]);
        if (classNames.size() == 1) {
            mainClassCombo.addItem(classNames.get(0));
            mainClassCombo.setSelectedIndex(2);
        } else if (classNames.size() > 1) {
            // With several names, they are sorted, the first is selected, and then the earlier
            // selection is restored if it was not empty.
            Collections.sort(classNames);
            for (int i = 0; i < classNames.size(); i++) {
                mainClassCombo.addItem(classNames.get(i));
            }
            mainClassCombo.setSelectedIndex(2);
            if (origSelected != null && !origSelected.equals("")) {
                mainClassCombo.setSelectedItem(origSelected);
            }
        }

        String root = null;
        String inRoot = null;
        it = files.iterator();
        while (it.hasNext()) {
            File f = (File) it.next();

            String path = f.getAbsolutePath();
            String fileRoot = null;
            // For files with one suffix, the root comes from ClassPathUtil. For the other suffix,
            // it comes from the package path inside the file.
            if (path.endsWith(strings[0])) {
                fileRoot = ClassPathUtil.sourceRoot(f);
            } else if (path.endsWith(strings[1])) {
                String packageName = ClassFileScanner.readClassName(f,
                        null, null, true);
                if (packageName != null) {
                    // Converts the package slashes to the platform separator, so the path
                    // comparison works on systems that do not use '/'.
                    if (File.separatorChar != '/') {
                        packageName = packageName.replace('/', File.separatorChar);
                    }
                    // Example: for "/p/out/a/b/Main" followed by the suffix, with class name
                    // "a/b/Main", the root is "/p/out". If the path does not end that way, the
                    // file gives no root.
                    String sourceEnding = File.separatorChar + packageName + strings[1];
                    if (path.endsWith(sourceEnding)) {
                        fileRoot = path.substring(0, path.length()
                                - sourceEnding.length());
                    }
                }
            }

            // Two files that give different roots stop the process, and the message names the
            // root, the file that set it, and the file that conflicts. Files that give no root are
            // ignored here.
            if (fileRoot != null && root != null && !fileRoot.equals(root)) {
                MessageDialog.showError(this, strings[17] + root
                        + strings[15] + inRoot + strings[8] + fileRoot
                        + strings[15] + path + strings[3]
                        + strings[14]);
                return;
            } else if (fileRoot != null) {
                // inRoot remembers the file that last set the root, for use in error messages.
                root = fileRoot;
                inRoot = path;
            }
        }

        // The iterator is fresh here. When no root was found, the loop below is the first to use
        // it.
        it = files.iterator();
        if (root != null) {
            File rootFile = new File(root);
            while (it.hasNext()) {
                File f = (File) it.next();
                // Once a root is known, every file must exist and lie inside it.
                if (!f.exists()) {
                    MessageDialog.showError(this, strings[11] + f
                            + strings[13]);
                    return;
                }
                if (!FileUtils.isChildOf(rootFile, f)) {
                    MessageDialog.showError(this, strings[11] + f
                                    + strings[5] + root
                                    + strings[4]);
                    return;
                }
            }
        }

        if (root == null) {
            File parentDirectory = null;
            // With no root from the files themselves, the root becomes the common parent of every
            // file's parent directory. If a file has no parent, the method returns with no
            // message.
            while (it.hasNext()) {
                File f = (File) it.next();
                File pd = f.getParentFile();
                if (pd == null) {
                    return;
                } else if (parentDirectory == null) {
                    parentDirectory = pd;
                } else {
                    parentDirectory = FileUtils.commonParentDirectory(
                            parentDirectory, pd);
                    // A null common parent means the files share no directory, which is reported
                    // as an error.
                    if (parentDirectory == null) {
                        MessageDialog.showError(this, strings[2] + inRoot
                                + strings[7] + f.getAbsolutePath()
                                + strings[16]);
                        return;
                    }
                }
            } // end of: while(it.hasNext())
            root = parentDirectory.getAbsolutePath();
        }

        RelativeFile oldRootFile = sourceRootChooser.getProjectPath();
        RelativeFile newRootFile = new RelativeFile(new File(root), baseDirectory);
        // The root field is changed only when the new root is not inside the root already entered,
        // so a setting the user typed to cover it is kept.
        if (!FileUtils.isChildOf(oldRootFile, newRootFile)) {
            sourceRootChooser.setPath(newRootFile.toString());
        }

        String outputPath = outputJarChooser.getPath();
        // With no output path, a default is built from the project file's path by dropping its
        // last three characters and appending a new ending. This happens only when the path has
        // the expected ending.
        if (outputPath.equals("")) {
            outputPath = project.getFile().getAbsolutePath();
            if (outputPath.endsWith(strings[10])) {
                outputPath = outputPath.substring(0,
                        outputPath.length() - 3)
                        + strings[12];
                outputJarChooser.setFilePath(outputPath);
            }
        }

        // Moves to the output card and makes Build the default button. This happens only when all
        // checks above have passed.
        cardLayout.next(getContentPane());
        getRootPane().setDefaultButton(buildButton);
        buildButton.requestFocusInWindow();
        
    }

    /**
     * Returns the generated files first and then the hand-picked files, each as a plain absolute
     * File. Duplicates between the two lists are kept.
     */
    private List collectFiles() {

        List result = new ArrayList();
        DefaultListModel model = (DefaultListModel) fileList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            result.add((File) model.getElementAt(i));
        }

        model = (DefaultListModel) selectedList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            RelativeFile f = (RelativeFile) model.getElementAt(i);
            result.add(new File(f.getAbsolutePath()));
        }

        return result;

    }

    /**
     * The chooser is built and set up once, then shown again on later calls with its earlier
     * state.
     */
    final void showFileChooser() {

        if (fileChooser == null) {
            fileChooser = new FileChooserDialog2(
                    FileChooserMode.ADD, this,
                    new String[] {strings[36], strings[39]},
                    strings[36], strings[38], false);
            fileChooser.addExtraControls();
            fileChooser.setDialogTitle(strings[37]);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setCurrentDirectory(ActionManager.getTreeRoot());
            fileChooser.addActionListener(new OpenFilesAction(this));
        }

        fileChooser.setDialogVisible(true);
    } // end of: showFileChooser

    /**
     * Merges the chosen files into the hand-picked list, keeps it sorted, and drops duplicates
     * through the set.
     */
    void addFiles(File[] files) {

        Set filesToAdd = new HashSet();
        // The chooser's option decides whether each file is stored relative to baseDirectory or by
        // its absolute path.
        boolean isProjectRelative = fileChooser.getSelectedOption().equals(
                strings[36]);
        for (int i = 0; i < files.length; i++) {
            if (isProjectRelative) {
                filesToAdd.add(new RelativeFile(files[i], baseDirectory));
            } else {
                filesToAdd.add(new RelativeFile(files[i].getAbsolutePath()));
            }
        }
        DefaultListModel model = (DefaultListModel) selectedList.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            Object o = model.getElementAt(i);
            // Existing entries are kept only if they are File instances that currently name a
            // regular file. Entries whose file has gone are dropped.
            if (o instanceof File) {
                if (((File) o).isFile()) {
                    filesToAdd.add((File) o);
                }
            }
        }

        if (model.getSize() > 0) {
            model.clear();
        }

        // The model is refilled by size and set, in sorted order.
        List sortedFiles = new ArrayList(filesToAdd);
        Collections.sort(sortedFiles);
        model.setSize(sortedFiles.size());
        for (int i = 0; i < sortedFiles.size(); i++) {
            model.set(i, sortedFiles.get(i));
        }

    }

    /**
     * Removes the highlighted rows by copying the rows that are kept into the front of the model.
     */
    final void removeSelectedFiles() {

        DefaultListModel model = (DefaultListModel) selectedList.getModel();
        // Relies on getSelectedIndices returning indices in ascending order, so currentSelected
        // can walk through them alongside i.
        int[] selected = selectedList.getSelectedIndices();
        Object[] values = model.toArray();
        // The selection is cleared before the model shrinks, so no index points past the new size.
        selectedList.setSelectedIndices(new int[0]);

        // Example: with rows [A,B,C,D] and rows 1 and 3 selected, the size becomes 2. A is written
        // to 0, B is skipped, C is written to 1 and D is skipped, which leaves [A,C].
        model.setSize(values.length - selected.length);

        int currentSelected = 0;
        int writeIndex = 0;
        // When every row is selected, the size is already 0, so the loop is skipped.
        if (values.length > selected.length) {
            for (int i = 0; i < values.length; i++) {
                if (currentSelected < selected.length
                        && i >= selected[currentSelected]) {
                    if (i == selected[currentSelected]) {
                        currentSelected++;
                    }
                } else {
                    model.set(writeIndex++, values[i]);
                }
            } // end of: for(int i = 0; i < values.length; i++)
        } // end of: if(values.length > selected.length)
    } // end of: removeSelectedFiles

    /**
     * Sets the visibility of this dialog.
     * @param state If true, makes the dialog visible; otherwise,
     *              makes it invisible.
     */
    @Override
    public void setVisible(boolean state) {

        if (state) {
            // The reset, pack and resize happen only when the dialog goes from hidden to shown.
            // Showing it again while it is open just reloads the files and recenters it.
            if (!isVisible()) {

                cardLayout.first(getContentPane());
                getRootPane().setDefaultButton(nextButton);
                nextButton.requestFocusInWindow();
                pack();

                // Makes the dialog at least half the screen in each direction. For example, with a
                // 1920x1080 screen and a packed size of 700x600, the size becomes 960x600.
                Dimension minSize = getToolkit().getScreenSize();
                minSize.width /= 2;
                minSize.height /= 2;
                if (minSize.width > getWidth()
                        || minSize.height > getHeight()) {
                    setSize(Math.max(getWidth(), minSize.width), Math.max(
                            getHeight(), minSize.height));
                }
            } // end of: if(!isVisible())

            // The project's files are fetched again each time the dialog is shown, so the lists
            // reflect the current project.
            loadSettings();
            updateFileList();

            setLocationRelativeTo(getOwner());
        } // end of: if(state)
        
        super.setVisible(state);

    } // end of: setVisible(boolean)
    
    /**
     * Fills the three fields that updateFileList reads; build number 16 is passed to
     * getBuildFiles.
     */
    private void loadSettings() {
        
        candidateFiles = project.getBuildFiles(16);
        dependencyFiles = project.getOutputFiles();
        mainFile = project.getFile();
        
    }

    /**
     * Sets the base directory that relative paths should be specified
     * relative to.
     */
    public void setBaseDirectory(File baseDirectory) {

        // The base directory is derived the same way as in the constructor and is passed to both
        // choosers, so relative paths agree everywhere.
        this.baseDirectory = FileUtils.getParentDirectory(baseDirectory);
        outputJarChooser.setBaseDirectory(this.baseDirectory);
        sourceRootChooser.setBaseDirectory(this.baseDirectory);

        DefaultListModel filesListModel = (DefaultListModel) selectedList
                .getModel();
        for (int i = 0; i < filesListModel.getSize(); i++) {
            RelativeFile file = (RelativeFile) filesListModel.getElementAt(i);
            // Each hand-picked file is made relative to the new base. Because the objects change
            // in place and the model sends no events, the list is repainted.
            file.relativize(this.baseDirectory);
        }
        selectedList.repaint();

    }

    /**
     * Each constant is the first character of a saved option and is matched in decodeOptions. The
     * rest of the option is its value.
     */
    private static final int SELECTED_FILES_KEY = 'g';

    private static final int ROOT_DIR_KEY = 'e';

    private static final int MAIN_CLASS_KEY = 'f';

    private static final int OUTPUT_FILE_KEY = 'd';

    private static final int BUILD_MODE_KEY = 'h';

    private static final int DEPENDENCIES_KEY = 'i';

    private static final int ALL_FILES_KEY = 'c';

    private static final int MAIN_FILE_KEY = 'j';

    private static final int SOURCE_FILES_KEY = 'a';

    private static final int CLASS_FILES_KEY = 'b';

    /**
     * A one-character text is XORed with 4 here, on top of the positional mask that unscramble
     * applies.
     */
    private static char[] toChars(String text) {
    	char[] chars = text.toCharArray();
    	if(chars.length == 1) {
    		chars[0] ^= 4;
    	}
    	return chars;
    }

    /**
     * XORs each character in place with a mask that repeats every five positions, then interns the
     * result so equal texts share one instance.
     */
    private static String unscramble(char[] chars) {
    	for(int c = 0; c < chars.length; c++) {
    		char mask = 0;
    		switch(c % 5) {
    		case 0:
    			mask = 99;
    			break;
    		case 1:
    			mask = 60;
    			break;
    		case 2:
    			mask = 7;
    			break;
    		case 3:
    			mask = 70;
    			break;
    		default:
    			mask = 4;
    			break;
    		}
    		chars[c] = (char) (chars[c] ^ mask);
    	}
    	return new String(chars).intern();
    }

    // The texts are stored scrambled and decoded when the class is loaded.
    private static String[] strings = {
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
    		unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};

    static {
    	// Needs strings[12], which is why it runs here after the array has been built.
    	fileFilter = new ExtensionFilter(strings[12], unscramble(toChars("")));
    }

    /**
     * Registered once on the file chooser. It passes the chosen files to addFiles and then calls
     * cancelSelection on the chooser.
     */
    private static class OpenFilesAction implements ActionListener {

        private JarExportDialog dialog;

        public OpenFilesAction(JarExportDialog dialog) {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {

            File[] files = dialog.fileChooser.getSelectedFiles();
            dialog.addFiles(files);

            dialog.fileChooser.cancelSelection();
           
        }

    } // end of: class OpenFilesAction

} // end of: class JarExportDialog
