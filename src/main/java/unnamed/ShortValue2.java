/*
 * Wraps a short for the expression evaluator and converts it to the other value kinds on request.
 * Each conversion except arrayValue builds a new value object around the same evaluator;
 * arrayValue returns this instance. getValue mirrors the short into the target VM through the
 * evaluator's vm. The primitive type name used at construction comes from a static string built at
 * class load.
 */
package unnamed;

import com.sun.jdi.Value;

public class ShortValue2 extends ValueVisitor
{
    public ShortValue2(final ExpressionEvaluator2 evaluator2, final short value) {
        // The type is looked up through the evaluator argument, because super must run before the
        // fields below are set.
        super(evaluator2, evaluator2.primitiveType(ShortValue2.command));
        this.evaluator = evaluator2;
        this.value = value;
    }
    
    public String toString() {
        return String.valueOf(this.value);
    }
    
    public Value getValue() {
        return this.evaluator.vm.mirrorOf(this.value);
    }
    
    @Override
    public DoubleValue2 primitiveValue() {
        // The conversions above localValue and fieldValue pass the short along unchanged; the two
        // casts below can change it.
        return new DoubleValue2(this.evaluator, this.value);
    }
    
    @Override
    public FloatValue2 objectValue() {
        return new FloatValue2(this.evaluator, this.value);
    }
    
    @Override
    public LongValue2 stringValue() {
        return new LongValue2(this.evaluator, this.value);
    }
    
    @Override
    public DoubleLiteral2 classValue() {
        return new DoubleLiteral2(this.evaluator, this.value);
    }
    
    @Override
    public ShortValue2 arrayValue() {
        return this;
    }
    
    @Override
    public CharLiteral fieldValue() {
        // Negative shorts wrap: -1 becomes the char 65535.
        return new CharLiteral(this.evaluator, (char)this.value);
    }
    
    @Override
    public ByteValue2 localValue() {
        // Keeps only the low 8 bits: 300 becomes 44 and 128 becomes -128.
        return new ByteValue2(this.evaluator, (byte)this.value);
    }
    
    @Override
    public String getStringValue() {
        // Gives the same digits as toString, for example "-5" for -5.
        return Integer.valueOf(this.value).toString();
    }
    
    @Override
    public String getTypeName() {
        return "";
    }
    
    private short value;
    final ExpressionEvaluator2 evaluator;
    private static String command;
    
    static {
        // Built once at class load and then passed as the type name to every constructor call.
        ShortValue2.command = xorDecode(xorChars(""));
    }
    
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '?';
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
                    key = 116;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 63;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
