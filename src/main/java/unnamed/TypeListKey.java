/*
 * Composite hash key made of a list and two JDI reference types, any of which may be null.
 */
package unnamed;

import com.sun.jdi.ReferenceType;

import java.util.List;

class TypeListKey {
    private List items;
    private ReferenceType declaringType;
    private ReferenceType receiverType;

    /**
     * The list is kept as given, so changing it while the key sits in a hash map changes its hash.
     */
    public TypeListKey(List items,
                       ReferenceType declaringType,
                       ReferenceType receiverType)
    {
        this.items = items;
        this.declaringType = declaringType;
        this.receiverType = receiverType;
    }

    /**
     * Null parts add 0, and the type hashes are scaled by 10031 and 7892, so swapping the two
     * types usually changes the sum.
     */
    public int hashCode() {
        return (items == null ? 0 : items.hashCode()) +
            (declaringType == null ? 0 : 10031 * declaringType.hashCode()) +
            (receiverType == null ? 0 : 7892 * receiverType.hashCode());
    }

    public boolean equals(Object o) {
        if ( !(o instanceof TypeListKey) ) return false;
        TypeListKey tlk = (TypeListKey) o;
        // Null-ness must match part by part before values are compared, so a null part equals only
        // another null part.
        if ( (receiverType == null) != (tlk.receiverType == null) )
        {
            return false;
        }
        if ( (declaringType == null) != (tlk.declaringType == null) )
        {
            return false;
        }
        if ( (items == null) != (tlk.items == null) )
        {
            return false;
        }
        return (receiverType == null || JdiSafeCalls.safeEquals(tlk.receiverType, receiverType)) &&
            (declaringType == null || JdiSafeCalls.safeEquals(tlk.declaringType, declaringType)) &&
            (items == null || tlk.items.equals(items));
    }
}
