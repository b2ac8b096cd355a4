/*
 * One callback; the dialog itself is passed so that the listener can read its settings.
 */
package unnamed;

/**
 * Receives the configuration a WatchDialog was closed with, to build from it.
 */
public interface DialogSaveListener {
    void buildExecutable(WatchDialog dialog);
}
