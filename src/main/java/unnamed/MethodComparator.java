/*
 * Orders JDI methods by the depth of their declaring type, then by the methods' own ordering. A
 * method whose declaring type is null sorts before one that has a type.
 */
package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;

import java.util.Comparator;

/**
 * Comparator for methods.
 */
class MethodComparator implements Comparator
{
    public int compareMethods(Method a, Method b) {
	ReferenceType ra = JdiSafeCalls.declaringType2(a);
	ReferenceType rb = JdiSafeCalls.declaringType2(b);
	if (ra != null && rb != null) {
	    int res = TypeUtils.compareDepth(ra, rb);
	    return res != 0 ? res : a.compareTo(b);
	}
	return ra == null && rb == null ? 0 : ra == null ? -1 : 1;
    }

    public int compare(Object obj0, Object obj1) {
	return compareMethods((Method) obj0, (Method) obj1);
    }
}
