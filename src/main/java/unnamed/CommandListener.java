/*
 * Turns each action event into a help display by passing the event's command string and the owning
 * frame's editor to ActionManager.showHelp.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener
{
	final DocumentFrame frame;

	CommandListener(DocumentFrame owner)
	{
		frame=owner;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		ActionManager.getInstance();
		ActionManager.showHelp(actionevent.getActionCommand(),frame.editor);
	}
}
