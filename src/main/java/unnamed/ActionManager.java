package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultTreeModel;

/**
 * The application main window.
 */
public class ActionManager extends JFrame implements ActionListener, CompletionSource, ArrayListener, FileSetListener
{
	static ActionManager instance;

	private static UIManager.LookAndFeelInfo lookAndFeelInfo;
	private static String[] dialogTexts;
	private static String dirPath;
	private static int count;
	static String[] formatNames;
	private static FileFilter fileFilter;
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;

	public static final int ALIGN_START = 1;
	public static final int ALIGN_END = 2;
	private static HelpBrowser auxWindow;
	private static URL baseUrl;
	private static String diagnostics;

	private static final int MAX_RECENT = 10;
	
	BookmarkManager actionHandler;
	private CheckItem openAction;
	private CheckItem saveAction;
	private CheckItem checkItemE;
	ToolbarPanel2 consoleView;
	ToolbarPanel folderDialog;
	private ShortcutMenu editMenu;
	private JMenu fileMenu3 = new ShortcutMenu(labels[126]);
	JSplitPane splitPane;
	JScrollPane treeScroll;
	private ConsoleCommandReader busyIndicator;
	private boolean dirty2;
	private String dismissedMessage;
	private List itemList = new ArrayList();
	private List completedJobs = new ArrayList();
	private List activeJobs = new ArrayList();
	private List cancelledJobs = new ArrayList();
	private List pendingTasks;
	List deferredTasks;
	DebugPanel dataModel;

	/** Saved frame width, or -1 if none. */
	private int savedWidth = -1;

	private int dragIndex;

	private int focusIndex = -1;

	private int savedSplitY;

	private DropHandler dropHandler;

	public boolean hasConfigFile;

	private String currentDirectory;

	/** Start of a command that is continued on the next input. */
	private String encoding;

	/** Can show. */
	private boolean canShow;
	
	boolean loading;
	Object lock = new Object();

	private boolean running;

	private boolean initialized;
	private boolean firstShow = true;
	JTree tree;
	FileChooserPanel2 dialogParent;
	private JScrollPane historyScroll;
	private FileNameComparator cache = new FileNameComparator();

    /** Last title. */
    private String lastTitle;

	private boolean selectionEnabled;
	private JFrame auxFrame;

	/** Aux visible. */
    boolean auxVisible = true;
	private ActionListener focusListener = new RecentFileListener(this);

	private boolean disposed;

	DebugViewListener session;

	/** Current name. */
	String currentName;

