/*
 * A Member exposing its native method, return type and argument types.
 */
package solsavo.viewer.jgrdi;

import java.util.List;

public interface Method extends Member {
    Object getNativeMethod();
    Type getReturnType(DebugContext context);
    List getArgumentTypes(DebugContext context);
}
