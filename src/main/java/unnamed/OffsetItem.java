package unnamed;

class OffsetItem extends Counter2 {
    private int offset;

    public OffsetItem(int count, int offset) {
        super(count);
        this.offset = offset;
    }

    static int _access$000(OffsetItem item) {
        return item.offset;
    }
}
