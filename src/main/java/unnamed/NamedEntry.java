/*
 * Holds only the label. NamedTarget treats a null name as matching any loop, so an unlabeled break
 * ends the innermost one.
 */
package unnamed;

/** The outcome of a break statement: the label it names, or null for the innermost statement. */
public class NamedEntry extends OuterBound {
    final ExpressionEvaluator2 evaluator;
    private String name;

    public NamedEntry(ExpressionEvaluator2 evaluator, String name) {
        super(evaluator);
        this.evaluator = evaluator;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
