/*
 * Action that reopens a value viewer: run passes the stored component, value and name to
 * DebugController.openValueViewer with false and always returns true. toString returns a fixed
 * label, decoded once at class load.
 */
package unnamed;

import java.awt.Component;

import solsavo.viewer.jgrdi.ValueAndType;

class RefreshAction implements BooleanAction {
    final Component locationRef;
    final ValueAndType value;
    final String name;
    final DebugController owner;
    /**
     * Shared by every instance and computed when the class loads, so toString does no work per
     * call.
     */
    private static String text = RefreshAction.decodeString(RefreshAction.toXorChars(""));

    RefreshAction(DebugController outer, Component locationRef, ValueAndType value, String name) {
        this.owner = outer;
        this.locationRef = locationRef;
        this.value = value;
        this.name = name;
    }

    public boolean run() {
        this.owner.openValueViewer(this.locationRef, this.value, this.name, false);
        return true;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Returns the string's characters in a new array for decodeString to rewrite in place; a
     * one-character input is XORed with 100 first.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 100;
        }

        return c;
    }

    // Decodes an XOR-masked string with a five-character key.
    private static String decodeString(char[] ca) {
        // The caller's array is overwritten in place, and the result is interned.
        char[] source = ca;
        int length = ca.length;
        char[] chars = source;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 84;
                case 1 -> 90;
                case 2 -> 93;
                case 3 -> 87;
                default -> 100;
            });
        }

        return (new String(chars)).intern();
    }
}


//end RefreshAction
