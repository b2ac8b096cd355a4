/*
 * Snapshot of a thread's frames that is handed to the debugger views. The list is kept by
 * reference, and selectedIndex indexes into it. The source given to the constructor is not stored.
 */
package unnamed;

import java.util.List;

/** The stack frames of the selected thread, the selected frame, whether the frames are current, and whether the stack is new. */
class ModelEntry {
    private final List items;
    private final int selectedIndex;
    private final boolean enabled;
    private final boolean newItems;

    ModelEntry(DebugViewListener source, List items, int selectedIndex, boolean enabled, boolean newItems) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.enabled = enabled;
        this.newItems = newItems;
    }

    public List getItems() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasNewItems() {
        return newItems;
    }
}
