package unnamed;

public class FieldWrapper
{

    public FieldWrapper(ExpressionEvaluator2 expressionEvaluator2)
    {
        super();
        evaluator = expressionEvaluator2;
    }

    public FieldWrapper(ExpressionEvaluator2 expressionEvaluator2, Location2 location)
    {
        super();
        evaluator = expressionEvaluator2;
        delegate = location.copy();
    }

    protected Location2 delegate;
    final ExpressionEvaluator2 evaluator;
}
