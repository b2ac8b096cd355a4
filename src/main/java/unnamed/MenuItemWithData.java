/*
 * Menu item that carries an arbitrary user object for its action listeners to read back; a '\0'
 * shortcut sets no mnemonic and a null tooltip leaves the tip unset.
 */
package unnamed;

import javax.swing.JMenuItem;

public class MenuItemWithData extends JMenuItem
	{
	private Object userObject;

	public MenuItemWithData(String text, char shortcut, 
			String tooltip, Object userObject)
		{
		super(text);
		this.userObject = userObject;
		if(shortcut != '\0')
			{
			setMnemonic(shortcut);
			}
		if(tooltip != null)
			{
			this.setToolTipText(tooltip);
			}
		}
	
	public Object getUserObject()
		{
		return userObject;
		}
	
	public void setUserObject(Object object)
		{
		userObject = object;
		}
	}
