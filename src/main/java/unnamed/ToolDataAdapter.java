package unnamed;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import solsavo.tool.ToolCreateData;

/**
 * Exchanges data with tool, stored in cache directory.
 */
public class ToolDataAdapter implements ToolCreateData {
	/**
	 * Build filename for access to tool's data.
	 * @param owner class that is requesting data
	 * @param section identifier within class that identifies required data
	 * @return filename relative to cache directory that identifies data
	 */
	private static String buildFileKey(Class owner, int section) {
		return owner.getName() + section % 731;
	}

	/**
	 * Store client data.
	 * @param owner class that is requesting data
	 * @param section identifier within class that identifies required data
	 * @param data serialized data
	 */
	public void storeData(Class owner, int section, String data) {
		// Obtain a pointer to the cache directory and ignore request if one doesn't exist
		File cacheDirectory = DirectoryManager.getCacheDir();
		if (cacheDirectory == null)
			return;

		// Write data to file within cache directory
		File file = new File(cacheDirectory, buildFileKey(owner, section));
		byte[] dataBytes = data.getBytes();
		FileUtils.writeFile(file, dataBytes, dataBytes.length, false, false, null);
	}

	/**
	 * Get client data stored in cache directory.
	 * @return data previously stored in cache directory or null if such data is unavailable
	 */
	public String getData(Class owner, int section) {
		// Obtain a pointer to the cache directory and ignore request if one doesn't exist
		File cacheDirectory = DirectoryManager.getCacheDir();
		if (cacheDirectory == null)
			return null;

		// Read data from file
		DataBuffer buffer = FileUtils.readFileBytes(new File(cacheDirectory, buildFileKey(owner, section)));
		byte[] serial = buffer.getData();
		if (serial == null)
			return null;

		// Decode bytes up to the stored length
		int dataSize = buffer.getLength();
		return new String(serial, 0, dataSize);
	}

	/** Synchronize with GUI configuration changes. */
	public void guiChanged() {
		ActionManager.getInstance().onGuiChanged();
	}

	/** Inform GUI that a parent directory changed. */
	public void parentChanged(File parent) {
		ActionManager.getInstance().refreshParentDirTree(parent);
	}

	/**
	 * Edit specified file.
	 * @param file file to edit
	 */
	public void editFile(File file) {
		DocumentFrame.openWindow(file.getAbsolutePath(), -1, 6, ActionManager.getInstance(), 0L);
	}

	/**
	 * Display message dialog containing specified text.
	 */
	public void showMessage(Component parent, String title, String message) {
		MessageDialog.showInformationWithTitle(parent, title, message);
	}

	/**
	 * Create a temporary file with required string contents.
	 * @param parent parent component used for showing error messages or null
	 * @param prefix file prefix, should be at least 3 characters long
	 * @param extension file suffix
	 * @param content file's contents
	 * @param title name of element which triggered operation, used to generate error messages
	 * @return temporary file or null if an error occurs
	 */
	public File createTmpFile(Component parent, String prefix, String extension, String content, String title) {
		// Attempt to create temporary file
		File file;
		try {
			file = File.createTempFile(prefix, extension);
		} catch (IOException e) {
			showMessage(parent, title + encodedStrings[1], encodedStrings[0] + e.getMessage());
			return null;
		}

		// Write file contents
		try {
			// Open text stream to file
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			writer.write(content);
			writer.close();
			return file;
		} catch (IOException e) {
			// Notify user of I/O error
			showMessage(parent, title + encodedStrings[1], encodedStrings[3] + file.getAbsolutePath() + encodedStrings[2] + e.getMessage());
			return null;
		}
	}
	
	private static String[] encodedStrings = {
			xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
	private static char[] toXorChars(String str) {
		char[] tmp = str.toCharArray();
		if (tmp.length == 1) tmp[0] ^= 9;
		return tmp;
	}
	private static String xorDecode(char[] tmp) {
		for (int i = 0, length = tmp.length; i < length; i++)
			tmp[i] ^= (i % 5 == 0) ? 35 : (i % 5 == 1) ? 37 : (i % 5 == 2) ? 20 : (i % 5 == 3) ? 72 : 9;
		return new String(tmp).intern();
	}
}
