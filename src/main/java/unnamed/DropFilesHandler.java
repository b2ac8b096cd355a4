/*
 * Copies added items into the shared ActionManager instance's folder dialog, one insertText call
 * per name, only while that dialog is showing. Removed and changed events are ignored.
 */
package unnamed;

import java.util.List;

class DropFilesHandler implements SelectionListener6 {
	final ActionManager mainWindow;
	
	DropFilesHandler(ActionManager mainWindow) {
		this.mainWindow = mainWindow;
	}
	
	@Override
	public void onAdded(ItemsEvent evt) {
		if (ActionManager.instance.folderDialog.isShowing()) {
	    	for (String name : (List<String>)evt.getItems())
	    		ActionManager.instance.folderDialog.insertText(name, 64);
	    }

	}
	
	@Override
	public void onRemoved(ItemsEvent evt) {
	}
	
	@Override
	public void onChanged(ItemsEvent evt) {
	}
}
