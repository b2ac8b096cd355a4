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
    private FileSelectorPanel fileChooser;
    private JTextField nameField;
    private JCheckBox checkBox;
    private ProjectFile source;
    private ActionCallback target;
    private ActionListener listener = new DialogActionListener2(this);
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
        File file2 = FileUtils.getParentDirectory(file);
        GBLPanel gBLPanel = new GBLPanel();
        gBLPanel.addLabel(strings[9], 1563);
        this.fileChooser = new FileSelectorPanel(strings[13], 1, true);
        gBLPanel.add(this.fileChooser, 2102);
        this.fileChooser.setBaseDirectory(file2);
        JButton jButton = new JButton(strings[8]);
        jButton.setToolTipText(strings[12]);
        gBLPanel.add(jButton, 9);
        jButton.addActionListener(this.listener);
        this.checkBox = new JCheckBox(strings[7], true);
        gBLPanel.add(this.checkBox, 32785);
        gBLPanel.addLabel(strings[6], 1563);
        this.nameField = new UndoableTextField();
        gBLPanel.add(this.nameField, 2103);
        gBLPanel.addSpacer(97);
        this.getContentPane().add(gBLPanel);
        gBLPanel.addButtonPanel(strings[11], strings[10], 515, this.listener);
        gBLPanel.finish();
        this.pack();
    }

    public String encodeSettings() {
        String[] arrstring = new String[3];
        arrstring[0] = "" + StringUtil.escape(this.fileChooser.getRelativePath());
        arrstring[1] = "" + StringUtil.escape(this.nameField.getText());
        arrstring[2] = "" + (this.checkBox.isSelected() ? "" : "");
        return StringUtil.join(arrstring);
    }

    final void updateFileName() {
        String string = this.source.getFile().getName();
        if (string.endsWith(strings[3])) {
            string = string.substring(0, string.length() - 4) + strings[4];
        } else {
            string = string + strings[5];
        }
        this.fileChooser.setPath("" + File.separatorChar + string);
    }

    public void loadSettings(String string) {
        this.updateFileName();
        this.nameField.setText("");
        if (string == null) {
            return;
        }
        String[] arrstring = StringUtil.splitRaw(string, 0, string.length());
        for (int i = 0; i < arrstring.length; ++i) {
            String string2 = arrstring[i];
            if (string2.length() < 2) continue;
            int n = string2.charAt(0);
            String string3 = string2.substring(1);
            if (n == 97 || n == 98) {
                string3 = StringUtil.unescape(string3, 0, string3.length());
                if (n == 97) {
                    this.fileChooser.setRelativePath(string3);
                    if (this.fileChooser.getProjectPath().exists()) continue;
                    this.updateFileName();
                    continue;
                }
                if (n != 98) continue;
                this.nameField.setText(string3);
                continue;
            }
            if (n != 99) continue;
            this.checkBox.setSelected(string3.charAt(0) != 48);
        }
        string = this.fileChooser.getPath();
        if (string == null || string.trim().length() == 0) {
            this.updateFileName();
        }
    }

    @Override
    public void setVisible(boolean bl) {
        if (bl) {
            if (!this.isVisible()) {
                this.pack();
            }
            this.setLocationRelativeTo(this.getOwner());
        }
        super.setVisible(bl);
    }

    public void setFile(File file) {
        this.fileChooser.setBaseDirectory(FileUtils.getParentDirectory(file));
    }

    final void export() {
        String string = this.nameField.getText();
        if (this.checkBox.isSelected()) {
            string = string + strings[1];
        }
        if (this.fileChooser.getBaseDirectory() == null) {
            String string2;
            string2 = this.fileChooser.getPath();
            if (string2 == null || string2.trim().equals("")) {
                MessageDialog.showError(this, strings[0]);
                return;
            }
            File file = new File(string2);
            if (!file.isAbsolute()) {
                MessageDialog.showError(this, strings[2]);
                return;
            }
            this.source.compileAndRun(file, string, this, this.target);
        } else {
            String string2 = this.fileChooser.getPath();
            if (string2 == null || string2.trim().equals("")) {
                MessageDialog.showError(this, strings[0]);
                return;
            }
            this.source.compileAndRun(this.fileChooser.getProjectPath(), string, this, this.target);
        }
    }

    public File getFile() {
        return this.fileChooser.getProjectPath();
    }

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
        return new String(arrc2).intern();
    }
}
