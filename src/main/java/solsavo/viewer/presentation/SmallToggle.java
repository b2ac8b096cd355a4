/*
 * A compact icon toggle whose tooltip text and icon follow its selected state. It shares one
 * etched, padded border across all instances and has rollover disabled.
 */
package solsavo.viewer.presentation;

import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

import solsavo.viewer.gui.ViewIcons;

public class SmallToggle extends JToggleButton {
	
	private static Border border;
	
	static 
	{
		border = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
				BorderFactory.createEmptyBorder(2, 2, 2, 2)
			);
	}
	
	private String selectedText;
	private String text;
	
	public SmallToggle(String selectedText, 
			String text, 
			String selectedIconName, 
			String iconName)
	{
		this.selectedText = selectedText;
		this.text = text;
		this.setMargin(new Insets(0, 0, 0, 0));
		setBorder(border);
		setIcon(ViewIcons.getIcon(iconName));
		setSelectedIcon(ViewIcons.getIcon(selectedIconName));
		setRolloverEnabled(false);
		// Setting a non-null tooltip registers the toggle with Swing's tooltip manager, so the
		// per-event text below is queried.
		if (selectedText != null || text != null) {
			setToolTipText("");
		}
	}
	
	public Border getBorder()
	{
		return border;
	}
	
	/**
	 * Returns selectedText while selected and text otherwise; a null result shows no tooltip.
	 */
	public String getToolTipText(MouseEvent event)
	{
		if (isSelected()) {
			return selectedText;
		}
		return text;
	}
	
}