	/** current document. */
	ProjectFile currentDocument;
	private ManagedWindow currentEditor;
 
    
	/**
	 * Shows the help viewer with a given topic
	 *
	 * @param topic the help topic, optionally prefixed by numeric flags
	 * @param parent the dialog parent component
	 */
	public static void showHelp(String topic, Component parent)
	{
		int flags = 0;
		int pos;
		// Leading decimal digits are flags and the rest is the topic. "3abc" gives flags 3 and
		// topic "abc"; a topic with no leading digits gives flags 0. A digit run too large for an
		// int makes parseInt throw NumberFormatException.
		for (pos = 0; pos < topic.length(); pos++)
		{
			char ch = topic.charAt(pos);
			if (ch < '0' || ch > '9')
			{
				break;
			}
		}
		if (pos > 0)
		{
			flags = Integer.parseInt(topic.substring(0, pos));
			topic = topic.substring(pos);
		}

		// Bit 1 hands the topic to the external browser and never touches the help window.
		if ((flags & 1) != 0)
		{
			try
			{
				BrowserLauncher.openUrl(topic);
			}
			catch (IOException ex)
			{
				MessageDialog.showError(parent, labels[364] + ex.getMessage());
			}
			return;
		}

		// Built once and kept. On failure baseUrl stays null and is tried again on the next call.
		if (baseUrl == null)
		{
			try
			{
				baseUrl = new URL(AppPaths.getBaseUrl(), labels[363]);
			}
			catch (MalformedURLException ex)
			{
				MessageDialog.showError(parent, labels[370] + ex.getMessage());
				return;
			}
		}

		URL pageUrl;
		try
		{
			pageUrl = new URL(baseUrl, topic);
			// An existing window is reused, and the topic labels[208] selects its first tab
			// instead of loading a page. A new window, created below, gets pageUrl as its start
			// page.
			if (auxWindow != null)
			{
				if (labels[208].equals(topic))
				{
					auxWindow.selectFirstTab();
				}
				else
				{
					auxWindow.loadPage(pageUrl);
				}
			}
		}
		catch (MalformedURLException ex)
		{
			MessageDialog.showError(parent, labels[365] + ex.getMessage());
			return;
		}

		if (auxWindow == null)
		{
			try
			{
				auxWindow = new HelpBrowser(baseUrl,
						pageUrl,
						labels[172],
						labels[369]);
				WindowIcons.setIcons(auxWindow, labels[366]);
				// Hiding rather than disposing on close keeps auxWindow usable for later calls.
				auxWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				// instance must be set before the first help window is opened.
				auxWindow.setLocation(instance.getX(), instance.getY());
				auxWindow.setTitle(labels[367]);
			}
			catch (MalformedURLException ex)
			{
				MessageDialog.showError(parent, labels[368] + ex.getMessage());
				return;
			}
		}
		auxWindow.setState(Frame.NORMAL);
		// Bit 2 hides the sidebar; for example, flags 2 shows the page in the help window without
		// it.
		auxWindow.setSidebarVisible((flags & 2) == 0);
		auxWindow.setVisible(true);
	}
    
	/**
	 * Toggles the divider of the split pane between its last location
	 * and the bottom.
	 *
	 * @param splitPane the split pane
	 */
    private static void restoreDivider(JSplitPane splitPane)
    {
		Insets insets = splitPane.getInsets();
		int newLocation = splitPane.getLastDividerLocation();
		int current = splitPane.getUI().getDividerLocation(splitPane);
		int target;
		// A divider at the top inset counts as collapsed and returns to its last location.
		// Anywhere else it moves to the bottom: height 400, divider size 10 and top inset 2 give
		// 388.
		if (current == insets.top)
		{
			target = newLocation;
		}
		else
		{
			target = splitPane.getHeight() -
					splitPane.getDividerSize() - insets.top;
		}
		if (current != target)
		{
			splitPane.setDividerLocation(target);
			// Stores the position just left so that the next call can toggle back to it.
			splitPane.setLastDividerLocation(current);
		}

		SplitPaneUI ui = splitPane.getUI();
		if (ui instanceof BasicSplitPaneUI)
		{
			try
			{
				// Reflective call with true on a non-public BasicSplitPaneUI method. Any failure
				// is ignored, and the divider move above still stands.
				Method m = BasicSplitPaneUI.class.getDeclaredMethod(labels[362],
						boolean.class);
				m.setAccessible(true);
				m.invoke(ui, true);
			}
			catch (NoSuchMethodException ex)
			{
				//ignore
			}
			catch (IllegalAccessException ex)
			{
				//ignore
			}
			catch (InvocationTargetException ex)
			{
				//ignore
			}
		}
    }
    
    /**
	 * Refreshes main window display
	 */
	public static void refreshDisplay()
	{
		DocumentFrame.relayoutAll();
	}

	/**
	 * Finds URL of a resource.
	 *
	 * @param project the project
	 * @param fromProjectConfig true if search should start from the
	 *                          directory of configuration file
	 * @param className the class name
	 * @param refName the reference name of the anchor at the end
	 *               of the URL
	 * @return the URL of the resource as a string or {@code null}
	 */
	public static String findResourceUrl(ProjectFile project, boolean fromProjectConfig,
			String className, String refName)
	{
		// With '/' as the separator, "a.b.C" becomes "a/b/C" followed by labels[0].
		String relativePath = className.replace('.', File.separatorChar) + labels[0];
		List path = collectSearchPaths(project, fromProjectConfig);
		// The first existing file in search order wins; later directories are not checked.
		for (int i = 0; i < path.size(); i++)
		{
			String directory = (String) path.get(i);
			File file = new File(directory, relativePath);
			if (file.exists())
			{
				URL url;
				try
				{
					url = file.toURI().toURL();
				}
				catch (MalformedURLException e)
				{
					return null;
				}
				catch (IllegalArgumentException e)
				{
					return null;
				}
				// refName, when given, becomes the fragment after '#'.
				return refName == null ? url.toString()
						: url.toString() + '#' + refName;
			}
		}
		return null;
	}
	
