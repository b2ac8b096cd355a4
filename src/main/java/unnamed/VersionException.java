/*
 * A checked exception, so callers that parse versions must catch or declare it.
 */
package unnamed;

/** Thrown when a version string cannot be parsed. */
public class VersionException extends Exception {
    public VersionException(String message) {
        super(message);
    }
}
