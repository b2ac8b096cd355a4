package unnamed;

public class DeferredValueSource extends AbstractContextProvider {
    private CachedValue delegate2;
    final ExpressionEvaluator2 outer;
    
    public DeferredValueSource(ExpressionEvaluator2 AST, CachedValue lv) {
        super(AST);
        outer = AST;
        delegate2 = lv;
    }
    
    @Override
    public OuterBound createContext() throws EvaluationException {
        EvalValue evalResult = null;
        if (delegate2 != null)
            evalResult = delegate2.value();
        return new ValueHolder(outer, evalResult);
    }
};
