package unnamed;

import com.sun.jdi.Location;

import java.util.Comparator;

class LocationLineComparator implements Comparator {
    /**
     * Compares two <code>Location</code> objects.
     * Only the line numbers of the objects are used for the comparison.
     */
    public int compareLineNumbers(Location loc1, Location loc2) {
        int lineNumber1 = loc1.lineNumber();
        int lineNumber2 = loc2.lineNumber();

        if (lineNumber1 < lineNumber2) {
            return -1;
        } else if (lineNumber1 > lineNumber2) {
            return 1;
        } else {
            return 0;
        }
    }

    public int compare(Object loc1, Object loc2) {
        return compareLineNumbers((Location) loc1, (Location) loc2);
    }
}
