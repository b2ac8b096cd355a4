/*
 * Turns the item chosen in the owner's layoutChooser combo box into a numeric layoutIndex on the
 * owner whenever the combo fires an action. The selection is compared with two strings decoded
 * once when the class loads. A match gives index 0 or 1, and any other item gives 2. The code
 * assumes the combo's items are Strings, because of the cast.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener3 implements ActionListener {
    final DependencyView owner;
    private static String[] strings;

    static {
        // Both comparison strings are decoded and interned once, in the order that actionPerformed
        // indexes them.
        strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    ComboSelectionListener3(DependencyView iThisObject) {
        owner = iThisObject;
    }

    public void actionPerformed(ActionEvent e) {
        String selected = (String) owner.layoutChooser.getSelectedItem();
        // The order is crossed: the second stored string selects index 0 and the first selects
        // index 1.
        if (selected.equals(strings[1])) {
            owner.layoutIndex = 0;
        } else if (selected.equals(strings[0])) {
            owner.layoutIndex = 1;
        } else {
            owner.layoutIndex = 2;
        }

    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
           chars[0] ^= 22;
        }

        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        // The XOR key cycles every five characters by position.
        for(int i = 0; length > i; ++i) {
           char c = chars[i];
           int key;
           switch (i % 5) {
            case 0:
               key = 81;
               break;
            case 1:
               key = 60;
               break;
            case 2:
               key = 24;
               break;
            case 3:
               key = 116;
               break;
            default:
               key = 22;
            }

           c = (char)(c ^ key);
           chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
