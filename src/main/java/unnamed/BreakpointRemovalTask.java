/*
 * Deferred action that, when run, registers a class and its breakpoint list with the debug
 * controller and reports success. Its toString text is a stored string decoded once when the class
 * initializes.
 */
package unnamed;

import java.util.List;

class BreakpointRemovalTask implements BooleanAction {
    final String filename;
    final ClassInfo bps;
    final Object data;
    final List breakpoints;
    final DebugController outer;

    BreakpointRemovalTask(DebugController outer, String filename, ClassInfo bps,
            Object data, List breakpoints) {
        this.outer = outer;
        this.filename = filename;
        this.bps = bps;
        this.data = data;
        this.breakpoints = breakpoints;
    }

    /**
     * The result is true whenever registerClass returns normally; no other outcome is reported.
     */
    public boolean run() {
        outer.registerClass(filename, bps, data, breakpoints);
        return true;
    }

    /**
     * Computed once during class initialization and shared by every instance.
     */
    private static String description = decode(prepare(""));

    @Override
    public String toString() {
        return description;
    }

    // Decoding of stored strings.

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR before the positional pass.
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period five, so positions i and i + 5 are XORed with the same
            // key.
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String for these contents.
        return new String(chars).intern();
    }
}