    /**
	 * Gets search paths.
	 *
	 * @param project the project
	 * @param fromProjectConfig true if search should start from the
	 *                          configuration file's directory
	 * @return the search paths
	 */
	private static List collectSearchPaths(ProjectFile project,
			boolean fromProjectConfig)
	{
		List list;
		if (project != null)
		{
			list = project.getPreferences().getStringList(89, true);
		}
		else
		{
			list = Settings.getInstance().getStringList(89, true);
		}
		// Without fromProjectConfig the configured list is returned as it is.
		if (!fromProjectConfig)
		{
			return list;
		}
		File configDir = DocumentFrame.getConfigFile();
		if (configDir != null)
		{
			// Both inserts go to index 0, so the final order is target file path, then
			// configuration directory, then configured paths.
			list.add(0, configDir.getAbsolutePath());
		}
		if (project != null)
		{
			File file = project.getTargetFile();
			if (file != null)
			{
				list.add(0, file.getAbsolutePath());
			}
		}
		return list;
	}

	/**
	 * Gets the Look &amp; Feel for the app.
	 *
	 * @return the {@code LookAndFeelInfo} to use or {@code null}
	 *         if none is found.
	 */
	private static UIManager.LookAndFeelInfo getLookAndFeelInfo()
	{
		// A null result is not cached, so the installed list is searched again on every call until
		// one is found.
		if (lookAndFeelInfo == null)
		{
			lookAndFeelInfo = findPreferredLookAndFeel();
		}
		return lookAndFeelInfo;
	}

	/**
	 * Gets preferred installed Look &amp; Feel.
	 *
	 * @return the {@code LookAndFeelInfo} to use or {@code null}
	 *         if none is found.
	 */
	private static UIManager.LookAndFeelInfo findPreferredLookAndFeel()
	{
		UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
		UIManager.LookAndFeelInfo candidateByName = null;
		UIManager.LookAndFeelInfo candidateByClass = null;
		for (UIManager.LookAndFeelInfo info : lookAndFeels)
		{
			String className = info.getClassName();
			// An exact name match returns at once. Otherwise a name containing the token beats a
			// class name containing it, and the first candidate of each kind is kept.
			if (info.getName().equals(labels[192]))
			{
				return info;
			}
			else
			{
				if (candidateByName == null &&
						info.getName().indexOf(labels[192]) >= 0)
				{
					candidateByName = info;
				}
				if (candidateByClass == null &&
						className.indexOf(labels[192]) >= 0)
				{
					candidateByClass = info;
				}
			}
		}
		if (candidateByName != null)
		{
			return candidateByName;
		}
		if (candidateByClass != null)
		{
			return candidateByClass;
		}
		return null;
	}

	/**
	 * Gets first installed Look &amp; Feel that does not contain a given token.
	 *
	 * @return the {@code LookAndFeelInfo} to use or {@code null}
	 *         if none is found.
	 */
	private static UIManager.LookAndFeelInfo findFallbackLookAndFeel()
	{
		UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
		for (UIManager.LookAndFeelInfo info : lookAndFeels)
		{
			info.getClassName();
			// Returns the first installed look and feel whose name lacks labels[174].
			if (info.getName().indexOf(labels[174]) < 0)
			{
				return info;
			}
		}
		return null;
	}

	/**
	 * Sets instance.
	 *
	 * @param instance the main window.
	 */
	private static void setInstance(ActionManager instance)
	{
		ActionManager.instance = instance;
	}

