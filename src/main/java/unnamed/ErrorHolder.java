/*
 * A mutable out-parameter: the expanding code sets message, and the caller reads it.
 */
package unnamed;

/** Receives the message of a failed token expansion; null when it succeeded. */
public class ErrorHolder {
    public String message;
}
