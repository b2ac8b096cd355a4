package unnamed;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassObjectReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.IntegerType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Class to evaluate expressions in the current scope
public class ExpressionEvaluator2 {
   private static Map typeCache;
   private static Map fieldCache;
   private static BreakpointRequest2 defaultOptions;
   private static BreakpointRequest2 activeBreakpoint;
   static List noArguments;
   private static List failedTypes;
   private static Map descriptorToName;
   private static Map classLookup;
   private static Map fieldCache2;
   private Map instanceFields;
   VirtualMachine vm;
   DebugController debugSession;
   private ObjectReference thisObject;
   private ReferenceType contextType;
   private boolean invokeInProgress;
   private boolean connected;
   private boolean allowMethodArguments;
   private boolean strictMode;
   private boolean fullEvaluation;
   private Map breakpointsByLine;
   private Map localTypes;
   private List pendingEvents;
   Condition abortChecker;

   public CachedValue createBinaryOperation(CachedValue left, Location2 leftLoc, String op, Location2 opLoc, CachedValue right, Location2 rightLoc) {
      // The target is checked before any type is read, so a left side that cannot be written is
      // reported even when the types would match.
      if(!this.isAssignableTarget(left, leftLoc)) {
         return null;
      }
      Type rightType = right.getType();
      Type leftType = left.getType();
      if(op.equals("=")) {
         // Plain "=" only needs the value to be assignable to the target's type. The per-operator
         // checks apply to the compound forms.
         if(!this.isValueAssignable(rightType, leftType, right)) {
            this.reportIncompatible(typeNameDotted(rightType), typeNameDotted(leftType), right.location, rightLoc);
            return null;
         }
         return new AssignmentOperation(this, (BaseRequest)left, right, opLoc, null);
      }
      // Operators arrive here with any trailing "=" still attached. Matches in the first group go
      // to createAdditiveOperation and matches in the second group to createShiftOperation. Every
      // other operator goes to createMultiplicativeOperation.
      if(!op.equals(encodedStrings[2]) && !op.equals(encodedStrings[7]) && !op.equals(encodedStrings[0]) && !op.equals(encodedStrings[6]) && !op.equals(encodedStrings[5])) {
         if(!op.equals(encodedStrings[4]) && !op.equals(encodedStrings[1]) && !op.equals(encodedStrings[3])) {
            return this.createMultiplicativeOperation(left, leftLoc, right, rightLoc, op, opLoc);
         }
         return this.createShiftOperation(left, leftLoc, right, rightLoc, op, opLoc);
      }
      return this.createAdditiveOperation(left, leftLoc, right, rightLoc, op, opLoc);
   }

