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
        // Nodes built without a place in the text (such as the implicit this of a call) get none.
        this.location = location == null ? null : location.copy();
    }

    protected Location2 location;
    final ExpressionEvaluator2 evaluator;
}
