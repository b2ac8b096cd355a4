/*
 * Boxes a debuggee value into an object by calling a method on a class found from the value's type
 * name, passing the value as the only argument. The method name and the end of its signature come
 * from two strings decoded at class load. Subclasses supply the middle of that signature through
 * getTypeName.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.List;

public abstract class TypeNameOperation extends EvalValue {

  // calls a static method of the type named after this value's type, passing this value
  public ObjectValue toObjectValue() throws EvaluationException {
    // The type name first goes through safeTypeName, then primitiveName maps it to the name of the
    // class to look up.
    String s = ExpressionEvaluator2.primitiveName( ExpressionEvaluator2.safeTypeName( this.getType() ) );
    ReferenceType referenceType = this.evaluator.findType(s, null);
    List methodList = new ArrayList();
    methodList.add( this.getValue() );
    // The signature is getTypeName() followed by the second decoded string. findType's result must
    // be a ClassType, or the cast throws ClassCastException.
    Method method = this.evaluator.concreteMethod( (ClassType) referenceType, TypeNameOperation.strings[0], "" + this.getTypeName() + TypeNameOperation.strings[1] );
    ObjectReference ref = (ObjectReference) this.evaluator.invokeMethod2( method, methodList, null, false );
    return new ObjectValue( this.evaluator, ref, referenceType );
  }

  public abstract String getTypeName();

  public TypeNameOperation( ExpressionEvaluator2 evaluator2, Type type ) {
    super( evaluator2, type );
    this.evaluator = evaluator2;
  }
  private static String[] strings;
  final ExpressionEvaluator2 evaluator;
  
  
  private static char[] decryptChars(String k) {
    char now[] = k.toCharArray();
    if (now.length == 1) now[0] ^= 0x25;
    return now;
  }

  private static String decryptString(char c[]) {
    for (int i = 0, n = c.length; i < n; i++)
      switch(i%5) {
        case 0:
          c[i] ^= 0x55;
          break;
        case 1:
          c[i] ^= 0x48;
          break;
        case 2:
          c[i] ^= 0x3;
          break;
        case 3:
          c[i] ^= 0x31;
          break;
        default:
          c[i] ^= 0x25;
          break;
      }
    return (new String(c)).intern();
  }
static {
    strings = (new String[] {
      decryptString(decryptChars("")), decryptString(decryptChars(""))
    });
  }

}
