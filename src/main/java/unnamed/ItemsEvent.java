/*
 * The constructor keeps the given list itself, not a copy, so getItems returns exactly what the
 * sender passed, null included; EventObject rejects a null source.
 */
package unnamed;

import java.util.EventObject;
import java.util.List;

/**
 * Lines added to, removed from or changed in a list or text (see {@link SelectionListener6}).
 */
public class ItemsEvent extends EventObject {
	private final List items;

	/**
	 * @param source the list or text
	 * @param items the lines concerned, or <code>null</code>
	 */
	public ItemsEvent(Object source, List items) {
		super(source);
		this.items = items;
	}

	public List getItems() {
		return items;
	}
}
