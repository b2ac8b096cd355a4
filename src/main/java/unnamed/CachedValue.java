/*
 * Abstract evaluator value that computes its result through compute() and keeps that result when
 * caching is allowed. value() returns the stored result if there is one. Otherwise it calls
 * compute() and stores the result only when isCacheable() is true. isCacheable() asks
 * checkCacheable() once and remembers the answer. Subclasses supply compute() and checkCacheable()
 * and may set the type.
 */
package unnamed;

import com.sun.jdi.Type;

public abstract class CachedValue extends FieldWrapper
{

    public CachedValue(ExpressionEvaluator2 ee, Location2 loc)
    {
        super(ee, loc);
        evaluator = ee;
    }

    protected void setType(Type t)
    {
        type = t;
    }

    public Type getType()
    {
        return type;
    }

    public EvalValue value()
        throws EvaluationException
    {
        // The cached flag is private and is never cleared, so once a value is stored compute() is
        // not called again.
        if(cached)
            return cachedValue;
        EvalValue v = compute();
        if(isCacheable())
        {
            cached = true;
            cachedValue = v;
        }
        return v;
    }

    public abstract EvalValue compute()
        throws EvaluationException;

    public boolean isCacheable()
    {
        // The first answer from checkCacheable() holds for the object's whole life.
        if(checked)
        {
            return checkResult;
        } else
        {
            checked = true;
            checkResult = checkCacheable();
            return checkResult;
        }
    }

    public abstract boolean checkCacheable();

    public boolean isRefreshable()
    {
        return false;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    final ExpressionEvaluator2 evaluator;
    private Type type;
    private boolean cached;
    private EvalValue cachedValue;
    private boolean checked;
    private boolean checkResult;
    private boolean enabled;
}
