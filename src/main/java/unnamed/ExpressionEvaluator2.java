/*
 * Type-checks Java expressions and statements against a suspended target VM through JDI, and
 * builds the node objects that later evaluate them there. The public create*, resolve* and invoke*
 * methods check operand types with isValueAssignable, isTypeCompatible, commonType and related
 * helpers. They report problems through errorReporter and return null on failure, so a caller can
 * usually treat null as an error that has already been reported. Names are resolved by resolveName
 * and resolveVariable, which search evaluator-local and declared names, debug session values,
 * frame locals, fields, member types, imports and packages. At run time the nodes call back into
 * invokeMethod2, coerceValue, applyBinaryOperator, marshalArguments and the array helpers, and
 * every target invocation runs on the one thread that getEvalThread accepts. Per-instance state
 * covers the declaration scopes, the import maps, lazily built lookup tables and the cached result
 * of the thread check.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteType;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharType;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerType;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidType;
import com.sun.jdi.VoidValue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {
    /**
     * Built by wrapperName on first use and then shared by all instances. The other static maps
     * below follow the same pattern, each with its own lookup method.
     */
    private static Map wrapperNames;
    private static Map primitiveNames;
    /**
     * Member-lookup strategies handed to collectMembers. resolveName casts fieldFinder results to
     * Field and nestedTypeFinder results to ReferenceType.
     */
    private static BreakpointRequest2 fieldFinder;
    private static BreakpointRequest2 nestedTypeFinder;
    /**
     * Shared empty argument list for no-argument calls through invokeMethod2. Every instance
     * reuses it, so it must never be filled.
     */
    static List noArguments;
    /**
     * Also shared and empty. It is passed as the argument list of the synthetic calls that
     * createForEach builds for iterator loops.
     */
    private static List emptyArguments;
    private static Map descriptorToName;
    private static Map unboxMethodNames;
    private static Map unboxMethodSignatures;
    /**
     * Name-to-primitive-type table that primitiveTypeOf fills on first use. It is kept per
     * instance because its values come from this evaluator's VM.
     */
    private Map instanceFields;
    VirtualMachine vm;
    DebugController debugSession;
    /**
     * Supplies the evaluation thread to getEvalThread and the current stack frame to getLocalValue
     * and resolveVariable.
     */
    StackFrameInfo threadContext;
    /**
     * Receiver for unqualified instance members. Null means no this is available, and
     * createThisValue then reports an error.
     */
    private ObjectReference thisObject;
    private ReferenceType contextType;
    /**
     * Fixed in the constructor from the context type's name. While it is set, findReceiverType and
     * resolveFieldName return null at once, and resolveName skips the member-type and suffix
     * lookups for the first segment.
     */
    private boolean invokeInProgress;
    /**
     * When set, findType, findTypeOrThrow and getComponentType ask the debug session for a class
     * that classesByName does not list. That request needs a valid evaluation thread, so a failed
     * thread check also fails the lookup.
     */
    private boolean forceClassLoading;
    /**
     * Set from the METHOD_ARGUMENT flag. It lets createArrayTarget accept non-array targets, and
     * in createArrayValue it drops the constant-narrowing check on a single item.
     */
    private boolean allowMethodArguments;
    /**
     * Set from the VARARGS flag. Besides relaxing the array-node rules, argumentTypesLoaded only
     * retries with class loading for unloaded parameter classes when it is set.
     */
    private boolean strictMode;
    /**
     * Set from the FULL flag. createArrayTarget then returns an empty FirstMatchExpression instead
     * of an array target.
     */
    private boolean fullEvaluation;
    private PathUtil errorReporter;
    /**
     * True unless ACCESS_CHECKING is requested. It then makes isAccessible, when called with its
     * flag set, and findAccessibleMember accept every member.
     */
    private boolean ignoreAccess;
    /**
     * Types of names declared while no declaration scope is open. popDeclarationScope never
     * removes them, so they stay visible for the life of the evaluator.
     */
    private Map declaredTypes;
    /**
     * Types of the names seeded by the constructor and of names declared inside an open
     * declaration scope. resolveVariable consults it before any other source, so these names
     * shadow everything else.
     */
    private Map localTypes;
    /**
     * Types bound by importType, keyed by the last segment of their name. resolveName checks it
     * before the session's own imported types.
     */
    private Map importedTypes;
    /**
     * Package names added by importPackage. resolveName builds its candidate prefixes from the
     * session's names, encodedStrings[201] and this set, minus disabledNames.
     */
    private Set enabledClasses;
    private Set disabledNames;
    SessionHandle importScope;
    /**
     * Polled inside the longer loops: enclosing-scope walks, superclass walks, interface searches
     * and class-loading retries. A true result reports encodedStrings[45] and ends the loop with a
     * failure value.
     */
    Condition abortChecker;
    /**
     * Stack of name lists. popScope removes the names in the innermost list from evaluatedValues.
     */
    List scopeStack;
    /**
     * Suffix counter for the temporaries createForEach declares, so that nested loops get distinct
     * names. An array loop uses two numbers and an iterator loop uses one.
     */
    private int temporaryCount;
    /**
     * Current values by name, seeded by the constructor alongside localTypes.
     */
    Map evaluatedValues;
    /**
     * Either supplied at construction or set by the first failed getEvalThread check. Once it is
     * set, every later getEvalThread call throws it without checking again.
     */
    private String threadError;


   /**
    * Constant strings that the rest of the class uses by index for type names, method names,
    * signatures and messages. They are decoded once during class initialization, before the static
    * block below runs, so the order of entries must stay stable.
    */
   private static String[] encodedStrings = new String[]{xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")), xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding("")),
           xorDecode(toCharArrayForDecoding(""))};


    static {
        // Created once and shared by all instances. collectMembers passes the evaluator to
        // findAccessible on each call.
        fieldFinder = new FieldFinder();
        nestedTypeFinder = new NestedNameResolver();
        noArguments = new ArrayList<>();
        emptyArguments = new ArrayList<>();
    }

    /**
     * contextType must be non-null because its name is read at once. values may be null, in which
     * case localTypes and evaluatedValues start out null.
     */
    public ExpressionEvaluator2(VirtualMachine vm, DebugController debugSession, StackFrameInfo threadContext,
            ObjectReference thisObject, ReferenceType contextType, PathUtil errorReporter, Map values,
            EnumSet flags, String threadError, SessionHandle scope, Condition checker) {
        this.vm = vm;
        this.debugSession = debugSession;
        this.threadContext = threadContext;
        this.thisObject = thisObject;
        this.contextType = contextType;
        // The same constant is tested by isAccessibleFrom, which refuses non-public access from
        // that class, and by describeReferenceType.
        invokeInProgress = contextType.name().equals(encodedStrings[73]);
        this.errorReporter = errorReporter;
        this.threadError = threadError;
        importScope = scope;
        abortChecker = checker;
        forceClassLoading = flags.contains(EvalOption.FORCE_CLASS_LOADING);
        allowMethodArguments = flags.contains(EvalOption.METHOD_ARGUMENT);
        this.strictMode = flags.contains(EvalOption.VARARGS);
        fullEvaluation = flags.contains(EvalOption.FULL);
        // The flag is inverted: access checks are active only when ACCESS_CHECKING is present.
        ignoreAccess = !flags.contains(EvalOption.ACCESS_CHECKING);
        if (values != null) {
            this.localTypes = new HashMap<>();
            evaluatedValues = new HashMap<>();
            // Each value's runtime type becomes the declared type of its name. A null value
            // records a null type, which resolveVariable treats as absent, so the lookup moves on
            // to the next source.
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                String key = (String) entry.getKey();
                Value value = (Value) entry.getValue();
                Type type = value == null ? null : JdiSafeCalls.valueType(value);
                this.localTypes.put(key, type);
                evaluatedValues.put(key, value);
            }
        }
    }

    /**
     * Example: "a.Outer$Inner" becomes "a.Outer.Inner", and names without '$' are returned
     * unchanged. A null type gives the placeholder from safeTypeName.
     */
    static String typeNameDotted(Type type) {
        String name = safeTypeName(type);
        if (name.indexOf(36) < 0) {
            return name;
        }
        return name.replace('$', '.');
    }

    /**
     * Never throws for a collected object, a disconnected VM or an out-of-memory target. Each of
     * these gives a placeholder constant instead, which makes the method suitable for building
     * messages.
     */
    static String safeTypeName(Type type) {
        if (type == null) {
            return encodedStrings[184];
        }
        try {
            return type.name();
        } catch (ObjectCollectedException e) {
            return encodedStrings[183];
        } catch (VMDisconnectedException e) {
            return encodedStrings[166];
        } catch (VMOutOfMemoryException e) {
            return encodedStrings[166];
        }
    }

    /**
     * Cuts after the last '$' and then after the last '.'. So "p.Outer$Inner" gives "Inner" and
     * "p.Outer" gives "Outer".
     */
    private static String simpleClassName(String name) {
        String simpleName = name;
        int lastIndexOf = simpleName.lastIndexOf(36);
        if (lastIndexOf >= 0) {
            simpleName = simpleName.substring(lastIndexOf + 1);
        }
        int lastIndexOf1 = simpleName.lastIndexOf(46);
        if (lastIndexOf1 >= 0) {
            simpleName = simpleName.substring(lastIndexOf1 + 1);
        }
        return simpleName;
    }

    /**
     * Lower codes mean wider types: double 0, float 1, long 2, int 3, short and char 4, and
     * everything else, byte and boolean included, 5. Callers reject boolean before they compare
     * codes.
     */
    private static int primitiveSortCode(PrimitiveType type) {
        if (type instanceof DoubleType) {
            return 0;
        }
        if (type instanceof FloatType) {
            return 1;
        }
        if (type instanceof LongType) {
            return 2;
        }
        if (type instanceof IntegerType) {
            return 3;
        }
        if (!(type instanceof ShortType) && !(type instanceof CharType)) {
            return 5;
        }
        return 4;
    }

    /**
     * Returns null for a name that is not one of the nine keys. classLiteral passes that result
     * straight to findType.
     */
    private static String wrapperName(String name) {
        if (wrapperNames == null) {
            Map map = new HashMap<>(9);
            map.put(encodedStrings[145], encodedStrings[146]);
            map.put(encodedStrings[40], encodedStrings[70]);
            map.put(encodedStrings[37], encodedStrings[66]);
            map.put(encodedStrings[39], encodedStrings[141]);
            map.put(encodedStrings[38], encodedStrings[65]);
            map.put(encodedStrings[34], encodedStrings[68]);
            map.put(encodedStrings[35], encodedStrings[67]);
            map.put(encodedStrings[36], encodedStrings[69]);
            map.put(encodedStrings[33], encodedStrings[134]);
            wrapperNames = map;
        }
        return (String) wrapperNames.get(name);
    }

    /**
     * Reverse of wrapperName for eight of its nine entries; the entry keyed by encodedStrings[145]
     * has no reverse here. A name not in the table gives null.
     */
    static String primitiveName(String name) {
        if (primitiveNames == null) {
            Map map = new HashMap<>(8);
            map.put(encodedStrings[70], encodedStrings[40]);
            map.put(encodedStrings[66], encodedStrings[37]);
            map.put(encodedStrings[141], encodedStrings[39]);
            map.put(encodedStrings[65], encodedStrings[38]);
            map.put(encodedStrings[68], encodedStrings[34]);
            map.put(encodedStrings[67], encodedStrings[35]);
            map.put(encodedStrings[69], encodedStrings[36]);
            map.put(encodedStrings[134], encodedStrings[33]);
            primitiveNames = map;
        }
        return (String) primitiveNames.get(name);
    }

    /**
     * Lists every prefix that ends before a '$', innermost first. "a.A$B$C" gives ["a.A$B",
     * "a.A"], and a name without '$' gives an empty list.
     */
    private static List enclosingClassNames(String name) {
        List list = new ArrayList<>();
        String current = name;
        for (int lastIndexOf = current.lastIndexOf(36); lastIndexOf >= 0; lastIndexOf = current.lastIndexOf(36)) {
            current = current.substring(0, lastIndexOf);
            list.add(current);
        }
        return list;
    }

    /**
     * Each of the listed failures gives null, including a frame that has no local variable
     * information. resolveVariable then falls through to field lookup.
     */
    private static LocalVariable findVisibleVariable(StackFrame frame, String name) {
        try {
            return frame.visibleVariableByName(name);
        } catch (NativeMethodException | AbsentInformationException | InvalidStackFrameException | VMDisconnectedException | VMOutOfMemoryException e) {
            return null;
        }
    }

    // A full 16-digit hex literal is split so that values with the top bit set still parse.
    private static long parseHexLong(String text) {
        if (text.length() == 16) {
            // Example: "ffffffffffffffff" becomes 0xffffffff shifted left by 32 and ORed with
            // 0xffffffff, which is -1, where one parseLong call would overflow. Shorter texts go
            // to parseLong unchanged.
            return Long.parseLong(text.substring(0, 8), 16) << 32 | Long.parseLong(text.substring(8), 16);
        }
        return Long.parseLong(text, 16);
    }

    private static int parseHexInt(String text) {
        // Same split for ints: "80000000" gives 0x8000 << 16 | 0, which is Integer.MIN_VALUE.
        if (text.length() == 8) {
            return Integer.parseInt(text.substring(0, 4), 16) << 16 | Integer.parseInt(text.substring(4), 16);
        }
        return Integer.parseInt(text, 16);
    }

    // A 22-digit octal literal with a leading 1 has the sign bit set.
    private static long parseOctalLong(String text) {
        if (text.length() == 22 && text.charAt(0) == '1') {
            // Example: "1777777777777777777777" gives the sign bit ORed with 0x7fffffffffffffff,
            // which is -1.
            return 0x8000000000000000L | Long.parseLong(text.substring(1), 8);
        }
        return Long.parseLong(text, 8);
    }

    // An 11-digit octal literal carries the top two bits in its first digit.
    private static int parseOctalInt(String text) {
        if (text.length() == 11 && (text.charAt(0) == '2' || text.charAt(0) == '3')) {
            int parseInt = Integer.parseInt(text.substring(1), 8);
            // The first digit minus '0' supplies bits 31 and 30, so "37777777777" gives 3 << 30 |
            // 0x3fffffff, which is -1. Other lengths or first digits go to parseInt and overflow
            // as usual.
            return text.charAt(0) - 48 << 30 | parseInt;
        }
        return Integer.parseInt(text, 8);
    }

    /**
     * Keyed by the one-letter JVM descriptors of the eight primitive types. resolveClassType uses
     * the result as a class name to look up, and any other signature gives null.
     */
    private static String descriptorToName(String descriptor) {
        if (descriptorToName == null) {
            Map map = new HashMap<>(8);
            map.put("B", encodedStrings[70]);
            map.put("C", encodedStrings[66]);
            map.put("D", encodedStrings[141]);
            map.put("F", encodedStrings[65]);
            map.put("I", encodedStrings[68]);
            map.put("J", encodedStrings[67]);
            map.put("S", encodedStrings[69]);
            map.put("Z", encodedStrings[134]);
            descriptorToName = map;
        }
        return (String) descriptorToName.get(descriptor);
    }

    /**
     * Keyed by the type signature that unboxPrimitive passes in. A null result tells
     * unboxPrimitive that the class is not one it unboxes.
     */
    private static String unboxMethodName(String name) {
        if (unboxMethodNames == null) {
            Map map = new HashMap<>(8);
            map.put(encodedStrings[14], encodedStrings[175]);
            map.put(encodedStrings[12], encodedStrings[174]);
            map.put(encodedStrings[11], encodedStrings[176]);
            map.put(encodedStrings[19], encodedStrings[177]);
            map.put(encodedStrings[26], encodedStrings[172]);
            map.put(encodedStrings[25], encodedStrings[170]);
            map.put(encodedStrings[20], encodedStrings[173]);
            map.put(encodedStrings[16], encodedStrings[171]);
            unboxMethodNames = map;
        }
        return (String) unboxMethodNames.get(name);
    }

    /**
     * Uses the same eight keys as unboxMethodName, so a key known to one lookup is known to the
     * other.
     */
    private static String unboxMethodSignature(String name) {
        if (unboxMethodSignatures == null) {
            Map map = new HashMap<>(8);
            map.put(encodedStrings[14], encodedStrings[18]);
            map.put(encodedStrings[12], encodedStrings[15]);
            map.put(encodedStrings[11], encodedStrings[21]);
            map.put(encodedStrings[19], encodedStrings[17]);
            map.put(encodedStrings[26], encodedStrings[22]);
            map.put(encodedStrings[25], encodedStrings[24]);
            map.put(encodedStrings[20], encodedStrings[13]);
            map.put(encodedStrings[16], encodedStrings[23]);
            unboxMethodSignatures = map;
        }
        return (String) unboxMethodSignatures.get(name);
    }

    /**
     * Returns only a concrete method that the class declares or inherits. A missing method and
     * each JDI failure become EvaluationException, so the invocation paths only have to propagate
     * one exception type.
     */
    public Method concreteMethod(ClassType type, String name, String signature) throws EvaluationException {
        try {
            Method method = type.concreteMethodByName(name, signature);
            if (method == null) {
                throw new EvaluationException(this, encodedStrings[132] + typeNameDotted((Type) type) + encodedStrings[131] + name + signature);
            }
            return method;
        } catch (ClassNotPreparedException e) {
            throw new EvaluationException(this, "");
        } catch (VMDisconnectedException e) {
            throw new EvaluationException(this, encodedStrings[29]);
        } catch (VMOutOfMemoryException e) {
            throw new EvaluationException(this, encodedStrings[43]);
        }
    }

    /**
     * A null value and any ObjectReference become an ObjectValue with the given type, so a null
     * keeps its static type. A primitive value is wrapped by kind and then converted to the given
     * type, which must then be a PrimitiveType. For example, an IntegerValue passed with a long
     * type comes back in its long form.
     */
    EvalValue wrapValue(Value value, Type type) {
        if (value != null && !(value instanceof ObjectReference)) {
            if (value instanceof VoidValue) {
                return new VoidValueWrapper(this, (VoidValue) value);
            }
            return convertToPrimitive(wrapPrimitive((PrimitiveValue) value), (PrimitiveType) type);
        }
        return new ObjectValue(this, (ObjectReference) value, type);
    }

    public ClassRegistrationCommand importType(NamePath path, Location2 location, boolean remove) {
        // The path must resolve to a type. When it does not, resolveName has already reported the
        // problem.
        ReferenceType type = (ReferenceType) evaluateAs(path, ExtraOptionsPanel.TYPE);
        if (type == null) {
            return null;
        }
        // The binding key is the last segment, so importing "a.b.C" binds "C".
        String name = path.segmentAt(path.size() - 1);
        if (this.importedTypes == null) {
            this.importedTypes = new HashMap<>();
        }
        ReferenceType boundType = (ReferenceType) this.importedTypes.get(name);
        // Removing a binding that this evaluator added drops it here and returns a command without
        // a name or type.
        if (boundType != null && remove && boundType.equals(type)) {
            this.importedTypes.remove(name);
            return new ClassRegistrationCommand(this, null, null, false);
        }
        if (boundType == null) {
            // Otherwise the session's own imports decide whether the name is already bound.
            boundType = (ReferenceType) SessionHandle.typesOf(importScope).get(name);
        }
        // A removal only applies to the exact type bound to that name.
        if (remove && (boundType == null || !boundType.equals(type))) {
            reportError(typeNameDotted(type) + encodedStrings[80], location, false);
            return null;
        }
        // Importing the same type again is accepted as a no-op. A different type under the same
        // simple name is a conflict and is reported.
        if (boundType != null && !remove) {
            if (boundType.equals(type)) {
                return new ClassRegistrationCommand(this, null, null, false);
            }
            reportError(typeNameDotted(boundType) + encodedStrings[78] + encodedStrings[79] + typeNameDotted(boundType) + encodedStrings[81], location, false);
            return null;
        }
        if (!remove) {
            this.importedTypes.put(name, type);
        }
        // When a session binding is being removed, importedTypes is left unchanged here and the
        // returned command has remove set.
        return new ClassRegistrationCommand(this, name, type, remove);
    }

    public TrackedSetUpdate importPackage(NamePath path, Location2 location, boolean remove) {
        if (enabledClasses == null) {
            enabledClasses = new HashSet<>();
        }
        if (disabledNames == null) {
            disabledNames = new HashSet<>();
        }
        String name = path.toString();
        // A removal needs the package to be known either to this evaluator or to the session.
        if (remove && !enabledClasses.contains(name) && !SessionHandle.namesOf(importScope).contains(name)) {
            reportError(name + encodedStrings[196], location, false);
            return null;
        }
        // Adding and removing move the name between the two sets, so the later call wins.
        // resolveName subtracts disabledNames from its candidate prefixes.
        if (!remove) {
            enabledClasses.add(name);
            disabledNames.remove(name);
        } else {
            disabledNames.add(name);
            enabledClasses.remove(name);
        }
        return new TrackedSetUpdate(this, name, remove);
    }

    public void pushScope() {
        if (scopeStack == null) {
            scopeStack = new ArrayList<>();
        }
        scopeStack.add(new ArrayList());
    }

    /**
     * Must follow a matching pushScope. With no list left to remove, the call throws.
     */
    public void popScope() {
        for (String name : (List<String>) scopeStack.remove(scopeStack.size() - 1)) {
            evaluatedValues.remove(name);
        }
    }

    public ConditionalValue2 createIf(CachedValue operand, Location2 location, AbstractContextProvider whenTrue, AbstractContextProvider whenFalse) {
        Type type = operand.getType();
        // The condition must be primitive boolean or of the type named encodedStrings[134].
        if (!isBooleanLike(type)) {
            reportIncompatible(typeNameDotted(type), encodedStrings[33], operand.location, location);
            return null;
        }
        return new ConditionalValue2(this, operand, whenTrue, whenFalse, null);
    }

    public NamedTarget createLoop(CachedValue operand, Location2 location, AbstractContextProvider body, boolean testFirst, AbstractContextProvider init, AbstractContextProvider update, boolean scoped) {
        // A null operand, meaning a loop without a condition, skips the check.
        if (operand != null) {
            Type type = operand.getType();
            if (!isBooleanLike(type)) {
                reportIncompatible(typeNameDotted(type), encodedStrings[33], operand.location, location);
                return null;
            }
        }
        return new NamedTarget(this, operand, body, testFirst, init, update, scoped, null);
    }

    public NamedTarget createForEach(LocalVariableDeclarer declarer, CachedValue operand, Location2 location, AbstractContextProvider provider) {
        // Only the first declaration is used as the loop variable.
        Variable declaration = (Variable) LocalVariableDeclarer.getDeclarations(declarer).get(0);
        Type type = operand.getType();
        // An array operand is rewritten into an indexed loop. Two temporaries hold the array and
        // an int index that starts at 0, the test compares the index with the array node, the
        // update increments the index, and the body first assigns array[index] to the loop
        // variable. The element type must be assignable to the declared type.
        if (type instanceof ArrayType) {
            Type elementType = getComponentType((ArrayType) type, location);
            if (elementType == null) {
                return null;
            }
            if (!isValueAssignable(elementType, Variable.getType(declaration), (CachedValue) null)) {
                reportIncompatible(typeNameDotted(elementType), typeNameDotted(Variable.getType(declaration)), operand.location, location);
                return null;
            }
            List initList = new ArrayList<>(1);
            // Two counter values are taken, one for the array temporary and one for the index, so
            // temporaries of nested loops never clash.
            String arrayName = encodedStrings[103] + temporaryCount++;
            Variable arrayVar = new Variable(arrayName, location);
            arrayVar.setValue(operand);
            initList.add(arrayVar);
            LocalVariableDeclarer arrayDecl = declareLocals(type, initList, declarer.location);
            String indexName = encodedStrings[104] + temporaryCount++;
            Variable indexVar = new Variable(indexName, location);
            // The index starts from an int literal node with the value 0.
            indexVar.setValue(new ResultNode(this, new DoubleLiteral2(this, 0), location, true));
            List indexList = new ArrayList<>(1);
            indexList.add(indexVar);
            LocalVariableDeclarer indexDecl = declareLocals(primitiveType(encodedStrings[34]), indexList, declarer.location);
            List bothDecls = new ArrayList<>(2);
            bothDecls.add(arrayDecl);
            bothDecls.add(indexDecl);
            FirstMatchExpression loopInit = new FirstMatchExpression(this, bothDecls, false);
            // The right side is the same node kind that resolveName builds for an array value
            // followed by the segment encodedStrings[129].
            ResolvingType2 lessThan = new ResolvingType2(this, new FieldVariable2(this, primitiveType(encodedStrings[34]), indexName, location, null),
                    new ArrayElementVariable3(this, new FieldVariable2(this, type, arrayName, location, null), location, null), "<", location, null);
            // Built like the result of createIncrement, with operator text encodedStrings[101]
            // applied to the index temporary.
            ReleaseStatement increment = new ReleaseStatement(this, new FieldAssignmentTask(this, new FieldVariable2(this, primitiveType(encodedStrings[34]), indexName, location, null), encodedStrings[101], true, location, null));
            // The loop variable's initializer becomes array[index], evaluated at the start of each
            // run of the body.
            declaration.setValue(new ArrayElementVariable(this, new FieldVariable2(this, type, arrayName, location, null), new FieldVariable2(this, primitiveType(encodedStrings[34]), indexName, location, null), location, null));
            List iterDecls = new ArrayList<>(2);
            iterDecls.add(declarer);
            iterDecls.add(provider);
            FirstMatchExpression loopBody = new FirstMatchExpression(this, iterDecls, false);
            return new NamedTarget(this, lessThan, loopBody, true, loopInit, increment, true, null);
        }
        // Other operands use a call protocol. The declared type must accept the type named
        // encodedStrings[47], the operand must be compatible with encodedStrings[107], and a
        // temporary of type encodedStrings[99] holds the result of calling encodedStrings[109] on
        // the operand.
        ReferenceType type1 = findType(encodedStrings[47], null);
        if (type1 == null) {
            return null;
        }
        if (!isValueAssignable((Type) type1, Variable.getType(declaration), (CachedValue) null)) {
            reportErrorWithFallback(encodedStrings[108], operand.location, location);
            return null;
        }
        ReferenceType type2 = findType(encodedStrings[107], null);
        if (type2 == null) {
            return null;
        }
        if (!isTypeCompatible(type2, type)) {
            reportErrorWithFallback(encodedStrings[108], operand.location, location);
            return null;
        }
        ReferenceType type3 = findType(encodedStrings[99], null);
        if (type3 == null) {
            return null;
        }
        String indexName = encodedStrings[104] + temporaryCount++;
        Variable indexVar = new Variable(indexName, location);
        // A null result means the call could not be resolved, and the error has already been
        // reported.
        MethodInvocation invocation = invokeWithReceiver(operand, encodedStrings[109], emptyArguments, false, location, location, location, location);
        if (invocation == null) {
            return null;
        }
        indexVar.setValue(invocation);
        List list = new ArrayList<>(1);
        list.add(indexVar);
        LocalVariableDeclarer loopInit = declareLocals(type3, list, declarer.location);
        // The loop test is a no-argument call of encodedStrings[105] on the temporary, and it must
        // return primitive boolean.
        CachedValue hasNext = invokeWithReceiver(new FieldVariable2(this, type3, indexName, location, null), encodedStrings[105], emptyArguments, false, location, location, location, location);
        if (!(hasNext.getType() instanceof BooleanType)) {
            reportErrorWithFallback(encodedStrings[106], operand.location, location);
            return null;
        }
        // The body begins by assigning the result of encodedStrings[100] to the loop variable. Its
        // declared return type must be exactly the encodedStrings[47] type.
        CachedValue nextValue = invokeWithReceiver(new FieldVariable2(this, type3, indexName, location, null), encodedStrings[100], emptyArguments, false, location, location, location, location);
        if (nextValue == null) {
            return null;
        }
        if (!nextValue.getType().equals(type1)) {
            reportErrorWithFallback(encodedStrings[102], operand.location, location);
            return null;
        }
        declaration.setValue(nextValue);
        List list1 = new ArrayList<>(2);
        list1.add(declarer);
        list1.add(provider);
        FirstMatchExpression loopBody = new FirstMatchExpression(this, list1, false);
        // No update node is given here. Apart from the test, the only call made on each iteration
        // is the one at the start of the body.
        return new NamedTarget(this, hasNext, loopBody, true, loopInit, null, true, null);
    }

    /**
     * Runs the no-argument constructor of the encodedStrings[87] class in the target.
     * invokeMethod2 and unwrapValue throw the result inside an EvaluationException.
     */
    final ObjectValue newDefaultInstance() throws EvaluationException {
        return createStringMirror(encodedStrings[87], (String) null);
    }

    /**
     * Constructs an instance of typeName in the target. A null argument selects constructor
     * signature encodedStrings[112], and otherwise encodedStrings[113] is used with the string
     * mirrored into the VM. encodedStrings[58] is the same name that matchMethods looks up for
     * constructors, and the class must be a ClassType.
     */
    ObjectValue createStringMirror(String typeName, String argument) throws EvaluationException {
        ReferenceType type = findTypeOrThrow(typeName);
        if (!(type instanceof ClassType)) {
            throw new EvaluationException(this, encodedStrings[63] + typeName + encodedStrings[59] + encodedStrings[62]);
        }
        String signature = argument == null ? encodedStrings[112] : encodedStrings[113];
        Method method = concreteMethod((ClassType) type, encodedStrings[58], signature);
        List args;
        if (argument == null) {
            args = ExpressionEvaluator2.noArguments;
        } else {
            args = new ArrayList<>(1);
            args.add(vm.mirrorOf(argument));
        }
        ObjectReference reference = (ObjectReference) invokeMethod2(method, args, null, false);
        return new ObjectValue(this, reference, type);
    }

    /**
     * Same construction with one int argument, using signature encodedStrings[61] on the
     * encodedStrings[60] class.
     */
    ObjectValue createIntegerMirror(int value) throws EvaluationException {
        String typeName = encodedStrings[60];
        ReferenceType type = findTypeOrThrow(typeName);
        if (!(type instanceof ClassType)) {
            throw new EvaluationException(this, encodedStrings[63] + typeName + encodedStrings[59] + encodedStrings[62]);
        }
        Method method = concreteMethod((ClassType) type, encodedStrings[58], encodedStrings[61]);
        List list = new ArrayList<>(1);
        list.add(vm.mirrorOf(value));
        ObjectReference reference = (ObjectReference) invokeMethod2(method, list, null, false);
        return new ObjectValue(this, reference, type);
    }

    public ThrowingSource createThrow(CachedValue operand, Location2 location) {
        ReferenceType type = findType(encodedStrings[144], null);
        if (type == null) {
            return null;
        }
        Type type1 = operand.getType();
        // The operand type may be null, since null is assignable to any reference type. A
        // primitive operand never passes, because the looked-up type is a reference type.
        if (!isAssignableWithWidening(type, type1, false, null)) {
            reportIncompatible(typeNameDotted(type1), encodedStrings[144], operand.location, location);
            return null;
        }
        return new ThrowingSource(this, operand, null);
    }

    public MissingValueCheck createAssert(CachedValue operand, Location2 location, CachedValue other, Location2 otherLocation) {
        Type type = operand.getType();
        if (!isBooleanLike(type)) {
            reportIncompatible(typeNameDotted(type), encodedStrings[33], operand.location, location);
            return null;
        }
        // The optional message expression may not be void.
        if (other != null && other.getType() instanceof VoidType) {
            reportErrorWithFallback(encodedStrings[140], other.location, otherLocation);
            return null;
        }
        return new MissingValueCheck(this, operand, other, null);
    }

    public CachedValue resolveEnumOrValue(NamePath path, CachedValue operand) {
        Type type = operand.getType();
        if (type instanceof ClassType && ((ClassType) type).isEnum()) {
            // For an enum operand, the case label must be a single name.
            if (NamePath.getSegments(path).size() != 1) {
                reportErrorWithFallback(encodedStrings[152], EntryHolder.sourceOf((EntryHolder) NamePath.getSegments(path).get(1)), NamePath.getRoot(path));
                return null;
            }
            String name = EntryHolder.nameOf((EntryHolder) NamePath.getSegments(path).get(0));
            Field field = findFieldByNameReporting((ReferenceType) type, name, null, false);
            // The name must be a public static field of the enum. It becomes a static field node
            // that is read at evaluation time.
            if (field != null && field.isStatic() && field.isPublic()) {
                return new StaticFieldVariable(this, null, (ReferenceType) type, field, name, NamePath.getRoot(path), null);
            }
            reportErrorWithFallback(encodedStrings[222], NamePath.getRoot(path), NamePath.getRoot(path));
            return null;
        }
        // For non-enum operands, the label path is evaluated as an ordinary expression.
        return evaluateExpression(path);
    }

    public EnumCaseEvaluator createSwitch(CachedValue operand, List branches, Location2 location) {
        Type type = operand.getType();
        // enumFlag is 1 for enum operands. That relaxes the constant requirement on labels and
        // changes the message used for type mismatches.
        int enumFlag = type instanceof ClassType && ((ClassType) type).isEnum() ? 1 : 0;
        if (!isIntOrNarrower(type) && enumFlag == 0) {
            reportIncompatible(typeNameDotted(type), encodedStrings[34], operand.location, location);
            return null;
        }
        // cases holds all statements in order, and caseIndexes maps each label value to the index
        // of its pair's first statement. Example: the pairs (1: s1, s2) and (default: s3) give
        // cases [s1, s2, s3], caseIndexes {1→0} and a default index of 2.
        List cases = new ArrayList<>();
        Map caseIndexes = new HashMap<>();
        Integer integer = null;
        int index = 0;
        for (ListPair pair : (List<ListPair>) branches) {
            for (CachedValue item : (List<CachedValue>) ListPair.firstOf(pair)) {
                // An ErrorOnExecute item marks the default label, and a second one is an error.
                if (item instanceof ErrorOnExecute) {
                    if (integer != null) {
                        reportErrorWithFallback(encodedStrings[154], item.location, item.location);
                        return null;
                    }
                    integer = index;
                    for (AbstractContextProvider provider : (List<AbstractContextProvider>) ListPair.secondOf(pair)) {
                        cases.add(provider);
                        index++;
                    }
                    continue;
                }
                // Non-enum labels must be constants, so their values can be computed now.
                if (enumFlag == 0 && !item.isCacheable()) {
                    reportErrorWithFallback(encodedStrings[153], item.location, item.location);
                    return null;
                }
                Type type1 = item.getType();
                if (!isValueAssignable(type1, type, item)) {
                    if (enumFlag != 0) {
                        reportErrorWithFallback(encodedStrings[152], item.location, item.location);
                    } else {
                        reportIncompatible(typeNameDotted(type), typeNameDotted(type1), item.location, item.location);
                    }
                    return null;
                }
                EvalValue key;
                try {
                    // The label value is computed while the switch is being built and is used as a
                    // map key, so equal values collide in the duplicate check below.
                    key = item.value();
                } catch (EvaluationException ex) {
                    // A failure to compute a constant is not expected here. It is rethrown as an
                    // unchecked EvaluationError with an empty message.
                    throw new EvaluationError("");
                }
                // Duplicate labels are rejected.
                if (caseIndexes.containsKey(key)) {
                    reportErrorWithFallback(encodedStrings[151], item.location, item.location);
                    return null;
                }
                caseIndexes.put(key, index);
                for (AbstractContextProvider provider : (List<AbstractContextProvider>) ListPair.secondOf(pair)) {
                    cases.add(provider);
                    index++;
                }
            }
        }
        return new EnumCaseEvaluator(this, operand, cases, caseIndexes, integer, null);
    }

    public ExceptionFallback createTry(AbstractContextProvider primary, List alternatives, AbstractContextProvider fallback) {
        ReferenceType type = findType(encodedStrings[144], null);
        if (type == null) {
            return null;
        }
        for (DeclarationSource argument : (List<DeclarationSource>) alternatives) {
            LocalVariableDeclarer declarer = DeclarationSource.getDeclarer(argument);
            Type type1 = Variable.getType((Variable) LocalVariableDeclarer.getDeclarations(declarer).get(0));
            // Each declared type must be the looked-up type or a supertype of it, the same type
            // createThrow requires.
            if (!type1.equals(type) && !isAssignableFrom((Type) type, type1, (Location2) null)) {
                reportIncompatible(typeNameDotted(type1), encodedStrings[144], declarer.location, null);
                return null;
            }
        }
        return new ExceptionFallback(this, primary, alternatives, fallback);
    }

    /**
     * The type check runs before ArrayReference.setValue. A mismatch therefore yields an
     * EvaluationException that carries a target-side object, rather than JDI's
     * InvalidTypeException.
     */
    void setArrayElement(ArrayReference array, int index, Value value) throws EvaluationException {
        try {
            Type type = JdiSafeCalls.valueType((Value) array);
            if (type == null) {
                throw new EvaluationException(this, encodedStrings[221]);
            }
            Type type1 = JdiSafeCalls.componentType((ArrayType) type);
            if (type1 == null) {
                throw new EvaluationException(this, encodedStrings[215]);
            }
            // A null value has a null type, which isValueAssignable accepts for reference
            // components.
            Type type2 = value == null ? null : JdiSafeCalls.valueType(value);
            if (value != null && type2 == null) {
                throw new EvaluationException(this, encodedStrings[217]);
            }
            if (!isValueAssignable(type2, type1, (CachedValue) null)) {
                // The mismatch is carried as a target object built by createStringMirror from
                // class encodedStrings[219] and the text of the value's type.
                throw new EvaluationException(this, createStringMirror(encodedStrings[219], type2.toString()));
            }
            array.setValue(index, value);
            return;
        } catch (IndexOutOfBoundsException e) {
            // Index errors and JDI rejections become unchecked EvaluationError instances with
            // fixed messages.
            throw new EvaluationError("9");
        } catch (InvalidTypeException e) {
            throw new EvaluationError(encodedStrings[218]);
        } catch (ClassNotLoadedException e) {
            throw new EvaluationError(encodedStrings[220]);
        } catch (VMCannotBeModifiedException e) {
            throw new EvaluationError(encodedStrings[216]);
        }
    }

    public UnaryOperation createUnaryOperator(CachedValue operand, Location2 location, char op, Location2 location2) {
        Type type = operand.getType();
        // primitiveTypeOf maps primitives and wrappers to their computation type. Names that are
        // not in its table, which include encodedStrings[33] and encodedStrings[134], give null
        // and are rejected.
        PrimitiveType type1 = primitiveTypeOf(type);
        // '~' is refused for float and double operands. Every other operator is accepted for any
        // type that maps.
        if (type1 != null && (op != '~' || !(type1 instanceof FloatType) && !(type1 instanceof DoubleType))) {
            return new UnaryOperation(this, operand, op, location2, null);
        }
        reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(type), location2, location2);
        return null;
    }

    public DelegatingTask createBooleanCheck(CachedValue operand, Location2 location, Location2 location2) {
        Type type = operand.getType();
        if (type != null && (type instanceof BooleanType || safeTypeName(type).equals(encodedStrings[134]))) {
            return new DelegatingTask(this, operand, location2, null);
        }
        reportErrorWithFallback(encodedStrings[135] + typeNameDotted(type), location2, location2);
        return null;
    }

    public FieldAssignmentTask createIncrement(CachedValue operand, Location2 location, String name, Location2 location2, boolean flag) {
        // Only a BaseRequest node names a storage location, and a remote one cannot be written.
        if (!(operand instanceof BaseRequest)) {
            reportErrorWithFallback(encodedStrings[111], operand.location, location);
            return null;
        }
        BaseRequest request = (BaseRequest) operand;
        if (request.isRemote()) {
            reportErrorWithFallback(encodedStrings[110] + request.name, operand.location, location);
            return null;
        }
        Type type = operand.getType();
        // isNumeric accepts non-boolean primitives and wrapper types whose primitive is not
        // boolean.
        if (!isNumeric(type)) {
            reportErrorWithFallback(encodedStrings[94] + name + encodedStrings[93] + typeNameDotted(type), location2, location2);
            return null;
        }
        return new FieldAssignmentTask(this, request, name, flag, location2, null);
    }
   /**
    * Stack of name lists for nested declaration scopes. declareLocals records names in the
    * innermost list so that popDeclarationScope can remove them from localTypes again.
    */
   private List declarationScopes;

   public CachedValue createBinaryOperation(CachedValue left, Location2 leftLoc, String op, Location2 opLoc, CachedValue right, Location2 rightLoc) {
      // Every operator routed here needs a writable, non-remote left operand, including the
      // compound operators forwarded below.
      if(!this.isAssignableTarget(left, leftLoc)) {
         return null;
      }
      Type rightType = right.getType();
      Type leftType = left.getType();
      // Plain assignment checks the right value against the left type. isValueAssignable receives
      // right so that a constant can narrow.
      if(op.equals("=")) {
         if(!this.isValueAssignable(rightType, leftType, right)) {
            this.reportIncompatible(typeNameDotted(rightType), typeNameDotted(leftType), right.location, rightLoc);
            return null;
         }
         return new AssignmentOperation(this, (BaseRequest)left, right, opLoc, null);
      }
      // Operators arrive here with any trailing "=" still attached. Matches in the first group go
      // to createArithmeticOperation and matches in the second group to createShiftOperation. Every
      // other operator goes to createBitwiseOperation.
      if(!op.equals(encodedStrings[2]) && !op.equals(encodedStrings[7]) && !op.equals(encodedStrings[0]) && !op.equals(encodedStrings[6]) && !op.equals(encodedStrings[5])) {
         if(!op.equals(encodedStrings[4]) && !op.equals(encodedStrings[1]) && !op.equals(encodedStrings[3])) {
            return this.createBitwiseOperation(left, leftLoc, right, rightLoc, op, opLoc);
         }
         return this.createShiftOperation(left, leftLoc, right, rightLoc, op, opLoc);
      }
      return this.createArithmeticOperation(left, leftLoc, right, rightLoc, op, opLoc);
   }

   /**
    * The error is reported at the operand's own location when it has one, and otherwise at the
    * given location.
    */
   private boolean isAssignableTarget(CachedValue value, Location2 location) {
      if(!(value instanceof BaseRequest)) {
         this.reportErrorWithFallback(encodedStrings[111], value.location, location);
         return false;
      }
      BaseRequest request = (BaseRequest)value;
      if(request.isRemote()) {
         this.reportErrorWithFallback(encodedStrings[110] + request.name, value.location, location);
         return false;
      }
      return true;
   }

   public FieldWrapper createArrayTarget(Type type) {
      // With fullEvaluation the target is an empty sequence node rather than an array node.
      if(this.fullEvaluation) {
         return new FirstMatchExpression(this, null, false);
      }
      // Without VARARGS or METHOD_ARGUMENT, only array types are accepted.
      if(!this.strictMode && !this.allowMethodArguments || !(type instanceof ArrayType)) {
         this.reportError(encodedStrings[121], null, false);
         return null;
      }
      return new ArrayElementVariable2(this, (ArrayType)type, null, new DescriptorList(new ArrayList(), new Location2()), new Location2(), true, null);
   }

   public CachedValue createArrayValue(List items, Type type, Location2 location) {
      // An empty item list gives null without a report.
      if(items.size() == 0) {
         return null;
      }
      // With no target type, the first item stands for the whole list.
      if(type == null) {
         return (CachedValue)items.get(0);
      }
      if(items.size() == 1) {
         CachedValue item = (CachedValue)items.get(0);
         Type elementType = item.getType();
         // A single assignable item is used directly. The constant-narrowing check is skipped when
         // allowMethodArguments is set.
         if(this.isValueAssignable(elementType, type, this.allowMethodArguments ? null : item)) {
            return item;
         }
         if(!this.strictMode && !(type instanceof ArrayType)) {
            this.reportIncompatible(typeNameDotted(elementType), typeNameDotted(type), item.location, location);
            return null;
         }
      }
      // Several items, or one item that did not fit, need an array target unless strictMode is
      // set.
      if(!this.strictMode && !(type instanceof ArrayType)) {
         this.reportError(encodedStrings[95], null, false);
         return null;
      }
      DescriptorList descriptor = new DescriptorList(items, location);
      // checkArgument reports the first element that does not fit.
      if(!this.checkArgument(type, descriptor)) {
         return null;
      }
      return new ArrayElementVariable2(this, (ArrayType)type, null, descriptor, new Location2(), true, null);
   }

   public EvalValue coerceValue(EvalValue value, Type type) throws EvaluationException {
      EvalValue result = value;
      // A non-wrapper value headed for a primitive type is unwrapped. A TypeNameOperation headed
      // for a non-primitive type is boxed, after being narrowed first when isNarrowPrimitive holds
      // for that type. All other pairs pass through unchanged.
      if(!(result instanceof TypeNameOperation) && type instanceof PrimitiveType) {
         return this.unwrapValue(result);
      }
      if(result instanceof TypeNameOperation && !(type instanceof PrimitiveType)) {
         if(this.isNarrowPrimitive(type)) {
            // resolveDeclaredType turns a wrapper type into its primitive type, so the value takes
            // that narrow form before toObjectValue boxes it.
            result = this.convertToPrimitive(result, (PrimitiveType)this.resolveDeclaredType(type));
         }
         return ((TypeNameOperation)result).toObjectValue();
      }
      return result;
   }

   public CachedValue createArithmeticOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      boolean assign = false;
      // A trailing '=' marks compound assignment: "+=" becomes op "+" with assign set to true.
      if(op.endsWith("=")) {
         assign = true;
         op = op.substring(0, op.length() - 1);
      }

      Type leftType = left.getType();
      Type rightType = right.getType();
      // '+' with either side of the type named encodedStrings[191] is string concatenation,
      // whatever the other operand is.
      if(op.equals("+") && (this.isStringType(leftType) || this.isStringType(rightType))) {
         return new StringConcatExpression(this, left, leftLoc, right, opLoc, assign, null);
      }
      // The other arithmetic operators need two numeric operands, each either primitive or a
      // wrapper.
      if(this.isNumeric(leftType) && this.isNumeric(rightType)) {
         return new ResolvingType(this, left, leftLoc, right, op, opLoc, assign, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public ResolvingType2 createRelationalOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      // Only numeric operands can be ordered, so booleans and references are rejected.
      if(this.isNumeric(leftType) && this.isNumeric(rightType)) {
         return new ResolvingType2(this, left, right, op, opLoc, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public CompositeExpression createEqualityOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      // A boolean comparison needs at least one primitive side. Two boxed booleans fall through to
      // the reference comparison below.
      if(this.isBooleanLike(leftType) && this.isBooleanLike(rightType) && (leftType instanceof PrimitiveType || rightType instanceof PrimitiveType)) {
         return new EqualityExpression(this, left, right, op, opLoc, null);
      }
      // isReferenceType counts a null type, so the null literal compares with any reference.
      if(this.isReferenceType(leftType) && this.isReferenceType(rightType)) {
         return new EqualityExpression2(this, left, right, op, opLoc, null);
      }
      if(this.isNumeric(leftType) && this.isNumeric(rightType)) {
         return new ResolvingType2(this, left, right, op, opLoc, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public CachedValue createShiftOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      boolean assign = false;
      if(op.endsWith("=")) {
         assign = true;
         op = op.substring(0, op.length() - 1);
      }

      Type leftType = left.getType();
      Type rightType = right.getType();
      // Both sides must be integral, as primitives or wrappers. The result node receives the
      // compound-assignment flag.
      if(this.isIntegral(leftType) && this.isIntegral(rightType)) {
         return new ShiftExpression(this, left, leftLoc, right, op, opLoc, assign);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public CompositeExpression createBitwiseOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      boolean assign = false;
      if(op.endsWith("=")) {
         assign = true;
         op = op.substring(0, op.length() - 1);
      }

      Type leftType = left.getType();
      Type rightType = right.getType();
      // Boolean operands get a boolean node, and integral operands the arithmetic node used by
      // createArithmeticOperation.
      if(this.isBooleanLike(leftType) && this.isBooleanLike(rightType)) {
         return new BitwiseExpression(this, left, leftLoc, right, op, opLoc, assign, null);
      }
      if(this.isIntegral(leftType) && this.isIntegral(rightType)) {
         return new ResolvingType(this, left, leftLoc, right, op, opLoc, assign, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public ConditionalValue createLogicalOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      // Both sides must be boolean-like, and the node receives the operator text exactly as given.
      if(this.isBooleanLike(leftType) && this.isBooleanLike(rightType)) {
         return new ConditionalValue(this, left, right, op, opLoc, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public ConditionalValue3 createConditional(CachedValue condition, Location2 conditionLoc, CachedValue thenValue, Location2 thenLoc, CachedValue elseValue, Location2 elseLoc, Location2 loc) {
      Type conditionType = condition.getType();
      if(!this.isBooleanLike(conditionType)) {
         this.reportIncompatible(typeNameDotted(conditionType), encodedStrings[33], condition.location, conditionLoc);
         return null;
      }
      // commonType computes the result type of the two branches. When they have none it reports
      // the problem and gives null, which is passed on into the node.
      Type commonType = this.commonType(thenValue, thenLoc, elseValue, elseLoc);
      return new ConditionalValue3(this, condition, thenValue, elseValue, commonType, loc, null);
   }

   /**
    * A null branch type stands for a null literal.
    */
   public Type commonType(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      if(leftType == null && rightType == null) {
         return null;
      }
      // Equal types give that type.
      if(leftType != null && this.safeEquals((Object)leftType, (Object)rightType, leftLoc)) {
         return leftType;
      }
      // A null literal takes the reference type of the other side.
      if(leftType == null && rightType instanceof ReferenceType) {
         return rightType;
      }
      if(rightType == null && leftType instanceof ReferenceType) {
         return leftType;
      }
      if(this.isBooleanLike(leftType) && this.isBooleanLike(rightType)) {
         return this.primitiveType(encodedStrings[33]);
      }
      if(this.isNumeric(leftType) && this.isNumeric(rightType)) {
         // Two types accepted by isByteOrShort give the primitive type named encodedStrings[36].
         if(this.isByteOrShort(leftType) && this.isByteOrShort(rightType)) {
            return this.primitiveType(encodedStrings[36]);
         }
         // A constant int operand may narrow to the other operand's type
         if(left.isCacheable() && leftType instanceof IntegerType && this.isNarrowPrimitive(rightType)) {
            DoubleLiteral2 literal;
            try {
               // The constant's value is read now, while types are being checked, and a failure is
               // reported and gives null.
               literal = (DoubleLiteral2)left.value();
            } catch (EvaluationException e) {
               this.reportErrorWithFallback(encodedStrings[148], left.location, leftLoc);
               return null;
            }
            // The constant keeps the other operand's type only when its value fits that type and
            // the type is primitive. Otherwise the type is looked up under primitiveName of the other
            // type's name.
            if(this.fitsInType(literal.value, rightType) && rightType instanceof PrimitiveType) {
               return rightType;
            }
            return this.primitiveType(primitiveName(safeTypeName(rightType)));
         }
         if(right.isCacheable() && rightType instanceof IntegerType && this.isNarrowPrimitive(leftType)) {
            DoubleLiteral2 literal;
            try {
               literal = (DoubleLiteral2)right.value();
            } catch (EvaluationException e) {
               this.reportErrorWithFallback(encodedStrings[148], right.location, rightLoc);
               return null;
            }
            if(this.fitsInType(literal.value, leftType) && leftType instanceof PrimitiveType) {
               return leftType;
            }
            return this.primitiveType(primitiveName(safeTypeName(leftType)));
         }
         // Otherwise binary promotion applies: double, then float, then long, and failing those
         // the left operand's computation type.
         return this.binaryPromotedType(leftType, rightType);
      }
      // For reference types, primitives are first mapped to their class by resolveClassType. The
      // more general side then wins if one side is assignable from the other, or if one side
      // implements the other.
      Type leftClass = this.resolveClassType(leftType);
      Type rightClass = this.resolveClassType(rightType);
      if(this.isAssignableFrom(leftClass, rightClass, leftLoc)) {
         return leftClass;
      }
      if(this.isAssignableFrom(rightClass, leftClass, leftLoc)) {
         return rightClass;
      }
      if(this.isClassImplementing(leftClass, rightClass, leftLoc)) {
         return rightClass;
      }
      if(this.isClassImplementing(rightClass, leftClass, leftLoc)) {
         return leftClass;
      }
      if(!(leftClass instanceof ReferenceType)) {
         this.reportErrorWithFallback(encodedStrings[149], left.location, leftLoc);
         return null;
      }
      if(!(rightClass instanceof ReferenceType)) {
         this.reportErrorWithFallback(encodedStrings[147], right.location, rightLoc);
         return null;
      }
      // Both chains run from the class itself up to the root class, so their last entries must
      // match before any shared superclass can exist.
      List leftChain = this.getSuperclassChain((ReferenceType)leftClass, leftLoc);
      List rightChain = this.getSuperclassChain((ReferenceType)rightClass, rightLoc);
      int leftIndex = leftChain.size() - 1;
      int rightIndex = rightChain.size() - 1;
      if(!this.safeEquals(leftChain.get(leftIndex), rightChain.get(rightIndex), null)) {
         this.reportErrorWithFallback(encodedStrings[150], left.location, leftLoc);
         return null;
      }
      // Walk both superclass chains from the root down to the last shared class
      while(this.safeEquals(leftChain.get(leftIndex), rightChain.get(rightIndex), null)) {
         leftIndex--;
         rightIndex--;
         if(leftIndex < 0 || rightIndex < 0) {
            break;
         }
      }
      // leftIndex + 1 is the lowest shared class. Example: chains [A, B, R] and [C, B, R] match at
      // R and at B and stop at A against C, which leaves leftIndex at 0 and the superclass B.
      ClassType superclass = (ClassType)leftChain.get(leftIndex + 1);
      // These are the interfaces both types have in common, as reported by getAllInterfaces.
      Set commonInterfaces = this.getAllInterfaces((ReferenceType)leftClass, leftLoc);
      commonInterfaces.retainAll(this.getAllInterfaces((ReferenceType)rightClass, rightLoc));
      Set mostSpecific = new HashSet<>();
      outer:
      for(InterfaceType candidate : (Set<InterfaceType>)commonInterfaces) {
         for(InterfaceType other : (Set<InterfaceType>)commonInterfaces) {
            // A candidate is dropped when another common interface extends it. When at least one
            // other common interface exists, it is also dropped if the shared superclass already
            // implements it.
            if(candidate == other || !this.isAssignableFrom(candidate, other, leftLoc) && !this.implementsInterface(superclass, candidate, leftLoc)) {
               continue;
            }
            continue outer;
         }
         mostSpecific.add(candidate);
      }
      // With no interface left, the shared superclass is the result.
      if(mostSpecific.size() == 0) {
         return superclass;
      }
      // A single interface over a superclass named encodedStrings[47] gives the interface itself.
      // Every other case gives an intersection of the superclass and the remaining interfaces.
      if(mostSpecific.size() == 1 && typeNameDotted((Type)superclass).equals(encodedStrings[47])) {
         return ((Type[])mostSpecific.toArray(new Type[0]))[0];
      }
      return new IntersectionType(this, superclass, mostSpecific, leftLoc);
   }

   public PrimitiveCast createCast(String typeName, CachedValue value, Location2 location, Location2 location2) {
      PrimitiveType targetType = this.primitiveType(typeName);
      Type valueType = value.getType();
      // isTypeCompatible first maps a wrapper to its primitive. A primitive cast therefore accepts
      // any non-boolean primitive or wrapper for a non-boolean target, and only boolean forms for
      // a boolean target.
      if(!this.isTypeCompatible(valueType, targetType)) {
         this.reportErrorWithFallback(encodedStrings[55] + typeNameDotted(valueType) + encodedStrings[8] + typeName + encodedStrings[9], value.location, location);
         return null;
      }
      return new PrimitiveCast(this, targetType, value, location2, null);
   }

   public AssignmentExpression createTypedAssignment(NamePath path, int dimensions, CachedValue value, Location2 location, Location2 location2) {
      // The last segment of the path is resolved as a type with the given number of dimensions. If
      // no type results, the error is reported at the path's root.
      ReferenceType type = this.resolveArrayType(path, dimensions);
      if(type == null) {
         this.reportErrorWithFallback(encodedStrings[89] + path + encodedStrings[48] + safeTypeName(this.contextType), path.root, path.root);
         return null;
      }
      Type valueType = value.getType();
      // isTypeCompatible accepts both widening and narrowing reference conversions, so the check
      // passes whenever some object could belong to both types.
      if(!this.isTypeCompatible(valueType, type)) {
         this.reportErrorWithFallback(encodedStrings[55] + typeNameDotted(valueType) + encodedStrings[8] + path + encodedStrings[9], value.location, location);
         return null;
      }
      return new AssignmentExpression(this, type, value, location2, null);
   }

   public AssignmentExpression createNamedAssignment(String name, Location2 location1, int index, CachedValue value, Location2 location2, Location2 location3) {
      // Same check for a type given by name and dimension count. findArrayType reports a missing
      // type itself.
      ReferenceType type = this.findArrayType(name, index, location1);
      if(type == null) {
         return null;
      }
      Type valueType = value.getType();
      if(!this.isTypeCompatible(valueType, type)) {
         this.reportErrorWithFallback(encodedStrings[55] + typeNameDotted(valueType) + encodedStrings[8] + typeNameDotted((Type)type) + encodedStrings[9], value.location, location2);
         return null;
      }
      return new AssignmentExpression(this, type, value, location3, null);
   }

   public ConditionalFilterModifier createInstanceOf(CachedValue value, Location2 location2, ReferenceType type, Location2 location3) {
      Type valueType = value.getType();
      // Only reference values can be tested, and only against a type that the value could belong
      // to.
      if(valueType instanceof ReferenceType && this.isTypeCompatible(valueType, type)) {
         return new ConditionalFilterModifier(this, type, value, location3, null);
      }
      if(valueType instanceof PrimitiveType) {
         this.reportErrorWithFallback(encodedStrings[56] + typeNameDotted(valueType) + encodedStrings[57], value.location, location2);
      } else {
         this.reportErrorWithFallback(encodedStrings[55] + typeNameDotted(valueType) + encodedStrings[8] + typeNameDotted((Type)type) + encodedStrings[9], value.location, location2);
      }
      return null;
   }

   /**
    * spec is either a single CachedValue or a DescriptorList of nested specs, and nested lists
    * build nested arrays recursively.
    */
   EvalValue createArrayValueFrom(Type type, Object spec) throws EvaluationException {
      if(spec instanceof CachedValue) {
         return this.coerceValue(((CachedValue)spec).value(), type);
      }
      Type componentType = this.getComponentType((ArrayType)type, (Location2)null);
      List elements = ((DescriptorList)spec).elements;
      // Each level creates its array with the list's length and fills it element by element. For
      // int[][], {{1, 2}, {3}} builds an outer array of two, with inner arrays of two and one.
      ArrayReference mirror = this.newArray((ArrayType)type, elements.size());
      for(int i = 0; i < elements.size(); i++) {
         this.setArrayElement(mirror, i, this.createArrayValueFrom(componentType, elements.get(i)).getValue());
      }
      return this.wrapValue(mirror, type);
   }

   public LocalVariableDeclarer declareLocals(Type type, List variables, Location2 location) {
      Type scopeType = type;
      for(Variable entry : (List<Variable>)variables) {
         // A name counts as new only if no debug session value, object id, declared name or local
         // name already uses it.
         if(this.debugSession.lookupValue(entry.name) == null && this.debugSession.getObjectById(entry.name) == null
               && (this.declaredTypes == null || !this.declaredTypes.containsKey(entry.name))
               && (this.localTypes == null || !this.localTypes.containsKey(entry.name))) {
            Type previousType = scopeType;
            // entry.count extra dimensions are appended to the type by name lookup, and a missing
            // array type gives null.
            if(entry.count > 0) {
               scopeType = this.findArrayType(safeTypeName(scopeType), entry.count, null);
               if(scopeType == null) {
                  return null;
               }
            }
            // The resolved type is stored on the variable itself as well as in the map.
            entry.type = scopeType;
            // Inside a nested scope the name is remembered so popDeclarationScope can drop it again
            if(this.declarationScopes != null && this.declarationScopes.size() > 0) {
               if(this.localTypes == null) {
                  this.localTypes = new HashMap<>();
               }
               this.localTypes.put(entry.name, scopeType);
               ((List)this.declarationScopes.get(this.declarationScopes.size() - 1)).add(entry.name);
            } else {
               if(this.declaredTypes == null) {
                  this.declaredTypes = new HashMap<>();
               }
               this.declaredTypes.put(entry.name, scopeType);
            }
            // An initializer must fit the declared type. The name has already been recorded by the
            // time this check runs.
            if(entry.value == null || this.checkArgument(scopeType, entry.value)) {
               continue;
            }
            return null;
         }
         // A name clash is reported at the variable's owner location.
         this.reportErrorWithFallback(entry.name + encodedStrings[96], entry.owner, entry.owner);
         return null;
      }
      return new LocalVariableDeclarer(this, variables, location, null);
   }

   /**
    * Checks an initializer recursively. A single value is checked with isValueAssignable, and a
    * brace list requires an array type and checks each element against the component type. The
    * first failure is reported and gives false.
    */
   private boolean checkArgument(Type type, Object spec) {
      if(spec instanceof CachedValue) {
         CachedValue value = (CachedValue)spec;
         Type valueType = value.getType();
         if(this.isValueAssignable(valueType, type, value)) {
            return true;
         }
         this.reportIncompatible(typeNameDotted(valueType), typeNameDotted(type), value.location, null);
         return false;
      }
      DescriptorList descriptor = (DescriptorList)spec;
      if(!(type instanceof ArrayType)) {
         this.reportErrorWithFallback(encodedStrings[88] + typeNameDotted(type), descriptor.descriptor, descriptor.descriptor);
         return false;
      }
      Type componentType = this.getComponentType((ArrayType)type, (Location2)null);
      for(Object element : descriptor.elements) {
         boolean result = this.checkArgument(componentType, element);
         if(!result) {
            return result;
         }
      }
      return true;
   }

   /**
    * Each pushDeclarationScope must be matched by exactly one popDeclarationScope, which throws when
    * no scope is open.
    */
   public void pushDeclarationScope() {
      if(this.declarationScopes == null) {
         this.declarationScopes = new ArrayList<>();
      }
      this.declarationScopes.add(new ArrayList());
   }

   /**
    * Only the names declared in the innermost scope are removed. Names declared with no scope open
    * live in declaredTypes and are not touched here.
    */
   public void popDeclarationScope() {
      List scope = (List)this.declarationScopes.remove(this.declarationScopes.size() - 1);
      if(this.localTypes == null) {
         return;
      }
      for(String name : (List<String>)scope) {
         this.localTypes.remove(name);
      }
   }

   /**
    * Picks one ValueVisitor conversion by the type's name, testing the names in pairs. A name that
    * matches no pair returns value unchanged.
    */
   private ValueVisitor adaptValue(ValueVisitor value, Type type) {
      String name = safeTypeName(type);
      if(!name.equals(encodedStrings[40]) && !name.equals(encodedStrings[70])) {
         if(!name.equals(encodedStrings[37]) && !name.equals(encodedStrings[66])) {
            if(!name.equals(encodedStrings[36]) && !name.equals(encodedStrings[69])) {
               if(!name.equals(encodedStrings[34]) && !name.equals(encodedStrings[68])) {
                  if(!name.equals(encodedStrings[35]) && !name.equals(encodedStrings[67])) {
                     if(!name.equals(encodedStrings[38]) && !name.equals(encodedStrings[65])) {
                        return value;
                     }
                     return value.objectValue();
                  }
                  return value.stringValue();
               }
               return value.classValue();
            }
            return value.arrayValue();
         }
         return value.fieldValue();
      }
      return value.localValue();
   }

   public ValueVisitor parseLiteral(String token, Location2 location) {
      // A prefixed token is parsed as hexadecimal after its first two characters are dropped. For
      // such tokens 'd', 'D', 'f' and 'F' count as digits, not as suffixes.
      boolean prefixed = token.startsWith(encodedStrings[118]) || token.startsWith(encodedStrings[120]);
      char trailing = token.charAt(token.length() - 1);
      if(!prefixed && (trailing == 'd' || trailing == 'D')) {
         String trimmed = token.substring(0, token.length() - 1);
         return new DoubleValue2(this, Double.parseDouble(trimmed));
      }
      // A long literal is parsed as hexadecimal, as octal when it has a leading '0', and otherwise
      // as decimal, so "017L" gives 15.
      if(trailing == 'l' || trailing == 'L') {
         token = token.substring(0, token.length() - 1);
         try {
            long value;
            if(prefixed) {
               value = parseHexLong(token.substring(2));
            } else if(token.startsWith("0") && token.length() > 1) {
               value = parseOctalLong(token.substring(1));
            } else {
               value = Long.parseLong(token);
            }
            return new LongValue2(this, value);
         } catch (NumberFormatException e) {
            this.reportErrorWithFallback(encodedStrings[119] + token, location, location);
         }
      }
      if(!prefixed && (trailing == 'f' || trailing == 'F')) {
         String trimmed = token.substring(0, token.length() - 1);
         return new FloatValue2(this, Float.parseFloat(trimmed));
      }
      // Only tokens without '.' become integers, and an 'e' or 'E' makes a token a double unless
      // it starts with "0". Example: "12" gives DoubleLiteral2 12, while "1e3" and "1.5" give
      // DoubleValue2 1000.0 and 1.5.
      if(token.indexOf(46) < 0 && (token.startsWith("0") || token.indexOf(101) < 0 && token.indexOf(69) < 0)) {
         try {
            int value;
            if(prefixed) {
               value = parseHexInt(token.substring(2));
            } else if(token.startsWith("0") && token.length() > 1) {
               // A leading '0' means octal, so "010" gives 8. A lone "0" is parsed as decimal.
               value = parseOctalInt(token.substring(1));
            } else {
               value = Integer.parseInt(token);
            }
            // int literals use the DoubleLiteral2 node, the same node kind that wrapPrimitive uses
            // for IntegerValue.
            return new DoubleLiteral2(this, value);
         } catch (NumberFormatException e) {
            this.reportErrorWithFallback(encodedStrings[119] + token, location, location);
            return null;
         }
      }
      // Every other token, such as one with '.', with an exponent or with neither suffix nor
      // integer form, becomes a double.
      return new DoubleValue2(this, Double.parseDouble(token));
   }

   public CharLiteral createCharLiteral(String token) {
      // Only the opening quote is dropped before unescaping, and the literal's value is the first
      // character of the result.
      String text = CharFormatter.unescapeJava(token.substring(1));
      return new CharLiteral(this, text.charAt(0));
   }

   public ObjectValue createStringValue(String token, Location2 location) {
      // Both quotes are dropped and the content is unescaped before it is mirrored into the
      // target.
      String text = CharFormatter.unescapeJava(token.substring(1, token.length() - 1));
      StringReference mirror;
      try {
         mirror = this.vm.mirrorOf(text);
      } catch (UnsupportedOperationException e) {
         this.reportErrorWithFallback(encodedStrings[116], location, location);
         return null;
      }
      ClassType stringType = (ClassType)this.getReferenceType(mirror, location);
      StringReference result;
      try {
         // The literal's node holds the result of calling encodedStrings[114] with signature
         // encodedStrings[115] on the new mirror, not the mirror itself.
         result = (StringReference)this.invokeMethod2(this.concreteMethod(stringType, encodedStrings[114], encodedStrings[115]), ExpressionEvaluator2.noArguments, mirror, false);
      } catch (EvaluationException e) {
         this.reportErrorWithFallback(encodedStrings[117] + e.getMessage(), location, location);
         return null;
      }
      return new ObjectValue(this, result, stringType);
   }

   public ResultNode classLiteral(String typeName, Location2 location) {
      // The name goes through the wrapperName table, so a name that the table does not list
      // becomes null.
      typeName = wrapperName(typeName);
      ReferenceType typeRef = this.findType(typeName, null);
      if(typeRef == null) {
         // forceClassLoading only decides which message is shown for a type that cannot be found.
         if(this.forceClassLoading) {
            this.reportErrorWithFallback(encodedStrings[84] + typeName + encodedStrings[185], location, location);
         } else {
            this.reportErrorWithFallback(encodedStrings[84] + typeName + encodedStrings[83], location, location);
         }
         return null;
      }

      // The class object is read from the static field encodedStrings[186] of the resolved type.
      Field field = this.findFieldByName(typeRef, encodedStrings[186], location);
      if(field == null) {
         this.reportErrorWithFallback(encodedStrings[84] + typeName + encodedStrings[190], location, location);
         return null;
      }

      Value value = this.getReferenceFieldValue(typeRef, field, location);
      if(value == null) {
         return null;
      }

      // The field must hold a class object mirror.
      if(!(value instanceof ClassObjectReference)) {
         this.reportErrorWithFallback("\"" + typeName + encodedStrings[188], location, location);
         return null;
      }

      Type objType = this.typeOf(value);
      if(objType == null) {
         this.reportErrorWithFallback(encodedStrings[189] + typeName + encodedStrings[187], location, location);
         return null;
      }

      return new ResultNode(this, new ObjectValue(this, (ClassObjectReference)value, objType), location, false);
   }

   public ResultNode createThisNode(Location2 location, boolean useSuper) {
      ResultNode node = this.createThisValue(location, useSuper);
      if(node == null) {
         return null;
      }
      if(useSuper) {
         // super only changes the node's static type to the superclass, and the receiver stays the
         // same object.
         ClassType superType = this.getSuperclass((ClassType)this.contextType, (Location2)null);
         if(superType == null) {
            return null;
         }
         node.setType(superType);
      }
      return node;
   }

   public ResultNode createThisValue(Location2 location, boolean useSuper) {
      // A static context has no this, and the report uses encodedStrings[158] or
      // encodedStrings[160] according to useSuper.
      if(this.thisObject == null) {
         this.reportErrorWithFallback(encodedStrings[161] + (useSuper ? encodedStrings[158] : encodedStrings[160]) + encodedStrings[159], location, location);
         return null;
      }

      // A context type named encodedStrings[47] has no superclass for super to use.
      if(useSuper && safeTypeName((Type)this.contextType).equals(encodedStrings[47])) {
         this.reportErrorWithFallback(encodedStrings[46], location, location);
         return null;
      }

      ObjectValue value = new ObjectValue(this, this.thisObject, this.contextType);
      return new ResultNode(this, value, location, false);
   }

   public CachedValue resolveReference(NamePath path, Location2 location, Location2 location2, boolean useSuper) {
      // Resolves a qualified this or super, and the qualifier must name a type.
      ReferenceType type = (ReferenceType)this.evaluateAs(path, ExtraOptionsPanel.TYPE);
      if(type == null) {
         this.reportErrorWithFallback(encodedStrings[89] + path + encodedStrings[48] + safeTypeName(this.contextType), location2, location2);
         return null;
      }
      return this.resolveInScope(type, location, useSuper);
   }

   // Follows the chain of enclosing instances until the requested outer type is reached
   private CachedValue resolveInScope(ReferenceType type, Location2 location, boolean useSuper) {
      // The context type itself needs no walk.
      if(type.equals(this.contextType)) {
         return this.createThisNode(location, useSuper);
      }

      CachedValue value = this.createThisValue(location, useSuper);
      if(value == null) {
         return null;
      }

      // Each step takes the inner object's field whose name starts with encodedStrings[90] and
      // whose type is the next enclosing type. Example: context a.A$B$C with qualifier a.A goes
      // from the C object to its B object, and then to the A object.
      ReferenceType scope = this.contextType;
      while(true) {
         if(this.abortChecker.test()) {
            this.reportError(encodedStrings[45], null, false);
            return null;
         }
         ReferenceType inner = scope;
         scope = this.getEnclosingType(scope);
         // Running out of enclosing types means the qualifier does not enclose the context.
         if(scope == null) {
            break;
         }
         if(value == null) {
            continue;
         }
         value = this.findMatchingField(inner, scope, value, location);
         // A missing link field ends the walk with the same error.
         if(value == null) {
            break;
         }
         if(scope.equals(type)) {
            if(useSuper) {
               // A qualified super on the encodedStrings[47] type is refused, as in
               // createThisValue.
               if(safeTypeName((Type)scope).equals(encodedStrings[47])) {
                  this.reportErrorWithFallback(encodedStrings[46], location, location);
                  return null;
               }
               ClassType superType = this.getSuperclass((ClassType)scope, (Location2)null);
               if(superType == null) {
                  return null;
               }
               value.setType(superType);
            }
            return value;
         }
      }

      this.reportErrorWithFallback(encodedStrings[44] + typeNameDotted((Type)type), location, location);
      return null;
   }
    /**
     * Remembers, per owner type, the link field that findMatchingField chose last, so the visible
     * fields need not be scanned again.
     */
    private Map fieldByTypeCache;
    private FieldVariable findMatchingField(ReferenceType owner, ReferenceType neededType, CachedValue cache, Location2 location) {
        if (fieldByTypeCache == null) {
            fieldByTypeCache = new HashMap();
        }
        else {
            Field field = (Field)fieldByTypeCache.get(owner);
            // A cached field is reused only if its type is the requested enclosing type. Otherwise
            // the scan below runs and replaces the entry.
            if (field != null && neededType.equals(getFieldType(field))) {
                String name = getNameOrReport(field, null);
                if (name == null)
                    return null;
                return new FieldVariable(this, cache, field, name, location, null);
            }
        }

        // Only non-static fields whose names start with encodedStrings[90] count as links to an
        // enclosing instance.
        Iterator it = getVisibleFields(owner).iterator();
        while (it.hasNext()) {
            Field field = (Field)it.next();
            if (field.isStatic())
                continue;
            String name = getNameOrReport(field, null);
            if (name == null)
                return null;
            if (name.startsWith(encodedStrings[90]) &&
                neededType.equals(getFieldType(field))) {
                fieldByTypeCache.put(owner, field);
                return new FieldVariable(this, cache, field, name, location, null);
            }
        }
        return null;
    }
    /**
     * Builds a class-object node for a type given by a path and a number of dimensions.
     */
    public ResultNode createValueAt(NamePath path, int dims, Location2 location) {
        ReferenceType type = resolveArrayType(path, dims);
        if (type == null)
            return null;
        ObjectValue value = getClassObject(type, location);
        if (value == null)
            return null;
        return new ResultNode(this, value, location, false);
    }
    public ResultNode createValueByName(String name, Location2 location, int dims) {
        ReferenceType type = findArrayType(name, dims, location);
        if (type == null)
            return null;
        ObjectValue value = getClassObject(type, location);
        if (value == null)
            return null;
        return new ResultNode(this, value, location, false);
    }
    /**
     * A null result is either a null field value or a failure that has been reported.
     */
    Value getFieldValue(ObjectReference object, Field field, Location2 location) {
        try {
            return object.getValue(field);
        }
        catch (IllegalArgumentException e) {
            // Errors tied to the object or the field pass true to the reporter, and VM-wide errors
            // pass false. The other readers below follow the same split.
            reportError(encodedStrings[133], location, true);
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    Value getLocalValue(LocalVariable local, Location2 location) {
        // Without a current frame there is nothing to read from.
        StackFrame frame = threadContext.getStackFrame();
        if (frame == null) {
            reportError(encodedStrings[225], location, true);
            return null;
        }
        try {
            return frame.getValue(local);
        }
        catch (IllegalArgumentException e) {
            reportError(encodedStrings[133], location, true);
        }
        catch (InvalidStackFrameException e) {
            reportError(encodedStrings[224], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    /**
     * Reads a static field through the type. classLiteral relies on this to fetch class objects.
     */
    Value getReferenceFieldValue(ReferenceType refType, Field field, Location2 location) {
        try {
            return refType.getValue(field);
        }
        catch (IllegalArgumentException e) {
            reportError(encodedStrings[133], location, true);
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    private Field findFieldByName(ReferenceType refType, String fieldName, Location2 location)
    {
        // This variant reports failures. resolveEnumOrValue calls the reporting variant with
        // report set to false, so a failed lookup there stays silent.
        return findFieldByNameReporting(refType, fieldName, location, true);
    }

    private Field findFieldByNameReporting(ReferenceType refType, String fieldName, Location2 location, boolean report)
    {
        try {
            return refType.fieldByName(fieldName);
        }
        catch (ClassNotPreparedException e) {
            if (report)
                reportError(encodedStrings[31], location, true);
        }
        catch (ObjectCollectedException e) {
            if (report)
                reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            if (report)
                reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            if (report)
                reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    /**
     * Gives an empty list after a reported failure.
     */
    List getFields(ReferenceType refType, Location2 location) {
        try {
            return refType.fields();
        }
        catch (ClassNotPreparedException e) {
            reportError(encodedStrings[31], location, true);
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return new ArrayList(0);
    }
    /**
     * Silent lookup used by findReceiverType, in which any failure counts as no method of that
     * name.
     */
    private boolean hasMethodNamed(ReferenceType refType, String name) {
        try {
            List methods = refType.methodsByName(name);
            return methods.size() > 0;
        }
        catch (ClassNotPreparedException e) {
        }
        catch (ObjectCollectedException e) {
        }
        catch (VMDisconnectedException ex) {
        }
        catch (VMOutOfMemoryException ex) {
        }
        return false;
    }
    /**
     * Silent, and gives null on failure.
     */
    private List getVisibleFields(ReferenceType refType) {
        try {
            return refType.visibleFields();
        }
        catch (ClassNotPreparedException e) {
        }
        catch (ObjectCollectedException e) {
        }
        catch (VMDisconnectedException ex) {
        }
        catch (VMOutOfMemoryException ex) {
        }
        return null;
    }
    /**
     * A null object gives null without a report.
     */
    private ReferenceType getReferenceType(ObjectReference object, Location2 location) {
        if (object == null)
            return null;
        try {
            ReferenceType refType = object.referenceType();
            return refType;
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    /**
     * A null type gives encodedStrings[136], and a failed name read gives "" after a report.
     */
    String getTypeName(Type type, Location2 location) {
        if (type == null)
            return encodedStrings[136];
        try {
            String name = type.name();
            return name;
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return "";
    }
    /**
     * A type component is described by its declaring type. A type is described by the type that
     * encloses it, which is null for a top-level type and then yields the placeholder.
     */
    private String describeOwner(Accessible accessible)
    {
        if (accessible instanceof TypeComponent)
            return describeDeclaringType((TypeComponent)accessible);
        else
            return typeNameDotted(getEnclosingType((ReferenceType)accessible));
    }
    /**
     * Gives placeholder text instead of throwing.
     */
    private String describeDeclaringType(TypeComponent field) {
        try {
            ReferenceType refType = field.declaringType();
            return typeNameDotted(refType);
        }
        catch (ObjectCollectedException ex) {
            return encodedStrings[167];
        }
        catch (VMDisconnectedException ex) {
            return encodedStrings[166];
        }
        catch (VMOutOfMemoryException ex) {
            return encodedStrings[166];
        }
    }
    /**
     * Reports the failure and returns null, which callers treat as already reported.
     */
    private ReferenceType getDeclaringType(TypeComponent comp, Location2 location) {
        try {
            ReferenceType refType = comp.declaringType();
            return refType;
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[91] + getComponentName(comp) + encodedStrings[42], location, false);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    /**
     * Builds a readable signature such as "name(int,a.B)" for ambiguity messages, with '$' shown
     * as '.'.
     */
    private String describeMethod(Method method) {
        StringBuilder display = new StringBuilder();
        display.append(methodDisplayName(method));
        display.append('(');
        List args = method.argumentTypeNames();
        int toSkip = 0;
        // A constructor of a non-static nested class may take the enclosing instance as its first
        // parameter. Example: for a.Outer$Inner with parameters (a.Outer, int), the guess
        // "a.Outer.Inner" equals the declaring type, so the text is "Inner(int)".
        if (method.isConstructor() && args.size() > 0) {
            // this is probably an inner type and the
            // first argument is an instance pointer
            ReferenceType refType = getDeclaringType(method, null);
            if (refType != null && !refType.isStatic()) {
                String display2 = describeDeclaringType(method);
                String guess = ((String)args.get(0)) + '.' + methodDisplayName(method);
                guess = guess.replace('$', '.');
                if (guess.equals(display2)) {
                    toSkip = 1;
                }
            }
        }
        boolean comma = false;
        boolean varargs = method.isVarArgs();
        for (int i = 0; i < args.size(); i++) {
            String arg = (String)args.get(i);
            if (toSkip > 0) {
                --toSkip;
            }
            else {
                if (comma)
                    display.append(',');
                comma = true;
                arg = arg.replace('$','.');
                // The last parameter of a varargs method is shown with its last two characters, a
                // trailing encodedStrings[64], replaced by encodedStrings[223].
                if (varargs && i == args.size() - 1 && 
                    arg.endsWith(encodedStrings[64])) {
                    arg = arg.substring(0,arg.length()-2) + encodedStrings[223];
                }
                display.append(arg);
            }
        }
        display.append(')');
        return display.toString();
    }

    /**
     * A constructor shows the simple name of its declaring class rather than its JDI name.
     */
    private String methodDisplayName(Method method) {
        if (method.isConstructor())
            return simpleClassName(describeDeclaringType(method));
        else
            return getComponentName(method);
    }
    /**
     * Gives placeholder text on failure, whereas getNameOrReport reports the failure and gives
     * null.
     */
    String getComponentName(TypeComponent comp) {
        try {
            return comp.name();
        }
        catch (ObjectCollectedException ex) {
            return encodedStrings[214];
        }
        catch (VMDisconnectedException ex) {
            return encodedStrings[166];
        }
        catch (VMOutOfMemoryException ex) {
            return encodedStrings[166];
        }
    }

    private String getNameOrReport(TypeComponent comp, Location2 location) {
        try {
            return comp.name();
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[91] + getComponentName(comp) + encodedStrings[42], location, false);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    private String describeReferenceType(ReferenceType type) {
        String name;
        // The prefix is encodedStrings[193] for interfaces and encodedStrings[54] otherwise. A
        // class named encodedStrings[73] is described by the fixed text encodedStrings[192].
        String prefix = type instanceof InterfaceType ? encodedStrings[193] : encodedStrings[54];
        if (type == null)
            return encodedStrings[184];
        try {
            name = type.name();
        }
        catch (ObjectCollectedException ex) {
            return "";
        }
        catch (VMDisconnectedException ex) {
            return "";
        }
        catch (VMOutOfMemoryException ex) {
            return "";
        }
        name = name.replace('$', '.');
        if (type instanceof ClassType && name.equals(encodedStrings[73]))
            return encodedStrings[192];
        return prefix + name;
    }
    /**
     * Gives "" after a report on failure.
     */
    private String getSignature(Type type, Location2 location) {
        try {
            return type.signature();
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[91] + typeNameDotted(type) + encodedStrings[42], location, false);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return "";
    }
    /**
     * Throwing variant, used where a failure must stop evaluation.
     */
    private String requireSignature(Type type) throws EvaluationException {
        try {
            return type.signature();
        }
        catch (ObjectCollectedException e) {
            throw new EvaluationException(this, encodedStrings[41] + typeNameDotted(type) + encodedStrings[42]);
        }
        catch (VMDisconnectedException e) {
            throw new EvaluationException(this, encodedStrings[29]);
        }
        catch (VMOutOfMemoryException e) {
            throw new EvaluationException(this, encodedStrings[43]);
        }
    }
    /**
     * Gives null after a report on failure.
     */
    Type getComponentType(ArrayType type, Location2 location) {
        try {
            return type.componentType();
        }
        catch (ClassNotLoadedException e) {
            // With forceClassLoading, the component class is looked up through findType, which may
            // ask the debug session for it, and then the component type is requested again.
            if (forceClassLoading) {
                // try to load the component type, then ask again
                findType(type.componentTypeName(), location);
                try {
                    return type.componentType();
                }
                catch (ClassNotLoadedException ex) {
                    reportError(encodedStrings[169] + ex.className() + encodedStrings[83], location, false);
                }
            }
            reportError(encodedStrings[169] + e.className() + encodedStrings[83], location, false);

        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[168], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    /**
     * A class without a superclass gives null, and that null ends the superclass walks.
     */
    private ClassType getSuperclass(ClassType type, Location2 location)
    {
        try {
            return type.superclass();
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return null;
    }
    /**
     * The ValueVisitor method is chosen by the target primitive type. The same type returns the
     * value itself, and a boolean or any other target gives null.
     */
    EvalValue convertToPrimitive(EvalValue value, PrimitiveType newType)
    {
        if (value.getType().equals(newType))
            return value;
        ValueVisitor v = (ValueVisitor)value;
        if (newType instanceof ByteType)
            return v.localValue();
        if (newType instanceof ShortType)
            return v.arrayValue();
        if (newType instanceof IntegerType)
            return v.classValue();
        if (newType instanceof LongType)
            return v.stringValue();
        if (newType instanceof CharType)
            return v.fieldValue();
        if (newType instanceof FloatType)
            return v.objectValue();
        if (newType instanceof DoubleType)
            return v.primitiveValue();
        return null;
    }
    /**
     * Assignment test used by createThrow.
     */
    boolean isAssignableWithWidening(Type lhs, Type rhs, boolean widen, Location2 location) {
        // A null rhs stands for the null literal.
        if (rhs == null) {
            return lhs instanceof ReferenceType;
        }

        String lhsName = getSignature(lhs, location);
        if (lhsName == null) return false;
        String rhsName = getSignature(rhs, location);
        if (rhsName == null) return false;
        // Identical signatures mean the same type.
        if (lhsName.equals(rhsName)) {
            return true;
        }
        if (lhs instanceof PrimitiveType && rhs instanceof PrimitiveType) {
            if ((lhs instanceof BooleanType) || (rhs instanceof BooleanType))
                return false;
            // Without widening, any two non-boolean primitives are accepted.
            if (! widen)
                return true;
            // The result is true when rhs's sort code is at least lhs's.
            int rhsCode = primitiveSortCode((PrimitiveType)rhs);
            int lhsCode = primitiveSortCode((PrimitiveType)lhs);
            // Example: lhs long (code 2) and rhs int (code 3) gives true, while lhs int and rhs
            // long gives false.
            return rhsCode >= lhsCode;
        }
        if (lhs instanceof ReferenceType && rhs instanceof ReferenceType) {
            return isAssignableFrom((ReferenceType)lhs, (ReferenceType)rhs, location);
        }
        else {
            return false;
        }
    }
    /**
     * For reference types this returns true when rhs can be assigned to lhs,
     * meaning rhs equals lhs or is one of its subclasses or subinterfaces. For primitives it is
     * true only when lhs sorts strictly below rhs, so two equal primitive types give false.
     */
    boolean isAssignableFrom(Type lhs0, Type rhs0, Location2 location) {
        Type lhs = lhs0;
        Type rhs = rhs0;
        // void is never assignable in either direction.
        if (lhs instanceof VoidType || rhs instanceof VoidType)
            return false;
        if (lhs instanceof PrimitiveType && rhs instanceof PrimitiveType) {
            int lhsCode = primitiveSortCode((PrimitiveType)lhs);
            int rhsCode = primitiveSortCode((PrimitiveType)rhs);
            // The comparison is strict, so long from int is true while two equal primitive types
            // give false.
            return lhsCode < rhsCode;
        }
        if (lhs instanceof PrimitiveType || rhs instanceof PrimitiveType)
            return false;

        // At this point neither is a primitive type.
        if (rhs == null)
            return lhs != null;

        // Array against array compares component types. When only one component is itself an
        // array, the checks below run on the components.
        if (lhs instanceof ArrayType && rhs instanceof ArrayType) {
            lhs = getComponentType((ArrayType)lhs, location);
            rhs = getComponentType((ArrayType)rhs, location);
            // recurse only when both component types are arrays or both are not
            if ((lhs instanceof ArrayType) == (rhs instanceof ArrayType))
                return isAssignableFrom(lhs, rhs, location);
        }

        if (lhs instanceof ArrayType)
            return false;

        // An array fits only a class named encodedStrings[47] or an interface named
        // encodedStrings[32] or encodedStrings[28].
        if (rhs instanceof ArrayType) {
            String lhsName = getTypeName(lhs, location);
            if (lhs instanceof ClassType &&
                lhsName.equals(encodedStrings[47]))
                return true;
            if (lhs instanceof InterfaceType &&
                (lhsName.equals(encodedStrings[32]) ||
                 lhsName.equals(encodedStrings[28])))
                return true;
            return false;
        }
        // An interface fits only one of its superinterfaces or the class named encodedStrings[47].
        if (rhs instanceof InterfaceType) {
            if (lhs instanceof InterfaceType)
                return extendsInterface((InterfaceType)lhs, (InterfaceType)rhs);
            else
                return getTypeName(lhs, location).equals(encodedStrings[47]);
        }

        if (lhs instanceof ClassType) {
            // Walk up the superclasses of rhs looking for lhs.
            ClassType rhsClass = (ClassType)rhs;
            // Walks rhs's superclasses, and reaching null means lhs is not among them.
            while (rhsClass != null && ! rhsClass.equals(lhs)) {
                rhsClass = getSuperclass(rhsClass, location);
                if (abortChecker.test()) {
                    reportError(encodedStrings[45], null, false);
                    return false;
                }
            }
            return rhsClass != null;
        }

        // At this point, lhs must be an interface
        return implementsInterface((ClassType)rhs, (InterfaceType)lhs, location);
    }
    public boolean extendsInterface(InterfaceType child, InterfaceType parent) {
        try {
            Set exts = new HashSet();
            List l = parent.superinterfaces();
            while (l.size() > 0) {
                if (l.contains(child))
                    return true;
                // exts holds every interface already seen, so each is expanded once, and the loop
                // ends when a level adds nothing new.
                exts.addAll(l);
                List newList = new ArrayList();
                Iterator it = l.iterator();
                while (it.hasNext()) {
                    InterfaceType base = (InterfaceType)it.next();
                    List super2 = base.superinterfaces();
                    Iterator it2 = super2.iterator();
                    while (it2.hasNext()) {
                        InterfaceType extType = (InterfaceType)it2.next();
                        if (!exts.contains(extType))
                            newList.add(extType);
                    }
                }
                l = newList;
                // The abort check runs once per level.
                if (abortChecker.test()) {
                    reportError(encodedStrings[45], null, false);
                    return false;
                }
            }
            return l.contains(child);
        }
        catch (ClassNotPreparedException ex) {
            reportError(encodedStrings[31], null, true);
        }
        catch (ObjectCollectedException ex) {
            reportError(encodedStrings[27], null, true);
        }
        catch (VMDisconnectedException ex) {
            reportError(encodedStrings[29], null, false);
        }
        catch (VMOutOfMemoryException ex) {
            reportError(encodedStrings[30], null, false);
        }
        return false;

    }
    /**
     * Only class-implements-interface pairs are tested, and every other pair gives false.
     */
    private boolean isClassImplementing(Type lhs, Type rhs, Location2 location) {
        if (!(lhs instanceof ClassType))
            return false;
        if (!(rhs instanceof InterfaceType))
            return false;
        return implementsInterface((ClassType)lhs, (InterfaceType)rhs, location);
    }
    private boolean implementsInterface(ClassType child, InterfaceType parent, Location2 location) {
        try {
            // allInterfaces includes the interfaces inherited through superclasses and
            // superinterfaces.
            List interfaceList = child.allInterfaces();
            return interfaceList.contains(parent);
        }
        catch (ClassNotPreparedException e) {
            reportError(encodedStrings[31], location, true);
        }
        catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], location, true);
        }
        catch (VMDisconnectedException e) {
            reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException e) {
            reportError(encodedStrings[30], location, false);
        }
        return false;
    }
    /**
     * An array gets the types named encodedStrings[32] and encodedStrings[28] when those are
     * loaded interfaces. A class gets all the interfaces it implements, and a failure gives an
     * empty set after a report.
     */
    private Set getAllInterfaces(ReferenceType type, Location2 location) {
        if (type instanceof InterfaceType)
            return getAllSuperinterfaces((InterfaceType)type, location);
        Set result = new HashSet();
        if (type instanceof ArrayType) {
            ReferenceType cloneType = findType(encodedStrings[32], location);
            ReferenceType serializableType = findType(encodedStrings[28], location);
            if (cloneType instanceof InterfaceType)
                result.add(cloneType);
            if (serializableType instanceof InterfaceType)
                result.add(serializableType);
        }
        else {
            try {
                result.addAll(((ClassType)type).allInterfaces());
            }
            catch (ClassNotPreparedException e) {
                reportError(encodedStrings[31], location, true);
                return Collections.emptySet();
            }
            catch (ObjectCollectedException e) {
                reportError(encodedStrings[27], location, true);
                return Collections.emptySet();
            }
            catch (VMDisconnectedException e) {
                reportError(encodedStrings[29], location, false);
                return Collections.emptySet();
            }
            catch (VMOutOfMemoryException e) {
                reportError(encodedStrings[30], location, false);
                return Collections.emptySet();
            }
        }
        return result;
    }
    /**
     * Considers boxing. A primitive value against a reference type, or a reference value against a
     * primitive type, first maps the value's type through resolveDeclaredType or resolveClassType.
     * The flags record which side was mapped.
     */
    private boolean isValueAssignable(Type valueType, Type targetType, CachedValue cache) {
        // The two flags only enable the constant fallbacks below.
        boolean arg1Autosboxable = false;
        boolean arg2Autosboxable = false;
        Type mappedType = valueType;
        if (mappedType instanceof VoidType)
            return false;
        if (mappedType instanceof ReferenceType &&
            targetType instanceof PrimitiveType) {
            mappedType = resolveDeclaredType(mappedType);
            arg1Autosboxable = true;
        }
        else if (mappedType instanceof PrimitiveType &&
                 targetType instanceof ReferenceType) {
            mappedType = resolveClassType(mappedType);
            arg2Autosboxable = true;
        }
        if (targetType.equals(mappedType))
            return true;
        if ((targetType instanceof PrimitiveType) != (mappedType instanceof PrimitiveType))
            return false;
        if (targetType instanceof PrimitiveType) {
            if ((targetType instanceof BooleanType) != (mappedType instanceof BooleanType))
                return false;
            // Boolean matches only boolean, which the equals test above already accepted. Any
            // other primitive needs a strictly greater sort code (a narrower type) than the target.
            boolean assignable = primitiveSortCode((PrimitiveType)mappedType) > primitiveSortCode((PrimitiveType)targetType);
            // Example: an int value for a long target compares codes 3 and 2 and fits, while long
            // into int does not. An integral constant that does not fit a narrow target gets a
            // second chance through isTypeCompatible on its classValue form, but only when it was
            // not unboxed.
            if (! assignable && ! arg1Autosboxable &&
                cache != null && cache.isCacheable() &&
                isNarrowPrimitive(targetType) &&
                isIntegralPrimitive(mappedType)) {
                try {
                    assignable = isTypeCompatible(((ValueVisitor)cache.value()).classValue().getType(), targetType);
                }
                catch (EvaluationException ee1) {
                    throw new EvaluationError("");
                }
            }
            return assignable;
        }

        // References use isAssignableFrom with the mapped type, so a boxed int can go to a
        // supertype of its wrapper class.
        boolean assignable = isAssignableFrom(targetType, mappedType, null);
        // Same fallback for the boxed case. It tests the original valueType, not the mapped one.
        if (! assignable && arg2Autosboxable &&
            cache != null && cache.isCacheable() &&
            isNarrowPrimitive(targetType) &&
            isIntegralPrimitive(valueType)) {
            try {
                assignable = isTypeCompatible(((ValueVisitor)cache.value()).classValue().getType(), targetType);
            }
            catch (EvaluationException ee1) {
                throw new EvaluationError("");
            }
        }
        return assignable;
    }
    /**
     * Cast compatibility between desiredType and dValue, after desiredType is mapped between
     * primitive and wrapper to match dValue's kind.
     */
    private boolean isTypeCompatible(Type desiredType, Type dValue) {
        Type dType = desiredType;
        if (dValue instanceof PrimitiveType && ! (dType instanceof PrimitiveType))
            dType = resolveDeclaredType(dType);
        else if (! (dValue instanceof PrimitiveType) &&
                 dType instanceof PrimitiveType)
            dType = resolveClassType(dType);
        // Primitives are compatible when both or neither are boolean.
        if (dValue instanceof PrimitiveType) {
            if (! (dType instanceof PrimitiveType))
                return false;
            return (dType instanceof BooleanType) == (dValue instanceof BooleanType);
        }
        // A null desiredType, the null literal, is compatible with any reference type.
        if (dType == null || dType.equals(dValue))
            return true;
        if (dValue == null)
            return false;
        ReferenceType dRefType = (ReferenceType)dType;
        ReferenceType dValueRefType = (ReferenceType)dValue;
        if (dType instanceof ClassType) {
            // Two classes are compatible if either is a subclass of the other.
            if (dValue instanceof ClassType) {
                return isAssignableFrom(dType, dValue, null) || isAssignableFrom(dValue, dType, null);
            }
            // A non-final class may have a subclass that implements the interface, so only a final
            // class must implement it directly.
            if (dValue instanceof InterfaceType)
                return !dRefType.isFinal() || implementsInterface((ClassType)dType, (InterfaceType)dValue, null);
            else
                return safeTypeName(dType).equals(encodedStrings[47]);
        }
        else if (dType instanceof InterfaceType) {
            if (dValue instanceof ArrayType) {
                String dName = safeTypeName(dType);
                return dName.equals(encodedStrings[32]) ||
                    dName.equals(encodedStrings[28]);
            }
            // An interface is compatible with any non-final type.
            if (! dValueRefType.isFinal())
                return true;
            if (dValue instanceof ClassType) {
                return implementsInterface((ClassType)dValue, (InterfaceType)dType, null);
            }
            else
                return extendsInterface((InterfaceType)dType, (InterfaceType)dValue);
        }
        else if (dValue instanceof ClassType) {
            return safeTypeName(dValue).equals(encodedStrings[47]);
        }
        else if (dValue instanceof InterfaceType) {
            String dName = safeTypeName(dType);
            return dName.equals(encodedStrings[32]) ||
                dName.equals(encodedStrings[28]);
        }
        else {
            // both are arrays: compare their component types
            Type dValueComp = getComponentType((ArrayType)dType, null);
            // For arrays, primitive components must be equal and reference components are compared
            // recursively.
            Type dValueValueComp = getComponentType((ArrayType)dValue, null);
            if ((dValueComp instanceof PrimitiveType) !=
                (dValueValueComp instanceof PrimitiveType))
                return false;
            // primitive component types must match exactly
            if (dValueComp instanceof PrimitiveType)
                return dValueComp.equals(dValueValueComp);
            return isTypeCompatible(dValueComp, dValueValueComp);
        }
    }
    /**
     * Zero mirrors for the eight primitive names, created on first use with this evaluator's VM.
     */
    private Map localValues;
    private ThreadReference currentThread;

    /**
     * Gives the zero or false mirror for a primitive name, and null for any other name.
     */
    Value defaultValue(String name) {
        if (localValues == null) {
            localValues = new HashMap();
            localValues.put(encodedStrings[40], vm.mirrorOf((byte) 0));
            localValues.put(encodedStrings[37], vm.mirrorOf('\0'));
            localValues.put(encodedStrings[39], vm.mirrorOf(0.0));
            localValues.put(encodedStrings[38], vm.mirrorOf(0.0F));
            localValues.put(encodedStrings[34], vm.mirrorOf(0));
            localValues.put(encodedStrings[35], vm.mirrorOf((long) 0));
            localValues.put(encodedStrings[36], vm.mirrorOf((short) 0));
            localValues.put(encodedStrings[33], vm.mirrorOf(false));
        }
        return (Value) localValues.get(name);
    }

    public PrimitiveType primitiveType(String name) {
        // The name must be one of defaultValue's eight names, since type() is called on its
        // result.
        return (PrimitiveType) defaultValue(name).type();
    }

    String readString(StringReference stringReference) throws EvaluationException {
        try {
            return stringReference.value();
        } catch (ObjectCollectedException oce) {
            throw new EvaluationException(this, "");
        } catch (VMDisconnectedException vmde) {
            throw new EvaluationException(this, encodedStrings[29]);
        } catch (VMOutOfMemoryException vmoome) {
            throw new EvaluationException(this, encodedStrings[43]);
        }
    }

    /**
     * A failed read is reported and gives 0, which getEvalThread treats as a thread that is not
     * suspended.
     */
    public int getSuspendCount(ThreadReference thread, Location2 src) {
        try {

            return thread.suspendCount();
        } catch (ObjectCollectedException oce) {
            reportError(encodedStrings[27], src, true);
        } catch (VMDisconnectedException vmde) {
            reportError(encodedStrings[29], src, false);
        } catch (VMOutOfMemoryException vmoome) {
            reportError(encodedStrings[30], src, false);
        }
        return 0;
    }

    /**
     * Evaluation requires the chosen thread to be suspended exactly once and every other thread
     * not suspended. Any failure message is cached in threadError, so later calls throw it
     * again without rechecking.
     */
    public ThreadReference getEvalThread() throws EvaluationException {
        if (threadError != null) {
            throw new EvaluationException(this, threadError);
        }
        // A successful check is cached, so later calls skip it.
        if (currentThread != null) {
            return currentThread;
        }
        currentThread = threadContext.getThread();
        int suspendCount = getSuspendCount(currentThread, null);
        if (suspendCount != 1) {
            // Example: a count of 2 gives encodedStrings[180] + 2 + encodedStrings[181].
            threadError = (suspendCount == 0) ?
                    encodedStrings[182] :
                    (encodedStrings[180] + suspendCount + encodedStrings[181]);
        } else {
            try {

                // Any other thread with a nonzero suspend count fails the check.
                for (ThreadReference thread : vm.allThreads()) {
                    if (!thread.equals(currentThread)) { // not the evaluation thread
                        if (getSuspendCount(thread, null) != 0) { // another thread is suspended too
                            threadError = encodedStrings[179];
                            break;
                        }
                    }
                }
            } catch (VMDisconnectedException vmde) {
                threadError = encodedStrings[29];
            } catch (VMOutOfMemoryException vmoome) {
                threadError = encodedStrings[43];
            }
        }
        if (threadError != null) {
            // The cached thread is cleared, so a failed check never leaves a usable thread behind.
            currentThread = null;
            throw new EvaluationException(this, threadError);
        }
        return currentThread;
    }

    /**
     * Derived from the name alone: "a.Outer$Inner" and "a.Outer$1" both give the loaded type
     * "a.Outer", and a top-level name gives null.
     */
    private ReferenceType getEnclosingType(ReferenceType type) {

        String rt = safeTypeName(type);
        int pos = rt.lastIndexOf('$');
        if (pos >= 0) {

            ReferenceType enclosingType = findType(rt.substring(0, pos), null);
            return enclosingType;
        }
        return null;
    }

    /**
     * Appends encodedStrings[64] once per dimension and looks the name up, so depth 0 looks up
     * elemType itself.
     */
    private ReferenceType findArrayType(String elemType, int depth, Location2 loc) {
        StringBuilder sb = new StringBuilder();
        sb.append(elemType);
        for (int j = 0; j < depth; j++) sb.append(encodedStrings[64]);
        return findType(sb.toString(), loc);
    }

    /**
     * When several loaders define the name, the first loaded class is used. Unloaded classes are
     * only looked up through the debug session with forceClassLoading, which needs a valid evaluation
     * thread.
     */
    ReferenceType findType(String name, Location2 loc) {

        List types = findTypesByName(name, loc);
        // The first type that classesByName returns is used.
        if (types.size() > 0) return (ReferenceType) types.get(0);
        else {
            if (!forceClassLoading) {
                // Without a location, a miss stays silent.
                if (loc != null) {
                    String msg = encodedStrings[84] + name + encodedStrings[97];
                    reportError(msg, loc, false);
                }
                return null;
            } else {
                ThreadReference eval;
                try {

                    eval = getEvalThread();
                } catch (EvaluationException ee) {
                    reportError(ee.getMessage(), loc, false);
                    return null;
                }
                ReferenceType type = debugSession.findClassForThread(name, eval);
                if (type != null) {

                    return type;
                } else {
                    if (loc != null) {
                        String msg = encodedStrings[98] + name + "\"";
                        reportError(msg, loc, false);
                    }
                    return null;
                }
            }
        }
    }

    /**
     * Gives an empty list after a report on failure.
     */
    private List findTypesByName(String name, Location2 loc) {

        try {
            return vm.classesByName(name);
        } catch (VMDisconnectedException vmde) {
            reportError(encodedStrings[29], loc, false);
        } catch (VMOutOfMemoryException vmoome) {
            reportError(encodedStrings[30], loc, false);
        }
        return Collections.emptyList();
    }

    /**
     * Same lookup as findType, but it throws instead of reporting.
     */
    private ReferenceType findTypeOrThrow(String name) throws EvaluationException {

        List types = findTypesOrThrow(name);
        if (types.size() > 0) return (ReferenceType) types.get(0);
        else {
            if (!forceClassLoading) {
                String msg = encodedStrings[84] + name + encodedStrings[97];
                throw new EvaluationException(this, msg);
            } else {
                ThreadReference eval = getEvalThread();
                ReferenceType type = debugSession.findClassForThread(name, eval);
                if (type != null) {

                    return type;
                } else {
                    String msg = encodedStrings[98] + name + "\"";
                    throw new EvaluationException(this, msg);
                }
            }
        }
    }

    private List findTypesOrThrow(String name) throws EvaluationException {

        try {
            return vm.classesByName(name);
        } catch (VMDisconnectedException vmde) {
            throw new EvaluationException(this, encodedStrings[29]);
        } catch (VMOutOfMemoryException vmoome) {
            throw new EvaluationException(this, encodedStrings[43]);
        }
    }

    /**
     * Wraps the type's class object with the class object's own runtime type. Any failure is
     * reported and gives null.
     */
    private ObjectValue getClassObject(ReferenceType type, Location2 loc) {
        ClassObjectReference cor = null;
        try {

            cor = type.classObject();
        } catch (ObjectCollectedException e) {
            reportError(encodedStrings[27], loc, true);
        } catch (VMDisconnectedException vmde) {
            reportError(encodedStrings[29], loc, false);
        } catch (VMOutOfMemoryException vmoome) {
            reportError(encodedStrings[30], loc, false);
        }
        if (cor == null) return null;
        ReferenceType referenceType = getReferenceType(cor, loc);
        if (referenceType == null) return null;
        return new ObjectValue(this, cor, referenceType);
    }

    /**
     * Silent, and a failure gives null.
     */
    private Type typeOf(Value v) {
        try {

            return v.type();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException oce) {
            return null;
        }
    }

    /**
     * JDI failures become EvaluationException, and a collected object gives an empty message.
     */
    private ArrayReference newArray(ArrayType type, int length) throws EvaluationException {
        try {
            return type.newInstance(length);
        } catch (ObjectCollectedException oce) {
            throw new EvaluationException(this, "");
        } catch (VMDisconnectedException vmde) {
            throw new EvaluationException(this, encodedStrings[29]);
        } catch (VMOutOfMemoryException vmoome) {
            throw new EvaluationException(this, encodedStrings[43]);
        }
    }

    /**
     * Resolves the whole path as an expression. When this gives null, the failure has already been
     * reported.
     */
    public CachedValue evaluateExpression(NamePath np) {
        return (CachedValue) evaluateAs(np, ExtraOptionsPanel.EXPRESSION);
    }

    Value invokeMethod2(final Method m, final List args,
                               ObjectReference receiver, boolean isSuper)
            throws EvaluationException {
        // An instance method needs a receiver. The thrown exception carries a newly constructed
        // target object rather than a message.
        if (!(m.isConstructor() || m.isStatic()) && receiver == null) {
            throw new EvaluationException(this, newDefaultInstance());
        }
        Value v = null;
        // The thread check runs before anything is invoked.
        ThreadReference thread = getEvalThread();
        try {

            // startWorker and stopWorker bracket the invocation, and the finally block makes sure
            // stopWorker runs.
            debugSession.startWorker();
            // Constructors go through ClassType.newInstance, static methods through
            // ClassType.invokeMethod, and instance methods through the receiver. Option 0 lets all
            // threads run during the call, and 2 is JDI's nonvirtual invoke option, used for super
            // calls.
            if (m.isConstructor()) v = ((ClassType) m.declaringType()).newInstance(thread, m, args, 0);
            else if (!m.isStatic()) v = receiver.invokeMethod(thread, m, args, (isSuper) ? 2 : 0);
            else v = ((ClassType) m.declaringType()).invokeMethod(thread, m, args, 0);
        } catch (InvalidTypeException ite) {
            throw new EvaluationException(this, ite.getMessage());
        } catch (ClassNotLoadedException cnle) {
            throw new EvaluationException(this, encodedStrings[84] + cnle.className() + encodedStrings[83]);
        } catch (IncompatibleThreadStateException itse) {
            throw new EvaluationException(this, encodedStrings[86]);
        } catch (InvocationException ie) {

            // An exception thrown by the target method is wrapped as an ObjectValue and carried in
            // the EvaluationException.
            ObjectReference exception = ie.exception();
            ObjectValue thrown = (ObjectValue) wrapValue(exception, JdiSafeCalls.valueType(exception));
            throw new EvaluationException(this, thrown);
        } catch (ObjectCollectedException oce) {
            throw new EvaluationException(this, encodedStrings[85] + getComponentName((TypeComponent) m) + encodedStrings[42]);
        } catch (VMDisconnectedException vmde) {
            throw new EvaluationException(this, encodedStrings[29]);
        } catch (VMOutOfMemoryException vmoome) {
            throw new EvaluationException(this, encodedStrings[30]);
        } catch (UnsupportedOperationException uoe) {
            throw new EvaluationException(this, encodedStrings[82]);
        }

        finally {
            try {
                // The evaluation thread's suspend count is raised before vm.resume() lowers every
                // thread's count, so the evaluation thread remains suspended while the VM-wide
                // resume applies to the other threads. Failures here are ignored.
                thread.suspend();
                if (vm != null) vm.resume();
            } catch (Throwable e) {
            }
            // Runs even when the invocation or the resume fails.
            debugSession.stopWorker();
        }
        return v;
    }

    public MethodInvocation invokeWithReceiver(CachedValue receiver, String name, List args,
                                       boolean isSuper, Location2 source,
                                       Location2 methodErr, Location2 paramsErr,
                                       Location2 overrideErr) {

        // The receiver's static type selects the methods.
        return invokeResolved(name, receiver.getType(), receiver, args, isSuper, source, paramsErr, overrideErr, methodErr);
    }

    public MethodInvocation invokeOnExpression(NamePath namePath, String name, List args, Location2 argsErr,
                                       Location2 methodErr, Location2 overrideErr) {
        CachedValue v = evaluateExpression(namePath);
        if (v == null) return null;
        return invokeOnValue(v, name, args, argsErr, methodErr, overrideErr);
    }

    /**
     * Resolves name as a non-static member type of the value's type and calls its constructor.
     * invokeResolved receives a null method name and prepends v as the first argument.
     */
    public MethodInvocation invokeOnValue(CachedValue v, String name, List args, Location2 argsErr,
                                       Location2 methodErr, Location2 overrideErr) {

        Type type = v.getType();
        if (!(type instanceof ReferenceType)) {
            reportErrorWithFallback(encodedStrings[56] + typeNameDotted(type) +
                    encodedStrings[57], v.location, v.location);
            return null;
        }
        ReferenceType ofType = (ReferenceType) type;
        ReferenceType memberType = (ReferenceType) findAccessibleMember(contextType, ofType,
                name, nestedTypeFinder, null);
        if (memberType == null) {
            reportErrorWithFallback(encodedStrings[89] +
                    name + encodedStrings[48] + describeReferenceType(ofType), methodErr, methodErr);
            return null;
        }
        if (memberType.isStatic()) {
            reportErrorWithFallback(encodedStrings[178], v.location, v.location);
            return null;
        }

        return invokeResolved(null, memberType, v, args, false, argsErr, null, overrideErr, methodErr);

    }

    public MethodInvocation invokeTarget(NamePath namePath, String methodName, List args, Location2 argsError,
                                       Location2 methodError, Location2 super2Error,
                                       Location2 superError) {

        Type type;
        CachedValue targetValue = null;
        // An unqualified call searches the context type and its enclosing types for a method of
        // that name, and the same search supplies the receiver.
        if (namePath == null) {
            CachedValue[] vs = new CachedValue[1];
            type = findReceiverType(methodName, null, vs);
            if (type == null) {
                StringBuilder errMsg = new StringBuilder();
                boolean start = true;
                // The failure message lists the argument types in order.
                for (CachedValue rt : (List<CachedValue>) args) {
                    if (!start) errMsg.append(',');
                    start = false;
                    String tRep = typeNameDotted(rt.getType());
                    errMsg.append(tRep);
                }
                reportErrorWithFallback(encodedStrings[155] +
                        methodName + "(" + errMsg.toString() + encodedStrings[156] +
                        describeReferenceType(contextType), methodError, methodError);
                return null;
            }
            targetValue = vs[0];
        } else {
            // A null methodName is a constructor call, so the path must name a type. Otherwise the
            // path may be a type or a value.
            Object o = evaluateAs(namePath, methodName == null ? ExtraOptionsPanel.TYPE : ExtraOptionsPanel.AMBIGUOUS);
            if (o == null) return null;
            // A String result is a package-like name that never resolved to a type or a value.
            if (o instanceof String) {
                int depth = namePath.size();
                if (depth == 1) {
                    EntryHolder no0 = (EntryHolder) namePath.segments.get(0);
                    reportErrorWithFallback(encodedStrings[130] +
                            namePath.toString() + encodedStrings[48] + describeReferenceType(contextType), no0.source, no0.source);
                } else {
                    EntryHolder no = (EntryHolder) namePath.segments.get(depth - 1);
                    reportErrorWithFallback(encodedStrings[89] +
                            no.name + encodedStrings[157] +
                            namePath.pathUpTo(depth - 1), no.copy, no.source);
                }
                return null;
            } else if (o instanceof ReferenceType) {
                type = (ReferenceType) o;
                // A constructor of a non-static nested type needs an instance of the enclosing
                // type, taken from this or from its enclosing instances.
                if (methodName == null && !((ReferenceType) type).isStatic()) {
                    ReferenceType enclosing = getEnclosingType((ReferenceType) type);
                    if (enclosing != null) {
                        targetValue = resolveInScope(enclosing, null, false);
                        if (targetValue == null) return null;
                    }
                }
            } else { // targetValue is a CachedValue
                targetValue = (CachedValue) o;
                type = targetValue.getType();
            }
        }
        // super2Error and superError go into the positions that invokeResolved uses for
        // non-reference errors and constructor errors.
        return invokeResolved(methodName, type, targetValue, args, false, argsError, super2Error, superError, methodError);
    }

    private MethodInvocation invokeResolved(String methodName, Type type, CachedValue targetValue,
                                       List args, boolean isSuper, Location2 argsError,
                                       Location2 super2Error, Location2 superError,
                                       Location2 methodError) {
        if (!(type instanceof ReferenceType)) {
            reportErrorWithFallback(typeNameDotted(type) + encodedStrings[127], super2Error, super2Error);
            return null;
        }
        List ltypes = args;
        // A null methodName means a constructor, which needs a concrete class that is not an enum.
        if (methodName == null) {
            if (!(type instanceof ClassType)) {
                reportErrorWithFallback(typeNameDotted(type) + encodedStrings[125], superError, superError);
                return null;
            } else if (((ClassType) type).isEnum()) {
                reportErrorWithFallback(encodedStrings[128], superError, superError);
                return null;
            } else if (((ReferenceType) type).isAbstract()) {
                reportErrorWithFallback(typeNameDotted(type) + encodedStrings[125], superError, superError);
                return null;
            }
            // An enclosing instance is passed as a hidden first argument.
            if (targetValue != null) {
                ltypes = new ArrayList(ltypes.size() + 1);
                ltypes.add(targetValue);
                ltypes.addAll(args);
            }
        }
        // Only the argument types decide which methods apply.
        List largs = new ArrayList(ltypes.size()); // list of types of arguments
        for (CachedValue curr : (List<CachedValue>) ltypes) {
            Type argType = curr.getType();
            largs.add(argType);
        }
        List methods = methodsFor((ReferenceType) type, methodName, largs);

        // Selection errors go to the first non-null location among superError, super2Error and
        // methodError.
        Location2 overload = superError;
        if (overload == null) overload = super2Error;
        if (overload == null) overload = methodError;
        Method method = selectMethod(methods, methodName, (ReferenceType) type, overload, args);
        if (method == null) return null; // error has been reported

        boolean specialArrayLength = false;
        if (type instanceof ArrayType) {
            // A call of encodedStrings[123] with no arguments on an array skips the access check.
            specialArrayLength = (methodName.equals(encodedStrings[123]) && ltypes.size() == 0);
        }
        if (!specialArrayLength && !isAccessible(method, (ReferenceType) type, contextType, null, true))
            return null;
        // An unqualified call resolved without a receiver must target a static method.
        if (methodName != null && targetValue == null) {
            if (!method.isStatic()) {
                reportErrorWithFallback(encodedStrings[124] + method + encodedStrings[122] +
                        encodedStrings[126], overload, overload);
                return null;
            }
        }
        ReferenceType methodOwner = getDeclaringType((TypeComponent) method, null);
        if (methodOwner == null) return null; // error has been reported already
        // The declaring type, not the searched type, is recorded for the invocation.
        return new MethodInvocation(this, method, methodOwner, ltypes, targetValue, isSuper, argsError);
    }

    private Method selectMethod(List methods, String methodName, ReferenceType type,
                                Location2 loc, List args) {
        Method selected = null;
        // A single candidate is returned without further checks. An empty list reaches the
        // not-found report below.
        if (methods.size() == 1) return (Method) methods.get(0);
        else {
            nextCandId :
            for (Method cand : (List<Method>) methods) {
                for (Method competitor : (List<Method>) methods) {
                    if (cand != competitor) {
                        // A candidate is dropped when some competitor is more specific than it and
                        // not the other way round.
                        if (isApplicableTo(competitor, cand) &&
                                !isApplicableTo(cand, competitor)) continue nextCandId;
                    }
                }
                if (selected == null) selected = cand;
                else {
                    // special treatment to avoid synthetic methods and abstract duplicates
                    if (cand.isSynthetic() && !selected.isSynthetic()) continue;
                    // Among the survivors, a synthetic method never replaces a non-synthetic one.
                    // Equal parameters with one abstract side keep the concrete method, and
                    // anything else is ambiguous.
                    if (hasSameParameters(selected, cand) &&
                            (selected.isAbstract() || cand.isAbstract())) {
                        if (selected.isAbstract()) selected = cand;
                    } else {
                        reportErrorWithFallback(encodedStrings[51] +
                                methodDisplayName(cand) + encodedStrings[197] +
                                describeMethod(cand) + encodedStrings[48] +
                                describeDeclaringType((TypeComponent) cand) +
                                encodedStrings[199] + describeMethod(selected) +
                                encodedStrings[48] + describeDeclaringType((TypeComponent) selected) +
                                encodedStrings[49], loc, loc);
                        return null;
                    }
                }
            }
        }
        if (selected == null) {
            // The not-found message lists the original argument types, without any prepended
            // enclosing instance.
            StringBuilder errMsg = new StringBuilder("(");
            boolean start = true;
            for (int j = 0; j < args.size(); j++) {
                if (!start) errMsg.append(',');
                start = false;
                CachedValue rt = (CachedValue) args.get(j);
                Type jType = rt.getType();
                String tRep = typeNameDotted(jType);
                errMsg.append(tRep);
            }
            errMsg.append(')');
            if (methodName == null)
                reportErrorWithFallback(encodedStrings[198] + simpleClassName(
                        typeNameDotted((Type) type)) + errMsg + encodedStrings[48] +
                        describeReferenceType(type), loc, loc);
            else
                reportErrorWithFallback(encodedStrings[155] +
                        methodName + errMsg + encodedStrings[48] + describeReferenceType(type), loc, loc);
        }
        return selected;
    }

    /**
     * Compares descriptors up to the last ')', so "(I)V" and "(I)J" have the same parameters.
     */
    private boolean hasSameParameters(Method s, Method c) {
        // the parameters are the same if the string of their descriptor has the same prefix
        // the suffix is the return type
        String ss = s.signature();
        String cs = c.signature();
        int ss1 = ss.lastIndexOf(')');
        if (ss1 >= 0) ss = ss.substring(0, ss1);
        int cs1 = cs.lastIndexOf(')');
        if (cs1 >= 0) cs = cs.substring(0, cs1);
        return ss.equals(cs);
    }

    // compares the parameter types of m and candType position by position,
    // using the component type for the vararg position of m
    private boolean isApplicableTo(Method m, Method candType) {
        List mparams = argumentTypesLoaded(m, null);
        List cparams = argumentTypesLoaded(candType, null);
        int mNum = mparams.size();
        int cNum = cparams.size();
        // The shorter parameter list repeats its last entry up to the length of the longer one.
        int max = Math.max(mNum, cNum);
        boolean mvarargs = m.isVarArgs();
        for (int j = 0; j < max; j++) {
            Type mt = (Type) mparams.get((j < mNum) ? j : mNum - 1);
            if (mvarargs && j == mNum - 1)
                mt = getComponentType((ArrayType) mt, null);
            Type ct = (Type) cparams.get((j < cNum) ? j : cNum - 1);
            if (mvarargs && j == cNum - 1)
                ct = getComponentType((ArrayType) ct, null);
            // Example: m(String) against candType(Object) gives true, and the reverse gives false,
            // so m(String) is the more specific.
            if (!mt.equals(ct) && !isAssignableFrom(ct, mt, null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Types other than classes also see the methods of the encodedStrings[47] class, and arrays
     * see only those.
     */
    private List methodsFor(ReferenceType type, String methodName, List largs) {
        if (!(type instanceof ClassType)) {
            ReferenceType object = findType(encodedStrings[47], null);
            // A missing encodedStrings[47] type gives null.
            if (object == null) return null;
            List objMethods = matchMethods(object, methodName, largs);
            if (type instanceof ArrayType) {
                return objMethods; // arrays only get these methods
            } else {
                List tmeths = matchMethods(type, methodName, largs);
                tmeths.addAll(objMethods);
                return tmeths;
            }
        } else {
            return matchMethods(type, methodName, largs);
        }
    }

    /**
     * Collects three tiers. Exact matches are those where each argument equals or is assignable to
     * its parameter type, applicable matches need isValueAssignable such as boxing, and varargs
     * matches come last. Only the best non-empty tier is returned.
     */
    private List matchMethods(ReferenceType type, String methodName, List largs) {
        // Constructors are looked up under encodedStrings[58].
        List m = type.methodsByName(methodName == null ? encodedStrings[58] : methodName);
        boolean hasSolution, hasApplicable;
        hasSolution = hasApplicable = false;
        int largsLen = largs.size();

        List matchingMethods = new ArrayList();
        List applicableMethods = new ArrayList();
        List varArgsApplicableMethods = new ArrayList();

        for (Method cm : (List<Method>) m) {
            ReferenceType mType = getDeclaringType((TypeComponent) cm, null);
            if (mType == null) return null; // some error has been reported
            // For constructors, only those declared by the type itself count.
            if (methodName == null && !type.equals(mType)) continue;
            List mPars = argumentTypesLoaded(cm, null);
            // Methods whose parameter types cannot be loaded are skipped.
            if (mPars == null) continue;
            int mParsLen = mPars.size();
            int p;

            // Arity filter: a varargs method needs at least all of its fixed parameters, and any
            // other method needs exactly its count.
            if (cm.isVarArgs() && largsLen < mParsLen - 1 ||
                    !cm.isVarArgs() && largsLen != mParsLen) continue;
            boolean match = true;
            for (p = 0; p < mParsLen && p < largsLen; p++) {
                Type t1 = (Type) largs.get(p);
                Type t2 = (Type) mPars.get(p);
                if (!match || (!t2.equals(t1) && !isAssignableFrom(t2, t1, null))) {
                    match = false; // types do not match exactly
                    // Once an exact match exists, a method that mismatches stops at its first
                    // mismatch and is not collected. Example: for an int argument, a (long) method
                    // seen first is exact, so a later (Integer) method is dropped.
                    if (hasSolution || !isValueAssignable(t1, t2, null)) break;
                }
            }
            if (largsLen == mParsLen     // arity matches
                    && p == mParsLen) {
                if (match) {    // all method args match
                    matchingMethods.add(cm); // a perfect match has been found
                    hasSolution = true;
                } else {
                    hasApplicable = true;
                    applicableMethods.add(cm);
                }
            } else if (!hasApplicable && !hasSolution && cm.isVarArgs()) {
                // No varargs values were given and every fixed parameter matched.
                if (largsLen == mParsLen - 1 && p == largsLen) { // no vararg given, the rest matched
                    varArgsApplicableMethods.add(cm);
                } else if (p >= mParsLen - 1) {
                    Type ct = getComponentType((ArrayType) mPars.get(mParsLen - 1), null);
                    for (p = mParsLen - 1; p < largsLen; p++) {
                        Type t1 = (Type) largs.get(p);
                        if (!isValueAssignable(t1, ct, null)) break;
                    }
                    if (p == largsLen) // all args are assignable
                        varArgsApplicableMethods.add(cm); // a match has been found
                }
            }
        }
        if (matchingMethods.size() > 0) return matchingMethods;
        if (applicableMethods.size() > 0) return applicableMethods;
        return varArgsApplicableMethods;
    }

    /**
     * Walks outward from the context type and stops at the first type that declares a method of
     * that name, updating the receiver at each step with findMatchingField. Returns null when
     * invokeInProgress is set or when no type has such a method.
     */
    private ReferenceType findReceiverType(String name, Location2 srcExpr, CachedValue[] targetValue) {

        if (invokeInProgress) return null;
        ReferenceType nextType = contextType;
        // A static context has no this, and the walk then continues without a receiver.
        CachedValue value = (thisObject == null) ? null : createThisValue(srcExpr, false);
        for (; ; ) {
            boolean accessible = hasMethodNamed(nextType, name);
            if (accessible) {
                // The receiver may be null, and invokeResolved then requires a static method.
                targetValue[0] = value;
                return nextType; // name represents a feasible local method
            }
            ReferenceType enclType = getEnclosingType(nextType);
            if (enclType == null) {
                return null;
            } else if (value == null) {
                nextType = enclType;
                continue;
            }
            value = findMatchingField(nextType, enclType, value, srcExpr);
            nextType = enclType;
            if (abortChecker.test()) {
                reportError(encodedStrings[45], null, false);
                return null;
            }
        }
    }

    /**
     * Builds a multi-dimensional array from sizes, making dimArray[dimIdx] elements that are each
     * built for the next level. Example: [2, 3] for int[][] gives two int arrays of three zeros
     * each.
     */
    EvalValue newMultiArray(Type aType, int[] dimArray, int dimIdx) throws EvaluationException {
        // Past the given sizes, each element gets its default: zero or false for primitives, null
        // for references. So sizes [2] for int[][] give two null entries.
        if (dimIdx == dimArray.length) {
            Value init = null;
            if (aType instanceof PrimitiveType) init = defaultValue(safeTypeName(aType));
            return wrapValue(init, aType);
        }
        Type cType = getComponentType((ArrayType) aType, null);
        ArrayReference sArr = newArray((ArrayType) aType, dimArray[dimIdx]);
        for (int j = 0; j < dimArray[dimIdx]; j++)
            setArrayElement(sArr, j, newMultiArray(cType, dimArray, dimIdx + 1).getValue());
        return wrapValue(sArr, aType);
    }

    public ArrayElementVariable2 createNewInstance(Location2 instError, NamePath tname,
                                                List args, int argsPos, DescriptorList descList) {

        // The rank is the number of size expressions plus argsPos extra dimensions.
        ReferenceType rType = resolveArrayType(tname, (args == null) ? argsPos : args.size() + argsPos);
        if (rType == null) {
            reportErrorWithFallback(encodedStrings[89] +
                    tname + encodedStrings[48] + describeReferenceType(contextType), tname.root, tname.root);
            return null;
        }
        if (args != null) {
            // Each size must be of a type that primitiveTypeOf maps to an IntegerType.
            for (CachedValue crt : (List<CachedValue>) args) { // check that arguments have integral types
                Type t = primitiveTypeOf(crt.getType());
                if (!(t instanceof IntegerType)) {
                    reportIncompatible(typeNameDotted(crt.getType()),
                            encodedStrings[34], crt.location, null);
                    return null;
                }
            }
        }
        // An initializer list must match the array type.
        if (descList != null && !checkArgument(rType, descList)) return null;
        return new ArrayElementVariable2(this, rType, args, descList, instError, false, null);
    }

    public ArrayElementVariable2 createNewArrayInstance(Location2 instError, String eType, Location2 srcExpr,
                                                     List args, int argsPos, DescriptorList descList) {
        // Same as createNewInstance, for an element type given by name.
        ReferenceType aType = findArrayType(eType, (args == null) ? argsPos : args.size() + argsPos, srcExpr);
        if (aType == null) return null;
        if (args != null) {
            for (CachedValue crt : (List<CachedValue>) args) { // check that arguments have integral types
                Type t = primitiveTypeOf(crt.getType());
                if (!(t instanceof IntegerType)) {
                    reportIncompatible(typeNameDotted(crt.getType()),
                            encodedStrings[34], crt.location, null);
                    return null;
                }
            }
        }
        if (descList != null && !checkArgument(aType, descList)) return null;
        return new ArrayElementVariable2(this, aType, args, descList, instError, true, null);
    }

    private Object evaluateAs(NamePath np, ExtraOptionsPanel target) {
        // The whole path is resolved, last segment included, with no array dimensions.
        return resolveName(np, target, 0, np.segments.size() - 1);
    }

    /**
     * Resolves the last segment as a type, with dims array dimensions.
     */
    public ReferenceType resolveArrayType(NamePath np, int dims) {
        return (ReferenceType) resolveName(np, ExtraOptionsPanel.TYPE, dims, np.segments.size() - 1);
    }

    public ReferenceType findArrayTypeByName(String eType, Location2 expr, int nds) {
        return findArrayType(eType, nds, expr);
    }


    /**
     * Resolves the name segment at segmentIndex of a name path as a variable, a type or a package.
     */
    private Object resolveName(NamePath namePath, ExtraOptionsPanel expectedKind, int arrayRank, int segmentIndex) {
        // Segments are resolved from the left by recursion, so each call sees the already-resolved
        // prefix.
        EntryHolder segment = (EntryHolder)NamePath.getSegments(namePath).get(segmentIndex);
        String segmentText = EntryHolder.nameOf(segment);

        // The first segment may be a variable, a type or the start of a package name.
        if (segmentIndex == 0) {
            // check for variable - unless we're only looking for a type (or package in all cases)
            if (expectedKind == ExtraOptionsPanel.EXPRESSION || expectedKind == ExtraOptionsPanel.AMBIGUOUS) {
                CachedValue variable =
                    resolveVariable(segmentText,
                        EntryHolder.sourceOf(segment),
                        EntryHolder.copyOf(segment));
                // Expression mode accepts only a variable and reports when there is none.
                if (variable == null && expectedKind == ExtraOptionsPanel.EXPRESSION) {
                    Location2 errorPos = EntryHolder.copyOf(segment) == null
                                          ? EntryHolder.sourceOf(segment)
                                          : EntryHolder.copyOf(segment);
                    reportErrorWithFallback(encodedStrings[130] + segmentText + encodedStrings[48] + describeReferenceType(contextType), errorPos, errorPos);
                }
                if (variable != null || expectedKind == ExtraOptionsPanel.EXPRESSION) {
                    return variable;
                }
            }
            // local type?
            if (expectedKind == ExtraOptionsPanel.TYPE || expectedKind == ExtraOptionsPanel.PACKAGE_OR_TYPE || expectedKind == ExtraOptionsPanel.AMBIGUOUS) {
                // Type lookup order: member types of the context and its enclosing types, the
                // context or an enclosing type whose name ends with the segment, this evaluator's
                // imports, the session's imports, the context's package, the bare name, and then
                // every candidate package prefix.
                ReferenceType foundType = null;
                if (!invokeInProgress) {
                    foundType = findMemberType(contextType, segmentText);
                }
                if (foundType == null && !invokeInProgress) {
                    foundType = findTypeBySuffix(contextType, segmentText);
                }
                // is this the name of an imported type?
                if (foundType == null && importScope != null) {
                    if (importedTypes != null) {
                        foundType = (ReferenceType)importedTypes.get(segmentText);
                    }
                    // then look in the session's imported types
                    if (foundType == null) {
                        foundType = (ReferenceType)SessionHandle.typesOf(importScope).get(segmentText);
                    }
                }

                // try the context's package
                if (foundType == null) {
                    String contextPkg = getPackageName((Type)contextType, null);
                    if (!contextPkg.equals("")) {
                        foundType = findType(contextPkg + '.' + segmentText, null);
                    }
                    if (foundType == null) {
                        foundType = findType(segmentText, null);
                    }
                }

                // search all enabled packages for the type
                if (foundType == null) {
                    String foundPkg = null;
                    Set candidatePackages;
                    if (importScope == null) {
                        candidatePackages = new HashSet();
                    } else {
                        candidatePackages = new HashSet(SessionHandle.namesOf(importScope));
                    }

                    // encodedStrings[201] is always a candidate prefix unless it has been
                    // disabled.
                    candidatePackages.add(encodedStrings[201]);
                    if (enabledClasses != null) {
                        candidatePackages.addAll(enabledClasses);
                    }
                    if (disabledNames != null) {
                        candidatePackages.removeAll(disabledNames);
                    }

                    for (Iterator i = candidatePackages.iterator(); i.hasNext(); ) {
                        String packagePrefix = (String)i.next();
                        ReferenceType testType = findType(packagePrefix + "." + segmentText, null);
                        if (testType != null) {
                            // A name found under two prefixes is ambiguous, and both types are
                            // reported.
                            if (foundType != null) {
                                reportErrorWithFallback(encodedStrings[51] + segmentText + encodedStrings[213] + typeNameDotted((Type)foundType) + encodedStrings[48] + foundPkg + encodedStrings[210] + typeNameDotted((Type)testType) + encodedStrings[48] + packagePrefix + encodedStrings[205]
                                + encodedStrings[202] + encodedStrings[209]
                                , EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                                return null;
                            } else {
                                foundType = testType;
                                foundPkg = packagePrefix;
                            }
                        }
                    }
                }

                if (foundType == null && expectedKind == ExtraOptionsPanel.TYPE) {
                    reportErrorWithFallback(encodedStrings[89] + segmentText + encodedStrings[48] + describeReferenceType(contextType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                    return null;
                }
                // A found type must be accessible, and arrayRank then adds dimensions by name
                // lookup.
                if (foundType != null || expectedKind == ExtraOptionsPanel.TYPE) {
                    if (foundType != null && !isAccessible(foundType, contextType, contextType, EntryHolder.sourceOf(segment), true)
                        ) {
                        return null;
                    }
                    if (arrayRank > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(getTypeName((Type)foundType, null));
                        for (int i = 0; i < arrayRank; i++) {
                            sb.append(encodedStrings[64]);
                        }
                        foundType = findType(sb.toString(), null);
                    }
                    return foundType;
                }
            }
            // The package and ambiguous kinds fall back to the text as the start of a package
            // name.
            return segmentText;  // return as package name
        } else {
            // resolve the preceding segments first
            ExtraOptionsPanel expectedBase;
            // The prefix of a type path can only be a package or a type. The prefix of an
            // ambiguous or expression path may also be a value.
            if (expectedKind != ExtraOptionsPanel.TYPE && expectedKind != ExtraOptionsPanel.PACKAGE_OR_TYPE) {
                if (expectedKind == ExtraOptionsPanel.PACKAGE) {
                    // this expression must always be a package
                    expectedBase = ExtraOptionsPanel.PACKAGE;
                } else {
                    // this expression can be a package, a type, or a variable name
                    expectedBase = ExtraOptionsPanel.AMBIGUOUS;
                }
            } else {
                // this expression can be nothing other than a type or package
                expectedBase = ExtraOptionsPanel.PACKAGE_OR_TYPE;
            }

            // Example: "a.b.C.f" as an expression resolves "a" to the text "a", then "a.b" to text
            // because no such type exists, then "a.b.C" to a type, and finally "f" as a static
            // field of that type.
            Object base = this.resolveName(namePath, expectedBase, 0, segmentIndex - 1);
            if (base == null) {  // resolving the preceding segments failed
                return null;
            }
            if (base instanceof String) {  // base is a String, could be beginning of package or type name
                // A value was required, but the prefix resolved only to text.
                if (expectedKind == ExtraOptionsPanel.EXPRESSION) {

                    // we can only get here when error
                    EntryHolder firstSegment = (EntryHolder)NamePath.getSegments(namePath).get(0);
                    if (segmentIndex < 1) {
                        reportErrorWithFallback(encodedStrings[130] + EntryHolder.nameOf(firstSegment) + encodedStrings[48] + describeReferenceType(contextType), EntryHolder.sourceOf(firstSegment), EntryHolder.sourceOf(firstSegment));
                    } else {
                        EntryHolder segmentBefore = (EntryHolder)NamePath.getSegments(namePath).get(segmentIndex - 1);
                        reportErrorWithFallback(encodedStrings[89] + EntryHolder.nameOf(segmentBefore) + encodedStrings[157] + namePath.pathUpTo(segmentIndex - 1), EntryHolder.copyOf(segmentBefore), EntryHolder.sourceOf(segmentBefore));
                    }
                    return null;
                }

                String packageOrTypeName = (String)base + '.' + segmentText;
                if (expectedKind != ExtraOptionsPanel.PACKAGE) {
                    // is this a type name?
                    ReferenceType refType = findArrayType(packageOrTypeName, arrayRank, null);
                    if (refType == null) {  // couldn't find type
                        if (expectedKind == ExtraOptionsPanel.TYPE) {
                            EntryHolder seg = (EntryHolder)NamePath.getSegments(namePath).get(segmentIndex);
                            reportErrorWithFallback(encodedStrings[89] + segmentText + encodedStrings[157] + namePath.pathUpTo(segmentIndex), EntryHolder.copyOf(seg), EntryHolder.sourceOf(seg));
                        }
                    }
                    if (refType != null || expectedKind == ExtraOptionsPanel.TYPE) {
                        // if the previous segment was a package and we've found a type
                        // make sure the type is accessible.....
                        // test for access as we go, so we can report correct source position
                        if (refType != null && !isAccessible(refType, contextType, contextType, EntryHolder.sourceOf(segment), true)
                            ) {
                            return null;  // return null == failure
                        }
                        return refType;  // return type or type name
                    }
                }
                // Otherwise the longer text is kept as a package name.
                return packageOrTypeName;  // return package name
            } else {  // the previous segment evaluated to a field or a type
                Location2 errorPos = EntryHolder.copyOf(segment) == null
                                      ? EntryHolder.sourceOf(segment)
                                      : EntryHolder.copyOf(segment);
                if (base instanceof ReferenceType) {  // the segment evaluated to a class or a type
                    ReferenceType baseRefType = (ReferenceType)base;
                    if (expectedKind == ExtraOptionsPanel.EXPRESSION || expectedKind == ExtraOptionsPanel.AMBIGUOUS) {
                        // The fieldFinder lookup is cast to Field and the nestedTypeFinder
                        // lookup to ReferenceType. Each cast relies on that finder
                        // returning only members of that kind.
                        Field fld = (Field)findAccessibleMember(contextType, baseRefType, segmentText, fieldFinder, EntryHolder.sourceOf(segment));
                        if (fld == null) {
                            if (expectedKind == ExtraOptionsPanel.EXPRESSION) {
                                reportErrorWithFallback(encodedStrings[130] + segmentText + encodedStrings[48] + describeReferenceType(baseRefType), errorPos, errorPos);
                                return null;  // expression mode - no package or type with that name
                            }
                        } else if (!fld.isStatic()) {
                            reportErrorWithFallback(encodedStrings[161] + segmentText + encodedStrings[162] + encodedStrings[163], errorPos, errorPos);
                            return null;
                        } else {
                            return new StaticFieldVariable(this, null, baseRefType, fld, segmentText, EntryHolder.copyOf(segment), null);
                        }
                    }
                    // The type and package kinds, and ambiguous names with no field, continue as a
                    // nested-type lookup.
                    ReferenceType nestedType = (ReferenceType)findAccessibleMember(contextType, baseRefType, segmentText, nestedTypeFinder, EntryHolder.sourceOf(segment));
                    if (nestedType == null) {
                        reportErrorWithFallback(encodedStrings[206] + segmentText + encodedStrings[48] + describeReferenceType(baseRefType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                    }
                    return nestedType;
                } else {  // the segment evaluated to a field
                    CachedValue valueVar = (CachedValue)base;
                    // A value cannot be followed by a type or package name.
                    if (expectedKind == ExtraOptionsPanel.TYPE || expectedKind == ExtraOptionsPanel.PACKAGE_OR_TYPE) {
                        // a variable can't be followed by a package or a type name
                        String whatWasWanted = expectedKind == ExtraOptionsPanel.TYPE ? encodedStrings[204] : encodedStrings[208];
                        String whatWeFound = valueVar instanceof FieldVariable ? encodedStrings[203] : encodedStrings[200];
                        reportErrorWithFallback(encodedStrings[207] + whatWasWanted + encodedStrings[212] + whatWeFound,
                              valueVar.location, valueVar.location);
                        return null;
                    }
                    Type refTypeValue = valueVar.getType();
                    if (!(refTypeValue instanceof ReferenceType)) {  // value must evaluates to an object
                        reportErrorWithFallback(typeNameDotted(refTypeValue) + encodedStrings[127], errorPos, errorPos);
                        return null;
                    }

                    ReferenceType refType = (ReferenceType)refTypeValue;
                    // do we have a ArrayVar followed by length?
                    if ((refType instanceof ArrayType) && segmentText.equals(encodedStrings[129])) {
                        // The segment encodedStrings[129] on an array value gives the
                        // ArrayElementVariable3 node for that array.
                        return new ArrayElementVariable3(this, valueVar, EntryHolder.copyOf(segment), null);
                    }
                    Field fld = (Field)findAccessibleMember(contextType, refType, segmentText, fieldFinder, EntryHolder.sourceOf(segment));
                    if (fld != null) {
                        if (fld.isStatic()) {
                            return new StaticFieldVariable(this, valueVar, refType, fld, segmentText, EntryHolder.copyOf(segment), null);
                        }
                        return new FieldVariable(this, valueVar, fld, segmentText, EntryHolder.copyOf(segment), null);
                    }
                    // no field of this name
                    if (expectedKind == ExtraOptionsPanel.EXPRESSION) {
                        reportErrorWithFallback(encodedStrings[206] + segmentText + encodedStrings[48] + describeReferenceType(refType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                        return null;  // expression mode only, always an error
                    }
                    // In ambiguous mode a missing field is still an error. A nested type of that
                    // name only changes which messages are reported.
                    if (findAccessibleMember(contextType, refType, segmentText, nestedTypeFinder, EntryHolder.sourceOf(segment)) == null) {
                        reportErrorWithFallback(encodedStrings[206] + segmentText + encodedStrings[48] + describeReferenceType(refType), EntryHolder.sourceOf(segment), EntryHolder.sourceOf(segment));
                    }
                    String whatWeFound = valueVar instanceof FieldVariable ? encodedStrings[203] : encodedStrings[200];
                    reportErrorWithFallback(encodedStrings[211] + whatWeFound, valueVar.location, valueVar.location);
                    return null;
                }
            }

        }
    }

    /**
     * Tries to find a type by a simple (or partially qualified) name.
     */
    private ReferenceType findTypeBySuffix(ReferenceType contextClass, String suffix) {
        // Matches suffix against the context type's name and then against each enclosing name,
        // only at a '$', a '.' or the start. Example: for context "p.Outer$Inner", "Inner" gives
        // the context type, "Outer" gives p.Outer through the enclosing names, and "ner" matches
        // nothing.
        if (contextClass == null) {
            return null;
        }
        String classPath = getTypeName((Type)contextClass, null);
        if (classPath.endsWith(suffix)) {  // check for simple name
            int lastDotIndex = classPath.length() - suffix.length()-1;
            if (lastDotIndex < 0 || (classPath.charAt(lastDotIndex) == '$' || classPath.charAt(lastDotIndex) == '.')) {
                return contextClass;
            }
        }
        List parentClasses = enclosingClassNames(classPath);
        Iterator i = parentClasses.iterator();
        while (i.hasNext()) {
            String parentTypeName = (String)i.next();
            // check for full name, or partially qualified name
            if (parentTypeName.endsWith(suffix)) {
                int lastDotIndex = parentTypeName.length() - suffix.length()- 1;
                if (lastDotIndex < 0 || parentTypeName.charAt(lastDotIndex) == '$' || parentTypeName.charAt(lastDotIndex) == '.') {
                    return findType(parentTypeName, null);
                }
            }
        }
        return null;
    }

    /**
     * Finds a member type in the type or one of its enclosing types.
     */
    private ReferenceType findMemberType(ReferenceType contextType, String name) {
        ReferenceType memberType = null;
        ReferenceType classToSearch = contextType;
        // An ambiguous name in one type is reported, and the search then goes on in the enclosing
        // type.
        while (classToSearch != null) {
            memberType = (ReferenceType)findUniqueMember(classToSearch, name,
                                         nestedTypeFinder, null);
            if (memberType == null) {
                classToSearch = getEnclosingType(classToSearch);
            } else { // found memberType

                break;
            }
        }
        return memberType;
    }

    /**
     * Finds a field in the context type or its enclosing types and creates a field variable.
     */
    private CachedValue resolveFieldName(String name, Location2 currentLoc, Location2 errorLoc) {
        // While invokeInProgress is set, no field lookup takes place.
        if (invokeInProgress) {
            return null;
        }

        Field fld = null;
        CachedValue fldReceiver = null;
        ReferenceType type = contextType;

        // The receiver starts at this and follows the chain of enclosing instances as the search
        // moves outward. Once it is null it stays null.
        fldReceiver = thisObject == null ? null
                                         : createThisValue(currentLoc, false);

        while (fld == null) {
            fld = (Field)findUniqueMember(type, name, fieldFinder, currentLoc);
            if (fld == null) {
                ReferenceType prevType = type;
                type = getEnclosingType(type);
                if (type == null) {  // couldn't find field of this name
                    return null;
                }
                if (fldReceiver != null) {
                    fldReceiver = findMatchingField(prevType, type, fldReceiver, currentLoc);
                    if (abortChecker.test()) {
                        reportError(encodedStrings[45], null, false);
                        return null;
                    }
                }
            }
        }
        // An instance field found without a receiver is an error, while static fields need none.
        if (fldReceiver == null && !fld.isStatic()) {
            Location2 srcLoc = (errorLoc == null ? currentLoc : errorLoc);
            reportErrorWithFallback(encodedStrings[161] + name + encodedStrings[162] + encodedStrings[163], srcLoc, srcLoc);
            return null;
        }
        CachedValue var = fld.isStatic() ? (CachedValue)
                                      new StaticFieldVariable(this, null, type, fld, name, currentLoc, null)
                                        : (CachedValue)new FieldVariable(this, fldReceiver, fld, name, currentLoc, null
            );
        return var;
    }

    /**
     * Finds the single member of this name; reports an ambiguity error if there are several.
     */
    private Accessible findUniqueMember(ReferenceType type, String name,
                                                BreakpointRequest2 options, Location2 errorPos) {
        // Accessibility is not checked here. Members hidden behind a private declaration in a
        // superclass have already been excluded by collectMembers.
        List foundMembers = collectMembers(type, null, name, options);
        if (foundMembers.size() == 0) {
            return null;
        }
        // The ambiguity message names only the first two members.
        if (foundMembers.size() == 1) {
            return (Accessible)foundMembers.get(0);
        }
        Accessible firstMember = (Accessible)foundMembers.get(0);
        Accessible secondMember = (Accessible)foundMembers.get(1);
        String firstUnique = null, secondUnique = null;
        if (firstMember instanceof TypeComponent) {       // it's a field
            firstUnique = encodedStrings[52] + getComponentName((TypeComponent)firstMember);
            secondUnique = encodedStrings[52] + getComponentName((TypeComponent)secondMember);
        } else {                                  // it's a type
            firstUnique = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)firstMember);
            secondUnique = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)secondMember);
        }
        reportErrorWithFallback(encodedStrings[51] + name + encodedStrings[53] + firstUnique + encodedStrings[48] +
              describeOwner(firstMember) + encodedStrings[50] + secondUnique + encodedStrings[48] + describeOwner(secondMember) + encodedStrings[49],
              errorPos, errorPos);
        return null;
    }

    /**
     * Like findUniqueMember(), but keeps only members accessible from the context type.
     */
    private Accessible findAccessibleMember(ReferenceType contextType,
                                                    ReferenceType targetType,
                                                    String name,
                                                    BreakpointRequest2 finderOptions,
                                                    Location2 sourceRef) {
        // find all members
        List candidates = collectMembers(targetType, null, name, finderOptions);

        // now filter the candidates down
        List filteredMatches = new ArrayList();
        for (int i = 0; i < candidates.size(); i++) {
            Accessible ac = (Accessible)candidates.get(i);
            // With flag false, a failed access check adds no report, and ignoreAccess keeps every
            // candidate.
            if (ignoreAccess || isAccessible(ac, targetType, contextType, sourceRef, false)) {
                filteredMatches.add(ac);
            }
        }

        if (filteredMatches.size() == 0) {
            return null;
        }
        if (filteredMatches.size() == 1) {
            return (Accessible)filteredMatches.get(0);
        }

        Accessible first = (Accessible)filteredMatches.get(0);
        Accessible second = (Accessible)filteredMatches.get(1);
        String firstDesc = null, secondDesc = null;
        if (first instanceof TypeComponent) {       // it's a field
            firstDesc = encodedStrings[52] + getComponentName((TypeComponent)first);
            secondDesc = encodedStrings[52] + getComponentName((TypeComponent)second);
        } else {                                  // it's a type
            firstDesc = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)first);
            secondDesc = encodedStrings[54] + typeNameDotted((Type)(ReferenceType)second);
        }
        reportErrorWithFallback(encodedStrings[51] + name + encodedStrings[53] + firstDesc + encodedStrings[48] +
              describeOwner(first) + encodedStrings[50] + secondDesc + encodedStrings[48] + describeOwner(second) + encodedStrings[49],
              sourceRef, sourceRef);
        return null;
    }

    /**
     * Find a Field or NestedType in the given type or one of its super types.
     */
    private List collectMembers(ReferenceType type,
                                         ReferenceType caller,
                                         String name, BreakpointRequest2 options) {
        // find all members
        List foundMembers = new ArrayList();
        List interfaceTypes;

        // A member found directly in the type hides any inherited ones.
        Accessible member = options.findAccessible(type, name, this);
        if (member != null) {
            // caller is the subclass the search came from. A private or inaccessible member then
            // gives an empty list instead of a search further up. Example: if B extends A and A
            // declares a private f, looking f up in B finds nothing.
            if (caller == null || !member.isPrivate() &&
                isAccessible(member, caller, caller, null, false)
                ) {
                foundMembers.add(member);
            }
            return foundMembers;
        }

        if (type instanceof ClassType) {
            ClassType superClass = getSuperclass((ClassType)type, null);
            if (superClass != null) {
                // Superclass members are collected with this type as caller. Interface members are
                // added after them, without duplicates.
                foundMembers = collectMembers(superClass, type, name, options);
            }
            interfaceTypes = getInterfaces((ClassType)type, null);
        } else if (type instanceof InterfaceType) {
            interfaceTypes = getSuperinterfaces((InterfaceType)type, null);
        } else {                                // no parent
            return foundMembers;
        }

        for (Iterator i = interfaceTypes.iterator(); i.hasNext(); ) {
            InterfaceType interfaceType = (InterfaceType)i.next();
            List parentElements = collectMembers(interfaceType, null, name, options);
            for (int k = 0; k < parentElements.size(); k++) {
                Accessible interfaceMember = (Accessible)parentElements.get(k);
                if (!foundMembers.contains(interfaceMember)) {
                    foundMembers.add(interfaceMember);
                }
            }
        }
        return foundMembers;
    }

    /**
     * Resolves a simple variable name: known variables first, then locals of the stack frame, then fields.
     */
    private CachedValue resolveVariable(String sym, Location2 sourceRef, Location2 errorPos) {
        StackFrame sf;
        LocalVariable lv;

        // Lookup order is evaluator local types, then the names in declaredTypes, then debug
        // session values, then object ids, then frame locals, then fields. An earlier source
        // shadows a later one of the same name.
        Type varType = localTypes == null ? null
                                          : (Type)localTypes.get(sym);
        // Each source creates its own node kind: FieldVariable2 for local types, VariableLocation
        // for declared names and session values, LocalVariableValue for object ids and
        // LocalVariableItem for frame locals.
        if (varType != null) {
            return new FieldVariable2(this, varType, sym, sourceRef, null);
        }

        if (declaredTypes != null) {
            varType = (Type)declaredTypes.get(sym);
        }
        if (varType != null) {
            return new VariableLocation(this, varType, sym, sourceRef, null);
        }

        // next, ask the debug session
        ValueTypePair res = debugSession.lookupValue(sym);
        if (res != null) {
            return new VariableLocation(this, res.getType(), sym, sourceRef, null);
        }

        res = debugSession.getObjectById(sym);
        if (res != null) {
            return new LocalVariableValue(this, res.getType(), sym, sourceRef, null);
        }

        // next, check stack frame
        sf = threadContext.getStackFrame();
        if (sf != null) {
            lv = findVisibleVariable(sf, sym);
            if (lv != null) {
                return new LocalVariableItem(this, lv, sym, sourceRef, null);
            }
        }

        // no local variable, look for a field
        return resolveFieldName(sym, sourceRef, errorPos);
    }

    /**
     * Resolves a field selected on the value of an expression.
     */
    public CachedValue selectField(CachedValue fieldList, Location2 paramPos, Location2 sourceRef, String desc, Location2 errorPos) {
        Field fld = null;

        Type targetType = fieldList.getType();

        if (!(targetType instanceof ReferenceType)) {
            Location2 pos = sourceRef == null ? errorPos : sourceRef;
            reportErrorWithFallback(typeNameDotted(targetType) + encodedStrings[127], pos, pos);
            return null;
        }
        ReferenceType targetRefType = (ReferenceType)targetType;
        // The segment encodedStrings[129] on an array selects the ArrayElementVariable3 node, as
        // resolveName does.
        if ((targetRefType instanceof ArrayType) && desc.equals(encodedStrings[129])) {
            return new ArrayElementVariable3(this, fieldList, sourceRef, null);
        }
        // Static and instance fields are both accepted, and a static field keeps fieldList as its
        // receiver expression.
        fld = (Field)findAccessibleMember(contextType, targetRefType, desc, fieldFinder, errorPos);
        if (fld != null) {
            return fld.isStatic() ?
                    new StaticFieldVariable(this, fieldList, targetRefType, fld,
                                  desc, sourceRef, null)
                    :
                    new FieldVariable(this, fieldList, fld, desc, sourceRef, null)
            ;
        }
        Location2 pos = sourceRef == null ? errorPos : sourceRef;
        reportErrorWithFallback(encodedStrings[130] + desc + encodedStrings[48] +
              describeReferenceType(targetRefType),
              pos, pos);
        return null;
    }

    /**
     * Parses an array access expression and returns the matching array element variable.
     */
    public ArrayElementVariable parseArrayAccess(NamePath path, Location2 openBracket, CachedValue index, Location2 errorPos) {
        // resolve the array expression
        CachedValue arrayVar = (CachedValue)evaluateAs(path, ExtraOptionsPanel.EXPRESSION);
        if (arrayVar == null) {
            return null;
        }
        // The path's root location is passed as the close-bracket location.
        return createArrayAccess(arrayVar, openBracket, NamePath.getRoot(path), index, errorPos);
    }

    /**
     * Creates a variable for an array element access.
     */
    public ArrayElementVariable createArrayAccess(CachedValue arrayVar, Location2 openBracket, Location2 closeBracket, CachedValue indexVar, Location2 errorPos) {
        Type targetType = arrayVar.getType();
        if (!(targetType instanceof ArrayType)) {
            reportErrorWithFallback(encodedStrings[195] + typeNameDotted(targetType) + encodedStrings[194],
              openBracket, openBracket);
            return null;
        }

        Type indexType = indexVar.getType();
        PrimitiveType indexPrimType = primitiveTypeOf(indexType);
        // The index must map to an IntegerType through primitiveTypeOf.
        if (!(indexPrimType instanceof IntegerType)) {
            reportIncompatible(typeNameDotted(indexType), encodedStrings[34], indexVar.location, errorPos);
            return null;
        }

        return new ArrayElementVariable(this, arrayVar, indexVar, openBracket, null);
    }

    /**
     * Gets argument types. If some of them are not loaded and strictMode is set,
     * the classes are loaded in the target and the JDI call is retried.
     */
    private List argumentTypesLoaded(Method method, Location2 errorPos) {
        List argTypes = null;
        try {
            argTypes = method.argumentTypes();
        } catch (ClassNotLoadedException cfe) {
            // Without strictMode, an unloaded parameter class makes the method unusable, and the
            // caller skips it.
            if (!strictMode) {
                return null;
            }
            // load missing classes
            List classNames = method.argumentTypeNames();
            for (Iterator cni = classNames.iterator(); cni.hasNext(); ) {
                String typeName = (String)cni.next();
                findType(typeName, errorPos);
            }

            Set classesTried = null;
            ThreadReference evalThread = null;

            // Each retry names one unloaded class, asks the debug session for it on the evaluation
            // thread and tries again. If the same class fails twice the result is null, which ends
            // the loop.
            while (true) {
                try {
                    argTypes = method.argumentTypes();
                    return argTypes;
                } catch (ClassNotLoadedException rcfe) {
                    try {
                        evalThread = evalThread == null ? getEvalThread() : evalThread;
                    } catch (EvaluationException eex) {
                        String msg = eex.getMessage();
                        reportError(msg, errorPos, false);
                        return null;
                    }
                    if (classesTried == null) {
                        classesTried = new HashSet();
                    }
                    String targetClass = rcfe.className();
                    if (classesTried.contains(targetClass)) {
                        return null;
                    }
                    classesTried.add(targetClass);
                    debugSession.findClassForThread(targetClass, evalThread);
                    if (abortChecker.test()) {
                        reportError(encodedStrings[45], null, false);
                        return null;
                    }
                }
            }
        }
        return argTypes;
    }

    /**
     * Reads the contents of a JDI StringReference.
     */
    String stringValueOf(ObjectReference strObj)
        throws EvaluationException {
        // Invokes method encodedStrings[143] with signature encodedStrings[115], found on the
        // encodedStrings[47] class, on strObj, and reads the resulting target string.
        ReferenceType stringType = findTypeOrThrow(encodedStrings[47]
            );
        if (!(stringType instanceof ClassType)) {
            throw new EvaluationException(this, encodedStrings[142]);
        }
        Method m = concreteMethod((ClassType)stringType, encodedStrings[143], encodedStrings[115]
            );
        StringReference sRef = (StringReference)invokeMethod2(m, noArguments, strObj, false);
        String res = readString(sRef);
        return res;
    }

    /**
     * Creates the arguments for a method.
     */
    List marshalArguments(Method meth, List argValues) throws EvaluationException {
        // No arguments give an empty list without looking at the parameter types.
        if (argValues.size() == 0) {
            return new ArrayList();
        }

        List argTypes = argumentTypesLoaded(meth, null);
        if (argTypes == null) {
            return null;
        }

        List jdiArgValues = new ArrayList(argTypes.size());

        // special processing needed to create array for trailing arguments, if needed
        boolean isVarArgs = meth.isVarArgs();
        // A varargs method needs a new array unless the argument count equals the parameter count
        // and the last value fits the array parameter itself.
        boolean arrayNeeded =
            isVarArgs && argValues.size() != argTypes.size();
        if (isVarArgs && argValues.size() == argTypes.size()) {
            // check if the last argument can be passed as the array itself
            int idx = argTypes.size() - 1;
            Value lastValue = ((EvalValue)argValues.get(idx)).getValue();
            // A null last value is passed as the array itself.
            if (lastValue != null) {
                Type exprType = typeOf(lastValue);
                if (exprType == null) {
                    return null;
                }
                if (!isValueAssignable(exprType, (Type)argTypes.get(idx), null)
                    ) {
                    arrayNeeded = true;
                }
            }
        }
        // Example: for m(int, String...) called with (1, "a", "b"), the counts differ, so one
        // fixed argument is converted and a String array of length 2 holds the rest. Called with
        // (1), the array has length 0.
        int notLastArgCount = argTypes.size() - (arrayNeeded ? 1 : 0);

        for (int i = 0; i < notLastArgCount; i++) {
            Type targetType = (Type)argTypes.get(i);
            EvalValue argVal = (EvalValue)argValues.get(i);
            // coerceValue unboxes or boxes each value to its parameter type.
            argVal = coerceValue(argVal, targetType);
            jdiArgValues.add(argVal.getValue());
        }
        if (arrayNeeded) {
            int arrayLen = argValues.size() - notLastArgCount;
            ArrayType arrayType = (ArrayType)argTypes.get(argTypes.size() - 1);

            // create the array and assign the elements, if the array is not empty
            ArrayReference newArrayRef = newArray(arrayType, arrayLen);
            if (newArrayRef == null) {
                return jdiArgValues;
            }

            // set the array object as the last argument
            jdiArgValues.add(newArrayRef);
            if (arrayLen > 0) {
                Type arrayComponentType = getComponentType(arrayType, null);
                if (arrayComponentType == null) {
                    return jdiArgValues;
                }
                // assign the values to the array elements
                for (int i = notLastArgCount; i < argValues.size(); i++) {
                    EvalValue argVal = (EvalValue)argValues.get(i);
                    argVal = coerceValue(argVal, arrayComponentType);
                    ArrayElementVar varray =
                        new ArrayElementVar(this, newArrayRef, i - notLastArgCount);
                    // Each element is stored through ArrayElementVar after it has been coerced to
                    // the component type.
                    varray.visit(argVal.getValue());
                }
            }
        }
        return jdiArgValues;
    }

    /**
     * Wraps a JDI primitive value in the matching evaluator value.
     */
    private TypeNameOperation wrapPrimitive(PrimitiveValue val) {
        if (val instanceof BooleanValue) {
            return new BooleanValueNode(this, ((BooleanValue)val).value());
        }
        if (val instanceof ByteValue) {
            return new ByteValue2(this, ((ByteValue)val).value());
        }
        if (val instanceof CharValue) {
            return new CharLiteral(this, ((CharValue)val).value());
        }
        if (val instanceof DoubleValue) {
            return new DoubleValue2(this, ((DoubleValue)val).value());
        }
        if (val instanceof FloatValue) {
            return new FloatValue2(this, ((FloatValue)val).value());
        }
        if (val instanceof IntegerValue) {
            return new DoubleLiteral2(this, ((IntegerValue)val).value());
        }
        if (val instanceof LongValue) {
            return new LongValue2(this, ((LongValue)val).value());
        }
        if (val instanceof ShortValue) {
            return new ShortValue2(this, ((ShortValue)val).value());
        }

        return null;
    }

    /**
     * Gives the type in which arithmetic on a value is done, or null for a null type or a name
     * that is not in the table.
     */
    PrimitiveType primitiveTypeOf(Type type) {
        if (type == null) {
            return null;
        }
        // The keys are the eight names primitiveName accepts plus their results, except
        // encodedStrings[134] and encodedStrings[33]. Eight of the fourteen keys map to
        // primitiveType(encodedStrings[34]), and the pairs for encodedStrings[39], [38] and [35]
        // keep their own type.
        if (instanceFields == null) {
            instanceFields = new HashMap(12);
            instanceFields.put(encodedStrings[141], primitiveType(encodedStrings[39]));
            instanceFields.put(encodedStrings[65], primitiveType(encodedStrings[38]));
            instanceFields.put(encodedStrings[68], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[69], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[66], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[70], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[67], primitiveType(encodedStrings[35]));
            instanceFields.put(encodedStrings[39], primitiveType(encodedStrings[39]));
            instanceFields.put(encodedStrings[38], primitiveType(encodedStrings[38]));
            instanceFields.put(encodedStrings[34], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[36], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[37], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[40], primitiveType(encodedStrings[34]));
            instanceFields.put(encodedStrings[35], primitiveType(encodedStrings[35]));
        }
        PrimitiveType primType = (PrimitiveType)instanceFields.get(safeTypeName(type));
        return primType;
    }

    /**
     * Returns true for non-boolean primitive types, and for other types whose
     * primitiveName() result is present and not encodedStrings[33].
     */
    private boolean isNumeric(Type type) {
        if (type == null) {
            return false;
        }
        if (type instanceof PrimitiveType) {
            return !(type instanceof BooleanType);
        }
        // For other types, the name must be one that primitiveName knows and must not map to
        // encodedStrings[33].
        String primitive = primitiveName(safeTypeName(type));
        return !(primitive == null || primitive.equals(encodedStrings[33]));
    }

    /**
     * Returns true if the type is an integral type.
     */
    private boolean isIntegral(Type type) {
        if (type == null) {
            return false;
        }
        if (type instanceof PrimitiveType) {
            return (!(type instanceof BooleanType)) &&
                (!(type instanceof FloatType)) &&
                (!(type instanceof DoubleType));
        }
        // A wrapper name counts when primitiveName maps it to something other than
        // encodedStrings[33], [38] or [39].
        String primitive = primitiveName(safeTypeName(type));
        return !(primitive == null ||
                 primitive.equals(encodedStrings[33]) ||
                 primitive.equals(encodedStrings[38]) ||
                 primitive.equals(encodedStrings[39]));
    }

    /**
     * Returns true if the type's name equals encodedStrings[191].
     */
    private boolean isStringType(Type type) {
        if (type == null) {
            return false;
        }
        // Only the exact name matters, so subclasses do not count.
        return safeTypeName(type).equals(encodedStrings[191]
            );
    }

    /**
     * Returns true if the Type is a boolean value.
     */
    private boolean isBooleanLike(Type type) {
        if (type == null) {
            return false;
        }
        if (type instanceof PrimitiveType) {
            return type instanceof BooleanType;
        }
        // A non-primitive type counts only by the name encodedStrings[134].
        return safeTypeName(type).equals(encodedStrings[134]
            );
    }

    /**
     * Accepts encodedStrings[40] and encodedStrings[36], and the two names that primitiveName maps
     * to them.
     */
    private boolean isByteOrShort(Type type) {
   if (type == null) {
     return false;
   }
   String typeName = ExpressionEvaluator2.safeTypeName(type);
   return typeName.equals(encodedStrings[40])
       || typeName.equals(encodedStrings[36])
       || typeName.equals(encodedStrings[70])
       || typeName.equals(encodedStrings[69]);
}
    /**
     * Primitive byte, short and char. Otherwise the three names that primitiveName maps to
     * encodedStrings[40], [36] and [37].
     */
    private boolean isNarrowPrimitive(Type type) {
   if (type instanceof PrimitiveType) {
     return (type instanceof ByteType || type instanceof ShortType || type instanceof CharType);
   }
   String typeName = ExpressionEvaluator2.safeTypeName(type);
   return typeName.equals(encodedStrings[70])
       || typeName.equals(encodedStrings[69])
       || typeName.equals(encodedStrings[66]);
 }
    /**
     * Primitives are tested with isIntegralPrimitive. Other types count by the four names that
     * primitiveName maps to encodedStrings[40], [36], [37] and [34].
     */
    private boolean isIntOrNarrower(Type type) {
   if (type instanceof PrimitiveType) {
     return isIntegralPrimitive(type);
   }
   String typeName = ExpressionEvaluator2.safeTypeName(type);
   return typeName.equals(encodedStrings[70])
       || typeName.equals(encodedStrings[69])
       || typeName.equals(encodedStrings[66])
       || typeName.equals(encodedStrings[68]);
 }
    private boolean isIntegralPrimitive(Type type) {
   return type instanceof ByteType
       || type instanceof ShortType
       || type instanceof CharType
       || type instanceof IntegerType;
 }
    /**
     * The mask keeps every bit above the type's value bits, and those bits must be all clear or
     * all set. Example for the first pair of names: 127 and -128 fit, while 200 masks to 128 and
     * does not fit. The second pair allows -32768..32767, and any other type allows 0..65535.
     */
    private boolean fitsInType(int i, Type targetType) {
    String typeName = ExpressionEvaluator2.safeTypeName(targetType);
    if (typeName.equals(encodedStrings[40]) || typeName.equals(encodedStrings[70])) {
   return (i & ~0x7f) == -128 || (i & ~0x7f) == 0;
 }
    if (typeName.equals(encodedStrings[36]) || typeName.equals(encodedStrings[69])) {
   return (i & ~(0x7fff)) == -32768 || (i & ~(0x7fff)) == 0;
 }
    return (i & ~(0xffff)) == 0;
}
    /**
     * A null type counts, so the null literal is treated as a reference.
     */
    private boolean isReferenceType(Type type) {
        return type instanceof ReferenceType || type == null;
    }
    /**
     * Unboxes first, then widens byte, short and char nodes through classValue. Any other node
     * must already be a CharVisitor.
     */
    CharVisitor asObjectValue(EvalValue p1) throws EvaluationException {
        p1 = this.unwrapValue(p1);
        return ((p1 instanceof ByteValue2) || (p1 instanceof ShortValue2) || (p1 instanceof CharLiteral))
                ? ((ValueVisitor) p1).classValue()
                : ((CharVisitor) p1);
    }
    /**
     * coerceOperands brings both operands to one kind, and the operator's first character selects
     * the operation. The full text separates '>' from ">=" and '<' from "<=".
     */
    EvalValue applyBinaryOperator(
   EvalValue evalValue,
   EvalValue evalValue2,
   String operator)
   throws EvaluationException
 {
   EvalValue[] evalValueArray = this.coerceOperands(evalValue, evalValue2);
   char a2 = operator.charAt(0);
   EvalValue evalValue3;
   EvalValue evalValue4;
   if (evalValueArray[0] instanceof LongValue2) {
     long l = LongValue2.valueOf((LongValue2) evalValueArray[0]);
     long l2 = LongValue2.valueOf((LongValue2) evalValueArray[1]);
     switch (a2) {
       case '+': {
         return new LongValue2(this, l + l2);
       }
       case '-': {
         return new LongValue2(this, l - l2);
       }
       case '*': {
         return new LongValue2(this, l * l2);
       }
       case '/': {
         // Integer division or remainder by zero throws an EvaluationException that carries a
         // target object from createStringMirror.
         if (l2 == 0) {
           throw new EvaluationException(this, createStringMirror(encodedStrings[138], encodedStrings[139]));
         }
         return new LongValue2(this, l / l2);
       }
       // Java semantics apply: -7 % 2 is -1 and 7 / 2 is 3.
       case '%': {
         if (l2 == 0) {
           throw new EvaluationException(this, createStringMirror(encodedStrings[138], encodedStrings[139]));
         }
         return new LongValue2(this, l % l2);
       }
       case '&': {
         return new LongValue2(this, l & l2);
       }
       case '|': {
         return new LongValue2(this, l | l2);
       }
       case '^': {
         return new LongValue2(this, l ^ l2);
       }
       case '>': {
         if (operator.equals(">")) {
           evalValue4 = new BooleanValueNode(this, l > l2);
         } else {
           evalValue4 = new BooleanValueNode(this, l >= l2);
         }
         break;
       }
       case '<': {
         if (operator.equals("<")) {
           evalValue4 = new BooleanValueNode(this, l < l2);
         } else {
           evalValue4 = new BooleanValueNode(this, l <= l2);
         }
         break;
       }
       case '=':
       case '!': {
         // '=' and '!' cover "==" and "!=", and the XOR flips the equality result for '!'.
         evalValue4 = new BooleanValueNode(this, (l == l2) ^ (a2 == '!'));
         break;
       }
       // Any first character not listed raises EvaluationError with encodedStrings[137].
       default:
       {
         throw new EvaluationError(encodedStrings[137]);
       }
     }
     return evalValue4;
   }
   else if (evalValueArray[0] instanceof DoubleLiteral2) {
     int i = DoubleLiteral2.getIndex((DoubleLiteral2) evalValueArray[0]);
     int i2 = DoubleLiteral2.getIndex((DoubleLiteral2) evalValueArray[1]);
     switch (a2) {
       case '+': {
         return new DoubleLiteral2(this, i + i2);
       }
       case '-': {
         return new DoubleLiteral2(this, i - i2);
       }
       case '*': {
         return new DoubleLiteral2(this, i * i2);
       }
       case '/': {
         if (i2 == 0) {
           throw new EvaluationException(this, createStringMirror(encodedStrings[138], encodedStrings[139]));
         }
         return new DoubleLiteral2(this, i / i2);
       }
       case '%': {
         if (i2 == 0) {
           throw new EvaluationException(this, createStringMirror(encodedStrings[138], encodedStrings[139]));
         }
         return new DoubleLiteral2(this, i % i2);
       }
       case '&': {
         return new DoubleLiteral2(this, i & i2);
       }
       case '|': {
         return new DoubleLiteral2(this, i | i2);
       }
       case '^': {
         return new DoubleLiteral2(this, i ^ i2);
       }
       case '>': {
         if (operator.equals(">")) {
           evalValue3 = new BooleanValueNode(this, i > i2);
         } else {
           evalValue3 = new BooleanValueNode(this, i >= i2);
         }
         break;
       }
       case '<': {
         if (operator.equals("<")) {
           evalValue3 = new BooleanValueNode(this, i < i2);
         } else {
           evalValue3 = new BooleanValueNode(this, i <= i2);
         }
         break;
       }
       case '=':
       case '!': {
         evalValue3 = new BooleanValueNode(this, (i == i2) ^ (a2 == '!'));
         break;
       }
       default:
       {
         throw new EvaluationError(encodedStrings[137]);
       }
     }
     return evalValue3;
   }
   else if (evalValueArray[0] instanceof DoubleValue2) {
     double d = DoubleValue2.toDouble((DoubleValue2) evalValueArray[0]);
     double d2 = DoubleValue2.toDouble((DoubleValue2) evalValueArray[1]);
     switch (a2) {
       case '+': {
         return new DoubleValue2(this, d + d2);
       }
       case '-': {
         return new DoubleValue2(this, d - d2);
       }
       case '*': {
         return new DoubleValue2(this, d * d2);
       }
       // Floating-point division by zero follows IEEE 754 and gives infinity or NaN instead of an
       // exception.
       case '/': {
         return new DoubleValue2(this, d / d2);
       }
       case '%': {
         return new DoubleValue2(this, d % d2);
       }
       case '>': {
         if (operator.equals(">")) {
           evalValue2 = new BooleanValueNode(this, d > d2);
         } else {
           evalValue2 = new BooleanValueNode(this, d >= d2);
         }
         break;
       }
       case '<': {
         if (operator.equals("<")) {
           evalValue2 = new BooleanValueNode(this, d < d2);
         } else {
           evalValue2 = new BooleanValueNode(this, d <= d2);
         }
         break;
       }
       case '=':
       case '!': {
         evalValue2 = new BooleanValueNode(this, (d == d2) ^ (a2 == '!'));
         break;
       }
       default:
       {
         throw new EvaluationError(encodedStrings[137]);
       }
     }
     return evalValue2;
   } else {
     // Every kind not matched above is treated as float.
     float f = FloatValue2.getValue((FloatValue2) evalValueArray[0]);
     float f2 = FloatValue2.getValue((FloatValue2) evalValueArray[1]);
     switch (a2) {
       case '+':
       {
         return new FloatValue2(this, f + f2);
       }
       case '-':
       {
         return new FloatValue2(this, f - f2);
       }
       case '*':
       {
         return new FloatValue2(this, f * f2);
       }
       case '/':
       {
         return new FloatValue2(this, f / f2);
       }
       case '%':
       {
         return new FloatValue2(this, f % f2);
       }
       case '<':
       {
         EvalValue evalValue5;
         if (operator.equals("<")) {
           evalValue5 = new BooleanValueNode(this, f < f2);
         }
         else {
           evalValue5 = new BooleanValueNode(this, f <= f2);
         }
         return evalValue5;
       }
       case '>':
       {
         EvalValue evalValue6;
         if (operator.equals(">")) {
           evalValue6 = new BooleanValueNode(this, f > f2);
         }
         else {
           evalValue6 = new BooleanValueNode(this, f >= f2);
         }
         return evalValue6;
       }
       case '=':
       case '!':
       {
         boolean equal = f == f2;
         return new BooleanValueNode(this, equal ^ a2 == '!');
       }
       default:
       {
         throw new EvaluationError(encodedStrings[137]);
       }
     }
   }
 }
    /**
     * Binary numeric promotion on computation types: double, then float, then long, and otherwise
     * the first operand's type. Example: two types that primitiveTypeOf maps to the same int-kind
     * type return that type.
     */
    PrimitiveType binaryPromotedType(Type type, Type type2) {
        if (type == null || type2 == null) {
            return null;
        }
        PrimitiveType primitiveType = primitiveTypeOf(type);
        PrimitiveType primitiveType2 = primitiveTypeOf(type2);
        // Either side being double wins.
        if (primitiveType instanceof DoubleType) {
            return primitiveType;
        }
        if (primitiveType2 instanceof DoubleType) {
            return primitiveType2;
        }
        if (primitiveType instanceof FloatType) {
            return primitiveType;
        }
        if (primitiveType2 instanceof FloatType) {
            return primitiveType2;
        }
        return (primitiveType instanceof LongType ? primitiveType : (primitiveType2 instanceof LongType ? primitiveType2
                : primitiveType));
    }
    /**
     * Picks one conversion for both operands, from the widest kind present: double first, then
     * float, then long, and otherwise the classValue form. Both arguments must be ValueVisitor, or
     * the cast fails.
     */
    private EvalValue[] coerceOperands(EvalValue p1, EvalValue p2) {
        // Example: an int node and a long node both go through stringValue, the conversion that
        // convertToPrimitive uses for LongType.
        return (p1 instanceof DoubleValue2) || (p2 instanceof DoubleValue2) ? new EvalValue[] { (((ValueVisitor) p1)
                .primitiveValue()), (((ValueVisitor) p2).primitiveValue()) } : (p1 instanceof FloatValue2)
                || (p2 instanceof FloatValue2) ? new EvalValue[] { (((ValueVisitor) p1).objectValue()), (((ValueVisitor) p2).objectValue()) }
                : (p1 instanceof LongValue2) || (p2 instanceof LongValue2) ? new EvalValue[] { (((ValueVisitor) p1).stringValue()),
                        (((ValueVisitor) p2).stringValue()) } : new EvalValue[] { (((ValueVisitor) p1).classValue()), (((ValueVisitor) p2).classValue()) };
    }
    /**
     * A numeric result converted to the primitive type of the variable it is stored back into, as
     * compound assignment, ++ and -- do; a wrapper type gives its primitive type.
     */
    EvalValue castToType(EvalValue value, Type type) {
        return convertToPrimitive(value, (PrimitiveType) resolveDeclaredType(type));
    }
    /**
     * A wrapper name gives its primitive type, and any other type is returned unchanged.
     */
    private Type resolveDeclaredType(Type newType) {
        String name = primitiveName(ExpressionEvaluator2.safeTypeName(newType));
        return name == null ? newType : primitiveType(name);
    }
    EvalValue unwrapValue(EvalValue value) throws EvaluationException {
        // A null reference has no type and cannot be unwrapped. The thrown exception carries a new
        // target object.
        if (value.getType() == null) {
            throw new EvaluationException(this, this.newDefaultInstance());
        }
        if (!(value instanceof ObjectValue)) {
            return value;
        }
        PrimitiveValue v = this.unboxPrimitive(((ObjectValue.getReference((ObjectValue) value))));
        // An object that is not of a recognized wrapper class comes back unchanged.
        return v == null ? value : wrapPrimitive(v);
    }
    /**
     * Returns null for a null value, a non-class type, or a class that unboxMethodName does not
     * recognize. In every other case it invokes a no-argument method on the object in the target
     * VM, so evaluation can run code there.
     */
    private PrimitiveValue unboxPrimitive(Value value) throws EvaluationException {
        if (value == null) {
            return null;
        }
        Type type = typeOf(value);
        if (!(type instanceof ClassType)) {
            return null;
        }
        // The class is identified by its signature, which is the key the unbox tables use.
        String owner = this.requireSignature(type);
        String methodName = unboxMethodName(owner);
        if (methodName == null) {
            return null;
        }
        String signature = unboxMethodSignature(owner);
        PrimitiveValue primitiveValue = ((PrimitiveValue) this
                .invokeMethod2(this.concreteMethod(((ClassType) type), methodName, signature), noArguments,
                        ((ObjectReference) value), false));
        return primitiveValue;
    }
    /**
     * Maps a primitive type to its wrapper class by signature. Any other type, or a wrapper class
     * that cannot be found, returns the input.
     */
    private Type resolveClassType(Type type) {
        String signature = getSignature(type, (Location2) null);
        if (signature == null) {
            return type;
        }
        String name = descriptorToName(signature);
        if (name == null) {
            return type;
        }
        // findType without a location stays silent when the class is missing.
        ReferenceType findType = this.findType(name, ((Location2) null));
        return findType != null ? ((Type) findType) : type;
    }
    private void reportError(String string, Location2 location, boolean fatal) {
        // The last argument is false in every report this class makes.
        errorReporter.report(string, location, fatal, false);
    }
    private void reportErrorWithFallback(
   String string,
   Location2 location,
   Location2 location2)
 {
   // Never fatal, and the first location is preferred.
   errorReporter.report(string, location == null ? location2 : location, false, false);
 }
    /**
     * Compares mirrors, turning JDI failures into a report and a false result.
     */
    public boolean safeEquals(
        Object obj1,
        Object obj2,
        Location2 location)
    {
        try {
          return obj1.equals(obj2);
        }
        catch (ObjectCollectedException objectCollectedException) {
          reportError(encodedStrings[92], location, false);
        }
        catch (VMDisconnectedException vmDisconnectedException) {
          reportError(encodedStrings[29], location, false);
        }
        catch (VMOutOfMemoryException vmOutOfMemoryException) {
          reportError(encodedStrings[30], location, false);
        }
        return false;
    }
    /**
     * Throwing variant of safeEquals, for use at evaluation time.
     */
    public boolean checkedEquals(
        Object obj1,
        Object obj2) throws EvaluationException {
        try {
          return obj1.equals(obj2);
        }
        catch (ObjectCollectedException objectCollectedException) {
          throw new EvaluationException(this, encodedStrings[92]);
        }
        catch (VMDisconnectedException vmDisconnectedException) {
          throw new EvaluationException(this, encodedStrings[29]);
        }
        catch (VMOutOfMemoryException vmOutOfMemoryException) {
          throw new EvaluationException(this, encodedStrings[43]);
        }
    }
    private boolean isAccessible(
   Accessible accessible,
   ReferenceType targetType,
   ReferenceType fromType,
   Location2 location,
   boolean flag)
 {
   // ignoreAccess only applies when the caller asks for reporting, because findAccessibleMember
   // tests ignoreAccess itself.
   if (flag && this.ignoreAccess) {
     return true;
   }
   if (accessible.isPublic()) {
     return true;
   }
   ReferenceType ownerType;
   if (accessible instanceof TypeComponent) {
     ownerType = this.getDeclaringType(((TypeComponent) accessible), location);
   } else {
     // For a type, the owner is its enclosing type, which is null for a top-level type.
     ownerType = this.getEnclosingType((ReferenceType) accessible);
   }
   return this.isAccessibleFrom(accessible, ownerType, targetType, fromType, location, flag);
 }
    /**
     * ownerType is the declaring or enclosing type and may be null. fromType is the type
     * the access comes from. The flag only decides whether a failed check reports an error; the
     * checks with a null declaring type and the special-named class report either way.
     */
    private boolean isAccessibleFrom(
   Accessible accessible,
   ReferenceType ownerType,
   ReferenceType targetType,
   ReferenceType fromType,
   Location2 location,
   boolean flag)
 {
   if (accessible.isPrivate()) {
     if (ownerType == null) {
       this.reportError(encodedStrings[63] + this.describeAccessible(accessible) + encodedStrings[76], location, false);
       return false;
     }
     // A private member is visible anywhere within the same outermost class, compared by name.
     if (this.isSameOuterClass((Type) ownerType, (Type) fromType, location)) {
       return true;
     }
     if (flag) {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[71] + this.typeNameDotted((Type) ownerType), location, location);
     }
     return false;
   }
   // Access from a class named encodedStrings[73] is refused for every non-public member.
   if (fromType instanceof ClassType && this.getTypeName((Type) fromType, (Location2) null).equals(encodedStrings[73])) {
     if (accessible.isProtected()) {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[72] + this.describeOwner(accessible, ownerType), location, location);
     } else {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[75] + this.describeOwner(accessible, ownerType) + encodedStrings[74], location, location);
     }
     return false;
   }
   // Without an owner, the accessible's own package is compared, so a package-private top-level
   // type is visible within its package.
   String ownerPackage = ownerType == null ? this.getPackageName((Type) accessible, location) : this.getPackageName((Type) ownerType, location);
   if (ownerPackage.equals(this.getPackageName((Type) fromType, location))) {
     return true;
   }
   if (accessible.isPackagePrivate()) {
     if (flag) {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[75] + (ownerType == null ? ownerPackage : this.typeNameDotted((Type) ownerType)) + encodedStrings[74], location, location);
     }
     return false;
   }
   if (ownerType == null) {
     this.reportErrorWithFallback(encodedStrings[63] + this.describeAccessible(accessible) + encodedStrings[77], location, location);
     return false;
   }
   // The protected rule walks outward from the accessing type through its enclosing types. Access
   // is granted at the first type that passes both isAssignableFrom checks; reaching the outermost type
   // without a match denies it.
   ReferenceType candidate = fromType;
   while (candidate != null) {
     // Example: from a subclass S of owner O, access through a value of type S or a subtype of S
     // passes, and access through a value of type O does not.
     if (candidate instanceof ReferenceType && this.isAssignableFrom(candidate, targetType, location) && this.isAssignableFrom(ownerType, candidate, location)) {
       return true;
     }
     candidate = this.getEnclosingType(candidate);
   }
   if (flag) {
     this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[72] + this.typeNameDotted((Type) ownerType), location, location);
   }
   return false;
 }
    private String describeAccessible(
   Accessible accessible)
 {
   // A field shows its name, a method its name and parameter types, and a type its dotted name.
   if (accessible instanceof Field) {
     return this.getComponentName((TypeComponent) accessible);
   }
   if (accessible instanceof Method) {
     StringBuilder stringBuilder = new StringBuilder(this.getComponentName((TypeComponent) accessible) + "(");
     List<String> list = ((Method) accessible).argumentTypeNames();
     boolean first = true;
     for (String argTypeName : list) {
       if (!first) {
         stringBuilder.append(',');
       }
       first = false;
       stringBuilder.append(argTypeName);
     }
     stringBuilder.append(')');
     return stringBuilder.toString();
   }
   return this.typeNameDotted((Type) ((ReferenceType) accessible));
 }
    private String describeOwner(
   Accessible accessible,
   ReferenceType referenceType)
 {
   // A known owner gives its dotted name. A type without an owner gives its package, or
   // encodedStrings[164] for the unnamed package, and anything else gives encodedStrings[165].
   if (referenceType != null) {
     return this.typeNameDotted((Type) referenceType);
   }
   if (accessible instanceof ReferenceType) {
     String string = this.getPackageName((Type) accessible, ((Location2) null));
     if (string.length() == 0) {
       string = encodedStrings[164];
     }
     return string;
   }
   return encodedStrings[165];
 }
    /**
     * "a.b.C" gives "a.b", and "a.B$C" gives "a". A name without '.' and a null type both give "".
     */
    private String getPackageName(Type type, Location2 location) {
        String string = "";
        if (type != null) {
            String typeName = this.getTypeName(type, location);
            int nDot = typeName.lastIndexOf(46);
            if (nDot >= 0) {
                string = typeName.substring(0, nDot);
            }
        }
        return string;
    }
    public boolean isSameOuterClass(
   Type type,
   Type type2,
   Location2 location)
 {
   // Equal types pass. Otherwise both names are cut at the first '$' after position 0 and
   // compared, so "a.A$B" and "a.A$C" share "a.A".
   if (this.safeEquals((Object) type, (Object) type2, location)) {
     return true;
   }
   String typeName = this.getTypeName(type, location);
   String typeName2 = this.getTypeName(type2, location);
   int n = typeName.indexOf(36);
   if (n > 0) {
     typeName = typeName.substring(0, n);
   }
   if ((n = typeName2.indexOf(36)) > 0) {
     typeName2 = typeName2.substring(0, n);
   }
   return typeName.equals(typeName2);
 }
    private List getInterfaces(
   ClassType classType,
   Location2 location)
 {
   // Direct interfaces only, with an empty list after a report on failure.
   try {
     return classType.interfaces();
   }
   catch (ClassNotPreparedException classNotPreparedException) {
     this.reportError(encodedStrings[31], location, true);
   }
   catch (ObjectCollectedException objectCollectedException) {
     this.reportError(encodedStrings[27], location, true);
   }
   catch (VMDisconnectedException vmDisconnectedException) {
     this.reportError(encodedStrings[29], location, false);
   }
   catch (VMOutOfMemoryException vmOutOfMemoryException) {
     this.reportError(encodedStrings[30], location, false);
   }
   return new ArrayList();
 }
    private List getSuperinterfaces(
   InterfaceType interfaceType,
   Location2 location)
 {
   try {
     return interfaceType.superinterfaces();
   }
   catch (ClassNotPreparedException classNotPreparedException) {
     this.reportError(encodedStrings[31], location, true);
   }
   catch (ObjectCollectedException objectCollectedException) {
     this.reportError(encodedStrings[27], location, true);
   }
   catch (VMDisconnectedException vmDisconnectedException) {
     this.reportError(encodedStrings[29], location, false);
   }
   catch (VMOutOfMemoryException vmOutOfMemoryException) {
     this.reportError(encodedStrings[30], location, false);
   }
   return new ArrayList();
 }
    private Set getAllSuperinterfaces(
   InterfaceType originalInterface,
   Location2 location)
 {
   HashSet<InterfaceType> hashSet = new HashSet<>();
   ArrayList<InterfaceType> list = new ArrayList<>();
   list.add(originalInterface);
   int n = 0;
   while (n < list.size()) {
     InterfaceType current = list.get(n++);
     if (hashSet.contains(current)) continue;
     hashSet.addAll(this.getSuperinterfaces(current, location));
   }
   return hashSet;
 }
    /**
     * Most derived first: the class, its superclass and so on, up to the class with no superclass.
     * A non-class gets a one-element list holding the encodedStrings[47] type.
     */
    private List getSuperclassChain(
   ReferenceType referenceType,
   Location2 location)
 {
   ArrayList<Object> list = new ArrayList<>();
   if (!(referenceType instanceof ClassType)) {
     list.add((ClassType) this.findType(encodedStrings[47], ((Location2) null)));
     return list;
   }
   ClassType classType = (ClassType) referenceType;
   while (classType != null) {
     list.add((Object) classType);
     classType = this.getSuperclass(classType, location);
   }
   return list;
 }
    private void reportIncompatible(
   String string,
   String string2,
   Location2 location,
   Location2 location2)
 {
   // The value's own location is preferred.
   if (location == null) {
     location = location2;
   }
   this.reportError(encodedStrings[10] + string + encodedStrings[8] + string2 + encodedStrings[9], location, false);
 }
    /**
     * When JdiSafeCalls gives no type, falls back to looking up the declared type name through
     * findType, which gives null when the name cannot be found.
     */
    public Type getLocalVariableType(LocalVariable inputVar) {
        Type type = JdiSafeCalls.localVariableType(inputVar);
        if (type != null) {
            return type;
        }
        String type2;
        if ((type2 = JdiSafeCalls.localVariableTypeName(inputVar)) == null) {
            return null;
        }
        return this.findType(type2, ((Location2) null));
    }
    /**
     * Same fallback for fields. findMatchingField compares this result with the enclosing types.
     */
    public Type getFieldType(Field inputVar) {
        Type type = JdiSafeCalls.fieldType(inputVar);
        if (type != null) {
            return type;
        }
        String type2;
        if ((type2 = JdiSafeCalls.fieldTypeName(inputVar)) == null) {
            return null;
        }
        return this.findType(type2, ((Location2) null));
    }
    // Prepares an encoded string constant for xorDecode.
    private static char[] toCharArrayForDecoding(String s) {
        // toCharArray returns a fresh array, which xorDecode then changes in place.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // A one-character input has its only char XORed here, and again with the position-0
            // key in xorDecode.
            chars[0] ^= 0x75;
        }
        return chars;
    }
    // Reverses the XOR encoding of string constants with a repeating five-character key.
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        // Each char is XORed with the key for its position modulo 5, and XOR with the same key
        // restores the input.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // Interned so that constants with equal text share one String.
        return new String(chars).intern();
    }}
