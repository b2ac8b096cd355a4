/*
 * Describes a static field read through ExpressionEvaluator2. The type is set from the field in
 * the constructor. resolveSource evaluates the qualifying expression first, then builds a
 * FieldValueSetter and, when a value is asked for, fills it with the field's current value.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

/**
 * A static field named through its type or through an expression of that type (the expression is
 * still evaluated, for its side effects, before the field is read).
 */
final class StaticFieldVariable extends BaseRequest {
    final ExpressionEvaluator2 evaluator;
    private CachedValue parent;
    private ReferenceType owner;
    private Field field;

    private StaticFieldVariable(ExpressionEvaluator2 ee, CachedValue parent, ReferenceType owner, Field field, String name, Location2 loc) {
        super(ee, name, loc);
        evaluator = ee;
        this.parent = parent;
        this.owner = owner;
        this.field = field;
        setType(ee.getFieldType(field));
    }

    StaticFieldVariable(ExpressionEvaluator2 ee, CachedValue parent, ReferenceType owner, Field field, String name, Location2 loc, FieldFinder marker) {
        this(ee, parent, owner, field, name, loc);
    }

    @Override
    public boolean checkCacheable() {
        return false;
    }

    @Override
    public boolean isRemote() {
        return field.isFinal();
    }

    @Override
    public ValueVisitor2 resolveSource(boolean withValue) throws EvaluationException {
        if (parent != null) {
            // The qualifier is evaluated for its side effects before the field is read; its value
            // is not used.
            parent.value();
        }
        FieldValueSetter setter = new FieldValueSetter(evaluator, owner, field);
        if (withValue) {
            // The field is static, so no object is passed; the value is wrapped with the type set
            // in the constructor.
            Value value = evaluator.getReferenceFieldValue(owner, field, null);
            setter.value = evaluator.wrapValue(value, getType());
        }
        return setter;
    }
}
