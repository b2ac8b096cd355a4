/*
 * Debugger-expression node that casts an operand's value to a JDI primitive type. The result type
 * is fixed at construction and the node starts enabled. Its cacheability follows the operand's.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;

public final class PrimitiveCast extends CachedValue {
    private CachedValue operand;
    final ExpressionEvaluator2 evaluator;
    
    private PrimitiveCast(ExpressionEvaluator2 evaluator, PrimitiveType type, CachedValue operand, Location2 owner) {
        super(evaluator, owner);
        final ExpressionEvaluator2 evaluator2 = evaluator;
        final PrimitiveType type2 = type;
        final CachedValue operand2 = operand;
        this.evaluator = evaluator2;
        this.operand = operand2;
        this.setType(type2);
        this.setEnabled(true);
    }
    
    @Override
    public boolean checkCacheable() {
        return this.operand.isCacheable();
    }
    
    @Override
    public EvalValue compute() throws EvaluationException {
        // The operand value is first passed through asObjectValue so the evaluator's conversion
        // receives a uniform value form before the primitive cast.
        EvalValue v = this.evaluator.asObjectValue(this.operand.value());
        return this.evaluator.convertToPrimitive(v, (PrimitiveType)this.getType());
    }
    
    /**
     * Non-private entry point that delegates to the private constructor, passing all arguments but
     * the last.
     */
    PrimitiveCast(ExpressionEvaluator2 evaluator, PrimitiveType type, CachedValue operand, Location2 owner, FieldFinder marker) {
        this(evaluator, type, operand, owner);
    }
}
