package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.LongValue;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoConversionException;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueIsNotAnArrayException;
import solsavo.viewer.jgrdi.ValueIsNotAnObjectException;
import solsavo.viewer.jgrdi.WrongStateException;

/**
 * This implementation of Value wraps JDI's {@link com.sun.jdi.Value}.
 */
public class JdiValueWrapper implements Value {
    // empty argument list used when invoking the string conversion method
    private static List noArgs;
    
    private static String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
        
    /**
     * Value to wrap
     */
    private com.sun.jdi.Value value;
    
    
    static {
        noArgs = new ArrayList();
    }
    
    public JdiValueWrapper(com.sun.jdi.Value value) {
        this.value = value;
    }

    /**
     * Gets the wrapped native JDI value.
     *
     * @return native JDI's {@link com.sun.jdi.Value}
     */
    public Object getNativeValue() {
        return value;
    }
    
    private static boolean implementsInterface(InterfaceType type, String interfaceName) {
        // check the interface itself
        if (JdiSafeCalls.typeName(type).equals(interfaceName)) {
            return true;
        }
        
        // If this interface doesn't match, try superinterfaces.
        List superinterfaces = type.superinterfaces();
        for(int i = 0; i < superinterfaces.size(); i++) {
            if (implementsInterface((InterfaceType)superinterfaces.get(i), interfaceName)) {
                return true;
            }
        }
        
        return false;
    }
    
    public com.sun.jdi.Value getJdiValue() {
        return value;
    }
    
    public int hashCode() {
        if(value == null) {
            return 0;
        }
        try {
            return value.hashCode();
        } catch (ObjectCollectedException ignored) {
        } catch (VMDisconnectedException ignored) {
        } catch (VMOutOfMemoryException ignored) {
        }
        return 0;
    }
    
    /**
     * Equality for {@link JdiValueWrapper}'s interprets as equality for
     * corresponding {@link #getJdiValue()}'s.
     *
     * @param obj object to compare with this {@link JdiValueWrapper}.
     * @return true when another {@link JdiValueWrapper} represents the same value
     * (as defined by equality of {@link #getJdiValue getJdiValue()}'s).
     */
    public boolean equals(Object obj) {
        if(!(obj instanceof JdiValueWrapper)) {
            return false;
        }

        JdiValueWrapper another = (JdiValueWrapper)obj;

        // test against null value
        if(another.value == null) {
            return value == null;
        }
        // tests equality of values, not references
        return JdiSafeCalls.safeEquals(another.value, value);
    }
    
    /**
     * Returns a string representation of the value based on its type.
     * <p>For a string, the actual string value is returned. For a primitive,
     * its value string is returned. For any other object, a method is invoked
     * on it in the debuggee and its string result is returned.</p>
     */
    public String toString(DebugContext dbgCtx) throws ViewerException {       
        if (value == null) {
            return strings[32];
        }
        
        if (value instanceof StringReference) {
            return JdiSafeCalls.stringValue((StringReference)value);
        }
        
        // deal with special chars
        if (value instanceof CharValue) {
            String charString = JdiSafeCalls.valueString(value);
            if (charString.length() == 1) {
                switch (charString.charAt(0)) {
	                case 9:
	                    return strings[33];
	                case 10:
	                    return strings[26];
	                case 13:
	                    return strings[29];
	                case 12:
	                    return strings[31];
	                case 8:
	                    return strings[30];
	                case 0:
	                    return strings[28];
	                default:
	                    break;
                }
            }
            return charString;
        }
        
        if (value instanceof PrimitiveValue) {
            return JdiSafeCalls.valueString(value);
        }
        
        try {
            com.sun.jdi.Method valMethod = JdiInvoker.lookupMethod(dbgCtx);
            StringReference strRef = (StringReference) JdiInvoker.invokeOnThread(null, (ObjectReference)value, valMethod, noArgs, dbgCtx);
            return strRef.value();
        } catch (WrongStateException e) {
            throw e;
        } catch (Throwable e) {
            return strings[27] + e;
        }
    }
    
    public String getValueString() {
        return TypeUtils.formatValue(value);
    }

