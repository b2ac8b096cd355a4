package unnamed;
import com.sun.jdi.Accessible;
import com.sun.jdi.ByteType;
import com.sun.jdi.CharType;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleType;
import com.sun.jdi.Field;
import com.sun.jdi.FloatType;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.LongType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortType;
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

public class ExpressionEvaluator2 {
    private static Map fieldCache;
    private static Map sharedTable;
    private static BreakpointRequest2 defaultOptions;
    private static BreakpointRequest2 activeBreakpoint;
    static List noArguments;
    private static List sharedList;
    private static Map staticRegistry;
    private Map instanceFields;
    VirtualMachine vm;
    DebugController debugSession;
    StackFrameInfo threadContext;
    private ObjectReference thisObject;
    private ReferenceType contextType;
    private boolean invokeInProgress;
    private boolean strictMode;
    private PathUtil errorReporter;
    private boolean ignoreAccess;
    private Map importedTypes;

    private boolean isByteOrIntLike(Type type) {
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
     * Primitive types are judged by their JDI interface; other types are compared by name against
     * fixed constants.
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
     * Checks whether i fits the target's range by testing that every bit above the low 7 (or 15)
     * bits is a copy of the sign bit. The first branch accepts -128..127: for -1, -1 & ~0x7f is
     * -128, so true; for 200, the result is 128, so false. The second branch accepts
     * -32768..32767. Any other target accepts only 0..65535, which leaves negative values out.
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
    private boolean isReferenceType(Type type) {
        // A null type counts as a reference type here.
        return type instanceof ReferenceType || type == null;
    }
    /**
     * Byte, short and char values get the same classValue conversion that coerceOperands applies
     * when no wider kind is present.
     */
    private CharVisitor asObjectValue(EvalValue p1) throws EvaluationException {
        p1 = this.unwrapValue(p1);
        return ((p1 instanceof ByteValue2) || (p1 instanceof ShortValue2) || (p1 instanceof CharLiteral))
                ? ((NumericValue) p1).classValue()
                : ((CharVisitor) p1);
    }
    private EvalValue applyBinaryOperator(
   EvalValue evalValue,
   EvalValue evalValue2,
   String operator)
   throws EvaluationException
 {
   // Both operands come back in the same representation, so the class of element 0 picks the
   // branch and element 1 is cast to that same class.
   EvalValue[] evalValueArray = this.coerceOperands(evalValue, evalValue2);
   // operator must not be empty, because charAt(0) throws on an empty string. No case checks the
   // characters after the first, except in the comparisons.
   char a2 = operator.charAt(0);
   EvalValue evalValue3;
   EvalValue evalValue4;
   if (evalValueArray[0] instanceof LongValue2) {
     long l = LongValue2._access$4400((LongValue2) evalValueArray[0]);
     long l2 = LongValue2._access$4400((LongValue2) evalValueArray[1]);
     switch (a2) {
       case '+': {
         // Long and int results wrap on overflow as Java arithmetic does. For example,
         // Integer.MIN_VALUE / -1 stays Integer.MIN_VALUE.
         return new LongValue2(this, l + l2);
       }
       case '-': {
         return new LongValue2(this, l - l2);
       }
       case '*': {
         return new LongValue2(this, l * l2);
       }
       case '/': {
         // Integer division and remainder by zero raise an evaluation error here instead of an
         // ArithmeticException. The floating-point branches have no such check, so they yield
         // infinity or NaN.
         if (l2 == 0) {
           throw new EvaluationException(this, createStringMirror(encodedStrings[138], encodedStrings[139]));
         }
         return new LongValue2(this, l / l2);
       }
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
         // Only the first character picks the case, so a single '>' case serves both ">" and ">=".
         // The full string then decides between them.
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
         // "==" and "!=" share this case. The equality result is flipped by XOR when the first
         // character is '!': with 3 and 3, "!=" gives true ^ true, which is false.
         evalValue4 = new BooleanValueNode(this, (l == l2) ^ (a2 == '!'));
         break;
       }
       default:
       {
         throw new EvaluationError(encodedStrings[137]);
       }
     }
     return evalValue4;
   }
   else if (evalValueArray[0] instanceof DoubleLiteral2) {
     int i = DoubleLiteral2._access$3300((DoubleLiteral2) evalValueArray[0]);
     int i2 = DoubleLiteral2._access$3300((DoubleLiteral2) evalValueArray[1]);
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
     double d = DoubleValue2._access$9800((DoubleValue2) evalValueArray[0]);
     double d2 = DoubleValue2._access$9800((DoubleValue2) evalValueArray[1]);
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
     float f = FloatValue2._access$9900((FloatValue2) evalValueArray[0]);
     float f2 = FloatValue2._access$9900((FloatValue2) evalValueArray[1]);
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
         boolean bl = f == f2;
         return new BooleanValueNode(this, bl ^ a2 == '!');
       }
       default:
       {
         throw new EvaluationError(encodedStrings[137]);
       }
     }
   }
 }
    /**
     * Returns null when either type is missing. Double wins over float, and float wins over long.
     * When none of these is present, the first operand's primitive type is returned unchanged.
     */
    private PrimitiveType binaryPromotedType(Type type, Type type2) {
        if (type == null || type2 == null) {
            return null;
        }
        PrimitiveType primitiveType = ((PrimitiveType) primitiveTypeOf(type));
        PrimitiveType primitiveType2 = ((PrimitiveType) primitiveTypeOf(type2));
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
     * float, then long, and otherwise the classValue form. Both arguments must be NumericValue, or
     * the cast fails.
     */
    private EvalValue[] coerceOperands(EvalValue p1, EvalValue p2) {
        return (p1 instanceof DoubleValue2) || (p2 instanceof DoubleValue2) ? new EvalValue[] { (((NumericValue) p1)
                .primitiveValue()), (((NumericValue) p2).primitiveValue()) } : (p1 instanceof FloatValue2)
                || (p2 instanceof FloatValue2) ? new EvalValue[] { (((NumericValue) p1).objectValue()), (((NumericValue) p2).objectValue()) }
                : (p1 instanceof LongValue2) || (p2 instanceof LongValue2) ? new EvalValue[] { (((NumericValue) p1).stringValue()),
                        (((NumericValue) p2).stringValue()) } : new EvalValue[] { (((NumericValue) p1).classValue()), (((NumericValue) p2).classValue()) };
    }
    private Type resolveDeclaredType(Type newType) {
        String name = boxedName(ExpressionEvaluator2.safeTypeName(newType));
        return name == null ? newType : primitiveType(name);
    }
    /**
     * A value without a type is rejected. Non-object values pass through unchanged. An object is
     * replaced by its primitive only when unboxPrimitive recognizes its class; otherwise the
     * object is kept.
     */
    private EvalValue unwrapValue(EvalValue value) throws EvaluationException {
        if (value.getType() == null) {
            throw new EvaluationException(this, this.newDefaultInstance());
        }
        if (!(value instanceof ObjectValue)) {
            return value;
        }
        PrimitiveValue v = this.unboxPrimitive(((ObjectValue._access$300((ObjectValue) value))));
        return v == null ? value : wrapPrimitive(v);
    }
    /**
     * Returns null for a null value, a non-class type, or a class that tagClassName does not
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
        String owner = this.requireSignature(type);
        String tagClassName = tagClassName(owner);
        if (tagClassName == null) {
            return null;
        }
        String tagSimpleName = tagSimpleName(owner);
        PrimitiveValue primitiveValue = ((PrimitiveValue) this
                .invokeMethod2(this.concreteMethod(((ClassType) type), tagClassName, tagSimpleName), noArguments,
                        ((ObjectReference) value), false));
        return primitiveValue;
    }
    /**
     * Falls back to the given type whenever the signature, the derived name or the lookup yields
     * nothing.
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
        ReferenceType findType = this.findType(name, ((Location2) null));
        return findType != null ? ((Type) findType) : type;
    }
    private void reportError(String string, Location2 location, boolean fatal) {
        errorReporter.report(string, location, fatal, false);
    }
    private void reportErrorWithFallback(
   String string,
   Location2 location,
   Location2 location2)
 {
   errorReporter.report(string, location == null ? location2 : location, false, false);
 }
    /**
     * JDI mirror equality can fail when the object was collected or the VM is gone or out of
     * memory. This variant reports the failure as non-fatal and answers false. obj1 must be
     * non-null.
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
     * Same comparison as safeEquals, but a failure aborts the evaluation with an
     * EvaluationException instead of answering false.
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
   ReferenceType referenceType,
   ReferenceType referenceType2,
   Location2 location,
   boolean flag)
 {
   // The access bypass needs both the caller's flag and the ignoreAccess setting.
   if (flag && this.ignoreAccess) {
     return true;
   }
   if (accessible.isPublic()) {
     return true;
   }
   ReferenceType referenceType3;
   // Members take their declaring type, and types take their enclosing type, as the owner used for
   // the checks below.
   if (accessible instanceof TypeComponent) {
     referenceType3 = this.getDeclaringType(((TypeComponent) accessible), location);
   } else {
     referenceType3 = this.getEnclosingType((ReferenceType) accessible);
   }
   return this.isAccessibleFrom(accessible, referenceType3, referenceType, referenceType2, location, flag);
 }
    /**
     * referenceType is the declaring or enclosing type and may be null. referenceType3 is the type
     * the access comes from. The flag only decides whether a failed check reports an error; the
     * checks with a null declaring type and the special-named class report either way.
     */
    private boolean isAccessibleFrom(
   Accessible accessible,
   ReferenceType referenceType,
   ReferenceType referenceType2,
   ReferenceType referenceType3,
   Location2 location,
   boolean flag)
 {
   if (accessible.isPrivate()) {
     if (referenceType == null) {
       this.reportError(encodedStrings[63] + this.describeAccessible(accessible) + encodedStrings[76], location, false);
       return false;
     }
     // A private member is reachable from any type that shares the outermost class name, which
     // covers nested classes and their outer class.
     if (this.isSameOuterClass((Type) referenceType, (Type) referenceType3, location)) {
       return true;
     }
     if (flag) {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[71] + this.typeNameDotted((Type) referenceType), location, location);
     }
     return false;
   }
   if (referenceType3 instanceof ClassType && this.getTypeName((Type) referenceType3, (Location2) null).equals(encodedStrings[73])) {
     if (accessible.isProtected()) {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[72] + this.describeOwner(accessible, referenceType), location, location);
     } else {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[75] + this.describeOwner(accessible, referenceType) + encodedStrings[74], location, location);
     }
     return false;
   }
   // With no declaring type, the accessible's own package stands in for it when comparing
   // packages.
   String string = referenceType == null ? this.getPackageName((Type) accessible, location) : this.getPackageName((Type) referenceType, location);
   if (string.equals(this.getPackageName((Type) referenceType3, location))) {
     return true;
   }
   if (accessible.isPackagePrivate()) {
     if (flag) {
       this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[75] + (referenceType == null ? string : this.typeNameDotted((Type) referenceType)) + encodedStrings[74], location, location);
     }
     return false;
   }
   if (referenceType == null) {
     this.reportErrorWithFallback(encodedStrings[63] + this.describeAccessible(accessible) + encodedStrings[77], location, location);
     return false;
   }
   // The protected rule walks outward from the accessing type through its enclosing types. Access
   // is granted at the first type that passes both isSubtypeOf checks; reaching the outermost type
   // without a match denies it.
   ReferenceType referenceType4 = referenceType3;
   while (referenceType4 != null) {
     if (referenceType4 instanceof ReferenceType && this.isSubtypeOf(referenceType4, referenceType2, location) && this.isSubtypeOf(referenceType, referenceType4, location)) {
       return true;
     }
     referenceType4 = this.getEnclosingType(referenceType4);
   }
   if (flag) {
     this.reportErrorWithFallback(this.describeAccessible(accessible) + encodedStrings[72] + this.typeNameDotted((Type) referenceType), location, location);
   }
   return false;
 }
    private String describeAccessible(
   Accessible accessible)
 {
   if (accessible instanceof Field) {
     return this.getComponentName((TypeComponent) accessible);
   }
   if (accessible instanceof Method) {
     // Builds "name(t1,t2)" from the declared argument type names, with commas and no spaces, for
     // example "foo(int,java.lang.String)".
     StringBuilder stringBuilder = new StringBuilder(this.getComponentName((TypeComponent) accessible) + "(");
     List<String> list = ((Method) accessible).argumentTypeNames();
     boolean first = true;
     for (String bl : list) {
       if (!first) {
         stringBuilder.append(',');
       }
       first = false;
       stringBuilder.append(bl);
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
   if (referenceType != null) {
     return this.typeNameDotted((Type) referenceType);
   }
   if (accessible instanceof ReferenceType) {
     String string = this.getPackageName((Type) accessible, ((Location2) null));
     // An empty package name is replaced by a fixed label, so the message never shows a blank
     // owner.
     if (string.length() == 0) {
       string = encodedStrings[164];
     }
     return string;
   }
   return encodedStrings[165];
 }
    /**
     * Returns the text before the last '.', so "a.b.C" gives "a.b". The result is "" for a null
     * type or a name with no dot.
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
    /**
     * Two types count as the same outer class when they are equal mirrors, or when their names
     * match up to the first '$'. For example, "p.Outer$Inner" and "p.Outer" both become "p.Outer".
     * A '$' at index 0 is not treated as a separator.
     */
    public boolean isSameOuterClass(
   Type type,
   Type type2,
   Location2 location)
 {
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
    /**
     * If the interfaces can't be read, a fresh empty list is returned after reporting the error.
     * An unprepared class or a collected object is reported as fatal; a disconnect or
     * out-of-memory error is not.
     */
    private List getInterfaces(
   ClassType classType,
   Location2 location)
 {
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
     InterfaceType current = (InterfaceType) list.get(n++);
     if (hashSet.contains(current)) continue;
     hashSet.addAll(this.getSuperinterfaces(current, location));
   }
   return hashSet;
 }
    /**
     * For a class, the list runs from the class itself up through each superclass, nearest first.
     * Any other reference type yields a one-element list holding the type looked up by a fixed
     * name, and that element is null if the lookup fails.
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
   if (location == null) {
     location = location2;
   }
   this.reportError(encodedStrings[10] + string + encodedStrings[8] + string2 + encodedStrings[9], location, false);
 }
    /**
     * When no Type is obtained directly, it is looked up by type name. The result is null when
     * neither is available.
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
    // Prepares an encoded string constant for decodeString.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // A one-character input has its only char XORed here, and again with the position-0
            // key in decodeString. An empty input fails on this index.
            chars[0] ^= 0x75;
        }
        return chars;
    }
    // Reverses the XOR encoding of string constants with a repeating five-character key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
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
        // The chars array is changed in place. Interning means equal decoded constants share one
        // String instance.
        return new String(chars).intern();
    }
}
