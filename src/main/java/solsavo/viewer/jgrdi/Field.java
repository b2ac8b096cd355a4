/*
 * A Member that reports its Type and exposes a native field object.
 */
package solsavo.viewer.jgrdi;

public interface Field extends Member {
    Type getType(DebugContext context);
    Object getNativeField();
}
