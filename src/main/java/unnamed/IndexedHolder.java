/*
 * A Counter2 constructed with 3 that also carries a fixed integer index set at construction.
 */
package unnamed;

public class IndexedHolder extends Counter2 {
    private int index;
    
    public IndexedHolder(int i) {
        super(3);
        index = i;
    }
    
    public int getIndex() {
        return index;
    }
};
