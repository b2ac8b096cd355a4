/*
 * Callback for key presses, with a Ctrl flag, and key releases.
 */
package unnamed;

public interface KeyHandler {
    void onKey(int keyCode, boolean ctrlDown);
    void onKeyReleased();
}
