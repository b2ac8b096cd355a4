/*
 * Evaluates a shift of an int or long left operand by an int amount from the right operand. The
 * operator name picks the kind: strings[1] means <<, strings[0] means >>, and any other name means
 * >>>. When the inherited negated flag is set, the left side is resolved to its target, and the
 * result is cast to the expression type, written through visit and returned wrapped. The
 * expression's type is the left type for assignments, and primitiveTypeOf of it otherwise.
 */
package unnamed;

import com.sun.jdi.Value;

public class ShiftExpression extends CompositeExpression {
    final ExpressionEvaluator2 evaluator;
    private static String[] strings;

    static {
        strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars(""))};
    }

    public ShiftExpression(ExpressionEvaluator2 iEvaluator, CachedValue iLeft, Location2 iLeftOwner, CachedValue iRight, String iOperator, Location2 iOwner, boolean iAssignment) {
        super(iEvaluator, iLeft, iRight, iOperator, iOwner, iAssignment);
        evaluator = iEvaluator;
        if (iAssignment) {
            this.setType(iLeft.getType());
        } else {
            this.setType(iEvaluator.primitiveTypeOf(iLeft.getType()));
        }
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        ValueVisitor2 target = null;
        EvalValue leftValue;
        if (negated) {
            // The target resolved here supplies the current left value and later receives the
            // result, so the variable is read and written through one object.
            target = ((BaseRequest) this.left).resolveSource(true);
            leftValue = target.value;
        } else {
            leftValue = this.left.value();
        }

        // Anything that is not a DoubleLiteral2 is cast to LongValue2, so the left operand must
        // reduce to one of those two kinds.
        CharVisitor leftOperand = evaluator.asObjectValue(leftValue);
        // The right value is converted through classValue to an int. Java then masks the count to
        // 5 bits for int and 6 for long, so an int shifted by 33 moves by 1.
        int shift = DoubleLiteral2.getIndex(((ValueVisitor) evaluator.unwrapValue(this.right.value())).classValue());
        CharVisitor result;
        if (leftOperand instanceof DoubleLiteral2) {
            int intValue = DoubleLiteral2.getIndex((DoubleLiteral2) leftOperand);
            if (name.equals(strings[1])) {
                // E.g. -8 << 1 is -16, -8 >> 1 is -4 and -8 >>> 1 is 2147483644.
                result = new DoubleLiteral2(evaluator, intValue << shift);
            } else if (name.equals(strings[0])) {
                result = new DoubleLiteral2(evaluator, intValue >> shift);
            } else {
                result = new DoubleLiteral2(evaluator, intValue >>> shift);
            }
        } else {
            // In the long branch, an int shift count still uses 6 bits, so a shift by 64 leaves
            // the value unchanged.
            long longValue = LongValue2.valueOf((LongValue2) leftOperand);
            if (name.equals(strings[1])) {
                result = new LongValue2(evaluator, longValue << shift);
            } else if (name.equals(strings[0])) {
                result = new LongValue2(evaluator, longValue >> shift);
            } else {
                result = new LongValue2(evaluator, longValue >>> shift);
            }
        }

        if (!negated) {
            return result;
        } else {
            // The cast narrows the result to the variable's type before storing; e.g. a byte 64
            // shifted left by 2 gives 256 and stores 0.
            Value mirrored = evaluator.castToType(result, this.getType()).getValue();
            target.visit(mirrored);
            return evaluator.wrapValue(mirrored, this.getType());
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
           chars[0] ^= 21;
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
               key = 78;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 83;
               break;
            case 3:
               key = 83;
               break;
            default:
               key = 21;
            }

           c = (char)(c ^ key);
           chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
