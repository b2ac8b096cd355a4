/*
 * ViewerException for a non-reference type; passes its message and null upward.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NotReferenceTypeException extends ViewerException {
    public NotReferenceTypeException(String message) {
        super(message, null);
    }
}
