/*
 * Toggle button whose tooltip depends on its selection state, using one of two static strings.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JToggleButton;

class ViewToggleButton extends JToggleButton {

	final ToolbarPanel owner;
    private static String[] strings;

    ViewToggleButton(ToolbarPanel owner, Icon icon) {
		super(icon);

		this.owner = owner;
	}

	public String getToolTipText(MouseEvent event) {
		// Selected shows the second string and unselected the first; the mouse position does not
		// matter.
		return isSelected() ? strings[1] : strings[0];
	}
    static {
        strings = new String[] {
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
          };
    }
    /**
     * A single-character input is XORed with a fixed key first; longer or empty inputs are
     * untouched.
     */
    private static char[] toCharBuffer(String s){
        char[] ret = s.toCharArray();
        if (ret.length == 1)
           ret[0] ^= 125;
        return ret;
    }
    /**
     * Decodes in place with five position-based keys cycling every five characters, then interns
     * the string.
     */
    private static String decodeChars(char[] array){
        for (int i = 0 , len = array.length ; i < len ; i++){
            array[i] ^= (((i % 5)) == 0) ? (72) : (
                    ((i % 5)) == 1) ? (7) : (
                    ((i % 5)) == 2) ? (21) : (
                    ((i % 5)) == 3) ? (36) : (125);
        }
        return new String(array).intern();
    }
}
