/*
 * LabelledValue of kind 'i' that also stores two coordinates, taken from the width and height
 * arguments.
 */
package unnamed;

class PositionedItem extends LabelledValue {
    public int x;
    public int y;

    public PositionedItem(String name, int value, int width, int height, char prefix, int charOr, int charMask) {
        super('i', name, prefix, charOr, charMask, value);
        this.x = width;
        this.y = height;
    }
}