   /**
    * Only BaseRequest values whose isRemote() is false can be written to. For a remote one, its
    * name is appended to the error.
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
      if(this.fullEvaluation) {
         // In fullEvaluation mode no type check is made.
         return new FirstMatchExpression(this, null, false);
      }
      // Because && binds tighter than ||, this fails when neither strictMode nor
      // allowMethodArguments is set, and also whenever the type is not an ArrayType.
      if(!this.strictMode && !this.allowMethodArguments || !(type instanceof ArrayType)) {
         this.reportError(encodedStrings[121], null, false);
         return null;
      }
      return new ArrayElementVariable2(this, (ArrayType)type, null, new DescriptorList(new ArrayList(), new Location2()), new Location2(), true, null);
   }

   public CachedValue createArrayValue(List items, Type type, Location2 location) {
      // An empty list gives null and no error is reported.
      if(items.size() == 0) {
         return null;
      }
      // Without a target type, the first item is returned as it is and the other items are
      // ignored.
      if(type == null) {
         return (CachedValue)items.get(0);
      }
      // A single assignable item is returned itself, not wrapped into a one-element array.
      if(items.size() == 1) {
         CachedValue item = (CachedValue)items.get(0);
         Type elementType = item.getType();
         // When allowMethodArguments is set, null is passed instead of the item, so only the two
         // types are compared.
         if(this.isValueAssignable(elementType, type, this.allowMethodArguments ? null : item)) {
            return item;
         }
         if(!this.strictMode && !(type instanceof ArrayType)) {
            this.reportIncompatible(typeNameDotted(elementType), typeNameDotted(type), item.location, location);
            return null;
         }
      }
      if(!this.strictMode && !(type instanceof ArrayType)) {
         this.reportError(encodedStrings[95], null, false);
         return null;
      }
      // Every element, at any nesting depth, must fit the component type before the array node is
      // built.
      DescriptorList descriptor = new DescriptorList(items, location);
      if(!this.checkArgument(type, descriptor)) {
         return null;
      }
      return new ArrayElementVariable2(this, (ArrayType)type, null, descriptor, new Location2(), true, null);
   }

   public EvalValue coerceValue(EvalValue value, Type type) throws EvaluationException {
      EvalValue result = value;
      // A non-wrapper value headed for a primitive type is unwrapped. A PrimitiveWrapper headed
      // for a non-primitive type is boxed, after being narrowed first when isNarrowPrimitive holds
      // for that type. All other pairs pass through unchanged.
      if(!(result instanceof PrimitiveWrapper) && type instanceof PrimitiveType) {
         return this.unwrapValue(result);
      }
      if(result instanceof PrimitiveWrapper && !(type instanceof PrimitiveType)) {
         if(this.isNarrowPrimitive(type)) {
            result = this.convertToPrimitive(result, (PrimitiveType)this.resolveDeclaredType(type));
         }
         return ((PrimitiveWrapper)result).boxed();
      }
      return result;
   }

   public CachedValue createAdditiveOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      boolean assign = false;
      // A trailing "=" marks a compound assignment. The operator is checked and built without it,
      // and the assign flag carries the difference.
      if(op.endsWith("=")) {
         assign = true;
         op = op.substring(0, op.length() - 1);
      }

      Type leftType = left.getType();
      Type rightType = right.getType();
      // String concatenation is tested before numeric types, so "+" with one string operand is
      // accepted. Other operators with a string operand fall to the numeric check and are
      // reported.
      if(op.equals("+") && (this.isStringType(leftType) || this.isStringType(rightType))) {
         return new StringConcatExpression(this, left, leftLoc, right, opLoc, assign, null);
      }
      if(this.isAssignableValue(leftType) && this.isAssignableValue(rightType)) {
         return new ResolvingType(this, left, leftLoc, right, op, opLoc, assign, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public ResolvingType2 createIntegerOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      if(this.isAssignableValue(leftType) && this.isAssignableValue(rightType)) {
         return new ResolvingType2(this, left, right, op, opLoc, null);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public ComparisonExpression createComparisonOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      // A boolean-like pair goes to EqualityExpression only when at least one side is primitive.
      // Two boolean-like reference values are compared as references by the next branch.
      if(this.isBooleanLike(leftType) && this.isBooleanLike(rightType) && (leftType instanceof PrimitiveType || rightType instanceof PrimitiveType)) {
         return new EqualityExpression(this, left, right, op, opLoc, null);
      }
      if(this.isReferenceType(leftType) && this.isReferenceType(rightType)) {
         return new EqualityExpression2(this, left, right, op, opLoc, null);
      }
      if(this.isAssignableValue(leftType) && this.isAssignableValue(rightType)) {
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
      if(this.isIntegral(leftType) && this.isIntegral(rightType)) {
         return new ShiftExpression(this, left, leftLoc, right, op, opLoc, assign);
      }
      this.reportErrorWithFallback(encodedStrings[94] + op + encodedStrings[93] + typeNameDotted(leftType) + "," + typeNameDotted(rightType), opLoc, opLoc);
      return null;
   }

   public ComparisonExpression createMultiplicativeOperation(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc, String op, Location2 opLoc) {
      boolean assign = false;
      if(op.endsWith("=")) {
         assign = true;
         op = op.substring(0, op.length() - 1);
      }

      Type leftType = left.getType();
      Type rightType = right.getType();
      // Boolean-like operands get a BitwiseExpression and integral operands a ResolvingType. Any
      // other pair is reported.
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
      Type commonType = this.commonType(thenValue, thenLoc, elseValue, elseLoc);
      return new ConditionalValue3(this, condition, thenValue, elseValue, commonType, loc, null);
   }

   public Type commonType(CachedValue left, Location2 leftLoc, CachedValue right, Location2 rightLoc) {
      Type leftType = left.getType();
      Type rightType = right.getType();
      if(leftType == null && rightType == null) {
         return null;
      }
      // The case where both types are null was handled above. A side whose type is null takes the
      // other side's type only when that type is a ReferenceType.
      if(leftType != null && this.safeEquals((Object)leftType, (Object)rightType, leftLoc)) {
         return leftType;
      }
      if(leftType == null && rightType instanceof ReferenceType) {
         return rightType;
      }
      if(rightType == null && leftType instanceof ReferenceType) {
         return leftType;
      }
      // Boolean-like pairs are tested before numeric ones, so they never reach binary promotion.
      if(this.isBooleanLike(leftType) && this.isBooleanLike(rightType)) {
         return this.primitiveType(encodedStrings[33]);
      }
      if(this.isAssignableValue(leftType) && this.isAssignableValue(rightType)) {
         if(this.isByteOrIntLike(leftType) && this.isByteOrIntLike(rightType)) {
            return this.primitiveType(encodedStrings[36]);
         }
         // A constant int operand may narrow to the other operand's type
         if(left.isCacheable() && leftType instanceof IntegerType && this.isNarrowPrimitive(rightType)) {
            Object o = null;
            IntegerLiteral literal;
            try {
               literal = (IntegerLiteral)left.value();
            } catch (EvaluationException e) {
               // If the constant cannot be read, the error is reported and no common type is
               // produced.
               this.reportErrorWithFallback(encodedStrings[148], left.location, leftLoc);
               return null;
            }
            // The constant keeps the other operand's type only when its value fits that type and
            // the type is primitive. Otherwise the type is looked up under boxedName of the other
            // type's name.
            if(this.fitsInType(literal.value, rightType) && rightType instanceof PrimitiveType) {
               return rightType;
            }
            return this.primitiveType(boxedName(safeTypeName(rightType)));
         }
         if(right.isCacheable() && rightType instanceof IntegerType && this.isNarrowPrimitive(leftType)) {
            Object o = null;
            IntegerLiteral literal;
            try {
               literal = (IntegerLiteral)right.value();
            } catch (EvaluationException e) {
               this.reportErrorWithFallback(encodedStrings[148], right.location, rightLoc);
               return null;
            }
            if(this.fitsInType(literal.value, leftType) && leftType instanceof PrimitiveType) {
               return leftType;
            }
            return this.primitiveType(boxedName(safeTypeName(leftType)));
         }
         return this.binaryPromotedType(leftType, rightType);
      }
      Type leftClass = this.resolveClassType(leftType);
      Type rightClass = this.resolveClassType(rightType);
      if(this.isSubtypeOf(leftClass, rightClass, leftLoc)) {
         return leftClass;
      }
      if(this.isSubtypeOf(rightClass, leftClass, leftLoc)) {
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
      List leftChain = this.getSuperclassChain((ReferenceType)leftClass, leftLoc);
      List rightChain = this.getSuperclassChain((ReferenceType)rightClass, rightLoc);
      int leftIndex = leftChain.size() - 1;
      int rightIndex = rightChain.size() - 1;
      // Chains that do not end in the same class have no shared superclass. The walk below
      // therefore always starts on a matching pair.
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
      // Each chain runs from the class itself up to its root, so leftIndex + 1 is the deepest
      // class both share. Example: chains [X, B, R] and [Y, B, R] match at index 2 and index 1,
      // differ at index 0, and give B. Chains [B, R] and [Y, B, R] run out at index -1 and also
      // give B.
      ClassType superclass = (ClassType)leftChain.get(leftIndex + 1);
      Set commonInterfaces = this.getAllInterfaces((ReferenceType)leftClass, leftLoc);
      commonInterfaces.retainAll(this.getAllInterfaces((ReferenceType)rightClass, rightLoc));
      Set mostSpecific = new HashSet<>();
      outer:
      for(InterfaceType candidate : (Set<InterfaceType>)commonInterfaces) {
         for(InterfaceType other : (Set<InterfaceType>)commonInterfaces) {
            if(candidate == other || !this.isSubtypeOf(candidate, other, leftLoc) && !this.implementsInterface(superclass, candidate, leftLoc)) {
               continue;
            }
            continue outer;
         }
         mostSpecific.add(candidate);
      }
      if(mostSpecific.size() == 0) {
         return superclass;
      }
      // A single remaining interface over a superclass named encodedStrings[47] becomes the result
      // on its own. Every other mix of one superclass and several interfaces gives an
      // IntersectionType.
      if(mostSpecific.size() == 1 && typeNameDotted((Type)superclass).equals(encodedStrings[47])) {
         return ((Type[])mostSpecific.toArray(new Type[0]))[0];
      }
      return new IntersectionType(this, superclass, mostSpecific, leftLoc);
   }

   public CastExpression createCast(String typeName, CachedValue value, Location2 location, Location2 location2) {
      PrimitiveType targetType = this.primitiveType(typeName);
      Type valueType = value.getType();
      if(!this.isTypeCompatible(valueType, targetType)) {
         this.reportErrorWithFallback(encodedStrings[55] + typeNameDotted(valueType) + encodedStrings[8] + typeName + encodedStrings[9], value.location, location);
         return null;
      }
      return new CastExpression(this, targetType, value, location2, null);
   }

   public AssignmentExpression createTypedAssignment(NamePath path, int dimensions, CachedValue value, Location2 location, Location2 location2) {
      ReferenceType type = this.typeAtIndex(path, dimensions);
      if(type == null) {
         this.reportErrorWithFallback(encodedStrings[89] + path + encodedStrings[48] + safeTypeName(this.contextType), path.root, path.root);
         return null;
      }
      Type valueType = value.getType();
      if(!this.isTypeCompatible(valueType, type)) {
         this.reportErrorWithFallback(encodedStrings[55] + typeNameDotted(valueType) + encodedStrings[8] + path + encodedStrings[9], value.location, location);
         return null;
      }
      return new AssignmentExpression(this, type, value, location2, null);
   }

   public AssignmentExpression createNamedAssignment(String name, Location2 location1, int index, CachedValue value, Location2 location2, Location2 location3) {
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
    * A CachedValue leaf is coerced to the expected type. A DescriptorList becomes a new array of
    * exactly elements.size() slots, filled in order and recursing for nested lists.
    */
   private EvalValue createArrayValueFrom(Type type, Object spec) throws EvaluationException {
      if(spec instanceof CachedValue) {
         return this.coerceValue(((CachedValue)spec).value(), type);
      }
      Type componentType = this.getComponentType((ArrayType)type, (Location2)null);
      List elements = ((DescriptorList)spec).elements;
      ArrayReference mirror = this.newArray((ArrayType)type, elements.size());
      for(int i = 0; i < elements.size(); i++) {
         this.setArrayElement(mirror, i, this.createArrayValueFrom(componentType, elements.get(i)).value());
      }
      return this.wrapValue(mirror, type);
   }

