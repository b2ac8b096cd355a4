/*
 * Checks VisibilityUtil.reveal on a page inside a WeightedTabbedPane that is the left side of a
 * horizontal split. The page's tab is selected, and the divider moves to the pane's first weight
 * times its preferred width. That width stays under the second weight times the split's free
 * width.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.junit.jupiter.api.Test;

/**
 * Opening a file reveals the main window's left tabs (FileOpenTask): the side-by-side split's
 * divider moves right so that the tabs' share of their width shows, within the split's width.
 */
class VisibilityUtilTest {
	@Test
	void revealWidensTheLeftTabsOfASideBySideSplit() {
		// Orientation 1 is JSplitPane.HORIZONTAL_SPLIT, the side-by-side layout.
		JSplitPane split = new JSplitPane(1);
		WeightedTabbedPane tabs = new WeightedTabbedPane(3, 0.33, 0.25);
		JPanel page = new JPanel();
		page.setPreferredSize(new Dimension(600, 50));
		tabs.addTab("files", page);
		split.setLeftComponent(tabs);
		split.setRightComponent(new JPanel());
		split.setSize(1000, 100);
		split.setDividerLocation(0);
		VisibilityUtil.reveal(page);
		assertEquals(0, tabs.getSelectedIndex());
		int wanted = (int) (tabs.getPreferredSize().width * 0.33);
		assertEquals(wanted, split.getDividerLocation());
		assertTrue(wanted <= (1000 - split.getDividerSize()) * 0.25);
	}
}
