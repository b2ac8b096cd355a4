/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package unnamed;

/** Thrown when the external launch helper is missing or cannot be started. */
public class LaunchException extends Exception {
    public LaunchException(String message) {
        super(message);
    }
}
