package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener2 implements ActionListener
{
final MainWindow owner;

ActionCommandListener2( final MainWindow owner)
{
	this.owner = owner;
}

public void actionPerformed( ActionEvent e )
{
	MainWindow.dispatchActionCommand( e.getActionCommand(), owner );
}
}
