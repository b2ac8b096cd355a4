/*
 * ViewerException for a call made in the wrong state; passes message and null.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class WrongStateException extends ViewerException {
    public WrongStateException(String message) {
        super(message, null);
    }
}
