/*
 * Edits a file path held as text, using a text field for typing and a button that opens a file
 * chooser. The chooser is created on the first button press and then kept in
 * dialog.settings.userFileChooser, so later presses reuse the same instance. The panel listens to
 * both the button and the chooser. actionPerformed tells the two apart by action command: the
 * button's command shows the chooser, and the chooser's command copies the selected file into the
 * field and hides the chooser. The copied path is made relative to the project directory when the
 * file lies under it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileChooserPanel extends JPanel implements ValueEditor, ActionListener {
    /**
     * Decoded once at class load. Entries serve as the button label and command, the chooser's
     * approve command, an argument passed to the chooser, path pieces and layout constraints.
     */
    private static String[] strings = new String[]{
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars("")),
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars("")),
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars("")),
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars("")),
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars("")),
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars("")),
            FileChooserPanel.decodeString(FileChooserPanel.toXorChars(""))
    };
    private JTextField pathField;
    private JButton browseButton;
    final SettingsDialog dialog;

    public FileChooserPanel(SettingsDialog settingsDialog) {
        // The false argument turns off double buffering for the panel itself.
        super(new BorderLayout(), false);
        this.pathField = new UndoableTextField();
        this.browseButton = new JButton(strings[2]);
        this.dialog = settingsDialog;
        this.add(this.pathField, strings[5]);
        this.add(this.browseButton, strings[6]);
        this.browseButton.addActionListener(this);
    }

    /**
     * The value must be a String or null; any other type throws ClassCastException at the cast.
     */
    public void setValue2(Object value) {
        this.pathField.setText((String) value);
    }

    public Object getValue3() {
        return this.pathField.getText();
    }

    /**
     * Disabling also hides the shared chooser if one exists, so a later selection cannot land in a
     * read-only field.
     */
    public void setEditable(boolean editable) {
        this.pathField.setEditable(editable);
        this.browseButton.setEnabled(editable);
        if (!editable && this.dialog.settings.userFileChooser != null) {
            this.dialog.settings.userFileChooser.setDialogVisible(false);
        }

    }

    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals(strings[2])) {
            // The chooser is created only once, and addActionListener runs only inside this block,
            // so the panel is registered a single time no matter how often the button is pressed.
            if (this.dialog.settings.userFileChooser == null) {
                this.dialog.settings.userFileChooser = new ExtendedFileChooser(FileChooserMode.CHOOSE, this.dialog, strings[1], EnumSet.noneOf(FileChooserOption.class));
                this.dialog.settings.userFileChooser.addExtraControls();
                this.dialog.settings.userFileChooser.setCurrentDirectory(ActionManager.getTreeRoot());
                this.dialog.settings.userFileChooser.addActionListener(this);
            }

            this.dialog.settings.userFileChooser.setDialogVisible(true);
        } else if (actionCommand.equals(strings[0])) {
            // This branch is reached from the chooser's own event, so the chooser already exists
            // because the button branch has run.
            File selectedFile = this.dialog.settings.userFileChooser.getSelectedFile();
            if (selectedFile != null) {
                // prefix stays null unless the settings belong to a project whose file has a
                // parent directory; in that case the path is kept absolute.
                String prefix = null;
                ProjectFile projectFile = ProjectFile.findProject(this.dialog.settings);
                if (projectFile != null) {
                    File cf = projectFile.getFile();
                    if (cf != null) {
                        File parentCf = cf.getParentFile();
                        if (parentCf != null) {
                            prefix = parentCf.getAbsolutePath();
                        }
                    }
                }

                String absolutePathname = selectedFile.getAbsolutePath();
                // Paths below the project directory are stored relative to it.
                if (prefix != null && absolutePathname.startsWith(prefix)) {
                    // Example: with a project file at /p/a.proj the prefix is /p. Selecting
                    // /p/sub/f.txt leaves /sub/f.txt; strings[4] is put in front of it, and each
                    // separator is replaced with strings[3].
                    absolutePathname = TextUtils.replaceChar(strings[4]
                            + absolutePathname.substring(prefix.length()), File.separatorChar, strings[3]);
                }
                this.pathField.setText(absolutePathname);
                // The chooser is hidden only after a non-null selection; with no selection it
                // stays open.
                this.dialog.settings.userFileChooser.setDialogVisible(false);
            }
        }

    }

    /**
     * Returns the string's characters in a new array for decodeString to rewrite in place; a
     * one-character input is XORed with 73 first.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 73;
        }

        return c;
    }

    // Decodes an XOR-masked string with a five-character key.
    private static String decodeString(char[] ca) {
        // The caller's array is overwritten in place. The result is interned, so equal decoded
        // strings are the same String instance.
        char[] source = ca;
        int length = ca.length;
        char[] chars = source;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 35;
                case 1 -> 98;
                case 2 -> 69;
                case 3 -> 115;
                default -> 73;
            });
        }

        return (new String(chars)).intern();
    }
}
