/*
 * Sets up a node type with fixed labels, colour, key and expansion settings, and routes value
 * formatting, type formatting and the layout function to ValueFormats. Its three labels are
 * decoded once when the class loads. One color scheme is created lazily and shared by all
 * instances, while each descriptor request builds a fresh AdaSupport.
 */
package unnamed;

import java.awt.Color;

/*
 * Node type whose values are formatted through ValueFormats.
*/
class ColoredTheme extends BaseNode {

    // shared color scheme, created on first use
    private static ColorScheme colorScheme;

    // decoded labels
    private static String[] strings = {decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

    public ColoredTheme() {

        // initialisation settings
        super(null);
        // Index order differs from field order: title takes entry 0, label entry 2 and prefix
        // entry 1.
        title = strings[0];
        label = strings[2];
        prefix = strings[1];
        mnemonic = 'A';
        accelerator = 'A';
        color = new Color(110, 235, 235);
        expanded = true;
    }

    protected String formatValue(Settings settings, byte data[], int len, String errors) {
        return ValueFormats.formatValue(settings, data, len, errors);
    }

    protected String formatType(Settings settings, byte data[], int len, String errors) {
        return ValueFormats.formatType(settings, data, len, errors);
    }

    protected boolean isExpandable() {
        return true;
    }

    protected ShortValueFunction getLayout() {
        return ValueFormats.getValueFunction();
    }
    
    public ColorScheme getConfig() {
        // The field is static, so the scheme is created on the first call from any instance and
        // then returned to all of them.
        if (colorScheme == null){
            colorScheme = new AdaSupport();
        }
        return colorScheme;
    }

    // returns a new instance on every call
    public ByteSink getDescriptor(){
        return new AdaSupport();
    }

    // first step of decoding a label
    private static char[] decryptChars(String k) {
        char now[] = k.toCharArray();
        // A one-character input gets an extra XOR first, with the same key the cycle below uses at
        // position 4.
        if (now.length == 1) now[0] ^= 0x2d;
        return now;
    }

    // second step of decoding a label
    private static String decryptString(char c[]) {
        // Each character is XORed with one of five keys, chosen by its position modulo 5, and the
        // resulting String is interned.
        for (int i = 0, n = c.length; i < n; i++)
            switch(i%5) {
                case 0:
                    c[i] ^= 0xf;
                    break;
                case 1:
                    c[i] ^= 0x18;
                    break;
                case 2:
                    c[i] ^= 0x29;
                    break;
                case 3:
                    c[i] ^= 0x26;
                    break;
                default:
                    c[i] ^= 0x2d;
                    break;
            }
        return (new String(c)).intern();
    }
}