	/**
	 * Sets user input fields editable.
	 *
	 * @param enabled 0 to enable.
	 */
	public void setInputEnabled(int enabled)
	{
		// Only 0 enables; every other value disables.
		consoleView.setControlsEnabled(enabled == 0);
	}
	
	public DebugPanel getRecentPanel()
	{
		return dataModel;
	}
	
	/**
	 * Checks a desktop property and asks the user to confirm its value.
	 *
	 * @param osName the OS name
	 * @param parent the parent component for the dialog
	 */
	private void checkDesktopScaling(String osName, Frame parent)
	{
		if (!osName.startsWith(labels[135]))
		{
			return;
		}
		Object detected = Toolkit.getDefaultToolkit().getDesktopProperty(labels[335]);
		if (!(detected instanceof Integer))
		{
			return;
		}
		int scaledPos = ((Integer) detected).intValue();
		// Values above 200 need no confirmation.
		if (scaledPos > 200)
		{
			return;
		}

		// currentDirectory must be non-null here. Declining stores it, so the question is not
		// repeated for that directory; accepting clears it.
		if (currentDirectory.equals(dismissedMessage))
		{
			return;
		}
		if (!MessageDialog.confirmWithOptions(parent,
				labels[340] + scaledPos + labels[342] +
						labels[338] + labels[336] +
						labels[337] + labels[343] +
						labels[339] + labels[334] + labels[341] + labels[127] + labels[130],
				labels[140],
				labels[167],
				labels[137],
				false))
		{
			dismissedMessage = currentDirectory;
		}
		else
		{
			dismissedMessage = null;
		}
	}
	
	private Result dispatchCommand(String command, boolean multiline, int targetHandlerIndex)
	{
		String fullCommand;
		// encoding holds the earlier parts of a multi-line command, joined with no separator: "a"
		// followed by "b" gives "ab".
		if (encoding != null)
		{
			fullCommand = encoding + command;
		}
		else
		{
			fullCommand = command;
		}
		// A multi-line part is only stored; nothing is dispatched until a part arrives with
		// multiline false.
		if (multiline)
		{
			encoding = fullCommand;
			return Result.CONTINUED;
		}
		encoding = null;

		// No session yet: queue the command and start a program first.
		if (session == null)
		{
			// The command is queued before the start is attempted, and multiline is always false
			// at this point. The result is LATER when the program started and DONE otherwise.
			scheduleDeferred(new DeferredOpen(this, fullCommand, multiline, targetHandlerIndex));
			ProjectFile current = getCurrentDocument();
			Settings settings = current != null ?
					current.getPreferences() : Settings.getInstance();
			settings.selectIndex(3);
			List classPath = new ArrayList();
			if (current != null)
			{
				Set fileEntries = current.getFileEntries();
				classPath = ClassPathUtil.collectClassNames(fileEntries, null);
			}
			if (currentEditor instanceof DocumentFrame)
			{
				String sourcePath = ((DocumentFrame) currentEditor).getSourcePath();
				if (sourcePath != null)
				{
					// Moves the current editor's entry to the front.
					classPath.remove(sourcePath);
					classPath.add(0, sourcePath);
				}
			}
			boolean run = DocumentFrame.runJavaProgram(folderDialog,
					classPath, 32,
					settings, null, current, true);
			if (run)
			{
				return Result.LATER;
			}
			return Result.DONE;
		}
		dispatchToEditor(fullCommand, multiline, targetHandlerIndex);
		return Result.LATER;
	}

	/**
	 * Dispatches the command to the current session.
	 *
	 * @param command the command text
	 * @param multiline true if the command is part of a multi-line statement
	 * @param targetHandlerIndex the target handler index
	 */
	private void dispatchToEditor(String command, boolean multiline, int targetHandlerIndex)
	{
		session.openEditor(command, folderDialog.isUnselected(), multiline,
				new ThreadSafeNotifier(this, targetHandlerIndex));
	}
	
