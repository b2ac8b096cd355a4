/*
 * Single-method callback that the debugger calls with each message text.
 */
package unnamed;

/** Receives a message text (an error, or null when there is none) from the debugger. */
interface Notifier {
    void onMessage(String text);
}
