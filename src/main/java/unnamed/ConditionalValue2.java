/*
 * Chooses, when a context is requested, which of two providers builds it, based on a cached
 * condition. Only the chosen branch's createContext runs, so the other branch has no effect and
 * throws nothing. When the condition is false and no false branch was given, the result is null.
 */
package unnamed;

public final class ConditionalValue2 extends AbstractContextProvider {
    private CachedValue condition;
    private AbstractContextProvider whenTrue;
    private AbstractContextProvider whenFalse;
    final ExpressionEvaluator2 evaluator;

    private ConditionalValue2(ExpressionEvaluator2 iEvaluator, CachedValue condition, AbstractContextProvider whenTrue, AbstractContextProvider whenFalse) {
        super(iEvaluator);
        evaluator = iEvaluator;
        this.condition = condition;
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    ConditionalValue2(ExpressionEvaluator2 iEvaluator, CachedValue condition, AbstractContextProvider whenTrue, AbstractContextProvider whenFalse, FieldFinder access) {
        this(iEvaluator, condition, whenTrue, whenFalse);
    }

    @Override
    public OuterBound createContext() throws EvaluationException {
        // Precondition: the condition's value, after the evaluator unwraps it, must be a
        // BooleanValueNode, or the cast throws ClassCastException.
        if (BooleanValueNode.getValue((BooleanValueNode) evaluator.unwrapValue(condition.value()))) {
            return whenTrue.createContext();
        } else {
            return whenFalse != null ? whenFalse.createContext() : null;
        }
    }
}
