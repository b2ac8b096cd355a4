/*
 * Computes a unary + - or ~ on its operand's value as a CachedValue. The result type is the
 * operand's primitive type as given by primitiveTypeOf, fixed at construction. The result is
 * cacheable exactly when the operand is.
 */
package unnamed;

/** The unary operators + - ~ on a primitive operand, applied after unary numeric promotion. */
final class UnaryOperation extends CachedValue {
    final ExpressionEvaluator2 evaluator;
    private CachedValue operand;
    private char op;

    private UnaryOperation(ExpressionEvaluator2 ee, CachedValue operand, char op, Location2 loc) {
        super(ee, loc);
        evaluator = ee;
        this.operand = operand;
        this.op = op;
        setType(ee.primitiveTypeOf(operand.getType()));
        setEnabled(true);
    }

    /**
     * The marker argument is ignored; it only selects this constructor.
     */
    UnaryOperation(ExpressionEvaluator2 ee, CachedValue operand, char op, Location2 loc, FieldFinder marker) {
        this(ee, operand, op, loc);
    }

    @Override
    public EvalValue compute() throws EvaluationException {
        ValueVisitor value = (ValueVisitor) evaluator.unwrapValue(operand.value());
        // A fresh value of the promoted type, so that a cached operand is never changed in place.
        CharVisitor result;
        // Double, float and long operands keep their class. Every other operand becomes a
        // DoubleLiteral2 built from its classValue().
        if (value instanceof DoubleValue2) {
            result = new DoubleValue2(evaluator, DoubleValue2.toDouble((DoubleValue2) value));
        } else if (value instanceof FloatValue2) {
            result = new FloatValue2(evaluator, FloatValue2.getValue((FloatValue2) value));
        } else if (value instanceof LongValue2) {
            result = new LongValue2(evaluator, LongValue2.valueOf((LongValue2) value));
        } else {
            result = new DoubleLiteral2(evaluator, DoubleLiteral2.getIndex(value.classValue()));
        }
        // For '+' the copy is returned as it is; any other op is applied to the copy through
        // accept(op).
        if (op != '+') {
            result.accept(op);
        }
        return result;
    }

    @Override
    public boolean checkCacheable() {
        return operand.isCacheable();
    }
}
