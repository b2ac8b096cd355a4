/*
 * One-method receiver for a result or error text.
 */
package unnamed;

/** Receives the text a method invocation or command gives back (a result or an error message). */
interface Callback2 {
    void handleResult(String text);
}
