/*
 * Builds a ShortcutMenu from a '~'-separated item string and an AcceleratedMenuItem, then checks
 * captions, accelerators, the action command and visibility under a mask.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

/**
 * The main window builds its menus with ShortcutMenu: a '~'-separated item string gives captions
 * and accelerators, and the items of a visibility mask hide in the other modes.
 */
class ShortcutMenuTest {
	@Test
	void parsesCaptionsAndAcceleratorsAndHidesItemsOutsideTheirMode() {
		ShortcutMenu menu = new ShortcutMenu("File");
		// The string holds two items, each caption followed by its key field: %O becomes Alt+O and
		// 1 becomes F1. The AcceleratedMenuItem is added as the third item.
		menu.addItems(new Object[] {"Open~%O~Help~1~", new AcceleratedMenuItem(2, "Debug", 'D', null, 0, 0, "debug")}, null);
		assertEquals(3, menu.getItemCount());
		JMenuItem open = menu.getItem(0);
		assertEquals("Open", open.getText());
		assertEquals(KeyStroke.getKeyStroke('O', InputEvent.ALT_MASK), open.getAccelerator());
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), menu.getItem(1).getAccelerator());
		JMenuItem debug = menu.getItem(2);
		assertEquals("debug", debug.getActionCommand());
		// Debug is constructed with 2, so mask 1 hides it and mask 2 shows it again.
		ShortcutMenu.applyVisibilityMask(menu, 1);
		assertFalse(debug.isVisible());
		ShortcutMenu.applyVisibilityMask(menu, 2);
		assertTrue(debug.isVisible());
	}

	@Test
	void anItemAfterOneWithAnAcceleratorKeepsItsWholeCaption() {
		ShortcutMenu menu = new ShortcutMenu("File");
		// Save has an empty key field, so its caption must stay whole even though Open, just
		// before it, has the key ^O.
		menu.addItems(new Object[] {"Open~^O~Save~~"}, null);
		assertEquals("Save", menu.getItem(1).getText());
	}
}
