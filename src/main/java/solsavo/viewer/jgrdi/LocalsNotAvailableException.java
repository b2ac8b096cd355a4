/*
 * Checked exception that DebugContext.getLocalVariables declares; it carries only a message.
 */
package solsavo.viewer.jgrdi;

public class LocalsNotAvailableException extends Exception {
    public LocalsNotAvailableException(String baseMessage) {
        super(baseMessage);
    }
}
