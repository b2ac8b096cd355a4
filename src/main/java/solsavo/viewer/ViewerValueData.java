/*
 * Read-only access to the shown value together with its declared type and its effective declared
 * type.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

/**
 * The value a viewer shows, with its declared types.
 */
public interface ViewerValueData {
    Value getValue();

    Type getDeclaredType();

    Type getEffectiveDeclaredType();
}
