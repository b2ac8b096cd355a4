package unnamed;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Central class which manages the directory structure used to store logs,
 * configuration data etc.
 */
public final class DirectoryManager {

	private static String[] strings = new String[]{
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars("")),
	decodeString(toXorChars(""))};

	private DirectoryManager() {
	}

	/**
	 * Returns the base directory which contains all other directories
	 * 
	 * @return the base directory
	 */
	public static File getBaseDir() {
		return rootDir;
	}

	/**
	 * Returns the directory used to store log information
	 * 
	 * @return the log directory
	 */
	public static File getLogDir() {
		return logDir;
	}

	/**
	 * Returns the directory used to store cache information
	 * 
	 * @return the cache directory
	 */
	public static File getCacheDir() {
		return cacheDir;
	}

	/**
	 * Returns the directory used to store configuration data
	 * 
	 * @return the configuration data directory
	 */
	public static File getConfigDir() {
		return configDir;
	}

	/**
	 * Returns the directory selected by the user using the mechanism of
	 * {@link #selectUserDirectory(String, Component)}
	 * 
	 * @return the directory selected by the user or <code>null</code> if none
	 */
	public static File getUserDir() {
		return userDir;
	}

	/**
	 * Returns the sub-directory of the user directory which contains user data.
	 * May return <code>null</code> if the user directory was not selected yet.
	 * 
	 * @return the user sub-directory or <code>null</code> if the user directory
	 *         is not selected yet.
	 */
	public static File getUserSubDir() {
		return userSubDir;
	}

	/**
	 * Resolves the base directory used to store data. When this method is
	 * called, all directories are checked and created if required.
	 * 
	 * @param argPrarent
	 *          the absolute base directory. If <code>null</code>, use default
	 *          base directory
	 * @return <code>null</code> upon success otherwise an error message.
	 */
	public static String resolveBaseDir(String argPrarent) {
		return resolveBaseDirectory(argPrarent, true);
	}

	private static String resolveBaseDirectory(String argPrarent, boolean tryFallback) {
		boolean default_is_requested = argPrarent == null;

		String userHome = System.getProperty(strings[0]);

		// Retrieve and check the base directory's absolute path
		if (default_is_requested) {
			rootDir = new File(userHome, strings[5]);
		} else {
			rootDir = new File(argPrarent);
			if (!rootDir.isAbsolute())
				return strings[23] + argPrarent + strings[3];
			try {
				rootDir = rootDir.getCanonicalFile();
			} catch (IOException e) {
				return strings[25] + argPrarent + strings[11];
			}
		}

		if (!rootDir.exists() && !rootDir.mkdir()) {
			if (default_is_requested) {
				rootDir = new File(userHome, strings[21]);
				if (!rootDir.exists() && !rootDir.mkdir()) {
					System.err.println(strings[10] + rootDir.getAbsolutePath()
					 + strings[14]);
				}
			} else
				System.err.println(strings[10] + rootDir.getAbsolutePath()
				 + strings[14]);
		}
		String msg = checkDirectory(rootDir, strings[17], false, null);
		if (msg != null) {
			if (default_is_requested && tryFallback && Platform.isWindows()) {
				// On Windows, retry once below the directory named by an
				// environment variable
				String env = System.getenv(strings[1]);
				if (env != null)
					return resolveBaseDirectory(env + File.separator + strings[5],
							false);
			}
			return msg;
		}

		File dataDir = new File(rootDir, strings[20]);
		if (!dataDir.exists() && !dataDir.mkdir()) {
			System.err.println(strings[15] + dataDir.getAbsolutePath() + strings[14]);
		}
		// the following lines need dataDir to exist
		if (dataDir.exists()) {
			File they = new File(dataDir, strings[9]);
			if (!they.exists() && !they.mkdir()) {
				System.err
						.println(strings[2] + they.getAbsolutePath() + strings[14]);
			}
			they = new File(dataDir, strings[4]);
			if (!they.exists() && !they.mkdir()) {
				System.err.println(strings[8] + they.getAbsolutePath() + strings[14]);
			}
		}

		// check and create logDir
		logDir = new File(rootDir, strings[6]);
		if (!logDir.exists() && !logDir.mkdir()) {
			System.err.println(strings[22] + logDir.getAbsolutePath() + strings[14]);
		}
		msg = checkDirectory(logDir, strings[18], false, null);
		if (msg != null)
			return msg;

		// check and create cacheDir
		cacheDir = new File(rootDir, strings[12]);
		if (!cacheDir.exists() && !cacheDir.mkdir()) {
			System.err.println(strings[16] + cacheDir.getAbsolutePath() + strings[14]);
		}
		msg = checkDirectory(cacheDir, strings[19], false, null);
		if (msg != null)
			return msg;

		// check and create configDir
		configDir = new File(rootDir, strings[24]);
		if (!configDir.exists() && !configDir.mkdir()) {
			System.err.println(strings[7] + configDir.getAbsolutePath() + strings[14]);
		}
		msg = checkDirectory(configDir, strings[13], false, null);
		if(msg!=null) return msg;
		return null;
	}

	/**
	 * @return <code>true</code> if the user directory has been selected and is
	 *         writable
	 */
	public static boolean isReady() {

		return ready;
	}

	/**
	 * Selects a user Directory. The directory structure is here checked and
	 * created as with {@link #resolveBaseDir(String)}.
	 * 
	 * @param argParent
	 *          the absolute directory where the user directory is located.
	 * @param destParent
	 *          the parent component of error dialogs.
	 * @return <code>true</code> if the directory is usable, <code>false</code>
	 *         otherwise.
	 */
	public static boolean selectUserDirectory(String argParent,
			Component destParent) {
		boolean default_is_requested = argParent == null;

		File persoDir = new File(argParent);
		if (!persoDir.isAbsolute()) {
			MessageDialog.showError(destParent, strings[37] + argParent
					+ strings[40]);
			return false;
		}
		if (!persoDir.exists() && !persoDir.mkdir()) {
			return false;
		}
		String msg = checkDirectory(persoDir, strings[41], true, destParent);
		if (msg != null)
			return false;
		userDir = persoDir;

		File persoDataDir = new File(userDir, strings[6]);
		userSubDir = persoDataDir;
		if (!persoDataDir.exists() && !persoDataDir.mkdir()) {
			System.err.println(strings[38] + persoDataDir + strings[14]);
		}
		if (!persoDataDir.exists())
			return false;

		msg = checkDirectory(persoDataDir, strings[39], true, destParent);
		if (msg != null)
			return false;
		if (isWritable(persoDir) && isWritable(persoDir)) {
			ready = true;
		}

		return true;
	}

	/**
	 * Returns an error message if the directory is missing, not a real directory
	 * or cannot be listed, showing it to the user when <code>forUser</code> is
	 * set; otherwise <code>null</code>.
	 */
	private static String checkDirectory(File dir, String type, boolean forUser,
			Component parent) {
		String msg = null;
		if (!dir.exists()) {
			msg = strings[27] + type + strings[28] + dir.getAbsolutePath()
			+ strings[11]
					+ strings[31];
		} else {
			// check that this is really a directory
			if (!DirectoryUtil.isRealDirectory(dir)) {
				msg = strings[26] + type + strings[34] + "" + dir.getAbsolutePath()
						+ strings[33];
			} else {
				String[] list = dir.list();
				if (list == null) {
					msg = strings[32] + type + strings[29] + "" + dir.getAbsolutePath()
					+ strings[11]
					+ strings[30];
				}
			}
		}
		if (msg != null) {
			if (forUser) {
				MessageDialog.showError(parent, msg);
			}
		}
		return msg;
	}

	/**
	 * Returns <code>true</code> if a temporary file can be created in this
	 * directory.
	 * 
	 * @param directory
	 *          the directory to test
	 * @return <code>true</code> if the directory is writable
	 */
	public static boolean isWritable(File directory) {
		try {
			File file = File.createTempFile(strings[35], null, directory);
			FileUtils.deleteOrWarn(file, strings[36]);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Reinitializes DirectoryManager. If <code>releaseOnly</code> is
	 * <code>true</code> only the ready flag is cleared; otherwise the manager is
	 * marked as released and the base directory, the log directory, the
	 * configuration directory and the cache directory are cleared.
	 * 
	 * @param releaseOnly
	 *          whether only the ready flag is cleared
	 */
	public static void reset(boolean releaseOnly) {
		if (releaseOnly) {
			ready = false;
		} else {
			released = true;
			rootDir = null;
			logDir = null;
			configDir = null;
			cacheDir = null;
		}
	}
	
	/**
	 * Returns <code>true</code> once {@link #reset(boolean)} has been invoked
	 * with <code>false</code>.
	 */
	public static boolean isReleased() {
		return released;
	}

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 110;
		}
		return chars;
	}

	// XORs each character with a key cycling over five values
	private static String decodeString(char[] cipher) {
		final int length = cipher.length;
		char[] result = cipher;
		for (int i = 0; i < length; i++) {
			int k = i % 5;
			switch (k) {
				case 0 : {
					result[i] ^= 104;
					continue;
				}
				case 1 : {
					result[i] ^= 53;
					continue;
				}
				case 2 : {
					result[i] ^= 23;
					continue;
				}
				case 3 : {
					result[i] ^= 97;
					continue;
				}
				default :				
					result[i] ^= 110;
				
			}
		}
		return new String(result).intern();
	}

	private static File rootDir;
	private static File configDir;
	private static File cacheDir;
	private static File userDir;
	private static File userSubDir;
	private static boolean released;
	private static File logDir;
	private static boolean ready;

}
