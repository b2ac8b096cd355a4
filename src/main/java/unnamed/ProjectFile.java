/*
 * Keeps one project in memory: its settings, its set of source entries, its project file and the
 * windows opened for it. Static lists track every open project. load parses a text of
 * size-prefixed, tagged blocks into settings, entries and saved window texts. write assembles
 * blocks back into text and sends them to the project file, or to a shared cache file while the
 * project has no file. setFile keeps titles, the file-to-project map and any open windows in step
 * with the current file. Build methods turn entries into sets of source, class and generated
 * files, finding generated files by member names, and pass tool runs to the run controller.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** <code>ProjectFile</code> handles the data of a project file.<p>
 */

public class ProjectFile implements Comparable, StatusListener, DialogSaveListener
{
	/**
	 * Set once in the static block from a decoded constant and returned by getAppName.
	 */
	private static String appName;
	/**
	 * Suffix that marks project files; isProjectFile, setFile and getBaseName test names against
	 * it with a case-sensitive endsWith.
	 */
	private static String fileExtension;

	/**
	 * Projects added by loadProject on success, in load order, and removed by closeProject;
	 * getProject indexes into this list and every static search walks it.
	 */
	static List openDocuments; // users can have multiple projects open

	/**
	 * Raised by each constructor call, so instanceId values start at 0 and rise by one per object,
	 * including objects that are never listed as open.
	 */
	private static int instanceCount;

	/**
	 * Entries are put and removed by setFile when isNew is false, and removed by closeProject and
	 * restoreEmergency; lookups rely on File.equals.
	 */
	static Map documentsByFile; //File => ProjectFile

	/**
	 * Startup bits read by createEditor; getBuildFiles reads the same values 0x0001 to 0x0010 as
	 * selection bits.
	 */
	public static final int FLAG_OPEN        = 0x0001;
	public static final int FLAG_SHOW_ON_START = 0x0002;
	public static final int FLAG_NEW_FILE    = 0x0004;
	public static final int FLAG_AUTOSAVE    = 0x0008;
	/**
	 * Combined value 0x0006: the editor is enabled and shown on start.
	 */
	public static final int FLAG_DEFAULT     = FLAG_SHOW_ON_START | FLAG_NEW_FILE;
	public static final int FLAG_LOCK        = 0x0010;

	/**
	 * Sequence number taken from instanceCount.
	 */
	public int instanceId;                                // instance id
	/**
	 * null until a file is assigned; while null, write saves to the shared cache file instead.
	 */
	File file;                                          // the project file

	/** Title shown for this project. */
	private String windowTitle = "";
	/**
	 * Both derived in setFile from the file name with the extension removed, and empty while there
	 * is no file.
	 */
	private String displayTitle = "";
	/**
	 * Feeds compareWith, equals and hashCode, so setFile changes how a project compares and
	 * hashes.
	 */
	private String shortName = ""; //name without path or extension

	/**
	 * Project settings in context 3, chained to the global project settings; the constructor
	 * registers this object as their status listener.
	 */
	private Settings preferences;

	/**
	 * Holds RelativeFile objects, as the casts in write and setRelative show; callers look them up
	 * with plain File arguments through contains.
	 */
	Set fileEntries = new HashSet();              //of File objects

	/**
	 * The editor, or null; while null, savedEditorText holds its escaped text from load or
	 * closeEditor, so write still saves it and createEditor restores it.
	 */
	private DependencyView editorWindow;
	private String savedEditorText;

	/**
	 * Same pattern as the editor: either the live dialog or its saved option text.
	 */
	private JarExportDialog jarExportDialog;
	private String savedJarExportText;

	/**
	 * Same pattern; getOutputFolder also parses savedExportText when the dialog has not been
	 * created.
	 */
	private ExportDialog exportDialog;
	private String savedExportText;

	/**
	 * Created on first use by the show dialog methods and disposed by closeProject.
	 */
	FileChooserDialog2 addChooser;
	FileChooserDialog2 importChooser;
	ProjectFileChooser saveChooser;

	/**
	 * Same pattern as the editor, with savedListText holding the state while no window exists.
	 */
	private WatchDialog listWindow;
	private String savedListText;

	/**
	 * Static; restoreEmergency reads it after its modal save chooser closes.
	 */
	static File lastSavedFile;

	/**
	 * Constant table built at class load by running each entry through prepare and then decode;
	 * code refers to entries only by index, so the order of entries must stay fixed.
	 */
	private static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))};

	/**
	 * Creates the two shared collections once per class load; later code only fills and empties
	 * them.
	 */
	static
	{
		appName = decode(prepare(""));
		fileExtension = decode(prepare(""));
		openDocuments = new ArrayList();
		documentsByFile = new HashMap();
	}

	public ProjectFile(boolean preferencesOnly)
	{
		// Taken before anything can fail, so every constructed object consumes a number.
		instanceId = instanceCount++;

		preferences = new Settings(3);
		// The settings must exist and be listened to before load runs, since load fills them.
		preferences.addStatusListener(this);
		preferences.setCurrentSettingsContext(Settings.getProjectSettings());

		// With a null target, load reads the shared cache file, and its result is ignored here: a
		// missing cache leaves defaults, and load deletes an unreadable one. preferencesOnly true
		// reads only the cached settings, not the entries or window texts.
		load(null, preferencesOnly, false);
	}

// Begin static methods that manage open projects

	/** Return the number of open projects.
	 */
	public static int getProjectCount()
	{
		return openDocuments.size();
	}

	/** Return an open project by its index.
	 */
	public static ProjectFile getProject(int projectIndex)
	{
		// List.get throws IndexOutOfBoundsException for an index outside 0 to getProjectCount()
		// minus 1.
		return (ProjectFile)openDocuments.get(projectIndex);
	}

	/** Return the paths of all open project files, "" for projects without a file.
	 */
	public static String[] getProjectPaths()
	{
		// Index a of the result matches index a of openDocuments, so the array lines up with
		// getProject.
		String[] result = new String[openDocuments.size()];

		for(int a=0; a<openDocuments.size(); a++)
		{
			File f = ((ProjectFile)openDocuments.get(a)).file;

			if(f == null) result[a] = "";
			else result[a] = f.getAbsolutePath();
		}

		return result;
	}

	/** Save all open projects.
	 */
	public static void saveAll()
	{
		// Each project saves through write, so projects without a file go to the shared cache
		// file.
		for(int a=0; a<openDocuments.size(); a++)
		{
			ProjectFile pd = (ProjectFile)openDocuments.get(a);
			pd.save();
		}
	}

	public static String getAppName()
	{
		return appName;
	}

	/** Return the files of all open projects.
	 */
	public static Set getAllFiles()
	{
		// Union of all entry sets; an entry listed in several projects appears once, by its
		// equals.
		Set result = new HashSet();

		for(int a=0; a<openDocuments.size(); a++)
			result.addAll(((ProjectFile)openDocuments.get(a)).fileEntries);

		return result;
	}

	/** Return true if the given file has the project file extension.
	 */
	public static boolean isProjectFile(File file)
	{
		// Plain case-sensitive suffix test on the name; the file need not exist.
		if(file.getName().endsWith(fileExtension)) return true;

		return false;
	}

