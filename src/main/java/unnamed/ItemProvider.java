package unnamed;

import java.util.List;

/**
 * Interface for classes that provide a list of items.
 */
public interface ItemProvider {

    /**
     * Returns the items.
     */
    public List getItems();
}