	/**
	 * Sets result message.
	 *
	 * @param result result.
	 * @param targetIndex target index
	 */
	private void appendResult(NamedFlags result, int targetIndex)
	{
		EnumSet flags = result.getFlags();
		// Void and continued results print nothing. Only the item for targetIndex is updated, and
		// it is marked continued when the statement is unfinished.
		if (flags.contains(ResultFlag.IS_VOID) || flags.contains(ResultFlag.CONTINUED))
		{
			boolean continued = flags.contains(ResultFlag.CONTINUED);
			folderDialog.setCurrentItem(targetIndex, continued);
			return;
		}

		String name = result.getName();
		// Each message ends with exactly one appended newline at most, so consecutive results
		// start on separate lines.
		if (!name.endsWith("\n"))
		{
			name += "\n";
		}
		// The style value is 3|16 = 19 for errors and 3|8 = 11 otherwise.
		folderDialog.appendMessage(name,
				3 | (flags.contains(ResultFlag.IS_ERROR) ? 16 : 8));
		folderDialog.setCurrentItem(targetIndex, false);
	}
	
	public void onDragOver(DropTargetDragEvent dtde)
	{
		dropHandler.dragOver(dtde);
	}

	public void onDrop(DropTargetDropEvent dtde)
	{
		dropHandler.drop(dtde);
	}
	
	/**
	 * Open files.
	 *
	 * @param files file list.
	 * @param forceRefresh true to refresh the UI first.
	 */
	public void openFiles(List files, boolean forceRefresh)
	{
		if (forceRefresh)
		{
			refreshUi();
		}
		for (int i = 0; i < files.size(); i++)
		{
			DocumentFrame.openWindow(((File) files.get(i)).
							getAbsolutePath(),
					-1, 6, this, 0L);
		}
	}
	
	public void openFileWithList(String path, List content)
	{
		refreshUi();
		DocumentFrame doc = DocumentFrame.openWindow(path,
				-1, 6, this, 0L);
		if (doc != null)
		{
			doc.loadFiles(content);
		}
	}
	
	public void openFileWithFilter(String path, List bookmarks, boolean filterMode)
	{
		refreshUi();
		DocumentFrame doc = DocumentFrame.openWindow(path,
				-1, 6, this, 0L);
		if (doc != null && bookmarks != null)
		{
			doc.setBookmarks(bookmarks, filterMode);
		}
	}
	
	public void openFileAt(String path, int position)
	{
		refreshUi();
		DocumentFrame.openWindowAt(path,
				-1, 6, this, position, 0L);
	}

