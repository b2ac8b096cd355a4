package unnamed;

/**
 * Base class holding a reference to an {@link ExpressionEvaluator2}.
 * 
 */
public abstract class OuterBound
{
    /**
     * The owning evaluator.
     */
    final ExpressionEvaluator2 evaluator;

    public OuterBound(ExpressionEvaluator2 evaluator)
    {
        this.evaluator = evaluator;
    }
}
