/*
 * A compact icon button with a tooltip, zero margin and a shared etched border padded by 2 pixels.
 */
package solsavo.viewer.presentation;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

import solsavo.viewer.gui.ViewIcons;

public class SmallButton extends JButton {
	
	private static Border border;
	
	static {
		border = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}
	
	public SmallButton(String toolTip, String iconName) {
		this.setMargin(new Insets(0, 0, 0, 0));
		setBorder(border);
		setToolTipText(toolTip);
		setIcon(ViewIcons.getIcon(iconName));
	}
	
	/**
	 * Always returns the shared border, whatever border has been set later.
	 */
	public Border getBorder() {
		return border;
	}
	
}
