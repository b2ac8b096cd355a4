/*
 * Menu action that brings back the window stored as the menu item's user object. A ManagedWindow
 * restores its own focus; any other object is treated as a JFrame, set to the normal state and
 * raised.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class RestoreWindowListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        // The event source must be a MenuItemWithData whose user object is a ManagedWindow or a
        // JFrame, otherwise the casts throw.
        MenuItemWithData menuitemwithdata = (MenuItemWithData)actionevent.getSource();
        Object obj = menuitemwithdata.getUserObject();
        if(obj instanceof ManagedWindow)
        {
            ((ManagedWindow)obj).restoreFocus();
            return;
        } else
        {
            ((JFrame)obj).setState(0);
            ((JFrame)obj).toFront();
            return;
        }
    }

    RestoreWindowListener(ActionManager mainwindow)
    {
        mainWindow = mainwindow;
    }

    final ActionManager mainWindow;
}
