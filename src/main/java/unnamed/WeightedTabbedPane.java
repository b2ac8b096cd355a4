/*
 * Carries two fixed fractions and reports them, with its preferred size, through the Metrics
 * methods.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the main window's split panes, revealed (see {@link Metrics}) with the given
 * fractions.
 */
class WeightedTabbedPane extends JTabbedPane implements Metrics {
	private final double shownFraction;
	private final double maxFraction;

	/**
	 * @param tabPlacement where the tabs are, see {@link JTabbedPane#setTabPlacement}
	 * @param shownFraction fraction of the preferred size to show when revealed
	 * @param maxFraction largest fraction of the split pane to take when revealed
	 */
	WeightedTabbedPane(int tabPlacement, double shownFraction, double maxFraction) {
		super(tabPlacement);
		this.shownFraction = shownFraction;
		this.maxFraction = maxFraction;
	}

	/**
	 * The width weight is the shown fraction.
	 */
	public double getWidthWeight() {
		return shownFraction;
	}

	/**
	 * The height weight is the maximum fraction, not a second shown fraction.
	 */
	public double getHeightWeight() {
		return maxFraction;
	}

	/**
	 * The preferred size is reported, not the current size.
	 */
	public Dimension getSize2() {
		return getPreferredSize();
	}
}
