/*
 * Builds a radio-button menu item whose mnemonic, tooltip, accelerator and action command are each
 * applied only when a usable value is passed, so callers can leave any of them out.
 */
package unnamed;

import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class AcceleratorRadioMenuItem extends JRadioButtonMenuItem {

    public AcceleratorRadioMenuItem(String text, boolean sel) {
        // Passes zero and null for every optional setting, so only the text and selection state
        // are set.
        this(text, (char)0, null, sel, 0, 0, null);
    }

    public AcceleratorRadioMenuItem(String text, char ch, String tip, boolean sel,
                                    int keyCode, int modifiers,
                                    String actionCommand) {
        super(text, sel);
        if (ch != 0) setMnemonic(ch);
        if (tip != null) setToolTipText(tip);
        // A key code of zero or less means no accelerator, and the modifiers are then ignored.
        if (keyCode > 0) setAccelerator(KeyStroke.getKeyStroke(keyCode,
                modifiers));
        if (actionCommand != null) setActionCommand(actionCommand);
    }
}
