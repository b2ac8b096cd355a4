package unnamed;

/**
 * A cached value holding a fixed {@link EvalValue}.
 * 
 */
/*package-local*/ class ResultNode extends CachedValue
{


    /**
     * The {@link EvalValue} returned by {@link #compute}.
     */
    private EvalValue node;

    /**
     * Value returned by {@link #checkCacheable}.
     */
    private boolean expanded;

    /**
     * Constructor for this CachedValue. Remembers the given {@link EvalValue}
     * as the computed value, and sets the node type to its {@link EvalValue}
     * type.
     * 
     * @param node
     *            The {@link EvalValue} instance.
     * @param expanded
     *            Value returned by {@link #checkCacheable}.
     */
    protected ResultNode(ExpressionEvaluator2 evaluator, EvalValue node,
            Location2 ref, boolean expanded)
    {
        super(evaluator, ref);
        this.evaluator = evaluator;
        this.node = node;
        this.expanded = expanded;
        setType(this.node.getType());
    }
    
    final ExpressionEvaluator2 evaluator;

    /**
     * Returns the node. Since the value is fixed, this method simply returns
     * the value.
     * 
     * @return The computed {@link EvalValue}.
     * @throws EvaluationException
     *             Declared by the overridden method.
     */
    @Override
    public EvalValue compute() throws EvaluationException
    {
        return node;
    }

    /**
     * Returns true if the expanded flag was set on the constructor.
     * @return The expanded flag.
     */
    @Override
    public boolean checkCacheable()
    {
        return expanded;
    }
}
