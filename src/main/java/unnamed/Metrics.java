package unnamed;

import java.awt.Dimension;

/**
 * A component in a split pane that wants to be seen: when it is revealed (see
 * {@link VisibilityUtil#reveal}) the divider moves so that at least the fraction
 * {@link #getWidthWeight()} of its size {@link #getSize2()} shows, but the component takes at most
 * the fraction {@link #getHeightWeight()} of the split pane.
 */
public interface Metrics {
	/** @return the fraction of {@link #getSize2()} to show */
	double getWidthWeight();

	/** @return the largest fraction of the split pane to give the component */
	double getHeightWeight();

	/** @return the size the component needs to show all of its content */
	Dimension getSize2();
}
