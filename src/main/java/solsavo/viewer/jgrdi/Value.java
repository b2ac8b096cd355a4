/*
 * Describes one value in the debugged program, which may be primitive, null, an object or an
 * array. It offers method lookup and invocation, field reads and writes, conversion to each Java
 * primitive, array access, type queries, identity checks and collection control. The field and
 * method operations mirror those on Type but declare ValueIsNotAnObjectException instead of
 * NotReferenceTypeException. Most operations take the DebugContext they run in.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

import solsavo.viewer.ViewerException;

public interface Value {
    Object getNativeValue();
    
    /**
     * This overload is separate from Object.toString(); it needs a DebugContext and can throw
     * ViewerException.
     */
    String toString(DebugContext context) throws ViewerException;
    Method getMethod(DebugContext context, String name,
                     String signature, String [] importedClasses)
      throws ValueIsNotAnObjectException,
             NoSuchMethodException;
    Value invokeMethod(DebugContext context, Method method, Value [] args)
      throws ValueIsNotAnObjectException,
             IllegalArgumentException,
             BadArgumentException,
             ViewerException;

    Value getFieldValue(DebugContext context, String name)
      throws ValueIsNotAnObjectException, NoSuchFieldException;
    Value getFieldValue(DebugContext context, Field field)
      throws ValueIsNotAnObjectException, NoSuchFieldException;
    void setFieldValue(DebugContext context, String name, Value value)
      throws ValueIsNotAnObjectException, NoSuchFieldException,
         BadArgumentException;
    void setFieldValue(DebugContext context, Field field, Value value)
      throws ValueIsNotAnObjectException, NoSuchFieldException,
         BadArgumentException;

    /**
     * Each of the eight primitive conversions declares NoConversionException for a value that
     * cannot be turned into that primitive.
     */
    boolean toBoolean(DebugContext context) throws NoConversionException;
    long toLong(DebugContext context) throws NoConversionException;
    int toInt(DebugContext context) throws NoConversionException;
    short toShort(DebugContext context) throws NoConversionException;
    char toChar(DebugContext context) throws NoConversionException;
    byte toByte(DebugContext context) throws NoConversionException;
    double toDouble(DebugContext context) throws NoConversionException;
    float toFloat(DebugContext context) throws NoConversionException;

    boolean isObject();
    boolean isNull();
    boolean isPrimitive();
    boolean isArray();
    
    /**
     * Every array operation declares ValueIsNotAnArrayException for a value that is not an array.
     * The indexed and ranged reads also declare IndexOutOfBoundsException.
     */
    int getArrayLength(DebugContext context) throws ValueIsNotAnArrayException;
    
    Value getArrayElement(DebugContext context, int index)
                      throws ValueIsNotAnArrayException,
                             IndexOutOfBoundsException;
    List getArrayElements(DebugContext context, int start, int end)
      throws ValueIsNotAnArrayException, IndexOutOfBoundsException;
    /**
     * The no-range overload returns the elements without start and end bounds, so it cannot throw
     * IndexOutOfBoundsException.
     */
    List getArrayElements(DebugContext context)
      throws ValueIsNotAnArrayException;

    Type getArrayComponentType(DebugContext context)
                                throws ValueIsNotAnArrayException;
    Type getType(DebugContext context);

    /**
    Return true if this value is the type, or a subtype of the type
    specified by typeName
    @param typeName fully-qualified name of the type
    */
    boolean isInstanceOf(DebugContext context, String typeName);
    /**
     * getUniqueID and isSame compare identity, unlike equals, which the interface does not
     * redeclare.
     */
    long getUniqueID();
    boolean isSame(Value value);
    void disableCollection();
    void enableCollection();
    /**
     * Unlike toString(DebugContext), it takes no context and declares no exception.
     */
    String getValueString();
}
