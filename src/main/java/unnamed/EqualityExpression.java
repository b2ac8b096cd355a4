/*
 * Evaluates an equality comparison of two boolean operands for the expression evaluator. The
 * constructor fixes the result type from a primitive type name. compute unwraps both operands as
 * boolean nodes and compares them. It keeps that outcome when the operator matches a stored
 * operator string and inverts it otherwise, then wraps the result in a new boolean node.
 */
package unnamed;

public final class EqualityExpression extends CompositeExpression {
    final ExpressionEvaluator2 evaluator;

    private EqualityExpression(ExpressionEvaluator2 k, CachedValue first, CachedValue second, String operator, Location2 location) {
        super(k, first, second, operator, location, false);
        this.evaluator = k;
        setType(k.primitiveType(strings[0]));
    }

    /**
     * Performs the actual emulation of operator execution on the operands
     */
    @Override
    public EvalValue compute() throws EvaluationException {
        // Both casts assume the operands evaluate to boolean nodes. Any other value type throws
        // ClassCastException here.
        BooleanValueNode first = (BooleanValueNode) evaluator.unwrapValue(left.value());
        BooleanValueNode second = (BooleanValueNode) evaluator.unwrapValue(right.value());
        // Worked example: operands true and false are unequal. If the operator equals strings[1]
        // the result is false, otherwise it is true.
        boolean result = ((BooleanValueNode.getValue(first) == BooleanValueNode.getValue(second))
                == name.equals(strings[1]));
        return new BooleanValueNode(evaluator, result);
    }

    /**
     * Index 0 is the type name used by the constructor, and index 1 is the operator compared
     * against in compute.
     */
    private static String[] strings = {
        decodeString(encodeChars("")),
        decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\u0024');
            return chars;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '\u001f';
                    break;
                case 1:
                    key = '_';
                    break;
                case 2:
                    key = '\u001a';
                    break;
                case 3:
                    key = 'p';
                    break;
                default:
                    key = '$';
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }

    /**
     * Package-visible route to the private constructor. The extra marker argument is ignored.
     */
    EqualityExpression(ExpressionEvaluator2 k, CachedValue first, CachedValue second, String operator, Location2 location, FieldFinder marker) {
        this(k, first, second, operator, location);
    }
}
