/*
 * Holds a name and the evaluator for an expression value, and also passes the evaluator to
 * OuterBound.
 */
package unnamed;

public class NamedValue2 extends OuterBound
{

    public NamedValue2(ExpressionEvaluator2 expressionEvaluator2, String s)
    {
        super(expressionEvaluator2);
        evaluator = expressionEvaluator2;
        name = s;
    }

	public String getName()
    {
        return name;
    }

    private String name;
    final ExpressionEvaluator2 evaluator;
}
