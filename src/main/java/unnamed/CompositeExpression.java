/*
 * Base for two-operand expressions: it stores the left and right operands, a name and a negation
 * flag, and enables itself on construction.
 */
package unnamed;

abstract class CompositeExpression extends CachedValue{

    protected String name;

    protected CachedValue left;

    protected CachedValue right;

    protected boolean negated;
    
    final ExpressionEvaluator2 evaluator;


    /**
     * Instantiates a new composite expression.
     */
    protected CompositeExpression(ExpressionEvaluator2 method, CachedValue left, CachedValue right, String name, Location2 cookie, boolean doNot) {
        super(method, cookie);
        evaluator = method;
        this.left = left;
        this.right = right;
        this.name = name;
        this.negated = doNot;
        setEnabled(true);
    }


    /**
     * Cacheable only when both operands are; left and right must be non-null when this runs.
     */
    @Override
    public boolean checkCacheable() {
        return left.isCacheable() && right.isCacheable();
    }
}
