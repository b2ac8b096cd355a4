/*
 * Static helpers for file work: reading a reader or a whole file into memory, comparing a file
 * with a byte array, writing and copying files, emptying directory trees, and path arithmetic on
 * absolute paths. Failures come back as message strings, or as a DataBuffer that carries a message
 * in place of data. The describe helpers build those messages from a string table that is
 * XOR-decoded once when the class loads. Close failures and some write failures are shown in
 * dialogs instead.
 */
package unnamed;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

/**
 * File input/output helpers.
 */
public final class FileUtils {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private FileUtils() {
	}

	/**
	 * Reads all characters from a reader into a character array, growing the buffer as needed.
	 * Returns the array with trailing unused capacity, or null on I/O error.
	 * The actual number of characters is stored in the int array parameter (1-element array trick).
	 */
	public static char[] readChars(Reader reader, int[] lengthOut) {
		// Starts at 1000 chars and doubles whenever it fills up. For example, 2500 chars end in a
		// 4000-char array with lengthOut[0] set to 2500, so callers must use lengthOut rather than
		// the array length.
		char[] buffer = new char[1000];
		int totalRead = 0;
		try {
			while (true) {
				int bytesRead = reader.read(buffer, totalRead, buffer.length - totalRead);
				if (bytesRead < 0) break;
				totalRead += bytesRead;
				// Grows as soon as the buffer is exactly full, so the next read is never asked for
				// zero chars; such a read would return 0 rather than the end-of-stream signal.
				if (totalRead >= buffer.length) {
					char[] grown = new char[buffer.length * 2];
					System.arraycopy(buffer, 0, grown, 0, buffer.length);
					buffer = grown;
				}
			}
		} catch (IOException e) {
			// lengthOut is left unchanged when an I/O error ends the read.
			return null;
		}
		lengthOut[0] = totalRead;
		return buffer;
	}

