/*
 * Keeps process-wide static settings for an installation root, a root name, primary and secondary
 * library locations and a selected SDK, and resolves them against the file system. When the root
 * path holds the default marker, the root is the highest-ordered installation found by scanning
 * two registry keys on Windows. readConfig lists numbered files in a configuration subfolder and
 * keeps the highest-numbered file of each kind as its owner. The path and label getters reload
 * that model only when the resolved root changes, and encodeSettings and decodeSettings turn the
 * five settings into one escaped string and back.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nativ.NativeChildException;
import nativ.NativeException;
import nativ.RegistryHive;
import nativ.RegistryReader;

/** Locates installations through the registry and resolves the configured library locations. */

public class InstallPaths {
	/**
	 * Decoded once at class load, and every entry is referred to by index. Entry 12 is the marker
	 * that means "use the detected root", and entry 19 is the default SDK value that
	 * encodeSettings checks for.
	 */
	private static String[] encodedStrings = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))
	};

	/**
	 * Starts as the marker checked in resolveRootPath, so a fresh start uses the detected
	 * installation.
	 */
	static String rootPath = encodedStrings[12];
	static String rootName = encodedStrings[12];
	static FileLabel primaryLocation = new FileLabel("");
	static FileLabel secondaryLocation = new FileLabel("");
	static String selectedSdk = encodedStrings[19];
	/**
	 * Null until the first scan. After that it stays cached for the life of the process, even when
	 * it is empty.
	 */
	static List installations;
	/**
	 * Root that the cached config was read from; loadConfigFor compares against it to skip
	 * rereading.
	 */
	static File lastRoot;
	static ProjectModel config;
	static FileLabel defaultLocation = new FileLabel((File) null);

	private static String[] subdirNames = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
	private static RunConfigDialog dialog;

	public InstallPaths() {

	}

	public static String getRootPath() {
		return resolveRootPath(rootPath);
	}

	/**
	 * With the marker and no installations, this yields the empty string; any other value is
	 * returned unchanged.
	 */
	public static String resolveRootPath(String rootPathStr)
	{
		if (rootPathStr.equals(encodedStrings[12]))
		{
			File rootDir = getRootDirectory();
			if (rootDir == null)
			    return "";
			return rootDir.getAbsolutePath();	
		}		
		return rootPathStr;
	}

	public static File getRootDirectory() {
		if (installations == null) scanInstallations();
		// After the scan the list is sorted by ScoredFile's natural ordering, so the last entry is
		// the greatest; an empty list gives null.
		return installations.size() > 0 ? ((ScoredFile)installations.get(installations.size() - 1)).file : null;
	}

	static void scanInstallations() {
		installations = new ArrayList();
		// On other platforms the list stays empty, so getRootDirectory returns null.
		if (Platform.isWindows())
		{
			for (String keyPath : new String[] {  encodedStrings[7], encodedStrings[6] })
			{
				// Children are read by index, at most 100 per key, and the first native error ends
				// the loop for that key.
				for (int n = 0; n < 100 ; n++)
				{
					String childValue;
					String installPath = null;
					try
					{
						childValue = RegistryReader.readChildValue(RegistryHive.HKEY_LOCAL_MACHINE, keyPath, n);
					}
					catch (NativeChildException ex)
					{
						break;
					}
					catch (NativeException ex)
					{
						break;
					}
					try
					{
						// A child whose name does not parse as a float is skipped through
						// NumberFormatException; a name such as 2.5 gives the version 2.5.
						float version = Float.parseFloat(childValue); 
						installPath = RegistryReader.readStringValue(RegistryHive.HKEY_LOCAL_MACHINE, keyPath + "" + childValue, encodedStrings[5]);
						File file = new File(installPath);
						// Only install paths that exist on disk are kept.
						if (file.exists())
							installations.add(new ScoredFile(version, file));
					}
					catch (NativeException ex)
					{
						
	               }
					catch (NumberFormatException ex)
					{

	               }
				}
			}
		}			
		Collections.sort(installations);
	}

	public static String getLibraryPath() {
		refreshConfig();
		// With no owner of either kind, the library path is empty.
		if ((config.observerOwner == null) && (config.owner == null)) return "";
	
		
		// A primary override file wins. With no override it falls back to the config owner's file,
		// and it stays null when there is neither.
		File ownerFile = primaryLocation.file == null && config.owner != null ? config.owner.file : primaryLocation.file;
		if (config.observerOwner == null) return ownerFile.getAbsolutePath();
		File secondaryFile = secondaryLocation.file == null ? config.observerOwner.file : secondaryLocation.file;
		// Reached when there is no primary file at all, so only the secondary file is returned.
		if (ownerFile == null) return secondaryFile.getAbsolutePath();
		// The secondary path comes first, joined by the platform separator; for example S and P
		// give "S;P" on Windows.
		return secondaryFile.getAbsolutePath() + File.pathSeparator + ownerFile.getAbsolutePath();
	}

	public static String getSecondaryPath() {
		refreshConfig();
		if (config.observerOwner == null) return encodedStrings[16];
		// A set override file selects the override's label; otherwise the label of the config's
		// observer owner is used.
		return secondaryLocation.file == null ? config.observerOwner.label : secondaryLocation.label;
	}

	public static String getPrimaryPath() {
		refreshConfig();
		if (config.owner == null) return encodedStrings[11];
		// Same rule as getSecondaryPath, applied to the primary override and the config owner.
		return primaryLocation.file == null ? config.owner.label : primaryLocation.label;
	}

	static void refreshConfig() {
		String path = getRootPath();
		if (path == null) return;
		loadConfigFor(path);
	}

	private static void loadConfigFor(String path) {
		File file = new File(path);
		// File.equals compares abstract paths, so only a changed root triggers a reread; a null
		// lastRoot never matches, so the first call always reads.
		if (file.equals(lastRoot)) return;
		config = readConfig(file);
		lastRoot = file;
	}

	static ProjectModel readConfig(File file) {
		ProjectModel model = new ProjectModel();
		File configDir = new File(file, encodedStrings[18]);
		if (!configDir.exists())
			return model;		
		File[] files = configDir.listFiles();
		int maxObserverId = 0;
		int maxItemId = 0;
		for (int n = 0; n < files.length; n++)
		{
			String name = files[n].getName();
			int itemId;
			FileLabel label;
			// The id is taken from index 7 up to four characters before the end, which fits a
			// seven-character prefix and a four-character suffix; a name made of such a prefix,
			// "12" and such a suffix gives 12.
			if (name.startsWith(encodedStrings[15]) && name.endsWith(encodedStrings[17]))
			{
				try
				{
					// A file whose middle part is not an integer is skipped entirely, and it is
					// not listed either.
					itemId = Integer.parseInt(name.substring(7, name.length() - 4));
					label = new FileLabel(files[n]);
					model.observers.add(label);
					// An id must be greater than the running maximum, which starts at 0. So a file
					// numbered 0 is listed but never becomes the owner, and on equal ids the file
					// met first keeps the role.
					if (itemId > maxObserverId)
					{
						maxObserverId = itemId;
						model.observerOwner = label;
						}		
				}
				catch (NumberFormatException ex)
				{
            }
			}		
			else if (name.startsWith(encodedStrings[14]) && name.endsWith(encodedStrings[17]))
			{
				try
				{
					itemId = Integer.parseInt(name.substring(7, name.length() - 4));
					label = new FileLabel(files[n]);
					model.items.add(label);
					if (itemId > maxItemId)
					{
						maxItemId = itemId;
						model.owner = label;
						}	
					}
				catch (NumberFormatException ex)
				{
            }
			}
		}
			
		// Fallback: when no numbered items exist, one fixed config file, if present, becomes the
		// only item and the owner.
		if (model.items.size() == 0) {
			File configFile = new File(configDir, encodedStrings[13]);
			if (configFile.exists()) {
				FileLabel root = new FileLabel(configFile, encodedStrings[16]);
				model.items.add(root);
				model.owner = root;
			}
		}
		return model;
	}

	public static String getRootName() {
		return rootName;
	}

	static List findSdkNames(File root) {
		File propsFile = new File(root, encodedStrings[8]);
		// Returns null when either folder is missing, but an empty list when the folders exist and
		// no subfolder qualifies.
		if (!propsFile.exists()) return null;
		File sdkDir = new File(propsFile, encodedStrings[10]);
		if (!sdkDir.exists()) return null;
		
		File[] files = sdkDir.listFiles();
		List sdkNames = new ArrayList();
		for (int n = 0; n < files.length; n++)
		{
			if (files[n].isDirectory())
			{
				// A subfolder counts only if it contains a file named after the subfolder plus a
				// fixed suffix.
				File sdkConfig = new File(files[n], files[n].getName() + encodedStrings[9]);
				if (sdkConfig.exists())
					sdkNames.add(files[n].getName());
			}
		}
		return sdkNames;
	}

	public static String getSelectedSdk() {
		return selectedSdk;
	}

	public static boolean ensureSubdirs(Component parent, File file) {
		for (int n = 0; n < subdirNames.length; n++)
		{
			File child = new File(file, subdirNames[n]);
			if (child.exists())
			{
				// An existing entry that is not a folder blocks creation, and the error message
				// names the parent folder.
				if (!child.isDirectory())
				{
					MessageDialog.showError(parent, encodedStrings[3] + file.getAbsolutePath() + encodedStrings[2] + encodedStrings[0]);
					return false;
				}
			}
			else if (!child.mkdirs())
			{
				// The first failure shows an error and stops the loop, so later subfolders are not
				// attempted.
				MessageDialog.showError(parent, encodedStrings[3] + child.getAbsolutePath() + encodedStrings[4] + encodedStrings[1]);
				return false;
			}
		}
		return true;
	}

	public static void showDialog() {
		// The dialog is built once and reused, and its lists are refreshed before each showing.
		if (dialog == null) dialog = new RunConfigDialog();
		dialog.refreshLists();
		dialog.setLocationRelativeTo(ActionManager.getInstance());
		dialog.setVisible(true);
	}

	public static String encodeSettings() {
		// Returns null when every setting is still at its default, so nothing needs storing.
		if (rootPath.equals(encodedStrings[12]) && rootName.equals(encodedStrings[12]) && ((primaryLocation.file == null)) && ((secondaryLocation.file == null))
				&& selectedSdk.equals(encodedStrings[19])) return null;
		// The field order must match decodeSettings: root path, root name, primary, secondary,
		// SDK.
		String[] fields = new String[5];
		fields[0] = rootPath;
		fields[1] = rootName;
		File file = primaryLocation.file;
		// A missing file is written as an empty field, which decodeSettings turns back into a
		// FileLabel built from that field.
		if (file != null)
			fields[2] = file.getAbsolutePath();
		else
			fields[2] = "";
		file = secondaryLocation.file;
		if (file != null)
			fields[3] = file.getAbsolutePath();
		else
			fields[3] = "";
		fields[4] = selectedSdk;
		return StringUtil.escapeAll(fields);
	}

	public static void decodeSettings(String encoded) {
		String[] fields = StringUtil.split(encoded);
		// Any input that splits into a count other than five fields is ignored, and the current
		// settings are kept.
		if (fields.length != 5) return;
		rootPath = fields[0];
		rootName = fields[1];
		primaryLocation = new FileLabel(fields[2]);
		secondaryLocation = new FileLabel(fields[3]);
		selectedSdk = fields[4];
		// A dialog that already exists is refreshed so it shows the new values.
		if (dialog != null) dialog.refreshLists();
	}
		
	private static char[] toXorChars(String name) {
	    char[] chars = name.toCharArray();
	    if (chars.length == 1) (chars[0]) = (char)(((int)chars[0]) ^ 125);
	    return chars;
	}

	private static String fromXorChars(char[] chars) {
	   	int maxval = chars.length;
	   	for (int offset=0; maxval>offset; offset++) 
	   		chars[offset] = (char) (chars[offset] ^ ((offset % 5)==0 ? 89 : ((offset % 5)==1 ? 112 : ((offset % 5)==2 ? 43 : ((offset % 5)==3 ? 1 : 125 )))));        
		return new String(chars).intern();
	}	
}
