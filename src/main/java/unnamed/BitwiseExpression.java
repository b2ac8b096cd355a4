/*
 * Applies a bitwise &, ^ or | to two operands, chosen by the operator name. The result type is the
 * left operand's type when negated is set, and otherwise a primitive type looked up by a decoded
 * name. In negated mode, compute reads the left value through a sink from resolveSource. It then
 * coerces the result to the expression's type, hands it to the sink's visit, and returns it
 * wrapped. In the other mode it returns the raw result node.
 */
package unnamed;

import com.sun.jdi.Value;

public final class BitwiseExpression extends CompositeExpression {
    /**
     * Name passed to primitiveType in the constructor, built once at class load by running
     * decodeChars and then decodeString.
     */
    private static String myType = decodeString(decodeChars(""));
    
    final ExpressionEvaluator2 expressionEvaluator;
    
    private BitwiseExpression(ExpressionEvaluator2 expressionEvaluator,
                            CachedValue leftOperand,
                            Location2 leftOperator,
                            CachedValue rightOperand,
                            String operator,
                            Location2 rightOperator,
                            boolean negated) {
        super(expressionEvaluator, leftOperand, rightOperand, operator,
              rightOperator, negated);
        this.expressionEvaluator = expressionEvaluator;
        // Negated mode takes the left operand's type, which compute later uses as the coercion
        // target for the value given to the sink.
        if (negated) {
            setType(leftOperand.getType());
        } else {
            setType(expressionEvaluator.primitiveType(myType));
        }
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        ValueVisitor2 sink = null;
        EvalValue leftValue;
        if (negated) {
            // Negated mode needs left to be a BaseRequest or this cast throws ClassCastException;
            // sink is kept for the write at the end of compute.
            sink = ((BaseRequest)left).resolveSource(true);
            leftValue = sink.value;
        } else {
            leftValue = left.value();
        }

        // Both unwrapped values must be BooleanValueNode instances, otherwise these casts throw
        // ClassCastException.
        BooleanValueNode leftBooleanValue = (BooleanValueNode)expressionEvaluator.unwrapValue(leftValue);
        BooleanValueNode rightBooleanValue = (BooleanValueNode)expressionEvaluator.unwrapValue(right.value());
        BooleanValueNode resultBooleanValue;
        if (name.equals("")) {
            resultBooleanValue = new BooleanValueNode(expressionEvaluator, BooleanValueNode.getValue(leftBooleanValue) & BooleanValueNode.getValue(rightBooleanValue));
        } else if (name.equals("")) {
            resultBooleanValue = new BooleanValueNode(expressionEvaluator, BooleanValueNode.getValue(leftBooleanValue) ^ BooleanValueNode.getValue(rightBooleanValue));
        } else {
            // Any operator name not matched by the tests above falls through to |.
            resultBooleanValue = new BooleanValueNode(expressionEvaluator, BooleanValueNode.getValue(leftBooleanValue) | BooleanValueNode.getValue(rightBooleanValue));
        }
        if (!negated) {
            return resultBooleanValue;
        }

        // sink is non-null here because this point is reached only when negated is set, the same
        // branch that assigned it.
        Value realValue = expressionEvaluator.coerceValue(resultBooleanValue, getType()).getValue();
        sink.visit(realValue);
        return expressionEvaluator.wrapValue(realValue, getType());
    }

    BitwiseExpression(ExpressionEvaluator2 expressionEvaluator,
                   CachedValue leftOperand,
                   Location2 leftOperator, CachedValue rightOperand,
                   String operator,
                   Location2 rightOperator,
                   boolean negated, FieldFinder techMarker) {
        this(expressionEvaluator, leftOperand, leftOperator, rightOperand,
             operator, rightOperator, negated);
    }

    /**
     * Copies packed into a new array; only a one-character input also has its single char XORed
     * with 0x1f.
     */
    private static char[] decodeChars(String packed) {
        char[] unpacked = new char[packed.length()];
        for (int i = 0; i < unpacked.length; i++) {
            unpacked[i] = packed.charAt(i);
        }
        if (unpacked.length == 1) {
            unpacked[0] = (char) (unpacked[0] ^ 0x1f);
        }
        return unpacked;
    }

    /**
     * XORs each char of the given array in place, picking the key by index modulo 5; for example
     * index 7 gives 7 % 5 == 2, so key 127. The result string is interned.
     */
    private static String decodeString(char[] encoded) {
        char[] token = encoded;
        for (int i = 0, len = token.length; i < len; i++) {
            token[i] ^= (char) (
                i % 5 == 0 ? 121 :
                i % 5 == 1 ? 87 :
                i % 5 == 2 ? 127 :
                i % 5 == 3 ? 56 : 31
            );
        }
        return new String(token).intern();
    }
}
