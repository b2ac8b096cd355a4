package unnamed;

import javax.swing.JMenu;

/**
 * A menu that is created invisible and disabled.
 */
public class HiddenMenu extends JMenu {


    /** Construct a HiddenMenu with the given text. */
    public HiddenMenu(String text) {
        super(text);
        setVisible(false);
        setEnabled(false);
    }

    /** Construct a HiddenMenu with the given text and mnemonic. */
    public HiddenMenu(String text, char mnemonic) {
        super(text);
        setMnemonic(mnemonic);
        setVisible(false);
        setEnabled(false);
    }
}
