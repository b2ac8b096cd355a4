package unnamed;
import com.sun.jdi.Accessible;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanType;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.TypeComponent;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VoidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates expressions against a target VM through JDI. Most helpers catch JDI exceptions, report
 * them through reportError and return null, "", an empty collection or false, so callers must
 * check results rather than catch exceptions.
 */
public class ExpressionEvaluator2 {
    private static Map sharedMap;
    private static Map auxiliaryMap;
    private static EvaluatorEntry primaryEntry;
    private static EvaluatorEntry secondaryEntry;
    static List sharedList;
    VirtualMachine vm;
    StackFrameInfo threadContext;
    private ReferenceType contextType;
    private boolean invokeInProgress;
    private boolean connected;
    private boolean strictMode;
    private Map importedTypes;
    Condition abortChecker;
    /**
     * Maps an owner type to the field findMatchingField last matched in it, and is created on
     * first use.
     */
    private Map fieldByTypeCache;
    /**
     * Finds a non-static field of owner whose name starts with a fixed prefix and whose type
     * equals neededType. The first match per owner is cached. The cached field is used only when
     * its type also equals neededType; otherwise the full scan runs again. A failed name lookup
     * ends the search with null rather than skipping the field.
     */
    private FieldVariable findMatchingField(ReferenceType owner, ReferenceType neededType, CachedValue cache, Location2 location) {
        // The first call only creates the cache and goes straight to the scan.
        if (fieldByTypeCache == null) {
            fieldByTypeCache = new HashMap();
        }
        else {
            Field field = (Field)fieldByTypeCache.get(owner);
            if (field != null && neededType.equals(getFieldType(field))) {
                String name = getNameOrReport(field, null);
                if (name == null)
                    return null;
                return new FieldVariable(this, cache, field, name, location, null);
            }
        }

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
                // Replaces any field cached earlier for this owner.
                fieldByTypeCache.put(owner, field);
                return new FieldVariable(this, cache, field, name, location, null);
            }
        }
        return null;
    }
    public ResultNode createValueAt(NamePath path, int dims, Location2 location) {
        ReferenceType type = typeAtIndex(path, dims);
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
     * The last reportError argument is true for object- or class-level failures and false for
     * disconnection and out-of-memory, which concern the whole VM. The accessors below follow the
     * same rule.
     */
    private Value getFieldValue(ObjectReference object, Field field, Location2 location) {
        try {
            return object.getValue(field);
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
    private Value getLocalValue(LocalVariable local, Location2 location) {
        StackFrame frame = threadContext.getStackFrame();
        // With no current frame, the read ends with a reported error instead of an exception.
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
            // JDI raises this once the frame is no longer valid, for example after the thread has
            // resumed.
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
    private Value getReferenceFieldValue(ReferenceType refType, Field field, Location2 location) {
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
        return findFieldByNameReporting(refType, fieldName, location, true);
    }

    /**
     * With report false, failures return null silently so callers can probe. null is also the
     * result when the type has no such field.
     */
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
    private List getFields(ReferenceType refType, Location2 location) {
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
        // Errors yield an empty list, never null, so callers can iterate directly.
        return new ArrayList(0);
    }
    /**
     * Errors are swallowed and count as having no such method.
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
        // Unlike getFields, errors here are not reported and give null rather than an empty list.
        return null;
    }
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
    private String getTypeName(Type type, Location2 location) {
        // A null type gives fixed text and errors give "", so the result is never null and callers
        // can call equals on it.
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
     * An Accessible that is not a TypeComponent is cast to ReferenceType, so any other kind fails
     * with ClassCastException.
     */
    private String describeOwner(Accessible accessible)
    {
        if (accessible instanceof TypeComponent)
            return describeDeclaringType((TypeComponent)accessible);
        else
            return typeNameDotted(getEnclosingType((ReferenceType)accessible));
    }
    /**
     * Returns fixed text instead of throwing on these JDI errors, so it can be used while building
     * error messages.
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
    private String describeMethod(Method method) {
        StringBuilder display = new StringBuilder();
        display.append(methodDisplayName(method));
        display.append('(');
        List args = method.argumentTypeNames();
        int toSkip = 0;
        // For a constructor of a non-static nested type, the first argument may be the enclosing
        // instance. It is hidden when the first argument's name, a dot and the constructor's
        // display name, with '$' turned into '.', equal the declaring type's description. For
        // example, a first argument "p.Outer" and display name "Inner" give "p.Outer.Inner".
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
                // Applies only to the last argument of a varargs method. Cutting two characters
                // assumes the matched suffix is exactly two characters long.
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

    private String methodDisplayName(Method method) {
        if (method.isConstructor())
            return simpleClassName(describeDeclaringType(method));
        else
            return getComponentName(method);
    }
    /**
     * Falls back to fixed text on errors and never returns null.
     */
    private String getComponentName(TypeComponent comp) {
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

    /**
     * Unlike getComponentName, errors are reported and give null.
     */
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
        // The prefix is chosen before the null check. A null type is not an InterfaceType, so this
        // cannot throw.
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
        // One specific class name gets its own fixed text, without the prefix.
        if (type instanceof ClassType && name.equals(encodedStrings[73]))
            return encodedStrings[192];
        return prefix + name;
    }
    /**
     * Errors give "" rather than null.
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
     * Same lookup as getSignature, but failures throw EvaluationException instead of being
     * reported.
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
    private Type getComponentType(ArrayType type, Location2 location) {
        try {
            return type.componentType();
        }
        catch (ClassNotLoadedException e) {
            if (connected) {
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
    private EvalValue convertToPrimitive(EvalValue value, PrimitiveType newType)
    {
        // An already matching type returns the same value. Otherwise the value must implement
        // ValueVisitor, each target primitive maps to the visitor method written here, and any
        // other target, including boolean, gives null.
        if (value.type().equals(newType))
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
    private boolean isAssignableWithWidening(Type lhs, Type rhs, boolean widen, Location2 location) {
        // A null rhs type is accepted only by reference types.
        if (rhs == null) {
            return lhs instanceof ReferenceType;
        }

        String lhsName = getSignature(lhs, location);
        if (lhsName == null) return false;
        String rhsName = getSignature(rhs, location);
        if (rhsName == null) return false;
        if (lhsName.equals(rhsName)) {
            return true;
        }
        // Boolean never converts to or from another primitive, and two boolean types already
        // matched by signature above. Without widen, any two non-boolean primitives are accepted.
        if (lhs instanceof PrimitiveType && rhs instanceof PrimitiveType) {
            if ((lhs instanceof BooleanType) || (rhs instanceof BooleanType))
                return false;
            if (! widen)
                return true;
            // The names are crossed: lhsCode holds rhs's sort code and rhsCode holds lhs's. The
            // result is true when rhs's code is at least lhs's.
            int lhsCode = primitiveSortCode((PrimitiveType)rhs);
            int rhsCode = primitiveSortCode((PrimitiveType)lhs);
            return lhsCode >= rhsCode;
        }
        // A mix of primitive and reference types gives false, because no boxing is considered
        // here.
        if (lhs instanceof ReferenceType && rhs instanceof ReferenceType) {
            return isSubtypeOf((ReferenceType)lhs, (ReferenceType)rhs, location);
        }
        else {
            return false;
        }
    }
    /**
     * Despite the name, for reference types this returns true when rhs can be assigned to lhs,
     * meaning rhs equals lhs or is one of its subclasses or subinterfaces. For primitives it is
     * true only when lhs sorts strictly below rhs, so two equal primitive types give false.
     */
    private boolean isSubtypeOf(Type lhs0, Type rhs0, Location2 location) {
        Type lhs = lhs0;
        Type rhs = rhs0;
        if (lhs instanceof VoidType || rhs instanceof VoidType)
            return false;
        if (lhs instanceof PrimitiveType && rhs instanceof PrimitiveType) {
            int lhsCode = primitiveSortCode((PrimitiveType)lhs);
            int rhsCode = primitiveSortCode((PrimitiveType)rhs);
            return lhsCode < rhsCode;
        }
        if (lhs instanceof PrimitiveType || rhs instanceof PrimitiveType)
            return false;

        // At this point neither is a primitive type.
        if (rhs == null)
            return lhs != null;

        // Strips one array level from both sides. If exactly one component is still an array,
        // control falls through, so comparing X[] with Y[][] becomes comparing X with Y[] below.
        if (lhs instanceof ArrayType && rhs instanceof ArrayType) {
            lhs = getComponentType((ArrayType)lhs, location);
            rhs = getComponentType((ArrayType)rhs, location);
            // recurse only when both component types are arrays or both are not
            if ((lhs instanceof ArrayType) == (rhs instanceof ArrayType))
                return isSubtypeOf(lhs, rhs, location);
        }

        if (lhs instanceof ArrayType)
            return false;

        // An array is accepted only by three fixed type names, one class and two interfaces.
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
        if (rhs instanceof InterfaceType) {
            if (lhs instanceof InterfaceType)
                return extendsInterface((InterfaceType)lhs, (InterfaceType)rhs);
            else
                return getTypeName(lhs, location).equals(encodedStrings[47]);
        }

        // Past this block, lhs can only be an interface and rhs a class, because null, primitive,
        // array and interface rhs were all handled above.
        if (lhs instanceof ClassType) {
            // Walk up the superclasses of rhs looking for lhs.
            ClassType rhsClass = (ClassType)rhs;
            // Climbs rhs's superclass chain, and reaching null means lhs was not found.
            // getSuperclass also returns null on errors, which ends the walk with false.
            while (rhsClass != null && ! rhsClass.equals(lhs)) {
                rhsClass = getSuperclass(rhsClass, location);
                // Checked on every step so a long chain can be cancelled. Cancelling reports and
                // yields false.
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
    /**
     * Returns true only when child is a direct or indirect superinterface of parent, never when
     * the two are equal. The search goes level by level. exts holds every interface already seen,
     * so shared ancestors are visited once. An empty superinterface list gives false.
     */
    public boolean extendsInterface(InterfaceType child, InterfaceType parent) {
        try {
            Set exts = new HashSet();
            List l = parent.superinterfaces();
            while (l.size() > 0) {
                if (l.contains(child))
                    return true;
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
                // Checked once per level so a deep hierarchy can be cancelled. Cancelling reports
                // and yields false.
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
     * False unless lhs is a class and rhs an interface.
     */
    private boolean isClassImplementing(Type lhs, Type rhs, Location2 location) {
        if (!(lhs instanceof ClassType))
            return false;
        if (!(rhs instanceof InterfaceType))
            return false;
        return implementsInterface((ClassType)lhs, (InterfaceType)rhs, location);
    }
    /**
     * allInterfaces includes inherited interfaces, so the test is transitive.
     */
    private boolean implementsInterface(ClassType child, InterfaceType parent, Location2 location) {
        try {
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
     * Interfaces yield their superinterfaces, arrays yield two fixed interface types, and any
     * other type must be a ClassType. Errors return an immutable empty set, so callers must not
     * add to the result.
     */
    private Set getAllInterfaces(ReferenceType type, Location2 location) {
        if (type instanceof InterfaceType)
            return getAllSuperinterfaces((InterfaceType)type, location);
        Set result = new HashSet();
        if (type instanceof ArrayType) {
            ReferenceType cloneType = findType(encodedStrings[32], location);
            ReferenceType serializableType = findType(encodedStrings[28], location);
            // Either interface is left out when it is not found as an interface.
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
     * primitive type, first maps the desired type through resolveDeclaredType or resolveClassType.
     * The flags record which side was mapped.
     */
    private boolean isValueAssignable(Type desiredType, Type valueType, CachedValue cache) {
        boolean arg1Autosboxable = false;
        boolean arg2Autosboxable = false;
        Type dType = desiredType;
        if (dType instanceof VoidType)
            return false;
        if (dType instanceof ReferenceType &&
            valueType instanceof PrimitiveType) {
            dType = resolveDeclaredType(dType);
            arg1Autosboxable = true;
        }
        else if (dType instanceof PrimitiveType &&
                 valueType instanceof ReferenceType) {
            dType = resolveClassType(dType);
            arg2Autosboxable = true;
        }
        if (valueType.equals(dType))
            return true;
        // After mapping, a primitive against a reference type is never assignable.
        if ((valueType instanceof PrimitiveType) != (dType instanceof PrimitiveType))
            return false;
        if (valueType instanceof PrimitiveType) {
            if ((valueType instanceof BooleanType) != (dType instanceof BooleanType))
                return false;
            // Boolean matches only boolean, which the equals test above already accepted. Any
            // other primitive needs a strictly greater sort code for the desired type.
            boolean assignable = primitiveSortCode((PrimitiveType)dType) > primitiveSortCode((PrimitiveType)valueType);
            // When plain widening fails, a cacheable narrow value may still fit an integral
            // target, and the cached value's own type decides. An EvaluationException here becomes
            // an unchecked EvaluationError with an empty message.
            if (! assignable && ! arg1Autosboxable &&
                cache != null && cache.isCacheable() &&
                isNarrowPrimitive(valueType) &&
                isIntegralPrimitive(dType)) {
                try {
                    assignable = isTypeCompatible(((ValueVisitor)cache.value()).classValue().valueType(), valueType);
                }
                catch (EvaluationException ee1) {
                    throw new EvaluationError("");
                }
            }
            return assignable;
        }

        boolean assignable = isSubtypeOf(valueType, dType, null);
        // Same fallback for the boxed case. It tests the original desiredType, not the mapped
        // dType.
        if (! assignable && arg2Autosboxable &&
            cache != null && cache.isCacheable() &&
            isNarrowPrimitive(valueType) &&
            isIntegralPrimitive(desiredType)) {
            try {
                assignable = isTypeCompatible(((ValueVisitor)cache.value()).classValue().valueType(), valueType);
            }
            catch (EvaluationException ee1) {
                throw new EvaluationError("");
            }
        }
        return assignable;
    }
    /**
     * Accepts the pair when either direction could hold. Two classes pass if either is a subtype
     * of the other. A non-final type passes against an interface. An array passes against a class
     * or interface only when that type has one of the three fixed names.
     */
    private boolean isTypeCompatible(Type desiredType, Type dValue) {
        Type dType = desiredType;
        if (dValue instanceof PrimitiveType && ! (dType instanceof PrimitiveType))
            dType = resolveDeclaredType(dType);
        else if (! (dValue instanceof PrimitiveType) &&
                 dType instanceof PrimitiveType)
            dType = resolveClassType(dType);
        if (dValue instanceof PrimitiveType) {
            if (! (dType instanceof PrimitiveType))
                return false;
            // A primitive value is compatible with any primitive type unless exactly one side is
            // boolean.
            return (dType instanceof BooleanType) == (dValue instanceof BooleanType);
        }
        // A null desired type accepts everything, and a null value type is accepted by nothing
        // else.
        if (dType == null || dType.equals(dValue))
            return true;
        if (dValue == null)
            return false;
        ReferenceType dRefType = (ReferenceType)dType;
        ReferenceType dValueRefType = (ReferenceType)dValue;
        if (dType instanceof ClassType) {
            if (dValue instanceof ClassType) {
                return isSubtypeOf(dType, dValue, null) || isSubtypeOf(dValue, dType, null);
            }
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
            Type dValueValueComp = getComponentType((ArrayType)dValue, null);
            // A primitive component never matches a reference component.
            if ((dValueComp instanceof PrimitiveType) !=
                (dValueValueComp instanceof PrimitiveType))
                return false;
            // primitive component types must match exactly
            if (dValueComp instanceof PrimitiveType)
                return dValueComp.equals(dValueValueComp);
            return isTypeCompatible(dValueComp, dValueValueComp);
        }
    }
}
