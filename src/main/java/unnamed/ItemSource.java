/*
 * Supplies all items and the currently selected items as lists.
 */
package unnamed;

import java.util.List;

public interface ItemSource {
	List getItems();

	List getSelectedItems();
}
