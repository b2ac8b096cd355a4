/*
 * Label whose preferred size is measured for one fixed text rather than for its current text. Its
 * size therefore stays the same whatever text it shows.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JLabel;

class MeasuredLabel extends JLabel {
    MeasuredLabel(PresentationView view, String s) {
        super(s);
        owner = view;
    }

    /**
     * The label swaps in the fixed text, takes the superclass size, and then puts the current text
     * back. Without that last step the label would keep showing the measuring text.
     */
    public Dimension getPreferredSize() {
        String s = getText();
        setText(text);
        Dimension result = super.getPreferredSize();
        setText(s);
        return result;
    }
    final PresentationView owner;

    private static char[] toChars(String in) {
        char[] c = in.toCharArray();
        if (c.length == 1)
            c[0] ^= 74;
        return c;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key.
    private static String decode(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] ^= (i % 5 == 0) ? 121 : (i % 5 == 1) ? 8 : (i % 5 == 2) ? 75 : (i % 5 == 3) ? 111 : 74;
        }
        return new String(c).intern();
    }
    /**
     * The measuring text is set only inside getPreferredSize.
     */
    private static String text = decode(toChars(""));
}