// Begin static methods for new/load

	/** Called to create a new project file.
	 */
	public static boolean createProject(File projectFile, Component parent, boolean tocDialog)
	{
		// An existing file needs the user's confirmation. A missing one is created empty first, so
		// a creation error is reported before any project object is built.
		if(projectFile.exists())
		{
			if(MessageDialog.confirmFileAction(parent, projectFile) == false)
				return false;
		}
		else
		{
			try
			{
				projectFile.createNewFile();
			}
			catch(IOException e)
			{
				MessageDialog.showMessage(parent, FileUtils.describeWriteError(e, projectFile));
				return false;
			}
		}

		// preferencesOnly is the inverse of tocDialog. With tocDialog true, the cached entries and
		// window texts are also loaded and then written into the new file.
		ProjectFile pd = new ProjectFile(!tocDialog);

		// isNew true assigns the file and titles without entering the project in documentsByFile,
		// and the project is not added to openDocuments, so after this call only the written file
		// remains.
		pd.setFile(projectFile, true);

		pd.write(projectFile, parent);

		return true;
	}

	/** Called to load a project file.
	 * @return ProjectFile on success and a String on failure
	 */
	public static Object loadProject(File file, Component parent, boolean startEditing)
	{
		// The constructor has already read the cached settings; load then replaces them with the
		// file's content.
		ProjectFile result = new ProjectFile(true);

		String status = result.load(file, false, startEditing);

		// On failure the project is neither listed nor mapped, because load calls setFile only
		// after a successful parse.
		if(status != null) return status;

		openDocuments.add(result);

		return result;
	}

	/** Close the given project and its windows.
	 */
	public static void closeProject(ProjectFile pd)
	{
		// Saving first lets write read the still-open editor and dialogs before their references
		// are dropped.
		pd.save();

		if(pd.editorWindow != null)
		{
			pd.editorWindow.onViewerChanged(false);
			pd.editorWindow = null;
		}

		if(pd.addChooser != null) pd.addChooser.getDialog().dispose();
		if(pd.importChooser != null) pd.importChooser.getDialog().dispose();
		if(pd.saveChooser != null) pd.saveChooser.getDialog().dispose();
		if(pd.listWindow != null) pd.listWindow.dispose();

		// The project leaves both the open list and the file map, so getProjectFor no longer finds
		// it.
		openDocuments.remove(pd);

		if(pd.file != null) documentsByFile.remove(pd.file);
	}

	/** Move (or delete, without a target folder) the files generated for the given source file,
	 * 	remove emptied package folders and adjust the date of the output date file.
	 * @return true on success
	 */
	static boolean moveProperties(File sourceFile, File sourceFolder, File targetFolder, Settings preferences)
	{
		// Returns false when the source can't be read or the folder can't be listed; otherwise
		// true, even if single deletes or renames fail.
		DataBuffer db = FileUtils.readFileBytes(sourceFile);
		if(db.getData() == null) return false;

		String packageName = PathUtil.parsePackageName(db.getData(), db.getLength());

		File oldDestination = sourceFolder;
		File newDestination = targetFolder;

		// Example: package a.b adds the subpath a/b (with '/' as separator) under both folders.
		// Without a package, both folders are used as given; without a target folder, only the old
		// path is extended.
		if(packageName != null && packageName.length() > 0)
		{
			String packagePath = packageName.replace('.', File.separatorChar);

			oldDestination = new File(oldDestination, packagePath);
			if(newDestination != null) newDestination = new File(newDestination, packagePath);
		}

		File[] children = oldDestination.listFiles();
		if(children == null) return false;

		// Member names of the source, parsed with the given settings; each name is compared
		// against the files of the package folder.
		List list = ClassPathUtil.parseClass(preferences, db.getData(), db.getLength(), sourceFile.getAbsolutePath()).getAllMembers();

		String[] srcNames = new String[list.size()];
		int a = 0; Iterator iter = list.iterator();
		while(iter.hasNext())
			srcNames[a++] = ((EntryName)iter.next()).getName() + "";

		List toDelete = new ArrayList();

		// A file belongs to member Foo if it is Foo plus the strings[45] suffix, or starts with
		// Foo$ and ends with that suffix; a file named FooBar with the suffix does not match.
		for(int b=0; b<children.length; b++)
		{
			String name = children[b].getName();
			// Files without that suffix are never moved or deleted.
			if(name.endsWith(strings[45]) == false) continue;

			for(int c=0; c<srcNames.length; c++)
				if(name.startsWith(srcNames[c] + '$') || name.equals(srcNames[c] + strings[45]))
				{
					File oldFile = children[b];

					if(newDestination != null)
					{
						File newFile = new File(newDestination, name);
						// A file already at the destination is removed first, since File.renameTo
						// can fail when the target exists; the old file is queued only when the
						// rename reports success.
						FileUtils.deleteOrWarn(newFile, strings[40]);

						if(oldFile.renameTo(newFile)) toDelete.add(oldFile);
					}
					else
						toDelete.add(oldFile);
				}
		}

		for(int b=0; b<toDelete.size(); b++)
		{
			File file = (File)toDelete.get(b);

			FileUtils.deleteOrWarn(file, strings[41]);
		}

	// Walks up from the package folder toward sourceFolder. A folder is removed only when every
	// child starts with strings[43] and ends with strings[45]; the first other child ends the
	// whole walk. An empty folder passes the test and is deleted. sourceFolder itself is never
	// deleted, and the walk also ends when listing fails or the parent is null.
	folders:
		while(oldDestination != null && oldDestination.equals(sourceFolder) == false)
		{
			File[] children2 = oldDestination.listFiles();
			if(children2 == null) break;

			for(int b=0; b<children2.length; b++)
			{
				String name2 = children2[b].getName();
				if(name2.startsWith(strings[43]) == false ||
						name2.endsWith(strings[45]) == false) break folders;
			}

			for(int b=0; b<children2.length; b++)
				FileUtils.deleteOrWarn(children2[b], strings[37]);

			FileUtils.deleteOrWarn(oldDestination, strings[36]);

			oldDestination = oldDestination.getParentFile();
		}

		// The date file lives in the target folder, or in the source folder when files are only
		// deleted.
		File last = new File(targetFolder == null ? sourceFolder : targetFolder, strings[38]);
		long existingModified = last.lastModified();
		long sourceModified = sourceFile.lastModified();
		// Example: source at 50 000 ms and date file at 80 000 ms. The source time becomes 40 000,
		// which is lower than 80 000, so the date file is set back to 40 000, and checkUpToDate
		// then sees the source (50 000) as newer. A date file already older than that stays as it
		// is.
		if(sourceModified                  > 10000L)
			sourceModified -= 10000L;
		if(sourceModified < existingModified && last.setLastModified(sourceModified) == false)
			System.err.println(strings[42] + last.getAbsolutePath() +
				strings[39] + strings[44]);

		return true;
	}


	/** Return the <code>ProjectFile</code> that's associated with <code>file</code>,
	 * 	return null if there is none.
	 */
	public static ProjectFile getProjectFor(File file)
	{
		// A null file gives null instead of a map lookup.
		if(file == null) return null;

		return (ProjectFile)documentsByFile.get(file);
	}


	/** Return the <code>ProjectFile</code> that contains the given source file,
	 * 	return null if there is none.
	 */
	public static ProjectFile findProjectContaining(File file)
	{
		if(file == null) return null;

		ProjectFile resultProject = null;

		// The loop does not stop at a match, so the last matching project in openDocuments order
		// is returned.
		for(int a=0; a<openDocuments.size(); a++)
		{
			ProjectFile pd = (ProjectFile)openDocuments.get(a);

			if(pd.contains(file)) resultProject = pd;
		}

		return resultProject;
	}

	/** Return true if any open project contains the given file.
	 */
	public static boolean isInAnyProject(File file)
	{
		return findProjectContaining(file) != null;
	}

	/** Return all open projects that contain the given file.
	 */
	public static List findProjectsContaining(File file)
	{
		List result = new ArrayList();
		if(file == null) return result;

		for(int a=0; a<openDocuments.size(); a++)
		{
			ProjectFile pd = (ProjectFile)openDocuments.get(a);

			if(pd.contains(file)) result.add(pd);
		}

		return result;
	}

	/** Return a copy of the list of open projects.
	 */
	public static List getProjects()
	{
		// A copy, so callers may keep iterating it while projects open or close.
		return new ArrayList(openDocuments);
	}

	/** Find the open <code>ProjectFile</code> that uses the given preferences.
	 * @return null if no <code>ProjectFile</code> uses them.
	 */
	public static ProjectFile findProject(Settings preferences)
	{
		for(int a=0; a<openDocuments.size(); a++)
		{
			ProjectFile pd = (ProjectFile)openDocuments.get(a);

			// Identity comparison: another Settings object with equal content does not match.
			if(pd.preferences == preferences) return pd;
		}

		return null;
	}

	/**
	 * @return the last saved file, null if we didn't perform a restore
	 */
	public static File restoreEmergency(Frame owner)
	{
		// The emergency file is the cache file that write uses for projects without a file.
		File emergencyFile = FileIndexCache.cacheFile(strings[7]);

		if(emergencyFile == null || emergencyFile.exists() == false) return null;

		ProjectFile project = new ProjectFile(true);
		// load enters the emergency file in documentsByFile through setFile; the next line takes
		// it out again, since that file does not belong to the restored project.
		String status = project.load(emergencyFile, false, false);
		documentsByFile.remove(emergencyFile);

		// A file that fails to parse, or parses but lists no entries, is deleted and nothing is
		// restored.
		if(status != null)
		{
			FileUtils.deleteOrWarn(emergencyFile, strings[14]);

			return null;
		}

		if(project.getFiles().size() == 0)
		{
			FileUtils.deleteOrWarn(emergencyFile, strings[14]);

			return null;
		}

		MessageDialog.showInformation(owner, strings[12]);

		ProjectFileChooser chooser = new ProjectFileChooser(FileChooserMode.SAVE, owner);
		chooser.setDialogTitle(strings[11]);

		// Modal, so setDialogVisible returns only once the chooser has closed, and lastSavedFile
		// is read after that.
		chooser.getDialog().setModal(true);
		chooser.getDialog().setAlwaysOnTop(true);
		chooser.addExtraControls();
		chooser.setCurrentDirectory(ActionManager.getTreeRoot());
		chooser.addActionListener(new OpenProjectListener(chooser, project, owner));
		chooser.setDialogVisible(true);

		// The emergency file is deleted only when lastSavedFile is set; a failed delete is
		// reported with its path.
		if(lastSavedFile != null)
			if(emergencyFile.delete() == false)
				MessageDialog.showMessage(owner, strings[10] + emergencyFile.getAbsolutePath() +
						strings[15] + strings[13]);

		return lastSavedFile;
	}

	/** Show the <code>RecentFileDialog</code> for the given file, store its multiple-projects choice
	 * 	and return the chosen project.
	 */
	public static ProjectFile showRecentDialog(Component parent, File recentFile, boolean[] multipleProjects)
	{
		// The owner is parent itself if it is a window, else its window ancestor. A null owner or
		// a Frame uses the Frame constructor, and any other window is cast to Dialog.
		Window dialogParent =
			parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);

		RecentFileDialog dlg;

		if(dialogParent == null || dialogParent instanceof Frame)
			dlg = new RecentFileDialog((Frame)dialogParent, recentFile);
		else
			dlg = new RecentFileDialog((Dialog)dialogParent, recentFile);

		dlg.pack();
		dlg.pack();

		dlg.setLocationRelativeTo(parent);
		dlg.setVisible(true);

		// Out parameter: the caller's array needs at least one slot, and it is filled after
		// setVisible returns.
		multipleProjects[0] = dlg.isChecked();

		return dlg.getSelectedEntry();
	}

	public static FileRefreshListener createRefreshListener(File propsFile,
			long propsModified, JDialog runningDialog, Component parent,
			FileSet excludeList, Settings preferences)
	{
		// Passes all arguments through unchanged to a new listener.
		return new FileRefreshListener(propsFile, propsModified,
			runningDialog, parent, excludeList, preferences);
	}

	/** Save the project to its file.
	 */
	public void save()
	{
		// Error messages appear over the main window; with no file, write saves to the cache file.
		write(file, ActionManager.getInstance());
	}

	/** Current title of this window.
	 */
	public String getWindowTitle()
	{
		return windowTitle;
	}

	/** Short name used for ordering projects when opening multiple projects.
	 */
	public String getShortName()
	{
		return shortName;
	}

	/** Comparison used for ordering projects when opening multiple projects.
	 */
	public int compareWith(ProjectFile other)
	{
		// Orders by short name, then by file path, with a null file first. Example: two projects
		// both named demo, one unsaved, sort with the unsaved one first; two saved ones sort by
		// File.compareTo.
		int result = getShortName().compareTo(other.getShortName()); if(result != 0) return result;

		if(file == null && other.file == null) return 0;

		if(file != null && other.file != null)
			return file.compareTo(other.file);
		else
			return file == null ? -1 : 1;
	}

	/**
	 * Uses the same two fields as compareWith, so projects that are equal here compare as 0.
	 */
	public boolean equals(Object o)
	{
		if(o instanceof ProjectFile == false) return false;

		ProjectFile other = (ProjectFile)o;

		if(getShortName().equals(other.getShortName()) == false) return false;
		if(file == null)
			return other.file == null;
		else
			return file.equals(other.file);
	}

	public int hashCode()
	{
		// Built from the same fields as equals, so equal projects get equal hashes.
		return getShortName().hashCode() * 789331 +
			(file == null ? 0 : file.hashCode());
	}

	/** Return true if the given source file belongs to this project
	 */
	public boolean contains(File sourceFile)
	{
		// Lookup by File against RelativeFile entries, so the result depends on how those entries
		// define equality.
		return fileEntries.contains(sourceFile);
	}

	/**
	 * Returns the live set, so callers' changes alter the project's entries.
	 */
	public Set getFiles()
	{
		return fileEntries;
	}

	/** Save the document to disk: to the emergency file if this project has no file,
	 * 	else to <code>targetFile</code>.
	 * 	If an IO error occurs, show the message to the user.
	 * @return false if the IO error occurred
	 */
	private boolean write(File targetFile, Component parent)
	{
		// Each block is written as the text length, ';', a tag constant and the text; the length
		// counts only the text.
		StringBuilder header = preferences.toText();

		String dataToSave = "";

		dataToSave += "" + header.length() + ';' + strings[31] + header;

		// The live editor's text wins over saved text, and a marker constant is appended after the
		// block while the editor is showing.
		if(editorWindow != null)
		{
			String editorText = StringUtil.escape(editorWindow.toGml());
			dataToSave += "" + editorText.length() + ';' + strings[35] + editorText;
			if(editorWindow.isShowing()) dataToSave += strings[34];
		}
		else if(editorWindow == null && savedEditorText != null)
			dataToSave += "" + savedEditorText.length() + ';' + strings[35] + savedEditorText;

		// The jar options, watch list and export settings follow the same rule as the editor: the
		// live window first, else the saved text, else no block.
		if(jarExportDialog != null)
		{
			String jarExportText = jarExportDialog.encodeOptions();
			dataToSave += "" + jarExportText.length() + ';' + strings[29] + jarExportText;
		}
		else if(jarExportDialog == null && savedJarExportText != null)
			dataToSave += "" + savedJarExportText.length() + ';' + strings[29] + savedJarExportText;

		if(listWindow != null)
		{
			String listText = listWindow.serialize();
			dataToSave += "" + listText.length() + ';' + strings[33] + listText;
		}
		else if(listWindow == null && savedListText != null)
			dataToSave += "" + savedListText.length() + ';' + strings[33] + savedListText;

		if(exportDialog != null)
		{
			String exportText = exportDialog.encodeSettings();
			dataToSave += "" + exportText.length() + ';' + strings[32] + exportText;
		}
		else if(exportDialog == null && savedExportText != null)
			dataToSave += "" + savedExportText.length() + ';' + strings[32] + savedExportText;

		// The entry list goes out twice under two constants, once with each path escaped and once
		// raw; every line ends with '\n'.
		if(fileEntries.size() > 0)
		{
			StringBuilder fileNames = new StringBuilder();
			for(Iterator iter = fileEntries.iterator(); iter.hasNext(); )
				fileNames.append(StringUtil.escapeText(((RelativeFile)iter.next()).getEncodedPath(), true) + '\n');
			dataToSave += "" + fileNames.length() + ';' + strings[27] + fileNames;
		}

		if(fileEntries.size() > 0)
		{
			StringBuilder fileNames = new StringBuilder();
			for(Iterator iter = fileEntries.iterator(); iter.hasNext(); )
				fileNames.append(((RelativeFile)iter.next()).getEncodedPath() + '\n');
			dataToSave += "" + fileNames.length() + ';' + strings[28] + fileNames;
		}

		String status = null;

		// A project without a file always writes the cache file, whatever targetFile is.
		if(file == null)
			status = FileIndexCache.writeCacheFile(strings[7], dataToSave);
		else
			status = FileIndexCache.writeFile(targetFile, dataToSave);

		// A null status means success; any other value is shown as the error and write returns
		// false.
		if(status != null)
		{
			MessageDialog.showError(parent, strings[30] + status);
			return false;
		}

		return true;
	}


	/** Read the project from the given file, or from the emergency file if <code>targetFile</code> is null.
	 * @return null on success, else a message
	 */
	private String load(File targetFile, boolean preferencesOnly, boolean startEditing)
	{
		Object o;

		// A null target reads the shared cache file instead of a project file.
		if(targetFile == null)
			o = FileIndexCache.readCachedFile(strings[7]);
		else
			o = FileIndexCache.readChars(targetFile);

		// The reader gives a char array on success; any other result is treated as a message after
		// this branch.
		if(o != null && o instanceof char[])
		{
			char[] fileContents = (char[])o;

			// An empty file is rejected with a message before any state changes.
			if(fileContents.length == 0) return strings[8];

			String fileDetails = null;
			String classesDetails = null;
			String propsDetails = null;
			String editorDetails = null;
			String jarExportDetails = null;
			String watchedDetails = null;
			String exportText = null;
			String editorFlags = null;

			int a = 0;

			// Reads blocks shaped !size;tag\n followed by size chars. Example "!3;s\nabc":
			// separator 2, eol 4, size 3, settings "abc", and the next start is 8, the text
			// length, so the loop ends. Text that does not start with '!' skips the loop and fails
			// the check below.
			while(fileContents[a] == '!')
			{																// !<size>;<tag>\n<size chars>
				// The +2 starts require at least one size digit and at least one tag char.
				int separator = a + 2;
				while(separator < fileContents.length && fileContents[separator] != ';') separator++;
					if(separator >= fileContents.length) break;

				int eol = separator + 2;
				while(eol < fileContents.length && fileContents[eol] != '\n') eol++;
					if(eol >= fileContents.length) break;

				// The digits between '!' and ';'; any other char makes the size -1.
				int blockSize = parseInt(fileContents, a + 1, separator);

				// A negative size, or one running past the end, stops parsing, and the
				// completeness check below then rejects the text.
				if(blockSize < 0 || eol + 1 + blockSize > fileContents.length) break;

				// Only one-char tags are used, and unknown tags are skipped by their size. An f
				// block is taken only while no g block has been read, and the g list is preferred
				// later anyway.
				if(eol - separator == 2 && fileContents[separator + 1] == 's')
					propsDetails = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'f' &&
						classesDetails == null)
					fileDetails = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'g')
					classesDetails = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'd')
					editorDetails = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'j')
					jarExportDetails = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'b')
					watchedDetails = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'a')
					exportText = new String(fileContents, eol + 1, blockSize);
				else if(eol - separator == 2 && fileContents[separator + 1] == 'k')
					editorFlags = new String(fileContents, eol + 1, blockSize);

				// The next block starts right after this block's text.
				a = eol + blockSize + 1;

				if(a >= fileContents.length) break;
			}

			// Parsing must end exactly at the end of the text and must have found the settings
			// block; otherwise a message is returned before settings or entries change.
			if(propsDetails == null || a < fileContents.length) return strings[6];

			preferences.loadFromText(propsDetails);

			// Entries are replaced, not merged with existing ones.
			if(fileEntries != null) fileEntries.clear();

			int classIndex = 0;
			int eol;

			// g lines are unescaped and f lines are used raw. The loop needs a '\n' at an index
			// above 0, and text after the last '\n' is not read.
			if(classesDetails != null && preferencesOnly == false)
			{
				while((eol = classesDetails.indexOf('\n', classIndex)) > 0)
				{
					String name = StringUtil.unescape(classesDetails, classIndex, eol);

					RelativeFile file2 = null;
					// With a project file, names resolve against it; from the cache they are taken
					// as stored.
					if(targetFile != null) file2 = RelativeFile.parse(name, targetFile);
					else file2 = new RelativeFile(name);

					fileEntries.add(file2);

					classIndex = eol + 1;
				}
			}
			else if(fileDetails != null && preferencesOnly == false)
			{
				while((eol = fileDetails.indexOf('\n', classIndex)) > 0)
				{
					String name = fileDetails.substring(classIndex, eol);

					RelativeFile file2 = null;
					if(targetFile != null) file2 = RelativeFile.parse(name, targetFile);
					else file2 = new RelativeFile(name);

					fileEntries.add(file2);

					classIndex = eol + 1;
				}
			}

			// The file is assigned and mapped only after a successful parse.
			setFile(targetFile, false);

			// In preferencesOnly mode the window texts stay untouched.
			if(preferencesOnly == false)
			{
				// Each window text follows one rule: clear the saved text; a missing block resets
				// an open window; a present block goes to the open window, or is kept until that
				// window is created.
				savedEditorText = null;
				if(editorDetails == null)
				{
					if(editorWindow != null) editorWindow.loadFromString(null);
				}
				else
				{
					if(editorWindow == null) savedEditorText = editorDetails;
					else setEditorText(editorDetails);

					// The editor opens only when the caller asks for it and the flag block starts
					// with '1'.
					if(startEditing && (editorFlags != null && editorFlags.length() > 0 && editorFlags.charAt(0) == '1'))
					{
						showEditor();
					}
				}

				savedJarExportText = null;
				if(jarExportDetails == null)
				{
					if(jarExportDialog != null) jarExportDialog.decodeOptions(null);
				}
				else if(jarExportDialog == null) savedJarExportText = jarExportDetails;
				else jarExportDialog.decodeOptions(jarExportDetails);

				savedListText = null;
				if(watchedDetails == null)
				{
					if(listWindow != null) listWindow.loadState(null);
				}
				else if(listWindow == null) savedListText = watchedDetails;
				else listWindow.loadState(watchedDetails);

				savedExportText = null;
				if(exportText == null)
				{
					if(exportDialog != null) exportDialog.loadSettings(null);
				}
				else if(exportDialog == null) savedExportText = exportText;
				else exportDialog.loadSettings(exportText);
			}

			return null;
		}

		// For a project file, a null result becomes the strings[5] message. For the cache, a null
		// result means no cache file and counts as success, while a message deletes the cache file
		// and gets strings[4] appended. Any other case returns the reader's message.
		if(o == null && targetFile != null) o = strings[5];
		else if(targetFile == null)
		{
			if(o == null) return null;

			FileIndexCache.deleteCacheFile(strings[7]);

			return (String)o + strings[4];
		}

		return (String)o;
	}

	/** Return true if the given file is in this project; for null, true if the project has any file.
	 */
	public boolean matchesAny(File sourceFile)
	{
		// Checks every entry without stopping early; with null, any entry counts, so an empty
		// project returns false.
		boolean found = false;

		for(Iterator iter = fileEntries.iterator(); iter.hasNext(); )
		{
			RelativeFile cf = (RelativeFile)iter.next();

			if(sourceFile == null || sourceFile.equals(cf)) found = true;
		}

		return found;
	}

	/** Parse the decimal digits in the given range, -1 if there is another character.
	 */
	private int parseInt(char[] data, int start, int end)
	{
		// Example: "123" gives 1, then 12, then 123. An empty range gives 0; a very long digit run
		// can wrap around int, and the caller rejects negative sizes.
		int result = 0;

		for(int a=start; a<end; a++)
		{
			if(data[a] < '0' || data[a] > '9') return -1;

			result = result * 10 + data[a] - '0';
		}

		return result;
	}

