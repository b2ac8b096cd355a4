/*
 * Builds a Swing dialog that collects an output path, a name and a checkbox option, then hands
 * them to the project's compileAndRun along with a callback. The constructor lays out the form and
 * wires one shared action listener to the browse button and to the button panel. loadSettings
 * restores the fields from a packed settings string, and encodeSettings packs them back.
 * updateFileName derives a default output name from the project file whenever no usable path is
 * stored, and export checks the path before starting the run.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class ExportDialog
extends SolsaVoDialog {
    /**
     * Holds the output path; relative paths resolve against the base directory set from the
     * project file's parent.
     */
    private FileSelectorPanel fileChooser;
    private JTextField nameField;
    private JCheckBox checkBox;
    /**
     * Project whose file name seeds the default output name and whose compileAndRun performs the
     * export.
     */
    private ProjectFile source;
    /**
     * Callback forwarded unchanged to compileAndRun.
     */
    private ActionCallback target;
    /**
     * One instance serves both the browse button and the button panel added in the constructor.
     */
    private ActionListener listener = new DialogActionListener2(this);
    /**
     * Text table indexed by position: 9, 13, 8, 12, 7, 6, 11 and 10 feed the form's widgets, 3 to
     * 5 build the default file name, 1 is appended to the name when the checkbox is ticked, and 0
     * and 2 are the error messages shown by export.
     */
    private static String[] strings = new String[]{ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")), ExportDialog.decrypt(ExportDialog.toChars("")), ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")), ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")), ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars("")),
            ExportDialog.decrypt(ExportDialog.toChars(""))};

    public ExportDialog(JFrame jFrame, File file, ProjectFile projectFile, ActionCallback actionCallback) {
        super(jFrame);
        this.source = projectFile;
        this.target = actionCallback;
        // Only the parent directory of the given file is kept, and setFile later replaces it the
        // same way.
        File baseDirectory = FileUtils.getParentDirectory(file);
        GBLPanel gBLPanel = new GBLPanel();
        gBLPanel.addLabel(strings[9], 1563);
        this.fileChooser = new FileSelectorPanel(strings[13], 1, true);
        gBLPanel.add(this.fileChooser, 2102);
        this.fileChooser.setBaseDirectory(baseDirectory);
        JButton jButton = new JButton(strings[8]);
        jButton.setToolTipText(strings[12]);
        gBLPanel.add(jButton, 9);
        // The same listener instance is passed to addButtonPanel below.
        jButton.addActionListener(this.listener);
        this.checkBox = new JCheckBox(strings[7], true);
        gBLPanel.add(this.checkBox, 32785);
        gBLPanel.addLabel(strings[6], 1563);
        this.nameField = new UndoableTextField();
        gBLPanel.add(this.nameField, 2103);
        gBLPanel.addSpacer(97);
        this.getContentPane().add(gBLPanel);
        gBLPanel.addButtonPanel(strings[11], strings[10], 515, this.listener);
        // Layout is finished before pack so the dialog sizes itself to the completed form.
        gBLPanel.finish();
        this.pack();
    }

    /**
     * Packs the relative path, the name and the checkbox state into three fields; both text values
     * go through StringUtil.escape before joining, and loadSettings applies unescape when reading
     * them back.
     */
    public String encodeSettings() {
        String[] fields = new String[3];
        fields[0] = "" + StringUtil.escape(this.fileChooser.getRelativePath());
        fields[1] = "" + StringUtil.escape(this.nameField.getText());
        fields[2] = "" + (this.checkBox.isSelected() ? "" : "");
        return StringUtil.join(fields);
    }

    /**
     * Sets the chooser path to the project file's name with a changed suffix, rooted at the
     * separator. A name ending in strings[3] loses its last four characters and gains strings[4];
     * any other name has strings[5] appended. For example, a 12-character name ending in that
     * suffix keeps its first 8 characters.
     */
    final void updateFileName() {
        String string = this.source.getFile().getName();
        if (string.endsWith(strings[3])) {
            string = string.substring(0, string.length() - 4) + strings[4];
        } else {
            string = string + strings[5];
        }
        this.fileChooser.setPath("" + File.separatorChar + string);
    }

    /**
     * Always resets to defaults first (derived file name, empty name field), so a partial settings
     * string still leaves a usable form; a null string stops there and leaves the checkbox as it
     * was.
     */
    public void loadSettings(String string) {
        this.updateFileName();
        this.nameField.setText("");
        if (string == null) {
            return;
        }
        String[] entries = StringUtil.splitRaw(string, 0, string.length());
        for (int i = 0; i < entries.length; ++i) {
            String entry = entries[i];
            // An entry needs a key character plus at least one value character; shorter ones are
            // skipped, which also keeps charAt(0) on the value in range.
            if (entry.length() < 2) continue;
            int key = entry.charAt(0);
            String value = entry.substring(1);
            // Key 'a' restores the relative path and 'b' the name, both unescaped; 'c' sets the
            // checkbox, and any other key is ignored.
            if (key == 97 || key == 98) {
                value = StringUtil.unescape(value, 0, value.length());
                if (key == 97) {
                    this.fileChooser.setRelativePath(value);
                    // A stored path whose file no longer exists is replaced by the derived default
                    // name.
                    if (this.fileChooser.getProjectPath().exists()) continue;
                    this.updateFileName();
                    continue;
                }
                if (key != 98) continue;
                this.nameField.setText(value);
                continue;
            }
            if (key != 99) continue;
            // Only the character '0' clears the checkbox; any other first character ticks it.
            this.checkBox.setSelected(value.charAt(0) != 48);
        }
        // Falls back to the derived name if the settings left the chooser path blank.
        string = this.fileChooser.getPath();
        if (string == null || string.trim().length() == 0) {
            this.updateFileName();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Repacks only when the dialog goes from hidden to shown, and recentres over the owner
        // every time it is shown; hiding goes straight to the superclass.
        if (visible) {
            if (!this.isVisible()) {
                this.pack();
            }
            this.setLocationRelativeTo(this.getOwner());
        }
        super.setVisible(visible);
    }

    public void setFile(File file) {
        this.fileChooser.setBaseDirectory(FileUtils.getParentDirectory(file));
    }

    /**
     * Both branches reject a blank path with the strings[0] error and return without running.
     * Without a base directory the typed path must be absolute, otherwise the strings[2] error is
     * shown; with one, the chooser's project-resolved path is used. The name, plus strings[1] when
     * the checkbox is ticked, goes to compileAndRun together with this dialog and the stored
     * callback.
     */
    final void export() {
        String string = this.nameField.getText();
        if (this.checkBox.isSelected()) {
            string = string + strings[1];
        }
        if (this.fileChooser.getBaseDirectory() == null) {
            String path;
            path = this.fileChooser.getPath();
            if (path == null || path.trim().equals("")) {
                MessageDialog.showError(this, strings[0]);
                return;
            }
            File file = new File(path);
            if (!file.isAbsolute()) {
                MessageDialog.showError(this, strings[2]);
                return;
            }
            this.source.compileAndRun(file, string, this, this.target);
        } else {
            String path = this.fileChooser.getPath();
            if (path == null || path.trim().equals("")) {
                MessageDialog.showError(this, strings[0]);
                return;
            }
            this.source.compileAndRun(this.fileChooser.getProjectPath(), string, this, this.target);
        }
    }

    public File getFile() {
        return this.fileChooser.getProjectPath();
    }

    /**
     * Returns the characters as a fresh array; only a one-character input is altered before
     * decrypt.
     */
    private static char[] toChars(String string) {
        int n;
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            n = 0;
            arrc[n] = (char)(arrc[n] ^ 82);
        }
        return arrc;
    }

    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decrypt(char[] arrc) {
        char[] arrc2 = arrc;
        int n2 = arrc2.length;
        int n = 0;
        while (n2 > n) {
            arrc2[n] = (char)(arrc2[n] ^ (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 82 : 70) : 21) : 112) : 90));
            ++n;
            n2 = arrc2.length;
        }
        // Interning makes equal decoded texts share one pooled String instance.
        return new String(arrc2).intern();
    }
}
