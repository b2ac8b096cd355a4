/*
 * Presents a void result to the evaluator. Its type is fetched through JdiSafeCalls at
 * construction, getValue returns the stored JDI value, and both text methods return the same
 * string.
 */
package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

// Wraps a JDI void value
public class VoidValueWrapper extends EvalValue {
    private VoidValue voidValue;
    final ExpressionEvaluator2 outer;

    /**
     * Static, so the decode runs once when the class initialises and every instance shares the
     * result.
     */
    private static String displayText = decodeString(toKeyedChars(""));

    public VoidValueWrapper(ExpressionEvaluator2 e, VoidValue v) {
        super(e, JdiSafeCalls.valueType(v));
        outer = e;
        voidValue = v;
    }
    
    @Override
    public Value getValue() { return voidValue; }

    @Override
    public String toString() { return displayText; }

    @Override
    public String getStringValue() { return displayText; }

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        // Only one-character inputs get this extra XOR, applied before decodeString's per-position
        // key.
        if (chars.length == 1) chars[0] ^= 0x26;
        return chars;
    }
    
    // XOR-decodes the characters in place with a five-step key
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            char key;
            // The key cycles with period five, for example index 6 uses the same key as index 1,
            // which is 9.
            switch (i%5) {
            case 0:
                key = 104;
                break;
            case 1:
                key = 9;
                break;
            case 2:
                key = 123;
                break;
            case 3:
                key = 125;
                break;
            default:
                key = 38;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars).intern());
    }

}
