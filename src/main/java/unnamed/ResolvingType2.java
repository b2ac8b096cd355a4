/*
 * Typed operation whose result type is the same primitive type whatever operand types it is given.
 * It passes null as the middle operand and false to the superclass. The second constructor
 * forwards to the private one and ignores its last parameter.
 */
package unnamed;

import com.sun.jdi.Type;

public final class ResolvingType2 extends AbstractTypedOperation {
	final ExpressionEvaluator2 evaluator;
	private static String primitiveName = decodeString(toXorChars(""));

	private ResolvingType2(ExpressionEvaluator2 evaluator,
			CachedValue left, CachedValue right,
			String name, Location2 location) {
		super(evaluator, left, null, right, name, location, false);
		this.evaluator = evaluator;
	}
	
	/**
	 * Ignores both argument types and asks the superclass's evaluator for the primitive type named
	 * by the string decoded when the class loads.
	 */
	@Override
	public Type resolveType(Type leftType, Type rightType) {
		return super.evaluator.primitiveType(primitiveName);
	}	
	
	ResolvingType2(ExpressionEvaluator2 expressionEvaluator2, CachedValue cachedValue, CachedValue cachedValue1, String s, Location2 location2, FieldFinder marker) {
		this(expressionEvaluator2, cachedValue, cachedValue1, s, location2);
	}

	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 11;
		return key;
	}

	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 115 : i % 5 == 1 ? 49 : i % 5 == 2 ? 6 : i % 5 == 3 ? 55 : 11);
		}
		return (new String(in)).intern();
	}
}
