/*
 * Forwards each action event's command string, together with the owning ActionManager, to the
 * static ActionManager.showHelp call.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener2 implements ActionListener
{
final ActionManager owner;

ActionCommandListener2( final ActionManager owner)
{
	this.owner = owner;
}

public void actionPerformed( ActionEvent e )
{
	ActionManager.showHelp( e.getActionCommand(), owner );
}
}
