/*
 * Wraps one char as an evaluator value. Its type comes from primitiveType with a decoded name, and
 * getValue mirrors the char into the target VM. Every conversion method except fieldValue builds a
 * new wrapper from the same char, with the short and byte forms narrowed by cast.
 */
package unnamed;

import com.sun.jdi.Value;

public class CharLiteral extends ValueVisitor {
    private char value;

    /**
     * Primitive type name given to the superclass, built at class load from decodeChars and then
     * decodeString.
     */
    private static final String typeKey = decodeString(decodeChars(""));
    
    final ExpressionEvaluator2 expressionEvaluator;

    public CharLiteral(ExpressionEvaluator2 expressionEvaluator, char value) {
        super(expressionEvaluator,
              expressionEvaluator.primitiveType(typeKey));
        this.expressionEvaluator = expressionEvaluator;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Value getValue() {
        // Creates the char mirror in the target VM held by expressionEvaluator.vm.
        return expressionEvaluator.vm.mirrorOf(value);
    }

    @Override
    public DoubleValue2 primitiveValue() {
        return new DoubleValue2(expressionEvaluator, value);
    }

    @Override
    public FloatValue2 objectValue() {
        return new FloatValue2(expressionEvaluator, value);
    }

    @Override
    public LongValue2 stringValue() {
        return new LongValue2(expressionEvaluator, value);
    }

    @Override
    public DoubleLiteral2 classValue() {
        return new DoubleLiteral2(expressionEvaluator, value);
    }

    @Override
    public ShortValue2 arrayValue() {
        // Narrowing cast: chars above 32767 wrap to negative values, so char 65535 becomes -1.
        return new ShortValue2(expressionEvaluator, (short)value);
    }

    @Override
    public CharLiteral fieldValue() {
        // Already the char form, so the same instance is returned instead of a copy.
        return this;
    }

    @Override
    public ByteValue2 localValue() {
        // Keeps only the low 8 bits: char 321 becomes 65.
        return new ByteValue2(expressionEvaluator, (byte)value);
    }
 
    @Override
    public String getStringValue() {
        return Character.valueOf(value).toString();
    }

    @Override
    public String getTypeName() {
        return "";
    }

    /**
     * Copies packed into a new array; a one-character input also has its char XORed with 0x6e.
     */
    private static char[] decodeChars(String packed) {
        char[] unpacked = new char[packed.length()];
        for (int i = 0; i < unpacked.length; i++) {
            unpacked[i] = packed.charAt(i);
        }
        if (unpacked.length == 1) {
            unpacked[0] = (char) (unpacked[0] ^ 0x6e);
        }
        return unpacked;
    }

    /**
     * XORs in place with keys 109, 12, 48, 69, 110, chosen by index modulo 5, then interns the
     * result.
     */
    private static String decodeString(char[] encoded) {
        char[] token = encoded;
        for (int i = 0, len = token.length; i < len; i++) {
            token[i] ^= (char) (
                i % 5 == 0 ? 109 :
                i % 5 == 1 ? 12 :
                i % 5 == 2 ? 48 :
                i % 5 == 3 ? 69 : 110
            );
        }
        return new String(token).intern();
    }
}
