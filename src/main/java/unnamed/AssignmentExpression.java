/*
 * Evaluates the target expression and checks that its value's runtime type can be assigned, with
 * widening, to the type fixed at construction, throwing an EvaluationException otherwise. The
 * constructor stores the target and uses the given ReferenceType as the expected type; compute
 * reads target.value(), unwraps a TypeNameOperation into its object value, type-checks it and
 * stamps the expected type on the value it returns. checkCacheable answers true only when the
 * target is cacheable and the expected type's name equals a fixed message string.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * An assignment of a value to an l-value expression.
 *
 * <p>AssignmentExpression represents an assignment of a value to an l-value.
 * The value is type checked against the target type before it is returned.</p>
 *
 */
public final class AssignmentExpression extends CachedValue {
    /**
     * Decoded once at class load; entries 1 and 0 frame the type mismatch error text and entry 2
     * is compared with the type name in checkCacheable.
     */
    private static String[] messages = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
    };
    final ExpressionEvaluator2 evaluator;
    private CachedValue target;

    /**
     * Private; callers go through the package constructor that also takes a FieldFinder, which is
     * not used beyond picking that overload.
     */
    private AssignmentExpression(ExpressionEvaluator2 evaluator,
            ReferenceType context, CachedValue target, Location2 location) {
        super(evaluator, location);
        this.evaluator = evaluator;
        this.target = target;
        // The context type becomes the expected type that compute and checkCacheable read back
        // through getType().
        setType(context);
        setEnabled(true);
    }

    @Override
    public boolean checkCacheable() {
        return target.isCacheable() &&
            ExpressionEvaluator2.safeTypeName(getType()).equals(messages[2]);
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        // Compute value
        EvalValue newValue = target.value();
        // Must unwrap any var args array
        if (newValue instanceof TypeNameOperation) {
            newValue = ((TypeNameOperation) newValue).toObjectValue();
        }
        // Type check value
        Value value = newValue.getValue();
        // A null JDI value has no type, so newType stays null and isAssignableWithWidening alone
        // decides whether null is accepted.
        Type newType = (value == null) ? null : JdiSafeCalls.valueType(value);
        if (!evaluator.isAssignableWithWidening(getType(), newType, false, null)) {
            // Text is messages[1], the value's type name, messages[0], then the expected type
            // name, passed through createStringMirror.
            throw new EvaluationException(
                    evaluator, evaluator.createStringMirror(messages[1], ExpressionEvaluator2
                            .typeNameDotted(newType)
                            + messages[0]
                            + ExpressionEvaluator2.typeNameDotted(getType())));
        }
        // Set confirmed type
        newValue.setType(getType());
        // Return new value
        return newValue;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input gets an extra XOR before decode runs over it.
        if (chars.length == 1) {
            chars[0] ^= '<';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            // The mask repeats every five characters by index, so the character at index 7 takes
            // case 2.
            char mask = switch (i % 5) {
                case 0 -> 'D';
                case 1 -> 's';
                case 2 -> 's';
                case 3 -> 'f';
                default -> '<';
            };
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    AssignmentExpression(ExpressionEvaluator2 evaluator, ReferenceType context, CachedValue target, Location2 location, FieldFinder marker) {
        this(evaluator, context, target, location);
    }
}
