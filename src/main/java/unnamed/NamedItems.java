package unnamed;

import java.util.List;

/** NamedItems has a list of items and a name. */
public class NamedItems {
    /** The name */
    public String name;
    /** The items */
    public List items;
    /** Creates a NamedItems. */
    public NamedItems() {
        super();
    }
}
