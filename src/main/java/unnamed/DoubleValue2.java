/*
 * Holds a double as an evaluator value. It yields its JDI mirror through the evaluator's virtual
 * machine and builds the other numeric wrappers from it with Java casts. The primitive type is
 * looked up by a name decoded once at class load. accept applies unary minus in place, so the
 * value is mutable and every later conversion or mirror sees the negated number.
 */
package unnamed;

import com.sun.jdi.Value;

public class DoubleValue2 extends CharVisitor {
    final ExpressionEvaluator2 evaluator;
    private double value;
    private static String typeName;

    static {
        typeName = decodeString(toXorChars(""));
    }

    public DoubleValue2(ExpressionEvaluator2 iEvaluator, double value) {
        super(iEvaluator, iEvaluator.primitiveType(typeName));
        evaluator = iEvaluator;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Value getValue() {
        return evaluator.vm.mirrorOf(value);
    }

    @Override
    public DoubleValue2 primitiveValue() {
        return this;
    }

    @Override
    public FloatValue2 objectValue() {
        // Narrowing to float rounds to the nearest float, so some precision can be lost.
        return new FloatValue2(evaluator, (float) value);
    }

    @Override
    public LongValue2 stringValue() {
        // The long cast truncates toward zero and saturates: NaN becomes 0, and values beyond the
        // long range become Long.MIN_VALUE or Long.MAX_VALUE.
        return new LongValue2(evaluator, (long) value);
    }

    @Override
    public DoubleLiteral2 classValue() {
        // The int cast truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
        return new DoubleLiteral2(evaluator, (int) value);
    }

    @Override
    public ShortValue2 arrayValue() {
        // Goes through int, then keeps the low 16 bits, so 70000.0 becomes 70000 and then 4464.
        return new ShortValue2(evaluator, (short) ((int) value));
    }

    @Override
    public CharLiteral fieldValue() {
        // The char keeps the low 16 bits of the int, e.g. 65.0 becomes 'A'.
        return new CharLiteral(evaluator, (char) ((int) value));
    }

    @Override
    public ByteValue2 localValue() {
        // The byte keeps the low 8 bits of the int, e.g. 300.0 becomes 300 and then 44.
        return new ByteValue2(evaluator, (byte) ((int) value));
    }

    @Override
    public void accept(char iOperation) {
        // Only '-' changes the value; any other operator character is ignored.
        if (iOperation == '-') {
            value = -this.value;
        }

    }

    @Override
    public String getStringValue() {
        // Boxing to Double gives the same text as toString above, e.g. 1.0E10 for ten billion.
        return ((Double) value).toString();
    }

    @Override
    public String getTypeName() {
        return "";
    }

    static double toDouble(DoubleValue2 iValue) {
        return iValue.value;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
           chars[0] ^= 107;
        }

        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {
           char c = chars[i];
           int key;
           switch (i % 5) {
            case 0:
               key = 117;
               break;
            case 1:
               key = 55;
               break;
            case 2:
               key = 122;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 107;
            }

           c = (char)(c ^ key);
           chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
