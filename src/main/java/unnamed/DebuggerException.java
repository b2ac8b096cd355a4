/*
 * A checked exception, so callers that attach must catch or declare it.
 */
package unnamed;

/** Attaching the debugger to a VM failed; the message says why. */
public class DebuggerException extends Exception {
    public DebuggerException(String message) {
        super(message);
    }
}
