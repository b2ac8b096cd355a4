package flgl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class LabelKeyListener extends KeyAdapter {

/**
*  Multipurpose key listener:
*	- adds character to label
*	- deletes last character from label if "Delete" or "Backspace" pressed
*	- deletes layout components if not in labeling mode
*/

@Override
public void keyPressed(KeyEvent event)
    {
    int keyCode = event.getKeyCode();
    char keyChar = event.getKeyChar();

    if (layout.selectedLabel != null
	    && layout.selectedLabel.areAllowed(16))
	{
	boolean changed = false;
	String label = layout.selectedLabel.getLabel();
	layout.labelCursor = label.length();
	String newLabel = new String();

	if ((keyCode == KeyEvent.VK_BACK_SPACE
		|| keyCode == KeyEvent.VK_DELETE) && layout.labelCursor > 0)
	    {
	    newLabel = label.substring(0, --layout.labelCursor);
	    changed = true;
	    }

	else if (keyChar != KeyEvent.CHAR_UNDEFINED && keyChar >= ' ')
	    {
	    newLabel = label + keyChar;
	    layout.labelCursor += 1;
	    changed = true;
	    }

	// Change the label
	if (changed)
	    {
	    layout.selectedLabel.setLabel(newLabel);
	    Layout.refreshLabel(layout, false);
	    }
	}

    else if (keyCode == KeyEvent.VK_BACK_SPACE
	    || keyCode == KeyEvent.VK_DELETE)
	layout.deleteSelected();
    }

LabelKeyListener(Layout layout)
    {
    this.layout = layout;
    }

final Layout layout;
}
