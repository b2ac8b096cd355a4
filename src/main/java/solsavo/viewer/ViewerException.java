/*
 * Checked exception that always carries a message and a cause, so the underlying failure stays
 * attached when it is passed on.
 */
package solsavo.viewer;

/**
 * Thrown by a viewer or by the debugger interface when a value cannot be
 * read, evaluated or shown.
 */
public class ViewerException extends Exception {
    public ViewerException(String message, Throwable cause) {
        super(message, cause);
    }
}
