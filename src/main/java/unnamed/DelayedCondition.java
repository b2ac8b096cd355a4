/*
 * Holds a fixed delay and, when run, passes it to the debug controller as the step timeout. The
 * action always reports success, and its text form is one string built once when the class loads.
 */
package unnamed;

/**
 * Both fields are set only by the constructor, so each instance always applies the same delay to
 * the same controller.
 */
class DelayedCondition implements BooleanAction {
    final int delay;
    final DebugController controller;

    private static String strings = decodeXor(toXorChars(""));

    DelayedCondition(DebugController controller, int delay) {
        this.controller = controller;
        this.delay = delay;
    }

    public boolean run() {
        // Always returns true, so a caller checking the result never sees this action fail.
        controller.setStepTimeout(delay);
        return true;
    }

    @Override
    public String toString() {
        return strings;
    }

    /**
     * A one-character input gets an extra XOR on its single char before decodeXor runs.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x10);
        }
        return chars;
    }

    /**
     * Changes the given array in place, XORing each char with a key that cycles every five
     * positions (index % 5), then returns the interned string.
     */
    private static String decodeXor(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (char) switch (i % 5) {
                case 0:
                    yield 39;
                case 1:
                    yield 56;
                case 2:
                    yield 104;
                case 3:
                    yield 127;
                default:
                    yield 16;
            };
        }
        return new String(chars).intern();
    }
}
