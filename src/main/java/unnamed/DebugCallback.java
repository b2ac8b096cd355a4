/*
 * Two callbacks, one for the session's end and one for state changes.
 */
package unnamed;

/** A dialog that waits on the debugger: cancelled when the session ends, updated when its state changes. */
interface DebugCallback {
    void cancel();

    void update();
}
