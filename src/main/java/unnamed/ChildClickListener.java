/*
 * Closes a message dialog when one of its buttons is pressed, recording as the dialog's selected
 * index the position of the pressed button among the button panel's children; matching is by
 * identity, so a source outside the panel leaves both unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChildClickListener implements ActionListener {
	final MessageDialog dialog;
	ChildClickListener(MessageDialog dialog1)
	{
		dialog = dialog1;
	}
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();
		for(int i = 0; i < dialog.buttonPanel.getComponentCount(); i++)
			if(dialog.buttonPanel.getComponent(i) == source)
			{
				dialog.selectedIndex = i;
				dialog.setVisible(false);
				break;
			}
	}
}
