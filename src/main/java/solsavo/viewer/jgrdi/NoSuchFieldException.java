/*
 * Same-package name shadows java.lang.NoSuchFieldException; built from a name, passing null
 * second.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoSuchFieldException extends ViewerException {
    public NoSuchFieldException(String name) {
        super(name, null);
    }
}
