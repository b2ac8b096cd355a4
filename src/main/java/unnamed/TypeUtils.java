/*
 * Static helpers over JDI types and values for a debugger: type relations (same outer class,
 * subtype, inheritance path, relation category, depth order), member access checks, thread-group
 * membership, and display text for names, values and modifiers. isAccessible builds on
 * isSameClass, packageOf, isSubtype and findEnclosingType, and isSubtype in turn on
 * implementsInterface, while calls into the target VM mostly go through JdiSafeCalls. Several
 * methods first call assertEventThread, which only warns when run off the expected thread. The
 * strings table is filled by the static block at the end, and lookupKeyword fills its cache
 * lazily.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadGroupReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TypeUtils {
    /**
     * Null until the first lookupKeyword call creates it; reused after that.
     */
    private static Map cache;
    /**
     * Assigned in the static block at the end of the class, which runs at class initialisation
     * before any method here can be called from outside.
     */
    private static String[] strings;

    private TypeUtils() {
    }

    /**
     * Treats two types as one class when they are equal or their names agree up to the first '$',
     * so nested and anonymous classes match their outermost class: 'p.A$1' and 'p.A$B' both reduce
     * to 'p.A' and give true. A '$' at index 0 is not cut.
     */
    public static boolean isSameClass(Type type, Type type2) {
        int dollar;
        TypeUtils.assertEventThread();
        if (JdiSafeCalls.safeEquals(type, type2)) {
            return true;
        }
        String firstName = JdiSafeCalls.typeName(type);
        String secondName = JdiSafeCalls.typeName(type2);
        String name = firstName;
        if ((dollar = name.indexOf(36)) > 0) {
            firstName = name.substring(0, dollar);
        }
        name = secondName;
        if ((dollar = name.indexOf(36)) > 0) {
            secondName = name.substring(0, dollar);
        }
        return firstName.equals(secondName);
    }

    /**
     * Cuts the name at the first '$', so it yields the outermost class, not the immediate one:
     * 'p.A$B$C' looks up 'p.A'. Returns null for top-level names, when no loaded class has that
     * name, or when the VM is disconnected or out of memory; with several matches the first is
     * taken.
     */
    public static Type findEnclosingType(Type type) {
        TypeUtils.assertEventThread();
        String string = JdiSafeCalls.typeName(type);
        int n = string.indexOf(36);
        if (n < 0) {
            return null;
        }
        String string2 = string.substring(0, n);
        try {
            List list = type.virtualMachine().classesByName(string2);
            if (list.size() == 0) {
                return null;
            }
            return (Type)list.get(0);
        }
        catch (VMDisconnectedException vMDisconnectedException) {
        }
        catch (VMOutOfMemoryException vMOutOfMemoryException) {
        }
        return null;
    }

    /**
     * Asks whether the second interface extends the first, directly or through any chain of
     * superinterfaces, searching depth-first. Argument order matters: the first parameter is the
     * candidate ancestor. A null superinterface list counts as no relation.
     */
    public static boolean implementsInterface(InterfaceType interfaceType, InterfaceType interfaceType2) {
        TypeUtils.assertEventThread();
        List list = JdiSafeCalls.superinterfaces(interfaceType2);
        if (list == null) {
            return false;
        }
        if (list.contains(interfaceType)) {
            return true;
        }
        for (InterfaceType interfaceType3 : (List<InterfaceType>)list) {
            if (!TypeUtils.implementsInterface(interfaceType, interfaceType3)) continue;
            return true;
        }
        return false;
    }

    /**
     * Tests whether the second type is assignable to the first. For two classes it walks the
     * second one's superclass chain, starting with itself, looking for the first. A class against
     * a non-class is true only when the class is named strings[14]; two interfaces defer to
     * implementsInterface; any other pairing, including an interface against a class, is false.
     */
    public static boolean isSubtype(ReferenceType referenceType, ReferenceType referenceType2) {
        TypeUtils.assertEventThread();
        if (referenceType instanceof ClassType && !(referenceType2 instanceof ClassType)) {
            return JdiSafeCalls.typeName(referenceType).equals(strings[14]);
        }
        if (referenceType instanceof ClassType && referenceType2 instanceof ClassType) {
            ClassType classType = (ClassType)referenceType2;
            while (classType != null) {
                if (JdiSafeCalls.safeEquals(referenceType, classType)) {
                    return true;
                }
                classType = JdiSafeCalls.superclass(classType);
            }
            return false;
        }
        if (referenceType instanceof InterfaceType && referenceType2 instanceof InterfaceType) {
            return TypeUtils.implementsInterface((InterfaceType)referenceType, (InterfaceType)referenceType2);
        }
        return false;
    }

    /**
     * Walks up from classType2 and returns the class whose direct superclass is classType, the
     * step just below it on that chain. With C extends B extends A, asking for A from C checks C
     * (super B), then B (super A), and returns B. The match uses ==, and null comes back when
     * classType is never reached.
     */
    public static ClassType findSuperclassOf(ClassType classType, ClassType classType2) {
        TypeUtils.assertEventThread();
        ClassType classType3 = classType2;
        while (classType3 != null) {
            ClassType classType4 = JdiSafeCalls.superclass(classType3);
            if (classType4 == classType) {
                return classType3;
            }
            classType3 = classType4;
        }
        return null;
    }

    /**
     * Classifies referenceType against type. A null referenceType, a non-reference type or equal
     * types give CLASS. Two classes give SUPER if referenceType is a strict ancestor of type,
     * otherwise SUB. An interface against a class gives INTERFACE if the class implements it
     * (inherited interfaces included), else SUB_INTERFACE. A class against an interface gives
     * IMPLEMENTATION if it implements it, SUPER if the class is named strings[14], else NONE.
     */
    public static Applicability relationOf(ReferenceType referenceType, Type type) {
        TypeUtils.assertEventThread();
        if (referenceType == null) {
            return Applicability.CLASS;
        }
        if (!(type instanceof ReferenceType)) {
            return Applicability.CLASS;
        }
        try {
            if (referenceType.equals(type)) {
                return Applicability.CLASS;
            }
            if (referenceType instanceof ClassType && type instanceof ClassType) {
                ClassType type3 = JdiSafeCalls.superclass((ClassType)type);
                while (type3 != null) {
                    if (referenceType.equals(type3)) {
                        return Applicability.SUPER;
                    }
                    type3 = JdiSafeCalls.superclass(type3);
                }
                return Applicability.SUB;
            }
            if (referenceType instanceof InterfaceType && type instanceof ClassType) {
                List list = ((ClassType)type).allInterfaces();
                if (list.indexOf(referenceType) >= 0) {
                    return Applicability.INTERFACE;
                }
                return Applicability.SUB_INTERFACE;
            }
            if (referenceType instanceof ClassType) {
                if (type instanceof InterfaceType && ((ClassType)referenceType).allInterfaces().indexOf(type) >= 0) {
                    return Applicability.IMPLEMENTATION;
                }
                if (JdiSafeCalls.typeName(referenceType).equals(strings[14])) {
                    return Applicability.SUPER;
                }
                return Applicability.NONE;
            }
            // Remaining pairs are treated as two interfaces: SUPER when type extends
            // referenceType, SUB when the reverse holds, otherwise NONE.
            if (TypeUtils.implementsInterface((InterfaceType)referenceType, (InterfaceType)type)) {
                return Applicability.SUPER;
            }
            if (TypeUtils.implementsInterface((InterfaceType)type, (InterfaceType)referenceType)) {
                return Applicability.SUB;
            }
            return Applicability.NONE;
        }
        catch (ClassNotPreparedException classNotPreparedException) {
            return Applicability.NONE;
        }
        catch (ObjectCollectedException objectCollectedException) {
            return Applicability.NONE;
        }
        catch (VMDisconnectedException vMDisconnectedException) {
            return Applicability.NONE;
        }
        catch (VMOutOfMemoryException vMOutOfMemoryException) {
            return Applicability.NONE;
        }
    }

    // Reports a stack trace when called from any thread other than the expected one
    public static void assertEventThread() {
        // Compares only the current thread's name with strings[1]; on a mismatch it prints
        // strings[0] and a stack dump, then lets the caller carry on.
        if (!Thread.currentThread().getName().equals(strings[1])) {
            System.err.println(strings[0]);
            Thread.dumpStack();
        }
    }

    /**
     * Decides whether a filter object covers a thread: null matches every thread, the thread
     * itself matches, and a thread group matches when it is the thread's group or any ancestor
     * found by walking parent() upward. Other objects, and any JDI failure, give false.
     */
    public static boolean isInThreadGroup(ObjectReference objectReference, ThreadReference threadReference) {
        if (objectReference == null) {
            return true;
        }
        try {
            if (objectReference.equals(threadReference)) {
                return true;
            }
            if (!(objectReference instanceof ThreadGroupReference)) {
                return false;
            }
            ThreadGroupReference threadGroupReference = JdiSafeCalls.threadGroup(threadReference);
            while (threadGroupReference != null) {
                if (JdiSafeCalls.safeEquals(objectReference, threadGroupReference)) {
                    return true;
                }
                threadGroupReference = threadGroupReference.parent();
            }
            return false;
        }
        catch (ObjectCollectedException objectCollectedException) {
            return false;
        }
        catch (VMDisconnectedException vMDisconnectedException) {
            return false;
        }
        catch (VMOutOfMemoryException vMOutOfMemoryException) {
            return false;
        }
    }

    /**
     * Returns the text before the last '.', or an empty string for a null type or a name without a
     * dot: 'p.q.A$B' gives 'p.q'.
     */
    private static String packageOf(Type type) {
        TypeUtils.assertEventThread();
        String packageName = "";
        if (type != null) {
            int lastDot;
            String typeName = JdiSafeCalls.typeName(type);
            if ((lastDot = typeName.lastIndexOf(46)) >= 0) {
                packageName = typeName.substring(0, lastDot);
            }
        }
        return packageName;
    }

    /**
     * Checks in order: a public member is always reachable; PUBLIC level allows nothing else;
     * SUPER level moves to type's superclass and continues as CLASS, failing for a non-class; PPP
     * level allows protected members and then continues as PACKAGE. A null type then fails.
     * Private members need CLASS level and isSameClass with referenceType, so nested classes share
     * private access.
     */
    public static boolean isAccessible(Type type, ReferenceType referenceType, ReferenceType referenceType2, Accessible accessible, AccessLevel accessLevel) {
        TypeUtils.assertEventThread();
        Type type2 = type;
        AccessLevel accessLevel2 = accessLevel;
        if (accessible.isPublic()) {
            return true;
        }
        if (accessLevel2 == AccessLevel.PUBLIC) {
            return false;
        }
        if (accessLevel2 == AccessLevel.SUPER) {
            if (!(type2 instanceof ClassType)) {
                return false;
            }
            accessLevel2 = AccessLevel.CLASS;
            type2 = JdiSafeCalls.superclass((ClassType)type2);
        }
        if (accessLevel2 == AccessLevel.PPP) {
            if (accessible.isProtected()) {
                return true;
            }
            accessLevel2 = AccessLevel.PACKAGE;
        }
        if (type2 == null) {
            return false;
        }
        if (accessible.isPrivate()) {
            if (accessLevel2 != AccessLevel.CLASS) {
                return false;
            }
            return TypeUtils.isSameClass(type2, referenceType);
        }
        // Two types without a dot both have the empty package and so count as the same package
        // here.
        if (TypeUtils.packageOf(referenceType).equals(TypeUtils.packageOf(type2))) {
            return true;
        }
        // Outside the package, PACKAGE level and package-private members both fail.
        if (accessLevel2 == AccessLevel.PACKAGE) {
            return false;
        }
        if (accessible.isPackagePrivate()) {
            return false;
        }
        // Only a protected member is left: type and its outermost enclosing type are tried, and
        // access holds when referenceType2 is assignable to the tried type and that type to
        // referenceType, in isSubtype's sense.
        Type type3 = type2;
        while (type3 != null) {
            if (type3 instanceof ReferenceType && TypeUtils.isSubtype((ReferenceType)type3, referenceType2) && TypeUtils.isSubtype(referenceType, (ReferenceType)type3)) {
                return true;
            }
            type3 = TypeUtils.findEnclosingType(type3);
        }
        return false;
    }

    /**
     * Returns an empty string when string names string2, either exactly or as the tail after
     * strings[2], or when its shortened, argument-free form equals string2; otherwise returns
     * strings[4] if bl is set, else strings[3] followed by string2.
     */
    public static String simpleTypeName(String string, String string2, boolean bl) {
        String string3 = string;
        if (string3.equals(string2) || string3.endsWith(strings[2] + string2)) {
            return "";
        }
        // Drops everything through the first occurrence of strings[2], stepping one character past
        // its start.
        int n = string3.indexOf(strings[2]);
        if (n >= 0) {
            string3 = string3.substring(n + 1);
        }
        StringBuilder stringBuilder = new StringBuilder();
        n = 0;
        while (true) {
            int bracketStart;
            if ((bracketStart = string3.indexOf(60, n)) < 0) {
                stringBuilder.append(string3.substring(n, string3.length()));
                String string4 = stringBuilder.toString();
                if (string4.equals(string2)) {
                    return "";
                }
                return bl ? strings[4] : strings[3] + string2 + "";
            }
            stringBuilder.append(string3.substring(n, bracketStart));
            // skip the generic type arguments, honouring nested brackets
            int depth = 1;
            int pos = bracketStart + 1;
            // An unclosed bracket consumes the rest of the text: 'Map<K,List<V>>' reduces to
            // 'Map', and 'A<B' reduces to 'A'.
            while (pos < string3.length() && depth > 0) {
                if (string3.charAt(pos) != '>') {
                    if (string3.charAt(pos) == '<') {
                        ++depth;
                    }
                } else {
                    --depth;
                }
                ++pos;
            }
            n = pos;
        }
    }

    /**
     * Lists the supertypes met from start to target, target last and start excluded: with C
     * extends B extends A, (C, A) gives [B, A]. An empty array means a null or identical target;
     * null means no path, or an interface start with a class target.
     */
    public static ReferenceType[] findInheritancePath(ReferenceType referenceType, ReferenceType referenceType2) {
        if (referenceType2 == null || JdiSafeCalls.safeEquals(referenceType2, referenceType)) {
            return new ReferenceType[0];
        }
        if (referenceType instanceof InterfaceType && referenceType2 instanceof ClassType) {
            return null;
        }
        return TypeUtils.buildInheritancePath(referenceType, referenceType2, 0);
    }

    /**
     * Depth-first over direct supertypes: the array is sized n + 1 when the target is hit at depth
     * n and filled on the way back, each level writing its own slot. For a class start, direct
     * interfaces are tried only when the target is an interface, and before the superclass, so the
     * first path found wins, not the shortest. Types that are neither classes nor interfaces yield
     * null.
     */
    private static ReferenceType[] buildInheritancePath(ReferenceType referenceType, ReferenceType referenceType2, int n) {
        List supertypes;
        if (referenceType instanceof ClassType) {
            ArrayList arrayList = new ArrayList();
            if (referenceType2 instanceof InterfaceType) {
                arrayList.addAll(JdiSafeCalls.interfaces((ClassType)referenceType));
            }
            ClassType classType = JdiSafeCalls.superclass((ClassType)referenceType);
            if (classType != null) {
                arrayList.add(classType);
            }
            supertypes = arrayList;
        } else if (referenceType instanceof InterfaceType) {
            supertypes = JdiSafeCalls.superinterfaces((InterfaceType)referenceType);
            if (supertypes == null) {
                return null;
            }
        } else {
            return null;
        }
        for (int i = 0; i < supertypes.size(); ++i) {
            ReferenceType supertype = (ReferenceType)supertypes.get(i);
            ReferenceType[] path = JdiSafeCalls.safeEquals(supertype, referenceType2) ? new ReferenceType[n + 1] : TypeUtils.buildInheritancePath(supertype, referenceType2, n + 1);
            if (path == null) continue;
            path[n] = supertype;
            return path;
        }
        return null;
    }

    /**
     * Char values pass through escapeJava with flag true and string references with flag false;
     * other primitives use their plain value text. Null and all other values, including object
     * references, return null.
     */
    public static String formatValue(Value value) {
        if (value == null) {
            return null;
        }
        if (value instanceof PrimitiveValue) {
            if (value instanceof CharValue) {
                return "" + TextUtils.escapeJava(JdiSafeCalls.valueString(value), true) + "";
            }
            return JdiSafeCalls.valueString(value);
        }
        if (value instanceof StringReference) {
            return "" + TextUtils.escapeJava(JdiSafeCalls.stringValue((StringReference)value), false) + "";
        }
        return null;
    }

    /**
     * Orders two types: 0 when equal; for two classes 1 if the second is an ancestor of the first,
     * else -1, which also covers unrelated classes; two interfaces compare by name ignoring case;
     * otherwise a class comes first with -1 and anything else gives 1.
     */
    public static int compareDepth(ReferenceType referenceType, ReferenceType referenceType2) {
        if (JdiSafeCalls.safeEquals(referenceType, referenceType2)) {
            return 0;
        }
        if (referenceType instanceof ClassType && referenceType2 instanceof ClassType) {
            ClassType classType = (ClassType)referenceType;
            while (classType != null) {
                if (JdiSafeCalls.safeEquals(classType, referenceType2)) {
                    return 1;
                }
                classType = JdiSafeCalls.superclass(classType);
            }
            return -1;
        }
        if (referenceType instanceof InterfaceType && referenceType2 instanceof InterfaceType) {
            return JdiSafeCalls.typeName(referenceType).compareToIgnoreCase(JdiSafeCalls.typeName(referenceType2));
        }
        if (referenceType instanceof ClassType) {
            return -1;
        }
        return 1;
    }

    /**
     * Writes at most one access word, then final and static markers; package-private members get
     * no access word. final and static each pick one of two texts depending on whether something
     * is already written: a private static member yields strings[17] then strings[15], a bare
     * static one only strings[20].
     */
    public static String modifierString(TypeComponent typeComponent) {
        StringBuilder stringBuilder = new StringBuilder();
        if (typeComponent.isPrivate()) {
            stringBuilder.append(strings[17]);
        } else if (typeComponent.isProtected()) {
            stringBuilder.append(strings[18]);
        } else if (typeComponent.isPublic()) {
            stringBuilder.append(strings[19]);
        }
        if (typeComponent.isFinal()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(strings[16]);
            } else {
                stringBuilder.append(strings[21]);
            }
        }
        if (typeComponent.isStatic()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(strings[15]);
            } else {
                stringBuilder.append(strings[20]);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Looks a word up in a nine-entry table built on the first call and kept in cache; words not
     * in the table return null.
     */
    public static String lookupKeyword(String string) {
        if (cache == null) {
            HashMap hashMap = new HashMap(8);
            hashMap.put(strings[11], "");
            hashMap.put(strings[8], "");
            hashMap.put(strings[7], "");
            hashMap.put(strings[12], "");
            hashMap.put(strings[6], "");
            hashMap.put(strings[5], "");
            hashMap.put(strings[10], "");
            hashMap.put(strings[13], "");
            hashMap.put(strings[9], "");
            cache = hashMap;
        }
        return (String)cache.get(string);
    }

    /**
     * Copies the characters; only a one-character input is changed before decrypt.
     */
    private static char[] toChars(String string) {
        int n;
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            n = 0;
            arrc[n] = (char)(arrc[n] ^ 15);
        }
        return arrc;
    }

    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decrypt(char[] arrc) {
        char[] arrc2 = arrc;
        int n2 = arrc2.length;
        int n = 0;
        while (n2 > n) {
            arrc2[n] = (char)(arrc2[n] ^ (n % 5 != 0 ? (n % 5 != 1 ? (n % 5 != 2 ? (n % 5 != 3 ? 15 : 123) : 79) : 19) : 97));
            ++n;
            n2 = arrc2.length;
        }
        // Interned so equal decoded texts share one pooled instance.
        return new String(arrc2).intern();
    }

    static {
        // Positions in this array are the indexes used by every method above.
        strings = new String[]{TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars("")),
                TypeUtils.decrypt(TypeUtils.toChars("")), TypeUtils.decrypt(TypeUtils.toChars(""))};
    }
}
