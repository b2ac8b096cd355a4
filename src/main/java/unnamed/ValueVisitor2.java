/*
 * Base for visitors of JDI Values, holding the evaluator and a protected EvalValue slot for
 * subclasses.
 */
package unnamed;

import com.sun.jdi.Value;

public abstract class ValueVisitor2
{
    protected EvalValue value;
    final ExpressionEvaluator2 evaluator;

    public ValueVisitor2(ExpressionEvaluator2 expressionEvaluator)
    {
	evaluator = expressionEvaluator;
    }

    public abstract void visit(Value value1)
	throws EvaluationException;
}
