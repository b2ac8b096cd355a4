/*
 * Shows the scope tree's popup at the event's coordinates, whichever component sent the request.
 */
package unnamed;

import java.awt.Component;

class ContextMenuListener extends AdapterBase {
	final ScopeTree tree;
	
	ContextMenuListener(ScopeTree tree1)
	{
		
		tree = tree1;
	}
	@Override
	public void showMenu(Component src, int x, int y)
	{
		tree.showPopupAt(x, y);
	}
}
