/*
 * Puts a new variable node into the controller under a given name, unless that name is already
 * present. The action reports success either way, and its text label is computed once, when the
 * class loads.
 */
package unnamed;

/**
 * Action that adds a variable node to the controller unless one with the
 * same name is already there.
 */
class ToStringAction implements BooleanAction {
    final DebugController owner;

    final String name;

    final ValueHolder2 value;

    /**
     * Computed once and shared by all instances, so every call to toString returns the same
     * interned string.
     */
    private static String label = xorDecode(toCharBuffer(""));

    ToStringAction(DebugController owner, String name, ValueHolder2 value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    public boolean run() {
        // When the name already exists, the current entry is kept and the supplied value is
        // ignored.
        if (!owner.containsValue(name)) {
            VariableNode vh =
                    new VariableNode(owner, value, name);
            owner.storeVariable(vh, name);
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return label;
    }
    
    /**
     * Only a single-character input has its character XORed before the main decoding step.
     */
    private static char[] toCharBuffer(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x6b;
        }
        return charArray;
    }

    private static String xorDecode(char[] cipher) {
        final int arrayLength = cipher.length;
        char[] decodedBuf = cipher;
        for (int idx = 0; idx < arrayLength; ++idx) {
            // XORs each character with a five-value key that repeats by position. The decoding is
            // done in place on the given array.
            decodedBuf[idx] ^= (char) (new int[] { 82, 116, 44, 68, 107 }[idx % 5]);
        }
        return new String(decodedBuf).intern();
    }
}
