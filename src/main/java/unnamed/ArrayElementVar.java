/*
 * Writes a value into one element of a debuggee array through JDI. Before the write, it checks
 * that the array is present, that the index lies within its length and that the value's type is
 * assignable to the component type. Each failed check throws an EvaluationException carrying a
 * mirror built by the evaluator. A passing value is handed to evaluator.setArrayElement.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

class ArrayElementVar extends ValueVisitor2 {
    final ExpressionEvaluator2 evaluator;
    private static String message;
    /**
     * The target array and slot are fixed by the constructor; visit only supplies the value to
     * store.
     */
    private ArrayReference array;
    private int index;

    static {
        message = decodeString(toXorChars(""));
    }

    public ArrayElementVar(ExpressionEvaluator2 iEvaluator, ArrayReference array, int index) {
        super(iEvaluator);
        evaluator = iEvaluator;
        this.array = array;
        this.index = index;
    }

    @Override
    public void visit(Value value) throws EvaluationException {
        if (array == null) {
            throw new EvaluationException(evaluator, evaluator.newDefaultInstance());
        } else if (index >= 0 && index < JdiSafeCalls.arrayLength(array)) {
            ArrayType arrayType = (ArrayType) JdiSafeCalls.valueType(array);
            Type componentType = evaluator.getComponentType(arrayType, null);
            // A null value has no type, so null is passed to isAssignableFrom and the evaluator
            // decides whether null fits the component type.
            Type valueType = value == null ? null : JdiSafeCalls.valueType(value);
            if (!evaluator.isAssignableFrom(valueType, componentType, null)) {
                // The message mirror is filled with the dotted type name of the rejected value.
                throw new EvaluationException(evaluator, evaluator.createStringMirror(message, evaluator.typeNameDotted(valueType)));
            } else {
                evaluator.setArrayElement(array, index, value);
            }
        } else {
            throw new EvaluationException(evaluator, evaluator.createIntegerMirror(index));
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
           chars[0] ^= 33;
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String decodeString(char[] chars) {
        int length = chars.length;

        // The key repeats every five positions, so index 7 uses the case 2 key; the result is
        // interned so that equal texts share one instance.
        for(int i = 0; length > i; ++i) {
           char c = chars[i];
           int key;
           switch (i % 5) {
            case 0:
               key = 102;
               break;
            case 1:
               key = 20;
               break;
            case 2:
               key = 118;
               break;
            case 3:
               key = 86;
               break;
            default:
               key = 33;
            }

           c = (char)(c ^ key);
           chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
