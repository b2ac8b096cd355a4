/*
 * A window bar button reads a window's state, label, tooltip, icon and active flag through these
 * methods and sets its state through apply. getFlags limits the states the button offers, and
 * getCount and setCount keep the button's place on the bar.
 */
package unnamed;

import java.util.EnumSet;

import javax.swing.Icon;

/**
 * A window as a window bar button ({@link ToolbarButton2}) shows it: its state, label, icon and
 * position on the bar.
 */
interface Stateful2 {

	/** Puts the window in the given state. */
	void apply(Snapshot state);

	/** @return the state of the window */
	Snapshot capture();

	/** @return the {@link Snapshot}s the window can take */
	EnumSet getFlags();

	/** @return the icon of the window at the given size, or <code>null</code> */
	Icon renderIcon(int width, int height, Icon defaultIcon);

	String getLabel();

	String getTooltip();

	void refresh();

	void reset();

	/** @return whether the window is the active one */
	boolean isActive();

	/** @return the position of the button on the bar */
	int getCount();

	void setCount(int position);

	void close();
}