	public static void closeQuietly(Reader reader) {
		// A null argument is ignored, and a close failure is shown through logIoError rather than
		// thrown; the other closeQuietly overloads follow the same pattern.
		if (reader == null) return;
		try {
			reader.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeQuietly(Writer writer) {
		if (writer == null) return;
		try {
			writer.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeQuietly(OutputStream stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeQuietly(InputStream stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeQuietly(RandomAccessFile file) {
		if (file == null) return;
		try {
			file.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	public static void closeQuietly(ZipFile file) {
		if (file == null) return;
		try {
			file.close();
		} catch (IOException e) {
			logIoError(e);
		}
	}

	private static void logIoError(IOException e) {
		// The optional override text, when present, is appended after a single space.
		String override = MessageOverride.getOverride(null);
		MessageDialog.showInformation(
			null,
			strings[2] + e.getMessage() + strings[1] +
			strings[0] +
			(override == null ? "" : " " + override + "")
		);
	}

	public static String describeOpenError(Exception e, File file, String operation) {
		// The describe helpers only join table strings with the absolute path, the operation name
		// and the exception message; they do not touch the file.
		return strings[14] + file.getAbsolutePath() + strings[26] + operation + strings[25] + e.getMessage();
	}

	public static String describeIoError(Exception e, File file, String operation) {
		return strings[11] + operation + strings[10] + file.getAbsolutePath() + strings[9] + e.getMessage();
	}

	public static String describeWriteError(Exception e, File file) {
		return strings[27] + file.getAbsolutePath() + strings[9] + e.getMessage();
	}

	public static String missingFileMessage(File file) {
		return strings[18] + file.getAbsolutePath() + strings[8];
	}

	/**
	 * Reads an entire file into a byte array. On failure the result carries
	 * an error message instead of the data.
	 */
	public static DataBuffer readFileBytes(File file) {
		FileInputStream in;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return new DataBuffer(describeOpenError(e, file, strings[4]));
		}
		long fileLength = file.length();
		// Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot be
		// held and is reported instead.
		if (fileLength > Integer.MAX_VALUE) {
			return new DataBuffer(strings[14] + file.getAbsolutePath() + strings[13]);
		}
		byte[] data = new byte[(int) fileLength];
		int offset = 0;
		int remaining = (int) fileLength;
		try {
			// read may return fewer bytes than asked, so the loop advances offset until the whole
			// length is in; a negative result means the file ended early.
			while (remaining > 0) {
				int bytesRead = in.read(data, offset, remaining);
				if (bytesRead < 0) break;
				offset += bytesRead;
				remaining -= bytesRead;
			}
		} catch (IOException e) {
			closeQuietly(in);
			return new DataBuffer(describeIoError(e, file, strings[4]));
		}
		closeQuietly(in);
		// Catches a file that shrank after its length was taken; if the file grew, only the first
		// fileLength bytes are kept.
		if (offset < fileLength) {
			return new DataBuffer(strings[15] + file.getAbsolutePath() + strings[12]);
		}
		return new DataBuffer(data, offset);
	}

	/**
	 * Compares a file on disk with a byte array. Returns null if identical, or a diff message string.
	 */
	public static String compareFileContents(File file, byte[] expected, int expectedLength) {
		FileInputStream in;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return describeOpenError(e, file, strings[4]);
		}
		byte[] buffer = new byte[4096];
		int totalRead = 0;
		try {
			while (true) {
				int bytesRead = in.read(buffer, 0, buffer.length);
				if (bytesRead < 0) break;
				for (int i = 0; i < bytesRead; i++) {
					// Reading past expectedLength also counts as a difference. For example,
					// expectedLength 10 with a 12-byte file reports offset 10, and a mismatch at
					// index 5 of the second 4096-byte block reports 4101.
					if (totalRead + i >= expectedLength || buffer[i] != expected[totalRead + i]) {
						closeQuietly(in);
						return strings[30] + file.getAbsolutePath() + strings[29] + (totalRead + i);
					}
				}
				totalRead += bytesRead;
			}
		} catch (IOException e) {
			closeQuietly(in);
			return describeIoError(e, file, strings[4]);
		}
		closeQuietly(in);
		// The file ended before expectedLength bytes; the message gives how many bytes were read.
		if (totalRead < expectedLength) {
			return strings[3] + file.getAbsolutePath() + strings[31] + totalRead;
		}
		return null;
	}

	/**
	 * Writes data to a file, optionally asking before overwriting. Returns false if the
	 * user declined to overwrite or the file could not be opened, true otherwise.
	 */
	public static boolean writeFile(File file, byte[] data, int length, boolean warnIfExists, boolean showError, Component parent) {
		// Confirmation is asked only when warnIfExists is set and the target already exists.
		if (warnIfExists && file.exists()) {
			if (!MessageDialog.confirmFileAction(parent, file)) {
				return false;
			}
		}
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			if (showError) {
				MessageDialog.showError(parent, describeOpenError(e, file, strings[5]));
			}
			return false;
		}
		try {
			out.write(data, 0, length);
			// Flushed inside this try so that an I/O error on pending bytes reaches the handler
			// below.
			out.flush();
			closeQuietly(out);
		} catch (IOException e) {
			if (showError) {
				MessageDialog.showError(parent, describeIoError(e, file, strings[5]) + strings[17]);
			}
			closeQuietly(out);
		}
		return true;
	}

	/**
	 * Recursively deletes the contents of a directory.
	 * @param dir the directory whose contents are deleted
	 * @param context if non-null, named in the warning printed when something could not be deleted
	 */
	public static boolean deleteDirectory(File dir, String context) {
		// listFiles returns null for a non-directory or when listing fails, and that case counts
		// as nothing to delete. Only the contents are removed, never dir itself.
		File[] children = dir.listFiles();
		if (children == null) {
			return true;
		}
		boolean anyFailed = false;
		// Entries that are neither plain files nor real directories according to DirectoryUtil are
		// skipped and do not count as failures.
		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isFile()) {
				if (!child.delete()) {
					anyFailed = true;
				}
			} else if (DirectoryUtil.isRealDirectory(child)) {
				// A subdirectory is emptied first, because File.delete cannot remove a non-empty
				// directory, and is deleted only if emptying succeeded. Passing null keeps nested
				// calls from printing their own warnings.
				if (!deleteDirectory(child, (String)null)) {
					anyFailed = true;
				} else if (!child.delete()) {
					anyFailed = true;
				}
			}
		}
		// Only a call given a context prints a warning, so a whole tree yields at most one warning
		// line.
		if (anyFailed && context != null) {
			System.err.println(strings[24] + dir.getAbsolutePath() + strings[22] + context + strings[21]);
		}
		return !anyFailed;
	}

	/**
	 * Checks if child is a path under parent.
	 */
	public static boolean isChildOf(File parent, File child) {
		// A plain prefix test is not enough. With parent /a, the child /ab/c shares the prefix but
		// has b at the boundary, so the separator check below rejects it while /a/b passes.
		if (!DirectoryUtil.isRealDirectory(parent)) return false;
		String parentPath = parent.getAbsolutePath();
		String childPath = child.getAbsolutePath();
		if (!childPath.startsWith(parentPath)) return false;
		// If parentPath already ends in a separator, as a root does, the boundary is that
		// separator itself. A child equal to its parent fails the length test.
		int offset = parentPath.length() - (parentPath.endsWith(File.separator) ? 1 : 0);
		return childPath.length() > offset && childPath.charAt(offset) == File.separatorChar;
	}

	public static File getParentDirectory(File file) {
		// Null passes through unchanged; anything that is not a real directory is replaced by its
		// parent, which may itself be null.
		if (file != null && !DirectoryUtil.isRealDirectory(file)) {
			file = file.getParentFile();
		}
		return file;
	}

	public static File commonParentDirectory(File file1, File file2) {
		if (file1 == null || file2 == null) return null;
		file1 = getParentDirectory(file1);
		file2 = getParentDirectory(file2);
		String path1 = file1.getAbsolutePath();
		String path2 = file2.getAbsolutePath();
		// The trailing separator makes the last segment compare in full, so /a/bc and /a/bd share
		// only /a/.
		if (!path1.endsWith(File.separator)) path1 = path1 + File.separator;
		if (!path2.endsWith(File.separator)) path2 = path2 + File.separator;
		int limit = Math.min(path1.length(), path2.length());
		int lastSep = 0;
		// lastSep records the last separator inside the shared prefix. For example, /a/bc/ and
		// /a/bd/ match through index 3; the last separator in that range is at index 2, which
		// gives /a/.
		for (int i = 0; i < limit; i++) {
			if (path1.charAt(i) != path2.charAt(i)) break;
			if (path1.charAt(i) == File.separatorChar) {
				lastSep = i;
			}
		}
		// A shared prefix whose only separator is at index 0 yields null, as with /x/ and /y/.
		if (lastSep == 0) return null;
		return new File(path1.substring(0, lastSep + 1));
	}

	/**
	 * Describes a file name with a suffix and its parent path.
	 */
	public static String describeTarget(String typeName, File file, String suffix, String strippedSuffix) {
		if (file == null) {
			return typeName + suffix;
		}
		String name = file.getName();
		// strippedSuffix is removed only when the name ends with it, so report.tmp with .tmp
		// becomes report.
		if (strippedSuffix != null && name.endsWith(strippedSuffix)) {
			name = name.substring(0, name.length() - strippedSuffix.length());
		}
		return name + suffix + strings[28] + getParentPath(file);
	}

	/**
	 * Gets the parent directory path for a file, or null if no parent.
	 */
	public static String getParentPath(File file) {
		// getParentFile works on the path text alone, so a relative path of one name has no parent
		// and yields null.
		File parent = file.getParentFile();
		if (parent != null) {
			return parent.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Gets the parent directory path for a file path string, or null if no parent.
	 */
	public static String parentPathOf(String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent != null) {
			return parent.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Creates a new numbered directory under the directory named by a system property.
	 */
	public static File createTempDirectory(String prefix) {
		// Counts up from 0 and returns the first numbered name that neither exists nor fails
		// mkdir. A name taken between the check and mkdir makes mkdir fail, and the loop moves to
		// the next number.
		String baseDir = System.getProperty(strings[20]);
		int counter = 0;
		for (;;) {
			File dir = new File(baseDir, strings[19] + counter);
			if (dir.exists() || !dir.mkdir()) {
				counter++;
				continue;
			}
			return dir;
		}
	}

	/**
	 * Recursively collects root and all files under it into the set.
	 */
	public static void collectFiles(File root, Set set) {
		// root is added before its children are listed, and the contains check skips any child
		// already in the set, so a file reached twice is walked only once.
		set.add(root);
		File[] children = root.listFiles();
		if (children == null) {
			return;
		}
		int i = 0;
		while (i < children.length) {
			File file = children[i];
			if (!set.contains(file)) {
				collectFiles(file, set);
			}
			i++;
		}
	}

	/**
	 * Rebuilds a path from its segments, dropping empty ones; each marker segment
	 * removes the next enclosing segment.
	 */
	public static String normalizePath(String inputPath) {
		// The first pass climbs from the leaf through getParentFile, so reversed holds the
		// segments innermost first; empty names are dropped on the way.
		File file = new File(inputPath);
		List reversed = new ArrayList();
		while (file != null) {
			String name = file.getName();
			File current = file;
			file = file.getParentFile();
			if (file == null && name.length() == 0) {
				// root element: keep its path without the trailing separator
				String topLevel = current.getPath();
				if (topLevel.endsWith(File.separator)) {
					topLevel = topLevel.substring(0, topLevel.length() - 1);
				}
				reversed.add(topLevel);
				continue;
			}
			if (name.length() > 0) {
				reversed.add(name);
			}
		}

		int total = reversed.size();
		List result = new ArrayList(total);
		int pendingDotDots = 0;
		// The second pass is still innermost first. Each marker segment raises a pending count,
		// and each pending marker drops the next ordinary segment further out; the outermost
		// segment is always kept. With marker M, x/y/M/z gives reversed [z, M, y, x]: z is kept, M
		// counts one, y is dropped and x is kept, giving x/z.
		for (int i = 0; i < total; i++) {
			String segment = (String) reversed.get(i);
			if (segment.equals("")) {
				continue;
			}
			if (segment.equals(strings[16])) {
				pendingDotDots++;
				continue;
			}
			if (pendingDotDots > 0 && i < total - 1) {
				pendingDotDots--;
				continue;
			}
			result.add(segment);
		}
		StringBuilder sb = new StringBuilder();
		int len = result.size();
		// Joining starts at the last element, the outermost, and walks back to the innermost,
		// which restores the original order.
		sb.append((String) result.get(len - 1));
		for (int i = len - 2; i >= 0; i--) {
			sb.append(File.separatorChar);
			sb.append((String) result.get(i));
		}
		return sb.toString();
	}

	/**
	 * Copies a file from source to destination. Returns an error string, or null on success.
	 * Does not overwrite existing destination.
	 */
	public static String copyFile(File source, File destination) {
		// An existing destination is never overwritten; the caller gets a message instead.
		if (destination.exists()) {
			return strings[3] + destination.getAbsolutePath() + strings[6];
		}
		InputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(source));
		} catch (FileNotFoundException e) {
			return describeOpenError(e, source, strings[4]);
		}
		File dir = destination.getParentFile();
		// Missing parent directories are created before the destination is opened.
		if (dir != null && !dir.exists()) {
			if (!dir.mkdirs()) {
				return strings[7] + dir.getAbsolutePath() + strings[8];
			}
		}
		OutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(destination));
		} catch (FileNotFoundException e) {
			return describeOpenError(e, destination, strings[5]);
		}
		byte[] buffer = new byte[4096];
		try {
			while (true) {
				int bytesRead = in.read(buffer, 0, buffer.length);
				if (bytesRead < 0) break;
				// Write failures are caught here so the message names the destination; read
				// failures fall through to the outer handler and name the source.
				try {
					out.write(buffer, 0, bytesRead);
				} catch (IOException e) {
					return describeIoError(e, destination, strings[5]);
				}
			}
		} catch (IOException e) {
			return describeIoError(e, source, strings[4]);
		}
		// On success both streams are closed, output first, so its buffered bytes are written to
		// the file.
		closeQuietly(out);
		closeQuietly(in);
		return null;
	}

	public static void deleteOrWarn(File file, String context) {
		// A failed delete stays silent when the file no longer exists; only a file that is still
		// present triggers the warning.
		if (file.delete()) {
			return;
		}
		if (!file.exists()) {
			return;
		}
		System.err.println(strings[23] + file.getAbsolutePath() + strings[22] + context + strings[21]);
	}

	// --- Encoded string table ---
	private static String[] strings = {
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray(""))
	};

	/**
	 * Converts the string to a char array, flipping the only character of a one-character string.
	 */
	private static char[] toCharArray(String s) {
		// Called from the static initializer of strings, as decodeString is. Neither method reads
		// a static field, so both work before the table is assigned.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 105;
		}
		return chars;
	}

	/**
	 * Each character is XORed with one of five keys chosen by its index modulo 5, changing the
	 * given array in place; the result is interned.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] data = chars;
		for (int i = 0; length > i; i++) {
			char[] arr = data;
			int idx = i;
			char current = arr[idx];
			int key;
			switch (i % 5) {
				case 0: key = 76; break;
				case 1: key = 56; break;
				case 2: key = 120; break;
				case 3: key = 92; break;
				default: key = 105; break;
			}
			arr[idx] = (char)(current ^ key);
		}
		return new String(data).intern();
	}
}
