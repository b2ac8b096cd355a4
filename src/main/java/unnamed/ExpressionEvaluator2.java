package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMCannotBeModifiedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidType;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionEvaluator2 {
    private static Map typeCache;
    private static Map fieldCache;
    private static BreakpointRequest2 defaultOptions;
    private static BreakpointRequest2 activeBreakpoint;
    /**
     * Shared empty list passed as the argument list of no-argument invocations; adding to it would
     * change every later such call.
     */
    static List noArguments;
    private static List failedTypes;
    private static Map descriptorToName;
    private static Map classLookup;
    private static Map fieldCache2;
    private Map instanceFields;
    VirtualMachine vm;
    DebugController debugSession;
    StackFrameInfo threadContext;
    private ObjectReference thisObject;
    private ReferenceType contextType;
    private boolean invokeInProgress;
    private boolean connected;
    private boolean allowMethodArguments;
    private boolean strictMode;
    private boolean fullEvaluation;
    private PathUtil errorReporter;
    private boolean ignoreAccess;
    private Map breakpointsByLine;
    private Map localTypes;
    private Map importedTypes;
    private Set enabledClasses;
    private Set disabledNames;
    StackFrameInfo3 importScope;
    Condition abortChecker;
    List scopeStack;
    private int currentFrameIndex;
    Map evaluatedValues;
    private String currentSourcePath;

    static {
        defaultOptions = new FieldFinder();
        activeBreakpoint = new NestedNameResolver();
        noArguments = new ArrayList<>();
        failedTypes = new ArrayList<>();
    }

    public ExpressionEvaluator2(VirtualMachine vm, DebugController debugSession, StackFrameInfo threadContext,
            ObjectReference thisObject, ReferenceType contextType, PathUtil errorReporter, Map values,
            EnumSet flags, String sourcePath, StackFrameInfo3 scope, Condition checker) {
        this.vm = vm;
        this.debugSession = debugSession;
        this.threadContext = threadContext;
        this.thisObject = thisObject;
        this.contextType = contextType;
        invokeInProgress = contextType.name().equals(encodedStrings[73]);
        this.errorReporter = errorReporter;
        currentSourcePath = sourcePath;
        importScope = scope;
        abortChecker = checker;
        connected = flags.contains(EvalOption.FORCE_CLASS_LOADING);
        allowMethodArguments = flags.contains(EvalOption.METHOD_ARGUMENT);
        this.strictMode = flags.contains(EvalOption.VARARGS);
        fullEvaluation = flags.contains(EvalOption.FULL);
        // Access checks are ignored unless ACCESS_CHECKING is among the flags, the reverse of the
        // other options.
        ignoreAccess = !flags.contains(EvalOption.ACCESS_CHECKING);
        // With no values map, localTypes and evaluatedValues stay null. A null value is kept, with
        // a null type.
        if (values != null) {
            this.localTypes = new HashMap<>();
            evaluatedValues = new HashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                String key = (String) entry.getKey();
                Value value = (Value) entry.getValue();
                Type type = value == null ? null : JdiSafeCalls.valueType(value);
                this.localTypes.put(key, type);
                evaluatedValues.put(key, value);
            }
        }
    }

    private static String typeNameDotted(Type type) {
        String name = safeTypeName(type);
        // 36 is '$'. Nested names such as Outer$Inner come back as Outer.Inner, and names without
        // '$' are returned as they are.
        if (name.indexOf(36) < 0) {
            return name;
        }
        return name.replace('$', '.');
    }

    /**
     * Never throws for a null type, a collected object or a VM that is gone or out of memory; a
     * fixed placeholder name is returned instead, so names used in error messages are always
     * available.
     */
    private static String safeTypeName(Type type) {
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
     * 36 is '$' and 46 is '.'. "a.b.Outer$Inner" gives "Inner", "a.b.C" gives "C", and a name with
     * neither gives itself.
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
     * The code grows as the type narrows: double 0, float 1, long 2, int 3, short and char 4, and
     * every other primitive 5.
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
     * The table is built lazily on first call and cached for the class; unknown names give null.
     */
    private static String unboxedName(String name) {
        if (typeCache == null) {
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
            typeCache = map;
        }
        return (String) typeCache.get(name);
    }

    /**
     * Reverse of unboxedName for eight of its nine entries; the entry keyed by encodedStrings[145]
     * has no reverse here. A name not in the table gives null.
     */
    private static String boxedName(String name) {
        if (fieldCache == null) {
            Map map = new HashMap<>(8);
            map.put(encodedStrings[70], encodedStrings[40]);
            map.put(encodedStrings[66], encodedStrings[37]);
            map.put(encodedStrings[141], encodedStrings[39]);
            map.put(encodedStrings[65], encodedStrings[38]);
            map.put(encodedStrings[68], encodedStrings[34]);
            map.put(encodedStrings[67], encodedStrings[35]);
            map.put(encodedStrings[69], encodedStrings[36]);
            map.put(encodedStrings[134], encodedStrings[33]);
            fieldCache = map;
        }
        return (String) fieldCache.get(name);
    }

    /**
     * Lists the enclosing names innermost first: "a.Outer$Mid$Inner" gives ["a.Outer$Mid",
     * "a.Outer"]. A name without '$' gives an empty list.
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
     * Returns null both when no variable has this name and when the frame has no debug info, is
     * native or invalid, or the VM is gone; callers cannot tell these apart.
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
            // For "ffffffffffffffff" each half parses to 0xFFFFFFFF, and combining them gives -1L
            // where a single parseLong would throw.
            return Long.parseLong(text.substring(0, 8), 16) << 32 | Long.parseLong(text.substring(8), 16);
        }
        return Long.parseLong(text, 16);
    }

    private static int parseHexInt(String text) {
        // An 8-digit literal with the top bit set overflows Integer.parseInt, so each 4-digit half
        // is parsed alone; "80000000" gives 0x8000 << 16 | 0, which is Integer.MIN_VALUE.
        if (text.length() == 8) {
            return Integer.parseInt(text.substring(0, 4), 16) << 16 | Integer.parseInt(text.substring(4), 16);
        }
        return Integer.parseInt(text, 16);
    }

    // A 22-digit octal literal with a leading 1 has the sign bit set.
    private static long parseOctalLong(String text) {
        if (text.length() == 22 && text.charAt(0) == '1') {
            // 21 octal digits carry 63 bits, so the leading 1 can only be bit 63; "1" followed by
            // 21 zeros gives Long.MIN_VALUE.
            return 0x8000000000000000L | Long.parseLong(text.substring(1), 8);
        }
        return Long.parseLong(text, 8);
    }

    // An 11-digit octal literal carries the top two bits in its first digit.
    private static int parseOctalInt(String text) {
        if (text.length() == 11 && (text.charAt(0) == '2' || text.charAt(0) == '3')) {
            int parseInt = Integer.parseInt(text.substring(1), 8);
            // Subtraction binds tighter than the shift, so this is (first digit) << 30; for
            // "37777777777" that is 3 << 30 | 0x3FFFFFFF, which is -1.
            return text.charAt(0) - 48 << 30 | parseInt;
        }
        return Integer.parseInt(text, 8);
    }

    /**
     * Keys are the standard JVM descriptor letters for the eight primitives. V, array and class
     * descriptors give null.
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

    private static String tagClassName(String name) {
        if (classLookup == null) {
            Map map = new HashMap<>(8);
            map.put(encodedStrings[14], encodedStrings[175]);
            map.put(encodedStrings[12], encodedStrings[174]);
            map.put(encodedStrings[11], encodedStrings[176]);
            map.put(encodedStrings[19], encodedStrings[177]);
            map.put(encodedStrings[26], encodedStrings[172]);
            map.put(encodedStrings[25], encodedStrings[170]);
            map.put(encodedStrings[20], encodedStrings[173]);
            map.put(encodedStrings[16], encodedStrings[171]);
            classLookup = map;
        }
        return (String) classLookup.get(name);
    }

    /**
     * Uses the same eight keys as tagClassName, so a key known to one lookup is known to the
     * other.
     */
    private static String tagSimpleName(String name) {
        if (fieldCache2 == null) {
            Map map = new HashMap<>(8);
            map.put(encodedStrings[14], encodedStrings[18]);
            map.put(encodedStrings[12], encodedStrings[15]);
            map.put(encodedStrings[11], encodedStrings[21]);
            map.put(encodedStrings[19], encodedStrings[17]);
            map.put(encodedStrings[26], encodedStrings[22]);
            map.put(encodedStrings[25], encodedStrings[24]);
            map.put(encodedStrings[20], encodedStrings[13]);
            map.put(encodedStrings[16], encodedStrings[23]);
            fieldCache2 = map;
        }
        return (String) fieldCache2.get(name);
    }

    public Method concreteMethod(ClassType type, String name, String signature) throws EvaluationException {
        try {
            Method method = type.concreteMethodByName(name, signature);
            // JDI returns null rather than throwing when no concrete method matches, so that case
            // is turned into an evaluation error here.
            if (method == null) {
                throw new EvaluationException(this, encodedStrings[132] + typeNameDotted((Type) type) + encodedStrings[131] + name + signature);
            }
            return method;
        } catch (ClassNotPreparedException e) {
            // An unprepared class is reported with an empty message.
            throw new EvaluationException(this, "");
        } catch (VMDisconnectedException e) {
            throw new EvaluationException(this, encodedStrings[29]);
        } catch (VMOutOfMemoryException e) {
            throw new EvaluationException(this, encodedStrings[43]);
        }
    }

    private EvalValue wrapValue(Value value, Type type) {
        // Null and object values take the reference path, so a null value becomes a reference
        // wrapper of the given type. Any other value is treated as a primitive and the given type
        // must be primitive.
        if (value != null && !(value instanceof ObjectReference)) {
            if (value instanceof VoidValue) {
                return new VoidValueWrapper(this, (VoidValue) value);
            }
            return convertToPrimitive(wrapPrimitive((PrimitiveValue) value), (PrimitiveType) type);
        }
        return new ObjectReferenceValue(this, (ObjectReference) value, type);
    }

    public ClassRegistrationCommand resolveLocal(NamePath path, Location2 location, boolean flag) {
        ReferenceType type = (ReferenceType) evaluateAs(path, ExtraOptionsPanel.TYPE);
        if (type == null) {
            return null;
        }
        String name = path.segmentAt(path.size() - 1);
        if (this.importedTypes == null) {
            this.importedTypes = new HashMap<>();
        }
        // Names imported in this evaluator are checked before the enclosing scope, so the scope's
        // entry is used only when no local entry exists.
        ReferenceType type1 = (ReferenceType) this.importedTypes.get(name);
        // Removing an import is allowed only for the exact type recorded locally; that entry is
        // dropped and an empty command is returned.
        if (type1 != null && flag && type1.equals(type)) {
            this.importedTypes.remove(name);
            return new ClassRegistrationCommand(this, null, null, false);
        }
        if (type1 == null) {
            type1 = (ReferenceType) StackFrameInfo3.getTypeMap(importScope).get(name);
        }
        if (flag && (type1 == null || !type1.equals(type))) {
            reportError(typeNameDotted((Type) type) + encodedStrings[80], location, false);
            return null;
        }
        // Adding a name that is already bound to the same type is a no-op; binding it to a
        // different type is an error.
        if (type1 != null && !flag) {
            if (type1.equals(type)) {
                return new ClassRegistrationCommand(this, null, null, false);
            }
            reportError(typeNameDotted((Type) type1) + encodedStrings[78] + encodedStrings[79] + typeNameDotted((Type) type1) + encodedStrings[81], location, false);
            return null;
        }
        // Only additions are recorded here. A removal that matched the enclosing scope falls
        // through without touching importedTypes.
        if (!flag) {
            this.importedTypes.put(name, type);
        }
        return new ClassRegistrationCommand(this, name, type, flag);
    }

    public TrackedSetUpdate resolveFlag(NamePath path, Location2 location, boolean flag) {
        if (enabledClasses == null) {
            enabledClasses = new HashSet<>();
        }
        if (disabledNames == null) {
            disabledNames = new HashSet<>();
        }
        String name = path.toString();
        // A name can be turned off only if it was turned on here or is in the scope's name set.
        if (flag && !enabledClasses.contains(name) && !StackFrameInfo3.getNameSet(importScope).contains(name)) {
            reportError(name + encodedStrings[196], location, false);
            return null;
        }
        // enabledClasses and disabledNames are kept disjoint: putting a name in one removes it
        // from the other.
        if (!flag) {
            enabledClasses.add(name);
            disabledNames.remove(name);
        } else {
            disabledNames.add(name);
            enabledClasses.remove(name);
        }
        return new TrackedSetUpdate(this, name, flag);
    }

    public void pushScope() {
        if (scopeStack == null) {
            scopeStack = new ArrayList<>();
        }
        scopeStack.add(new ArrayList());
    }

    /**
     * Must be paired with a prior pushScope. Every name recorded in the top frame is removed from
     * evaluatedValues, and an empty frame removes nothing.
     */
    public void popScope() {
        for (String name : (List<String>) scopeStack.remove(scopeStack.size() - 1)) {
            evaluatedValues.remove(name);
        }
    }

    public ConditionalValue2 createUnary(CachedValue operand, Location2 location, AbstractContextProvider first, AbstractContextProvider second) {
        Type type = operand.getType();
        if (!isBooleanLike(type)) {
            reportIncompatible(typeNameDotted(type), encodedStrings[33], operand.location, location);
            return null;
        }
        return new ConditionalValue2(this, operand, first, second, null);
    }

    public NamedTarget createConditional(CachedValue operand, Location2 location, AbstractContextProvider first, boolean flag, AbstractContextProvider second, AbstractContextProvider third, boolean flag1) {
        // A null operand skips the boolean check, which lets the conditional be built without a
        // test.
        if (operand != null) {
            Type type = operand.getType();
            if (!isBooleanLike(type)) {
                reportIncompatible(typeNameDotted(type), encodedStrings[33], operand.location, location);
                return null;
            }
        }
        return new NamedTarget(this, operand, first, flag, second, third, flag1, null);
    }

    public NamedTarget createArrayIteration(LocalVariableDeclarer declarer, CachedValue operand, Location2 location, AbstractContextProvider provider) {
        Variable declaration = (Variable) LocalVariableDeclarer.getDeclarations(declarer).get(0);
        Type type = operand.getType();
        if (type instanceof ArrayType) {
            Type elementType = getComponentType((ArrayType) type, location);
            if (elementType == null) {
                return null;
            }
            if (!isValueAssignable(Variable.getType(declaration), elementType, (CachedValue) null)) {
                reportIncompatible(typeNameDotted(Variable.getType(declaration)), typeNameDotted(elementType), operand.location, location);
                return null;
            }
            // An array loop becomes an index loop. The array goes into a hidden temporary, so the
            // operand is evaluated once, not on every pass. The index starts at 0, is compared
            // with "<" and is incremented after each body run.
            List initList = new ArrayList<>(1);
            // The counter suffix keeps temporaries of nested or later loops apart; it only ever
            // grows for the life of this evaluator.
            String elementName = encodedStrings[103] + currentFrameIndex++;
            Variable elementVar = new Variable(elementName, location);
            elementVar.setValue(operand);
            initList.add(elementVar);
            LocalVariableDeclarer initDecl = declareVariables(type, initList, declarer.location);
            String indexName = encodedStrings[104] + currentFrameIndex++;
            Variable indexVar = new Variable(indexName, location);
            indexVar.setValue(new ResultNode(this, new DoubleLiteral2(this, 0), location, true));
            List indexList = new ArrayList<>(1);
            indexList.add(indexVar);
            LocalVariableDeclarer indexDecl = declareVariables(primitiveType(encodedStrings[34]), indexList, declarer.location);
            List bothDecls = new ArrayList<>(2);
            // The array temporary is declared before the index, and both are in scope for the
            // guard, the increment and the body.
            bothDecls.add(initDecl);
            bothDecls.add(indexDecl);
            FirstMatchExpression guard = new FirstMatchExpression(this, bothDecls, false);
            ResolvingType2 lessThan = new ResolvingType2(this, new FieldVariable2(this, primitiveType(encodedStrings[34]), indexName, location, null),
                    new ArrayElementVariable3(this, new FieldVariable2(this, type, elementName, location, null), location, null), "<", location, null);
            ReleaseStatement increment = new ReleaseStatement(this, new FieldAssignmentTask(this, new FieldVariable2(this, primitiveType(encodedStrings[34]), indexName, location, null), encodedStrings[101], true, location, null));
            // On each pass, the declared loop variable is bound to the element at the current
            // index.
            declaration.setValue(new ArrayElementVariable(this, new FieldVariable2(this, type, elementName, location, null), new FieldVariable2(this, primitiveType(encodedStrings[34]), indexName, location, null), location, null));
            List iterDecls = new ArrayList<>(2);
            iterDecls.add(declarer);
            iterDecls.add(provider);
            FirstMatchExpression loopBody = new FirstMatchExpression(this, iterDecls, false);
            return new NamedTarget(this, lessThan, loopBody, true, guard, increment, true, null);
        }
        // Any other operand goes through the iterator-style protocol: one call on the operand
        // gives a cursor held in a temporary, and calls on that cursor serve as the loop test and
        // the per-pass value.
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
        String indexName = encodedStrings[104] + currentFrameIndex++;
        Variable indexVar = new Variable(indexName, location);
        MethodInvocation invocation = invokeWithReceiver(operand, encodedStrings[109], failedTypes, false, location, location, location, location);
        if (invocation == null) {
            return null;
        }
        indexVar.setValue(invocation);
        List list = new ArrayList<>(1);
        list.add(indexVar);
        LocalVariableDeclarer loopInit = declareVariables(type3, list, declarer.location);
        CachedValue hasNext = invokeWithReceiver(new FieldVariable2(this, type3, indexName, location, null), encodedStrings[105], failedTypes, false, location, location, location, location);
        if (!(hasNext.getType() instanceof BooleanType)) {
            reportErrorWithFallback(encodedStrings[106], operand.location, location);
            return null;
        }
        CachedValue nextValue = invokeWithReceiver(new FieldVariable2(this, type3, indexName, location, null), encodedStrings[100], failedTypes, false, location, location, location, location);
        if (nextValue == null) {
            return null;
        }
        // The per-pass value must have exactly the looked-up type, and equality is used here, not
        // assignability.
        if (!nextValue.getType().equals(type1)) {
            reportErrorWithFallback(encodedStrings[102], operand.location, location);
            return null;
        }
        declaration.setValue(nextValue);
        List list1 = new ArrayList<>(2);
        list1.add(declarer);
        list1.add(provider);
        FirstMatchExpression guard2 = new FirstMatchExpression(this, list1, false);
        return new NamedTarget(this, hasNext, guard2, true, loopInit, null, true, null);
    }

    final ObjectReferenceValue newDefaultInstance() throws EvaluationException {
        return createStringMirror(encodedStrings[87], (String) null);
    }

    private ObjectReferenceValue createStringMirror(String typeName, String argument) throws EvaluationException {
        ReferenceType type = findTypeOrThrow(typeName);
        if (!(type instanceof ClassType)) {
            throw new EvaluationException(this, encodedStrings[63] + typeName + encodedStrings[59] + encodedStrings[62]);
        }
        String signature = argument == null ? encodedStrings[112] : encodedStrings[113];
        Method method = concreteMethod((ClassType) type, encodedStrings[58], signature);
        List args;
        // The no-argument case reuses the shared static list instead of allocating a new one.
        if (argument == null) {
            args = ExpressionEvaluator2.noArguments;
        } else {
            args = new ArrayList<>(1);
            args.add(vm.mirrorOf(argument));
        }
        ObjectReference reference = (ObjectReference) invokeMethod2(method, args, null, false);
        return new ObjectReferenceValue(this, reference, type);
    }

    private ObjectReferenceValue createIntegerMirror(int value) throws EvaluationException {
        String typeName = encodedStrings[60];
        ReferenceType type = findTypeOrThrow(typeName);
        if (!(type instanceof ClassType)) {
            throw new EvaluationException(this, encodedStrings[63] + typeName + encodedStrings[59] + encodedStrings[62]);
        }
        Method method = concreteMethod((ClassType) type, encodedStrings[58], encodedStrings[61]);
        List list = new ArrayList<>(1);
        list.add(vm.mirrorOf(value));
        ObjectReference reference = (ObjectReference) invokeMethod2(method, list, null, false);
        return new ObjectReferenceValue(this, reference, type);
    }

    public CheckCastExpression createCheckCast(CachedValue operand, Location2 location) {
        ReferenceType type = findType(encodedStrings[144], null);
        if (type == null) {
            return null;
        }
        Type type1 = operand.getType();
        if (!isAssignableWithWidening(type, type1, false, null)) {
            reportIncompatible(typeNameDotted(type1), encodedStrings[144], operand.location, location);
            return null;
        }
        return new CheckCastExpression(this, operand, null);
    }

    public MissingValueCheck createAssignmentOp(CachedValue operand, Location2 location, CachedValue other, Location2 otherLocation) {
        Type type = operand.getType();
        if (!isBooleanLike(type)) {
            reportIncompatible(typeNameDotted(type), encodedStrings[33], operand.location, location);
            return null;
        }
        // A void second operand is rejected, since it yields no value to combine.
        if (other != null && other.getType() instanceof VoidType) {
            reportErrorWithFallback(encodedStrings[140], other.location, otherLocation);
            return null;
        }
        return new MissingValueCheck(this, operand, other, null);
    }

    public CachedValue resolveEnumOrValue(NamePath path, CachedValue operand) {
        Type type = operand.getType();
        if (type instanceof ClassType && ((ClassType) type).isEnum()) {
            // A qualified name on an enum operand is rejected; only a single segment naming a
            // public static field is accepted.
            if (NamePath.getSegments(path).size() != 1) {
                reportErrorWithFallback(encodedStrings[152], EntryHolder.getSource((EntryHolder) NamePath.getSegments(path).get(1)), NamePath.getRoot(path));
                return null;
            }
            String name = EntryHolder.getName((EntryHolder) NamePath.getSegments(path).get(0));
            Field field = findFieldByNameReporting((ReferenceType) type, name, null, false);
            if (field != null && field.isStatic() && field.isPublic()) {
                return new EnumConstantAccess(this, null, (ReferenceType) type, field, name, NamePath.getRoot(path), null);
            }
            reportErrorWithFallback(encodedStrings[222], NamePath.getRoot(path), NamePath.getRoot(path));
            return null;
        }
        return evaluateExpression(path);
    }

    public EnumCaseEvaluator createInvocation(CachedValue operand, List branches, Location2 location) {
        Type type = operand.getType();
        // The operand must be an int-or-narrower primitive or an enum; enum labels are exempt from
        // the constant check below.
        int enumFlag = type instanceof ClassType && ((ClassType) type).isEnum() ? 1 : 0;
        if (!isIntOrNarrower(type) && enumFlag == 0) {
            reportIncompatible(typeNameDotted(type), encodedStrings[34], operand.location, location);
            return null;
        }
        List cases = new ArrayList<>();
        Map caseIndexes = new HashMap<>();
        Integer integer = null;
        int index = 0;
        // Each label maps to the index of the first statement after it in the flat list of cases,
        // and fall-through runs on from there. With case 1: a; b; case 2: c the map is {1=0, 2=2}.
        for (ListPair pair : (List<ListPair>) branches) {
            for (CachedValue item : (List<CachedValue>) ListPair.getFirst(pair)) {
                if (item instanceof ErrorOnExecute) {
                    // Only one default label is allowed; a second one is rejected instead of
                    // replacing the first index.
                    if (integer != null) {
                        reportErrorWithFallback(encodedStrings[154], item.location, item.location);
                        return null;
                    }
                    integer = index;
                    for (AbstractContextProvider provider : (List<AbstractContextProvider>) ListPair.getSecond(pair)) {
                        cases.add(provider);
                        index++;
                    }
                    continue;
                }
                // Non-enum labels must be constants, because their values are computed here, while
                // building the switch, to fill the lookup map.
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
                Object placeholder = null;
                EvalValue key;
                try {
                    key = item.value();
                } catch (EvaluationException ex) {
                    throw new EvaluationError("");
                }
                // Duplicates are found by equality of the computed label values, so two different
                // expressions with the same value clash.
                if (caseIndexes.containsKey(key)) {
                    reportErrorWithFallback(encodedStrings[151], item.location, item.location);
                    return null;
                }
                caseIndexes.put(key, index);
                for (AbstractContextProvider provider : (List<AbstractContextProvider>) ListPair.getSecond(pair)) {
                    cases.add(provider);
                    index++;
                }
            }
        }
        return new EnumCaseEvaluator(this, operand, cases, caseIndexes, integer, null);
    }

    public ExceptionFallback createNewArray(AbstractContextProvider primary, List alternatives, AbstractContextProvider fallback) {
        ReferenceType type = findType(encodedStrings[144], null);
        if (type == null) {
            return null;
        }
        for (DeclaredArgument argument : (List<DeclaredArgument>) alternatives) {
            LocalVariableDeclarer declarer = DeclaredArgument.getDeclarer(argument);
            Type type1 = Variable.getType((Variable) LocalVariableDeclarer.getDeclarations(declarer).get(0));
            // Each declared type must be the looked-up type or a supertype of it, the same type
            // createCheckCast requires.
            if (!type1.equals(type) && !isSubtypeOf((Type) type, type1, (Location2) null)) {
                reportIncompatible(typeNameDotted(type1), encodedStrings[144], declarer.location, null);
                return null;
            }
        }
        return new ExceptionFallback(this, primary, alternatives, fallback);
    }

    private void setArrayElement(ArrayReference array, int index, Value value) throws EvaluationException {
        try {
            Type type = JdiSafeCalls.valueType((Value) array);
            // Every check runs before setValue, so a rejected value leaves the array unchanged.
            if (type == null) {
                throw new EvaluationException(this, encodedStrings[221]);
            }
            Type type1 = JdiSafeCalls.componentType((ArrayType) type);
            if (type1 == null) {
                throw new EvaluationException(this, encodedStrings[215]);
            }
            // A null value has no type and goes to the assignability check with a null source
            // type.
            Type type2 = value == null ? null : JdiSafeCalls.valueType(value);
            if (value != null && type2 == null) {
                throw new EvaluationException(this, encodedStrings[217]);
            }
            if (!isValueAssignable(type2, type1, (CachedValue) null)) {
                throw new EvaluationException(this, createStringMirror(encodedStrings[219], type2.toString()));
            }
            array.setValue(index, value);
            return;
        } catch (IndexOutOfBoundsException e) {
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
        PrimitiveType type1 = primitiveTypeOf(type);
        // "~" is rejected only for float and double; any other operator is accepted on every
        // primitive type that primitiveTypeOf resolves.
        if (type1 != null && (op != '~' || !(type1 instanceof FloatType) && !(type1 instanceof DoubleType))) {
            return new UnaryOperation(this, operand, op, location2, null);
        }
        reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(type), location2, location2);
        return null;
    }

    public BooleanCheck createBooleanCheck(CachedValue operand, Location2 location, Location2 location2) {
        Type type = operand.getType();
        if (type != null && (type instanceof BooleanType || safeTypeName(type).equals(encodedStrings[134]))) {
            return new BooleanCheck(this, operand, location2, null);
        }
        reportErrorWithFallback(encodedStrings[135] + typeNameDotted(type), location2, location2);
        return null;
    }

    public FieldAssignmentTask createFieldAccess(CachedValue operand, Location2 location, String name, Location2 location2, boolean flag) {
        // Only request operands can be assigned to, and remote ones are refused before the type
        // check.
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
        if (!isAssignableValue(type)) {
            reportErrorWithFallback(encodedStrings[94] + name + encodedStrings[93] + typeNameDotted(type), location2, location2);
            return null;
        }
        return new FieldAssignmentTask(this, request, name, flag, location2, null);
    }
}
