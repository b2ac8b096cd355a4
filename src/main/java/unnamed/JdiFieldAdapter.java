/*
 * Wraps a JDI field and answers the Field interface by delegating to it. Type lookups return null
 * instead of throwing when the target VM is disconnected or out of memory.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

/**
 * Adapts com.sun.jdi.Field to Field.
 *
 */
public class JdiFieldAdapter implements Field {

  private com.sun.jdi.Field jdiField;
  
  public JdiFieldAdapter(com.sun.jdi.Field fld) {
    jdiField = fld;
  }
  
  /*
   * @see Field#getNativeField()
   */
  public Object getNativeField() {
    return jdiField;
  }

  /*
   * @see Field#getName()
   */
  public String getName() {
    return jdiField.name();
  }

  /*
   * @see Field#isStatic()
   */
  public boolean isStatic() {
    return jdiField.isStatic();
  }

  public boolean isSynthetic() {
    return jdiField.isSynthetic();
  }
  
  /*
   * @see Field#getType(DebugContext)
   */
  public Type getType(DebugContext context) {
    try {
      // type() throws ClassNotLoadedException when the field's type is not yet loaded in the
      // target VM. The catch then looks the type up by name in the debug context.
      com.sun.jdi.Type type = jdiField.type();
      return new JdiType(type);
    } catch (ClassNotLoadedException e) {
      // Type not loaded yet; look it up by name.
      String descriptor = jdiField.typeName();
      try {
        return context.getType(descriptor);
      } catch (NoSuchTypeException e1) {
        // The context knows no type by that name either, so the caller gets null.
        return null;
      }
    } catch (VMDisconnectedException e) {
      // Disconnects and VM memory failures come back as null rather than exceptions, so callers
      // must handle null.
      return null;
    } catch (VMOutOfMemoryException e) {
      return null;
    }
  }

  /*
   * @see Field#getDeclaringType(DebugContext)
   */
  public Type getDeclaringType(DebugContext context) {
    try {
      ReferenceType declaringType = jdiField.declaringType();
      return new JdiType(declaringType);
    } catch (VMDisconnectedException e) {
      return null;
    } catch (VMOutOfMemoryException e) {
      return null;
    }
  }

}
