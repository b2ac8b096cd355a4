/*
 * Evaluates its resource expression for its side effects when its context is created, and returns
 * null in place of a context.
 */
package unnamed;

public class ReleaseStatement extends AbstractContextProvider
{
    private CachedValue resource;
    final ExpressionEvaluator2 evaluator;

    public ReleaseStatement(ExpressionEvaluator2 expressionEvaluator, CachedValue node)
    {
	super(expressionEvaluator);
	evaluator = expressionEvaluator;
	resource = node;
    }

    @Override
    public OuterBound createContext()
	throws EvaluationException
    {
	resource.value();
	return null;
    }
}
