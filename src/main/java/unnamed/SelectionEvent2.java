/*
 * An event that records its source plus one boolean flag, fixed at construction and read through
 * getSelected.
 */
package unnamed;

import java.util.EventObject;

/**
 * Event carrying a boolean flag.
 */
public class SelectionEvent2 extends EventObject {
	private boolean selected;

	public SelectionEvent2(Object source, boolean selected) {
		super(source);
		this.selected = selected;
	}

	public boolean getSelected() {
		return this.selected;
	}
}
