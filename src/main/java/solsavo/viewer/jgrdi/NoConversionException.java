/*
 * ViewerException for a failed conversion; passes its message and null upward.
 */
package solsavo.viewer.jgrdi;

import solsavo.viewer.ViewerException;

public class NoConversionException extends ViewerException {
    public NoConversionException(String message) {
        super(message, null);
    }
}
