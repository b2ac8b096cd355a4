package unnamed;

import java.awt.Component;
import java.io.File;

/**
 * Routes file events to the action manager: one chosen file is opened, a list is shown in a popup
 * at (x, y) over the locator, and selected files are deleted.
 */
class FileDropHandler implements FileSelectionHandler {
	final ActionManager manager;
	FileDropHandler( ActionManager manager ){
		this.manager = manager;
	}
	public void onFileChosen( File file ) {
		manager.openFiles(false, false, new File[]{file});
	}
	public void onFilesChosen( File[] fileList, Component locator, int x, int y ) {
		manager.showFilePopup( fileList, locator, x, y );
	}
	public void onFilesSelected( File [] files ) {
		manager.deleteFiles(files);		
	}
}
