/*
 * Builds a settings dialog for a DebugPanel. It has two editable name combos, each with a label
 * showing the panel's joined tokens. On Windows it adds a third combo for picking a mode.
 * Selection changes go to listeners that receive both this dialog and the panel, and those
 * listeners reach the labels and mode combo through the static accessors. The buttons only hide
 * the dialog.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

import solsavo.tool.SolsaVoDialog;

public class SettingsDialog3 extends SolsaVoDialog implements ActionListener {
    private JComboBox secondCombo;
    private JComboBox modeCombo;
    private JLabel firstLabel = new JLabel();
    private JLabel secondLabel = new JLabel();
    final DebugPanel owner;

    /**
     * Indices used: 6 is the title, 5 and 2 are the row labels, 3 is the mode label, 1 and 4 are
     * the combo item texts, and 0 is the button text.
     */
    private static String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public SettingsDialog3(DebugPanel panel, JFrame frame) {
        super(frame);
        owner = panel;
        setTitle(strings[6]);
        GBLPanel gblPanel = new GBLPanel();
        gblPanel.addLabel(strings[5], 34305);
        JComboBox combo = new ChoiceBox();
        combo.setEditable(true);
        combo.setRenderer(new NameCellRenderer());
        // Each combo starts with two items: one carrying owner.label and one carrying an empty
        // name.
        combo.addItem(new ComboItem(owner.label, strings[1]));
        combo.addItem(new ComboItem("", strings[4]));
        combo.addItemListener(new ComboSelectionListener2(this, panel));
        gblPanel.add(combo, 33795);
        firstLabel.setText(DebugPanel.joinWords(panel.primaryTokens));
        gblPanel.add(firstLabel, 33795);
        gblPanel.addLabel(strings[2], 34305);
        secondCombo = new ChoiceBox();
        // The second combo starts enabled only when the panel has no session, and
        // setSecondComboDisabled can change this later.
        secondCombo.setEnabled((panel.session == null));
        secondCombo.setEditable(true);
        secondCombo.setRenderer(new NameCellRenderer());
        secondCombo.addItem(new ComboItem(owner.label, strings[1]));
        secondCombo.addItem(new ComboItem("", strings[4]));
        secondCombo.addItemListener(new ComboItemListener(this, panel));
        gblPanel.add(secondCombo, 33795);
        secondLabel.setText(DebugPanel.joinWords(panel.secondaryTokens));
        // The layout value differs on Windows because the mode row follows there.
        gblPanel.add(secondLabel, (Platform.isWindows() ? 32771 : 33795));
        // modeCombo exists only on Windows, so getModeCombo returns null on other platforms.
        if (Platform.isWindows()) {
            modeCombo = new ChoiceBox();
            for (int i = 0; i < 3; i++) {
                modeCombo.addItem(DebugPanel.strings[i]);
            }
            // panel.mode must be 0 to 2, matching the three items just added; JComboBox rejects
            // any other index with IllegalArgumentException.
            modeCombo.setSelectedIndex(panel.mode);
            gblPanel.addLabel(strings[3], 33792);
            gblPanel.add(modeCombo, 33931);
            modeCombo.addItemListener(new ComboSelectionTracker(this, panel));
        }
        // Fills the remaining space below the rows.
        gblPanel.add(SwingUtil.createEmptyPanel(), 31);
        setContentPane(gblPanel);
        // The same handler is registered for the button panel, so any of its buttons hides the
        // dialog.
        gblPanel.addButtonPanel(strings[0], strings[0], 515, this);
    }

    public void actionPerformed(ActionEvent event) {
        // Only hides the dialog; nothing is read back from the combos here.
        setVisible(false);
    }

    public void setSecondComboDisabled(boolean disabled) {
        secondCombo.setEnabled(!disabled);
    }

    // Accessors used by the item listeners.
    static JLabel getFirstLabel(SettingsDialog3 dialog) {
        return dialog.firstLabel;
    }

    static JLabel getSecondLabel(SettingsDialog3 dialog) {
        return dialog.secondLabel;
    }

    static JComboBox getModeCombo(SettingsDialog3 dialog) {
        return dialog.modeCombo;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4F);
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0:
                    yield 11;
                case 1:
                    yield 18;
                case 2:
                    yield 80;
                case 3:
                    yield 99;
                default:
                    yield 79;
            };
        }
        return new String(chars).intern();
    }
}
