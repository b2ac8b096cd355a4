/*
 * Wraps Java Debug Interface calls on a target VM so that common failures return a fallback value
 * instead of throwing. The failures covered are a collected object, a disconnected VM or a VM out
 * of memory. The fallback differs from method to method (null, an empty string, -1, 0, false, an
 * empty list or a decoded name), so callers must check for the one each method uses. Most wrappers
 * first check the calling thread, either with warnIfOffThread, which only prints a warning and a
 * stack trace, or with TypeUtils.assertEventThread. Two static flags, read from a system property
 * when the class loads, let the thread queries skip threads unless the caller passes ignorePeek.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InconsistentDebugInfoException;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Locatable;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JdiSafeCalls {
    /**
     * When set, isAtBreakpoint, isSuspended, ownedMonitors and currentContendedMonitor return
     * their empty answer unless ignorePeek is true.
     */
    private static boolean quietMode;
    /**
     * When set, isAtBreakpoint, ownedMonitors and currentContendedMonitor skip the thread whose
     * name equals strings[3] unless ignorePeek is true; isSuspended does not look at this flag.
     */
    private static boolean debugMode;
    /**
     * Initialized before the static block below runs. The entries hold the typeName null fallback,
     * the two componentName fallbacks, the thread name compared against debugMode, and the warning
     * text and expected thread name used by warnIfOffThread.
     */
    private static String[] strings = new String[]{
            JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")),
            JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")),
            JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")),
            JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")),
            JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")),
            JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars(""))
    };

    /**
     * Private so the class is used only through its static members.
     */
    private JdiSafeCalls() {
    }

    /**
     * Returns false in four cases: quietMode applies, debugMode hides the thread named strings[3],
     * the thread has been collected, or the VM is gone or out of memory. Passing ignorePeek as
     * true bypasses both flags. threadName returns "" on failure, so a dead thread is never hidden
     * by the name check.
     */
    public static boolean isAtBreakpoint(ThreadReference threadReference, boolean ignorePeek) {
        warnIfOffThread();
        if (!ignorePeek && quietMode) {
            return false;
        }
        if (ignorePeek || !debugMode || !threadName(threadReference).equals(strings[3])) {
            try {
                return threadReference.isAtBreakpoint();
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            }
        }
        return false;
    }

    /**
     * Honours quietMode, but unlike isAtBreakpoint it never hides a thread by name.
     */
    public static boolean isSuspended(ThreadReference threadReference, boolean ignorePeek) {
        warnIfOffThread();
        if (!ignorePeek && quietMode) {
            return false;
        }
        try {
            return threadReference.isSuspended();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return false;
        }
    }

    /**
     * Returns "" on failure, so callers comparing names never receive null.
     */
    public static String threadName(ThreadReference threadReference) {
        warnIfOffThread();
        try {
            return threadReference.name();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    public static String threadGroupName(ThreadGroupReference tr) {
        warnIfOffThread();
        try {
            return tr.name();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    /**
     * On failure this returns -1, the same value as ThreadReference.THREAD_STATUS_UNKNOWN, so
     * callers cannot tell a failed query from an unknown status.
     */
    public static int threadStatus(ThreadReference tr) {
        warnIfOffThread();
        try {
            return tr.status();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return -1;
        }
    }

    /**
     * Also catches UnsupportedOperationException (the target cannot report monitor info) and
     * IncompatibleThreadStateException (the thread is not suspended). Each fallback is a new,
     * mutable, empty list.
     */
    public static List ownedMonitors(ThreadReference threadReference, boolean ignorePeek) {
        warnIfOffThread();
        if (!ignorePeek && quietMode) {
            return new ArrayList();
        }
        if (ignorePeek || !debugMode || !threadName(threadReference).equals(strings[3])) {
            try {
                return threadReference.ownedMonitors();
            } catch (UnsupportedOperationException | IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException |
                    VMOutOfMemoryException e) {
            }
        }
        return new ArrayList();
    }

    /**
     * null means either that the thread waits on no monitor or that the query was skipped or
     * failed.
     */
    public static ObjectReference currentContendedMonitor(ThreadReference threadReference, boolean ignorePeek) {
        warnIfOffThread();
        if (!ignorePeek && quietMode) {
            return null;
        }
        if (ignorePeek || !debugMode || !threadName(threadReference).equals(strings[3])) {
            try {
                return threadReference.currentContendedMonitor();
            } catch (UnsupportedOperationException | IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException |
                    VMOutOfMemoryException e) {
            }
        }
        return null;
    }

    /**
     * Returns -1L on failure.
     */
    public static long uniqueId(ObjectReference tr) {
        warnIfOffThread();
        try {
            return tr.uniqueID();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return -1L;
        }
    }

    /**
     * A null array and an out-of-range index both give null. Because getValue also returns null
     * for a null element reference, callers cannot tell these cases apart.
     */
    public static Value arrayValue(ArrayReference ar, int index) {
        if (ar == null) {
            return null;
        }
        try {
            return ar.getValue(index);
        } catch (IndexOutOfBoundsException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Does no thread check. Index 0 is the top frame, and a thread that is not suspended yields
     * null.
     */
    public static StackFrame stackFrame(ThreadReference tr, int index) {
        try {
            return tr.frame(index);
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Also returns null when a variable is not visible in this frame (IllegalArgumentException) or
     * when the frame is no longer valid.
     */
    public static Map frameValues(StackFrame sf, List variables) {
        try {
            return sf.getValues(variables);
        } catch (InconsistentDebugInfoException | VMDisconnectedException | VMOutOfMemoryException | IllegalArgumentException |
                InvalidStackFrameException e) {
            return null;
        }
    }

    /**
     * Returns -1 on failure, so a loop bounded by this count runs zero times.
     */
    public static int frameCount(ThreadReference tr) {
        try {
            return tr.frameCount();
        } catch (IncompatibleThreadStateException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return -1;
        }
    }

    /**
     * Like stackFrame, but an index outside the stack also gives null.
     */
    public static StackFrame safeStackFrame(ThreadReference tr, int index) {
        try {
            return tr.frame(index);
        } catch (IncompatibleThreadStateException | ArrayIndexOutOfBoundsException e) {
        } catch (IndexOutOfBoundsException | ObjectCollectedException | VMDisconnectedException e) {
        }
        return null;
    }

    /**
     * null is both the answer for a top-level group and the failure value.
     */
    public static ThreadGroupReference parentThreadGroup(ThreadGroupReference tg) {
        warnIfOffThread();
        try {
            return tg.parent();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static Type valueType(Value v) {
        warnIfOffThread();
        try {
            return v.type();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Gives null when the variable's class is not loaded yet; localVariableTypeName still returns
     * the name in that case.
     */
    public static Type localVariableType(LocalVariable lv) {
        warnIfOffThread();
        try {
            return lv.type();
        } catch (ClassNotLoadedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String localVariableTypeName(LocalVariable lv) {
        warnIfOffThread();
        try {
            return lv.typeName();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Gives null when the field's class is not loaded yet; fieldTypeName still returns the name in
     * that case.
     */
    public static Type fieldType(Field f) {
        warnIfOffThread();
        try {
            return f.type();
        } catch (ClassNotLoadedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String fieldTypeName(Field f) {
        warnIfOffThread();
        try {
            return f.typeName();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static ReferenceType declaringType2(TypeComponent tc) {
        warnIfOffThread();
        try {
            return tc.declaringType();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Makes two JDI calls, and a failure in either one returns "".
     */
    public static String declaringTypeName(TypeComponent tc) {
        warnIfOffThread();
        try {
            return tc.declaringType().name();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    public static ReferenceType referenceType(ObjectReference or) {
        warnIfOffThread();
        try {
            return or.referenceType();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String stringValue(StringReference sr) {
        warnIfOffThread();
        try {
            return sr.value();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    public static String valueString(Value value) {
        warnIfOffThread();
        try {
            return value.toString();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    /**
     * A null type returns strings[0], while a failed lookup returns "", so callers can tell the
     * two cases apart.
     */
    public static String typeName(Type type) {
        warnIfOffThread();
        if (type == null) {
            return strings[0];
        } else {
            try {
                return type.name();
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                return "";
            }
        }
    }

    /**
     * Goes through valueType, so a collected value ends up as "" rather than strings[0].
     */
    public static String valueTypeName(Value value) {
        warnIfOffThread();
        Type type = valueType(value);
        if (type == null) {
            return "";
        } else {
            try {
                return type.name();
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                return "";
            }
        }
    }

    /**
     * null is both the answer for java.lang.Object and the failure value.
     */
    public static ClassType superclass(ClassType ct) {
        warnIfOffThread();
        try {
            return ct.superclass();
        } catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Returns null on failure, unlike interfaces, which returns an empty list.
     */
    public static List superinterfaces(InterfaceType it) {
        warnIfOffThread();
        try {
            return it.superinterfaces();
        } catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static List interfaces(ClassType ct) {
        warnIfOffThread();
        try {
            return ct.interfaces();
        } catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return new ArrayList();
        }
    }

    public static ReferenceType reflectedType(ClassObjectReference cor) {
        warnIfOffThread();
        try {
            return cor.reflectedType();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String locationClassName(Locatable loc) {
        warnIfOffThread();
        try {
            return loc.location().declaringType().name();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    public static ThreadGroupReference threadGroup(ThreadReference threadReference) {
        warnIfOffThread();
        try {
            return threadReference.threadGroup();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * A failure during comparison counts as not equal.
     */
    public static boolean safeEquals(Object tr1, Object tr2) {
        warnIfOffThread();
        try {
            return tr1.equals(tr2);
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return false;
        }
    }

    /**
     * Example: two NaN doubles are equal, and so are two NaN floats, but a NaN double against a
     * NaN float falls through to equals.
     */
    public static boolean safeValueEquals(Object v1, Object v2) {
        warnIfOffThread();

        try {
            // Two NaN values are treated as equal.
            if (v1 instanceof DoubleValue && v2 instanceof DoubleValue && Double.isNaN(((DoubleValue) v1).value()) && Double.isNaN(((DoubleValue) v2).value())) {
                return true;
            } else {
                return v1 instanceof FloatValue && v2 instanceof FloatValue && Float.isNaN(((FloatValue) v1).value()) && Float.isNaN(((FloatValue) v2).value()) ? true : v1.equals(v2);
            }
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return false;
        }
    }

    /**
     * Only warns and prints a stack trace when called from a thread not named strings[5]; the
     * wrapped call still runs.
     */
    public static void warnIfOffThread() {
        if (!Thread.currentThread().getName().equals(strings[5])) {
            System.err.println(strings[4]);
            Thread.dumpStack();
        }
    }

    /**
     * null is ignored. Failures, including a target that does not support collection control, are
     * swallowed, so the call may have had no effect.
     */
    public static void disableCollection(ObjectReference vr) {
        TypeUtils.assertEventThread();
        if (vr != null) {
            try {
                vr.disableCollection();
            } catch (UnsupportedOperationException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            }

        }
    }

    public static void enableCollection(ObjectReference vr) {
        TypeUtils.assertEventThread();
        if (vr != null) {
            try {
                vr.enableCollection();
            } catch (UnsupportedOperationException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            }

        }
    }

    public static Type componentType(ArrayType at) {
        warnIfOffThread();
        try {
            return at.componentType();
        } catch (ClassNotLoadedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String componentTypeName(ArrayType at) {
        warnIfOffThread();
        try {
            return at.componentTypeName();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    public static int arrayLength(ArrayReference ar) {
        warnIfOffThread();
        try {
            return ar.length();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return 0;
        }
    }

    /**
     * Checks the thread through TypeUtils.assertEventThread instead of warnIfOffThread.
     */
    public static List childThreadGroups(ThreadGroupReference tg) {
        TypeUtils.assertEventThread();

        try {
            return tg.threadGroups();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return new ArrayList(0);
        }
    }

    public static List groupThreads(ThreadGroupReference tg) {
        TypeUtils.assertEventThread();

        try {
            return tg.threads();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return new ArrayList(0);
        }
    }

    /**
     * Returns 0 on any caught failure, which looks the same as a thread that is not suspended.
     */
    public static int suspendCount(ThreadReference tr) {
        TypeUtils.assertEventThread();

        try {
            return tr.suspendCount();
        } catch (IllegalThreadStateException | InternalException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return 0;
        }
    }

    /**
     * Copying into a HashSet drops duplicates and loses the order that allInterfaces returned.
     */
    public static Set allInterfaces(ClassType ct) {
        TypeUtils.assertEventThread();

        try {
            List list = ct.allInterfaces();
            return new HashSet(list);
        } catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return new HashSet();
        }
    }

    /**
     * A null VM, for example before attaching, gives an empty list instead of an exception.
     */
    public static List allThreads(VirtualMachine vm) {
        warnIfOffThread();
        if (vm == null) {
            return new ArrayList(0);
        } else {
            try {
                return vm.allThreads();
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                return new ArrayList(0);
            }
        }
    }

    public static List topLevelThreadGroups(VirtualMachine vm) {
        warnIfOffThread();
        if (vm == null) {
            return new ArrayList(0);
        } else {
            try {
                return vm.topLevelThreadGroups();
            } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
                return new ArrayList(0);
            }
        }
    }

    public static String genericSignature(ReferenceType rt) {
        try {
            return rt.genericSignature();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String localGenericSignature(LocalVariable lv) {
        try {
            return lv.genericSignature();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static String componentGenericSignature(TypeComponent fv) {
        try {
            return fv.genericSignature();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    public static boolean isEnum(ClassType ct) {
        try {
            return ct.isEnum();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return false;
        }
    }

    public static String componentSignature(TypeComponent fv) {
        try {
            return fv.signature();
        } catch (VMDisconnectedException | VMOutOfMemoryException e) {
            return "";
        }
    }

    /**
     * A collected component gives strings[2], while a disconnected or out-of-memory VM gives
     * strings[1].
     */
    public static String componentName(TypeComponent fv) {
        try {
            return fv.name();
        } catch (ObjectCollectedException e) {
            return strings[2];
        } catch (VMDisconnectedException e) {
        } catch (VMOutOfMemoryException e) {
        }

        return strings[1];
    }

    public static Type returnType(Method m) {
        warnIfOffThread();
        try {
            return m.returnType();
        } catch (ClassNotLoadedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Returns null on failure, including for a class that is not yet prepared, rather than an
     * empty list.
     */
    public static List visibleFields(ReferenceType rt) {
        try {
            return rt.visibleFields();
        } catch (ClassNotPreparedException | ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    /**
     * Returns the string's characters in a new array for decodeString to rewrite in place; a
     * one-character input is XORed with 53 first.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 53;
        }

        return c;
    }

    // Decodes an XOR-masked string with a five-character key.
    private static String decodeString(char[] ca) {
        // The caller's array is overwritten in place. The result is interned, so equal decoded
        // strings share one instance.
        char[] source = ca;
        int length = ca.length;
        char[] chars = source;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 101;
                case 1 -> 45;
                case 2 -> 81;
                case 3 -> 111;
                default -> 53;
            });
        }

        return (new String(chars)).intern();
    }

    static {
        // Both flags are set once, from prefixes of one system property's value. The fields are
        // private and are assigned nowhere else.
        String property = System.getProperty(JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")));
        quietMode = property.startsWith(JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")));
        debugMode = property.startsWith(JdiSafeCalls.decodeString(JdiSafeCalls.toXorChars("")));
    }
}


//end JdiSafeCalls
