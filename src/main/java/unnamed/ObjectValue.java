/*
 * Wraps a debugger ObjectReference as an expression value and renders it as text. String
 * references are read through the evaluator, and other objects go through the evaluator's
 * stringValueOf. A null reference and a null stringValueOf result both give the same second entry
 * of strings. toString turns an evaluation failure into a message instead of throwing.
 */
package unnamed;

import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public class ObjectValue extends EvalValue{

    /**
     * May be null, in which case getValue also returns null.
     */
    private ObjectReference reference;

    final ExpressionEvaluator2 evaluator;

    
    private static String[] strings;

    
    static{
        String[] aString = new String[0x2];
        aString[0x0] = decryptString(decryptChars(""));
        aString[0x1] = decryptString(decryptChars(""));
        strings = aString;
    }


    /**
     * Instantiates a new object value.
     * 
     * @param method the evaluator
     * @param object the object
     * @param type the type
     */
    public ObjectValue(ExpressionEvaluator2 method, ObjectReference object, Type type) {
        super(method, type);
        evaluator = method;
        this.reference = object;
    }


    @Override
    public Value getValue() {
        return reference;
    }

    /**
     * Static accessor that lets package code read the reference of any ObjectValue.
     */
    static ObjectReference getReference(ObjectValue value) {
        return value.reference;
    }


    @Override
    public String toString() {
        try {
            return getStringValue();
        } catch (EvaluationException ex) {
            // Puts the first entry of strings in front of the exception message.
            return strings[0x0] + ex.getMessage() + "";
        }
    }


    @Override
    public String getStringValue() throws EvaluationException {
        // Tested first; a null reference fails instanceof and falls through to the null check
        // below.
        if (reference instanceof StringReference) {
            return evaluator.readString((StringReference)reference);
        }
        if (reference == null) {
            return strings[0x1];
        }
        String str = evaluator.stringValueOf(reference);
        // A null result from stringValueOf is shown the same way as a null reference.
        if (str == null) {
            return strings[0x1];
        }
        return str;
    }

    
    /**
     * Changes only a one-character input, by XOR with a fixed value.
     */
    private static char[] decryptChars(String str){
       char[] chars = str.toCharArray();
       if(chars.length == 0x1){
          chars[0x0] ^= 0x55;
       }
       return chars;
    }

    /**
     * XORs each char in place with a key picked by position modulo 5 and returns the interned
     * result.
     */
    private static String decryptString(char[] chars){
       int key;
       char[] buf;
       int i;

       for (i = 0x0; chars.length > i; ++i) {
          buf = chars;
          char b = buf[i];
          switch (i % 5) {
             case 0:{
                key = 83;
                break;
             }
             case 1:{
                key = 112;
                break;
             }
             case 2:{
                key = 27;
                break;
             }
             case 3:{
                key = 40;
                break;
             }
             default:{
                key = 85;
             }
          }
          buf[i] = (char)(b ^ key);
       }
       return new String(chars).intern();
    }
}
