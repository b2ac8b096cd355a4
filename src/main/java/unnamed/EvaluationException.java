package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;

/**
 * Exception thrown when an evaluation cannot be completed.
 * <p>
 * It either carries a message or wraps a reference to an
 * exception object.
 */
public class EvaluationException extends Exception {

    final ExpressionEvaluator2 evaluator;
    private ObjectValue ref;
    private String message;

    private static String[] strings = {
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))
    };

    public EvaluationException(ExpressionEvaluator2 evaluator,
                               ObjectValue ref) {
        super(strings[2] + ExpressionEvaluator2.typeNameDotted(ref.getType()));
        this.evaluator = evaluator;
        this.ref = ref;
    }

    public EvaluationException(ExpressionEvaluator2 evaluator, String message) {
        super(message);
        this.evaluator = evaluator;
        this.message = message;
    }

    /**
     * Returns the problem message (exception's getMessage text), if any.
     */
    @Override
    public String getMessage() {
        // Evaluate getMessage() if it's an exception
        if (ref == null) {
            return message;
        }
        try {
            ClassType refType =
                    (ClassType) ref.getType();
            String methodName = strings[4];
            String signature = strings[3];
            Method member =
                    evaluator.concreteMethod(
                            refType, methodName, signature);
            StringReference messageRef =
                    (StringReference)
                            evaluator.invokeMethod2(
                                    member,
                                    ExpressionEvaluator2.noArguments,
                                    ObjectValue.getReference(ref), false);
            if (messageRef == null) {
                return null;
            }
            return evaluator.stringValueOf(messageRef);
        } catch (EvaluationException epe) {
        }
        // If the message cannot be evaluated, return the fallback text
        return strings[5];
    }

    /**
     * Returns a description of the problem that occurred (exception class name,
     * and message if provided).
     */
    public String describe() {
        String msg = getMessage();
        if (ref == null) {
            return msg;
        }
        return strings[1] + ExpressionEvaluator2.typeNameDotted(ref.getType()) +
                (msg == null ? "" : strings[0] + msg);
    }

    public ObjectReference getReference() {
        if (ref == null) {
            return null;
        }
        return ObjectValue.getReference(ref);
    }

    // Accessor for other classes of the package
    static ObjectValue objectValueOf(EvaluationException exception) {
        return exception.ref;
    }

    /**
     * XORs a one-character string with a fixed value.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x67);
        }
        return chars;
    }

    /**
     * Decodes an XOR-encoded character array into an interned string.
     */
    private static String decrypt(char[] chars) {
        char[] key = new char[]{
                102, 44, 98, 88, 103,
        };
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
