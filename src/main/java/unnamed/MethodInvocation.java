/*
 * A cached expression node that calls a JDI method: each compute evaluates the optional target and
 * every argument node in order, lets the evaluator marshal the arguments for the method, invokes
 * it through the evaluator and wraps the returned Value using the node's type. checkCacheable
 * always returns false and isRefreshable always returns true, so the call is made again on every
 * evaluation.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MethodInvocation extends CachedValue {
	private Method method;
	private List arguments;
	private CachedValue target;
	private boolean instanceCall;
	final ExpressionEvaluator2 evaluator;
	
	public MethodInvocation(ExpressionEvaluator2 evaluator1, Method method1, ReferenceType type,
		List params, CachedValue argument1, boolean ivocationByAllThreads, Location2 source)
	{
		super(evaluator1, source);
		evaluator = evaluator1;
		method = method1;
		arguments = params;
		target = argument1;
		instanceCall = ivocationByAllThreads;
		// A constructor has no return type, so the node takes the given reference type and is
		// marked enabled.
		if(method.isConstructor())
		{
			setType(type);
			setEnabled(true);
		}
		else
			try
			{
				setType(method.returnType());
			}
			catch(ClassNotLoadedException ie)
			{
				// the type stays unset while the return type's class is not loaded
			}
	}
	@Override
	public boolean checkCacheable()
	{
		return false;
	}
	@Override
	public EvalValue compute() throws EvaluationException
	{
		EvalValue value1 = null;
		// With no target node, null is passed as the object reference.
		if(target != null) value1 = target.value();
		List methodArguments = new ArrayList(arguments.size());
		CachedValue arg;
		// The update clause adds each node's value after the body fetches the node, so arguments
		// are evaluated left to right.
		for(Iterator iterator = arguments.iterator(); iterator.hasNext(); methodArguments.add(
		arg.value())) arg = (CachedValue)iterator.next();
		// The marshalled list replaces the raw values and is what gets passed to the call.
		methodArguments = evaluator.marshalArguments(method, methodArguments);
		Value value2 = evaluator.invokeMethod2(method, methodArguments,
		(ObjectReference)(value1 == null ? null : value1.getValue()),
		instanceCall);
		return evaluator.wrapValue(value2, getType());
	}
	@Override
	public boolean isRefreshable()
	{
		return true;
	}
}
