/*
 * Pairs the evaluator that made a value with a static type that can later be narrowed or widened;
 * subclasses supply the mirror itself.
 */
package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/** A value computed by the evaluator: a mirror in the debugged VM together with its static type. */
public abstract class EvalValue {
    final ExpressionEvaluator2 evaluator;
    private Type type;

    public EvalValue(ExpressionEvaluator2 evaluator, Type type) {
        this.evaluator = evaluator;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** A value whose type was checked against a wider static type takes that type. */
    void setType(Type type) {
        this.type = type;
    }

    public abstract Value getValue();

    public String getStringValue() throws EvaluationException {
        // The shown text defaults to toString(); ExpressionEvaluator.result uses it as the value's
        // name.
        return toString();
    }
}
