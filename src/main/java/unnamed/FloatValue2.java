/*
 * Represents a float during expression evaluation: the evaluator mirrors it into the debugged VM,
 * and it converts to other numeric wrappers. primitiveValue widens to DoubleValue2, stringValue
 * gives a LongValue2, classValue an int-based DoubleLiteral2, arrayValue a short, fieldValue a
 * char and localValue a byte.
 */
package unnamed;

import com.sun.jdi.Value;

public class FloatValue2 extends CharVisitor
{
	public FloatValue2(ExpressionEvaluator2 evaluator, float value)
	{
		super(evaluator, evaluator.primitiveType(typeName));
		this.evaluator = evaluator;
		this.value = value;
	}

	@Override
	public String toString() 
	{
		return String.valueOf(value);
	}

	@Override
	public Value getValue() 
	{
		return evaluator.vm.mirrorOf(value);
	}

	@Override
	public DoubleValue2 primitiveValue()
	{
		return new DoubleValue2(evaluator, value);
	}

	@Override
	public FloatValue2 objectValue()
	{
		return this;
	}

	@Override
	public LongValue2 stringValue()
	{
		// Java narrowing applies: NaN becomes 0 and out-of-range values clamp, so 1e20f gives
		// Long.MAX_VALUE.
		return new LongValue2(evaluator, (long)value);
	}

	@Override
	public DoubleLiteral2 classValue()
	{
		return new DoubleLiteral2(evaluator, (int)value);
	}

	@Override
	public ShortValue2 arrayValue()
	{
		// The float is first truncated to int and then narrowed, so 70000.5f becomes 70000, which
		// wraps to 4464 as a short.
		return new ShortValue2(evaluator, (short)(int)value);
	}

	@Override
	public CharLiteral fieldValue()
	{
		return new CharLiteral(evaluator, (char)(int)value);
	}

	@Override
	public ByteValue2 localValue()
	{
		return new ByteValue2(evaluator, (byte)(int)value);
	}

	@Override
	public void accept(char token)
	{
		// Only a minus token changes the value, by negating it; any other char is ignored.
		if(token == '-') value = -value;
	}

	@Override
	public String getStringValue()
	{
		return Float.valueOf(value).toString();
	}

	@Override
	public String getTypeName()
	{
		return "";
	}

	static float getValue(FloatValue2 floatValue)
	{
		return floatValue.value;
	}

	private float value;

	final ExpressionEvaluator2 evaluator;

	private static char[] toXorChars(String input)
	{
		char[] carr = input.toCharArray();
		if(carr.length == 1) carr[0] ^= 'j'; // ^ 106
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

	private static final int[] xorkey = new int[]{ 0x56, 0x1A, 0x52, 0x1C, 0x6A };
	private static String typeName = xorDecode(toXorChars(""));
}
