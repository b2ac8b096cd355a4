/*
 * ViewerException for a bad argument; passes its message and null upward.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class BadArgumentException extends ViewerException {
    public BadArgumentException(String message) {
        super(message, null);
    }
}
