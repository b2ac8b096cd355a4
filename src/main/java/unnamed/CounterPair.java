/*
 * Counter subclass that always passes 12 to the Counter constructor and carries two fixed ints
 * exposed through read-only getters.
 */
package unnamed;

public class CounterPair extends Counter {
    private int first;
    private int second;
    
    public CounterPair(int first, int second) {
        super(12);
        final int first2 = first;
        final int second2 = second;
        this.first = first2;
        this.second = second2;
    }
    
    public int getFirst() {
        return this.first;
    }
    
    public int getSecond() {
        return this.second;
    }
}
