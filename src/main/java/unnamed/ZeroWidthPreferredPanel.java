/*
 * Text field that reports zero preferred width while keeping the inherited preferred height.
 */
package unnamed;

import java.awt.Dimension;

public class ZeroWidthPreferredPanel extends UndoableTextField
{
public Dimension getPreferredSize()
{
	Dimension retval = super.getPreferredSize();
	retval.width = 0;
	return retval;
}
}
