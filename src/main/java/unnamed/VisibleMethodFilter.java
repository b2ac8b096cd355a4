/*
 * Decides method visibility by membership in the type's allMethods list.
 */
package unnamed;

import com.sun.jdi.Method;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

/** Tells which methods can be called on a value seen as a given type: those the type has or inherits. */
class VisibleMethodFilter {
    private final Type type;

    VisibleMethodFilter(Type type) {
        this.type = type;
    }

    public boolean isVisibleMethod(Method method) {
        // Primitive, void or null types admit nothing; allMethods lists declared and inherited
        // methods alike.
        return type instanceof ReferenceType && ((ReferenceType) type).allMethods().contains(method);
    }
}
