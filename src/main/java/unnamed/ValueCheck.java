/*
 * Stores each visited value in the debug session under the given name; a non-null string returned
 * by the session becomes an evaluation error carrying that string.
 */
package unnamed;

import com.sun.jdi.Value;

class ValueCheck extends ValueVisitor2 {
	private String name;
	final ExpressionEvaluator2 evaluator;
	
	public ValueCheck(ExpressionEvaluator2 evaluatorv, String varName)
	{
		super(evaluatorv);
		evaluator = evaluatorv;
		name = varName;
	}
	@Override
	public void visit(Value value) throws EvaluationException
	{
		String id = evaluator.debugSession.setWatchedValue(name, value);
		if(id != null) throw new EvaluationException(evaluator, id);
	}
}
