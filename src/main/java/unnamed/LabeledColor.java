/*
 * Pairs a display label with a Color; both public fields are mutable.
 */
package unnamed;

import java.awt.Color;

class LabeledColor {
	public String label;
	public Color color;

	public LabeledColor(String n, Color c) {
		this.label = n;
		this.color = c;
	}
}
