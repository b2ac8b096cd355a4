/*
 * Plain data holder with public fields describing a file; the no-argument constructor sets
 * nothing, so every field starts at its default value.
 */
package unnamed;

import java.io.File;

/**
 * Holds information about a file.
 */
class FileInfo
{
	public boolean directory;

	public File file;

	public String name;

	public File canonicalFile;

	public long size;

	public String displayName;

	public String type;

	public String path;

	public String extension;

	public String label;

	public WatchDialog entry;

	FileInfo()
		{
		}
}
