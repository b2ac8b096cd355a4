/*
 * Mutable pair of an int and a double with public fields.
 */
package unnamed;

class IntDoublePair {
    public int first;
    public double second;
    
    public IntDoublePair(int first, double second) {
        super();
        final int first2 = first;
        final double second2 = second;
        this.first = first2;
        this.second = second2;
    }
}
