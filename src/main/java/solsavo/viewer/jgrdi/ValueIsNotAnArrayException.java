/*
 * ViewerException for a value that is not an array; passes message and null.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAnArrayException extends ViewerException {
    public ValueIsNotAnArrayException(String message) {
        super(message, null);
    }
}
