package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenActionListener implements ActionListener
{
final ActionManager owner;

FileOpenActionListener( final ActionManager owner)
{
	this.owner = owner;
}

public void actionPerformed( ActionEvent e )
{
	// Get the filename associated this menu item.
	MenuItemWithData item = (MenuItemWithData)e.getSource();
	String filename = (String)item.getUserObject();
	
	// Open the file and cause it to show up in front.
	owner.openFile( new File( filename ), owner, true, true, true);
}
}
