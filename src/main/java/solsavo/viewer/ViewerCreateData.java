/*
 * Read-only bundle a new viewer starts from: the value, the debug context, the native type name,
 * and whether it is a sub-viewer.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Data handed to a viewer's constructor when the program creates it.
 */
public interface ViewerCreateData {
    Value getValue();

    DebugContext getDebugContext();

    String getNativeValueTypeName();

    boolean isSubViewer();
}
