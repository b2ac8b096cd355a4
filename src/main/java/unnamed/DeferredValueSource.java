/*
 * Supplies an evaluation context whose value is read from the cached delegate only when
 * createContext runs; with no delegate the holder gets a null value.
 */
package unnamed;

public class DeferredValueSource extends AbstractContextProvider {
    private CachedValue delegate;
    final ExpressionEvaluator2 outer;
    
    public DeferredValueSource(ExpressionEvaluator2 evaluator, CachedValue lv) {
        super(evaluator);
        outer = evaluator;
        delegate = lv;
    }
    
    @Override
    public OuterBound createContext() throws EvaluationException {
        EvalValue evalResult = null;
        if (delegate != null)
            evalResult = delegate.value();
        return new ValueHolder(outer, evalResult);
    }
};
