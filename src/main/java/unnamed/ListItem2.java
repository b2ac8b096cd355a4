/*
 * Sortable list entry pairing a DocItem with a rank, an optional label and a nesting depth.
 * Ordering goes by the DocItem's own comparison first, then by ascending rank. The string form
 * appends the label after a separator built once at class load.
 */
package unnamed;

class ListItem2 implements Comparable {
    private DocItem item;
    private int rank;
    private String label;
    private int depth;
    /**
     * Built once when the class loads by passing the constant through toXorChars and then
     * decodeString.
     */
    private static String separator = decodeString(toXorChars("")); 
    
    public ListItem2(DocItem item) {
        // Defaults give rank 0, no label and depth 0, so toString shows only the item.
        this(item, 0, null, 0);
    }
    
    public ListItem2(DocItem item, int itemState, String itemInfo, int nestingLevel) {
        super();
        final DocItem item2 = item;
        final int itemState2 = itemState;
        final String itemInfo2 = itemInfo;
        final int nestingLevel2 = nestingLevel;
        this.item = item2;
        this.rank = itemState2;
        this.label = itemInfo2;
        this.depth = nestingLevel2;
    }
    
    /**
     * Items that compare equal and share a rank give 0, so depth and label never affect the order.
     */
    public int compareItems(ListItem2 other) {
        int result = this.item.compareWith(other.item);
        if (result != 0) {
            return result;
        }
        if (this.rank != other.rank) {
            return (this.rank < other.rank) ? -1 : 1;
        }
        return 0;
    }
    
    @Override
    public String toString() {
        if (this.label != null) {
            // A label adds the separator, the label and a closing bracket after the item's text.
            return this.item.toString() + separator + this.label + "]";
        }
        else {
            return this.item.toString();
        }
    }
    
    // Overridden.
    public int compareTo(Object other) {
        // Throws ClassCastException when given anything but a ListItem2.
        return this.compareItems((ListItem2)other);
    }
    
    static int getDepth(ListItem2 listItem) {
        return listItem.depth;
    }
    
    static DocItem getItem(ListItem2 listItem) {
        return listItem.item;
    }
    
    static String getLabel(ListItem2 listItem) {
        return listItem.label;
    }
    
    static int getRank(ListItem2 listItem) {
        return listItem.rank;
    }
    
    /**
     * Only a one-character input has its character XORed with a fixed constant; strings of any
     * other length come back unchanged.
     */
    private static char[] toXorChars(String nonxor) {
        char[] result = nonxor.toCharArray();
        if (result.length == 1) {
            result[0] ^= '\u0075';
        }
        return result;
    }
    
    /**
     * XORs each character in place with a five-character key repeated by index modulo 5, then
     * interns the result; an empty array yields an empty string.
     */
    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, currentLength = result.length; i < currentLength; 
                currentLength = result.length) {
            result[i] ^= "M\f`Pu".toCharArray()[i%5];
            ++i;
        }
        return new String(result).intern();
    }
}
