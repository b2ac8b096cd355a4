/*
 * Represents a named value whose contents come from the evaluator's evaluatedValues map rather
 * than from the remote target. Resolving it yields a setter keyed by the name.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

final class FieldVariable2 extends BaseRequest {
    final ExpressionEvaluator2 evaluator;

    private FieldVariable2(ExpressionEvaluator2 evaluator, Type type, String fieldName, Location2 location) {
        super(evaluator, fieldName, location);
        this.evaluator = evaluator;
        this.setType(type);
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public ValueVisitor2 resolveSource(boolean withValue) throws EvaluationException {
        // With withValue false, the setter gets only the name and no current value.
        MapValueSetter setter = new MapValueSetter(this.evaluator, name);
        if (withValue) {
            // The stored raw value is wrapped using this variable's declared type.
            Value v = (Value) this.evaluator.evaluatedValues.get(name);
            setter.value = this.evaluator.wrapValue(v, this.getType());
        }
        return setter;
    }

    @Override
    public boolean checkCacheable() {
        boolean result;
        result = false;
        return result;
    }

    /* synthetic */ FieldVariable2(ExpressionEvaluator2 evaluator, Type type, String fieldName, Location2 location,
                             FieldFinder finder) {
        // Delegates to the private constructor and ignores the finder.
        this(evaluator, type, fieldName, location);
    }
}
