/*
 * Records the text and the flag when the watch changes. When run, it passes them to the listener's
 * owner panel; it is meant to be posted to the Swing thread.
 */
package unnamed;

/**
 * Shows a watch's info text in its provider panel on the Swing thread (see
 * {@link TreeEventListener#nodeChanged}).
 */
class DeferredMessage implements Runnable {
    final TreeEventListener listener;
    final String text;
    final boolean showLong;

    DeferredMessage(TreeEventListener listener, String text, boolean showLong) {
        this.listener = listener;
        this.text = text;
        this.showLong = showLong;
    }

    public void run() {
        listener.owner.showInfo(text, showLong);
    }
}
