/*
 * Describes what is selected: a selection type plus, depending on the type, a node location, an
 * index or both. NONE keeps neither, CONTAINER keeps only the location, FIELD keeps only the
 * index, and VALUE keeps both. equals, hashCode and toString look only at the parts the type
 * keeps, so two selections differing only in ignored arguments compare equal.
 */
package solsavo.viewer.presentation;

public class SelectionData {
    private SelectionType type = SelectionType.NONE;
    private NodeLocation nodeLocation;
    private int index;

    /**
     * Built once when the class loads; toString places it between the type and the location.
     */
    private final static String SEPARATOR = decode(prepare(""));

    /**
     * Arguments the type does not use are dropped, leaving the location null and the index 0; for
     * example a FIELD built with a location keeps only its index.
     */
    public SelectionData(SelectionType type, NodeLocation nodeLocation, int index) {
        this.type = type;
        if (type == SelectionType.NONE)
            return;
        if (type == SelectionType.CONTAINER || type == SelectionType.VALUE) {
            this.nodeLocation = nodeLocation;
        }
        if (type == SelectionType.FIELD || type == SelectionType.VALUE) {
            this.index = index;
        }
    }

    public SelectionType getType() {
        return type;
    }

    public NodeLocation getNodeLocation() {
        return nodeLocation;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Index is compared for every type except NONE, and CONTAINER passes only because its index is
     * always 0. CONTAINER and VALUE also compare locations, which calls equals on this instance's
     * location and so needs it non-null.
     */
    public boolean equals(Object o) {
        if (!(o instanceof SelectionData))
            return false;
        SelectionData s = (SelectionData) o;
        if (type != s.type)
            return false;
        if (type == SelectionType.NONE)
            return true;
        if (index != s.index)
            return false;
        if (type == SelectionType.FIELD)
            return true;
        return nodeLocation.equals(s.nodeLocation);
    }

    /**
     * Ignored fields are always 0 or null, so selections that are equal under equals produce the
     * same hash.
     */
    public int hashCode() {
        return (index*13+type.hashCode())
                * 3791
                + (nodeLocation == null ? 0 : nodeLocation.hashCode());
    }

    /**
     * NONE prints just the type and FIELD prints type:index. CONTAINER prints the type, SEPARATOR,
     * the location and a closing parenthesis, and VALUE appends :index to that.
     */
    public String toString() {
        if (type == SelectionType.NONE)
            return type.toString();
        if (type == SelectionType.FIELD)
            return type.toString() + ":" + index;
        String s = type.toString() + SEPARATOR + nodeLocation.toString() + ")";
        if (type == SelectionType.VALUE)
            s += ":" + index;
        return s;
    }

    // First step of decoding the masked string.
    private static char[] prepare(String s) {
        // A one-character input is XORed with a fixed constant; anything else is returned
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // Second step of decoding the masked string.
    private static String decode(char[] chars) {
        // Each character is XORed with a key picked by its position modulo 5 before the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