    public Method getMethod(DebugContext dbgCtx, String name, String returnType, String[] argTypes)
    throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchMethodException {
        com.sun.jdi.Method method = findMethod(dbgCtx, name, returnType, argTypes);
        if (method == null) {
            StringBuilder sb = new StringBuilder(strings[23]
                    + returnType + " " + name + "");
            // build string representation of the method, then throw the exception
            if (argTypes != null) {
                for (int i = 0; i < argTypes.length; ++i) {
                    if (i > 0) {
                        sb.append(strings[24]);
                    }
                    sb.append(argTypes[i]);
                }
            }
            sb.append(strings[25] + JdiSafeCalls.valueTypeName(value) + strings[0]);
            throw new solsavo.viewer.jgrdi.NoSuchMethodException(sb.toString());
        }
        return new JdiMethod(method);
    }
    
    public com.sun.jdi.Method findMethod(DebugContext dbgCtx, String name, String returnType, String[] argTypes) throws ValueIsNotAnObjectException {
        if (value == null) {
            throw new ValueIsNotAnObjectException(strings[3]);
        }
        
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(strings[2] + JdiSafeCalls.valueTypeName(value)
                + strings[6]);
        }
        
        ReferenceType ref = null;
        if (value instanceof ArrayReference) {
            EvalDebugContext edc = (EvalDebugContext) dbgCtx;
            ref = edc.getThread().virtualMachine().classesByName(strings[15]).get(0);
        } else {
            ref = ((ObjectReference) value).referenceType();
        }
        
