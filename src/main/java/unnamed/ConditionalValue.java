/*
 * Evaluates a two-operand boolean expression whose operator name picks the short-circuit rule. One
 * name returns false as soon as the left side is false, and another returns true as soon as it is
 * true. In every other case the right operand's value becomes the result. Both operands are
 * unwrapped through the shared evaluator and must be BooleanValueNode instances. The operator
 * names and the result type name sit in a static table built once at class load.
 */
package unnamed;

public final class ConditionalValue extends CompositeExpression
{
    private ConditionalValue(final ExpressionEvaluator2 evaluator2, final CachedValue cachedValue, final CachedValue cachedValue2, final String s, final Location2 location2) {
        super(evaluator2, cachedValue, cachedValue2, s, location2, false);
        this.evaluator = evaluator2;
        // The result type is looked up by the third table entry, so every instance reports the
        // same primitive type.
        this.setType(evaluator2.primitiveType(ConditionalValue.commands[2]));
    }
    
    @Override
    public EvalValue compute() throws EvaluationException {
        // The left operand is read first; if it does not unwrap to a BooleanValueNode, this cast
        // throws ClassCastException.
        final BooleanValueNode booleanValueNode = (BooleanValueNode)this.evaluator.unwrapValue(this.left.value());
        // Example: with the first operator name and a false left side, false is returned and the
        // right operand is never evaluated.
        if (this.name.equals(ConditionalValue.commands[0])) {
            if (!BooleanValueNode.getValue(booleanValueNode)) {
                return new BooleanValueNode(this.evaluator, false);
            }
        }
        else if (this.name.equals(ConditionalValue.commands[1]) && BooleanValueNode.getValue(booleanValueNode)) {
            return new BooleanValueNode(this.evaluator, true);
        }
        // Reached when no short-circuit applies, unknown names included, so the right operand
        // alone decides the result.
        return new BooleanValueNode(this.evaluator, BooleanValueNode.getValue((BooleanValueNode)this.evaluator.unwrapValue(this.right.value())));
    }
    
    /**
     * The last argument is not used; the call just forwards to the private constructor.
     */
    ConditionalValue(final ExpressionEvaluator2 evaluator2, final CachedValue cachedValue, final CachedValue cachedValue2, final String s, final Location2 location2, final FieldFinder marker) {
        this(evaluator2, cachedValue, cachedValue2, s, location2);
    }
    
    final ExpressionEvaluator2 evaluator;
    private static String[] commands;
    
    static {
        ConditionalValue.commands = new String[] { xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")) };
    }
    
    /**
     * A one-character input has its single char XORed once here, before the per-index pass in
     * xorDecode, so it goes through two XORs in total.
     */
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= 'k';
        }
        return charArray;
    }
    
    /**
     * Each char is XORed in place with one of five keys chosen by its index modulo 5, so indexes 0
     * and 5 share a key. The result is interned, so equal strings share one instance.
     */
    private static String xorDecode(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 107;
                    break;
            }
            array2[n] ^= (char)key;
        }
        return new String(array).intern();
    }
}
