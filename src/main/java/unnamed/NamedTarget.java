/*
 * Runs a loop for the evaluator. createContext opens a scope when scoped is set, runs init once,
 * then runs body and update while the condition holds. The condition is tested first when
 * testFirst is true, and otherwise only after the first body run. Each body run yields an outcome:
 * null goes on, a NamedEntry or NamedValue2 is checked against the loop's label, and anything else
 * leaves the loop.
 */
package unnamed;

/**
 * A loop (while, do, for, and the for-each forms the evaluator rewrites into an index or iterator
 * loop), with the label a labeled statement gives it. A break ends the loop, a continue goes on
 * with the update, and any other outcome (a return value) ends it and is passed on.
 */
public class NamedTarget extends AbstractContextProvider {
    final ExpressionEvaluator2 evaluator;
    private CachedValue condition;
    private AbstractContextProvider body;
    private boolean testFirst;
    private AbstractContextProvider init;
    private AbstractContextProvider update;
    private boolean scoped;
    private String name;

    private NamedTarget(ExpressionEvaluator2 evaluator, CachedValue condition, AbstractContextProvider body, boolean testFirst,
            AbstractContextProvider init, AbstractContextProvider update, boolean scoped) {
        super(evaluator);
        this.evaluator = evaluator;
        this.condition = condition;
        this.body = body;
        this.testFirst = testFirst;
        this.init = init;
        this.update = update;
        this.scoped = scoped;
    }

    /**
     * The FieldFinder argument is not kept; every other value goes to the private constructor.
     */
    NamedTarget(ExpressionEvaluator2 evaluator, CachedValue condition, AbstractContextProvider body, boolean testFirst,
            AbstractContextProvider init, AbstractContextProvider update, boolean scoped, FieldFinder marker) {
        this(evaluator, condition, body, testFirst, init, update, scoped);
    }

    /**
     * Until this is called name is null, so the loop matches only outcomes with no label.
     */
    static void setName(NamedTarget target, String name) {
        target.name = name;
    }

    private boolean holds() throws EvaluationException {
        // A null condition counts as true, as in for (;;).
        return condition == null || BooleanValueNode.getValue((BooleanValueNode) evaluator.unwrapValue(condition.value()));
    }

    private boolean mine(String label) {
        // For a loop named outer, break outer matches it, while break inner is passed outward.
        return label == null || label.equals(name);
    }

    @Override
    public OuterBound createContext() throws EvaluationException {
        // pushScope is paired with popScope in finally, so variables from init are dropped even on
        // an exception or an early return.
        if (scoped) {
            evaluator.pushScope();
        }
        try {
            if (init != null) {
                init.createContext();
            }
            // With testFirst false, as in a do loop, the body runs once before any test.
            if (testFirst && !holds()) {
                return null;
            }
            do {
                // Checked on every pass, so an endless loop can be stopped; stopping throws an
                // EvaluationException with an empty message.
                if (evaluator.abortChecker.test()) {
                    throw new EvaluationException(evaluator, "");
                }
                OuterBound outcome = body == null ? null : body.createContext();
                if (outcome instanceof NamedEntry) {
                    // A break for this loop ends it with null; a break for another label leaves it
                    // and is passed on.
                    return mine(((NamedEntry) outcome).getName()) ? null : outcome;
                }
                if (outcome instanceof NamedValue2) {
                    if (!mine(((NamedValue2) outcome).getName())) {
                        return outcome;
                    }
                } else if (outcome != null) {
                    return outcome;
                }
                if (update != null) {
                    update.createContext();
                }
            } while (holds());
            return null;
        } finally {
            if (scoped) {
                evaluator.popScope();
            }
        }
    }
}
