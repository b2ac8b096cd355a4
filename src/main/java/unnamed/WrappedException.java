/*
 * Wraps an exception in an unchecked RuntimeException. The message, localized message, string form
 * and both printStackTrace variants are all taken from the wrapped exception, so the wrapper
 * reports as that exception rather than as itself.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends RuntimeException {
    private Exception cause;

    public WrappedException(Exception iCause) {
        // Precondition: iCause must be non-null, since each override dereferences it.
        cause = iCause;
    }

    @Override
    public void printStackTrace(PrintStream stream) {
        cause.printStackTrace(stream);
    }

    @Override
    public void printStackTrace(PrintWriter writer) {
        cause.printStackTrace(writer);
    }

    @Override
    public String getMessage() {
        return cause.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return cause.getLocalizedMessage();
    }

    @Override
    public String toString() {
        return cause.toString();
    }
}
