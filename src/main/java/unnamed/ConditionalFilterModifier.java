/*
 * Expression node that tests whether the runtime type of its operand's value can be assigned, with
 * widening, to a fixed reference type, and yields the answer as a boolean node. The operand is
 * evaluated again on each compute and the result is never cached, because it depends on the live
 * value. A type-name operand or a null value gives false.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

public final class ConditionalFilterModifier extends CachedValue {

    private ReferenceType referenceType;
    private CachedValue operand;
    final ExpressionEvaluator2 evaluator;
    /**
     * Name passed to evaluator.primitiveType to set this node's result type; built once when the
     * class loads.
     */
    private static String typeName = fromXorChars(toXorChars(""));

    private ConditionalFilterModifier(ExpressionEvaluator2 evaluator,
        ReferenceType referenceType,
        CachedValue operand,
        Location2 location) {
        super(evaluator, location);
        this.evaluator = evaluator;
        this.referenceType = referenceType;
        this.operand = operand;
        setType(evaluator.primitiveType(typeName));
        setEnabled(true);
    }

    @Override
    public boolean checkCacheable() {
        return false;
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        EvalValue v = operand.value();
        // A type name has no runtime value to test, so the answer is false.
        if (v instanceof TypeNameOperation) {
            return new BooleanValueNode(evaluator, false);
        }
        Value ov = v.getValue();
        // The null check comes first, so JdiSafeCalls.valueType is only reached for a real value.
        return new BooleanValueNode(evaluator, ov != null
            && evaluator.isAssignableWithWidening(referenceType,
                JdiSafeCalls.valueType(ov), false, null));
    }
    /**
     * Applies an extra XOR only to single-character input; longer arrays pass through unchanged to
     * fromXorChars.
     */
    private static char[] toXorChars(String s) {
        char[] temp = s.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x49;
        }
        return temp;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String fromXorChars(char[] temp) {
        int n = temp.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 73;
                    break;
            }
            temp[i] ^= key;
        }
        // Works in place on the passed array and returns an interned String.
        return new String(temp).intern();
    }

    /**
     * Delegates to the private constructor with the first four arguments.
     */
    ConditionalFilterModifier(ExpressionEvaluator2 evaluator, ReferenceType referenceType, CachedValue operand, Location2 location, FieldFinder marker) {
        this(evaluator, referenceType, operand, location);
    }
}
