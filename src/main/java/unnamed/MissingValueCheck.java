/*
 * Evaluation step that fails when a condition value is false. createContext unwraps the value and
 * reads it as a BooleanValueNode. If it is false, createContext throws EvaluationException with
 * either a fixed message or a prefix followed by the fallback's string value. If it is true,
 * createContext returns null. The second constructor gives package access to the private one and
 * ignores its extra parameter.
 */
package unnamed;

public final class MissingValueCheck extends AbstractContextProvider {
	private CachedValue value;
	private CachedValue fallback;
	final ExpressionEvaluator2 evaluator;
	private static String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")) };

	private MissingValueCheck(ExpressionEvaluator2 expressionEvaluator2,
			CachedValue value, CachedValue fallback) {
		super(expressionEvaluator2);
		this.evaluator = expressionEvaluator2;
		this.value = value;
		this.fallback = fallback;
	}

	@Override
	public OuterBound createContext() throws EvaluationException {
		// A value that is not a BooleanValueNode makes the cast throw ClassCastException instead
		// of EvaluationException.
		if (!BooleanValueNode.getValue((BooleanValueNode) evaluator.unwrapValue(value.value())))
			if (fallback != null) {
				throw new EvaluationException(evaluator, strings[1] + fallback.value().getStringValue());
			} else {
				throw new EvaluationException(evaluator, strings[0]);
			}
		return null;
	}

	/*synthetic*/ MissingValueCheck(ExpressionEvaluator2 expressionEvaluator2, CachedValue cachedValue, CachedValue cachedValue1, FieldFinder marker) {
		this(expressionEvaluator2, cachedValue, cachedValue1);
	}

	private static char[] toXorChars(String in) {
		char[] key = in.toCharArray();
		if (key.length == 1) key[0] ^= 67;
		return key;
	}

	private static String decodeString(char[] in) {
		for (int i=0, N=in.length; i<N; i++) {
			in[i] ^= (i % 5 == 0 ? 116 : i % 5 == 1 ? 51 : i % 5 == 2 ? 26 : i % 5 == 3 ? 89 : 67);
		}
		return (new String(in)).intern();
	}
}