        return ((ClassType)ref).concreteMethodByName(name, JdiInvoker.buildSignature(returnType, argTypes));
    }

    /**
     * Invokes a method on this object in the debuggee.
     *
     * @param dbgCtx {@link DebugContext} the method is invoked in
     * @param method {@link Method} to invoke
     * @param args arguments of the call
     */
    public Value invokeMethod(DebugContext dbgCtx, Method method, Value[] args) throws ViewerException {
        if (value == null) {
            throw new ValueIsNotAnObjectException(strings[3]);
        }
        
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(strings[2] + JdiSafeCalls.valueTypeName(value)
                + strings[6]);
        }

        com.sun.jdi.Method nativeMethod = (com.sun.jdi.Method)method.getNativeMethod();
        
        com.sun.jdi.Value returnVal = JdiInvoker.invokeOnThread(null, (ObjectReference)value, nativeMethod, JdiInvoker.toJdiValues(args), dbgCtx);
        
        return new JdiValueWrapper(returnVal);
    }
    
    public Value getFieldValue(DebugContext dbgCtx, String fldName) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException {
        if (value == null) {
            throw new ValueIsNotAnObjectException(strings[3]);
        }
        
        if (value instanceof ObjectReference && !(value instanceof ArrayReference)) {
            ObjectReference objRef = (ObjectReference)value;
            Field fld = objRef.referenceType().fieldByName(fldName);
            if (fld == null) {
                throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[4] +
                    JdiSafeCalls.valueTypeName(value) + strings[5] + strings[1] + fldName + strings[0]);
            }
            com.sun.jdi.Value val = objRef.getValue(fld);
            
            return new JdiValueWrapper(val);
        }
        
        // can not get field value from this type
        throw new ValueIsNotAnObjectException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[6]);
    }
    
    public Value getFieldValue(DebugContext dbgCtx, solsavo.viewer.jgrdi.Field fld) throws ValueIsNotAnObjectException {
        if (value == null) {
            throw new ValueIsNotAnObjectException(strings[3]);
        }
        
        if (value instanceof ObjectReference && !(value instanceof ArrayReference)) {
            ObjectReference objRef = (ObjectReference)value;
            Field nativeField = (Field)fld.getNativeField();
            
            com.sun.jdi.Value val = objRef.getValue(nativeField);
            
            return new JdiValueWrapper(val);
        }
        
        // can not get field value from this type
        throw new ValueIsNotAnObjectException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[6]);
    }
    
    public void setFieldValue(DebugContext dbgCtx, String fldName, Value newVal) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException, BadArgumentException {
        if (value == null) {
            throw new ValueIsNotAnObjectException(strings[3]);
        }
        
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[6]);
        }
        
        ObjectReference objRef = (ObjectReference)value;
        
        Field fld = objRef.referenceType().fieldByName(fldName);
        if (fld == null) {
            throw new solsavo.viewer.jgrdi.NoSuchFieldException(strings[4] + JdiSafeCalls.valueTypeName(value) + strings[5] + strings[1] + fldName + strings[0]);
        }
        try {
            objRef.setValue(fld, (com.sun.jdi.Value)newVal.getNativeValue());
        } catch (InvalidTypeException e) {
            String msg = e.getMessage();
            throw new BadArgumentException(strings[18] + msg);
        } catch (ClassNotLoadedException ignored) {
        } catch (ObjectCollectedException ignored) {
        } catch (VMDisconnectedException ignored) {
        } catch (VMOutOfMemoryException ignored) {
        }
    }
    
    public void setFieldValue(DebugContext dbgCtx, solsavo.viewer.jgrdi.Field fld, Value newVal) throws ValueIsNotAnObjectException, solsavo.viewer.jgrdi.NoSuchFieldException, BadArgumentException {
        if (value == null) {
            throw new ValueIsNotAnObjectException(strings[3]);
        }
        
        if (!(value instanceof ObjectReference)) {
            throw new ValueIsNotAnObjectException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[6]);
        }
        
        ObjectReference objRef = (ObjectReference)value;

        try {
            objRef.setValue((Field)fld.getNativeField(), (com.sun.jdi.Value)newVal.getNativeValue());
        } catch (IllegalArgumentException e) {
            String msg = strings[19] + fld.getName() + strings[20] +
                (strings[21] + JdiSafeCalls.valueTypeName(value) + strings[0]);
            
            throw new solsavo.viewer.jgrdi.NoSuchFieldException(msg);
        } catch (InvalidTypeException e) {
            String msg = e.getMessage();
            throw new BadArgumentException(strings[18] + msg);
        } catch (ClassNotLoadedException ignored) {
        } catch (ObjectCollectedException ignored) {
        } catch (VMDisconnectedException ignored) {
        } catch (VMOutOfMemoryException ignored) {
        }
    }
    
    /**
     * If the value is a boolean, returns a Java boolean with that value.
     * Otherwise, throws NoConversionException.
     */
    public boolean toBoolean(DebugContext dbgCtx) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (!(value instanceof BooleanValue)) {
            throw new NoConversionException(strings[4] + JdiSafeCalls.valueTypeName(value) + strings[5] + strings[16]);
        }
        return ((BooleanValue)value).value();
    }
    
    /**
     * If the value is a long, returns a Java long with that value.
     * Otherwise, toIntFallback is called.
     * @throws NoConversionException if a fallback conversion is attempted but no conversion applies
     * 			(attempt to call toLong on a boolean object)
     */
    public long toLong(DebugContext dbgCtx) throws NoConversionException {
        if (value != null && value instanceof LongValue) {
            return ((LongValue)value).value();
        }
        // fall back to int
        return toIntFallback(dbgCtx, strings[7]);
    }
    
    /**
     * Returns the value as a Java int, using toIntFallback.
     * @throws NoConversionException if a fallback conversion is attempted but no conversion applies
     * 			(attempt to call toInt on a boolean object)
     */
    public int toInt(DebugContext dbgCtx) throws NoConversionException {
        return toIntFallback(dbgCtx, strings[9]);
    }
    
    /**
     * If the value is an intValue, returns a Java int with that value.
     * Otherwise, calls {@link #toShortFallback(DebugContext, String) toShortFallback} to try to get an int value.
     * @throws NoConversionException if a fallback conversion is attempted but no conversion applies
     * 			(attempt to call {@link #toShortFallback(DebugContext, String) toShortFallback} on a boolean object)
     */
    private int toIntFallback(DebugContext dbgCtx, String targetType) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (value instanceof IntegerValue) {
            return ((IntegerValue)value).value();
        }
        // fall back to short
        return toShortFallback(dbgCtx, targetType);
    }
    
    /**
     * Returns the value as a Java short, using toShortFallback.
     */
    public short toShort(DebugContext dbgCtx) throws NoConversionException {
        return toShortFallback(dbgCtx, strings[12]);
    }
    
    /**
     * If the value is a short or a char, returns a Java short with that value.
     * Otherwise, calls toByteFallback to try to get a short value.
     * @throws NoConversionException if a fallback conversion is attempted but no conversion applies
     * 			(attempt to call {@link #toByteFallback(DebugContext, String) toByteFallback} on a boolean object)
     */
    private short toShortFallback(DebugContext dbgCtx, String targetType) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (value instanceof ShortValue) {
            ShortValue shortValue = (ShortValue) value;
            return shortValue.value();
        }
        
        // char values are converted to short
        if (value instanceof CharValue) {
            CharValue charValue = (CharValue) value;
            return (short)charValue.value();
        }
        
        // fall back to byte
        return (short)toByteFallback(dbgCtx, targetType);
    }

    /**
     * Returns the value as a Java char, using toCharFallback.
     */
    public char toChar(DebugContext dbgCtx) throws NoConversionException {
        return toCharFallback(dbgCtx, strings[13]);
    }
    
    /**
     * If the value is a short or a char, returns a Java char with that value.
     * Otherwise, calls toByteFallback to try to get a char value.
     * @throws NoConversionException if a fallback conversion is attempted but no conversion applies
     * 			(attempt to call {@link #toByteFallback(DebugContext, String) toByteFallback} on a boolean object)
     */
    private char toCharFallback(DebugContext dbgCtx, String targetType) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (value instanceof ShortValue) {
            ShortValue shortValue = (ShortValue) value;
            return (char)shortValue.value();
        }
        
        if (value instanceof CharValue) {
            CharValue charValue = (CharValue) value;
            return charValue.value();
        }
        
        // fall back to byte
        return (char)toByteFallback(dbgCtx, targetType);
    }
    
    /**
     * If the value is a byte, returns a Java byte with that value.
     * Otherwise, throws NoConversionException.
     */
    public byte toByte(DebugContext dbgCtx) throws NoConversionException {
        return toByteFallback(dbgCtx, strings[10]);
    }
    
    /**
     * If the value is a byte, returns a Java byte with that value.
     * Otherwise, throws NoConversionException.
     */
    private byte toByteFallback(DebugContext dbgCtx, String targetType) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (value instanceof ByteValue) {
            ByteValue byteValue = (ByteValue) value;
            return byteValue.value();
        }
        
        throw new NoConversionException(strings[4] + JdiSafeCalls.valueTypeName(value) + strings[5] + strings[22] + targetType + "");
    }
    
    /**
     * If the value is a double, returns a Java double with that value.
     * Otherwise, calls toFloatFallback.
     */
    public double toDouble(DebugContext dbgCtx) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (value instanceof DoubleValue) {
            DoubleValue dblVal = (DoubleValue) value;
            return dblVal.value();
        }
        
        // fall back to float
        return toFloatFallback(dbgCtx, strings[17]);
    }
    
    /**
     * Returns the value as a Java float, using toFloatFallback.
     */
    public float toFloat(DebugContext dbgCtx) throws NoConversionException {
        return toFloatFallback(dbgCtx, strings[8]);
    }
    
    /**
     * If the value is a float, returns a Java float with that value.
     * Otherwise, throws NoConversionException.
     */
    private float toFloatFallback(DebugContext dbgCtx, String targetType) throws NoConversionException {
        if (value == null) {
            throw new NoConversionException(strings[3]);
        }
        
        if (value instanceof FloatValue) {
            FloatValue floatVal = (FloatValue) value;
            return floatVal.value();
        }
        
        throw new NoConversionException(strings[4] + JdiSafeCalls.valueTypeName(value) + strings[5] + strings[22] + targetType + "");
    }
    
    public boolean isObject() {
        return value == null || value instanceof ObjectReference;
    }
    
    public boolean isNull() {
        return value == null;
    }
    
    public boolean isPrimitive() {
        return value != null && value instanceof PrimitiveValue;
    }
    
    public boolean isArray() {
        return value != null && value instanceof ArrayReference;
    }
    
    public int getArrayLength(DebugContext dbgCtx) throws ValueIsNotAnArrayException {
        if (value == null) {
            throw new ValueIsNotAnArrayException(strings[3]);
        }
        
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[11]);
        }
        
        return ((ArrayReference)value).length();
    }
    
    public Value getArrayElement(DebugContext dbgCtx, int idx) throws ValueIsNotAnArrayException {
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[11]);
        }
        
        com.sun.jdi.Value val = ((ArrayReference)value).getValue(idx);
        
        return new JdiValueWrapper(val);
    }
    
    public List getArrayElements(DebugContext dbgCtx) throws ValueIsNotAnArrayException {
        int len = getArrayLength(dbgCtx);
        try {
            return getArrayElements(dbgCtx, 0, len);
        } catch(IndexOutOfBoundsException e){
            throw new ValueIsNotAnArrayException(strings[14]);
        }
    }
    
    public List getArrayElements(DebugContext dbgCtx, int index, int length) throws ValueIsNotAnArrayException {
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[11]);
        }
        
        List jdiValues = ((ArrayReference)value).getValues(index, length);
        List values = new ArrayList();
        for(int i = 0; i < length; i++) {
            com.sun.jdi.Value val = (com.sun.jdi.Value)jdiValues.get(i);
            values.add(new JdiValueWrapper(val));
        }
        
        return values;
    }
    
    public solsavo.viewer.jgrdi.Type getArrayComponentType(DebugContext dbgCtx) throws ValueIsNotAnArrayException {
        if (!(value instanceof ArrayReference)) {
            throw new ValueIsNotAnArrayException(strings[2] + JdiSafeCalls.valueTypeName(value) + strings[11]);
        }
        
        ArrayType arType = (ArrayType)value.type();
        Type cmpType = JdiSafeCalls.componentType(arType);
        
        return new JdiType(cmpType);
    }
    
    public solsavo.viewer.jgrdi.Type getType(DebugContext dbgRef) {
        if (value == null) {
            // a null value has no type
            return new JdiType(null);
        }
        return new JdiType(value.type());
    }
    
    public boolean isInstanceOf(DebugContext dbgCtx, String typeName) {
        if (value == null) {
            return false;
        }
        
        Type type = value.type();
        
        if (type instanceof ClassType) {
            ClassType clsType = (ClassType)type;
            while (clsType != null) {
                if (JdiSafeCalls.typeName(clsType).equals(typeName)) {
                    return true;
                }
                
                clsType = clsType.superclass();
            }
            
            List interfaces = ((ClassType) type).allInterfaces();
            for (int i = 0; i < interfaces.size(); ++i) {
                InterfaceType ifcType = (InterfaceType)interfaces.get(i);
                if (JdiSafeCalls.typeName(ifcType).equals(typeName)) {
                    return true;
                }
            }
            
        } else if (type instanceof InterfaceType) {
            return implementsInterface((InterfaceType) type, typeName);
        }
        
        return false;
    }
    
    /**
     * Returns value's unique ID, if it's an object
     * @return unique ID, 0 otherwise
     */
    public long getUniqueID() {
        if (value == null || !(value instanceof ObjectReference)) {
            return 0;
        }
        
        return ((ObjectReference)value).uniqueID();
    }
    
    public boolean isSame(Value otherValue) {
        if (otherValue == null) {
            return false;
        }
        
        if (value == null) {
            return ((JdiValueWrapper)otherValue).value == null;
        }

        return JdiSafeCalls.safeEquals(value, ((JdiValueWrapper)otherValue).value);
    }

    public void disableCollection() {
        if (value == null || !(value instanceof ObjectReference)) {
            return;
        }
        
        JdiSafeCalls.disableCollection((ObjectReference)value);
    }
    
    public void enableCollection() {
        if (value == null || !(value instanceof ObjectReference)) {
            return;
        }
        
        JdiSafeCalls.enableCollection((ObjectReference)value);
    }


    // first step of string decoding: a single-character string gets an extra XOR
    private static char[] encodeChars(String identifier) {
        char[] data = identifier.toCharArray();

        if(data.length == 1) {
            data[0] ^= 'y';
        }
                
        return data;
    }

    // decodes the chars in place with a repeating five-key XOR and interns the result
    private static String decodeString(char[] data) {
        int len = data.length;
        
        char[] decoded = data;
        
        int idx;
        for (idx = 0; len > idx; idx++) {
            switch(idx % 5) {
            case 0:  { decoded[idx] ^= '#'; break; }
            case 1:  { decoded[idx] ^= 6; break; }
            case 2:  { decoded[idx] ^= '0'; break; }
            case 3:  { decoded[idx] ^= 'c'; break; }
            default: { decoded[idx] ^= 'y'; break; }
            }
        }
        
        String result = new String(decoded);
        return result.intern();
    }

}
