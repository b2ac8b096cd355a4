/*
 * Toggle button drawn as a square icon whose height follows another component. Its preferred and
 * minimum sizes borrow sizeSource's height and set the width equal to it. Before each paint, both
 * icons are resized to the area inside fixed two-pixel insets, so whichever icon is shown fills
 * the button.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class IconToggleButton2 extends JToggleButton {
	private SizedIcon selectedIcon;
	private SizedIcon unselectedIcon;
	private Component sizeSource;

	public IconToggleButton2(SizedIcon selected, SizedIcon unselected,
			Component sizeSource) {
		this.selectedIcon = selected;
		this.unselectedIcon = unselected;
		setIcon(unselected);
		setSelectedIcon(selected);
		setRolloverEnabled(false);
		this.sizeSource = sizeSource;
	}

	@Override
	public Dimension getPreferredSize() {
		// This edits the Dimension returned by sizeSource; a hidden button reports zero width, so
		// a layout leaves no gap for it.
		Dimension d = sizeSource.getPreferredSize();
		if (!isVisible()) {
			d.width = 0;
		} else {
			d.width = d.height;
		}
		return d;
	}

	@Override
	public Dimension getMaximumSize() {
		// Maximum equals preferred, so a layout cannot stretch the button wider than a square.
		return getPreferredSize();
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension d = sizeSource.getMinimumSize();
		// Unlike the preferred size, this stays square even while the button is hidden.
		d.width = d.height;
		return d;
	}

	@Override
	public Insets getMargin() {
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public Insets getInsets() {
		return new Insets(2, 2, 2, 2);
	}

	@Override
	public void setBorder(Border b) {
		// Any border passed in is discarded, so the button never draws one.
		super.setBorder(null);
	}

	@Override
	public void paintComponent(Graphics g) {
		Insets i = getInsets();
		// For example, a 24 by 24 button leaves 20 by 20 for each icon after the 2-pixel insets on
		// every side.
		selectedIcon.setSize(getWidth() - i.left - i.right, getHeight()
				- i.top - i.bottom);
		unselectedIcon.setSize(getWidth() - i.left - i.right, getHeight()
				- i.top - i.bottom);
		super.paintComponent(g);
	}
}