   public LocalVariableDeclarer declareLocals(Type type, List variables, Location2 location) {
      Type scopeType = type;
      for(Variable entry : (List<Variable>)variables) {
         // A name is refused if it already exists as a local, as an object id, as a name declared
         // with no scope open, or as a name in an open nested scope.
         if(this.debugSession.findLocal(entry.name) == null && this.debugSession.getObjectById(entry.name) == null
               && (this.breakpointsByLine == null || !this.breakpointsByLine.containsKey(entry.name))
               && (this.localTypes == null || !this.localTypes.containsKey(entry.name))) {
            Type previousType = scopeType;
            // A positive count replaces the current type with the array type of that many
            // dimensions.
            if(entry.count > 0) {
               scopeType = this.findArrayType(safeTypeName(scopeType), entry.count, null);
               if(scopeType == null) {
                  return null;
               }
            }
            entry.type = scopeType;
            // Inside a nested scope the name is remembered so popScope can drop it again
            if(this.pendingEvents != null && this.pendingEvents.size() > 0) {
               if(this.localTypes == null) {
                  this.localTypes = new HashMap<>();
               }
               this.localTypes.put(entry.name, scopeType);
               ((List)this.pendingEvents.get(this.pendingEvents.size() - 1)).add(entry.name);
            } else {
               if(this.breakpointsByLine == null) {
                  this.breakpointsByLine = new HashMap<>();
               }
               this.breakpointsByLine.put(entry.name, scopeType);
            }
            // A variable without an initializer needs no check. A failing initializer has already
            // reported its error.
            if(entry.value == null || this.checkArgument(scopeType, entry.value)) {
               continue;
            }
            return null;
         }
         this.reportErrorWithFallback(entry.name + encodedStrings[96], entry.owner, entry.owner);
         return null;
      }
      return new LocalVariableDeclarer(this, variables, location, null);
   }

