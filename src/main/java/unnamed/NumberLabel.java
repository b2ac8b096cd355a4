/*
 * A label that formats a number with a precision that depends on its size. Its preferred size is
 * measured on a fixed sample text, so the label's size does not follow the value shown.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

public class NumberLabel extends JLabel {
    
    /**
     * Rounds to a whole number from 9.5, to one decimal from 0.95, and below that to two digits
     * after a leading point; for example, 3.47 becomes 3.52, giving "3.5", and 0.123 becomes
     * 0.128, giving ".12".
     */
    static private String formatDecimal(double d) {
        if (d >= 9.5) {
            return String.valueOf((int)(d + 0.5));
        } else if (d >= 0.95) {
            d += 0.05;
            return String.valueOf((int)d) + "." + (int)((d - (int)d)*10.0);
        } else {
            d += 0.005;
            int low = (int)(d*10.0);
            return "." + low + (int)((d*10.0 - low)*10.0);
        }
    }
    
    static private char[] prepare(final String a) {
    final char[] chars = a.toCharArray();
    if (chars.length == 1) {
    chars[0] ^= 0x33;
    }
    return chars;
    }
    private static String decode(final char[] value)
    {
    final char[] chars = value;
    final int length = chars.length;
    for ( int i = 0; i < length; i += 0) {
    final int index = i;
    final char c = chars[index];
    char key;
    switch ( i % 5 )
    {
    case 0:
    key = (char)(105 + 0);
    break;

    case 1:
    key = (char)(110 + 0);
    break;

    case 2:
    key = (char)(62 + 0);
    break;

    case 3:
    key = (char)(5 + 0);
    break;

    default:
    key = (char)(51 + 0);
    }
    chars[index] = (char)(c ^ key);
    i++;
    }
    return new String(chars).intern();
    }

private static String sizingText = decode(prepare("")); //$NON-NLS-1$
    public Dimension getPreferredSize() {
	String t = getText();
	// Swaps in the sample text only for the measurement, then restores the real text.
	setText(sizingText);
	Dimension ret = super.getPreferredSize();
	setText(t);
	return ret;
    }
    
    public Dimension getMinimumSize() {
	// Minimum equals preferred, so layouts cannot shrink the label below the sample's size.
	return getPreferredSize();
    }
    
    public void setValue(double v) {
	setText(formatDecimal(v));
    }
}
