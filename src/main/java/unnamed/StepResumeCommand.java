/*
 * A command built with a controller and three fixed settings. Each run passes those settings to
 * setStepMode and reports success; toString gives a static label computed once when the class
 * loads.
 */
package unnamed;

/** Runs the controller's step and resume operation with fixed settings. */
class StepResumeCommand
        implements BooleanAction {
    StepResumeCommand(DebugController controller,
                    boolean autoStepIn, boolean autoResumeIn, int delay) {

        this.controller = controller;
        this.autoStepIn = autoStepIn;
        this.autoResumeIn = autoResumeIn;
        this.delay = delay;
    }

    /** Runs the controller's step and resume operation.
     * @return always true.
     */
    public boolean run() {
        // The same three values are applied on every run; none of them can change after
        // construction.
        controller.setStepMode(
                        autoStepIn, autoResumeIn, delay);
        return true;
    }

    /** @return the name of this step command. */
    public String toString() {
        return label;
    }

    private final DebugController controller;

    private final int delay;

    private final boolean autoStepIn;

    private final boolean autoResumeIn;

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 17;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (i % 5 == 0) ? 57
                    : (i % 5 == 1) ? 74
                    : (i % 5 == 2) ? 94
                    : (i % 5 == 3) ? 96
                    : 17;
        }
        return new String(chars).intern();
    }

    private static String label =
            decode(toChars(""));
}
