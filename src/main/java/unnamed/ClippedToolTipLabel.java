package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class ClippedToolTipLabel
	extends ZeroWidthPreferredPanel
{
	
	/**
	 * Offers a tool tip only when the text does not fit in the visible area.
	 */
	
	ClippedToolTipLabel(ExtendedFileChooser chooser)
	{
		owner = chooser;
	}
	
	ExtendedFileChooser owner;
	
	@Override
	public String getToolTipText(MouseEvent event)
	{
		if (super.getToolTipText(event) == null)
			return null;
		
		Rectangle clipBounds  = getVisibleRect();
		Dimension myPracSize = super.getPreferredSize();
		Rectangle myPrefSize  = new Rectangle(new Point(0, 0), myPracSize);
		
		if (myPrefSize.width > 0 && !clipBounds.contains(myPrefSize))
			return getText();
		return null;
	}
	
}
