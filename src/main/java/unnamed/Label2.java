/*
 * Holds a display text and an int; toString returns the text, which a combo box shows, and
 * getValue returns the int.
 */
package unnamed;

/** A combo box entry: the text shown and the index it stands for. */
class Label2 {
    private final String text;
    private final int value;

    Label2(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return text;
    }
}