	@Override
    public void setVisible(boolean visible)
	{
		if (visible)
		{
			// loading is set on every show request, including one refused below because canShow is
			// false.
			loading = true;
		}
		if (visible && !canShow)
		{
			return;
		}

		synchronized (lock)
		{
			boolean first = false;
			// First showing: restores the saved size and divider.
			if (visible && firstShow)
			{
				first = true;
				// The saved size applies only once and only to a frame in normal state; dragIndex
				// serves as the height.
				if (savedWidth >= 0)
				{
					int extState = getExtendedState();
					if (extState == Frame.NORMAL)
					{
						if (getWidth() != savedWidth)
						{
							setSize(savedWidth, dragIndex);
							validate();
						}
					}
					savedWidth = -1;
				}
				if (focusIndex >= 0)
				{
					// Posted to the event queue, so the divider is placed only after this call has
					// returned.
					SwingUtilities.invokeLater(new DividerRestoreTask(this,
							focusIndex, savedSplitY));
					focusIndex = -1;
				}
				initialized = true;
				applyLayout(false, true);
				if (!hasConfigFile)
				{
					UpdateChecker.rescheduleCheck();
				}
				scrollToProject(null, true, true);
			}
			super.setVisible(visible);
			// firstShow turns false after any call that gets this far, including one that hides.
			firstShow = false;
			if (visible && !auxVisible)
			{
				auxFrame.setVisible(true);
			}

			// && binds tighter than ||, so this reads (visible && pendingTasks != null) ||
			// deferredTasks != null. Deferred tasks therefore run even when the frame is being
			// hidden, while pending tasks run only on a show.
			if (visible && pendingTasks != null || deferredTasks != null)
			{
				WaitCursor.showWait();
				running = false;
				if (pendingTasks != null)
				{
					for (int i = 0; i < pendingTasks.size(); i++)
					{
						Runnable task = (Runnable) pendingTasks.get(i);
						// Tasks run in list order on this thread while lock is held, and running
						// stays false throughout.
						task.run();
					}
				}
				pendingTasks = null;
				if (deferredTasks != null)
				{
					for (int i = 0; i < deferredTasks.size(); i++)
					{
						Runnable task = (Runnable) deferredTasks.get(i);
						task.run();
					}
				}
				deferredTasks = null;
				running = true;
				ManagedWindow.resetActive();
				WaitCursor.hideWait();
			}
			if (first)
			{
				// The 500 ms relayout timer is started only on the first show.
				new ActionTimer(500, new WindowRelayoutListener(this)).start();
			}
			dirty2 = true;
			if (busyIndicator != null)
			{
				busyIndicator.setEnabled(true);
			}
		}
	}
    
	
	/**
	 * Creates the tabbed pane of the main window.
	 *
	 * @return the tabs
	 */
	private JTabbedPane createTabs()
	{
		JTabbedPane tabbedPane = new WeightedTabbedPane(
				3, 0.33, 0.25);
		JTree.DynamicUtilTreeNode root = new JTree.DynamicUtilTreeNode(null, new Object[0]);
		tree = new NodeTextRenderer(this, root);
		FocusSuppressor.register(tree);
		tree.addKeyListener(new TreeDeleteKeyAdapter(this));
		// A row height of 0 lets the renderer size each row.
		tree.setRowHeight(0);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new ProjectCellRenderer(this, null));
		tree.addMouseListener(new TreeMouseListener(this, tree));
		EnterKeyAdapter keyListener = new EnterKeyAdapter(this);
		tree.addKeyListener(keyListener);
		DropListener listener = new DropListener(this);
		DropHandler handler = new DropHandler(listener);
		new DropTarget(tree, handler);
		SelectedFilesSource passListener = new SelectedFilesSource(this);
		new PassThroughFilter(tree, passListener);

