/*
 * Pairs an int tag with an object, both fixed at construction and read through static accessors
 * that take the instance as an argument.
 */
package unnamed;

final class TaggedValue {
    private int tag;
    private Object value;

    TaggedValue(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }

    static Object getValue(TaggedValue iTagged) {
        return iTagged.value;
    }

    static int getTag(TaggedValue iTagged) {
        return iTagged.tag;
    }
}
