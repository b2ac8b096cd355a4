/*
 * Cached value whose compute reads its delegate's value, unwraps it through the evaluator and
 * toggles it as a boolean node. Its type is set at construction from the evaluator's primitive
 * type named by the static key, and it is cacheable exactly when the delegate is.
 */
package unnamed;

public final class DelegatingTask extends CachedValue {
	private CachedValue delegate;
	final ExpressionEvaluator2 owner;
	private static String key;

	private DelegatingTask(ExpressionEvaluator2 evaluator,
			CachedValue delegate, Location2 location) {
		super(evaluator, location);
		this.owner = evaluator;
		this.delegate = delegate;
		setType(evaluator.primitiveType(key));
		setEnabled(true);
	}

	@Override
	public EvalValue compute() throws EvaluationException {
		// The cast throws ClassCastException unless the unwrapped value is a BooleanValueNode; the
		// same object is returned after toggle.
		EvalValue result = this.owner
				.unwrapValue(this.delegate.value());
		((BooleanValueNode) result).toggle();

		return result;
	}

	@Override
	public boolean checkCacheable() {
		return this.delegate.isCacheable();
	}

	/**
	 * Package-level constructor; the finder argument is ignored and only routes the call to the
	 * private constructor.
	 */
	DelegatingTask(ExpressionEvaluator2 evaluator,
			CachedValue delegate, Location2 location,
			FieldFinder finder) {
		this(evaluator, delegate, location);
	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = ((char) (chars[0] ^ 0x6A));
		}
		return chars;
	}

	// Removes the XOR mask from an encoded string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 27;
				break;
			default:
				mask = 106;
				break;
			}
			chars[i] = ((char) (chars[i] ^ mask));
		}

		return new String(chars).intern();
	}

	static {
		key = decode(toChars(""));
	}
}
