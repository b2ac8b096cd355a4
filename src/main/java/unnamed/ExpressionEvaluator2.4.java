package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.InvocationException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Resolves types and methods in the debugged VM and invokes them while
// evaluating expressions.
public class ExpressionEvaluator2 {
    private static Map typeCache;
    private static Map fieldCache;
    private static BreakpointRequest2 defaultOptions;
    private static BreakpointRequest2 activeBreakpoint; // used to check accessibility
    static List noArguments;

    private static List failedTypes;

    private static Map classLookup;
    private static Map fieldCache2;

    VirtualMachine vm;
    DebugSession debugSession;
    StackFrameInfo threadContext;
    private ObjectReference thisObject;
    private ReferenceType contextType;
    private boolean invokeInProgress;
    private boolean connected;
    Callback abortChecker;
    private Map localValues;
    private ThreadReference currentThread;
    /**
     * Holds the cached reason the evaluation thread was rejected; while it is non-null,
     * getEvalThread always throws.
     */
    private String currentSourcePath;

    /**
     * The mirrors are built once per evaluator in this evaluator's vm. A name without an entry
     * yields null.
     */
    private Value defaultValue(String name) {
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

    /**
     * Only names with an entry in defaultValue may be passed; any other name makes the call throw
     * NullPointerException.
     */
    public PrimitiveType primitiveType(String name) {
        return (PrimitiveType) defaultValue(name).type();
    }

    /**
     * A collected string yields an empty message; disconnection and VM memory exhaustion have
     * their own messages.
     */
    private String readString(StringReference stringReference) throws EvaluationException {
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
     * Failures are reported and 0 is returned, so an unreadable thread looks unsuspended.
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
     * not suspended. Any failure message is cached in currentSourcePath, so later calls throw it
     * again without rechecking.
     */
    public ThreadReference getEvalThread() throws EvaluationException {
        if (currentSourcePath != null) {
            throw new EvaluationException(this, currentSourcePath);
        }
        if (currentThread != null) {
            return currentThread;
        }
        currentThread = threadContext.getThread();
        // A thread whose count cannot be read yields 0 here and is treated as not suspended.
        int suspendCount = getSuspendCount(currentThread, null);
        if (suspendCount != 1) {
            // A count of 3, for example, is embedded between encodedStrings[180] and
            // encodedStrings[181].
            currentSourcePath = (suspendCount == 0) ?
                    encodedStrings[182] :
                    (encodedStrings[180] + suspendCount + encodedStrings[181]);
        } else {
            try {

                for (ThreadReference thread : vm.allThreads()) {
                    if (!thread.equals(currentThread)) { // not the evaluation thread
                        if (getSuspendCount(thread, null) != 0) { // another thread is suspended too
                            currentSourcePath = encodedStrings[179];
                            break;
                        }
                    }
                }
            } catch (VMDisconnectedException vmde) {
                currentSourcePath = encodedStrings[29];
            } catch (VMOutOfMemoryException vmoome) {
                currentSourcePath = encodedStrings[43];
            }
        }
        if (currentSourcePath != null) {
            // Cleared so that a rejected thread is never returned from the cache.
            currentThread = null;
            throw new EvaluationException(this, currentSourcePath);
        }
        return currentThread;
    }

    /**
     * The type name is cut at its last '$': "a.Outer$Inner$Deep" gives "a.Outer$Inner". With no
     * '$' there is no enclosing type, and lookup failures are not reported because loc is null.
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
     * Appends encodedStrings[64] once per dimension; depth 0 looks up the element type itself.
     */
    private ReferenceType findArrayType(String elemType, int depth, Location2 loc) {
        StringBuilder sb = new StringBuilder();
        sb.append(elemType);
        for (int j = 0; j < depth; j++) sb.append(encodedStrings[64]);
        return findType(sb.toString(), loc);
    }

    /**
     * When several loaders define the name, the first loaded class is used. Unloaded classes are
     * only looked up through the debug session while connected, which needs a valid evaluation
     * thread.
     */
    private ReferenceType findType(String name, Location2 loc) {

        List types = findTypesByName(name, loc);
        if (types.size() > 0) return (ReferenceType) types.get(0);
        else {
            if (!connected) {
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
                    // Unlike the other failures, this one is reported even when loc is null.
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
     * Disconnection is reported and turned into an empty list, so callers see it as not found.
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
     * Same lookup as findType, but every failure throws instead of being reported.
     */
    private ReferenceType findTypeOrThrow(String name) throws EvaluationException {

        List types = findTypesOrThrow(name);
        if (types.size() > 0) return (ReferenceType) types.get(0);
        else {
            if (!connected) {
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
     * Returns null, after reporting, when either the class object or its type cannot be read.
     */
    private ObjectReferenceValue getClassObject(ReferenceType type, Location2 loc) {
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
        ReferenceType referenceType = referenceTypeOf(cor, loc);
        if (referenceType == null) return null;
        return new ObjectReferenceValue(this, cor, referenceType);
    }

    /**
     * Any of the three JDI failures yields null, and callers cannot tell which one occurred.
     */
    private Type typeOf(Value v) {
        try {

            return v.type();
        } catch (ObjectCollectedException | VMDisconnectedException | VMOutOfMemoryException oce) {
            return null;
        }
    }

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

    public CachedValue evaluateExpression(NamePath np) {
        return (CachedValue) evaluateAs(np, ExtraOptionsPanel.EXPRESSION);
    }

    private Value invokeMethod2(final Method m, final List args,
                               ObjectReference receiver, boolean isSuper)
            throws EvaluationException {
        if (!(m.isConstructor() || m.isStatic()) && receiver == null) {
            throw new EvaluationException(this, newDefaultInstance());
        }
        Value v = null;
        // Obtained before the try, so when this throws, neither the suspend/resume nor stopWorker
        // in the finally block runs.
        ThreadReference thread = getEvalThread();
        try {

            debugSession.startWorker();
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

            // The exception thrown inside the target VM becomes the payload of the
            // EvaluationException rather than a text message.
            ObjectReference exception = ie.exception();
            ObjectReferenceValue thrown = (ObjectReferenceValue) wrapValue(exception, JdiSafeCalls.valueType(exception));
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
            // Suspending the evaluation thread before vm.resume() leaves its count unchanged while
            // every other thread drops by one, so the evaluation thread stays stopped. Errors here
            // are swallowed so the result or the exception from the try still propagates.
            try {
                thread.suspend();
                if (vm != null) vm.resume();
            } catch (Throwable e) {
            }
            debugSession.stopWorker();
        }
        return v;
    }

    /**
     * The locations are passed on in a different order: paramsErr becomes super2Error, overrideErr
     * becomes superError, and source becomes argsError.
     */
    public MethodInvocation invokeWithReceiver(CachedValue receiver, String name, List args,
                                       boolean isSuper, Location2 source,
                                       Location2 methodErr, Location2 paramsErr,
                                       Location2 overrideErr) {

        return invokeResolved(name, receiver.getType(), receiver, args, isSuper, source, paramsErr, overrideErr, methodErr);
    }

    public MethodInvocation invokeOnExpression(NamePath namePath, String name, List args, Location2 argsErr,
                                       Location2 methodErr, Location2 overrideErr) {
        CachedValue v = evaluateExpression(namePath);
        if (v == null) return null;
        return invokeOnValue(v, name, args, argsErr, methodErr, overrideErr);
    }

    /**
     * Only reference-typed values qualify. The accessible member type named by name must be
     * non-static, and v becomes the leading argument ahead of args.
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
        ReferenceType sat = (ReferenceType) findAccessibleMember(contextType, ofType,
                name, activeBreakpoint, null);
        if (sat == null) {
            reportErrorWithFallback(encodedStrings[89] +
                    name + encodedStrings[48] + describeReferenceType(ofType), methodErr, methodErr);
            return null;
        }
        if (sat.isStatic()) {
            reportErrorWithFallback(encodedStrings[178], v.location, v.location);
            return null;
        }

        return invokeResolved(null, sat, v, args, false, argsErr, null, overrideErr, methodErr);

    }

    /**
     * With a null namePath the method name is looked up from contextType outward through enclosing
     * types. Otherwise the path may resolve to a type or a value.
     */
    public MethodInvocation invokeTarget(NamePath namePath, String methodName, List args, Location2 argsError,
                                       Location2 methodError, Location2 super2Error,
                                       Location2 superError) {

        Type type;
        CachedValue targetValue = null;
        if (namePath == null) {
            CachedValue[] vs = new CachedValue[1];
            type = findReceiverType(methodName, null, vs);
            if (type == null) {
                StringBuilder errMsg = new StringBuilder();
                boolean start = true;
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
            // A null methodName asks for a type; a named method lets the path resolve to either.
            Object o = evaluateAs(namePath, methodName == null ? ExtraOptionsPanel.TYPE : ExtraOptionsPanel.AMBIGUOUS);
            if (o == null) return null;
            // A String result means the path could not be resolved. A single segment is reported
            // at its root, and a longer path is reported at its last segment relative to the
            // prefix.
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
                // For a non-static type, the enclosing instance becomes the target; a type without
                // '$' in its name gets none.
                if (methodName == null && !((ReferenceType) type).isStatic()) {
                    ReferenceType enclosing = getEnclosingType((ReferenceType) type);
                    if (enclosing != null) {
                        targetValue = valueOfType(enclosing, null, false);
                        if (targetValue == null) return null;
                    }
                }
            } else { // targetValue is a CachedValue
                targetValue = (CachedValue) o;
                type = targetValue.getType();
            }
        }
        return invokeResolved(methodName, type, targetValue, args, false, argsError, super2Error, superError, methodError);
    }

    /**
     * A null methodName takes the type's own methods named encodedStrings[58], and the type must
     * be a non-enum, non-abstract class.
     */
    private MethodInvocation invokeResolved(String methodName, Type type, CachedValue targetValue,
                                       List args, boolean isSuper, Location2 argsError,
                                       Location2 super2Error, Location2 superError,
                                       Location2 methodError) {
        if (!(type instanceof ReferenceType)) {
            reportErrorWithFallback(typeNameDotted(type) + encodedStrings[127], super2Error, super2Error);
            return null;
        }
        List ltypes = args;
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
            // targetValue goes ahead of args, so arity matching counts it, while error messages
            // built from args list only the explicit arguments.
            if (targetValue != null) {
                ltypes = new ArrayList(ltypes.size() + 1);
                ltypes.add(targetValue);
                ltypes.addAll(args);
            }
        }
        List largs = new ArrayList(ltypes.size()); // list of types of arguments
        for (CachedValue curr : (List<CachedValue>) ltypes) {
            Type tta = curr.getType();
            largs.add(tta);
        }
        List methods = methodsFor((ReferenceType) type, methodName, largs);

        // Errors from method selection use the first non-null of superError, super2Error and
        // methodError.
        Location2 overload = superError;
        if (overload == null) overload = super2Error;
        if (overload == null) overload = methodError;
        Method method = selectMethod(methods, methodName, (ReferenceType) type, overload, args);
        if (method == null) return null; // error has been reported

        boolean specialArrayLength = false;
        // methodName is never null here, because a null name with a non-ClassType returned
        // earlier. Only encodedStrings[123] with no arguments skips the accessibility check.
        if (type instanceof ArrayType) {
            specialArrayLength = (methodName.equals(encodedStrings[123]) && ltypes.size() == 0);
        }
        if (!specialArrayLength && !isAccessible(method, (ReferenceType) type, contextType, null, true))
            return null;
        // A named call without a receiver can only reach a static method.
        if (methodName != null && targetValue == null) {
            if (!method.isStatic()) {
                reportErrorWithFallback(encodedStrings[124] + method + encodedStrings[122] +
                        encodedStrings[126], overload, overload);
                return null;
            }
        }
        ReferenceType methodOwner = getDeclaringType((TypeComponent) method, null);
        if (methodOwner == null) return null; // error has been reported already
        return new MethodInvocation(this, method, methodOwner, ltypes, targetValue, isSuper, argsError);
    }

    /**
     * A single candidate is returned without the specificity checks. An empty list leads to the
     * not-found message listing the explicit argument types.
     */
    private Method selectMethod(List methods, String methodName, ReferenceType type,
                                Location2 loc, List args) {
        Method selected = null;
        if (methods.size() == 1) return (Method) methods.get(0);
        else {
            nextCandId :
            for (Method cand : (List<Method>) methods) {
                for (Method competitor : (List<Method>) methods) {
                    if (cand != competitor) {
                        // cand is dropped when a competitor passes isApplicableTo against it but
                        // not the reverse, meaning the competitor is strictly more specific.
                        if (isApplicableTo(competitor, cand) &&
                                !isApplicableTo(cand, competitor)) continue nextCandId;
                    }
                }
                if (selected == null) selected = cand;
                else {
                    // special treatment to avoid synthetic methods and abstract duplicates
                    if (cand.isSynthetic() && !selected.isSynthetic()) continue;
                    // Two methods with identical parameters where one is abstract collapse to the
                    // concrete one. Any other pair left here is ambiguous and is reported.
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
     * For example, "(ILjava/lang/String;)V" and "(ILjava/lang/String;)Ljava/lang/Object;" both
     * reduce to "(ILjava/lang/String;" and count as equal.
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
        int max = Math.max(mNum, cNum);
        boolean mvarargs = m.isVarArgs();
        for (int j = 0; j < max; j++) {
            Type mt = (Type) mparams.get((j < mNum) ? j : mNum - 1);
            if (mvarargs && j == mNum - 1)
                mt = getComponentType((ArrayType) mt, null);
            Type ct = (Type) cparams.get((j < cNum) ? j : cNum - 1);
            if (mvarargs && j == cNum - 1)
                ct = getComponentType((ArrayType) ct, null);
            if (!mt.equals(ct) && !isSubtypeOf(ct, mt, null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Types that are not classes are also searched in the type named encodedStrings[47]. Arrays
     * get only those methods, while other types get their own matches first. null is returned if
     * that type cannot be found.
     */
    private List methodsFor(ReferenceType type, String methodName, List largs) {
        if (!(type instanceof ClassType)) {
            ReferenceType object = findType(encodedStrings[47], null);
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
     * Candidates fall into three tiers: every argument type equal to or a subtype of its
     * parameter, every argument only assignable, and varargs matches. Only the best non-empty tier
     * is returned.
     */
    private List matchMethods(ReferenceType type, String methodName, List largs) {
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
            // With a null name only methods declared by the type itself are kept, not inherited
            // ones.
            if (methodName == null && !type.equals(mType)) continue;
            List mPars = argumentTypesLoaded(cm, null);
            if (mPars == null) continue;
            int mParsLen = mPars.size();
            int p;

            // Varargs methods accept mParsLen - 1 or more arguments; fixed-arity methods need the
            // exact count.
            if (cm.isVarArgs() && largsLen < mParsLen - 1 ||
                    !cm.isVarArgs() && largsLen != mParsLen) continue;
            boolean match = true;
            // After the first mismatch the loop continues only while each argument is assignable,
            // so p reaches mParsLen only if every position is at least assignable.
            for (p = 0; p < mParsLen && p < largsLen; p++) {
                Type t1 = (Type) largs.get(p);
                Type t2 = (Type) mPars.get(p);
                if (!match || (!t2.equals(t1) && !isSubtypeOf(t2, t1, null))) {
                    match = false; // types do not match exactly
                    // Once an exact match exists, non-exact candidates stop at their first
                    // mismatch.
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
     * The first type, starting at contextType, that has any method of this name wins; arguments
     * are not compared here. The matching instance is written to targetValue[0].
     */
    private ReferenceType findReceiverType(String name, Location2 srcExpr, CachedValue[] targetValue) {

        // No receiver lookup happens while an invocation is in progress.
        if (invokeInProgress) return null;
        ReferenceType nextType = contextType;
        CachedValue value = (thisObject == null) ? null : thisValueAt(srcExpr, false);
        for (; ; ) {
            boolean accessible = hasMethodNamed(nextType, name);
            if (accessible) {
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
            value = outerInstance(nextType, enclType, value, srcExpr);
            nextType = enclType;
            // The abort check runs only on steps that fetch an outer instance.
            if (abortChecker.test()) {
                reportError(encodedStrings[45], null, false);
                return null;
            }
        }
    }

    /**
     * Builds one level per entry of dimArray. For example, {2, 3} creates an array of 2 whose
     * elements are arrays of 3 zeros. With fewer dimensions than the array depth, the leaf type is
     * itself an array and its elements stay null.
     */
    private WrappedValue newMultiArray(Type aType, int[] dimArray, int dimIdx) throws EvaluationException {
        if (dimIdx == dimArray.length) {
            Value init = null;
            // Primitive leaves get the zero or false mirror; reference leaves stay null.
            if (aType instanceof PrimitiveType) init = defaultValue(safeTypeName(aType));
            return wrapValue(init, aType);
        }
        Type cType = getComponentType((ArrayType) aType, null);
        ArrayReference sArr = newArray((ArrayType) aType, dimArray[dimIdx]);
        for (int j = 0; j < dimArray[dimIdx]; j++)
            setArrayElement(sArr, j, newMultiArray(cType, dimArray, dimIdx + 1).value());
        return wrapValue(sArr, aType);
    }

    public ArrayElementVariable2 createNewInstance(Location2 instError, NamePath tname,
                                                List args, int argsPos, DescriptorList descList) {

        ReferenceType rType = typeAtIndex(tname, (args == null) ? argsPos : args.size() + argsPos);
        if (rType == null) {
            reportErrorWithFallback(encodedStrings[89] +
                    tname + encodedStrings[48] + describeReferenceType(contextType), tname.root, tname.root);
            return null;
        }
        if (args != null) {
            // Every dimension value must have an integral primitive type after primitiveTypeOf.
            for (CachedValue crt : (List<CachedValue>) args) { // check that arguments have integral types
                Type t = primitiveTypeOf(crt.getType());
                if (!(t instanceof IntegerType)) {
                    reportIncompatible(typeNameDotted(crt.getType()),
                            encodedStrings[34], crt.location, null);
                    return null;
                }
            }
        }
        if (descList != null && !checkDescriptor(rType, descList)) return null;
        return new ArrayElementVariable2(this, rType, args, descList, instError, false, null);
    }

    /**
     * Depth is the number of dimension expressions plus argsPos; two expressions with argsPos 1
     * append encodedStrings[64] three times.
     */
    public ArrayElementVariable2 createNewArrayInstance(Location2 instError, String eType, Location2 srcExpr,
                                                     List args, int argsPos, DescriptorList descList) {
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
        if (descList != null && !checkDescriptor(aType, descList)) return null;
        return new ArrayElementVariable2(this, aType, args, descList, instError, true, null);
    }

    /**
     * Resolves every segment, from index 0 to the last.
     */
    private Object evaluateAs(NamePath np, ExtraOptionsPanel target) {
        return resolveName(np, target, 0, np.segments.size() - 1);
    }

    /**
     * Resolution starts at segment segInx instead of 0.
     */
    public ReferenceType typeAtIndex(NamePath np, int segInx) {
        return (ReferenceType) resolveName(np, ExtraOptionsPanel.TYPE, segInx, np.segments.size() - 1);
    }

    public ReferenceType findArrayTypeByName(String eType, Location2 expr, int nds) {
        return findArrayType(eType, nds, expr);
    }
}
