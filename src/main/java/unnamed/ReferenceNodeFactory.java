/*
 * Holds an identifier and, on each createContext call, returns a new NamedEntry built from the
 * evaluator and that identifier.
 */
package unnamed;

public class ReferenceNodeFactory extends AbstractContextProvider {
    
    private String identifier;

    final ExpressionEvaluator2 expressionEvaluator;

    public ReferenceNodeFactory(final ExpressionEvaluator2 expressionEvaluator, 
                                String identifier) {
        super(expressionEvaluator);
        this.expressionEvaluator = expressionEvaluator;
        this.identifier = identifier;
    }

    @Override
    public OuterBound createContext() throws EvaluationException {
        return new NamedEntry(expressionEvaluator, identifier);
    }
}
