package unnamed;

import java.awt.Component;
import java.io.File;

class FileDropHandler implements FileSelectionListener {
	final ActionManager manager;
	FileDropHandler( ActionManager manager ){
		this.manager = manager;
	}
	public void onFileChosen( File file ) {
		ActionManager.access$2500(manager, false, false, new File[]{file});
	}
	public void onFilesChosen( File[] fileList, Component locator, int x, int y ) {
		manager.showFilePopup( fileList, locator, x, y );
	}
	public void onFilesSelected( File [] files ) {
		ActionManager.access$2800( manager, files );		
	}
}