   /**
    * Nested initializers are checked recursively. A DescriptorList needs an array type at its own
    * level, and the first failing element ends the check with its error already reported.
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
    * Each pushScope must be matched by exactly one popScope. popScope throws when no scope is
    * open.
    */
   public void pushScope() {
      if(this.pendingEvents == null) {
         this.pendingEvents = new ArrayList<>();
      }
      this.pendingEvents.add(new ArrayList());
   }

   /**
    * Only the names declared in the innermost scope are removed. Names declared with no scope open
    * live in breakpointsByLine and are not touched here.
    */
   public void popScope() {
      List scope = (List)this.pendingEvents.remove(this.pendingEvents.size() - 1);
      if(this.localTypes == null) {
         return;
      }
      for(String name : (List<String>)scope) {
         this.localTypes.remove(name);
      }
   }

   /**
    * Names are tested in pairs. A name that matches no pair leaves the visitor unchanged.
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
      // Prefixed tokens are never read as double or float from their last character. Their first
      // two characters are dropped before the parseHex calls.
      boolean prefixed = token.startsWith(encodedStrings[118]) || token.startsWith(encodedStrings[120]);
      char trailing = token.charAt(token.length() - 1);
      if(!prefixed && (trailing == 'd' || trailing == 'D')) {
         String trimmed = token.substring(0, token.length() - 1);
         return new DoubleValue2(this, Double.parseDouble(trimmed));
      }
      // A trailing 'l' or 'L' selects a long. A leading "0" followed by more digits goes to
      // parseOctalLong without that zero, and "0" alone goes through Long.parseLong.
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
      // it starts with "0". Example: "12" gives IntegerLiteral 12, while "1e3" and "1.5" give
      // DoubleValue2 1000.0 and 1.5.
      if(token.indexOf(46) < 0 && (token.startsWith("0") || token.indexOf(101) < 0 && token.indexOf(69) < 0)) {
         try {
            int value;
            if(prefixed) {
               value = parseHexInt(token.substring(2));
            } else if(token.startsWith("0") && token.length() > 1) {
               value = parseOctalInt(token.substring(1));
            } else {
               value = Integer.parseInt(token);
            }
            return new IntegerLiteral(this, value);
         } catch (NumberFormatException e) {
            this.reportErrorWithFallback(encodedStrings[119] + token, location, location);
            return null;
         }
      }
      return new DoubleValue2(this, Double.parseDouble(token));
   }

   public CharLiteral createCharLiteral(String token) {
      // The leading quote is dropped and only the first character of the unescaped text is kept,
      // so the closing quote is ignored.
      String text = CharFormatter.unescapeJava(token.substring(1));
      return new CharLiteral(this, text.charAt(0));
   }

   public ObjectValue createStringValue(String token, Location2 location) {
      // The first and last characters are the surrounding quotes.
      String text = CharFormatter.unescapeJava(token.substring(1, token.length() - 1));
      Object o = null;
      StringReference mirror;
      try {
         // JDI's mirrorOf throws UnsupportedOperationException on a read-only target VM. That case
         // is reported instead of propagated.
         mirror = this.vm.mirrorOf(text);
      } catch (UnsupportedOperationException e) {
         this.reportErrorWithFallback(encodedStrings[116], location, location);
         return null;
      }
      ClassType stringType = (ClassType)this.getReferenceType(mirror, location);
      StringReference result;
      try {
         // The method from concreteMethod is invoked on the new mirror with no arguments. Its
         // result, not the mirror, becomes the value.
         result = (StringReference)this.invokeMethod2(this.concreteMethod(stringType, encodedStrings[114], encodedStrings[115]), ExpressionEvaluator2.noArguments, mirror, false);
      } catch (EvaluationException e) {
         this.reportErrorWithFallback(encodedStrings[117] + e.getMessage(), location, location);
         return null;
      }
      return new ObjectValue(this, result, stringType);
   }

   public ResultNode classLiteral(String typeName, Location2 location) {
      typeName = unboxedName(typeName);
      ReferenceType typeRef = this.findType(typeName, null);
      if(typeRef == null) {
         // connected only decides which message is shown for a type that cannot be found.
         if(this.connected) {
            this.reportErrorWithFallback(encodedStrings[84] + typeName + encodedStrings[185], location, location);
         } else {
            this.reportErrorWithFallback(encodedStrings[84] + typeName + encodedStrings[83], location, location);
         }
         return null;
      }

      Field field = this.findFieldByName(typeRef, encodedStrings[186], location);
      if(field == null) {
         this.reportErrorWithFallback(encodedStrings[84] + typeName + encodedStrings[190], location, location);
         return null;
      }

      Value value = this.getFieldValue(typeRef, field, location);
      if(value == null) {
         return null;
      }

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
      // With useSuper, the same object is kept and only its type is changed to the superclass of
      // contextType.
      if(useSuper) {
         ClassType superType = this.getSuperclass((ClassType)this.contextType, (Location2)null);
         if(superType == null) {
            return null;
         }
         node.setType(superType);
      }
      return node;
   }

   public ResultNode createThisValue(Location2 location, boolean useSuper) {
      // Without a current object, neither form can be built. The message names the form that was
      // used.
      if(this.thisObject == null) {
         this.reportErrorWithFallback(encodedStrings[161] + (useSuper ? encodedStrings[158] : encodedStrings[160]) + encodedStrings[159], location, location);
         return null;
      }

      // super is refused when contextType is named encodedStrings[47].
      if(useSuper && safeTypeName((Type)this.contextType).equals(encodedStrings[47])) {
         this.reportErrorWithFallback(encodedStrings[46], location, location);
         return null;
      }

      ObjectValue value = new ObjectValue(this, this.thisObject, this.contextType);
      return new ResultNode(this, value, location, false);
   }

   public CachedValue resolveReference(NamePath path, Location2 location, Location2 location2, boolean useSuper) {
      ReferenceType type = (ReferenceType)this.evaluateAs(path, ExtraOptionsPanel.TYPE);
      if(type == null) {
         this.reportErrorWithFallback(encodedStrings[89] + path + encodedStrings[48] + safeTypeName(this.contextType), location2, location2);
         return null;
      }
      return this.resolveInScope(type, location, useSuper);
   }

   // Follows the chain of enclosing instances until the requested outer type is reached
   private CachedValue resolveInScope(ReferenceType type, Location2 location, boolean useSuper) {
      // The current type needs no walk through enclosing types.
      if(type.equals(this.contextType)) {
         return this.createThisNode(location, useSuper);
      }

      CachedValue value = this.createThisValue(location, useSuper);
      if(value == null) {
         return null;
      }

      ReferenceType scope = this.contextType;
      while(true) {
         // abortChecker is polled on every step, so a long chain of enclosing types can still be
         // stopped.
         if(this.abortChecker.test()) {
            this.reportError(encodedStrings[45], null, false);
            return null;
         }
         ReferenceType inner = scope;
         scope = this.getEnclosingType(scope);
         if(scope == null) {
            break;
         }
         if(value == null) {
            continue;
         }
         // Each step uses findMatchingField to read the value for the next enclosing type from the
         // current one. A null result ends the walk and leads to the error below.
         value = this.findMatchingField(inner, scope, value, location);
         if(value == null) {
            break;
         }
         if(scope.equals(type)) {
            if(useSuper) {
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

      // Reached when the enclosing types run out, or a link is missing, before the requested type
      // is found.
      this.reportErrorWithFallback(encodedStrings[44] + typeNameDotted((Type)type), location, location);
      return null;
   }
}