		treeScroll = new JScrollPane(tree);
		// A zero preferred size keeps the tree's content from dictating the size of the split
		// pane.
		treeScroll.setPreferredSize(new Dimension(0, 0));

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setResizeWeight(0.5);
		splitPane.setOneTouchExpandable(true);
		splitPane.setTopComponent(dialogParent);
		JPanel tablePanel = new TablePreferredSizePanel(this);
		tablePanel.setLayout(new BorderLayout());
		JLabel label = new JLabel(labels[373]);
		label.setHorizontalAlignment(JLabel.CENTER);
		tablePanel.add(label, labels[162]);
		tablePanel.add(treeScroll, labels[371]);
		splitPane.setBottomComponent(tablePanel);
		tabbedPane.addTab(labels[375], splitPane);
		tabbedPane.addTab(labels[260], getHistoryScroll());
		dataModel = new DebugPanel();
		tabbedPane.addTab(labels[372], dataModel);
		tabbedPane.addTab(labels[374], dataModel.getPanel());
		return tabbedPane;
	}

	/**
	 * Returns the history scroll pane, creating it on first use.
	 *
	 * @return the history scroll pane.
	 */
	private JScrollPane getHistoryScroll()
	{
		// Created on first use and reused afterwards.
		if (historyScroll != null)
		{
			return historyScroll;
		}

		historyScroll = new JScrollPane(DocumentFrame.getSharedInfo());
		historyScroll.setPreferredSize(new Dimension(0, 0));
		historyScroll.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		return historyScroll;
	}

	public void onProjectSaved(ProjectFile project, File previous, File newFile)
	{
		JTree.DynamicUtilTreeNode node = findProjectNode(project);
		if (node != null)
		{
			((DefaultTreeModel) tree.getModel()).reload(node);
		}
		if (project == currentDocument)
		{
			requestTitleUpdate();
		}
		// previous must be non-null. Its path leaves the recent-files menu and newFile is added.
		removeRecentFile(fileMenu3,
				previous.getAbsolutePath(), focusListener);
		addRecentFile(newFile);
	}

	/**
	 * Refreshes project node.
	 *
	 * @param project the project.
	 */
	public void refreshProjectNode(ProjectFile project)
	{
		rebuildProjectNode(project,
				findProjectNode(project), true, true);
	}
	
	/**
	 * Updates project view.
	 *
	 * @param project the project.
	 * @param refreshEditor true if editor too must be refreshed.
	 */
	public void refreshProject(ProjectFile project, boolean refreshEditor)
	{
		rebuildProjectNode(project,
				findProjectNode(project), refreshEditor, true);
	}

	/**
	 * Updates project view.
	 *
	 * @param project the project.
	 * @param refreshEditor true if editor too must be refreshed.
	 * @param scroll true if node must be scrolled.
	 */
	public void updateProject(ProjectFile project, boolean refreshEditor, boolean scroll)
	{
		rebuildProjectNode(project,
				findProjectNode(project), refreshEditor, scroll);
	}

	/**
	 * Rebuilds project node.
	 *
	 * @param project the project.
	 * @param node the node.
	 * @param hasEditor true if editor must be refreshed.
	 * @param scroll true if node must be scrolled.
	 */
	public void rebuildProjectNode(ProjectFile project, JTree.DynamicUtilTreeNode node,
			boolean hasEditor, boolean scroll)
	{
		if (project != null && node != null)
		{
			node.setUserObject(project);
			node.removeAllChildren();
			Set fileEntries = project.getFileEntries();
			List list = new ArrayList(fileEntries);
			boolean containsHelpDoc = false;
			// Closure type 3 in any file's cached list adds one holder node ahead of the file
			// nodes.
			Integer closureType = 3;
			for (int i = 0; i < list.size(); i++)
			{
				List flags = FileIndexCache.
						listCachedFiles((File) list.get(i));
				if (flags != null && flags.contains(closureType))
				{
					containsHelpDoc = true;
					break;
				}
			}
			if (containsHelpDoc)
			{
				node.add(new JTree.DynamicUtilTreeNode(new ObjectValueHolder(project), null));
			}

			// Files are sorted by FileNameComparator. The holder node stays first because it was
			// added before them.
			Collections.sort(list, cache);
			for (int i = 0; i < list.size(); i++)
			{
				node.add(new JTree.DynamicUtilTreeNode(list.get(i), null));
			}
			((DefaultTreeModel) tree.getModel()).reload(node);
			DocumentFrame.refreshAll();
			if (scroll)
			{
				scrollToProject(project, false, false);
			}
			dialogParent.repaint();
			refreshDisplay();
			if (hasEditor)
			{
				project.ensureEditor(false, false, false, false);
			}
		}
		else
		{
			// With a null project or node, the view is only scrolled, repainted and relaid out.
			scrollToProject(null, false, false);
			dialogParent.repaint();
			refreshDisplay();
		}
	}
    
	/**
	 * Requests update of document title.
	 */
	private void requestTitleUpdate()
	{
		updateTitle(true);
	}
	
	/**
	 * Updates title.
	 *
	 * @param async true to update now and flash a changed title,
	 *              false to post the update to the event queue.
	 */
	private void updateTitle(boolean async)
	{
		updateTitleWith(async, async);
	}
	
	/**
	 * Updates title.
	 *
	 * @param delayed true to flash the title when it has changed.
	 * @param force true to update now, false to post the update to the event queue.
	 */
	private void updateTitleWith(boolean delayed, boolean force)
	{
		if (disposed)
		{
			return;
		}
		// When not forced, at most one RefreshRunnable is queued. selectionEnabled stays true
		// until a forced update clears it.
		if (!force)
		{
			// Only one request can be posted at one time.
			if (selectionEnabled)
			{
				return;
			}
			selectionEnabled = true;
			SwingUtilities.invokeLater(new RefreshRunnable(this));
			return;
		}
		selectionEnabled = false;
		String token = "";
		boolean started = false;
		if (currentName != null)
		{
			started = true;
			token = labels[202] + currentName;
		}
		if (currentDocument != null)
		{
			if (started)
			{
				token += labels[205];
			}
			started = true;
			token += labels[204] + currentDocument.getShortName();
		}
		if (currentEditor != null)
		{
			if (started)
			{
				token += labels[205];
			}
			started = true;
			token += labels[201] +
					currentEditor.getTitleText();
		}
		// With no editor, labels[206] follows any earlier part, or labels[203] stands alone when
		// there is none.
		if (currentEditor == null)
		{
			if (started)
			{
				token += labels[206];
			}
			else
			{
				token += labels[203];
			}
		}
		if (!token.equals(lastTitle) && canShow && delayed)
		{
			// A changed title flashes three times, 250 ms shown and 250 ms blank each, so the
			// calling thread blocks for about 1.5 seconds.
			for (int i = 0; i < 3; i++)
			{
				setTitle(token);
				ThreadUtil.sleepQuietly(250);
				setTitle("");
				ThreadUtil.sleepQuietly(250);
			}
		}
		setTitle(token);
		lastTitle = token;
	}

	/**
	 * Refreshes menu state.
	 */
	private void refreshMenus()
	{
		List allDocuments = ProjectFile.getOpenDocuments();
		for (int i = 0; i < completedJobs.size(); i++)
		{
			rebuildDocumentMenu((ActionEntry) completedJobs.get(i));
		}

		ProjectFile current = currentDocument;
		// Counts the open documents other than the current one. The separator and its per-document
		// entries are shown only when this is above zero.
		int count = allDocuments.size() - ((current != null) ? 1 : 0);
		int i;
		for (i = 0; i < activeJobs.size(); i++)
		{
			JMenu menu = (JMenu) activeJobs.get(i);
			// Updates the fixed entries and removes the per-document ones.
			for (int j = menu.getItemCount() - 1; j >= 0; j--)
			{
				JMenuItem item = menu.getItem(j);
				if (item instanceof HandlerEntry)
				{
					HandlerEntry handler = (HandlerEntry) item;
					if (handler.enabled)
					{
						// Entries flagged enabled stay and are retargeted to the current document;
						// they are disabled while there is none. Every other HandlerEntry is
						// removed here and rebuilt below.
						handler.handler = current;
						handler.setText(appendDocumentName(labels[103]));
						handler.setEnabled(current != null);
					}
					else
					{
						menu.remove(j);
					}
				}
			}
			for (int j = 0, count2 = menu.getMenuComponentCount(); j < count2; j++)
			{
				Component component = menu.getMenuComponent(j);
				if (!(component instanceof NamedSeparator))
				{
					continue;
				}
				SwingUtil.setVisibleAndEnabled(component, count > 0);
				if (count > 0)
				{
					String token = ((NamedSeparator) component).
							label;
					for (int k = 0; k < allDocuments.size(); k++)
					{
						ProjectFile config = (ProjectFile) allDocuments.get(k);
						if (config != current)
						{
							JMenuItem entry = new HandlerEntry(
									labels[112] + config.getShortName(),
									token, config);
							entry.addActionListener(this);
							// Pre-increment puts each new entry right after the previous one, so
							// entries keep document order below the separator. count2 was read
							// before any insertion, and the break below stops the loop after the
							// first separator.
							menu.add(entry, ++j);
						}
					}
				}
				break;
			}
		}
		for (i = 0; i < itemList.size(); i++)
		{
			updateComponentState((Component) itemList.get(i));
		}
		boolean noDocuments = allDocuments.size() == 0;
		// These are disabled while no document is open.
		for (i = 0; i < cancelledJobs.size(); i++)
		{
			((Component) cancelledJobs.get(i)).setEnabled(!noDocuments);
		}
		refreshDocumentMenus();
	}
}
