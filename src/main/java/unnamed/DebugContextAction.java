package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** DebugContextAction is a command to notify of a debugging context. */
class DebugContextAction
        implements BooleanAction {
    /** The context listener */
    final DebugContextListener notifier;
    /** The enclosing controller */
    final DebugController controller;
    /** Human-readable string */
    private static String strings = xorDecode(toXorChars(""));

    /** Creates a DebugContextAction.
     *
     * @param controller The controller
     * @param notifier The context listener
     */
    DebugContextAction(DebugController controller,
            DebugContextListener notifier) {
        super();
        this.controller = controller;
        this.notifier = notifier;
    }

    /**
     * Invoked when the command has been invoked.
     *
     * @return False is returned when the invocation was skipped.
     */
    public boolean run() {
        DebugContext context = controller.createDebugContext();
        if (context == null)
            return false;

        // Skip when the context's thread has a problem.
        if (controller
                .checkThread(((EvalDebugContext) context).getThread()) != null)
            return false;

        notifier.handleContext(context);
        return true;
    }

    /** Returns a human-readable string. */
    public String toString() {
        return strings;
    }

    /** Prepares an obfuscated string for decoding. */
    private static char[] toXorChars(String string) {
        char[] xorChars = string.toCharArray();
        if (xorChars.length == 1)
            xorChars[0] ^= 'd';
        return xorChars;
    }

    /** Decodes an obfuscated string. */
    private static String xorDecode(char[] xorChars) {
        for (int iter = 0, len = xorChars.length; iter < len; ++iter) {
            xorChars[iter] ^= switch (iter % 5) {
                case 0:
                    yield 'e';
                case 1:
                    yield 85;
                case 2:
                    yield '&';
                case 3:
                    yield 'o';
                default:
                    yield 'd';
            };
        }
        return new String(xorChars).intern();
    }
}
