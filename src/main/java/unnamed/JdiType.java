/*
 * Wraps a JDI type mirror from the debugged virtual machine behind the viewer's Type interface.
 * Callers can use it to look up methods, constructors and fields, invoke methods and constructors
 * with no receiver object, create arrays, and read or write static field values. Lookups wrap JDI
 * results in JdiMethod, JdiMethodConstructor, JdiFieldAdapter or JdiValueWrapper adapters, and
 * invocations go through JdiInvoker using the DebugContext. Operations that need a particular kind
 * of type check the mirror first and throw a viewer exception whose message joins entries of the
 * static strings table with the type name. Several JDI failures become empty arrays or null-valued
 * wrappers instead of exceptions.
 */
package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassNotPreparedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.Constructor;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchConstructorException;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAClassObjectException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;

public class JdiType implements Type {
   /**
    * The wrapped mirror, which may be null: equals, hashCode and the field and method listings
    * test for null, and the kind checks treat null as matching no kind.
    */
   private com.sun.jdi.Type jdiType;
   /**
    * Message fragments used by every exception thrown here. Each entry is built once at class load
    * through decodeChars and then decodeString, and code refers to entries by fixed index, so
    * reordering entries changes which fragment each message uses.
    */
   private static String[] strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars("")),
         decodeString(decodeChars("")), decodeString(decodeChars(""))};

   public JdiType(com.sun.jdi.Type type) {
      super();
      this.jdiType = type;
   }

   public Object getNativeType() {
      return this.jdiType;
   }

   /**
    * Finds a concrete method through findMethod and wraps it in JdiMethod. If nothing matches, it
    * throws NoSuchMethodException whose message holds the return type, the name, the argument
    * types and the type name. Example: argTypes {"int","long"} appends "int", strings[17], "long";
    * null argTypes appends no argument types.
    */
   public solsavo.viewer.jgrdi.Method getMethod(DebugContext context, String name, String returnType, String[] argTypes) throws NotReferenceTypeException, solsavo.viewer.jgrdi.NoSuchMethodException {
      com.sun.jdi.Method method = this.findMethod(context, name, returnType, argTypes);
      if (method == null) {
         StringBuilder message = new StringBuilder(strings[22] + returnType + " " + name + "");
         if (argTypes != null) {
            for(int i = 0; i < argTypes.length; ++i) {
               if (i > 0) {
                  message.append(strings[17]);
               }

               message.append(argTypes[i]);
            }
         }

         // Closes the message with strings[21], the type name and strings[8], after the argument
         // list.
         message.append(strings[21] + JdiSafeCalls.typeName(this.jdiType) + strings[8]);
         throw new solsavo.viewer.jgrdi.NoSuchMethodException(message.toString());
      } else {
         return new JdiMethod(method);
      }
   }

   /**
    * Rejects mirrors that are not reference types, picks the class to search, and returns null
    * when no concrete method matches the name and the signature from JdiInvoker.buildSignature.
    */
   private com.sun.jdi.Method findMethod(DebugContext context, String name, String returnType, String[] argTypes) throws NotReferenceTypeException {
      if (!(this.jdiType instanceof ReferenceType)) {
         throw new NotReferenceTypeException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[3]);
      } else {
         Object unused = null;
         ReferenceType referenceType;
         if (this.jdiType instanceof ArrayType) {
            // An ArrayType is not a ClassType, so for arrays the search moves to the first class
            // that classesByName returns for strings[4]. This requires that class to be loaded in
            // the target VM, because get(0) on an empty list throws.
            referenceType = ((EvalDebugContext)context).getThread().virtualMachine().classesByName(strings[4]).get(0);
         } else {
            referenceType = (ReferenceType)this.jdiType;
         }

         // concreteMethodByName returns null when nothing matches; getMethod turns that null into
         // NoSuchMethodException.
         return ((ClassType)referenceType).concreteMethodByName(name, JdiInvoker.buildSignature(returnType, argTypes));
      }
   }

   public String getName(DebugContext context) {
      return JdiSafeCalls.typeName(this.jdiType);
   }

   /**
    * Reads the name first because the error message needs it, then finds the constructor through
    * findConstructor and wraps it in JdiMethodConstructor. If none matches, it throws
    * NoSuchConstructorException listing the argument types, separated by strings[17] exactly as in
    * getMethod.
    */
   public Constructor getConstructor(DebugContext context, String[] argTypes) throws NotReferenceTypeException, NoSuchConstructorException {
      String name = this.getName(context);

      com.sun.jdi.Method method = this.findConstructor(context, argTypes);
      if (method == null) {
         StringBuilder message = new StringBuilder(strings[16] + name + "");
         if (argTypes != null) {
            for(int i = 0; i < argTypes.length; ++i) {
               if (i > 0) {
                  message.append(strings[17]);
               }

               message.append(argTypes[i]);
            }
         }

         message.append(strings[15]);
         throw new NoSuchConstructorException(message.toString());
      } else {
         return new JdiMethodConstructor(method);
      }
   }

   private com.sun.jdi.Method findConstructor(DebugContext context, String[] argTypes) throws NotReferenceTypeException {
      if (!(this.jdiType instanceof ClassType)) {
         throw new NotReferenceTypeException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[20]);
      } else {
         // Constructors are looked up as concrete methods named strings[19] with return type
         // strings[18]. Only ClassType mirrors reach this line; interfaces and arrays are rejected
         // by the check above.
         return ((ClassType)this.jdiType).concreteMethodByName(strings[19], JdiInvoker.buildSignature(strings[18], argTypes));
      }
   }

   /**
    * Requires a ClassType. It unwraps the viewer method to its JDI mirror, converts the arguments
    * with JdiInvoker.toJdiValues, and calls JdiInvoker.invokeOnThread with a null object argument.
    * A non-null JDI result is wrapped in JdiValueWrapper; a null result is returned as null rather
    * than wrapped.
    */
   public Value invokeMethod(DebugContext context, solsavo.viewer.jgrdi.Method method, Value[] args) throws ViewerException {
      if (!(this.jdiType instanceof ClassType)) {
         throw new NotReferenceTypeException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[2]);
      } else {
         com.sun.jdi.Method nativeMethod = (com.sun.jdi.Method)method.getNativeMethod();
         com.sun.jdi.Value result = JdiInvoker.invokeOnThread((ClassType)this.jdiType, null, nativeMethod, JdiInvoker.toJdiValues(args), context);
         return (Value)(result == null ? null : new JdiValueWrapper(result));
      }
   }

   /**
    * Only ArrayType mirrors can allocate. The new array is created in the target VM with the given
    * length and returned wrapped.
    */
   public Value createArray(int length) throws NotArrayTypeException {
      if (!(this.jdiType instanceof ArrayType)) {
         throw new NotArrayTypeException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[0]);
      } else {
         return new JdiValueWrapper(((ArrayType)this.jdiType).newInstance(length));
      }
   }

   /**
    * Follows the same path as invokeMethod, but passes the constructor's native mirror, so the
    * returned value is the new instance made in the target VM.
    */
   public Value createInstance(DebugContext context, Constructor constructor, Value[] args) throws ViewerException {
      if (!(this.jdiType instanceof ClassType)) {
         throw new NotReferenceTypeException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[2]);
      } else {
         com.sun.jdi.Method nativeConstructor = (com.sun.jdi.Method)constructor.getNativeConstructor();
         com.sun.jdi.Value result = JdiInvoker.invokeOnThread((ClassType)this.jdiType, null, nativeConstructor, JdiInvoker.toJdiValues(args), context);
         return (Value)(result == null ? null : new JdiValueWrapper(result));
      }
   }

   /**
    * True for every reference type, including arrays and interfaces. isClassObject is narrower and
    * holds only for ClassType.
    */
   public boolean isObject() {
      return this.jdiType instanceof ReferenceType;
   }

   public boolean isClassObject() {
      return this.jdiType instanceof ClassType;
   }

   public boolean isInterface() {
      return this.jdiType instanceof InterfaceType;
   }

   public boolean isArray() {
      return this.jdiType instanceof ArrayType;
   }

   /**
    * Objects that are not JdiType are never equal. Two wrappers holding null are equal, and
    * otherwise the mirrors are compared through JdiSafeCalls.safeEquals.
    */
   public boolean equals(Object other) {
      if (!(other instanceof JdiType)) {
         return false;
      } else {
         JdiType otherType = (JdiType)other;
         if (this.jdiType == null) {
            return otherType.jdiType == null;
         } else {
            return JdiSafeCalls.safeEquals(this.jdiType, otherType.jdiType);
         }
      }
   }

   public com.sun.jdi.Type getJdiType() {
      return this.jdiType;
   }

   /**
    * Uses 0 for a null mirror, matching the rule in equals that null mirrors are equal to each
    * other.
    */
   public int hashCode() {
      return this.jdiType == null ? 0 : this.jdiType.hashCode();
   }

   /**
    * Lists the type's visibleFields in the order JDI returns them. A null mirror, a non-reference
    * type, an unprepared class or a collected type each give an empty array rather than an
    * exception.
    */
   public Field[] getFields() {
      if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         ReferenceType referenceType = (ReferenceType)this.jdiType;

         List fieldList;
         try {
            fieldList = referenceType.visibleFields();
         } catch (ClassNotPreparedException e) {
            return new Field[0];
         } catch (ObjectCollectedException e) {
            return new Field[0];
         }

         Field[] fields = new Field[fieldList.size()];

         for(int i = 0; i < fieldList.size(); ++i) {
            fields[i] = new JdiFieldAdapter((com.sun.jdi.Field)fieldList.get(i));
         }

         return fields;
      } else {
         return new Field[0];
      }
   }

   // Flag 2 selects static fields, flag 1 instance fields.
   public Field[] getFields(int flags) {
      // Makes two passes over the same list: the first counts matches so the array is sized
      // exactly, and the second fills it. Both passes must use the same test, or the array ends up
      // too short or with trailing nulls. Example: flags 3 keeps every field, flags 2 keeps only
      // static fields, and flags 0 returns an empty array.
      if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         boolean includeStatic = (flags & 2) != 0;
         boolean includeInstance = (flags & 1) != 0;
         ReferenceType referenceType = (ReferenceType)this.jdiType;
         Object unused = null;

         List fieldList;
         try {
            fieldList = referenceType.visibleFields();
         } catch (ClassNotPreparedException e) {
            return new Field[0];
         } catch (ObjectCollectedException e) {
            return new Field[0];
         }

         int count = 0;
         com.sun.jdi.Field field;
         for(int i = 0; i < fieldList.size(); ++i) {
            field = (com.sun.jdi.Field)fieldList.get(i);
            // A static field is kept only when flag 2 is set. Otherwise the inner test keeps a
            // field only if it is non-static and flag 1 is set, so with flags 1 a static field is
            // dropped.
            if (!field.isStatic() || !includeStatic) {
               if (!field.isStatic() && includeInstance) {
                  ++count;
               }
            } else {
               ++count;
            }
         }

         Field[] fields = new Field[count];
         int index = 0;

         for(int i = 0; i < fieldList.size(); ++i) {
            field = (com.sun.jdi.Field)fieldList.get(i);
            if (!field.isStatic() || !includeStatic) {
               if (!field.isStatic() && includeInstance) {
                  fields[index++] = new JdiFieldAdapter(field);
               }
            } else {
               fields[index++] = new JdiFieldAdapter(field);
            }
         }

         return fields;
      } else {
         return new Field[0];
      }
   }

   /**
    * Works like getFields() but over visibleMethods, wrapping each method in JdiMethod, with the
    * same empty-array results for null, non-reference, unprepared or collected types.
    */
   public solsavo.viewer.jgrdi.Method[] getMethods() {
      if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         ReferenceType referenceType = (ReferenceType)this.jdiType;

         List methodList;
         try {
            methodList = referenceType.visibleMethods();
         } catch (ClassNotPreparedException e) {
            return new solsavo.viewer.jgrdi.Method[0];
         } catch (ObjectCollectedException e) {
            return new solsavo.viewer.jgrdi.Method[0];
         }

         solsavo.viewer.jgrdi.Method[] methods = new solsavo.viewer.jgrdi.Method[methodList.size()];

         for(int i = 0; i < methodList.size(); ++i) {
            methods[i] = new JdiMethod((com.sun.jdi.Method)methodList.get(i));
         }

         return methods;
      } else {
         return new solsavo.viewer.jgrdi.Method[0];
      }
   }

   // Flag 2 selects static methods, flag 1 instance methods, flag 4 takes all methods instead of the visible ones.
   public solsavo.viewer.jgrdi.Method[] getMethods(int flags) {
      // Uses the same count-then-fill scheme and static/instance test as getFields(int). Flag 4
      // switches the source list to allMethods, which in JDI also includes methods that
      // visibleMethods leaves out because they are overridden or hidden. Example: flags 6 returns
      // every static method from allMethods.
      if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         boolean includeStatic = (flags & 2) != 0;
         boolean includeInstance = (flags & 1) != 0;
         ReferenceType referenceType = (ReferenceType)this.jdiType;
         Object unused = null;

         List methodList;
         try {
            if ((flags & 4) != 0) {
               methodList = referenceType.allMethods();
            } else {
               methodList = referenceType.visibleMethods();
            }
         } catch (ClassNotPreparedException e) {
            return new solsavo.viewer.jgrdi.Method[0];
         } catch (ObjectCollectedException e) {
            return new solsavo.viewer.jgrdi.Method[0];
         }

         int count = 0;

         com.sun.jdi.Method method;
         for(int i = 0; i < methodList.size(); ++i) {
            method = (com.sun.jdi.Method)methodList.get(i);
            if (!method.isStatic() || !includeStatic) {
               if (!method.isStatic() && includeInstance) {
                  ++count;
               }
            } else {
               ++count;
            }
         }

         solsavo.viewer.jgrdi.Method[] methods = new solsavo.viewer.jgrdi.Method[count];

         // count is reused as the write index for the second pass, so it has to be reset after it
         // sizes the array.
         count = 0;

         for(int i = 0; i < methodList.size(); ++i) {
            method = (com.sun.jdi.Method)methodList.get(i);
            if (!method.isStatic() || !includeStatic) {
               if (!method.isStatic() && includeInstance) {
                  methods[count++] = new JdiMethod(method);
               }
            } else {
               methods[count++] = new JdiMethod(method);
            }
         }

         return methods;
      } else {
         return new solsavo.viewer.jgrdi.Method[0];
      }
   }

   /**
    * Returns null, not an exception, for a null mirror, a non-reference type or an unknown name.
    * The name-based getFieldValue and setFieldValue turn that null into NoSuchFieldException.
    */
   public Field getField(String name) {
      if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         com.sun.jdi.Field field = ((ReferenceType)this.jdiType).fieldByName(name);
         return (Field)(field == null ? null : new JdiFieldAdapter(field));
      } else {
         return null;
      }
   }

   /**
    * If JdiSafeCalls.componentType returns null, the element type is resolved by name through the
    * DebugContext instead. If that lookup throws NoSuchTypeException, the method returns null.
    */
   public Type getArrayElementType(DebugContext context) throws NotArrayTypeException {
      if (!(this.jdiType instanceof ArrayType)) {
         throw new NotArrayTypeException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[0]);
      } else {
         com.sun.jdi.Type elementType = JdiSafeCalls.componentType((ArrayType)this.jdiType);
         if (elementType == null) {
            try {
               return context.getType(JdiSafeCalls.componentTypeName((ArrayType)this.jdiType));
            } catch (NoSuchTypeException e) {
               return null;
            }
         } else {
            return new JdiType(elementType);
         }
      }
   }

   /**
    * Resolves the name through getField and then delegates to the Field overload, so both entry
    * points apply the same static-only rules.
    */
   public Value getFieldValue(DebugContext context, String name) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {
      Field field = this.getField(name);
      if (field == null) {
         throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[11] + name + strings[13] + strings[12] + JdiSafeCalls.typeName(this.jdiType) + strings[8]);
      } else {
         return this.getFieldValue(context, field);
      }
   }

   /**
    * Reads only static fields, since there is no instance; a non-static field is rejected before
    * the kind check. An IllegalArgumentException from ReferenceType.getValue becomes
    * NoSuchFieldException. An unprepared class, a collected object, or a disconnected or
    * out-of-memory VM each return a wrapper around a null value instead.
    */
   public Value getFieldValue(DebugContext context, Field field) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {
      if (!field.isStatic()) {
         throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[6] + field.getName() + strings[7] + JdiSafeCalls.typeName(this.jdiType) + strings[5]);
      } else if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         try {
            com.sun.jdi.Value value = ((ReferenceType)this.jdiType).getValue((com.sun.jdi.Field)field.getNativeField());
            return new JdiValueWrapper(value);
         } catch (IllegalArgumentException e) {
            throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[6] + field.getName() + strings[9] + strings[10] + JdiSafeCalls.typeName(this.jdiType) + strings[8]);
         } catch (ClassNotPreparedException e) {
            return new JdiValueWrapper((com.sun.jdi.Value)null);
         } catch (ObjectCollectedException e) {
            return new JdiValueWrapper((com.sun.jdi.Value)null);
         } catch (VMDisconnectedException e) {
            return new JdiValueWrapper((com.sun.jdi.Value)null);
         } catch (VMOutOfMemoryException e) {
            return new JdiValueWrapper((com.sun.jdi.Value)null);
         }
      } else {
         throw new ValueIsNotAnObjectException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[3]);
      }
   }

   public void setFieldValue(DebugContext context, String name, Value value) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException, BadArgumentException {
      Field field = this.getField(name);
      if (field == null) {
         throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[11] + name + strings[13] + strings[12] + JdiSafeCalls.typeName(this.jdiType) + strings[8]);
      } else {
         this.setFieldValue(context, field, value);
      }
   }

   /**
    * Writes only static, non-final fields, checked in that order before the kind check. An
    * InvalidTypeException becomes BadArgumentException carrying the JDI message. An unloaded
    * class, a collected object, or a disconnected or out-of-memory VM end the call quietly without
    * a reported error.
    */
   public void setFieldValue(DebugContext context, Field field, Value value) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException, BadArgumentException {
      if (!field.isStatic()) {
         throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[6] + field.getName() + strings[27] + JdiSafeCalls.typeName(this.jdiType) + strings[5]);
      } else if (((com.sun.jdi.Field)field.getNativeField()).isFinal()) {
         throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[6] + field.getName() + strings[27] + JdiSafeCalls.typeName(this.jdiType) + strings[25]);
      } else if (this.jdiType != null && this.jdiType instanceof ReferenceType) {
         try {
            ((ClassType)this.jdiType).setValue((com.sun.jdi.Field)field.getNativeField(), (com.sun.jdi.Value)value.getNativeValue());
         } catch (IllegalArgumentException e) {
            throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[6] + field.getName() + strings[9] + strings[10] + JdiSafeCalls.typeName(this.jdiType) + strings[8]);
         } catch (InvalidTypeException e) {
            throw new BadArgumentException(strings[24] + e.getMessage());
         } catch (ClassNotLoadedException e) {
            return;
         } catch (ObjectCollectedException e) {
            return;
         } catch (VMDisconnectedException e) {
            return;
         } catch (VMOutOfMemoryException e) {
         }

      } else {
         throw new ValueIsNotAnObjectException(strings[23] + JdiSafeCalls.typeName(this.jdiType) + strings[26]);
      }
   }

   /**
    * Returns a one-element list holding the superclass wrapper. If superclass() gives null, as for
    * java.lang.Object, it returns null rather than an empty list. Types that are not classes throw
    * ValueIsNotAClassObjectException.
    */
   public List getSuperclassType(DebugContext context) throws ValueIsNotAClassObjectException {
      if (this.jdiType != null && this.jdiType instanceof ClassType) {
         ClassType superclass = ((ClassType)this.jdiType).superclass();
         if (superclass == null) {
            return null;
         } else {
            ArrayList result = new ArrayList();
            result.add(new JdiType(superclass));
            return result;
         }
      } else {
         throw new ValueIsNotAClassObjectException(strings[1] + JdiSafeCalls.typeName(this.jdiType) + strings[14]);
      }
   }

   public VisibleMethodFilter getVirtualMachine() {
      return new VisibleMethodFilter(this.jdiType);
   }

   /**
    * Turns the text into chars. Only a one-char input is XOR-ed, with 6, before decodeString runs;
    * longer inputs pass through unchanged.
    */
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 6);
      }

      return chars;
   }

   /**
    * Walks from the last index down to 0 and XORs each char with a key chosen by index modulo 5:
    * 100, 31, 21, 47, 6, then repeating. Each char is written back in place and the result is
    * interned. Example: index 7 gives 7 % 5 = 2, so that char is XOR-ed with 21.
    */
   private static String decodeString(char[] chars) {
      for(int position = chars.length; position > 0; --position) {
         char c = chars[position - 1];
         switch((position - 1) % 5) {
         case 0:
            c = (char)(c ^ 100);
            break;
         case 1:
            c = (char)(c ^ 31);
            break;
         case 2:
            c = (char)(c ^ 21);
            break;
         case 3:
            c = (char)(c ^ 47);
            break;
         case 4:
            c = (char)(c ^ 6);
         }

         chars[position - 1] = c;
      }

      return new String(chars).intern();
   }
}
