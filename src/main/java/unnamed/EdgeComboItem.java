/*
 * A popup menu of objects that passes its data and listener straight to ObjectPopupMenu and adds
 * one Edge field.
 */
package unnamed;

import flgl.graph.Edge;

import java.awt.event.ActionListener;

class EdgeComboItem extends ObjectPopupMenu {
	@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
	Edge edge;

	public EdgeComboItem(Object[] data, ActionListener listener) {
		super(data, listener);
	}
}
