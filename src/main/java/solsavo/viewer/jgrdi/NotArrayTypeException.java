/*
 * ViewerException for a type that is not an array; passes message and null.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NotArrayTypeException extends ViewerException {
    public NotArrayTypeException(String message) {
        super(message, null);
    }
}
