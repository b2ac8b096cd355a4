package unnamed;

/** RefreshAction2 is a command which lets the controller check for a
shutdown. */
class RefreshAction2
        implements BooleanAction {
    /** The enclosing controller */
    final DebugController controller;
    /** Human-readable string */
    private static String text =
            xorDecode(toXorChars(""));

    /** Creates a RefreshAction2. @param controller
     * The controller containing the process */
    RefreshAction2(DebugController controller) {
        super();
        this.controller = controller;
    }

    /** Runs the command; always returns TRUE. */
    public boolean run() {
        controller.checkShutdown();
        return true;
    }

    /** Returns a human-readable string. */
    public String toString() {
        return text;
    }

    /** Prepares an obfuscated string for decoding. */
    private static char[] toXorChars(String string) {
        char[] xorChars = string.toCharArray();
        if (xorChars.length == 1)
            xorChars[0] ^= 'm';
        return xorChars;
    }

    /** Decodes an obfuscated string. */
    private static String xorDecode(char[] xorChars) {
        for (int iter = 0, len = xorChars.length; iter < len; ++iter) {
            xorChars[iter] ^= switch (iter % 5) {
                case 0:
                    yield 4;
                case 1:
                    yield 7;
                case 2:
                    yield '4';
                case 3:
                    yield 14;
                default:
                    yield 'm';
            };
        }
        return new String(xorChars).intern();
    }
}
