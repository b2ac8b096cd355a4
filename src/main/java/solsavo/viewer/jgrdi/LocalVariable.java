/*
 * A local variable or argument with its name, Type and native object.
 */
package solsavo.viewer.jgrdi;

public interface LocalVariable {
    String getName();
    Type getType(DebugContext context);
    boolean isArgument();
    Object getNativeLocalVariable();
}
