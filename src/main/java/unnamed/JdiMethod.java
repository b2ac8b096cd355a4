/*
 * Adapts a JDI method mirror to the viewer's Method interface and wraps JDI types in JdiType. When
 * the target VM has not loaded a class, type lookups fall back to resolving the type names through
 * the given DebugContext. A disconnected or out-of-memory VM gives null instead of an exception.
 * Equality and hashing follow the wrapped mirror.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

public class JdiMethod implements Method {

    private com.sun.jdi.Method nativeMethod;

    public JdiMethod(com.sun.jdi.Method method) {
        nativeMethod = method;
    }

    @Override
    public Object getNativeMethod() {
        // Gives callers the raw com.sun.jdi.Method behind this wrapper.
        return nativeMethod;
    }

    @Override
    public String getName() {
        return nativeMethod.name();
    }

    @Override
    public boolean isStatic() {
        return nativeMethod.isStatic();
    }

    @Override
    public Type getDeclaringType(DebugContext venue) {
        try {
            ReferenceType type = nativeMethod.declaringType();
            return new JdiType(type);
        } catch (VMDisconnectedException | VMOutOfMemoryException e) {
            // A VM that is disconnected or out of memory gives null rather than propagating the
            // JDI exception.
            return null;
        }
    }

    @Override
    public Type getReturnType(DebugContext venue) {
        Type ret;
        try {
            ret = new JdiType(nativeMethod.returnType());
        } catch (ClassNotLoadedException e) {
            // Type not loaded in the target VM; look it up by name instead.
            String typeName = nativeMethod.returnTypeName();
            try {
                // If the name cannot be resolved either, the result is null.
                ret = venue.getType(typeName);
            } catch (NoSuchTypeException e1) {
                ret = null;
            }
        } catch (VMDisconnectedException | VMOutOfMemoryException e) {
            ret = null;
        }
        return ret;
    }

    @Override
    public List getArgumentTypes(DebugContext venue) {
        List result;
        try {
            List argTypes = nativeMethod.argumentTypes();
            // The list is sized to the argument count, and types are added in declaration order.
            result = new ArrayList(argTypes.size());
            for (int i = 0; i < argTypes.size(); i++) {
                result.add(new JdiType((com.sun.jdi.Type) argTypes.get(i)));
            }
        } catch (ClassNotLoadedException e) {
            // Some types are not loaded in the target VM; look them up by name instead.
            List argTypeNames = nativeMethod.argumentTypeNames();
            result = new ArrayList(argTypeNames.size());
            for (int i = 0; i < argTypeNames.size(); i++) {
                try {
                    result.add(venue.getType((String) argTypeNames.get(i)));
                } catch (NoSuchTypeException e1) {
                    // A single unresolved name makes the whole result null rather than a shorter
                    // list, so positions never shift.
                    result = null;
                    break;
                }
            }
        } catch (VMDisconnectedException | VMOutOfMemoryException e) {
            // As with the return type, VM failure is reported as null.
            result = null;
        }
        return result;
    }

    @Override
    public boolean isSynthetic() {
        return nativeMethod.isSynthetic();
    }

    @Override
    public boolean equals(Object compareTo) {
        if (!(compareTo instanceof JdiMethod)) {
            return false;
        }
        JdiMethod m = (JdiMethod) compareTo;
        // Two wrappers holding null mirrors are equal; otherwise the comparison is delegated to
        // JdiSafeCalls.safeEquals.
        if (m.nativeMethod == null) {
            return nativeMethod == null;
        }
        return JdiSafeCalls.safeEquals(m.nativeMethod, nativeMethod);
    }

    @Override
    public int hashCode() {
        // A null mirror hashes to 0, in line with equals treating two null mirrors as equal.
        if (nativeMethod == null) {
            return 0;
        }
        return nativeMethod.hashCode();
    }
}
