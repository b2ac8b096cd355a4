/*
 * Tries a list of context providers in order and returns the first non-null context one of them
 * creates. When guarded, the evaluator's scope is pushed before the search and popped in a finally
 * block. That means the pop runs on every exit path, including early returns and exceptions.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public class FirstMatchExpression extends AbstractContextProvider {
    private List items;
    private boolean guarded;
    final ExpressionEvaluator2 evaluator;

    public FirstMatchExpression(ExpressionEvaluator2 k, List items, boolean guarded) {
        super(k);
        this.evaluator = k;
        this.items = items;
        this.guarded = guarded;
    }

    @Override
    public OuterBound createContext() throws EvaluationException {
        if (guarded) evaluator.pushScope();
        try {
            // A null list yields no context, and the finally block still pops a scope that was
            // pushed.
            if (items == null) {
                return null;
            }
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                AbstractContextProvider provider = (AbstractContextProvider) iterator.next();
                // The abort check runs before each provider. A cancelled evaluation therefore
                // stops with an EvaluationException instead of trying the remaining providers.
                if (evaluator.abortChecker.test()) {
                    throw new EvaluationException(evaluator, message);
                }
                OuterBound frameBounds = provider.createContext();
                // Null means this provider had no context, so the loop moves on. If every provider
                // returns null, the result is null.
                if (frameBounds != null) {
                    return frameBounds;
                }
            }
            return null;
        } finally {
            if (guarded) evaluator.popScope();
        }
    }

    private static String message = decodeString(encodeChars(""));

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'r');
            return chars;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = '3';
                    break;
                case 1:
                    key = 'U';
                    break;
                case 2:
                    key = '#';
                    break;
                case 3:
                    key = 'n';
                    break;
                default:
                    key = 'r';
                    break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
