package unnamed;

import java.awt.Component;

/**
 * An action for showing the value of a variable.
 */
class ValueUpdateAction implements BooleanAction {

    final DebugController controller;

    /** The component to position the viewer relative to. */
    final Component locationRef;

    /** The value node. */
    final ValueNode value;

    /** The name of the variable. */
    final String name;

    /**
     * Constructs a new action for showing a value.
     *
     * @param controller the encompassing debug controller
     * @param locationRef the component to position the viewer relative to
     * @param value the value node
     * @param name the variable name
     */
    ValueUpdateAction(DebugController controller, Component locationRef,
            ValueNode value, String name) {
        this.controller = controller;
        this.locationRef = locationRef;
        this.value = value;
        this.name = name;
    }

    /** {@inheritDoc} */
    public boolean run() {
        controller.showValueIn(locationRef, value, name);
        return true;
    }

    // encoded strings

    private static String label = decipher(decipher(""));

    @Override
    public String toString() {
        return label;
    }

    private static char[] decipher(String in) {
        char[] out = in.toCharArray();

        if (out.length == 1) {
            out[0] ^= 'h';
        }
        return out;
    }

    private static String decipher(char[] in) {
        char[] out = in;

        for (int i = 0, len; i < (len = out.length); i ++) {
            out[i] ^= (i % 5 == 0) ? 'o' : (i % 5 == 1)
                    ? '\u007F' : (i % 5 == 2) ? '^' : (i % 5 == 3) ? '\u007F' : 'h';
        }
        return new String(out).intern();
    }
}
