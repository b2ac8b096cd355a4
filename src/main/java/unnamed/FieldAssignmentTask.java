/*
 * Updates a variable or field in place: it reads the current value through the source's resolver
 * and combines it with the literal 1 under the operator named by name. The result is cast back to
 * the source's type and written through the same resolver. Each call recomputes, since caching is
 * refused, and it returns either the value before the update or the new one.
 */
package unnamed;

public final class FieldAssignmentTask extends CachedValue {
    private String name;
    private BaseRequest source;
    private boolean returnOriginal;
    final ExpressionEvaluator2 outer;
    
    private FieldAssignmentTask(ExpressionEvaluator2 AST, BaseRequest object, String fieldName, boolean definesName, Location2 loc) {
        super(AST, loc);
        outer = AST;
        name = fieldName;
        source = object;
        returnOriginal = definesName;
        setType(source.getType());
    }
    
    @Override
    public EvalValue compute() throws EvaluationException {
        ValueVisitor2 visitor = source.resolveSource(true);
        EvalValue eval1 = outer.unwrapValue(visitor.value);
        ValueVisitor result = (ValueVisitor)outer.applyBinaryOperator(eval1, new DoubleLiteral2(outer, 1), name);
        ValueVisitor result2 = (ValueVisitor) outer.castToType(result, source.getType());
        EvalValue eval2;
        // When the stored value was in object form, the result is converted to object form too, so
        // the written value keeps the same shape.
        if (visitor.value instanceof ObjectValue)
            eval2 = result2.toObjectValue();
        else
            eval2 = result2;
        // The raw JDI value is written back before returning, so the update happens even when the
        // old value is returned.
        visitor.visit(eval2.getValue());
        return returnOriginal ? eval1 : eval2;
    }
    
    @Override
    public boolean checkCacheable() {
        return false;
    }
    
    @Override
    public boolean isRefreshable() {
        return true;
    }

    FieldAssignmentTask(ExpressionEvaluator2 AST, BaseRequest object, String fieldName, boolean definesName, Location2 loc, FieldFinder marker) {
        this(AST, object, fieldName, definesName, loc);
    }
}
