/*
 * ViewerException for a value that is not a class object; passes message and null.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAClassObjectException extends ViewerException {
    public ValueIsNotAClassObjectException(String message) {
        super(message, null);
    }
}
