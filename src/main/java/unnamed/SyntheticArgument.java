/*
 * Presents a method argument, known only by its position, type, method and VM, as a JDI
 * LocalVariable. It always counts as an argument and is visible in every frame. Its name is a
 * fixed prefix plus its 1-based position, and ordering, equality and hashing all rest on that
 * position.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VirtualMachine;

/**
 * A version of LocalVariable that always reports itself as an argument.
 */
public class SyntheticArgument implements LocalVariable {
    private int index;
    private Type varType;
    private Method method;
    private VirtualMachine vm;

    private static String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public SyntheticArgument(int argIndex, Type type, Method meth, VirtualMachine virtualMachine) {
        // Stored 1-based, so argument 0 gets the name suffix 1.
        index = argIndex + 1;
        varType = type;
        method = meth;
        vm = virtualMachine;
    }

    public boolean isArgument() {
        return true;
    }

    public boolean isVisible(StackFrame frame) {
        return true;
    }

    public String name() {
        return strings[0] + index + "";
    }

    public String signature() {
        // No signature is recorded: an empty string is returned here, and null for the generic
        // signature.
        return "";
    }

    public String genericSignature() {
        return null;
    }

    public Type type() {
        return varType;
    }

    public String typeName() {
        return strings[1];
    }

    public VirtualMachine virtualMachine() {
        return vm;
    }

    /** Compares its order within the method to another LocalVariable. */
    public int compareTo(LocalVariable other) {
        // Any other kind of LocalVariable is ordered after this one.
        if (!(other instanceof SyntheticArgument)) {
            return -1;
        }
        SyntheticArgument a = (SyntheticArgument)other;
        if (index < a.index) {
            return -1;
        }
        if (index > a.index) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SyntheticArgument)) {
            return false;
        }
        SyntheticArgument a = (SyntheticArgument)other;
        // Equality also needs the same method, while hashCode uses the index alone, so equal
        // objects always share a hash code.
        return index == a.index && method.equals(a.method);
    }

    @Override
    public int hashCode() {
        return index;
    }

    private static char[] xorChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) c[0] ^= 41; return c; }
    private static String xorDecode(char[] c) { for (int i = c.length, j = 0; i > j; ++j) c[j] ^= switch (j % 5) { case 0 -> 37; case 1 -> 76; case 2 -> 71; case 3 -> 66; default -> 41; }; return new String(c).intern(); }
}
