/*
 * An immutable bundle of one link kind's drawing settings: its label, its colour, whether the line
 * is dashed and whether the arrowhead is open.
 */
package unnamed;

import java.awt.Color;

/** How the diagram draws one kind of class link, and its name in the legend. */
class EdgeStyle {
	final String label;
	final Color color;
	final boolean dashed;
	final boolean openArrowhead;

	EdgeStyle(String label, Color color, boolean dashed, boolean openArrowhead) {
		this.label = label;
		this.color = color;
		this.dashed = dashed;
		this.openArrowhead = openArrowhead;
	}
}
