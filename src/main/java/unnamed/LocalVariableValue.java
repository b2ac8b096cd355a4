/*
 * Stands for a local variable inside an expression. resolveSource builds a ReadOnlyFieldModifier
 * for the variable's name and, in safe mode, fills it with the variable's current value from the
 * debug session, wrapped with the declared type. It reports itself as neither remote nor
 * cacheable.
 */
package unnamed;

import com.sun.jdi.Type;

final class LocalVariableValue extends BaseRequest{

    final ExpressionEvaluator2 evaluator;
    
    private static String strings = decryptString(decryptChars(""));


    /**
     * Instantiates a new local variable value.
     */
    private LocalVariableValue(ExpressionEvaluator2 method, Type type, String name, Location2 cookie) {
        super(method, name, cookie);
        evaluator = method;
        setType(type);
    }

    @Override
    public boolean isRemote() {
        return false;
    }


    @Override
    public ValueVisitor2 resolveSource(boolean safe) throws EvaluationException {
        ReadOnlyFieldModifier modifier = new ReadOnlyFieldModifier(evaluator, name);
        // When safe is false, the modifier is returned without a value and the session is never
        // queried.
        if (!safe) {
            return modifier;
        }
        ValueTypePair typedValue = evaluator.debugSession.findVariable(name);
        if (typedValue == null) {
            // A name the session cannot find fails the evaluation rather than giving a null value.
            throw new EvaluationException(evaluator, strings);
        }
        modifier.value = evaluator.wrapValue(typedValue.getValue(), getType());
        
        return modifier;
    }


    @Override
    public boolean checkCacheable() {
        return false;
    }


    /**
     * The FieldFinder argument is not used.
     */
    LocalVariableValue(ExpressionEvaluator2 method, Type type, String name, Location2 cookie, FieldFinder util) {
        this(method, type, name, cookie);
    }
    
    /**
     * Changes only a one-character input, by XOR with a fixed value.
     */
    private static char[] decryptChars(String str){
        char[] chars = str.toCharArray();
        if(chars.length == 0x1){
           chars[0x0] ^= 0x19;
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
                 key = 114;
                 break;
              }
              case 1:{
                 key = 9;
                 break;
              }
              case 2:{
                 key = 55;
                 break;
              }
              case 3:{
                 key = 118;
                 break;
              }
              default:{
                 key = 25;
              }
           }
           buf[i] = (char)(b ^ key);
        }
        return new String(chars).intern();
     }

}
