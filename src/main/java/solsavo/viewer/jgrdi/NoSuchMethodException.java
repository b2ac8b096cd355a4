/*
 * Same-package name shadows java.lang.NoSuchMethodException; built from a name, passing null
 * second.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoSuchMethodException extends ViewerException {
    public NoSuchMethodException(String name) {
        super(name, null);
    }
}
