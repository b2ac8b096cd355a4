/*
 * A menu item that carries a list, stored through the static setItems (which returns the same
 * list) and exposed read-only by getItems.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;

public class ListMenuItem extends JMenuItem {
    private List items;

    public ListMenuItem(String text) {
        super(text);
    }

    public List getItems() {
        return Collections.unmodifiableList(items);
    }

    static List setItems(ListMenuItem menuItem, List items) {
        menuItem.items = items;
        return items;
    }
}
