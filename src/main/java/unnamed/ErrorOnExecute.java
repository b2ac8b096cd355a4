/*
 * A cached value whose computation always fails: compute throws an EvaluationException that
 * carries a fixed message, built once when the class loads, and checkCacheable reports true. The
 * constructor passes the evaluator to the superclass and also keeps it in a field, because the
 * exception needs it.
 */
package unnamed;

public class ErrorOnExecute extends CachedValue {
    final ExpressionEvaluator2 evaluator;
    private static String message = decryptString(decryptChars(""));

    protected ErrorOnExecute(ExpressionEvaluator2 expressionEvaluator0, Location2 location2) {
        super(expressionEvaluator0, location2);
        this.evaluator = expressionEvaluator0;
    }

    public EvalValue compute() throws EvaluationException {
        throw new EvaluationException(this.evaluator, message);
    }

    public boolean checkCacheable() {
        return true;
    }

    /**
     * A one-character input gets an extra XOR before the positional pass; empty or longer input is
     * returned unchanged.
     */
    private static char[] decryptChars(String str) {
        char[] chars = (char[]) str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\r';
        }
        return chars;
    }

    /**
     * XORs each char with one of five keys, chosen by its index mod 5, writes the results back
     * into the given array and returns the interned string.
     */
    private static String decryptString(char[] chars) {
        String str = new String(chars);
        for (int i = 0, len = str.length(); i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 44;
                    break;
                case 1:
                    c ^= 87;
                    break;
                case 2:
                    c ^= 105;
                    break;
                case 3:
                    c ^= 39;
                    break;
                default:
                    c ^= 13;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
