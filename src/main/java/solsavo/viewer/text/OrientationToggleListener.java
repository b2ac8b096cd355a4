/*
 * Flips the list view's split pane between side-by-side and stacked layouts each time the toggle
 * fires, then re-centres the divider and sets the toggle's tooltip for its new state. The two
 * tooltip texts are built once, when the class loads, by passing stored character data through the
 * two private helpers.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
* Listens for events from the orientation toggle button in order to flip
* the orientation of the split pane.
*/
class OrientationToggleListener implements ActionListener {

    final JToggleButton toggle;
    final StringListView view;

    OrientationToggleListener(final StringListView view,
		final JToggleButton toggle) {
        this.view = view;
        this.toggle = toggle;
    }

    public void actionPerformed(final ActionEvent event) {
        // Selected means side by side; the proportional location 0.5 puts the divider in the
        // middle of the pane's new extent, and only takes effect once the pane has a size.
        view.splitPane.setOrientation(toggle.isSelected() ?
            JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
        view.splitPane.setDividerLocation(0.5);
        if (toggle.isSelected()) {
            // Index 1 holds the tooltip for the selected state, index 0 the one for the unselected
            // state.
            toggle.setToolTipText(tooltips[1]);
        } else {
            toggle.setToolTipText(tooltips[0]);
        }
    }

    /**
     * Only a one-character input is changed, by XOR with a fixed constant; empty or longer input
     * is returned unchanged.
     */
    private static char[] stringToXorChars(String text) {
        char[] charData = text.toCharArray();
        int xorConst = 49;

        if (charData.length == 1) {
            charData[0] = (char)(charData[0] ^ xorConst);
        }

        return charData;
    }

    /**
     * Rewrites the given array in place, XORing each character with a key that repeats every five
     * positions, and returns the interned string.
     */
    private static String xorDecode(char[] text) {
        char[] charData = text;

        for (int i = 0, loop = charData.length; i < loop; i++) {
            charData[i] = (char)(charData[i] ^
                (i % 5 == 0 ? 48 :
                (i % 5 == 1 ? 110 :
                (i % 5 == 2 ? 37 :
                (i % 5 == 3 ? 62 : 49)))));
        }

        return new String(charData).intern();
    }

    /**
     * Filled at class load, so both entries exist before any action event reads them.
     */
    private static String[] tooltips = new String[] {
        xorDecode(stringToXorChars("")),
        xorDecode(stringToXorChars(""))
    };
}
