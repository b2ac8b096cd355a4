/*
 * Presents a class together with interfaces as a single JDI Type. name joins the superclass name
 * and each interface name with '&' in the set's iteration order. signature and virtualMachine come
 * from the superclass alone.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

import java.util.Set;

/**
 * The type of a conditional expression whose two reference operands share a superclass and
 * several most specific interfaces (superclass &amp; I1 &amp; I2 ...); its signature is the superclass's.
 */
class IntersectionType implements Type {
    final ExpressionEvaluator2 evaluator;
    private final ClassType superclass;
    private final Set interfaces;

    IntersectionType(ExpressionEvaluator2 evaluator, ClassType superclass, Set interfaces, Location2 location) {
        this.evaluator = evaluator;
        this.superclass = superclass;
        this.interfaces = interfaces;
    }

    public String name() {
        StringBuilder name = new StringBuilder(superclass.name());
        // Every element of interfaces must be an InterfaceType. With java.lang.Object and Runnable
        // and Serializable the name is java.lang.Object&java.lang.Runnable&java.io.Serializable,
        // in set order.
        for (InterfaceType type : (Set<InterfaceType>) interfaces) {
            name.append('&').append(type.name());
        }
        return name.toString();
    }

    public String signature() {
        return superclass.signature();
    }

    public VirtualMachine virtualMachine() {
        return superclass.virtualMachine();
    }

    @Override
    public String toString() {
        return name();
    }
}
