/*
 * Opens a list of files one at a time: each onChange call opens the next file through
 * DocumentFrame.openWithHandler, passing the dialog and this queue along. The queue stops, and
 * files is set to null, once the list is used up, when the callback reports a large-scale change,
 * or, with skipping enabled, when it reports no children or a nonzero item count.
 */
package unnamed;

import java.io.File;
import java.util.List;

class FileOpenQueue implements BooleanIntListener {
	/**
	 * Not set by the constructor, so it must be assigned before the first onChange; it becomes
	 * null when the queue stops.
	 */
	List files;
	private int index;
	private boolean skipHidden;
	final DirectoryChooserDialog dialog;
	
	private static String fileLabel = decode(toChars(""));
	public FileOpenQueue(DirectoryChooserDialog dialog1, boolean skipHidden1)
	{
		
		dialog = dialog1;
		skipHidden = skipHidden1;
	}
	public void onChange(boolean noChildren, int itemCount, boolean largeScale)
	{
		// && binds tighter than ||, so noChildren or a nonzero itemCount stop the queue only when
		// skipHidden is set.
		if(index >= files.size() || largeScale || (noChildren || itemCount != 0) && skipHidden)
		{
			files = null;
			return;
		}
		// index is advanced before the open call, so the next onChange moves on to the following
		// file.
		String path = ((File)files.get(index++)).getAbsolutePath();
		DocumentFrame.openWithHandler(path, fileLabel,
			10, dialog, this, null, null);
	}
	private static char[] toChars(String str)
	{
		char[] arr = str.toCharArray();
		if(arr.length == 1) arr[0] ^= 'y';
		return arr;
	}
	// XOR-decodes an obfuscated string constant
	private static String decode(char[] arr)
	{
		for(int i = 0, len = arr.length; i < len; i++)
		{
			switch(i % 5)
			{
				case 0: arr[i] ^= 'l'; break;
				case 1: arr[i] ^= 'g'; break;
				case 2: arr[i] ^= 0x0e; break;
				case 3: arr[i] ^= 'W'; break;
				default: arr[i] ^= 'y'; break;
			}
		}
		return new String(arr).intern();
	}
}
