/*
 * Configures a node for one language. Value formatting is delegated to ObjcFormatter. The colour
 * scheme is a single ObjcLanguage shared by all instances, while each descriptor request builds a
 * fresh ObjcLanguage. The constructor fills the inherited title, label, prefix, key letters and
 * colour, taking the text values from a static name table built at class load.
 */
package unnamed;

import java.awt.Color;

class DefaultSyntaxScheme extends BaseNode
{
    /**
     * Created on the first getConfig call and reused by every instance after that.
     */
    private static ColorScheme defaultStyle;
    
    @Override
    protected String formatValue(final Settings settings, final byte[] array, final int n, final String s) {
        return ObjcFormatter.format(settings, array, n, s);
    }
    
    @Override
    public ColorScheme getConfig() {
        if (DefaultSyntaxScheme.defaultStyle == null) {
            DefaultSyntaxScheme.defaultStyle = new ObjcLanguage();
        }
        return DefaultSyntaxScheme.defaultStyle;
    }
    
    @Override
    public ByteSink getDescriptor() {
        // Unlike getConfig, this returns a new object on each call, so each caller gets its own
        // descriptor.
        return new ObjcLanguage();
    }
    
    @Override
    public String getLabel(final Settings settings) {
        // The label is returned only when text flag 63 is set in the given settings; otherwise
        // null tells the caller there is no label.
        if (settings.getTextFlag(63)) {
            return this.label;
        }
        return null;
    }
    
    public DefaultSyntaxScheme() {
        super(null);
        this.title = DefaultSyntaxScheme.names[2];
        this.selected = true;
        this.enabled = true;
        this.label = DefaultSyntaxScheme.names[1];
        this.prefix = DefaultSyntaxScheme.names[0];
        this.mnemonic = 'O';
        this.accelerator = 'o';
        this.color = new Color(140, 140, 225);
    }
    
    private static String[] names;
    
    static {
        // The entries are used in reverse by the constructor: index 2 is the title, 1 the label
        // and 0 the prefix.
        DefaultSyntaxScheme.names = new String[] { decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")) };
    }
    
    /**
     * Applies an extra XOR only to one-character strings; other lengths are returned as their
     * plain char array.
     */
    private static char[] decryptChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '\u001b';
        }
        return charArray;
    }
    
    /**
     * XORs each char with a key chosen by index modulo 5, then interns the string so equal results
     * are the same object.
     */
    private static String decryptString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 27;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
