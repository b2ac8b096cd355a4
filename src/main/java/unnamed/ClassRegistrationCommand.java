/*
 * Expression-context step that, when run, adds or removes a named reference type in the type map
 * of the evaluator's import scope, so later lookups through SessionHandle.typesOf see the change.
 * createContext always returns null after this side effect.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

public class ClassRegistrationCommand extends AbstractContextProvider {

    private String name;
    private ReferenceType type;
    private boolean remove;
    final ExpressionEvaluator2 evaluator;

    public ClassRegistrationCommand(ExpressionEvaluator2 evaluator,
        String name,
        ReferenceType type,
        boolean remove) {
        super(evaluator);
        this.evaluator = evaluator;
        this.name = name;
        this.type = type;
        this.remove = remove;
    }

    @Override
    public OuterBound createContext() throws EvaluationException {
        // A null name makes the command do nothing; type is only used when adding.
        if (name != null) {
            if (remove) {
                SessionHandle.typesOf(evaluator.importScope).remove(name);
            } else {
                SessionHandle.typesOf(evaluator.importScope).put(name, type);
            }
        }
        return null;
    }
}
