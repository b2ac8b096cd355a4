/*
 * Adapts a JDI local variable to the viewer's LocalVariable interface, passing name and argument
 * queries straight through and turning type lookup failures into a fallback or null.
 */
package unnamed;

import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.LocalVariable;
import solsavo.viewer.jgrdi.NoSuchTypeException;
import solsavo.viewer.jgrdi.Type;

public class JdiLocalVariable implements LocalVariable {

    private com.sun.jdi.LocalVariable jdiVariable;

    public JdiLocalVariable(com.sun.jdi.LocalVariable var) {
        this.jdiVariable = var;
    }

    public Object getNativeLocalVariable() {
        return jdiVariable;
    }

    public String getName() {
        return jdiVariable.name();
    }

    public Type getType(DebugContext context) {
        try {
            com.sun.jdi.Type type = jdiVariable.type();
            return new JdiType(type);
        }
        catch (ClassNotLoadedException cnle) {
            String typeName = jdiVariable.typeName();
            try {
                return context.getType(typeName);
            }
            catch (NoSuchTypeException e) {
                return null;
            }
        }
        catch (VMDisconnectedException e) {
            return null;
        }
        catch (VMOutOfMemoryException e) {
            return null;
        }
    }

    public boolean isArgument() {
        return jdiVariable.isArgument();
    }

}
