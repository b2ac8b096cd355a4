/*
 * Holds a debugger value given as expression text and evaluates it in the controller's current
 * frame when init runs. Until an evaluation succeeds, createInfo flags the node as an error. The
 * type is the one reported by the evaluator, or else the type of the evaluated value.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.EnumSet;
import java.util.List;

class TypeNameValue extends ValueHolder2 {

	private String expression;
	private Type resolvedType;
	/**
	 * evaluated stays false until init finds a frame, which drives the error flag.
	 */
	private boolean evaluated, quoted = true;
	final DebugController outer;
	private static String messages = decodeString(decodeChars(""));

	/**
	 * Creates node holding value to be evaluated from text.
	 * @param controller controller
	 * @param expression string to parse
	 */
	public TypeNameValue (DebugController controller, String expression) {
		super(controller);
		outer = controller;
		this.expression = expression;
	}

	@Override
	public DebugValueInfo createInfo (boolean explicit, boolean dummy, boolean parameter, Applicability applicability) {
		final DebugValueInfo vi = super.createInfo(explicit, dummy, parameter, applicability);
		if (quoted)
			vi.setText("" + expression + "");
		else
			vi.setText(expression);
		// No frame, or init not yet run, shows as an error.
		if (!evaluated)
			vi.addFlag(ErrorFlag.IS_ERROR);
		return vi;
	}

	@Override
	protected String note () {
		return null;
	}

	@Override
	public String suffix (List eventSets, List classNames, ReferenceType scope) {
		StringBuilder builder = new StringBuilder();
		// The label prefers the known type's name and falls back to the value's runtime type name.
		Type t = currentType();
		String label = null;
		if (t != null)
			label = JdiSafeCalls.typeName(t);
		if (label == null && value != null)
			label = JdiSafeCalls.valueTypeName(value);

		// note() returns null here, so the label branch is the one taken.
		String s = note();
		if (s != null) {
			StringBuilder buf = new StringBuilder();
			SignatureFormatter.appendSignature
					(s, 0, s.length(), null, buf, null, false, eventSets, 1);
			builder.append(buf.toString());
		} else if (label != null) {
			builder.append(label);
		}
		return new String(builder);
	}

	/**
	 * A null value gives null whether the expression evaluated to null or was never evaluated.
	 */
	@Override
	public Type computeType () {
		// have known type?
		if (resolvedType != null)
			return resolvedType;

		// have some value?
		if (value == null) {
			// null or no value yet
			return null;
		}

		// not myself - value type
		return JdiSafeCalls.valueType(value);
	}

	@Override
	public void clearExcluded (List eventSets, List classNames, String data) {
	}

	@Override
	public void init () {
		// make sure there is where to evaluate
		StackFrameInfo localFrame = outer.currentLocatable();
		// Without a current frame nothing is evaluated and no update is sent.
		if (localFrame == null) {
			return;
		}

		// evaluate
		TypedValue val = ExpressionEvaluator.evaluate(null, expression,
				localFrame,
				outer.vm, outer, null, null, null, false, false,
				EnumSet.of(EvalOption.FORCE_CLASS_LOADING),
				outer.checkInvoke(localFrame.getThread()), null,
				outer.listener, TypeNameValue.messages);

		// update node	(quotes!)
		quoted = (val.slot & 2) == 0;
		// A change is reported only on re-evaluation: the first init never sets it, and later ones
		// set it when the value goes from null to non-null or compares unequal.
		boolean s = false;
		if (evaluated) {
			if ((value == null && val.value != null) ||
			    (value != null && !JdiSafeCalls.safeValueEquals(value, val.value)))
				s = true;
		}
		// The value and type are replaced on every evaluation, even when they match the previous
		// ones.
		value = val.value;
		resolvedType = val.type;
		evaluated = true;

		// notify
		update(Applicability.NOT_APPLICABLE, false, false, s, null, null, null, null, null, false, null, null, AccessLevel.CLASS);
	}
	private static char[] decodeChars (String raw) {
		char[] encoded = raw.toCharArray();
		if (encoded.length == 1)
			encoded[0] ^= 0x51;
		return encoded;
	}

	private static String decodeString (final char[] encoded) {
		char[] out = encoded;
		for (int i = 0, length = out.length; i < length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 0x05;
					break;
				case 1:
					key = 0x36;
					break;
				case 2:
					key = 0x77;
					break;
				case 3:
					key = 0x0C;
					break;
				default:
					key = 0x51;
					break;
			}
			out[i] ^= key;
		}
		return (new String(out)).intern();
	}
}
