/*
 * Describes a type in the debugged program and the operations made through it. These cover looking
 * up methods, constructors and fields, creating instances and arrays, invoking methods, and
 * reading or writing fields. Some operations take the DebugContext they run in. The listing
 * methods, the is-queries, getField and createArray take none. Failures come back as checked
 * exceptions such as NotReferenceTypeException and NotArrayTypeException.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

public interface Type {
    /**
     * Each flag uses its own bit (1, 2, 4), so flags can be OR-ed into the int options of
     * getMethods and getFields; for example, INSTANCE | STATIC gives 3.
     */
    public static final int INSTANCE = 1;
    public static final int STATIC = 2;
    public static final int NON_VISIBLE = 4;
    
    Object getNativeType();

    Method getMethod(DebugContext context, String name,
                     String signature, String [] importedClasses)
      throws NotReferenceTypeException,
             NoSuchMethodException;

    Method[] getMethods();
    Method[] getMethods(int options);
    
    String getName(DebugContext context);
    /**
     * The Constructor returned here is the one createInstance expects, along with its argument
     * Values.
     */
    Constructor getConstructor(DebugContext context, String [] argNames)
      throws NotReferenceTypeException,
             NoSuchConstructorException;
    Value createInstance(DebugContext context, Constructor constructor, Value [] args)
      throws NotReferenceTypeException,
             IllegalArgumentException,
             BadArgumentException,
             ViewerException;

    Value createArray(int length)
      throws NotArrayTypeException;
    
    Value invokeMethod(DebugContext context, Method method, Value [] args)
                                  throws NotReferenceTypeException,
                                  IllegalArgumentException,
                                  BadArgumentException,
                                  ViewerException;
    boolean isObject();
    boolean isClassObject();
    boolean isInterface();

    Field[] getFields();
    Field[] getFields(int options);
    Field getField(String name);
    boolean isArray();
    /**
     * Declares NotArrayTypeException, which it throws for a type that is not an array.
     */
    Type getArrayElementType(DebugContext context)
                          throws NotArrayTypeException;

    Value getFieldValue(DebugContext context, String name)
      throws ValueIsNotAnObjectException,
         NoSuchFieldException;
    
    Value getFieldValue(DebugContext context, Field field)
      throws ValueIsNotAnObjectException, NoSuchFieldException;

    void setFieldValue(DebugContext context, String name, Value value)
      throws ValueIsNotAnObjectException, NoSuchFieldException,
         BadArgumentException;
    
    void setFieldValue(DebugContext context, Field field, Value value)
      throws ValueIsNotAnObjectException, NoSuchFieldException,
         BadArgumentException;

    /**
     * Returns a raw List, and declares ValueIsNotAClassObjectException for a type that is not a
     * class object.
     */
    List getSuperclassType(DebugContext context)
      throws ValueIsNotAClassObjectException;
}