// Begin non-static methods that handle opening/saving

	/** Save the project under a new file name.
	 */
	boolean saveAs(File newFileName, Component parent)
	{
		// Confirms overwriting an existing file, or creates a missing one and reports a creation
		// error, the same way createProject does.
		if(newFileName.exists())
		{
			if(MessageDialog.confirmFileAction(parent, newFileName) == false)
				return false;
		}
		else
		{
			try
			{
				newFileName.createNewFile();
			}
			catch(IOException e)
			{
				MessageDialog.showMessage(parent, FileUtils.describeWriteError(e, newFileName));
				return false;
			}
		}

		// Entries are rebased on the new file only when the project already had a file and the
		// folder changes; a first save keeps entries as stored.
		if(file != null && file.getParent() != null &&			// if the parent was changed...
				file.getParent().equals(newFileName.getParent()) == false)
		{
			for(Iterator iter = fileEntries.iterator(); iter.hasNext(); )
			{
				RelativeFile rf = ((RelativeFile)iter.next());

				rf.rebase(newFileName);
			}
		}

		// isNew false moves the map entry from the old file to the new one.
		setFile(newFileName, false);

		write(newFileName, parent);

		ActionManager.getInstance();
		ActionManager.addRecentFile(newFileName);

		return true;
	}

	/** Add the given file, or update its entry if it is already in this project.
	 */
	public boolean putFile(File newFileName, boolean relative)
	{
		// An existing entry only has its relative or absolute mode changed.
		if(fileEntries.contains(newFileName))
			return setRelative(newFileName, relative);
		else
			return addFile(newFileName, relative);
	}

	/** Add the given file, relative to the project file if requested and possible.
	 */
	public boolean addFile(File newFileName, boolean relative)
	{
		// A duplicate returns false. Relative entries need a project file; otherwise the absolute
		// path is stored.
		if(fileEntries.contains(newFileName)) return false;

		if(relative && file != null)
			fileEntries.add(new RelativeFile(newFileName, file));
		else
			fileEntries.add(new RelativeFile(newFileName.getAbsolutePath()));

		return true;
	}

	/** Make the <code>RelativeFile</code> created for the given source file relative to
	 * 	the project file or absolute.
	 */
	public boolean setRelative(File sourceFile, boolean relative)
	{
		// Returns false if the file is absent or already in the asked mode; otherwise the result
		// of relativize, where null means absolute.
		if(fileEntries.contains(sourceFile) == false) return false;

		for(Iterator iter = fileEntries.iterator(); iter.hasNext();)
		{
			RelativeFile cf = (RelativeFile)iter.next();

			if(cf.equals(sourceFile))
			{
				if(cf.isRelative() == relative) return false;

				return cf.relativize(relative ? file : null);
			}
		}
		return false;
	}

	/** Remove the given file from this project, cleaning up its generated files first.
	 */
	public boolean removeFile(File sourceFile)
	{
		// Generated files are deleted only for names with the strings[1] suffix and only when an
		// output folder is known; the entry itself is removed in any case.
		File workingFolder = getOutputFolder();

		if(workingFolder != null && sourceFile.getName().endsWith(strings[1]))
			moveProperties(sourceFile, workingFolder, null, preferences);

		return fileEntries.remove(sourceFile);
	}

	/** Change the file name association of this object.
	 * 	This does not save the file under the new name.
	 */
	private void setFile(File newFile, boolean isNew)
	{
		// With isNew true, neither the old file nor the new one is mapped; createProject relies on
		// that.
		if(file != null && isNew == false) documentsByFile.remove(file);
		file = newFile;
		if(file != null && isNew == false) documentsByFile.put(file, this);

		if(file == null)
		{
			displayTitle = "";
			shortName = "";
			windowTitle = "";
		}
		else
		{
			String name = file.getName();

			// The extension is stripped only when the name ends with it; otherwise the full name
			// is kept.
			if(name.endsWith(fileExtension))											//remove the extension
				name = name.substring(0, name.length() - fileExtension.length());

			displayTitle = strings[58] + name + "";
			shortName = "" + name + "";

			windowTitle = FileUtils.describeTarget(null, newFile, "", fileExtension);
		}

		// The settings' title suffix follows windowTitle and is empty without a file.
		preferences.setTitleSuffix(windowTitle);

		// Each open window gets the new title, and the editor and export dialog also get the new
		// file.
		if(editorWindow != null)
		{
			updateEditorTitle();

			editorWindow.setSource(displayTitle, shortName);
			editorWindow.setFile(file);
		}

		if(jarExportDialog != null)
		{
			jarExportDialog.setTitle(strings[9] + windowTitle);

			jarExportDialog.setBaseDirectory(file);
		}

		if(listWindow != null) listWindow.setTitle(strings[23] + windowTitle);

		if(exportDialog != null)
		{
			exportDialog.setTitle(strings[59] + windowTitle);

			exportDialog.setFile(file);
		}
	}

	/** Set the title of the editor window to reflect the file.
	 */
	private void updateEditorTitle()
	{
		if(editorWindow == null) return;

		editorWindow.setTitle(strings[61] + windowTitle);
	}

	/** Return the project file.
	 * @return null if this document is not associated with a file
	 */
	public File getFile()
	{
		return file;
	}

	/** Create the editor window, if there is none, and apply the given startup flags.
	 */
	private void createEditor(int startupState, String searchString, int selectionPos, boolean loadFileEntries)
	{
		// Does nothing when an editor exists, so the startup flags apply only at creation.
		if(editorWindow != null) return;

		// FLAG_NEW_FILE selects mode 1; otherwise mode 0.
		boolean editorEnabled = (startupState & FLAG_NEW_FILE) != 0;

		editorWindow = new DependencyView(file, this, editorEnabled ? 1 : 0, searchString, selectionPos);

		editorWindow.addListener(new FileListHandler(this));

		// Restores text kept by load or closeEditor, then clears it so write does not save it
		// twice.
		if(savedEditorText != null) setEditorText(savedEditorText);
		savedEditorText = null;

		updateEditorTitle();

		editorWindow.setSource(displayTitle, shortName);

		// FLAG_AUTOSAVE, or loading entries while managed windows are suspended, maximizes the
		// editor; FLAG_OPEN minimizes it; FLAG_SHOW_ON_START or FLAG_LOCK shows it. Example:
		// FLAG_DEFAULT gives mode 1 and a shown editor that is not minimized.
		if((startupState & FLAG_AUTOSAVE) != 0 || (loadFileEntries && ManagedWindow.isSuspended()))
			editorWindow.applyMaximized(true);

		if((startupState & FLAG_OPEN) != 0) editorWindow.setMinimized(true);

		if((startupState & FLAG_SHOW_ON_START) != 0) editorWindow.setShown(true);

		if((startupState & FLAG_LOCK) != 0) editorWindow.setShown(true);
	}

	/** Show and run the editor, creating it if needed.
	 */
	public void showEditor()
	{
		// An existing editor is shown and raised; otherwise refreshEditor creates it and passes it
		// the entries.
		if(editorWindow != null)
		{
			editorWindow.setShown(true);
			editorWindow.bringToFront();
		}
		else
			refreshEditor(true, true, true, false);
	}

	/** Run the editor if it is active.
	 */
	public void resumeEditor()
	{
		if(editorWindow != null && editorWindow.isShowing())
			editorWindow.bringToFront();
	}

	/** Pass the project files to the editor, creating it if requested.
	 */
	public void refreshEditor(boolean displayEditor, boolean createIfNeeded, boolean shrugTryingToLoad, boolean newFiles)
	{
		// Without createIfNeeded, only a showing editor is refreshed.
		if(!createIfNeeded && (editorWindow == null || editorWindow.isShowing() == false)) return;

		// Creates the editor only if none exists; FLAG_LOCK makes a newly created editor shown.
		createEditor(FLAG_LOCK, null, 0, true);

		editorWindow.selectNodes(fileEntries, false, newFiles);

		// Shows and raises the editor when asked, or when it is hidden.
		if(displayEditor || editorWindow.isShowing() == false)
		{
			editorWindow.setShown(true);
			editorWindow.bringToFront();
		}
	}

	public void onFileChanged(File file, boolean newFiles)
	{
		// Each reported change creates the editor if needed, shows it and passes it the entries
		// again.
		refreshEditor(true, true, true, newFiles);
	}

	/** Put the given text in the editor.
	 */
	private void setEditorText(String escapedText)
	{
		// Text is stored escaped, so it is unescaped here; load errors are shown without an owner
		// window.
		String text = StringUtil.unescape(escapedText, 0, escapedText.length());

		String status = editorWindow.loadFromString(text);
		if(status != null)
			MessageDialog.showError(null, status);
	}

	/** Create the <code>JarExportDialog</code> if needed and show it.
	 */
	public void showJarExportDialog()
	{
		// Created once, with options from the saved text, which is then cleared; later calls only
		// show the dialog.
		if(jarExportDialog == null)
		{
			jarExportDialog = new JarExportDialog(ActionManager.getInstance(), file, this);

			jarExportDialog.decodeOptions(savedJarExportText);
			savedJarExportText = null;

			jarExportDialog.setTitle(strings[9] + windowTitle);
		}

		jarExportDialog.setVisible(true);
	}

	/** Create the <code>ExportDialog</code> if needed and show it.
	 */
	public void showExportDialog(ActionCallback callback)
	{
		// Same as the jar export dialog: created once from saved settings, then only shown.
		if(exportDialog == null)
		{
			exportDialog = new ExportDialog(ActionManager.getInstance(), file, this, callback);

			exportDialog.loadSettings(savedExportText);
			savedExportText = null;

			exportDialog.setTitle(strings[59] + windowTitle);
		}

		exportDialog.setVisible(true);
	}

	/** Return the folder as set in the <code>ExportDialog</code> dialog, or as stored in its saved text.
	 */
	public File getOutputFolder()
	{
		// A live dialog wins. Otherwise the first saved line tagged 'a' gives the folder, resolved
		// against the project file's folder; lines shorter than two chars are skipped.
		if(exportDialog != null) return exportDialog.getFile();
		if(savedExportText == null) return null;

		String[] lines = StringUtil.splitRaw(savedExportText, 0, savedExportText.length());

		for(int a=0; a<lines.length; a++)
		{
			String line = lines[a];
			if(line.length() < 2) continue;

			char tag = line.charAt(0);
			String temp = line.substring(1);
			temp = StringUtil.unescape(temp, 0, temp.length());

			if(tag == 'a') return RelativeFile.parse(temp, FileUtils.getParentDirectory(file));
		}

		return null;
	}

	/** Collect the project's files selected by the given flags.
	 */
	public Set getBuildFiles(int flags)
	{
		// Bits: 0x0001 sources, 0x0002 class files, 0x0004 generated files, 0x0008 generated files
		// in the alternate folder, 0x0010 everything. Example: getBuildFiles(1) returns listed
		// sources plus sources found directly in listed folders.
		boolean withAll = (flags & FLAG_LOCK) != 0;

		boolean withSources =
			(flags & 0x0001) != 0 ||
			withAll;
		boolean withClasses =
			(flags & 0x0002) != 0 ||
			withAll;
		boolean withOutput =
			(flags & 0x0004) != 0 ||
			withAll;
		boolean withAltOutput =
			(flags & 0x0008) != 0 ||
			withAll;

		Set result = new HashSet();

		// Folder cache shared by the collectCompiledFiles calls below.
		Object[] data = new Object[2];

		List sorted = new ArrayList(fileEntries);
		// Sorting by path puts files of one folder mostly next to each other, so the folder cache
		// is reused more often.
		Collections.sort(sorted);

		for(Iterator e1 = sorted.iterator(); e1.hasNext(); )
		{
			File f = (File)e1.next();

			f.lastModified();

			String name = f.getName();

			// A listed folder adds only its direct children that are files, never subfolders.
			if(DirectoryUtil.isRealDirectory(f))
			{
				File[] children = f.listFiles();
				if(children == null) continue;

				for(int a=0; a<children.length; a++)
				{
					if(DirectoryUtil.isRealDirectory(children[a])) continue;

					if(withAll || (withClasses && children[a].getName().endsWith(strings[0])) ||
						(withSources && children[a].getName().endsWith(strings[1])))
						result.add(children[a]);
				}

				continue;
			}

			if(name.endsWith(strings[1]))
			{
				if(withSources) result.add(f);

				if(withOutput) collectCompiledFiles(f, false, result, data, this);

				if(withAltOutput) collectCompiledFiles(f, true, result, data, this);
			}
			else if(withAll ||
					(withClasses && name.endsWith(strings[0])))
				result.add(f);
		}

		return result;
	}

	/** If a source file is newer than the last output, ask the user whether to rebuild;
	 * 	else open the output.
	 */
	public void checkUpToDate(Component parent, ActionCallback callback)
	{
		// Without an output folder or date file, the export dialog opens instead of asking.
		File workingFolderFile = getOutputFolder();

		if(workingFolderFile == null)
		{ showExportDialog(callback); return; }

		File lastFileModification = new File(workingFolderFile, strings[38]);
		if(lastFileModification.exists() == false)
		{ showExportDialog(callback); return; }

		long lastModified = lastFileModification.lastModified();

		// Only sources are compared. The first newer one asks once: choice 1 opens the export
		// dialog, and any other answer, or no newer source, opens the date file.
		Set entries = getBuildFiles(1);

		for(Iterator e = entries.iterator(); e.hasNext(); )
		{
			File f = (File)e.next();

			if(f.lastModified() <= lastModified) continue;

			if(MessageDialog.askQuestion(parent, strings[46],
					strings[47],
					strings[49], strings[48]).getChoice() == 1)
			{
				showExportDialog(callback);
				return;
			}

			break;
		}

		HelpWindow.open(lastFileModification, true, parent);
	}

	/** Prepare the given working folder and start a build of this project.
	 * @param parent the owner of any dialog that pops up
	 */
	public void compileAndRun(File workingFolder, String executeFile, JDialog parent, ActionCallback callback)
	{
		// Returns quietly when the user does not agree to close running sessions.
		if(RunController.confirmSessionsClosing(0, parent, null, strings[56], false) == false) return;

		// Setting 43 in context 3 must name a main class; an empty value stops with a message.
		String mainClassName = preferences.getText(43, 3);

		if(mainClassName.length() == 0)
		{
			MessageDialog.showMessage(parent, strings[54]);

			return;
		}

		if(DirectoryManager.getBaseDir() == null)
		{
			MessageDialog.showMessage(parent, strings[50]);

			return;
		}

		String encodedFolder = workingFolder.getAbsolutePath();

		File workingFolderFile = workingFolder;

		// Creates a missing folder, and rejects a path that exists but is not a folder.
		if(workingFolderFile.exists() == false)
		{
			if(workingFolderFile.mkdirs() == false)
			{
				MessageDialog.showMessage(parent, strings[57] + encodedFolder + strings[51]);

				return;
			}
		}
		else if(DirectoryUtil.isRealDirectory(workingFolderFile) == false)
		{
			MessageDialog.showMessage(parent, strings[53] + encodedFolder +
					strings[21]);

			return;
		}

		File lastOutputDate = new File(workingFolderFile, strings[38]);
		// -1 tells the listener that no date file existed before the run.
		long utcLastModified = -1;

		if(lastOutputDate.exists()) utcLastModified = lastOutputDate.lastModified();

		// parent serves both as the running dialog and as the message owner.
		FileRefreshListener listener = new FileRefreshListener(lastOutputDate, utcLastModified, parent, parent, null, preferences);

		compile(parent, strings[52], strings[55],
			43, encodedFolder, listener, executeFile, callback);
	}

	/** Find the compiler settings and start the compiler.
	 */
	public void compile(Component parent, String dialogTitle, String labelText,
			int commandGroup, String encodedFolder, FileRefreshListener listener, String scratchFile,
			ActionCallback callback)
	{
		// Preset 3 must exist; otherwise a message names the project and setting 52.
		if(preferences.isPresetAvailable(3) == false)
		{
			MessageDialog.showMessage(ActionManager.getInstance(), strings[82] + getShortName() +
					strings[83] + preferences.getText(52) +
					strings[88] + strings[84]);

			return;
		}

		String properties = null;
		String libraries = null;
		String preprocessorSettings = null;
		// The tool path comes from setting commandGroup. Only group 43 reads properties, libraries
		// and preprocessor settings; other groups leave them null.
		String toolPath = preferences.getText(commandGroup, 3);

		switch(commandGroup)
		{
		case 43:
			properties = preferences.getText(46, 3);
			libraries = preferences.getText(47, 3);
			preprocessorSettings = preferences.getText(45, 3);
			break;
		}

		String runtimeArguments = preferences.getText(50, 3);
		String currentWorkingDirectory = preferences.getText(51, 3);
		String classPath = preferences.getText(54, 3);

		Set sourceFileFiles = getBuildFiles(1);

		Set addFolders = new HashSet();
		StringBuilder sourceFileFilesNames = new StringBuilder();

		// Each source adds its escaped path plus a separator constant. Its source root adds a
		// class path entry: the root plus the file's own setting 57 when that is non-empty, the
		// bare root when the file has no settings, and nothing when that setting is empty.
		for(Iterator iter = sourceFileFiles.iterator(); iter.hasNext(); )
		{
			File file = (File)iter.next();

			sourceFileFilesNames.append("" +
				TextUtils.escape(file.getAbsolutePath()) + strings[89]);

			String packageName = ClassPathUtil.sourceRoot(file);
			if(packageName != null)
			{
				Settings fileSettings = DocumentFrame.findOptions(file.getAbsolutePath(), null, false);

				if(fileSettings != null)
				{
					String ext = fileSettings.getText(57);
					if(ext != null && ext.length() > 0)
						addFolders.add(packageName + File.separator + ext);
				}
				else
					addFolders.add(packageName);
			}
		}

		// With no source file the run stops with a message.
		if(sourceFileFilesNames.length() == 0)
			{ MessageDialog.showMessage(parent, strings[79]); return; }

		// After the strings[87] prefix, each addition is followed by File.pathSeparator, and the
		// result is appended to the configured class path.
		StringBuilder reqAddOnString = new StringBuilder(strings[87]);
		for(Iterator iter = addFolders.iterator(); iter.hasNext(); )
		{
			reqAddOnString.append((String)iter.next());
			reqAddOnString.append(File.pathSeparator);
		}

		String classPathString = classPath + reqAddOnString;

		File listFile = null;

		try
		{
			// Temporary list file removed at JVM exit; if writing it fails, it is deleted at once.
			listFile = File.createTempFile(strings[80], strings[86]);

			listFile.deleteOnExit();
		}
		catch(IOException e)
		{
			MessageDialog.showMessage(parent, strings[85] + e.getMessage());

			return;
		}

		String status = FileIndexCache.writeFile(listFile, sourceFileFilesNames.toString());

		if(status != null)
		{
			MessageDialog.showError(parent, strings[90] + status);

			FileUtils.deleteOrWarn(listFile, strings[81]);

			return;
		}

		// A scratch file name is appended to the properties after a space.
		if(scratchFile != null && scratchFile.length() > 0)
			properties += " " + scratchFile;

		listener.setListFile(listFile);

		String listFilePath = listFile.getAbsolutePath();

		String switches = preferences.getPathString(88);
		String utf8Path = preferences.getPathString(89);

		String jdpPath = preferences.getText(56);
		String debugPath = preferences.getText(57);
		// Adds 256 under the default theme; bit 2 is always set on the session flags.
		int compilationFlags = LanguageRegistry.isDefaultTheme(preferences.getCurrentMode()) ?
			256 : 0;

		// The list file path is passed in two argument positions.
		RunController.getWorkbench().startSession(toolPath, dialogTitle, labelText, switches, utf8Path,
			properties, libraries, listFilePath, listFilePath, ActionManager.getInstance(),
			encodedFolder, "", "", "", encodedFolder, preprocessorSettings, runtimeArguments, currentWorkingDirectory,
			classPathString, compilationFlags | 2, listener, commandGroup, callback, null, jdpPath, debugPath, this, null);
	}

	/** Return the files in the output folder.
	 */
	public Set getOutputFiles()
	{
		HashSet result = new HashSet();

		File f = getOutputFolder();
		// An empty set when no output folder is known.
		if(f == null) return result;

		FileUtils.collectFiles(f, result);

		return result;
	}

	/** Title of this project
	 */
	public String toString()
	{
		return getWindowTitle();
	}

	public Settings getPreferences()
	{
		return preferences;
	}

	/** Return new settings that inherit this project's preferences.
	 */
	public Settings createSettings()
	{
		// New settings chained to this project's settings, so they inherit its values.
		Settings result = new Settings(3);
		result.setCurrentSettingsContext(preferences);
		return result;
	}

	/** Show the chooser for adding files to this project.
	 */
	public void showAddDialog(Component owner)
	{
		// Created once with the owner from the first call; the title is refreshed on every call
		// from the current windowTitle.
		if(addChooser == null)
		{
			addChooser = new MessageDialog3(owner, FileChooserMode.ADD);

			addChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			addChooser.setFileFilter(SourceFileFilter.forKind(-2));
			addChooser.addExtraControls();
			addChooser.setApproveLabel(strings[18]);
			addChooser.setMultiSelectionEnabled(true);
			addChooser.setCurrentDirectory(file == null ? ActionManager.getTreeRoot() : file);
			addChooser.addActionListener(new SelectedFilesAction(this));
		}

		addChooser.getDialog().setTitle(strings[22] + windowTitle);

		addChooser.setDialogVisible(true);
	}


	/** Show the chooser for importing files, if the import folder exists.
	 */
	public void showImportDialog(Component parent)
	{
		// Needs a project file: the import folder is strings[19] next to it and must exist and be
		// a folder.
		File home = new File(file.getParentFile(), strings[19]);

		if(home.exists() == false)
			{ MessageDialog.showMessage(parent, strings[20] + home.getAbsolutePath() + strings[17]); return; }

		if(home.isDirectory() == false)
			{ MessageDialog.showMessage(parent, strings[20] + home.getAbsolutePath() + strings[21]); return; }

		if(importChooser == null)
		{
			importChooser = new MessageDialog3(parent, FileChooserMode.IMPORT);

			importChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			importChooser.addExtraControls();
			importChooser.setApproveLabel(strings[18]);
			importChooser.setMultiSelectionEnabled(true);
			importChooser.setCurrentDirectory(file);
			importChooser.addActionListener(new FileTransferListener(this));
		}

		importChooser.getDialog().setTitle(strings[16] + windowTitle);

		importChooser.setDialogVisible(true);
	}


	/** Show the chooser for saving this project under another name.
	 */
	public void showSaveDialog(Component owner)
	{
		// Created once, starting in the tree root; once the project has a file, it opens at that
		// file and its title names the path.
		if(saveChooser == null)
		{
			saveChooser = new ProjectFileChooser(FileChooserMode.SAVE, owner);

			saveChooser.addExtraControls();
			saveChooser.setCurrentDirectory(ActionManager.getTreeRoot());
			saveChooser.addActionListener(new FileChooserActionListener(this));
		}

		if(file != null)
		{
			saveChooser.setCurrentDirectory(file);

			saveChooser.setDialogTitle(strings[25] + file.getAbsolutePath() + strings[26]);
		}
		else
			saveChooser.setDialogTitle(strings[11]);

		saveChooser.setDialogVisible(true);
	}

	public void openEditor(int startupState, String searchString, int selectionPos)
	{
		// Entries count as loading only when there is no search string.
		createEditor(startupState, searchString, selectionPos, searchString == null);
	}

	/** Close the editor window, keeping its text.
	 */
	public void closeEditor()
	{
		// Requires an open editor; its text is saved escaped before disposal, so write and a later
		// createEditor keep it.
		savedEditorText = StringUtil.escape(editorWindow.toGml());
		editorWindow.setShown(false);
		editorWindow.dispose4();
		editorWindow = null;
	}

	/** The project's settings changed: the editor's actions and the main window's project node follow them.
	 */
	public void start2()
	{
		// Both status callbacks refresh the editor's actions and the project's node in the main
		// window.
		if(editorWindow != null) editorWindow.refreshActions();

		ActionManager.getInstance().refreshProjectNode(this);
	}

	/** Does nothing.
	 */
	public void stop2()
	{

	}

	/** A setting text of the project changed: as in start2.
	 */
	public void report(int language, String name, String text)
	{
		if(editorWindow != null) editorWindow.refreshActions();

		ActionManager.getInstance().refreshProjectNode(this);
	}

	/** Return true if the option string for key 52 contains the marker.
	 */
	public boolean hasJarOption()
	{
		// Looks for a marker constant in setting 52; cleanOutput reads this to include the
		// alternate output.
		return preferences.getText(52, 3).indexOf(strings[60]) >= 0;
	}

	/** View the list of watched classes, if any.
	 */
	public void showWatchDialog()
	{
		// With no watched classes, a message is shown and no window opens.
		List watchedClasses = findWatchedClasses();

		if(watchedClasses.size() == 0)
			{ MessageDialog.showMessage(ActionManager.getInstance(), strings[24]); return; }

		// Created once with the saved state; its entries are synced on every call.
		if(listWindow == null)
		{
			String baseName = getBaseName();

			listWindow = new WatchDialog(ActionManager.getInstance(), baseName, this);
			listWindow.loadState(savedListText);
			savedListText = null;
			listWindow.setTitle(strings[23] + windowTitle);
		}

		listWindow.syncEntries(watchedClasses);
		listWindow.setVisible(true);
	}

	/** Delete the compiled output of this project.
	 * @return the number of deleted files
	 */
	public int cleanOutput()
	{
		// Collects generated files for each source, including the alternate folder when the jar
		// option is set; only successful deletes are counted.
		Set set = getBuildFiles(1);

		Object[] data = new Object[2];

		List sorted = new ArrayList(set);
		Collections.sort(sorted);

		List toDelete = new ArrayList(set.size());

		for(int a=0; a<sorted.size(); a++)
			collectCompiledFiles((File)sorted.get(a), false, toDelete, data, this);

		if(hasJarOption())
			for(int a=0; a<sorted.size(); a++)
				collectCompiledFiles((File)sorted.get(a), true, toDelete, data, this);

		int successCount = 0;

		for(int a=0; a<toDelete.size(); a++)
			if(((File)toDelete.get(a)).delete()) successCount++;

		if(hasJarOption() == false) return successCount;

		// With the jar option, two files named after the project under strings[62] next to the
		// project file are also deleted, which needs a project file.
		File parent = file.getParentFile();
		if(parent == null) return successCount;

		String fileBaseName = getBaseName();

		if((new File(parent, strings[62] + File.separator +
				fileBaseName + strings[2])).delete()) successCount++;

		if((new File(parent, strings[62] + File.separator +
				fileBaseName + strings[63])).delete()) successCount++;

		return successCount;
	}

	/** Load files compiled for the <code>sourceFile</code> into the <code>collection</code>.
	 */
	public static void collectCompiledFiles(File sourceFile, boolean loadDoc, Collection collection,
			Object[] folderCache, ProjectFile project)
	{
		// An unreadable source adds nothing.
		DataBuffer db = FileUtils.readFileBytes(sourceFile);
		if(db.getData() == null) return;

		// The file's own settings win; otherwise the project's settings are used, so project must
		// then be non-null.
		Settings preferences = DocumentFrame.findOptions(sourceFile.getAbsolutePath(), null, false);
		if(preferences == null) preferences = project.preferences;

		NamedMembers info = ClassPathUtil.parseClass(preferences, db.getData(), db.getLength(), sourceFile.getName());
		List entriesWithTildes = info.getAllMembers();

		if(entriesWithTildes == null || entriesWithTildes.size() == 0) return;

		File parentFile = sourceFile.getParentFile();
		if(parentFile == null) return;

		// loadDoc selects the alternate folder name from the settings.
		String workingFolder = loadDoc ?
				DocumentFrame.getSubtitle(preferences) :
				DocumentFrame.getDescription(preferences);
		String packageName = info.getName();

		// Without a package name, the folder is the source's folder plus the folder name, if any;
		// with one, DependencyView resolves the folder.
		if(info == null || packageName == null)
		{
			if(workingFolder != null) parentFile = new File(parentFile, workingFolder);
		}
		else
			parentFile = DependencyView.resolveSourceFile(parentFile, packageName, workingFolder);

		// folderCache holds the last folder and its sorted listing, reused when the next source
		// resolves to the same folder; a failed listing adds nothing.
		if(parentFile.equals(folderCache[0]) == false)
		{
			folderCache[0] = parentFile;
			folderCache[1] = parentFile.listFiles();
			if(folderCache[1] != null) Arrays.sort((File[])folderCache[1]);
		}

		File[] compiledChildren = (File[])folderCache[1];
		if(compiledChildren == null) return;

		for(Iterator iter = entriesWithTildes.iterator(); iter.hasNext(); )
		{
			String className = ((EntryName)iter.next()).getName();

			int classNameLength = className.length();

			// The binary search yields the first position where names starting with className can
			// appear; when not found, -idx-1 is the insertion point.
			int idx = Arrays.binarySearch(compiledChildren, new File(parentFile, className));
			if(idx < 0) idx = -idx - 1;

			// Scans forward until a name no longer starts with the class name, ignoring case;
			// folders are skipped.
			for(int b=idx; b<compiledChildren.length; b++)
			{
				if(DirectoryUtil.isRealDirectory(compiledChildren[b])) continue;

				String childName = compiledChildren[b].getName();
				int childNameLength = childName.length();

				if(childNameLength < classNameLength) break;
				if(childName.substring(0, classNameLength).equalsIgnoreCase(
					className) == false) break;

				// Needs six chars beyond the class name and the strings[0] suffix. Exactly six
				// extra chars are accepted; longer names need '$' right after the class name. For
				// Foo, a 9-char name and Foo$1 plus six chars pass, while FooBar plus six is
				// skipped and the scan continues.
				if(childNameLength < classNameLength + 6) continue;

				if(childName.endsWith(strings[0]) == false) continue;

				if(childNameLength != classNameLength + 6)
				{
					if(childName.charAt(classNameLength) != '$') continue;
				}

				collection.add(compiledChildren[b]);
			}
		}
	}

	/** Return the project file's name without its extension.
	 */
	public String getBaseName()
	{
		// Needs a project file; the extension is stripped only when present.
		String baseName = file.getName();
		if(baseName.endsWith(fileExtension))
			baseName =
				baseName.substring(0, baseName.length() - fileExtension.length());

		return baseName;
	}

	private List findWatchedClasses()
	{
		List imports = new ArrayList();
		// Dependencies are resolved from the class files with one constant as the only root.
		imports.add(strings[3]);

		return ClassFileScanner.resolveDependencies(getClassFiles(), imports);
	}


	/** Write the configuration of the given dialog and start the executable build.
	 */
	public void buildExecutable(WatchDialog dialog)
	{
		// Returns quietly when the user does not agree to close running sessions.
		if(RunController.confirmSessionsClosing(0, dialog, null, strings[71], true) == false) return;

		File parentFile = file.getParentFile();

		if(parentFile == null)
			{ MessageDialog.showMessage(dialog, strings[77]); return; }

		String buildConfig = dialog.exportText();
		// A null text from the dialog ends the build without a message.
		if(buildConfig == null) return;

		String fileBaseName = getBaseName();

		// The configuration is written next to the project file as the base name plus strings[66].
		File buildFile = new File(parentFile, fileBaseName + strings[66]);

		String status = FileIndexCache.writeFile(buildFile, buildConfig);
		if(status != null)
		{
			MessageDialog.showMessage(dialog, strings[69] + status);

			return;
		}

		boolean useJar2Exe = dialog.isOptionChecked();

		FileInfo info = new FileInfo();
		info.directory = useJar2Exe;
		info.file = parentFile;
		info.name = fileBaseName;
		info.entry = dialog;
		info.canonicalFile = new File(parentFile, strings[62] + File.separator + fileBaseName + strings[2]);

		// Up to 16 delete attempts 250 ms apart, about 4 s at most; the loop ends when a delete
		// succeeds or the file is gone.
		for(int a=0; a<16 && info.canonicalFile.exists(); a++)
		{
			if(info.canonicalFile.delete()) break;

			ThreadUtil.sleepQuietly(250);
		}

		if(info.canonicalFile.exists())
			{ MessageDialog.showMessage(dialog, strings[73] + info.canonicalFile.getAbsolutePath() + strings[65] + strings[75]); return; }

		// Four fixed entries, strings[64] only without the option, then three more: 7 entries with
		// the option and 8 without, so the array size must match that count.
		String[] params = new String[useJar2Exe ? 7 : 8];
		int a = 0;
		params[a++] = strings[78];
		params[a++] = strings[70];
		params[a++] = info.canonicalFile.getAbsolutePath();
		params[a++] = buildFile.getAbsolutePath();

		if(useJar2Exe) {}
		else params[a++] = strings[64];

		params[a++] = strings[74];
		params[a++] = strings[68];
		params[a++] = "";

		StringBuilder callParameters = new StringBuilder();

		// Entries are joined with strings[76] between them.
		for(int b=0; b<params.length; b++)
			callParameters.append((b > 0 ? strings[76] : "") + params[b] + "");

		String jar2exePath = "";

		info.displayName = preferences.getText(54, 3);
		info.type = preferences.getPathString(88);
		info.path = preferences.getPathString(89);
		info.extension = preferences.getText(56);
		info.label = preferences.getText(57);

		// The file was just confirmed absent, so File.lastModified returns 0L here.
		info.size = info.canonicalFile.lastModified();

		// The option checkbox selects the callback type passed to the session.
		RunController.getWorkbench().startSession(callParameters.toString(), strings[67],
			strings[72], info.type, info.path, "",
			"", "", "", dialog, parentFile.getAbsolutePath(), "", "", "", "", jar2exePath,
			"", "", info.displayName, 1024,
			useJar2Exe ? new RebuildChecker(this, info) : new FileSaveCallback(info),
			10, null, null, info.extension, info.label, this, null);
	}

	/** Return the class files of this project: those in listed folders, those compiled
	 * 	from listed sources and the listed class and archive files.
	 */
	public List getClassFiles()
	{
		// Collects class files from listed folders (direct children only), class files generated
		// from listed sources, and listed files ending in strings[0] or strings[2].
		List result = new ArrayList();

		Object[] data = new Object[2];

		List sorted = new ArrayList(getFiles());		// need this for sort
		Collections.sort(sorted);

		for(int a=0; a<sorted.size(); a++)
		{
			File f = (File)sorted.get(a);

			String name = f.getName();

			if(DirectoryUtil.isRealDirectory(f))
			{
				File[] children = f.listFiles();
				if(children == null) continue;

				for(int b=0; b<children.length; b++)
				{
					if(DirectoryUtil.isRealDirectory(children[b])) continue;

					if(children[b].getName().endsWith(strings[0]))
						result.add(children[b]);
				}
			}
			else if(name.endsWith(strings[1]))
				collectCompiledFiles(f, false, result, data, this);
			else if(name.endsWith(strings[0]) ||
					name.endsWith(strings[2]))
				result.add(f);
		}

		return result;
	}

	public int compareTo(Object o)
	{
		// Casts its argument, so a non-ProjectFile argument throws ClassCastException.
		return compareWith((ProjectFile)o);
	}

	/** Prepare an encoded string constant for decoding.
	 */
	private static char[] prepare(String s)
	{
		// toCharArray returns a new array, which decode then changes in place; a one-char string
		// gets an extra XOR with 0x2d, and longer strings pass unchanged.
		char[] cs = s.toCharArray();
		if(cs.length == 1) cs[0] ^= 0x2d;

		return cs;
	}

	/** Decode an encoded string constant.
	 */
	private static String decode(char[] cs)
	{
		// XORs each char with one of five keys chosen by its index modulo 5; the result is
		// interned, so equal constants share one String.
		for(int a=0; a<cs.length; a++)
		{
			int key;

			switch(a % 5)
			{
			case 0: key = 123; break;
			case 1: key = 72; break;
			case 2: key = 114; break;
			case 3: key = 122; break;
			default: key = 45; break;
			}

			cs[a] = (char)(cs[a] ^ key);
		}

		return new String(cs).intern();
	}
}
