package unnamed;

import com.sun.jdi.Value;

/**
 * A visitor that stores the visited value in the evaluator's
 * value map under a fixed key.
 */
class MapValueSetter extends ValueVisitor2 {
    private String key;
    final ExpressionEvaluator2 owner;

    public MapValueSetter(ExpressionEvaluator2 owner, String key) {
        super(owner);
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void visit(Value jdiValue) throws EvaluationException {
        owner.evaluatedValues.put(key, jdiValue);
    }
}
