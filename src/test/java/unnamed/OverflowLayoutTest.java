/*
 * Adds three buttons to an IconToolBar and places them by hand so that only the first lies within
 * the bar's 100-pixel width, then rebuilds the overflow menu directly through OverflowLayout. The
 * popup must list the two outside buttons in order: a plain menu item for the JButton and a
 * check-box item for the toggle, each of which clicks its button.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/**
 * The tool bar's handle lists the buttons pushed past its edge in a popup; choosing an item
 * clicks the hidden button.
 */
class OverflowLayoutTest {
	@Test
	void handleMenuListsAndClicksTheButtonsPastTheEdge() {
		IconToolBar bar = new IconToolBar(null, null);
		JButton shown = new JButton("shown");
		JButton hidden = new JButton("hidden");
		JToggleButton toggle = new JToggleButton("toggle");
		int[] clicks = {0};
		hidden.addActionListener(e -> clicks[0]++);
		bar.addButtons(new javax.swing.AbstractButton[] {shown, hidden, toggle}, null);
		// The handle is added after the buttons, so it is the bar's last component.
		assertTrue(bar.getComponent(bar.getComponentCount() - 1) == bar.handle);
		bar.setBounds(0, 0, 100, 30);
		shown.setBounds(0, 0, 50, 30);
		// x = 101 starts past the bar's right edge at 100, while shown ends at 50 and stays on the
		// bar.
		hidden.setBounds(101, 0, 50, 30);
		toggle.setBounds(152, 0, 50, 30);
		((OverflowLayout) bar.getLayout()).rebuildOverflowMenu();
		assertEquals(2, bar.popupMenu.getComponentCount());
		JMenuItem item = (JMenuItem) bar.popupMenu.getComponent(0);
		assertEquals("hidden", item.getText());
		item.doClick();
		assertEquals(1, clicks[0]);
		JCheckBoxMenuItem check = (JCheckBoxMenuItem) bar.popupMenu.getComponent(1);
		check.doClick();
		assertTrue(toggle.isSelected());
	}
}
