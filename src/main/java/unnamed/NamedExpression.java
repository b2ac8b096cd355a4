/*
 * Wraps another context provider under a name: an inner NamedTarget receives the name at
 * construction, and createContext returns null when the inner context is a NamedEntry with the
 * same name, otherwise the inner context unchanged.
 */
package unnamed;

public class NamedExpression extends AbstractContextProvider
{
	public NamedExpression(ExpressionEvaluator2 evaluator, String name, AbstractContextProvider inner)
	{
		super(evaluator);
		this.evaluator = evaluator;
		this.name = name;
		this.inner = inner;

		if(this.inner instanceof NamedTarget)
		{
			NamedTarget.setName((NamedTarget)this.inner, this.name);
		}
	}

	@Override
	public OuterBound createContext() throws EvaluationException
	{
		OuterBound outer = inner.createContext();
		if((outer instanceof NamedEntry) && name.equals(((NamedEntry)outer).getName())) return null;
		return outer;
	}

	private String name;

	private AbstractContextProvider inner;

	final ExpressionEvaluator2 evaluator;
}
