package unnamed;

import com.sun.jdi.PrimitiveType;

public final class PrimitiveCast extends ResolvingTask {
    private ResolvingTask operand;
    final ExpressionEvaluator2 evaluator;
    
    private PrimitiveCast(ExpressionEvaluator2 evaluator, PrimitiveType type, ResolvingTask operand, Owner owner) {
        super(evaluator, owner);
        final ExpressionEvaluator2 evaluator2 = evaluator;
        final PrimitiveType type2 = type;
        final ResolvingTask operand2 = operand;
        this.evaluator = evaluator2;
        this.operand = operand2;
        this.setType(type2);
        this.setEnabled(true);
    }
    
    @Override
    public boolean isCacheable() {
        return this.operand.isConstant();
    }
    
    @Override
    public ValueBase compute() throws EvaluationException {
        ObjectValue v = (ObjectValue)this.evaluator.asObjectValue(this.operand.getValue());
        return this.evaluator.convertToPrimitive(v, (PrimitiveType)this.getType());
    }
    
    PrimitiveCast(ExpressionEvaluator2 evaluator, PrimitiveType type, ResolvingTask operand, Owner owner, SyntheticMarker marker) {
        this(evaluator, type, operand, owner);
    }
}
