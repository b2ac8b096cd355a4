/*
 * Toggle button whose tooltip text depends on its selection state, one label when selected and
 * another when not.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;

class SelectableTooltipItem extends IconToggleButton2 {
    final ActionManager mainWindow;

    SelectableTooltipItem(ActionManager mainWindow, SizedIcon unselected, SizedIcon selected,
            Component firstComp) {
        super(unselected, selected, firstComp);
        this.mainWindow = mainWindow;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        // The text is chosen each time the tooltip is requested, so it follows the button's
        // current state.
        if (isSelected()) {
            return labels[1];
        } else {
            return labels[0];
        }
    }

    /**
     * Index 0 is used while unselected and index 1 while selected.
     */
    private static String[] labels = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String labelAsString) {
        char[] labelAsChars = labelAsString.toCharArray();

        // Only a single-character input is XORed with a fixed value here; longer inputs are
        // returned unchanged.
        if (labelAsChars.length == 1) {
            labelAsChars[0] ^= 0x3a;
        }

        return labelAsChars;
    }

    private static String decodeString(char[] labelAsChars) {
        for (int i = 0, length = labelAsChars.length; i < length; i++) {
            char labelAsChar = labelAsChars[i];

            // XORs each character with one of five keys chosen by its index modulo 5, then interns
            // the result.
            switch (i % 5) {
                case 0 : labelAsChar ^= 17;
                         break;
                case 1 : labelAsChar ^= 79;
                         break;
                case 2 : labelAsChar ^= 85;
                         break;
                case 3 : labelAsChar ^= 79;
                         break;
                default: labelAsChar ^= ':';
            }

            labelAsChars[i] = labelAsChar;
        }

        return new String(labelAsChars).intern();
    }
}
