/*
 * Routes button action commands from the jar export dialog to the dialog's own operations by
 * matching each command string against a static table built once when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener4 implements ActionListener
{
    final JarExportDialog dialog;

    /**
     * Filled once at class load by passing each string through scramble and then unscramble;
     * actionPerformed looks entries up by fixed index.
     */
    private static String[] strings = {
        unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
        unscramble(scramble(""))
    };

    /**
     * Constructor.  Stores the jar export dialog
     * @param dialog
     */
    ButtonActionListener4(JarExportDialog dialog)
    {
        this.dialog = dialog;
    }

    /**
     * Method executes dialog functions when their controls are pressed
     * @param event
     */
    public void actionPerformed(ActionEvent event)
    {
        String action = event.getActionCommand();

        // Tests run in a fixed order and the first equal entry wins; a command that matches no
        // entry does nothing.
        if(action.equals(strings[3])) dialog.setVisible(false);
        else if(action.equals(strings[2])) dialog.showFileChooser();
        else if(action.equals(strings[5])) dialog.removeSelectedFiles();
        else if(action.equals(strings[1])) dialog.build();
        else if(action.equals(strings[4])) dialog.populateMainClasses();
        else if(action.equals(strings[0]))
        {
            dialog.outputJarChooser.closeChooser();

            dialog.sourceRootChooser.closeChooser();

            // Previous card
            dialog.cardLayout.previous(dialog.getContentPane());

            // After moving back a card, the next button becomes the root pane's default and takes
            // focus, so Enter advances again.
            dialog.getRootPane().setDefaultButton(dialog.nextButton);

            dialog.nextButton.requestFocusInWindow();
        }
    }
    
    /**
     * Only a one-character input is changed, by XOR with 86; any other length comes back as its
     * plain char array.
     */
    private static char[] scramble(String value) {
        char[] characters = value.toCharArray();
        if(characters.length == 1) {
            characters[0] = (char) (characters[0] ^ 86);
        }
        
        return characters;
    }

    /**
     * XORs each char in place with a mask chosen by position modulo 5, so index 7 uses 7 % 5 = 2
     * and mask 119. The passed array is modified and the resulting string is interned.
     */
    private static String unscramble(char[] characters) {
        for (int i = 0, len = characters.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 86;
            }
            characters[i] = (char) (characters[i] ^ mask);
        }

        return new String(characters).intern();
    }
}
