/*
 * Passes each refreshUi call, with nothing else, to the static ManagedWindow.updateMenuUi; the
 * callback holds no state of its own.
 */
package unnamed;

/**
 * Updates the window menus that ManagedWindow shares between its windows after the look
 * and feel or the fonts change; they hang in no component tree of their own.
 */
class ResetCallback implements FileSetListener {
    public void refreshUi() {
        ManagedWindow.updateMenuUi();
    }
}
