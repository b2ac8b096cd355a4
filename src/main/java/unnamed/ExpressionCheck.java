/*
 * Tries to assign an expression to a variable node through the debug controller, as a
 * BooleanAction. run first needs a current stack frame and a thread that the controller accepts,
 * and only then calls setVariableValue and passes the returned text to the notifier. A false
 * result means nothing was assigned and the notifier was not called.
 */
package unnamed;

class ExpressionCheck implements BooleanAction {

    final ValueNode value;
    final String expression;
    final Notifier notifier;
    final DebugController controller;

    private static String displayText = decodeString(decodeChars(""));

    ExpressionCheck(DebugController controller, ValueNode value, String expression, Notifier notifier) {
        this.controller = controller;
        this.value = value;
        this.expression = expression;
        this.notifier = notifier;
    }

    @Override
    public boolean run() {
        // With no current frame there is no thread to check, so the action reports false without
        // touching the variable.
        StackFrameInfo frameRef = controller.currentLocatable();
        if (frameRef == null) {
            return false;
        }
        // checkThread returns a non-null message when the frame's thread cannot be used; that
        // message is dropped and only false is reported.
        String errorMessage = controller.checkThread(frameRef.getThread());
        if (errorMessage != null) {
            return false;
        }
        String result = controller.setVariableValue(value, expression);
        // The controller's result text is forwarded unchanged, and true is returned whatever it
        // says, so true means the assignment was attempted, not that it succeeded.
        notifier.onMessage(result);
        return true;
    }

    @Override
    public String toString() {
        // Every instance returns the same static text.
        return displayText;
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key.
    private static String decodeString(char[] chars) {
        // Index i takes key slot i % 5, so slot 0 serves indices 0, 5, 10 and so on; the array is
        // changed in place before the interned String is built.
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
