package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import solsavo.tool.SolsaVoDialog;

/**
 * Simple dialog displays message in text area. Also provides a command to
 * display this dialog.
 */

public class MessageDialog2 extends SolsaVoDialog {

    private static String closeLabel = decode(prepare(""));

    // Constructor ----

    /**
     * Creates a message dialog.
     */

    public MessageDialog2(Frame parent, String title, String message) {
        super(parent);
        populate(title, message);
    }

    /**
     * Creates a message dialog.
     */

    public MessageDialog2(Dialog parent, String title, String message) {
        super(parent);
        populate(title, message);
    }

    /**
     * Shows a message dialog. Creates a dialog for the owner of the given
     * component and displays it.
     */

    public static void show(Component relativeTo, String title, String message) {

        Window owner;
        if (relativeTo instanceof Window)
            owner = (Window) relativeTo;
        else
            owner = SwingUtilities.getWindowAncestor(relativeTo);

        MessageDialog2 dialog;
        if (owner instanceof Dialog) {
            dialog = new MessageDialog2((Dialog) owner, title, message);
        } else {
            dialog = new MessageDialog2((Frame) owner, title, message);
        }

        dialog.setLocationRelativeTo(relativeTo);
        dialog.setVisible(true);
    }

    /**
     * Fills the dialog with a read-only text area and a button.
     * 
     * @param title The displayed title to embed in the dialog.
     * @param message The displayed message.
     */

    private void populate(String title, String message) {
        setTitle(title);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        Container content = this.getContentPane();
        GBLPanel panel = new GBLPanel();
        content.add(panel);

        JTextArea textArea = new UndoTextArea(message);
        textArea.setEditable(false);
        textArea.setBackground(content.getBackground());
        textArea.setForeground(content.getForeground());

        panel.add(textArea, 583);
        panel.addButtonPanel(closeLabel, closeLabel, 515,
                new DialogButtonListener(this));
        panel.finish();

        this.pack();
        this.setResizable(false);
    }

    // Decoding of stored strings.

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
