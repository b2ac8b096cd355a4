/*
 * Two sinks for text, plain messages and errors, kept apart.
 */
package unnamed;

/** Receives the messages and errors of a compile or run started for a window. */
interface ErrorHandler {
    void reportMessage(String message);

    void reportError(String message);
}
