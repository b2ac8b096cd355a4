/*
 * Evaluator node for a field read through a parent value. resolveSource evaluates the parent as an
 * ObjectValue and builds a FieldAssigner for the field. When asked, it preloads the assigner with
 * the field's current value, wrapped with this node's type. The type is taken from the evaluator
 * when the node is built, and the node reports itself as not cacheable.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.Value;

final class FieldVariable extends BaseRequest
{

    private FieldVariable(ExpressionEvaluator2 ee, CachedValue value, Field f, String name, Location2 loc)
    {
        super(ee, name, loc);
        evaluator = ee;
        parent = value;
        field = f;
        setType(ee.getFieldType(field));
    }

    @Override
    public boolean checkCacheable()
    {
        return false;
    }

    @Override
    public boolean isRemote()
    {
        return field.isFinal();
    }

    @Override
    public ValueVisitor2 resolveSource(boolean flag)
        throws EvaluationException
    {
        ObjectValue objectvalue = (ObjectValue)parent.value();
        FieldAssigner fieldassigner = new FieldAssigner(evaluator, objectvalue, field);
        if(flag)
        {
            // A null parent reference means there is no object to read from, so evaluation fails
            // with an exception built by the evaluator.
            if(ObjectValue.getReference(objectvalue) == null)
                throw new EvaluationException(evaluator, evaluator.newDefaultInstance());
            Value value = evaluator.getFieldValue(ObjectValue.getReference(objectvalue), field, null);
            fieldassigner.value = evaluator.wrapValue(value, getType());
        }
        return fieldassigner;
    }

    /**
     * The FieldFinder argument is not stored; construction delegates to the private constructor.
     */
    FieldVariable(ExpressionEvaluator2 ee, CachedValue value, Field f, String name, Location2 loc, FieldFinder fieldfinder)
    {
        this(ee, value, f, name, loc);
    }

    final ExpressionEvaluator2 evaluator;
    private CachedValue parent;
    private Field field;
}
