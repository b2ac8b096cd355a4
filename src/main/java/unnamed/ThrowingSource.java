package unnamed;

public final class ThrowingSource extends ValueSourceBase {
    private ResolvingTask operand;
    final ExpressionEvaluator2 evaluator;
    
    private ThrowingSource(ExpressionEvaluator2 evaluator, ResolvingTask operand) {
        super(evaluator);
        final ExpressionEvaluator2 evaluator2 = evaluator;
        final ResolvingTask operand2 = operand;
        this.evaluator = evaluator2;
        this.operand = operand2;
    }
    
    @Override
    public ResolvedValue resolve() throws EvaluationException {
        ObjectReferenceValue v = (ObjectReferenceValue)this.operand.getValue();
        if (v.getReference() == null) {
            throw new EvaluationException(this.evaluator, this.evaluator.newDefaultInstance());
        }
        else {
            throw new EvaluationException(this.evaluator, v);
        }
    }
    
    ThrowingSource(ExpressionEvaluator2 evaluator, ResolvingTask operand, SyntheticMarker marker) {
        this(evaluator, operand);
    }
}
