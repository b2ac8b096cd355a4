/*
 * Menu item that also carries a public integer index set at construction.
 */
package unnamed;

class IndexedItem
extends AcceleratedMenuItem {
    public int index;

    public IndexedItem(String string, int n) {
        super(string);
        this.index = n;
    }
}
