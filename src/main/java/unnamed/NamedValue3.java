/*
 * Provides contexts for one name: each createContext call returns a new NamedValue2 built from the
 * stored evaluator and name.
 */
package unnamed;

public class NamedValue3 extends AbstractContextProvider
{
    public NamedValue3(final ExpressionEvaluator2 evaluator2, final String name) {
        super(evaluator2);
        this.evaluator = evaluator2;
        this.name = name;
    }
    
    @Override
    public OuterBound createContext() throws EvaluationException {
        return new NamedValue2(this.evaluator, this.name);
    }
    
    private String name;
    final ExpressionEvaluator2 evaluator;
}
