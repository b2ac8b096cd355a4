/*
 * Carries a string for data transfer and provides one shared DataFlavor whose representation class
 * is this class. The flavor is created once in the static initializer and handed out by
 * getDataFlavor. DataFlavor(Class, String) gives a serialized-object MIME type, which is why the
 * class implements Serializable.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

public class TextTransferable
implements Serializable
{
    public TextTransferable(final String text) {
        this.text = text;
    }
    
    public String getText() {
        return this.text;
    }
    
    /**
     * Returns the same instance on every call.
     */
    public static DataFlavor getDataFlavor() {
        return TextTransferable.dataFlavor;
    }
    
    private String text;
    private static DataFlavor dataFlavor;
    
    static {
        // The temporary instance only supplies getClass(), which equals TextTransferable.class;
        // the second argument is the flavor's human-presentable name.
        TextTransferable.dataFlavor = new DataFlavor(new TextTransferable("").getClass(), xorDecode(xorChars("")));
    }
    
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '+';
        }
        return charArray;
    }
    
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 43;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
