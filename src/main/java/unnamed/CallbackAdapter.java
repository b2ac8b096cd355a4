/*
 * On start, recomputes the console view's row spans, relays it out if it changed and refreshes it;
 * report and stop do nothing.
 */
package unnamed;

class CallbackAdapter implements StatusListener {
    final ConsolePanel outer;

    CallbackAdapter(ConsolePanel panel) {
        outer = panel;
    }

    public void start2() {
        outer.view.recomputeRowSpans();
        outer.view.relayoutIfChanged();
        outer.view.refreshAll();
    }

    public void report(int code, String message, String detail) {
    }

    public void stop2() {
    }
}
