/*
 * Lays out a toolbar with a BoxLayout along its orientation and, when the components do not fit,
 * shows an overflow handle at the trailing edge. layoutContainer measures the minimum size with
 * the handle off, turns the handle on only if that size exceeds the space available, runs the
 * BoxLayout, then moves the handle to the far edge and pushes every overlapping component just
 * outside the visible area. rebuildOverflowMenu then turns those pushed-out buttons into popup
 * menu items that act on the originals. Orientation property changes replace the BoxLayout and
 * swap the handle icon.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.plaf.UIResource;

class OverflowLayout implements LayoutManager2, PropertyChangeListener, UIResource {
	private LayoutManager delegate;
	/**
	 * setOrientation sets this, and the constructor calls it, so the LayoutManager2 fallbacks
	 * below apply only before that call.
	 */
	private boolean delegateSet;
	final IconToolBar toolBar;
	private static String orientationProperty = decode(toXorChars(""));

	public OverflowLayout(IconToolBar handler, int orientation) {
		// toolBar must be assigned before setOrientation, because the BoxLayout is built on it.
		this.toolBar = handler;
		this.setOrientation(orientation);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container target) {
		// The handle is switched off while the delegate measures, so the size leaves it out; it is
		// switched back on only if it was on before.
		boolean wasEnabled = this.toolBar.handle.isEnabled();
		if (wasEnabled) {
			SwingUtil.setVisibleAndEnabled(this.toolBar.handle, false);
		}

		Dimension result = this.delegate.preferredLayoutSize(target);
		if (wasEnabled) {
			SwingUtil.setVisibleAndEnabled(this.toolBar.handle, true);
		}

		return result;
	}

	/**
	 * Same handle toggling as preferredLayoutSize; layoutContainer uses this size to decide
	 * whether there is overflow.
	 */
	public Dimension minimumLayoutSize(Container target) {
		boolean wasEnabled = this.toolBar.handle.isEnabled();
		if (wasEnabled) {
			SwingUtil.setVisibleAndEnabled(this.toolBar.handle, false);
		}

		Dimension result = this.delegate.minimumLayoutSize(target);
		if (wasEnabled) {
			SwingUtil.setVisibleAndEnabled(this.toolBar.handle, true);
		}

		return result;
	}

	public Dimension maximumLayoutSize(Container target) {
		// 32767 is Short.MAX_VALUE, the usual unbounded maximum.
		return this.delegateSet ? ((LayoutManager2) this.delegate).maximumLayoutSize(target) : new Dimension(32767, 32767);
	}

	public void layoutContainer(Container target) {
		Dimension ld = this.minimumLayoutSize(target);
		Dimension target_size = target.getSize();
		// Spacing kept between a component and the handle; always 4.
		int gap = Math.max(1, 4);
		// Parsed as (orientation == 0) == isHorizontal(); ltr below is forced true when vertical,
		// so only horizontal right-to-left takes the mirrored branches.
		boolean horizontal = this.toolBar.getOrientation() == 0 == this.toolBar.getComponentOrientation().isHorizontal();
		boolean ltr = !horizontal || this.toolBar.getComponentOrientation().isLeftToRight();
		// With a handle-free minimum width of 300 in a 250-wide bar, the handle turns on; at 200
		// it turns off.
		SwingUtil.setVisibleAndEnabled(this.toolBar.handle, horizontal ? ld.width > target_size.width : ld.height > target_size.height);
		this.delegate.layoutContainer(target);
		if (this.toolBar.handle.isEnabled()) {
			Dimension handle_size = this.toolBar.handle.getSize();
			Rectangle handle_bounds = this.toolBar.handle.getBounds();
			// Trailing inset: right for left-to-right, left for right-to-left, bottom when
			// vertical.
			int edge = horizontal ? (ltr ? target.getInsets().right : target.getInsets().left) : target.getInsets().bottom;
			if (horizontal) {
				if (ltr) {
					// Width 250, handle 16 and right inset 2 put the handle at x = 232.
					handle_bounds.x = target_size.width - handle_size.width - edge;
				} else {
					handle_bounds.x = edge;
				}
			} else {
				handle_bounds.y = target_size.height - handle_size.height - edge;
			}

			this.toolBar.handle.setBounds(handle_bounds);
			Component[] components = this.toolBar.getComponents();

			// Moves components that would overlap the overflow handle out of view.
			for (int i = 0; i < components.length; ++i) {
				Component c = components[i];
				if (c != this.toolBar.handle) {
					Rectangle b = c.getBounds();
					// A component overlaps if it comes within gap of the handle on the handle's
					// side: with the handle at x = 232, a button ending at 230 qualifies, since
					// 230 + 4 > 232.
					if (horizontal && ltr && b.x + b.width + gap > handle_bounds.x || horizontal && !ltr && b.x < handle_bounds.x + handle_bounds.width + gap || !horizontal && b.y + b.height + gap > handle_bounds.y) {
						if (horizontal) {
							if (ltr) {
								// One pixel past the far edge, or before the near edge, hides the
								// component, and rebuildOverflowMenu finds it by that position.
								b.x = target_size.width + 1;
							} else {
								b.x = -b.width - 1;
							}
						} else {
							b.y = target_size.height + 1;
						}

						c.setBounds(b);
					}
				}
			}
		}

	}

	/**
	 * Rebuilds the popup from visible components lying outside the toolbar's bounds: toggle
	 * buttons become check-box items and buttons become plain items, each with a listener tied to
	 * its original; separators are kept. The popup is created lazily, so it stays null until
	 * something overflows.
	 */
	public void rebuildOverflowMenu() {
		if (this.toolBar.popupMenu != null) {
			this.toolBar.popupMenu.removeAll();
		}

		boolean horizontal = this.toolBar.getOrientation() == 0 == this.toolBar.getComponentOrientation().isHorizontal();
		boolean ltr = !horizontal || this.toolBar.getComponentOrientation().isLeftToRight();
		Component[] components = this.toolBar.getComponents();
		Rectangle toolbar_bounds = this.toolBar.getBounds();

		for (int i = 0; i < components.length; ++i) {
			Component c = components[i];
			if (c != this.toolBar.handle) {
				Rectangle b = c.getBounds();
				// Outside means x at or past the width for left-to-right, x at or before 0 for
				// right-to-left, and y at or past the height for vertical, matching the positions
				// set in layoutContainer.
				if ((!horizontal || !ltr || b.x >= toolbar_bounds.width) && (!horizontal || ltr || b.x <= 0) && (horizontal || b.y >= toolbar_bounds.height)) {
					if (this.toolBar.popupMenu == null) {
						this.toolBar.popupMenu = new JPopupMenu();
					}

					JMenuItem mi = null;
					if (c.isVisible()) {
						JButton button;
						if (c instanceof JToggleButton) {
							JToggleButton tb = (JToggleButton) c;
							mi = new JCheckBoxMenuItem();
							mi.setSelected(tb.isSelected());
							mi.setEnabled(tb.isEnabled());
							mi.setIcon(tb.getIcon());
							mi.setText(tb.getText());
							mi.setActionCommand(tb.getActionCommand());
							mi.setToolTipText(tb.getToolTipText());
							mi.addActionListener(new OverflowToggleAction(this, tb));
						} else if (c instanceof JButton) {
							button = (JButton) c;
							mi = new JMenuItem();
							mi.setEnabled(button.isEnabled());
							mi.setIcon(button.getIcon());
							mi.setText(button.getText());
							mi.setActionCommand(button.getActionCommand());
							mi.setToolTipText(button.getToolTipText());
							mi.addActionListener(new ButtonClickAction(this, button));
						} else if (c instanceof JSeparator && this.toolBar.popupMenu.getComponentCount() > 0 && i != components.length - 2) {
							this.toolBar.popupMenu.addSeparator();
						}
					}

					if (mi != null) {
						this.toolBar.popupMenu.add(mi);
					}
				}
			}
		}

		if (this.toolBar.popupMenu != null) {
			this.toolBar.popupMenu.validate();
		}

	}

	public float getLayoutAlignmentX(Container target) {
		return this.delegateSet ? ((LayoutManager2) this.delegate).getLayoutAlignmentX(target) : 0.5F;
	}

	public float getLayoutAlignmentY(Container target) {
		return this.delegateSet ? ((LayoutManager2) this.delegate).getLayoutAlignmentY(target) : 0.5F;
	}

	public void invalidateLayout(Container target) {
		if (this.delegateSet) {
			((LayoutManager2) this.delegate).invalidateLayout(target);
		}

	}

	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// Only orientation changes matter; other properties are ignored.
		if (propName.equals(orientationProperty)) {
			this.setOrientation(((Integer) evt.getNewValue()).intValue());
			this.toolBar.handle.setIcon(this.toolBar.getOrientation() == 0 ? this.toolBar.horizontalIcon : this.toolBar.verticalIcon);
		}

	}

	/**
	 * Orientation 1 gives BoxLayout axis 3 (PAGE_AXIS); any other value gives axis 2 (LINE_AXIS).
	 */
	private void setOrientation(int orientation) {
		if (orientation == 1) {
			this.delegate = new BoxLayout(this.toolBar, 3);
		} else {
			this.delegate = new BoxLayout(this.toolBar, 2);
		}

		this.delegateSet = true;
	}

	/**
	 * A one-character input is XORed with 96 first; decode then edits the same array in place.
	 */
	private static char[] toXorChars(String str) {
		char[] myChars = str.toCharArray();
		if (myChars.length == 1) {
			myChars[0] ^= 96;
		}

		return myChars;
	}

	// Reverses the XOR obfuscation of string constants with a five-key cycle.
	private static String decode(char[] encoded) {
		char[] decoded = encoded;

		// Keys cycle by i % 5 through 89, 37, 105, 71, 96, and the result is interned.
		for (int i = 0; i < decoded.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 96;
					break;
			}
			decoded[i] = (char) (decoded[i] ^ key);
		}

		return (new String(decoded)).intern();
	}
}
