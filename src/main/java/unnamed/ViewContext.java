package unnamed;

import java.util.List;

/**
 * Holds a list of items, the index of one of them and related objects.
 */
public class ViewContext {

    /** The list of items. */
    List items;

    /** The index of an item in the list of items.*/
    int index;

    Settings state;

    ProjectFile locator;

    ActionCallback owner;

    public ViewContext(List items, int index, Settings state,
                       ProjectFile locator, ActionCallback owner) {
        this.items = items;
        this.index = index;
        this.state = state;
        this.locator = locator;
        this.owner = owner;
    }
}
