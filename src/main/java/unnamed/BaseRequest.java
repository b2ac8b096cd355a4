/*
 * A readable and writable variable node: subclasses supply the setter lookup, and reading goes
 * through it.
 */
package unnamed;

/** A node that names a variable (local, field, array element): it can be read and written. */
public abstract class BaseRequest extends CachedValue {
    final String name;

    public BaseRequest(ExpressionEvaluator2 evaluator, String name, Location2 location) {
        super(evaluator, location);
        this.name = name;
    }

    /** Whether the variable lives where it cannot be assigned from here. */
    public abstract boolean isRemote();

    /** The setter of the variable; with withValue its current value is read into it too. */
    public abstract ValueVisitor2 resolveSource(boolean withValue) throws EvaluationException;

    @Override
    public EvalValue compute() throws EvaluationException {
        // Reading asks resolveSource to fetch the current value and returns the value the setter
        // carries.
        return resolveSource(true).value;
    }
}
