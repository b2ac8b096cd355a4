/*
 * Sorts four MethodInfo objects with NameComparator and then RankedEntryComparator and compares
 * their toString forms. Each is built with a declaring class and a list index. By name, case is
 * ignored and ties go by class, so Add of a.Set precedes add of b.List. By class, a.Set comes
 * first, and within b.List size (index 0) precedes add (index 1).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The method chooser's orders (MethodInvokeDialog): by name and by declaring class. */
class MethodOrderTest {

    /** A listed method; its natural order is its position in the chooser's list. */
    private static MethodInfo method(String name, String declaringClass, int index) {
        // compareOrder always answers 0 and toString gives class.name, so the asserted strings
        // show only how the comparators rank.
        MethodInfo m = new MethodInfo() {
            public int compareOrder(MethodEntry other) {
                return 0;
            }

            public int compareTo(Object other) {
                // Compares this method's index with the other's getParameterCount; init below is
                // given a parameter array of index entries.
                return Integer.compare(index, ((MethodInfo) other).getParameterCount());
            }

            public String toString() {
                return declaringClass + "." + name;
            }
        };
        // As JdiMethodMember calls it: the member's name first, the declaring class last.
        m.init(name, new ParamDescriptor[index], null, "", "", null, null, null, null, null,
                new boolean[0], new Applicability[0], declaringClass, EnumSet.noneOf(MemberFlag.class));
        return m;
    }

    @Test
    void byNameIgnoresCaseThenClassAndByClassKeepsTheListOrderWithin() {
        List methods = new ArrayList(Arrays.asList(method("size", "b.List", 0),
                method("add", "b.List", 1), method("Add", "a.Set", 2), method("clear", "a.Set", 3)));

        Collections.sort(methods, new NameComparator());
        assertEquals("[a.Set.Add, b.List.add, a.Set.clear, b.List.size]", methods.toString());

        Collections.sort(methods, new RankedEntryComparator());
        assertEquals("[a.Set.Add, a.Set.clear, b.List.size, b.List.add]", methods.toString());
    }
}
