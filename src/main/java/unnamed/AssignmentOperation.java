/*
 * Evaluator node that writes the converted value of its source into the target variable and yields
 * that value.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;

/** The simple assignment target = value; its value is the value assigned, in the target's type. */
final class AssignmentOperation extends CachedValue {
    final ExpressionEvaluator2 evaluator;
    private BaseRequest target;
    private CachedValue source;

    private AssignmentOperation(ExpressionEvaluator2 ee, BaseRequest target, CachedValue source, Location2 loc) {
        super(ee, loc);
        evaluator = ee;
        this.target = target;
        this.source = source;
        setType(target.getType());
        setEnabled(true);
    }

    AssignmentOperation(ExpressionEvaluator2 ee, BaseRequest target, CachedValue source, Location2 loc, FieldFinder marker) {
        this(ee, target, source, loc);
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        // false: the target's current value is not needed, only its setter.
        ValueVisitor2 setter = target.resolveSource(false);
        // Primitive targets get a cast of the source value and other types a coercion, both to the
        // type fixed from the target at construction.
        EvalValue value = getType() instanceof PrimitiveType ? evaluator.castToType(source.value(), getType())
                : evaluator.coerceValue(source.value(), getType());
        setter.visit(value.getValue());
        return value;
    }

    @Override
    public boolean checkCacheable() {
        // Never cached, so each evaluation performs the assignment again.
        return false;
    }
}
