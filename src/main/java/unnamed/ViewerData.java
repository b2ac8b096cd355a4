/*
 * Holds the inputs for creating a viewer: a Value, its DebugContext, a boolean reported by
 * isSubViewer, and a fixed native type name shared by all instances. The constructor sets all
 * three instance fields. clear later drops the value and context, while the boolean and the type
 * name stay.
 */
package unnamed;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class ViewerData implements ViewerCreateData {
    /**
     * Read only by isSubViewer.
     */
    private boolean cancelled;
    private Value value;
    private DebugContext debugContext;

    /**
     * Computed once when the class loads and returned unchanged by getNativeValueTypeName.
     */
    private static String nativeTypeName = decodeString(decodeChars(""));

    public ViewerData(boolean cancelled, Value value, DebugContext debugContext) {
        this.cancelled = cancelled;
        this.value = value;
        this.debugContext = debugContext;
    }

    public String getNativeValueTypeName() {
        return nativeTypeName;
    }

    public boolean isSubViewer() {
        return cancelled;
    }

    public Value getValue() {
        return value;
    }

    public DebugContext getDebugContext() {
        return debugContext;
    }

    /**
     * After this call, getValue and getDebugContext return null, while isSubViewer and the type
     * name still answer as before.
     */
    void clear() {
        value = null;
        debugContext = null;
    }

    private static char[] decodeChars( String text ) {
        char[] chars = text.toCharArray();
        if( chars.length == 1 ) {
            // Only a one-character input gets this XOR; any other length is returned as it came.
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decodeString( char[] input ) {
        int length = input.length;
        // The input array itself is changed, not a copy.
        char[] chars = input;
        for( int i = 0; length > i; ++i ) {
            int key = 0;
            // The key repeats every five positions, so position 6 uses the case-1 key.
            switch( i % 5 ) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
