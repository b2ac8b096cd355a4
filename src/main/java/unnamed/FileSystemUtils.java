/*
 * Static wrappers around one shared default FileSystemView that catch a NullPointerException from
 * each call. The boolean queries then answer false, the type description and file listing answer
 * null, and the display name, parent and file-object lookups fall back to plain java.io.File
 * methods. getRoots alone calls the view without a catch.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * Wraps methods of a FileSystemView so that a NullPointerException
 * gives a fallback result instead.
 */
public final class FileSystemUtils
	{
	/**
	 * Fetched once at class load and shared by every method.
	 */
	private static FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	private FileSystemUtils()
		{
		}
	
	///////////////// Exception Prone Methods /////////////////
	
	public static boolean isFileSystemRoot(File file)
		{
		// false is returned both when the view answers no and when it throws, so callers can't
		// tell the two apart.
		boolean result = false;
		try
			{
			result = fileSystemView.isFileSystemRoot( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static boolean isDrive(File file)
		{
		boolean result = false;
		try
			{
			result = fileSystemView.isDrive( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static boolean isFileSystem(File file)
		{
		boolean result = false;
		try
			{
			result = fileSystemView.isFileSystem( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static boolean isFloppyDrive(File file)
		{
		boolean result = false;
		try
			{
			result = fileSystemView.isFloppyDrive( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static boolean isComputerNode(File file)
		{
		boolean result = false;
		try
			{
			result = fileSystemView.isComputerNode( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static boolean isRoot(File file)
		{
		boolean result = false;
		try
			{
			result = fileSystemView.isRoot( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static String getSystemTypeDescription(File file)
		{
		// Unlike the name and parent lookups, a failure here leaves null, so callers must handle a
		// null description.
		String result = null;
		try
			{
			result = fileSystemView.getSystemTypeDescription( file );
			}
		catch(final NullPointerException e)
			{
			//If FileSystemView fails, do nothing
			}
		return result;
		}
	
	public static String getSystemDisplayName(File file)
		{
		String result;
		try
			{
			result = fileSystemView.getSystemDisplayName( file );
			}
		catch(final NullPointerException e)
			{
			// Falls back to File.getName, the last segment of the path.
			result = file.getName();
			}
		return result;
		}
	
	public static File getParentDirectory(File file)
		{
		File result;
		try
			{
			result = fileSystemView.getParentDirectory( file );
			}
		catch(final NullPointerException e)
			{
			// Falls back to File.getParentFile, which is null for a path with no parent.
			result = file.getParentFile();
			}
		return result;
		}
	
	public static File[] listFiles(File directory, boolean useFileHiding)
		{
		// Stays null when the view throws, so a null return marks a failed listing, while an empty
		// directory gives an empty array.
		File listedFiles[] = null; 
        try
			{
            listedFiles = fileSystemView.getFiles(directory, useFileHiding);
        	}
        catch(final NullPointerException e)
			{
        	//If FileSystemView fails, do nothing
        	}
		return listedFiles;
		}
	
	public static File createFileObject(String fileName)
		{
		File result;
		try
			{
			result = fileSystemView.createFileObject( fileName );
			}
		catch(final NullPointerException e)
			{
			// Falls back to a plain File built from the same name.
			result = new File(fileName);
			}
		return result;
		}
	
	///////////////// Exception Free Methods /////////////////
	
	public static File[] getRoots()
		{
		// No NullPointerException guard here; any exception from getRoots reaches the caller.
		return fileSystemView.getRoots();
		}
	}
