package unnamed;

import java.awt.Component;
import java.util.Comparator;

    /** Compares two components by their leftmost edges */
class ComponentXComparator
        implements Comparator {

    /**
     * @param a a component.
     * @param b another component.
     * @return -1, 0, or 1 depending on the order of the left edge 
     * of a component vis-a-vis that of the other.
     */
    public int compareX(Component a, Component b) {

        int a_x = a.getX();
        int b_x = b.getX();

        if (a_x < b_x) {
            return -1;
        }
        if (a_x > b_x) {
            return 1;
        }

        return 0;
    }

    /** 
     * Returns <tt>compareX((Component) arg0,(Component) arg1)</tt>.
     * @throws ClassCastException if either argument is not a 
     *   <tt>Component</tt>.
     */
    public int compare(Object arg0, Object arg1) {
        return compareX((Component) arg0, (Component) arg1);
    }
}
