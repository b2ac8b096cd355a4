/*
 * Holds a label with a minimum and a maximum; there are no accessors and no check on the order of
 * the bounds.
 */
package unnamed;

public class LabeledRange {
	private String label;
	private double min;
	private double max;

	public LabeledRange(String label, double min, double max) {
		this.label = label;
		this.min = min;
		this.max = max;
	}
}
