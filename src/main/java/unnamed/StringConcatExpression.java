/*
 * Evaluates string concatenation in the debugged VM: each operand is evaluated to a local string,
 * the two are joined, and the result is mirrored back as a StringReference. When negated is set,
 * the left side is resolved as an assignable source, and the joined value is written back through
 * it. The result type is the left type when its dotted name equals the first label, otherwise the
 * right type.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public final class StringConcatExpression extends CompositeExpression
{
	private StringConcatExpression(ExpressionEvaluator2 evaluator, CachedValue left, Location2 location, CachedValue right, Location2 location2, boolean assigned)
	{
		super(evaluator, left, right, "", location2, assigned);
		this.evaluator = evaluator;

		Type leftType = left.getType();
		String leftName = ExpressionEvaluator2.typeNameDotted(leftType);

		Type returnType = leftName.equals(labels[0]) ? leftType : right.getType();
		setType(returnType);
	}

	@Override
	public EvalValue compute() throws EvaluationException
	{
		EvalValue value;
		ValueVisitor2 assigner = null;

		if(!negated)
		{
			// The left operand is evaluated before the right, keeping Java's operand order.
			value = left.value();
		}
		else
		{
			// Here left must be a BaseRequest; resolveSource(true) supplies both the assigner and
			// the current value to read.
			assigner = ((BaseRequest)left).resolveSource(true);
			value = assigner.value;
		}

		String leftstr = value.getStringValue();

		value = right.value();
		String rightstr = value.getStringValue();

		StringReference result = evaluator.vm.mirrorOf(leftstr + rightstr);

		// For cacheable results, a no-argument method looked up on the result class with the other
		// two labels is invoked on the new string, and its return value replaces it.
		if(isCacheable())
		{
			ClassType thisClass = (ClassType)getType();
			Method concat = evaluator.concreteMethod(thisClass, labels[2], labels[1]);

			result = (StringReference)evaluator.invokeMethod2(concat, ExpressionEvaluator2.noArguments, result, false);
		}

		EvalValue evaluated = new ObjectValue(evaluator, result, getType());

		if(!negated)
		{
			return evaluated;
		}
		else
		{
			// The VM value is stored through the assigner and then rewrapped under this
			// expression's type as the result.
			Value ref = evaluated.getValue();
			assigner.visit(ref);
			return evaluator.wrapValue(ref, getType());
		}
	}

	final ExpressionEvaluator2 evaluator;

	private static char[] toXorChars(String input)
	{
		char[] carr = input.toCharArray();
		if(carr.length == 1) carr[0] ^= '\r'; // ^ 13
		return carr;
	}

	private static String xorDecode(char[] carr)
	{
		int j = carr.length;
		for(int i = 0; j > i; i++)
		{
			carr[i] = (char)(carr[i] ^ (int)xorkey[i%5]);
		}
		return new String(carr).intern();
	}

	private static final int[] xorkey = new int[]{ 0x49, 0x75, 0x7B, 0x71, 0x0D };
	private static String[] labels = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	/**
	 * Package-visible entry to the private constructor; the marker argument is not used.
	 */
	StringConcatExpression(ExpressionEvaluator2 evaluator, CachedValue left, Location2 location, CachedValue right, Location2 location2, boolean assigned, FieldFinder marker) {
	    this(evaluator, left, location, right, location2, assigned);
	}
}
