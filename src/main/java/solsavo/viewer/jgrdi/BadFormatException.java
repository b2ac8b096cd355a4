/*
 * ViewerException for badly formatted input; passes its message and null upward.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class BadFormatException extends ViewerException {
    public BadFormatException(String message) {
        super(message, null);
    }
}
