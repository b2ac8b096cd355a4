/*
 * Creates a new project when the save chooser confirms: it checks the entered name and chosen
 * location, may ask before reusing a folder that already holds both expected subfolders, makes the
 * directories, writes the project file, opens it, and hides the chooser. Each failed check shows
 * an error on the chooser's dialog and returns with nothing further done. All message text comes
 * from the strings table, built when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;

class NewProjectActionListener implements ActionListener {
	final ActionManager mainWindow;
	
	NewProjectActionListener(ActionManager mainWindow) {
		this.mainWindow = mainWindow;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Only events whose command equals strings[8] are handled; all others are ignored.
		if (evt.getActionCommand().equals(strings[8])) {
			String projectName = mainWindow.saveChooser.getProjectName();
			JDialog d = mainWindow.saveChooser.getDialog();
	        if (projectName.length() == 0) {
	        	MessageDialog.showError(d, strings[21]);
	            return;
	        }
	        // A name ending in strings[26] loses its last four characters, which can leave it
	        // empty, hence the second emptiness check.
	        if (projectName.endsWith(strings[26]))
	        	projectName = projectName.substring(0, projectName.length()-4);
	        
	        if (projectName.length() == 0) {
	        	MessageDialog.showError(d, strings[3]);
	            return;
	        }

	        File selectedFile = mainWindow.saveChooser.getSelectedFile();
	        if (selectedFile == null)
	        	return;
	        
	        boolean newFolder = mainWindow.saveChooser.isNewFolder();
	        
	        // An existing path that is a plain file cannot hold the project, so it is rejected.
	        if (selectedFile.exists() && !selectedFile.isDirectory()) {
	        	MessageDialog.showError(d, 
	        		strings[24]+selectedFile.getAbsolutePath()+strings[15]);
	            return;
	        }
	        
	        if (newFolder) {
	        	if (selectedFile.exists()) {
	        		File buildDir = new File(selectedFile, strings[9]);
	        		File startDir = new File(selectedFile, strings[12]);
	        		// With newFolder set, a chosen folder that already contains both the
	        		// strings[9] and strings[12] subfolders needs confirmation; any choice other
	        		// than 0 cancels.
	        		if (buildDir.exists() && buildDir.isDirectory() 
	        			&& startDir.exists() && startDir.isDirectory()) 
	        		{
	        			if (MessageDialog.askQuestion(d,
					        strings[0]+selectedFile.getAbsolutePath()+
					        strings[27]+
					        strings[5]+strings[16]+
					        strings[14]+projectName+strings[7]+strings[6]+
					        selectedFile.getAbsolutePath()+strings[10]+strings[17]+
					        strings[20]+strings[23], 
					        strings[18], strings[22], 
	        				strings[1]).getChoice() 
	        				!= 0)
					    {
	        				return;
	        			}
	        		}
	        	}
	        	// With newFolder, the project gets its own subfolder named after the project;
	        	// otherwise the selected folder itself is used.
	        	selectedFile = new File(selectedFile, projectName);
	        }

	        if (!selectedFile.exists()) {
		        if (!selectedFile.mkdirs()) {
		        	MessageDialog.showError(d, 
		        		strings[13]+selectedFile.getAbsolutePath()+
		        			strings[4]+
		        			strings[25]+strings[19]+
		        			strings[2]);
		        	return;
		        }
		        mainWindow.dialogParent.navigateTo(selectedFile.getParentFile());
	        }
	        
            // The project file, named projectName plus strings[26], is created only once the
            // subdirectories are in place.
            if (InstallPaths.ensureSubdirs(d, selectedFile)) {
	        	File newProjFile = new File(selectedFile, projectName+strings[26]);
	        	if (ProjectFile.createProject(newProjFile, d, false)) {
	        		mainWindow.dialogParent.navigateTo(selectedFile);  // remember folder
	        		mainWindow.openFile(newProjFile, mainWindow, true, false, true);
	        		ProjectFile proj = ProjectFile.getProjectFor(newProjFile);
	        		if (proj != null) {
	        			proj.getPreferences().setTextValue(3, 52, strings[11]);
	        			// The chooser's options decide whether the editor is refreshed and whether
	        			// the import dialog (new folder) or the add dialog (existing folder) is
	        			// shown.
	        			if (mainWindow.saveChooser.isOpenSelected())
	        				proj.refreshEditor(true, true, true, false);
	        			if (mainWindow.saveChooser.isShowFilesSelected()) {
	        				if (newFolder)
	        					proj.showImportDialog(mainWindow);
	        				else
	        					proj.showAddDialog((Component) mainWindow);
	        			}
	        		}
	        		// The chooser closes only after the project file was created, so after any
	        		// failure the user can correct the input.
	        		mainWindow.saveChooser.setDialogVisible(false);
	        	}
            }
	    }
	}
	/**
	 * Message texts, each made once at class load by passing a literal through toChars and then
	 * decode; actionPerformed refers to them by index.
	 */
	private static String[] strings =  {
		 decode(toChars("")), decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")), decode(toChars("")), decode(toChars("")),
		 decode(toChars("")), decode(toChars("")), decode(toChars("")),
		 decode(toChars("")), decode(toChars("")), decode(toChars("")),
		 decode(toChars("")), decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")), decode(toChars("")),
		 decode(toChars("")), decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")),
		 decode(toChars("")) };
   /**
    * A single-character input has its one char XORed with '5' before decode; inputs of any other
    * length pass through unchanged.
    */
   private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '5';
		}
		return chars;
	}
	
	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (49, 65, 74, 104, 53 in
	 * turn); for example, index 7 uses key 74. The result is interned.
	 */
	private static String decode(char[] chars) {
		int len = chars.length;
		char[] out = chars;
		for (int i = 0; i < (len = out.length); ++i) {
			int key = 0;
			switch (i % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 104;
				break;
			default:
				key = 53;
			}
			out[i] ^= key;
		}
		return new String(out).intern();
	}
}
