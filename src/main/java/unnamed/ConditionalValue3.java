/*
 * Evaluates a conditional expression. The condition's cached value is unwrapped by the owner and
 * read as a boolean, and only the chosen branch's cached value is fetched. That result is
 * converted to the expression's own type when its type differs. The whole value can be cached only
 * when the condition and both branches are cacheable.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.Type;

/**
 * An evaluated expression that produces a branched value.
 */
public final class ConditionalValue3 extends CachedValue {
    /**
     * The condition and the two branch operands; each compute call reads the condition and exactly
     * one branch.
     */
    private CachedValue condition, thenValue, elseValue;
    final ExpressionEvaluator2 owner;

    /**
     * Every instance is built through this constructor, so the expression's type is set and the
     * value is enabled before any compute call.
     */
    private ConditionalValue3(ExpressionEvaluator2 owner, CachedValue condition, CachedValue thenValue,
        CachedValue elseValue, Type type, Location2 start)
    {
        super(owner, start);
        this.owner = owner;
        this.condition = condition;
        this.thenValue = thenValue;
        this.elseValue = elseValue;
        setType(type);
        setEnabled(true);
    }

    // Cacheable only if the condition and both branches are.
    @Override
    public boolean checkCacheable() {
        return condition.isCacheable() && thenValue.isCacheable() && elseValue.isCacheable();
    }

    /**
     * The condition must unwrap to a BooleanValueNode, because the cast in the next step fails for
     * any other node type.
     */
    @Override
    public EvalValue compute() throws EvaluationException {
        EvalValue value;
        if (BooleanValueNode.getValue((BooleanValueNode)owner.unwrapValue(condition.value()))) {
            value = thenValue.value();
        } else {
            value = elseValue.value();
        }
        // Types differ when exactly one of them is null, or when both are present and not equal;
        // for example, a branch typed int inside an expression typed long takes the primitive
        // conversion path.
        Type branchType = getType();
        // Bring the chosen branch to the type of the whole expression.
        if ((value.getType() == null) != (branchType == null) ||
            value.getType() != null && !value.getType().equals(branchType))
        {
            if (branchType instanceof PrimitiveType) {
                // Convert to the primitive type.
                value = owner.convertToPrimitive(value, (PrimitiveType)branchType);
            } else {
                // A TypeNameOperation result is first turned into an object value, so the new type
                // is set on that object value rather than on the operation.
                if (value instanceof TypeNameOperation) {
                    value = ((TypeNameOperation)value).toObjectValue();
                }
                value.setType(branchType);
            }
        }
        return value;
    }

    /**
     * Passes every argument except marker on to the private constructor.
     */
    ConditionalValue3(ExpressionEvaluator2 owner, CachedValue condition, CachedValue thenValue, CachedValue elseValue, Type type, Location2 start, FieldFinder marker) {
        this(owner, condition, thenValue, elseValue, type, start);
    }
}
