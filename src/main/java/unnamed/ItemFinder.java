/*
 * Looks up the items that match a proposed name and returns them as a raw List.
 */
package unnamed;

import java.util.List;

public interface ItemFinder {
	List findItems(String proposedName);
}
