package unnamed;

final class TaggedValue {
    private int tag;
    private Object value;

    private TaggedValue(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    TaggedValue(int tag, Object value, TaggedValueAccess access) {
        this(tag, value);
    }

    static Object getValue(TaggedValue iTagged) {
        return iTagged.value;
    }

    static int getTag(TaggedValue iTagged) {
        return iTagged.tag;
    }
}
