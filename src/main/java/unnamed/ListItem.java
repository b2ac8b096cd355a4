/*
 * Value passed along with a debugger session event. The fields are final and the getters hand back
 * exactly what the constructor received; getResult is the has-viewers flag.
 */
package unnamed;

/** A debugger session event: the session it comes from, whether the session has viewers, and an optional message. */
class ListItem {
    private final DebugViewListener view;
    private final boolean result;
    private final String text;

    ListItem(DebugViewListener view, boolean result, String text) {
        this.view = view;
        this.result = result;
        this.text = text;
    }

    public DebugViewListener getView() {
        return view;
    }

    public boolean getResult() {
        return result;
    }

    public String getText() {
        return text;
    }
}
