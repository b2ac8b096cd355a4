/*
 * Wraps a byte for the expression evaluator and turns it into the evaluator's other value types on
 * request. The constructor registers the primitive type that the evaluator looks up from a static
 * name string. getValue mirrors the byte into the target VM. Each conversion method builds a new
 * wrapper from the same byte, widening or casting as the target type needs.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * Represents a byte value.
 */
public class ByteValue2 extends ValueVisitor {
    private byte value;
    final ExpressionEvaluator2 evaluator;

    public ByteValue2(ExpressionEvaluator2 k, byte value) {
        // text is a static field, so class initialization sets it before any constructor can run.
        super(k, k.primitiveType(text));
        this.evaluator = k;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Value getValue() {
        // Creates a JDI mirror of the byte in the target VM held by the evaluator.
        return evaluator.vm.mirrorOf(value);
    }

    @Override
    public DoubleValue2 primitiveValue() {
        return new DoubleValue2(evaluator, value);
    }

    @Override
    public FloatValue2 objectValue() {
        return new FloatValue2(evaluator, value);
    }

    @Override
    public LongValue2 stringValue() {
        return new LongValue2(evaluator, value);
    }

    @Override
    public DoubleLiteral2 classValue() {
        return new DoubleLiteral2(evaluator, value);
    }

    @Override
    public ShortValue2 arrayValue() {
        return new ShortValue2(evaluator, (short) value);
    }

    @Override
    public CharLiteral fieldValue() {
        // The char cast sign-extends the byte first, so a byte of -1 becomes char 65535.
        return new CharLiteral(evaluator, (char) value);
    }

    @Override
    public ByteValue2 localValue() {
        // This is already the byte wrapper, so it returns itself rather than a new instance.
        return this;
    }

    @Override
    public String getStringValue() {
        // Boxing through Integer prints the signed decimal value, so -5 gives "-5".
        return new Integer(value).toString();
    }

    @Override
    public String getTypeName() {
        return "";
    }

    private static String text = decodeString(encodeChars(""));

    /**
     * A one-character input is XORed with ','. Empty and longer inputs pass through unchanged.
     */
    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ ',');
            return chars;
        }
        return chars;
    }

    /**
     * Decodes in place by XORing each char with one of five keys chosen by its index modulo 5. The
     * result is interned, so equal strings share one instance.
     */
    private static String decodeString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 'A';
                    break;
                case 1:
                    key = 'q';
                    break;
                case 2:
                    key = '4';
                    break;
                case 3:
                    key = 'i';
                    break;
                default:
                    key = ',';
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
