/*
 * Debugger-expression context provider whose createContext never returns normally: it evaluates
 * its operand and always throws an EvaluationException that carries a value.
 */
package unnamed;

public final class ThrowingSource extends AbstractContextProvider {
    private CachedValue operand;
    final ExpressionEvaluator2 evaluator;
    
    private ThrowingSource(ExpressionEvaluator2 evaluator, CachedValue operand) {
        super(evaluator);
        final ExpressionEvaluator2 evaluator2 = evaluator;
        final CachedValue operand2 = operand;
        this.evaluator = evaluator2;
        this.operand = operand2;
    }
    
    @Override
    public OuterBound createContext() throws EvaluationException {
        ObjectValue v = (ObjectValue)this.operand.value();
        // A null reference is replaced by a fresh default instance from the evaluator, so the
        // exception always carries an object; otherwise the operand's value itself is thrown.
        if (ObjectValue.getReference(v) == null) {
            throw new EvaluationException(this.evaluator, this.evaluator.newDefaultInstance());
        }
        else {
            throw new EvaluationException(this.evaluator, v);
        }
    }
    
    /**
     * Non-private entry point that delegates to the private constructor, passing all arguments but
     * the last.
     */
    ThrowingSource(ExpressionEvaluator2 evaluator, CachedValue operand, FieldFinder marker) {
        this(evaluator, operand);
    }
}
