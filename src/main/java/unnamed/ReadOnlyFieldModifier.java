/*
 * Value visitor that rejects every value: visit always throws an EvaluationException naming the
 * field given at construction, whatever the value is.
 */
package unnamed;

import com.sun.jdi.Value;

class ReadOnlyFieldModifier extends ValueVisitor2 {

    private String name;
    final ExpressionEvaluator2 evaluator;
    /**
     * Message fragments, built once at class load and read by index in visit.
     */
    private static String[] strings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    public ReadOnlyFieldModifier(ExpressionEvaluator2 evaluator, String name) {
        super(evaluator);
        this.evaluator = evaluator;
        this.name = name;
    }

    @Override
    public void visit(Value value) throws EvaluationException {
        // The message is fragment 1, then the name, then fragments 2 and 0, in that order.
        throw new EvaluationException(evaluator, strings[1] + name + strings[2]
            + strings[0]);
    }
    /**
     * Only a single-character input gets the extra XOR before fromXorChars runs.
     */
    private static char[] toXorChars(String s) {
        char[] temp = s.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x22;
        }
        return temp;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String fromXorChars(char[] temp) {
        int n = temp.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 34;
                    break;
            }
            temp[i] ^= key;
        }
        // The array is changed in place and the result is interned.
        return new String(temp).intern();
    }
}
