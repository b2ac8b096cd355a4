/*
 * Immutable holder for two lists, read through static accessors within the package.
 */
package unnamed;

import java.util.List;

public class ListPair {

    private List first;
    private List second;

    public ListPair(List first, List second) {
        this.first = first;
        this.second = second;
    }

    // Accessors for other classes of the package
    static List firstOf(ListPair pair) {
        return pair.first;
    }

    static List secondOf(ListPair pair) {
        return pair.second;
    }
}
