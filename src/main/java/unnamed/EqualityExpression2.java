/*
 * Compares two object references: both operands are read as ObjectValue, and their references are
 * compared by the evaluator's checkedEquals when both are non-null, otherwise by identity. The
 * result is passed through or inverted depending on whether the inherited name equals the first
 * string constant. The result type is fixed once in the constructor from the primitive type named
 * by the second constant.
 */
package unnamed;

public final class EqualityExpression2 extends CompositeExpression {
    final ExpressionEvaluator2 evaluator;
    private static String[] strings = { decode(toChars("")), decode(toChars("")) };

    @Override
    public EvalValue compute() throws EvaluationException {
	ObjectValue obj = (ObjectValue) left.value();
	ObjectValue obj1 = (ObjectValue) right.value();
	Object obj2 = ObjectValue.getReference(obj);
	Object obj3 = ObjectValue.getReference(obj1);
	// checkedEquals is reached only with two non-null references; otherwise identity decides, so
	// two nulls compare equal and null never equals a non-null reference.
	if (obj2 != null && obj3 != null) {
	    boolean flag = evaluator.checkedEquals(obj2, obj3);
	    // flag == match keeps the comparison result when name equals strings[0] and inverts it
	    // otherwise.
	    return new BooleanValueNode(evaluator, flag == name
		    .equals(strings[0]));
	} else {
	    boolean flag1 = obj2 == obj3;
	    return new BooleanValueNode(evaluator,
		    flag1 == name.equals(strings[0]));
	}
    }

    private EqualityExpression2(ExpressionEvaluator2 expressionEvaluator, CachedValue node,
	    CachedValue node1, String s, Location2 expressionwarning) {
	super(expressionEvaluator, node, node1, s, expressionwarning, false);
	evaluator = expressionEvaluator;
	setType(expressionEvaluator.primitiveType(strings[1]));
    }

    /**
     * Package entry point; the FieldFinder argument is ignored and only selects this overload.
     */
    EqualityExpression2(ExpressionEvaluator2 expressionEvaluator, CachedValue node,
	    CachedValue node1, String s, Location2 expressionwarning, FieldFinder marker) {
	this(expressionEvaluator, node, node1, s, expressionwarning);
    }

    // First step of decoding a string constant.
    private static char[] toChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 0x1c;
	}
	return chars;
    }

    // Second step of decoding a string constant.
    private static String decode(char[] chars) {
	// Each character is XORed with a key picked by its position modulo five, and the result is
	// interned.
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 3;
		break;
	    case 1:
		key = 127;
		break;
	    case 2:
		key = 76;
		break;
	    case 3:
		key = 39;
		break;
	    default:
		key = 28;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
