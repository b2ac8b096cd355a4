/*
 * Counter2 with an extra fixed offset, which is read through the static offsetOf accessor.
 */
package unnamed;

class OffsetItem extends Counter2 {
    private int offset;

    public OffsetItem(int count, int offset) {
        super(count);
        this.offset = offset;
    }

    static int offsetOf(OffsetItem item) {
        return item.offset;
    }
}
