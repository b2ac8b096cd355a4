/*
 * Holds a fixed evaluator value beside its evaluator and returns it unchanged from getValue().
 */
package unnamed;

public class ValueHolder extends OuterBound
{

    public ValueHolder(ExpressionEvaluator2 ee, EvalValue v)
    {
        super(ee);
        evaluator = ee;
        value = v;
    }

    public EvalValue getValue()
    {
        return value;
    }

    final ExpressionEvaluator2 evaluator;
    private EvalValue value;
}
