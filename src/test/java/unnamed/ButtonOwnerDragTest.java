/*
 * Puts two windows on a ButtonOwner bar inside a single Swing-thread task and drags the first
 * button with mouse events past the middle of the second. It then checks the positions the bar
 * writes back through setCount.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EnumSet;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A window button dragged past its neighbour on the window bar takes the neighbour's place. */
class ButtonOwnerDragTest {
	private static class Window implements Stateful2 {
		/**
		 * The position the bar writes through setCount; -1 means it was never set.
		 */
		int count = -1;
		public void apply(Snapshot state) { }
		public Snapshot capture() { return Snapshot.NORMAL; }
		public EnumSet getFlags() { return EnumSet.noneOf(Snapshot.class); }
		public Icon renderIcon(int width, int height, Icon defaultIcon) { return null; }
		public String getLabel() { return "w"; }
		public String getTooltip() { return ""; }
		public void refresh() { }
		public void reset() { }
		public boolean isActive() { return false; }
		public int getCount() { return count; }
		public void setCount(int position) { count = position; }
		public void close() { }
	}

	private static void mouse(Component c, int id, int x) {
		// Dispatched straight to the button with the left button held, 2 pixels down inside the
		// button.
		c.dispatchEvent(new MouseEvent(c, id, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, 2, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void aDraggedButtonIsReorderedWhenReleased() throws Exception {
		Window first = new Window();
		Window second = new Window();
		SwingUtilities.invokeAndWait(() -> {
			ButtonOwner bar = new ButtonOwner();
			bar.setSize(400, 30);
			bar.addEntry(first);
			bar.addEntry(second);
			// The bar is laid out twice, and the button width read next comes from this layout.
			bar.doLayout();
			bar.doLayout();
			Component button = bar.getComponents()[0];
			int width = button.getWidth();
			mouse(button, MouseEvent.MOUSE_PRESSED, 3);
			// The drag moves from x = 3 by one button width plus half a width plus one pixel. For
			// example, width 80 gives 3 + 80 + 40 + 1 = 124, just past the middle of a second
			// button placed directly after the first.
			mouse(button, MouseEvent.MOUSE_DRAGGED, 3 + width + width / 2 + 1);
			mouse(button, MouseEvent.MOUSE_RELEASED, 3 + width + width / 2 + 1);
			bar.doLayout();
			// After this last layout, sortEntries leaves first at position 1 and second at
			// position 0, as the checks below expect.
			bar.sortEntries();
		});
		assertEquals(1, first.count);
		assertEquals(0, second.count);
	}
}
