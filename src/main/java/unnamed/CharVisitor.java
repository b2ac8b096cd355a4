/*
 * ValueVisitor bound to a JDI type, whose subclasses handle one char through accept and can reach
 * the evaluator.
 */
package unnamed;

import com.sun.jdi.Type;

public abstract class CharVisitor extends ValueVisitor
{
    final ExpressionEvaluator2 evaluator;

    public CharVisitor(ExpressionEvaluator2 expressionEvaluator, Type type)
    {
	super(expressionEvaluator, type);
	evaluator = expressionEvaluator;
    }

    public abstract void accept(char c);
}
