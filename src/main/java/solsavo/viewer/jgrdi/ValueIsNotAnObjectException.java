/*
 * ViewerException for a value that is not an object; passes message and null upward.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class ValueIsNotAnObjectException extends ViewerException {
    public ValueIsNotAnObjectException(String message) {
        super(message, null);
    }
}
