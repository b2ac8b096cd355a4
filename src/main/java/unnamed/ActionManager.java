package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import nativ.NativeLoader;
import solsavo.FileData;
import solsavo.Tool;
import solsavo.tool.SolsaVoDialog;

/**
 * The application main window.
 */
public class ActionManager extends JFrame implements ActionListener, CompletionSource, ArrayListener, FileSetListener
{
	/**
	 * Hidden text of the window (captions, commands, messages, file names), indexed 0 to 468. Like
	 * the other string tables it is left empty. Declared first: static and instance initializers
	 * below read it.
	 */
	static String[] labels = new String[469];

	static {
		Arrays.fill(labels, "");
	}

  static ActionManager instance;
  private static UIManager.LookAndFeelInfo lookAndFeelInfo;
	private static String[] dialogTexts = new String[]{
		  decodeString(toXorChars("")),
		  decodeString(toXorChars("")),
		  decodeString(toXorChars("")),
		  decodeString(toXorChars(""))
	};
	private static String defaultApiDocBase = decodeString(toXorChars(""));
	private static String dirPath = decodeString(toXorChars(""));
	private static int usageThreshold = 25;
	static String[] formatNames = new String[]{
		  decodeString(toXorChars("")),
		  decodeString(toXorChars("")),
		  decodeString(toXorChars(""))
	};
	static int[] codes = new int[]{0, 1, 2};
	private static FileFilter fileFilter = new ExtensionFilter(decodeString(toXorChars("")),
			  decodeString(toXorChars(""))
	);
  private static String currentFile2;
  /**
   * Public static final int constants are inlined into the classes that read them, so changing a
   * value means recompiling those classes too. The same holds for the LAYOUT and ALIGN constants.
   */
  public static final int STATE_OPEN = 1;
  public static final int STATE_CLOSED = 2;
	private static int depth = 10;
  private static File directory;
	private static int cacheSize = 10;
	private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
  private static Date date;
  public static final int LAYOUT_NONE = 0;
  public static final int LAYOUT_LEFT = 1;
  public static final int LAYOUT_RIGHT = 2;
  private static boolean loaded;
  public static final int ALIGN_START = 1;
  public static final int ALIGN_END = 2;
  private static HelpBrowser auxWindow;
  private static URL baseUrl;
  private static String diagnostics;
  private static final int MAX_RECENT = 10;
  BookmarkManager actionHandler;
  private CheckItem attachedItem;
  private CheckItem fullHeightItem;
  private CheckItem checkItemE;
  private CheckItem checkItemF;
  private CheckItem checkItemG;
  private CheckItem checkItemH;
  private CheckItem checkItemI;
  private CheckItem checkItemJ;
  private CheckItem checkItemK;
  private CheckItem checkItemL;
  private CheckItem checkItemM;
  CheckItem checkItemN;
  private CheckItem checkItemO;
  private JMenuItem closeItem;
  private ConsolePanel leftPanelHandler;
  private ConsolePanel rightPanelHandler;
  ToolbarPanel2 consoleView;
  ToolbarPanel toolsMenu_placeholder;
  boolean dirty;
  private ShortcutMenu fileMenu;
  private int helpMenuCount;
  private int mode;
  private ShortcutMenu editMenu;
  /**
   * Field initializers read labels at construction, up to index 173, so labels must already be
   * filled before any window is created.
   */
  private ShortcutMenu windowMenu = new ShortcutMenu(65535, labels[138], 'W',
    null, false, labels[173], this);
  JMenu toolsMenu = new ShortcutMenu(labels[166]);
  private JMenu recentProjectsMenu = new ShortcutMenu(labels[126]);
  private ShortcutMenu optionsMenu;
  private ShortcutMenu debugMenu;
  private JMenu recentMenu;
  private JMenu clearRecentItem;
  JTabbedPane leftTabs;
  JTabbedPane sideTabs;
  JLabel statusLabel;
  private IconToggleButton2 fullHeightButton;
  private IconToggleButton2 wordWrapButton;
  private IconToggleButton2 maxOpenButton;
  private GBLPanel controlPanel;
  private JPanel contentPanel2;
  JSplitPane leftSplit;
  JSplitPane mainSplit;
  JSplitPane splitPane;
  JScrollPane treeScroll;
  private JDesktopPane desktop;
  ButtonOwner editorPane;
  private JComponent currentView;
  private ConsoleCommandReader busyIndicator;
  private String currentLookAndFeel;
  private boolean dirty2;
  private String dismissedPlatformKey;
  private String dismissedScalingKey;
  private String dismissedToolNoticeKey;
  private List itemList = new ArrayList();
  private List completedJobs = new ArrayList();
  private List checkableItems = new ArrayList();
  private List menuItemsList = new ArrayList();
  private List activeJobs = new ArrayList();
  private List cancelledJobs = new ArrayList();
  private List archivedJobs = new ArrayList();
  /**
   * Unlike the lists above, this list starts null, as do deferredTasks, extraComponents, callbacks
   * and changes, so readers must check for null before use.
   */
  private List pendingTasks;
  List deferredTasks;
  DebugPanel debugPanel;
  private PairListEditor helpViewer = new PairListEditor(labels[159],
    labels[172], labels[132],
    EntryKind.URL);
  /**
   * Evaluated once per window, at construction, not on each read.
   */
  boolean debugEnabled = Platform.isWindows();
  private boolean wordWrap;
  private boolean browserPreferred;
  /**
   * Copies defaultApiDocBase once, when the window is built. Later changes to the static field
   * do not reach this one.
   */
  private String apiDocBase = defaultApiDocBase;
  /**
   * Starts as an empty array, not null, so length checks and loops work before any path is stored.
   */
  private String[ ] recentPaths = new String[0];
  /**
   * Transient fields are skipped when the frame is serialized, so a deserialized window has this
   * as null rather than a new listener.
   */
  private transient ActionSink callback = new ProcessOutputListener(this);
  private Settings dialog;
  private int savedWidth = -1;
  private int savedHeight;
  private int savedSplitX = -1;
  private int savedSplitY;

	private DropTargetState dropHandler;
  public boolean hasConfigFile;
  private JFrame helperFrame;
  private JPanel contentPanel;
  private JComponent contentComponent;
  private Box menuButtonBox;
  private String platformKey;
  String language;
  private String pendingCommand;
  private boolean canShow;
  boolean loading;
  Object lock = new Object();
  private boolean running;
  private boolean initialized;
  private boolean firstShow = true;
  JTree tree;
  FileBrowserPanel dialogParent;
  private JScrollPane historyScroll;
  private FileNameComparator cache = new FileNameComparator();
  private String lastTitle;
  private boolean selectionEnabled;
  ObjectPopupMenu folderPopup2;
  ObjectPopupMenu consolePanel;
  private ObjectPopupMenu closeCommand;
  private ObjectPopupMenu filePopup2;
  private ObjectPopupMenu blankPopup;
  private ActionListener commandListener;
  private AcceleratedMenuItem openItem;
  private AcceleratedMenuItem detailModel;
  ButtonModel selectedButton;
  ButtonGroup buttonGroup;
  CheckItem antialiasItem;
  private IndexedItem[ ] encodingItems;
  private ShortcutMenu contextMenu;
  private ShortcutMenu encodingDefaultMenu;
  /**
   * Field initializers run in declaration order before the constructor body, so this listener and
   * the others built with this receive a window whose later fields are still unset.
   */
  private ActionListener actionHandler2 = new ActionCommandListener2(this);
  private List extraComponents;
  private int[ ] typeUsageCounts;
  private ExtendedFileChooser psFileChooser;
  private ExtendedFileChooser extraChooser;
  FileChooserDialog2 propertyPanel;
  private JFrame auxFrame;
  boolean auxVisible = true;
  FileChooserDialog2 infoPanel;
  ProjectFileChooser firstTab;
  ProjectFileChooser newFileChooser;
  FileChooserDialog saveChooser;
  FindInFilesDialog folderChooser;
  FileChooserDialog2 summaryPanel;
  DirectoryChooser footerPanel;
  private Map attributes = new HashMap();
  Object monitor;
  ActionListener mouseListener = new FileOpenListener3(this);
  private ActionListener recentProjectListener = new FileOpenActionListener(this);
  private ObjectPopupMenu multiFilePopup;
  private ObjectPopupMenu filePopup;
  private ObjectPopupMenu typedFilePopup;
  private ObjectPopupMenu folderPopup;
  private ObjectPopupMenu mixedFilePopup;
  private ActionListener actionHandler3 = new FileActionListener(this);
  /**
   * Uses the default locale in effect when the window is built, with long date and long time
   * styles.
   */
  private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
  private boolean confirmEnabled;
  private boolean busy;
  private boolean hidden;
  private boolean disposed;
  private boolean documentOpen;
  private Automaton cachedAutomaton;
  DebugViewListener session;
  private CompletionSource resultHandler;
  Automaton model;
  private boolean tracking;
  private List callbacks;
  private ProjectFile activeDocument;
  private ActionCategory applicationMode = ActionCategory.NONE;
  private float zoomFactor = 1;
  private boolean zoomPending;
  private ZipExtractDialog zipDialog;
  private boolean lastToggleState;
  private boolean tabsFullHeight;
  private String projectTitle;
  private String caption;
  private File currentFile;
  private String currentName;
  private ActionListener bookmarkListener = new SourceActionListener(this);
  private DirectoryChooserDialog directoryChooser;
  private UrlChooserDialog urlChooser;
  public JComponent canvas;
  private IconToolBar inspector;
  JToolBar toolBar;
  Object marker = labels[162];
  int clickCount = 0;
  private ManagedWindow editorHandler;
  ProjectFile currentDocument;
  private ManagedWindow currentEditor;
  ClassIndex connector;
  private ToolLoader currentProject;
  private List changes;
  private ActionProvider keyHandler = new ActionContextSupplier2(this);
  private String title;
  boolean editable;
	private FileSelectionHandler modelListener = new FileDropHandler(this);
	ToolbarPanel folderDialog;
	private CheckItem saveAsAction;
	private DropTargetState dropFilesAction;
	private CheckItem focusTrackingItem;
	private CheckItem visibleFlagItem;
	private CheckItem frameSuspendItem;
	private CheckItem debugItem;
	private CheckItem wordWrapItem;
	private CheckItem windowSuspendItem;
	private CheckItem flagFourItem;
	private CheckItem autoRefreshItem;
	private CheckItem debugModeItem;
	CheckItem editorCheckItem;
	private CheckItem showHiddenItem;
	private JMenuItem inactiveItem;
	private ShortcutMenu helpMenu;
	private int editMenuCount;
	// The menu bar registers its items under these names; refreshMenus, updateComponentState and
	// updateSpecialMenus read the same lists under the names declared above.
	private List projectItems = itemList;
	private List projectEntries = completedJobs;
	private List singleProjectItems = new ArrayList<>();
	private List multiProjectEntries = new ArrayList<>();
	private List settingsSubMenus = activeJobs;
	private List projectOnlyItems = cancelledJobs;
	private List fileTypeItems = archivedJobs;
	ObjectPopupMenu valuePopup;
	private ObjectPopupMenu multiProjectPopup;
	private ObjectPopupMenu projectPopup;
	CheckItem updateCheckItem;
	private IndexedItem[] languageItems;
	private ShortcutMenu languageMenu;
	private ShortcutMenu defaultLanguageMenu;
	private SelectionListener9 updateListener;
	private ActionListener helpActionListener = new HelpActionListener(this);

    private CheckItem toggleItem;

    private CheckItem optionItem;

    private CheckItem settingItem;

    private CheckItem choiceItem;

    private CheckItem flagItem;

    CheckItem switchItem;

    private CheckItem modeItem;

    private ConsolePanel terminalManagerHandler;

    ToolbarPanel2 outputTextInfo;


    /** Currently selected model of buttonGroup */

    private ExtendedFileChooser rtfFileChooser;

    private ClassIndex auxModel;
    // The recent-project and recent-file menu lengths, 10 each (depth and cacheSize).
    private static int projectMenuSize = depth;
    private static int fileMenuSize = cacheSize;
    public static final int ALIGN_CENTER = 2;
    private CheckItem quitItem;
    CheckItem homeItem;
    private JMenuItem extraItem;
    boolean uiReady;
    private int recentFilesStart;
    private JComponent sideComponent;
    private String noticeKey;
    private Map openDocuments = new HashMap<>();
    private ActionListener windowItemListener = new RestoreWindowListener(this);

	static String[] menuLabels;

	private CheckItem optionCheckItem;

	private CheckItem viewCheckItem;

	private CheckItem contentCheckItem;

	private CheckItem panelCheckItem;


	private JMenu overflowRecentMenu;

	JSplitPane sideSplit;

	JSplitPane bottomSplit;

	JScrollPane scrollPane;

	private JDesktopPane desktopPane;



	private String pathText;

	private String nameText;

	private String infoText;

	static {
		numberFormat.setGroupingUsed(true);
		date = new Date();
		// environment summary: platform-dependent labels followed by the look and feel in use
		diagnostics = decodeString(toXorChars("")) + (Platform.isWindows() ? labels[401] : labels[399])
			  + decodeString(toXorChars(""))
			  + (Platform.isWindows() ? labels[399] : labels[401]) + decodeString(toXorChars("")) + 1
			  + decodeString(toXorChars(""));
		UIManager.LookAndFeelInfo info = getLookAndFeelInfo();
		if (info != null) {
			diagnostics = diagnostics + "" + info.getClassName() + "\n";
		}
		diagnostics = diagnostics + decodeString(toXorChars(""));
	}
 
    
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
    static void restoreDivider(JSplitPane splitPane)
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
			list = project.getPreferences().getPathList(89, true);
		}
		else
		{
			list = Settings.getProjectSettings().getPathList(89, true);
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
			File file = project.getOutputFolder();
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
	
	public DebugPanel getDebugPanel()
	{
		return debugPanel;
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

		// platformKey must be non-null here. Declining stores it, so the question is not
		// repeated for that directory; accepting clears it.
		if (platformKey.equals(dismissedScalingKey))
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
			dismissedScalingKey = platformKey;
		}
		else
		{
			dismissedScalingKey = null;
		}
	}
	
	Result dispatchCommand(String command, boolean multiline, int targetHandlerIndex)
	{
		String fullCommand;
		// pendingCommand holds the earlier parts of a multi-line command, joined with no separator: "a"
		// followed by "b" gives "ab".
		if (pendingCommand != null)
		{
			fullCommand = pendingCommand + command;
		}
		else
		{
			fullCommand = command;
		}
		// A multi-line part is only stored; nothing is dispatched until a part arrives with
		// multiline false.
		if (multiline)
		{
			pendingCommand = fullCommand;
			return Result.CONTINUED;
		}
		pendingCommand = null;

		// No session yet: queue the command and start a program first.
		if (session == null)
		{
			// The command is queued before the start is attempted, and multiline is always false
			// at this point. The result is LATER when the program started and DONE otherwise.
			addCallback(new DeferredOpen(this, fullCommand, multiline, targetHandlerIndex));
			ProjectFile current = getCurrentDocument();
			Settings settings = current != null ?
					current.getPreferences() : Settings.getProjectSettings();
			settings.setCurrentMode(3);
			List classPath = new ArrayList();
			if (current != null)
			{
				Set fileEntries = current.getFiles();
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
	void appendResult(NamedFlags result, int targetIndex)
	{
		EnumSet flags = result.getFlags();
		// Void and continued results print nothing. Only the item for targetIndex is updated, and
		// it is marked continued when the statement is unfinished.
		if (flags.contains(ResultFlag.IS_VOID) || flags.contains(ResultFlag.CONTINUED))
		{
			boolean continued = flags.contains(ResultFlag.CONTINUED);
			folderDialog.getEditor().commitLine(targetIndex, continued);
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
		folderDialog.insertText(name,
				3 | (flags.contains(ResultFlag.IS_ERROR) ? 16 : 8));
		folderDialog.getEditor().commitLine(targetIndex, false);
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
				// The saved size applies only once and only to a frame in normal state; savedHeight
				// serves as the height.
				if (savedWidth >= 0)
				{
					int extState = getExtendedState();
					if (extState == Frame.NORMAL)
					{
						if (getWidth() != savedWidth)
						{
							setSize(savedWidth, savedHeight);
							validate();
						}
					}
					savedWidth = -1;
				}
				if (savedSplitX >= 0)
				{
					// Posted to the event queue, so the divider is placed only after this call has
					// returned.
					SwingUtilities.invokeLater(new DividerRestoreTask(this,
							savedSplitX, savedSplitY));
					savedSplitX = -1;
				}
				initialized = true;
				applyZoom(false, true);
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
		FocusTracker.register(tree);
		tree.addKeyListener(new TreeDeleteKeyAdapter(this));
		// A row height of 0 lets the renderer size each row.
		tree.setRowHeight(0);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new ProjectCellRenderer(this));
		tree.addMouseListener(new TreeMouseListener(this, tree));
		EnterKeyAdapter keyListener = new EnterKeyAdapter(this);
		tree.addKeyListener(keyListener);
		DropListener listener = new ListDropHandler(this);
		dropHandler = new DropTargetState(listener);
		new DropTarget(tree, dropHandler);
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
		debugPanel = new DebugPanel();
		tabbedPane.addTab(labels[372], debugPanel);
		tabbedPane.addTab(labels[374], debugPanel.getPanel());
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
		removeRecentFile(recentProjectsMenu,
				previous.getAbsolutePath(), recentProjectListener);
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
			Set fileEntries = project.getFiles();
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
				project.refreshEditor(false, false, false, false);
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
	void updateTitleWith(boolean delayed, boolean force)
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
		List allDocuments = ProjectFile.getProjects();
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

	public ActionManager(
		  DeferredVisibility visibility,
		  boolean startConsole,
		  JFrame frame) {
		MessageDialog.setDefaultOwner(this);
		initDirectories();
		this.helperFrame = frame;
		FileOpenCallback openCallback = new FileOpenCallback(this);
		this.actionHandler = new BookmarkManager(openCallback, DirectoryManager.getConfigDir());
		File file = AppPaths.getLibDir();
		if (file != null && new File(file, labels[145]).exists()) {
			this.hasConfigFile = true;
		}

		EncodingUtil.setCharset(Settings.getProjectSettings().getString(86), true);
		ColorGradients.setDepth(Settings.getProjectSettings().getInt(61));
		WindowIcons.setIcons(this, labels[171]);
		setInstance(this);
		GraphicsSupport.setComponent(instance);
		SwingUtil.setDefaultFrame(instance);
		this.dialog = new Settings(4);
		this.dialog.setCurrentSettingsContext(Settings.getProjectSettings());
		this.dialog.setEditedTitle(labels[164]);
		this.setDefaultCloseOperation(0);
		this.dialogParent = new FileBrowserPanel();
		this.dialogParent.addSelectionListener(this.modelListener);
		FocusTracker.register(this.dialogParent);
		this.editorPane = new ButtonOwner();
		this.editorPane.addListener(new SelectionListener8(this));
		this.menuButtonBox = new Box(0);
		JMenuBar bar = this.createMenuBar();
		IconButton minimizeButton = new IconButton(
			  FileIcon2.forKind(ArrayData.MINIMIZE, 10, 0), this.fileMenu, labels[71], labels[136]
		);
		IconButton restoreButton = new IconButton(
			  FileIcon2.forKind(ArrayData.RESTORE, 10, 0), this.fileMenu, labels[94], labels[141]
		);
		IconButton closeButton = new IconButton(
			  FileIcon2.forKind(ArrayData.CLOSE, 10, 0), this.fileMenu, labels[102], labels[152]
		);
		this.menuButtonBox.add(minimizeButton);
		this.menuButtonBox.add(restoreButton);
		this.menuButtonBox.add(closeButton);
		this.menuButtonBox.setVisible(false);
		minimizeButton.addActionListener(this);
		restoreButton.addActionListener(this);
		closeButton.addActionListener(this);
		this.requestTitleUpdate();
		this.contentComponent = (JComponent) this.getContentPane();
		this.contentComponent.setLayout(new OrientationTrackingLayout(this));
		this.inspector = WindowUtils.createPanel();
		this.inspector.addButtons(
			  new AbstractButton[]{
					new ToolbarButton(labels[16], labels[163], WindowUtils.configFile(labels[134]), 0),
					null
			  }, this
		);
		this.toolBar = this.inspector;
		this.contentPanel = new JPanel(false);
		this.contentPanel.setLayout(new BorderLayout());
		this.contentComponent.add(this.contentPanel);
		this.mainSplit = new JSplitPane(0);
		this.mainSplit.setResizeWeight(1.0);
		this.mainSplit.setOneTouchExpandable(true);
		this.contentPanel.add(this.mainSplit);
		JDesktopPane pane = new HiddenFrameDesktop(this);
		pane.setDesktopManager(new DesktopManagerHandler(this));
		if (Platform.isMac()) {
			pane.putClientProperty(labels[151], labels[153]);
			pane.putClientProperty(labels[165], labels[153]);
		}

		Dimension screenSize = this.getToolkit().getScreenSize();
		DocumentFrame.setContainers(pane, this);
		this.desktop = pane;
		this.leftSplit = new JSplitPane(1);
		this.leftSplit.setOneTouchExpandable(true);
		this.leftTabs = this.createTabs();
		this.leftTabs.setMinimumSize(new Dimension(0, 0));
		this.leftSplit.setLeftComponent(this.leftTabs);
		this.currentView = new PaletteLayeredPane(this.desktop, this.editorPane);
		this.leftSplit.setRightComponent(this.currentView);
		this.mainSplit.setTopComponent(this.leftSplit);
		this.leftPanelHandler = new ConsolePanel(labels[160]);
		this.rightPanelHandler = new ConsolePanel(1000, 100, labels[161]);
		this.rightPanelHandler.openFile(null, dirPath, null);
		this.consoleView = new ToolbarPanel2(labels[170]);
		this.consoleView.getEditor().addChangeListener(new DropFilesHandler(this));
		this.sideTabs = new WeightedTabbedPane(1, 0.75, 0.25);
		this.sideTabs.addTab(labels[128], this.leftPanelHandler);
		this.sideTabs.addTab(labels[144], this.rightPanelHandler);
		this.sideTabs.addTab(labels[169], this.consoleView);
		this.folderDialog = new ToolbarPanel(labels[146], new ButtonActionListener2(this));
		this.folderDialog.setConfig(new Factory(this));
		this.folderDialog.getEditor().addChangeListener(new StringListListener(this));
		this.sideTabs.addTab(labels[142], this.folderDialog);
		this.sideTabs.addChangeListener(new TabSelectionListener(this));
		this.sideTabs.setMinimumSize(new Dimension(0, 0));
		this.statusLabel = new BlendedLabel(" ", Color.blue, Color.green);
		this.controlPanel = new PreferredHeightPanel(this);
		this.fullHeightButton = new SelectedTooltipEditor(
			  this,
			  FileIcon2.forKind(ArrayData.TAB_PANE_NORMAL, 10, 0),
			  FileIcon2.forKind(ArrayData.TAB_PANE_FULL_HEIGHT, 10, 0),
			  this.statusLabel
		);
		this.fullHeightButton.setToolTipText("");
		this.fullHeightButton.setActionCommand(labels[55]);
		this.fullHeightButton.addActionListener(this);
		this.controlPanel.add(this.fullHeightButton, 1432);
		this.wordWrapButton = new SelectableTooltipItem(
			  this,
			  FileIcon2.forKind(ArrayData.SHORT_MESSAGES, 10, 0),
			  FileIcon2.forKind(ArrayData.VERBOSE_MESSAGES, 10, 0),
			  this.statusLabel
		);
		this.wordWrapButton.setToolTipText("");
		this.wordWrapButton.setActionCommand(labels[45]);
		this.wordWrapButton.addActionListener(this);
		this.controlPanel.add(this.wordWrapButton, 1432);
		this.maxOpenButton = new TipAwareItem(
			  this,
			  FileIcon2.forKind(ArrayData.DONT_OPEN_MAX, 10, 0),
			  FileIcon2.forKind(ArrayData.OPEN_MAX, 10, 0),
			  this.statusLabel
		);
		this.maxOpenButton.setToolTipText("");
		this.maxOpenButton.setActionCommand(labels[107]);
		this.maxOpenButton.setSelected(ManagedWindow.isSuspended());
		this.maxOpenButton.addActionListener(this);
		this.controlPanel.add(this.maxOpenButton, 1432);
		this.controlPanel.add(this.statusLabel, 1286);
		this.contentPanel2 = new JPanel(false);
		this.contentPanel2.setLayout(new BorderLayout());
		this.controlPanel.add(this.contentPanel2, 17761);
		this.controlPanel.finish();
		this.contentPanel.add(this.controlPanel, labels[133]);
		this.mainSplit.setBottomComponent(this.sideTabs);
		int maxHeight = screenSize.height * 4 / 5;
		this.setSize(new Dimension(screenSize.width * 4 / 5, maxHeight));
		this.mainSplit.setDividerLocation(maxHeight * 2 / 3);
		this.validate();
		this.addWindowListener(new WindowCloseHandler(this));
		if (visibility != null) {
			visibility.attach(this);
		}

		this.dropFilesAction = new DropTargetState(new ListDropHandler(this));
		new DropTarget(pane, this.dropFilesAction);
		new DropTarget(bar, this.dropFilesAction);
		if (startConsole) {
			this.busyIndicator = new ConsoleCommandReader(this.callback);
			new Thread(this.busyIndicator).start();
		}

		Object cached = FileIndexCache.readCachedFile(labels[125]);
		if (cached != null && cached instanceof char[]) {
			this.applySettingsText(new String((char[]) cached));
		}

		if (this.currentFile != null && this.currentFile.exists()) {
			if (!this.loadDocument(this.currentFile, true, false, null)) {
				this.loadDocument(null, true, false, null);
			}
		} else {
			this.loadDocument(null, true, false, null);
		}

		this.documentOpen = true;
		String osName = System.getProperty(labels[156]);
		String osArch = System.getProperty(labels[168]);
		JavaVersion version = JavaVersion.current();
		String versionText = version.getText();
		this.platformKey = osName + "" + osArch + "" + versionText;
		boolean supported = true;
		if (!osName.startsWith(labels[154]) && !osName.startsWith(labels[147]) && !osName.startsWith(labels[129])
			  || !osArch.startsWith(labels[135]) && !osArch.startsWith(labels[174]) && !osArch.startsWith(
			labels[154]
		) && !osArch.startsWith(labels[143]) || version.getMajor() > 1 || version.getMinor() > 6) {
			supported = false;
		}

		if (!this.platformKey.equals(this.dismissedPlatformKey)) {
			if (!supported && !MessageDialog.confirmWithOptions(
				  frame,
				  labels[157]
						+ osArch
						+ labels[150]
						+ osName
						+ labels[131]
						+ versionText
						+ labels[155]
						+ labels[139]
						+ labels[148]
						+ labels[149]
						+ labels[158]
						+ labels[127]
						+ labels[130],
				  labels[140],
				  labels[167],
				  labels[137],
				  false
			)) {
				this.dismissedPlatformKey = this.platformKey;
			} else {
				this.dismissedPlatformKey = null;
			}
		}

		this.checkDesktopScaling(osArch, frame);
		this.language = Settings.getProjectSettings().getString(90);
		SettingsObserver observer = new SettingsObserver(this);
		Settings.getProjectSettings().addStatusListener(observer);
		this.setWordWrap(this.wordWrap);
		File recovered = ProjectFile.restoreEmergency(frame);
		if (recovered != null && ProjectFile.getProjectCount() == 0) {
			this.openFile(recovered, frame, true, true, true);
		}

		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
		}

		this.helperFrame = null;
		this.rebuildRecentMenu(this.actionHandler.getEntries());
		this.rebuildToolMenus();
		this.refreshAllTools();
		this.canShow = true;
		this.contentComponent.add(this.inspector, labels[162]);
		SwingUtilities.updateComponentTreeUI(this.contentComponent);
		if (this.loading || visibility == null) {
			this.setVisible(true);
		}
	}

	public static ActionManager getInstance() {
		return instance;
	}

	public static String getDirPath() {
		return dirPath;
	}

	private static void initDirectories() {
		HashFunction hash = new HashFunction();
		MenuLoader.loadMenuFile(new File(AppPaths.getLibDir(), labels[448]), hash);
		File file = DirectoryManager.getBaseDir();
		if (file != null) {
			File file1 = new File(file, labels[449]);
			if (!file1.exists()) {
				if (!file1.mkdir()) {
					System.err.println(labels[450] + file1.getAbsolutePath() + labels[447]);
				}
			} else {
				MenuLoader.loadMenuDirectory(file1, hash);
			}
		}
	}

	public static void reloadCurrentView() {
		ConfigDialogPanel view = DocumentFrame.getSharedInfo();
		VisibilityUtil.reveal(view);
		view.refresh();
	}

	private static void addMenuItemSorted(JMenu menu, IndexedItem item) {
		int itemCount = menu.getItemCount();

		int index;
		for (index = 0; index < itemCount; index++) {
			JMenuItem existing = menu.getItem(index);
			if (!(existing instanceof IndexedItem) || ((IndexedItem) existing).index > item.index) {
				break;
			}
		}

		menu.insert(item, index);
	}

	public static void refreshTree2() {
		if (instance != null && instance.dialogParent != null) {
			instance.dialogParent.refresh();
		}
	}

	public static void writeSecondaryLine(String text) {
		writeSecondaryLog(text, 0, false);
	}

	public static void writeSecondaryLog(String text, int flags, boolean flush) {
		if (instance != null && instance.sideTabs != null) {
			if (flush) {
				VisibilityUtil.reveal(instance.rightPanelHandler, false);
			}

			instance.rightPanelHandler.appendText(text, flags);
		} else {
			System.err.print(text);
		}
	}

	public static boolean isReady() {
		if (instance == null) {
			return true;
		} else {
			return instance.auxVisible;
		}
	}

	private static void addRecentFile(JMenu menu, File file, ActionListener listener, int keep) {
		MenuItemWithData item = new MenuItemWithData(file.getName(), '\u0000', null, file.getAbsolutePath());
		replaceMenuItem(menu, item);
		item.addActionListener(listener);

		for (int itemCount = menu.getItemCount(); itemCount > keep; itemCount--) {
			menu.remove(0);
		}
	}

	public static void showFile(File file, String text, ProjectFile project, boolean flag) {
		if (flag) {
			instance.leftPanelHandler.openFile(file, text, project);
		} else {
			instance.consoleView.loadFile(file, text, project);
			instance.folderDialog.loadFile(file, text, project);
			directory = file;
		}
	}

	public static File getLastFile() {
		return directory;
	}

	public static void setCurrentFileName(String name) {
		currentFile2 = name;
	}

	public static void refreshTraceView() {
		instance.reloadTree(false);
	}

	public static String getCurrentFileName() {
		return currentFile2;
	}

	public static void writePrimaryChars(char[] chars, int offset, int length, int flags) {
		instance.leftPanelHandler.appendChars(chars, offset, length, flags);
	}

	public static void writePrimaryBytes(byte[] bytes, int offset, int length, int flags) {
		instance.leftPanelHandler.appendBytes(bytes, offset, length, flags);
	}

	public static void writePrimaryLine(String text) {
		writePrimaryLog(text, 0, false);
	}

	public static void writePrimaryMessage(String text, int flags) {
		writePrimaryLog(text, flags, false);
	}

	public static void writePrimaryLog(String text, int flags, boolean flush) {
		if (instance != null && instance.sideTabs != null) {
			if (flush) {
				VisibilityUtil.reveal(instance.leftPanelHandler, false);
			}

			instance.leftPanelHandler.appendText(text, flags);
		} else {
			System.err.print(text);
		}
	}

	/** Brings the primary log (compile and run messages) forward. */
	public static void showCompileMessages() {
		VisibilityUtil.reveal(instance.leftPanelHandler);
	}

	/** Drops the primary log's selection, so stepping through its messages starts over. */
	public void resetSelection() {
		leftPanelHandler.deselectAll();
	}

	public static void clearPrimaryLog() {
		instance.leftPanelHandler.refresh();
	}

	public static void writeSecondaryMessage(String text, int flags) {
		writeSecondaryLog(text, flags, true);
	}

	static void removeRecentFile(JMenu menu, String text, ActionListener listener) {
		int itemCount = menu.getItemCount();

		for (int i = 0; i < itemCount; i++) {
			MenuItemWithData item = (MenuItemWithData) menu.getItem(i);
			if (item.getUserObject().equals(text)) {
				menu.remove(i);
				item.removeActionListener(listener);
				item.setUserObject(null);
				--itemCount;
				--i;
			}
		}
	}

	private static void replaceMenuItem(JMenu menu, MenuItemWithData item) {
		Object userObject = item.getUserObject();
		int itemCount = menu.getItemCount();

		for (int i = 0; i < itemCount; i++) {
			if (((MenuItemWithData) menu.getItem(i)).getUserObject().equals(userObject)) {
				menu.remove(i);
				--itemCount;
				--i;
			}
		}

		menu.add(item);
	}

	public static boolean savePrimaryLog() {
		instance.leftPanelHandler.commit();
		return instance.leftPanelHandler.hasContents();
	}

	public static boolean hasPrimaryLog() {
		return instance.leftPanelHandler.hasContents();
	}

	public static void saveSecondaryLog() {
		instance.rightPanelHandler.commit();
	}

	public static boolean hasSecondaryLog() {
		return instance.rightPanelHandler.hasContents();
	}

	public static void resetSecondaryLog() {
		instance.rightPanelHandler.refresh();
	}

	public static void setTraceOutput(OutputStream stream) {
		instance.consoleView.saveTo(stream);
	}

	public static void writeTrace(String text, int flags) {
		// mirrored to the trace panel unless flag 0x80 is set
		if ((flags & 0x80) == 0 && instance.folderDialog.controlsEnabled) {
			instance.folderDialog.insertText(text, flags | 0x20);
		}
		instance.consoleView.insertText(text, flags);
	}

	public static void writeTraceBytes(byte[] bytes, int length, int flags) {
		if ((flags & 0x80) == 0 && instance.folderDialog.controlsEnabled) {
			instance.folderDialog.insertBytes(bytes, length, flags | 0x20);
		}
		instance.consoleView.insertBytes(bytes, length, flags);
	}

	public static void fileChanged(File file) {
		FileIndexCache.invalidateFile(file);
		instance.dialogParent.onFileChanged(file.getParentFile());
	}

	public static void refreshParentDirectory(File file) {
		instance.dialogParent.onFileChanged(file.getParentFile());
	}

	/** A tool's directory changed: the file browser shows it anew. */
	public void refreshParentDirTree(File dir) {
		dialogParent.onFileChanged(dir);
	}

	public static void fileModified(File file) {
		FileIndexCache.invalidateFile(file);
		instance.dialogParent.onFileChanged(file.getParentFile());
		boolean affected = false;
		List projects = ProjectFile.getProjects();
		for (int i = 0; i < projects.size(); i++) {
			if (((ProjectFile) projects.get(i)).matchesAny(file)) {
				affected = true;
			}
		}
		if (affected) {
			instance.tree.repaint();
		}
	}

	private static boolean equalsNullSafe(Object a, Object b) {
		if (a == b) {
			return true;
		} else {
			return a != null && b != null ? a.equals(b) : false;
		}
	}

	public static Dimension getDesktopSize() {
		return instance.desktop.getSize();
	}

	public static File getTreeRoot() {
		return instance.dialogParent == null ? null : instance.dialogParent.getCurrentDir();
	}

	public static boolean isDebugEnabled() {
		return instance.debugEnabled;
	}

	public static void setQuitting() {
		loaded = true;
	}

	public static void resetState() {
		instance.setApplicationMode(ActionCategory.NONE, (ProjectFile) null);
		instance.runCallbacks();
		instance.setTracking(false);
	}

	public static void restoreSession() {
		ProjectFile activeDocument = instance.activeDocument;
		ActionCategory applicationMode = instance.applicationMode;
		instance.setApplicationMode(ActionCategory.NONE, (ProjectFile) null);
		instance.session = null;
		DocumentFrame.saveToAll();
		DocumentFrame.rewindAllEditors();
		DocumentFrame.updateAllEditors();
		RunController.getInteractions().printStartMessage(applicationMode, activeDocument);
		instance.folderDialog.getEditor().setSelectionActive(false);
		instance.folderDialog.getEditor().setFrozen2(false);
	}

	public static void notifyStatus(DocumentFrame document, int flags, boolean flag) {
		if (instance.session != null) {
			String fileName = document.getFileName();
			if (fileName != null) {
				instance.session.setItemFlag(fileName, flags, flag);
			}
		}
	}

	public static void notifyStatusDefault(DocumentFrame document) {
		if (instance.session != null) {
			String fileName = document.getFileName();
			if (fileName != null) {
				instance.session.setItemFlag(fileName, -1, false);
			}
		}
	}

	public static void registerComponent(Component component) {
		UpdateChecker.checkForUpdates(component);
	}

	/**
	 * Shows either the single-project items or the per-document submenus, never both, and hides
	 * both when no open document has metadata.
	 */
	private	void refreshDocumentMenus() {

		List list;
		list = ProjectFile.getProjects();

		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			ProjectFile file = (ProjectFile) list.get(i);
			if (file.hasJarOption())
				count++;
		}
		// Single-project items need exactly one open document that has metadata. With two open
		// documents where only one has metadata, count is 1 and size is 2, so the multi entries
		// are shown and list that one file.
		boolean hasSingle = (count == 1 && list.size() == 1);
		for (int i = 0; i < singleProjectItems.size(); i++) {
			Component component = (Component) singleProjectItems.get(i);
			SwingUtil.setVisibleAndEnabled(component, hasSingle);
		}
		boolean hasMany = (!hasSingle && count > 0);
		for (int i = 0; i < multiProjectEntries.size(); i++) {
			ActionEntry entry = (ActionEntry) multiProjectEntries.get(i);
			SwingUtil.setVisibleAndEnabled(entry, hasMany);
			if (hasMany) {
				// Entries are cleared before being refilled so that repeated refreshes never list
				// a document twice.
				entry.removeAll();
				for (int j = 0; j < list.size(); j++) {
					ProjectFile file = (ProjectFile) list.get(j);
					if (file.hasJarOption())
						entry.addEntry(new HandlerEntry(file.getShortName(), entry
								.label, file), this);
				}
			}
		}
	}

	/**
	 * Unlike refreshDocumentMenus, this lists every open document whether or not it has metadata.
	 * The entry is shown only when more than one document is open.
	 */
	private void rebuildDocumentMenu(ActionEntry actionEntry) {
		List list = ProjectFile.getProjects();
		boolean hasMany = (list.size() > 1);
		SwingUtil.setVisibleAndEnabled(actionEntry, hasMany);

		if (hasMany) {
			actionEntry.removeAll();
			for (int i = 0; i < list.size(); i++) {
				ProjectFile file = (ProjectFile) list.get(i);
				actionEntry.addEntry(new HandlerEntry(file.getShortName(),
						actionEntry.label, file), actionEntry
						.listener, false);
			}
		}
	}

	private void updateComponentState(Component component) {
		List list;
		boolean docsMultiple,docsNone;
		list = ProjectFile.getProjects();
		docsMultiple = (list.size() > 1);
		docsNone = (list.size() == 0);

		// Hidden when several documents are open, because one item cannot say which document it
		// acts on. It stays visible but disabled when none are open.
		component.setVisible(!docsMultiple);
		component.setEnabled(!docsNone && !docsMultiple);
		// The prefix test keeps working on later calls because the new text still starts with the
		// same label, so the document name is replaced each time rather than appended again.
		if (component instanceof AcceleratedMenuItem && ((AcceleratedMenuItem) component).getText().startsWith(labels[103])) {
			((AcceleratedMenuItem) component).setText(appendDocumentName(labels[103]));
		} else if (component instanceof AcceleratedMenuItem && ((AcceleratedMenuItem) component).getText().startsWith(labels[3])) {
			((AcceleratedMenuItem) component).setText(appendDocumentName(labels[3]));
		}
	}

	private String appendDocumentName(String s) {
		if (currentDocument == null)
			return s;
		return s + " " + currentDocument.getShortName();
	}

	void openTreeNode(TreePath treePath) {
		if (treePath == null)
			return;

		JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) treePath.getLastPathComponent();
		// Only leaves are opened. Branch nodes are left to expand and collapse.
		if (!node.isLeaf())
			return;
		Object data = node.getUserObject();
		if (data == null)
			return;
		if (data instanceof File) {
			DocumentFrame.openWindow(((File) node.getUserObject()).getAbsolutePath(), -1, 7, this, 0L);
		} else if (data instanceof ObjectValueHolder && treePath.getPathCount() > 1) {
			// Path component 1 is the node just below the root. The path count check guarantees
			// that this index exists.
			Object object = ((JTree.DynamicUtilTreeNode) treePath.getPathComponent(1)).getUserObject();
			if (object instanceof ProjectFile)
				((ProjectFile) object).refreshEditor(true, true, true, false);
		}
	}

	void showTreePopup(int x, int y) {
		TreePath treePath = tree.getPathForLocation(x, y);
		if (treePath == null) {
			ensurePopupListener();
			if (blankPopup == null) {
				blankPopup = new ObjectPopupMenu(new JMenuItem[] {
						new AcceleratedMenuItem(65535, labels[84], 'C',
								null, 0, 0, null)
				}, commandListener);
			}
			blankPopup.show(tree, x, y);
			return;
		}
		TreePath treePaths[];
		// Right-clicking an unselected node makes the popup act on that node alone. The visible
		// selection is updated later on the event queue instead of during this mouse handling.
		if (!tree.isPathSelected(treePath)) {
			JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) treePath.getLastPathComponent();
			treePaths = new TreePath[] {
					treePath
			};
			SwingUtilities.invokeLater(new SelectPathTask(this, treePath));
		} else {
			treePaths = tree.getSelectionPaths();
		}
		if (treePaths == null || treePaths.length == 0)
			return;

		boolean regularFiles = false;
		boolean projectFiles = false;
		boolean dataObjectsEncountered = false;
		for (int index = 0; index < treePaths.length; index++) {
			JTree.DynamicUtilTreeNode objectfiledata = (JTree.DynamicUtilTreeNode) treePaths[index]
					.getLastPathComponent();
			if (objectfiledata.getUserObject() instanceof File) {
				regularFiles = true;
			} else if (objectfiledata.getUserObject() instanceof ProjectFile) {
				projectFiles = true;
			} else if (objectfiledata.getUserObject() instanceof ObjectValueHolder) {
				dataObjectsEncountered = true;
			}
		}

		if (!regularFiles && !projectFiles && !dataObjectsEncountered)
			return;

		// With a mixed selection, data objects take precedence over files, and files over project
		// files, so only one popup is shown.
		if (dataObjectsEncountered) {
			if(valuePopup == null){
				// SelectionActionListener reads the paths back from consolePanel.
				consolePanel = valuePopup = new ObjectPopupMenu(labels[16], new SelectionActionListener(this));
			}
			valuePopup.setValue(treePaths);
			valuePopup.show(tree, x, y);
		}

		else if (regularFiles) {
			// TreeActionListener reads the paths back from folderPopup2; filePopup is the file
			// browser's single-file popup (showFilePopup).
			if (folderPopup2 == null) {
				folderPopup2 = new ObjectPopupMenu(
						new JMenuItem[] {
								new AcceleratedMenuItem(labels[16]),
								new AcceleratedMenuItem(labels[441]),
								new AcceleratedMenuItem(labels[446]),
								new AcceleratedMenuItem(labels[444])
						}, new TreeActionListener(this));
			}
			folderPopup2.setValue(treePaths);
			folderPopup2.show(tree, x, y);
		}

		else {
			ProjectFile[] projectFiles2 = new ProjectFile[treePaths.length];
			for (int index = 0; index < treePaths.length; index++) {
				JTree.DynamicUtilTreeNode fileNode = (JTree.DynamicUtilTreeNode) treePaths[index]
						.getLastPathComponent();
				projectFiles2[index] = (ProjectFile) fileNode.getUserObject();
			}

			if (projectFiles2.length == 0)
				return;

			ensurePopupListener();
			ObjectPopupMenu objectfilepopup = null;
			if (projectFiles2.length > 1) {
				if (multiProjectPopup == null) {
					closeCommand = multiProjectPopup = new ObjectPopupMenu(labels[438], commandListener);
				}

				objectfilepopup = multiProjectPopup;
			} else {
				if (projectPopup == null) {
					// refreshUi updates it as filePopup2.
					filePopup2 = projectPopup = new ObjectPopupMenu(new Object[] {
							labels[245],
							labels[84],
							labels[443],
							(openItem = new AcceleratedMenuItem(labels[31])),
							labels[442],
							labels[440],
							(detailModel = new AcceleratedMenuItem(labels[58])),
							labels[123],
							labels[439],
							labels[445]
					}, commandListener);
				}
				// The popup is built once and reused, so these two items are shown or hidden on
				// every display to match the clicked document.
				SwingUtil.setVisibleAndEnabled(openItem,
						projectFiles2[0].hasJarOption());
				SwingUtil.setVisibleAndEnabled(detailModel,
						projectFiles2[0].hasJarOption());
				objectfilepopup = projectPopup;
			}
			objectfilepopup.setValue(projectFiles2);
			objectfilepopup.show(tree, x, y);
		}
	}

	/**
	 * One listener is created lazily and shared by the blank, single-project and multi-project
	 * popups.
	 */
	private void ensurePopupListener() {
		if (commandListener == null) {
			commandListener = new ActionCommandListener(this);
		}
	}

	private boolean confirmDiscard(String s, Component component) {
		if (!DocumentFrame.updateAllUi())
			return true;
		// Running sessions are confirmed before the save or discard question. Declining either one
		// cancels the operation.
		if (confirmEnabled && !RunController.confirmSessionsClosing(0, component,
				labels[199] + s + labels[200], s, false))
			return false;
		// Only an explicit choice continues. Any other result, such as closing the dialog, counts
		// as cancel. A failed save also cancels.
		SaveChoice choice = MessageDialog.chooseSaveDiscard(component, labels[198],
				labels[197]);
		if (choice == SaveChoice.SAVE) {
			if (!DocumentFrame.saveAll(true, this))
				return false;
		} else if (choice == SaveChoice.DISCARD) {
			return true;
		} else {
			return false;
		}
		return true;
	}

	public void requestExit() {
		exitApplication();
	}

	final void exitApplication() {
		// Exit is refused while a modal dialog is open or before the window is ready.
		if (SolsaVoDialog.checkModal(null))
			return;
		if (!canShow)
			return;
		if (!confirmDiscard(labels[437], this))
			return;
		if (!RunController.confirmStart(this))
			return;
		if (busyIndicator != null)
			busyIndicator.stop();
		// Sessions are stopped and the session state is saved before the document frames are shut
		// down.
		RunController.stopBothSessions();
		saveSession();
		setVisible(false);
		DocumentFrame.shutdown();
		ManagedWindow.reset();
		if (psFileChooser != null)
			psFileChooser.getDialog().dispose();
		if (directoryChooser != null)
			directoryChooser.getDialog().dispose();
		if (updateListener != null)
			UpdateChecker.removeListener(updateListener);
		helpViewer.removeListener(this);
		// After this point the menu lists are null and the refresh methods must not run again.
		projectItems = null;
		projectEntries = null;
		singleProjectItems = null;
		menuEntriesCleared();
		settingsSubMenus = null;
		projectOnlyItems = null;

		System.gc();
		System.exit(0);
	}

	private void menuEntriesCleared() {
		multiProjectEntries = null;
	}

	/**
	 * The window-wide state for the cache file that the next start reads: the settings without the
	 * open documents, then the menus, usage, help and current file, which buildSettingsString adds
	 * by itself only while no current file is set.
	 */
	private String buildSessionState() {
		String text = buildSettingsString(true, false);
		return currentFile == null ? text : text + buildMenuSettings();
	}

	public void saveSession() {
		// The session state goes to the cache file first, and the remaining state is saved after
		// it.
		String s = buildSessionState();
		FileIndexCache.writeCacheFile(labels[125], s);
		confirmSave(currentFile, currentName, true, true);
		showCacheWarning();
		ProjectFile.saveAll();
	}


	private JMenuBar createMenuBar() {
		JMenuBar menubar = new JMenuBar();
		menubar.setLayout(new RightAlignBoxLayout(menubar));
		setJMenuBar(menubar);

		extraComponents = new ArrayList<>();

		int typeCount = LanguageRegistry.getTypeCount();
		typeUsageCounts = new int[typeCount];
		// Every counter starts from the shared static usageThreshold.
		for (int i = 0; i < typeCount; i++) {
			typeUsageCounts[i] = usageThreshold;
		}

		// The same items, menu and submenu go by encodingItems, contextMenu and encodingDefaultMenu
		// in rebalanceMenus and addMenuExtras.
		encodingItems = languageItems = new IndexedItem[typeCount];

		for (int index1 = 0; index1 < typeCount; index1++) {
			// The item index equals the registry index, so the action handler can map a click back
			// to its language type.
			languageItems[index1] = new IndexedItem(LanguageRegistry.getName(index1), index1);
			languageItems[index1].addActionListener(this);
		}

		contextMenu = languageMenu = new ShortcutMenu(labels[226]);
		ShortcutMenu.addItems(languageMenu, languageItems,	null, false);
		encodingDefaultMenu = defaultLanguageMenu = new ShortcutMenu(labels[241]);
		languageMenu.addItem(defaultLanguageMenu, null, false);

		recentMenu = new ShortcutMenu(65535, labels[81], '\0', null, false, new Object[] {
				// rebuildRecentMenu fills this submenu as overflowRecentMenu.
				overflowRecentMenu = clearRecentItem = new ShortcutMenu(65535, labels[223], '\0', null, false, "", this),
				labels[218]
		}, this);
		// Recent files stay unavailable once the directory manager is released.
		recentMenu.setEnabled(!DirectoryManager.isReleased());

		extraComponents.add(new ShortcutMenu(65535, labels[111], 'F', null, false, new Object[] {
				new HiddenMenu(labels[233]),
				labels[16],
				labels[41],
				labels[99],
				null,
				labels[40],
				null,
				new HiddenMenu(labels[244]),
				new HiddenMenu(labels[212]),
				null,
				new AcceleratedMenuItem(labels[72])
		}, this));
		extraComponents.add(new ShortcutMenu(65535, labels[216], 'E', null, false, new Object[] {
				labels[95]
		}, this));
		extraComponents.add(new ShortcutMenu(65535, labels[242], 'V', null, false, new Object[] {
				new HiddenMenu(labels[209]),
				new HiddenMenu(labels[221]),
				new HiddenMenu(labels[224]),
				new HiddenMenu(labels[231])
		}, this));
		extraComponents.add(new HiddenMenu(labels[181]));
		extraComponents.add(new HiddenMenu(labels[182]));
		AcceleratedMenuItem[] menuItem;
		ActionEntry[] actionEntries;
		AcceleratedMenuItem[] menuItems2;
		ActionEntry[] actionEntries2;

		AcceleratedMenuItem detailsItem, projectActionItem;
		menuItem = new AcceleratedMenuItem[8];
		actionEntries = new ActionEntry[8];
		menuItems2 = new AcceleratedMenuItem[2];
		actionEntries2 = new ActionEntry[2];
		// Each menuItem[i] and actionEntries[i] pair shares a label and mnemonic. The plain item
		// serves one document, and the entry lists the open documents. The arrays capture the
		// items so they can be registered in the lists that drive the refresh methods.
		optionsMenu = new ShortcutMenu(65535, labels[103], 'P', null, false, new Object[] {
				new ShortcutMenu(65535, labels[226], '\0', null, false, new Object[] {
						new AcceleratedMenuItem(labels[227], labels[75]),
						labels[56]
				}, this),
				new AcceleratedMenuItem(labels[16], labels[100]),
				menuItem[0] = new AcceleratedMenuItem(65535, labels[245], 'C', null, 0, 0, labels[76]),
				actionEntries[0] = new ActionEntry(labels[245], 'C', labels[76], this),
				projectActionItem = new AcceleratedMenuItem(labels[99], labels[84]),
				null,
				menuItem[1] = new AcceleratedMenuItem(65535, labels[30], 'S', null, 0, 0, null),
				actionEntries[1] = new ActionEntry(labels[30], 'S', this),
				menuItem[2] = new AcceleratedMenuItem(65535, labels[61], 'v', null, 0, 0, null),
				actionEntries[2] = new ActionEntry(labels[61], 'v', this),
				null,
				recentProjectsMenu,
				null,
				menuItem[3] = new AcceleratedMenuItem(65535, labels[20], 'F', null, 0, 0, null),
				actionEntries[3] = new ActionEntry(labels[20], 'F', this),
				menuItems2[0] = new AcceleratedMenuItem(65535, labels[31], 'I', null, 0, 0, null),
				actionEntries2[0] = new ActionEntry(labels[31], 'I', this),
				detailsItem = new AcceleratedMenuItem(labels[77]),
				null,
				menuItem[4] = new AcceleratedMenuItem(65535, labels[113], 'G', null, 0, 0, null),
				actionEntries[4] = new ActionEntry(labels[113], 'G', this),
				menuItem[5] = new AcceleratedMenuItem(65535, labels[69], 'D', null, 0, 0, null),
				actionEntries[5] = new ActionEntry(labels[69], 'D', this),
				menuItem[6] = new AcceleratedMenuItem(65535, labels[59], 'h', null, 0, 0, null),
				actionEntries[6] = new ActionEntry(labels[59], 'h', this),
				null,
				menuItems2[1] = new AcceleratedMenuItem(65535, labels[58], 'M', null, 0, 0, null),
				actionEntries2[1] = new ActionEntry(labels[58], 'M', this),
				menuItem[7] = new AcceleratedMenuItem(65535, labels[123], 'J', null, 0, 0, null),
				actionEntries[7] = new ActionEntry(labels[123], 'J', this),
				labels[53]
		}, this);
		projectOnlyItems.add(projectActionItem);
		projectOnlyItems.add(detailsItem);
		for (int i = 0; i < menuItem.length; i++)
			projectItems.add(menuItem[i]);

		for (int j = 0; j < actionEntries.length; j++)
			projectEntries.add(actionEntries[j]);

		// Items in menuItems2 and actionEntries2 are toggled by metadata in refreshDocumentMenus,
		// not by document count.
		for (int k = 0; k < menuItems2.length; k++)
			singleProjectItems.add(menuItems2[k]);

		for (int l = 0; l < actionEntries2.length; l++)
			multiProjectEntries.add(actionEntries2[l]);

		ShortcutMenu[] subMenus;
		AcceleratedMenuItem[] item;
		subMenus = new ShortcutMenu[4];
		item = new AcceleratedMenuItem[3];

		// This dereferences editorPane and dialogParent, so both must already exist when the
		// menu bar is built.
		debugMenu = new ShortcutMenu(65535, labels[229], 'S', null, false, new Object[] {
				new ShortcutMenu(65535, labels[217], '\0', null, false, new Object[] {
						attachedItem = new CheckItem(labels[67], true),
						fullHeightItem = new CheckItem(labels[55], false),
						windowSuspendItem = new CheckItem(labels[107], ManagedWindow.isSuspended()),
						editorCheckItem = new CheckItem(labels[43], editorPane.usesReservedHeight()),
						showHiddenItem = new CheckItem(labels[105], dialogParent.isShowHidden()),
						focusTrackingItem = new CheckItem(labels[74], FocusTracker.isDisabled())
				}, this),
				frameSuspendItem = new CheckItem(labels[78], DocumentFrame.isSuspended2()),
				debugModeItem = new CheckItem(labels[19], DocumentFrame.isDebugMode()),
				debugItem = new CheckItem(labels[85], debugEnabled),
				wordWrapItem = new CheckItem(labels[45], wordWrap),
				new AcceleratedMenuItem(labels[32]),
				null,
				labels[108],
				labels[34],
				null,
				subMenus[0] = new ShortcutMenu(65535, labels[237], '\0', null, false, new Object[] {
						labels[214],
						new HandlerEntry(labels[103], labels[103], null, true),
						item[0] = new AcceleratedMenuItem(labels[111], labels[111]),
						new NamedSeparator(labels[103]),
						null,
						viewCheckItem = flagFourItem = new CheckItem(65535, labels[89], 'u', null, DocumentFrame.isFlagFour(), 0, 0, null),
						contentCheckItem = autoRefreshItem = new CheckItem(labels[117], EditorPanel.isAutoRefresh()),
						panelCheckItem = visibleFlagItem = new CheckItem(labels[110], EditorPanel.isVisibleFlag())
				}, this),
				subMenus[1] = new ShortcutMenu(65535, labels[215], '\0', null, false, new Object[] {
						labels[121],
						new HandlerEntry(labels[103], labels[62], null, true),
						item[1] = new AcceleratedMenuItem(labels[111], labels[88]),
						new NamedSeparator(labels[62])
				}, this),
				subMenus[2] = new ShortcutMenu(65535, labels[44], '\0', null, false, new Object[] {
						labels[23],
						new HandlerEntry(labels[103], labels[46], null, true),
						new NamedSeparator(labels[46])
				}, this),
				labels[79],
				subMenus[3] = new ShortcutMenu(65535, labels[239], '\0', null, false, new Object[] {
						labels[90],
						new HandlerEntry(labels[103], labels[112], null, true),
						item[2] = new AcceleratedMenuItem(labels[111], labels[51]),
						new NamedSeparator(labels[112])
				}, this),
				new AcceleratedMenuItem(labels[119]),
				labels[33],
				// setActiveEditor shows it as closeItem for a DependencyView editor.
				closeItem = inactiveItem = new AcceleratedMenuItem(labels[52])
		}, this);

		// The item is built with the menu but starts hidden and disabled.
		SwingUtil.setVisibleAndEnabled(inactiveItem, false);
		for (int i = 0; i < subMenus.length; i++)
			settingsSubMenus.add(subMenus[i]);

		for (int i = 0; i < item.length; i++)
			fileTypeItems.add(item[i]);

		if (DirectoryManager.isReady())
			debugMenu.addItem(labels[222], this);

		debugMenu.addSeparator();

		if (Platform.isWindows() || Platform.isMac()) {
			debugMenu.addItem(new AcceleratedMenuItem(65535, labels[80], 'r', null, 0, 0, null),
					this);
		}

		ShortcutMenu menu;
		LookAndFeel lookAndfeel = UIManager.getLookAndFeel();
		String className = null;
		if (lookAndfeel != null)
			className = lookAndfeel.getClass().getName();

		UIManager.LookAndFeelInfo lookAndFeelInfos[] = UIManager.getInstalledLookAndFeels();
		JMenuItem[] lookAndFeelMenuItems = new JMenuItem[lookAndFeelInfos.length];
		buttonGroup = new ButtonGroup();
		boolean flag = false;

		for (int i = 0; i < lookAndFeelInfos.length; i++) {
			String feelClassName = lookAndFeelInfos[i].getClassName();
			if (!flag && feelClassName.equals(labels[243]))
				flag = true;
			// The item whose class name matches the active look and feel starts selected. Each
			// item's name holds the class name for the listener.
			lookAndFeelMenuItems[i] = new AcceleratorRadioMenuItem(
					lookAndFeelInfos[i].getName(), feelClassName
									.equals(className));
			lookAndFeelMenuItems[i].setName(feelClassName);
			buttonGroup.add(lookAndFeelMenuItems[i]);
		}

		// Offer the extra look and feel when it is on the class path but not installed
		if (!flag) {
			// The extra look and feel is offered only when its class loads. Any failure leaves the
			// list as it was.
			try {
				Class.forName(labels[243]);
				JMenuItem jmenuitem2[] = lookAndFeelMenuItems;
				int l1 = jmenuitem2.length;
				lookAndFeelMenuItems = new JMenuItem[l1 + 1];
				System.arraycopy(jmenuitem2, 0, lookAndFeelMenuItems, 0, l1);
				lookAndFeelMenuItems[l1] = new AcceleratorRadioMenuItem(
						labels[234], false);
				lookAndFeelMenuItems[l1].setName(labels[243]);
				buttonGroup.add(lookAndFeelMenuItems[l1]);
			} catch (Throwable t) {
			}
		}

		// Read after all items are in the group. This is null when the active look and feel
		// matches no item.
		selectedButton = buttonGroup.getSelection();
		menu = new ShortcutMenu(65535, labels[230], '\0', null, false,
				lookAndFeelMenuItems, new SelectionListener5(this));
		debugMenu.add(menu);

		// The update menu and its listener exist only when no config file is present.
		if (!hasConfigFile) {
			updateCheckItem = new CheckItem(labels[82], UpdateChecker.isEnabled());
			ShortcutMenu updateMenu = new ShortcutMenu(65535, labels[240], 'k', null, false, new Object[] {
					updateCheckItem,
					labels[47] }, this);
			debugMenu.add(updateMenu);
			updateListener = new CheckboxSyncListener(this);
			UpdateChecker.addListener(updateListener);
		}

		editMenu = new ShortcutMenu(65535, labels[232], 'T', null, false, new Object[] {
				labels[219], labels[236] }, this);
		// Counts only the fixed edit entries, before anything else is added.
		editMenuCount = editMenu.getMenuComponentCount();
		extraComponents.add(new HiddenMenu(labels[183]));
		extraComponents.add(new HiddenMenu(labels[180]));

		// fileMenu is the help menu under the name accept, setMenuBarItems and the menu-bar buttons use.
		fileMenu = helpMenu = new ShortcutMenu(65535, labels[172], 'H', null, false, new Object[] {
				new AcceleratedMenuItem(65535, labels[228], '\0', null, 112, 0, labels[208]),
				new AcceleratedMenuItem(labels[211], labels[220]),
				new AcceleratedMenuItem(labels[238], labels[210]),
				new AcceleratedMenuItem(labels[235], labels[213])
		}, helpActionListener);
		helpMenu.addItem(labels[225], this);
		// Taken after labels[225] but before labels[22], so it marks where the later help items
		// begin.
		helpMenuCount = helpMenu.getMenuComponentCount();
		helpMenu.addItem(labels[22], this);
		extraComponents.add(new HiddenMenu(labels[184]));

		updateMenuBar();

		// The menu state is synced to the current help entry before listening for changes.
		accept(helpViewer.toArray());
		helpViewer.addListener(this);
		return menubar;
	}


    /**
     * When flag is true, every type's counter is incremented, not only the one just used. Items
     * are then moved between the context menu and the overflow menu based on the counters.
     * typeUsageCounts and encodingItems must hold at least getTypeCount() entries.
     */
    public void rebalanceMenus(boolean flag) {

        int typeCount = LanguageRegistry.getTypeCount();

        if (flag) {
            // Increment counters
            for (int i = 0; i < typeCount; i++) {
                // Counters stop at 1000 and are never incremented beyond it.
                if (typeUsageCounts[i] < 1000) {
                    typeUsageCounts[i]++;
                }
            }
        }

        // Update counters
        DocumentFrame.resetCounters(typeUsageCounts);

        // Reposition menu items if needed
        JPopupMenu rightMenu = contextMenu.getPopupMenu();
        JPopupMenu leftMenu = encodingDefaultMenu.getPopupMenu();
        for (int i = 0; i < typeCount; i++) {
            IndexedItem menuItem = encodingItems[i];
            // The > and <= tests split the items into two disjoint sets. An item whose parent is
            // neither popup menu is left where it is.
            if ((typeUsageCounts[i] > usageThreshold) && (menuItem.getParent() == rightMenu)) {
                // Move item
                contextMenu.remove(menuItem);
                addMenuItemSorted(encodingDefaultMenu, menuItem);
            } else if ((typeUsageCounts[i] <= usageThreshold) && (menuItem.getParent() == leftMenu)) {
                // Move back item
                encodingDefaultMenu.remove(menuItem);
                addMenuItemSorted(contextMenu, menuItem);
            }
        }
        // An empty overflow menu is disabled rather than hidden.
        encodingDefaultMenu.setEnabled(encodingDefaultMenu.getItemCount() > 0);

    }

    /** Three chars per type: the type char followed by a two-char counter. */
    private String encodeUsage() {
        int typeCount = LanguageRegistry.getTypeCount();
        // Three chars per type, e.g. 4 types give 12 chars, with type i starting at offset 3*i.
        char[] numChars = new char[typeCount * 3];
        for (int i = 0; i < typeCount; i++) {
            int j = 3 * i;
            numChars[j] = LanguageRegistry.getMnemonic(i);
            BoundsFormat.write(this.typeUsageCounts[i], numChars, 1 + j, 2);
        }
        return new String(numChars);
    }

    private void decodeUsage(String s) {
        int typeCount = LanguageRegistry.getTypeCount();
        // Subtracting 2 makes every visited i have two counter chars after it. For length 7,
        // groups start at 0 and 3, and the lone char at 6 is ignored.
        int limit = s.length() - 2;
        for (int i = 0; i < limit; i += 3) {
            char c = s.charAt(i);
            int index = LanguageRegistry.getTypeForChar(c);
            // A negative index means the char names no known type, and that group is skipped.
            // Types absent from s keep their current counters.
            if (index >= 0 && index <= typeCount) {
                this.typeUsageCounts[index] = BoundsFormat.read(s, 1 + i, 2);
            }

        }
        // false repositions the menu items without counting a use.
        rebalanceMenus(false);
    }

    /**
     * If lookupSelection yields nothing, the previous selection is put back, so the group never
     * ends up with nothing selected.
     */
    void selectByName(String actionString, String description) {
        String selectedText = setLookAndFeel(actionString, description);
        if (selectedText != null) {
            SwingUtil.selectButtonByName(buttonGroup, selectedText);
            selectedButton = buttonGroup.getSelection();
        } else {
            buttonGroup.setSelected(selectedButton, true);
        }
    }

    /**
     * Handles action events from menu items, toolbar buttons, and popup menus.
     * <p>
     * The triggered action is identified by its command string and delegated to the matching handler.
     *
     * @param actionEvent The action event
     */
    public void actionPerformed(ActionEvent actionEvent) {
        String actionString = actionEvent.getActionCommand();
        int typeCount = LanguageRegistry.getTypeCount();

        // Commands that create a new document of a type
        for (int i = 0; i < typeCount; i++) {
            // Type names are tested before any other command. A command equal to a type name
            // always opens a new document of that type.
            if (actionString.equals(LanguageRegistry.getName(i))) {
                DocumentFrame doc = new DocumentFrame(i);
                if (ManagedWindow.isSuspended()) {
                    doc.setSuspended2(true);
                }
                doc.setShown(true);
                return;
            }
        }

        // The event source must be a Component, or this cast throws.
        Component source = (Component) actionEvent.getSource();
        boolean isSelected = false;

        // Selection state of toggle buttons and check items
        if (source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) source;
            isSelected = button.isSelected();
        }

        DocumentFrame doc = null;
        if (currentEditor instanceof DocumentFrame) {
            doc = (DocumentFrame) currentEditor;
        }

        ProjectFile project = null;
        // A ProjectMenuItem carries its own project. Otherwise a project is picked only when
        // exactly one is open. With none or several open, project stays null and project commands
        // do nothing.
        if (source instanceof ProjectMenuItem) {
            project = ((ProjectMenuItem) source).project;
        } else {
            List projectList = ProjectFile.getProjects();
            if (projectList.size() == 1) {
                // There is only one project
                project = (ProjectFile) projectList.get(0);
            }
        }

        if (actionString.equals(labels[72])) {
            exitApplication();
            return;
        }

        if (actionString.equals(labels[16])) {
            // Open files: the chooser whose ApproveListener opens documents.
            showOpenProjectDialog();
            return;
        }

        if (actionString.equals(labels[95])) {
            showSimpleFileDialog();
            return;
        }

        if (actionString.equals(labels[40])) {
            DocumentFrame.saveAll(false, this);
            return;
        }

        if (actionString.equals(labels[99])) {
            WaitCursor.showWait();
            if (confirmDiscard(labels[116], this)) {
                DocumentFrame.closeAllEditors(true);
            }
            WaitCursor.hideWait();
            return;
        }

        if (actionString.equals(labels[96])) {
            WaitCursor.showWait();
            if (confirmDiscard(labels[25], this)) {
                DocumentFrame.closeAllEditors(false);
                if (auxWindow != null) {
                    auxWindow.setVisible(false);
                }
                HelpWindow.close();
            }
            WaitCursor.hideWait();
            return;
        }

        if (actionString.equals(labels[41])) {
            DocumentFrame.updateAllEditors();
            return;
        }

        if (actionString.equals(labels[93])) {
            saveSession();
            return;
        }

        if (actionString.equals(labels[101])) {
            this.actionHandler.addBookmark(this);
            return;
        }

        if (actionString.equals(labels[87])) {
            this.actionHandler.removeBookmark(this);
            return;
        }

        if (actionString.equals(labels[75])) {
            showNewProjectDialog();
            return;
        }

        if (actionString.equals(labels[56])) {
            showSaveFileDialog();
            return;
        }

        if (actionString.equals(labels[100])) {
            // The Project menu's open item: the project chooser (OpenFileActionListener).
            showProjectFileDialog();
            return;
        }

        if (actionString.equals(labels[76])) {
            if (project != null) {
                updateProject(project, true, true);
            }
            return;
        }

        if (actionString.equals(labels[84])) {
            closeAllProjects();
            return;
        }

        if (actionString.equals(labels[30])) {
            if (project != null) {
                project.save();
            }
            return;
        }

        if (actionString.equals(labels[61])) {
            if (project != null) {
                project.showSaveDialog(this);
            }
            return;
        }

        if (actionString.equals(labels[20])) {
            if (project != null) {
                project.showAddDialog(this);
            }
            return;
        }

        if (actionString.equals(labels[31])) {
            if (project != null) {
                project.showImportDialog(this);
            }
            return;
        }

        if (actionString.equals(labels[58])) {
            if (project != null) {
                project.showWatchDialog();
            }
            return;
        }

        if (actionString.equals(labels[66])) {
            showTestDialog();
            return;
        }

        if (actionString.equals(labels[21])) {
            showPreferences();
            return;
        }

        if (actionString.equals(labels[39])) {
            // Throws on purpose with the labels[42] message. Nothing here catches it.
            throw new Error(labels[42]);
        }

        if (actionString.equals(labels[54])) {
            showSystemInfo();
            return;
        }

        if (actionString.equals(labels[77])) {
            removeEntries(tree.getSelectionPaths(), false);
            return;
        }

        if (actionString.equals(labels[67])) {
            // A selected item keeps the left tabs in the main window. Clearing it detaches them,
            // and the aux frame is shown right away.
            setLayoutAttached(isSelected, true);
            return;
        }

        if (actionString.equals(labels[55])) {
            // Stored so setLayoutAttached can reapply it when the tabs are reattached.
            this.lastToggleState = isSelected;
            setSplitLayout(this.lastToggleState);
            return;
        }

        if (actionString.equals(labels[74])) {
            // Checking the item disables FocusTracker.
            FocusTracker.setDisabled(isSelected);
            return;
        }

        if (actionString.equals(labels[107])) {
            setEditorToggle(isSelected);
            return;
        }

        if (actionString.equals(labels[43])) {
            this.editorPane.setOpen(isSelected);
            return;
        }

        if (actionString.equals(labels[105])) {
            this.dialogParent.setShowHidden(isSelected);
            return;
        }

        if (actionString.equals(labels[110])) {
            DocumentFrame.setOptionSixteen(isSelected);
            return;
        }

        if (actionString.equals(labels[78])) {
            DocumentFrame.setSuspended2(isSelected);
            return;
        }

        if (actionString.equals(labels[19])) {
            DocumentFrame.setDebugMode(isSelected);
            return;
        }

        if (actionString.equals(labels[85])) {
            this.debugEnabled = isSelected;
            return;
        }

        if (actionString.equals(labels[45])) {
            setWordWrap(isSelected);
            return;
        }

        if (actionString.equals(labels[32])) {
            setSplitLayout(!tabsFullHeight);
            return;
        }

        if (actionString.equals(labels[117])) {
            DocumentFrame.setOptionEight(isSelected);
            return;
        }

        if (actionString.equals(labels[89])) {
            DocumentFrame.setOptionFour(isSelected);
            return;
        }

        if (actionString.equals(labels[81])) {
            Settings.getGlobalSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[103])) {
            if (project != null) {
                project.getPreferences().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.CSD);
            }
            return;
        }

        if (actionString.equals(labels[111])) {
            if (doc != null) {
                doc.applySettings(SettingsLevel.CSD);
            }
            return;
        }

        if (actionString.equals(labels[121])) {
            Settings.getGlobalSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.LANG);
            return;
        }

        if (actionString.equals(labels[62])) {
            if (project != null) {
                project.getPreferences().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.LANG);
            }
            return;
        }

        if (actionString.equals(labels[88])) {
            if (doc != null) {
                doc.applySettings(SettingsLevel.LANG);
            }
            return;
        }

        if (actionString.equals(labels[90])) {
            Settings.getGlobalSettings().showTextDialog(this, SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[112])) {
            if (project != null) {
                project.getPreferences().showTextDialog(this, SettingsLevel.CSD);
            }
            return;
        }

        if (actionString.equals(labels[51])) {
            if (doc != null) {
                doc.saveSettings();
            }
            return;
        }

        if (actionString.equals(labels[108])) {
            Settings.getGlobalSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.COLORS);
            return;
        }

        if (actionString.equals(labels[34])) {
            Settings.getGlobalSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.FONT);
            return;
        }

        if (actionString.equals(labels[23])) {
            Settings.getGlobalSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.PATH);
            return;
        }

        if (actionString.equals(labels[79])) {
            Settings.getGlobalSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.PLUGIN_PATH);
            return;
        }

        if (actionString.equals(labels[46]) || actionString.startsWith(labels[44])) {
            if (project != null) {
                project.getPreferences().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.PATH);
            }
            return;
        }

        if (actionString.equals(labels[119])) {
            debugPanel.showSettingsDialog();
            return;
        }

        if (actionString.equals(labels[33])) {
            InstallPaths.showDialog();
            return;
        }

        if (actionString.equals(labels[52])) {
            if ((this.currentEditor != null) && (this.currentEditor instanceof DependencyView)) {
                ((DependencyView) this.currentEditor).showOptionsDialog();
            }
            return;
        }

        if (actionString.equals(labels[73])) {
            this.dialog.showTextDialog(this, SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[115])) {
            Settings.getProjectSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.CSD);
            return;
        }

        if (actionString.equals(labels[18])) {
            Settings.getProjectSettings().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.LANG);
            return;
        }

        if (actionString.equals(labels[97])) {
            Settings.getProjectSettings().showTextDialog(this, SettingsLevel.NONE);
            return;
        }

        if (actionString.equals(labels[80])) {
            // Stays null on platforms other than Windows and Mac, where nothing is started.
            File executableFile = null;
            try {
                if (Platform.isWindows()) {
                    executableFile = new File(AppPaths.getCacheDir(), labels[124]);
                    Runtime.getRuntime().exec(
                        "\"" + executableFile.getAbsolutePath() + labels[83]);
                } else if (Platform.isMac()) {
                    executableFile = new File(AppPaths.getCacheDir(), labels[48]);
                    // The array form passes the path as a single argument, even if it contains
                    // spaces.
                    Runtime.getRuntime().exec(new String[] { executableFile.getAbsolutePath(), labels[64], });
                }
            } catch (IOException e) {
                // Only exec can throw IOException here, and it runs after executableFile is
                // assigned, so the path is non-null.
                MessageDialog.showError(this,
                    labels[38] + executableFile.getAbsolutePath() + labels[60] + e.getMessage());
            }
            return;
        }

        if (actionString.equals(labels[24])) {
            System.gc();
            return;
        }

        if (actionString.equals(labels[118])) {
            if (connector != null) {
                connector.setItems(null);
            }

            // Cleared before the reloads below so they see no current project.
            this.currentProject = null;

            rebuildToolMenus();
            refreshAllTools();
            DocumentFrame.refreshAllToolMenus();
            return;
        }

        if (actionString.startsWith(labels[113])) {
            if (project != null) {
                project.refreshEditor(true, true, true, false);
            }
            return;
        }

        if (actionString.equals(labels[104])) {
            refreshUi();
            // Repaints every window and resets the wait cursor after the menus and popups are
            // refreshed.
            SwingUtil.repaintAllWindows();
            WaitCursor.reset();
            return;
        }

        if (actionString.equals(labels[98])) {
            ManagedWindow.arrangeWindows(false);
            return;
        }

        if (actionString.equals(labels[37])) {
            ManagedWindow.arrangeWindows(true);
            return;
        }

        if (actionString.equals(labels[91])) {
            new PatternTestDialog(this).setVisible(true);
            return;
        }

        if (actionString.equals(labels[123])) {
            if (project != null) {
                project.showJarExportDialog();
            }
            return;
        }

        if (actionString.equals(labels[53])) {
            showZipDialog((File) null);
            return;
        }

        if (actionString.equals(labels[69])) {
            if (project != null) {
                project.showExportDialog((ActionCallback) null);
            }
            return;
        }

        if (actionString.equals(labels[59])) {
            if (project != null) {
                project.checkUpToDate(this, null);
            }
            return;
        }

        if (actionString.equals(labels[120])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_PS_FILE);
            return;
        }

        if (actionString.equals(labels[68])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_POSTSCRIPT);
            return;
        }

        if (actionString.equals(labels[27])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_RTF);
            return;
        }

        if (actionString.startsWith(labels[28]) || actionString.equals(labels[36])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_NATIVE);
            return;
        }

        if (actionString.equals(labels[109])) {
            printDocument(getActiveDocument(), PrintFormat.PRINT_JAVA);
            return;
        }

        if (actionString.equals(labels[70])) {
            HelpWindow.openUrlStringWithBrowser(labels[92], false, this, true);
            return;
        }

        if (actionString.equals(labels[50])) {
            HelpWindow.openUrlStringWithBrowser(labels[106], false, this, true);
            return;
        }

        if (actionString.equals(labels[86])) {
            ErrorReporter.showReport(this);
            return;
        }

        if (actionString.equals(labels[82])) {
            if (!isSelected) {
                // Only clearing the item does anything. Answer 0 disables the checker; any other
                // answer re-selects updateCheckItem. Selecting the item again does not re-enable the
                // checker here.
                if (MessageDialog.askQuestion(
                        this,
                        labels[65],
                        labels[26],
                        labels[49],
                        labels[122]).getChoice() == 0) {
                    UpdateChecker.setEnabled(isSelected);
                } else {
                    // Revert the selection
                    this.updateCheckItem.setSelected(true);
                }
            }
            return;
        }

        if (actionString.equals(labels[29]) || actionString.equals(labels[47])) {
            UpdateChecker.checkForUpdates(this);
            return;
        }

        if (actionString.equals(labels[22])) {
            this.helpViewer.show(this);
            return;
        }

        if (actionString.equals(labels[35])) {
            if (editorHandler != null) {
                editorHandler.onClear();
            }
            return;
        }

        if (actionString.equals(labels[94])) {
            if (editorHandler != null) {
                editorHandler.restore();
            }
            return;
        }

        if (actionString.equals(labels[71])) {
            if (editorHandler != null) {
                editorHandler.setMinimized(true);
            }
            return;
        }

        if (actionString.equals(labels[102])) {
            if (editorHandler != null) {
                editorHandler.setContentVisible(true);
            }
            return;
        }

        if (actionString.equals(labels[57])) {
            WaitCursor.showWait();
            return;
        }

        if (actionString.equals(labels[114])) {
            WaitCursor.hideWait();
            return;
        }

        if (actionString.equals(labels[63])) {
            WaitCursor.showWait();
            // Blocks the calling thread for 5000 ms while the wait cursor shows.
            ThreadUtil.sleepQuietly(5000);
            WaitCursor.hideWait();
            return;
        }
    }

    /**
     * formatType must be non-null; every branch that uses it reads its document or title.
     */
    public void printDocument(DataSource formatType, PrintFormat format) {
        if (format == PrintFormat.PRINT_PS_FILE) {
            // The chooser is built once, from the document and title active at that moment, and is
            // reused unchanged by later calls. The same holds for rtfFileChooser.
            if (psFileChooser == null) {
                psFileChooser = PostScriptPrinter.createFileChooser(this,
                        getTreeRoot(), dialog, formatType.getSource(), "[" + formatType.getLabel() + "]", PrintFormat.PRINT_PS_FILE);
            }
            psFileChooser.setDialogVisible(true);
        }

        // PRINT_PS_FILE matches none of the branches below, so only the chooser above is shown.
        if (format == PrintFormat.PRINT_POSTSCRIPT) {
            PostScriptPrinter.printPostScript(this, dialog, formatType.getSource(),
                labels[453]);
        } else if (format == PrintFormat.PRINT_RTF) {
            if (this.rtfFileChooser == null) {
                this.rtfFileChooser = PostScriptPrinter.createFileChooser(this,
                        getTreeRoot(), dialog, formatType.getSource(), "[" + formatType.getLabel() + "]", PrintFormat.PRINT_RTF);
            }
            this.rtfFileChooser.setDialogVisible(true);
        } else if (format == PrintFormat.PRINT_JAVA) {
            PostScriptPrinter.saveFile(PrintFormat.PRINT_JAVA, null, this, false, dialog, formatType.getSource(), "[" + formatType.getLabel() + "]");
        } else if ((format == PrintFormat.PRINT_NATIVE) && (Platform.isWindows())) {
            // Native printing is done through PRINT_WIN and only on Windows. On other platforms
            // PRINT_NATIVE does nothing.
            PostScriptPrinter.saveFile(PrintFormat.PRINT_WIN, null, this, false, dialog, formatType.getSource(), "[" + formatType.getLabel() + "]");
        }
    }

    /** Returns the DataSource for whichever document tab is currently active. */
    final DataSource getActiveDocument() {
        // Returns null when no tab is selected. The cast fails if the selected tab is not a
        // DataSource.
        return (DataSource)this.sideTabs.getSelectedComponent();
    }

    /** Shows the file save dialog. */
    public void showSaveDialog() {
        // Built on first use only. Later calls reuse the same chooser and its listener.
        if (this.propertyPanel == null) {
            int defaultIndex = 0;
            int typeConstant = EditorPanel.getLineSeparatorKind();
            // The last matching code wins. If nothing matches, index 0 is kept. E.g. codes {3,7,7}
            // with default 7 give index 2.
            for (int i = 0; i < codes.length; i++) {
                // Select desired format
                if (codes[i] == typeConstant) {
                    defaultIndex = i;
                }
            }
            // Create file chooser
            this.propertyPanel = new FileChooserDialog2(
                FileChooserMode.SAVE,
                this,
                formatNames,
                formatNames[defaultIndex],
                labels[194],
                false, false,
                EnumSet.noneOf(FileChooserOption.class));

            propertyPanel.addChoosableFileFilter(fileFilter);
            propertyPanel.addExtraControls();
            propertyPanel.setCurrentDirectory(getTreeRoot());
            propertyPanel.setFileFilter(fileFilter);
            propertyPanel.addActionListener(new OpenFileListener3(this));
        }

        // Set title and show
        DataSource item = getActiveDocument();
        // The title is refreshed on every call because the active document may have changed. A
        // document tab must be selected.
        propertyPanel.setDialogTitle(labels[196] + item.getLabel() + labels[195]);
        propertyPanel.setDialogVisible(true);
    }

    /**
     * attached true puts the left tabs in the main window and false moves them into auxFrame.
     * showAuxFrame controls whether auxFrame is shown after detaching.
     */
    private void setLayoutAttached(boolean attached, boolean showAuxFrame) {
        // Repeated calls with the current state change nothing.
        if (auxVisible == attached) {
            // Nothing to do
            return;
        }

        // The split layout is collapsed before sizes are measured below.
        if (!attached && this.tabsFullHeight) {
            setSplitLayout(false);
            validateTree();
        }

        // The save action and file toolbar are available only while attached.
        this.fullHeightItem.setEnabled(attached);
        this.fullHeightButton.setVisible(attached);
        auxVisible = attached;

        if (!attached) {
            // Set to detached mode
            this.leftTabs.remove(getHistoryScroll());
            // The history scroll is removed above before this call; reattaching adds it back as a
            // tab.
            DocumentFrame.setInternalMode(attached);

            // Create aux frame if necessary
            if (auxFrame == null) {
                // Created once and reused by every later detach.
                auxFrame = new NativeHostFrame(this);
                WindowIcons.setIcons(auxFrame, labels[171]);
                // Closing the aux frame must not hide the tabs behind this method's back;
                // reattaching goes through this method.
                auxFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            }

            // Get splitter positions
            int editorHeight = 0;
            Dimension screenSize = getToolkit().getScreenSize();
            boolean isLeftTabsInMode = this.leftTabs.isShowing();

            if (isLeftTabsInMode) {
                editorHeight = this.leftSplit.getHeight();
            } else {
                // With the tabs not showing, 3/5 of the screen height is used, e.g. 1080 gives
                // 648.
                editorHeight = ((screenSize.height * 3) / 5);
            }

            // Get original main window bounds
            Point origin = getLocation();
            // The divider location is used as the aux frame width.
            int rightPanelWidth = this.leftSplit.getDividerLocation();

            // Remove views from main window
            this.leftSplit.setLeftComponent(null);
            // The split's reference is cleared first so it no longer points at a component that
            // now lives in auxFrame.
            auxFrame.getContentPane().add(this.leftTabs);
            this.mainSplit.setTopComponent(null);
            this.mainSplit.setBottomComponent(null);
            // sideTabs was taken out of mainSplit above, so it can be added to contentPanel
            // directly.
            this.contentPanel.remove(this.mainSplit);
            this.contentPanel.add(this.sideTabs);

            // Adjust main window
            if (isLeftTabsInMode) {
                // The main window shrinks by the height that moves into auxFrame.
                setSize(getWidth(), getHeight() - editorHeight);
            } else {
                // E.g. a 1920x1080 screen gives 1152x216.
                Dimension newSize = new Dimension(
                    (screenSize.width * 3) / 5,
                    (screenSize.height * 1) / 5);
                setSize(newSize);
            }

            validate();

            // Size and place the aux frame below the main window
            if (!isLeftTabsInMode) {
                // Packing gives leftTabs a real width when it was not showing.
                auxFrame.pack();
                rightPanelWidth = this.leftTabs.getWidth();
            }
            auxFrame.setSize(rightPanelWidth, editorHeight);
            // Uses the height after the resize above, so auxFrame sits directly under the main
            // window.
            origin.y += getHeight();
            auxFrame.setLocation(origin);

            if (showAuxFrame) {
                auxFrame.setVisible(true);
            }
        } else {
            // The reverse of detaching: mainSplit goes back into contentPanel in place of
            // sideTabs.
            this.contentPanel.remove(this.sideTabs);
            this.contentPanel.add(this.mainSplit);
            // The history tab is appended after any existing tabs.
            this.leftTabs.addTab(labels[260], getHistoryScroll());

            // Take the left tabs back from the aux frame
            this.auxFrame.getContentPane().remove(this.leftTabs);
            // Read before auxFrame is hidden, so the main window regains the size the user gave
            // the aux frame.
            int rightPanelWidth = this.auxFrame.getWidth();
            int editorHeight = this.auxFrame.getHeight();

            // Put the left tabs back into the main window
            this.leftSplit.setLeftComponent(this.leftTabs);
            this.mainSplit.setTopComponent(this.leftSplit);
            this.mainSplit.setBottomComponent(this.sideTabs);

            // Adjust main window
            setSize(getWidth(), getHeight() + editorHeight);
            validate();
            // First approximation; corrected after the second validate below.
            mainSplit.setDividerLocation(editorHeight);

            // Hide the aux frame
            this.auxFrame.setVisible(false);

            leftSplit.setDividerLocation(rightPanelWidth);
            validate();
            // Compensates for the gap between the wanted and actual leftSplit height. E.g.
            // editorHeight 400 with leftSplit at 380 gives 420.
            mainSplit.setDividerLocation(
                editorHeight + editorHeight
                    - leftSplit.getHeight());

            // Restores the split layout that detaching may have collapsed.
            setSplitLayout(this.lastToggleState);
            validate();

            DocumentFrame.setInternalMode(true);
        }
    }

    /**
     * Only disables the controls of the secondary log (rightPanelHandler); no window or document
     * is closed.
     */
    public void closeAll() {
        this.rightPanelHandler.setControlsEnabled(false);
    }

    /**
     * Returns className on success and null when the switch fails. The look and feel in use before
     * the call is captured first so it can be restored if the file chooser check below fails.
     */
    private String setLookAndFeel(String className, String name) {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(className);
        }
        catch (UnsupportedLookAndFeelException e) {
            MessageDialog.showError(this, labels[416] + name + labels[421]);
            return null;
        }
        catch (ClassNotFoundException e) {
            MessageDialog.showError(this, labels[419] + e.getMessage() + labels[155] + labels[415] + labels[420] + className);
            return null;
        }
        catch (InstantiationException e) {
            MessageDialog.showError(this, labels[413] + e.getMessage() + labels[155] + labels[420] + className);
            return null;
        }
        catch (IllegalAccessException e) {
            MessageDialog.showError(this, labels[411] + name + labels[422]);
            return null;
        }

        // Some look and feels only fail once a file chooser is created
        if (className.indexOf(labels[174]) >= 0) {
            try {
                new JFileChooser();
            }
            catch (ArrayIndexOutOfBoundsException e) {
                String property = System.getProperty(labels[168]);
                String hint = "";
                if (property != null && property.indexOf(labels[417]) < 0 && property.indexOf(labels[414]) < 0) {
                    hint = labels[410];
                }
                return restoreLookAndFeel(labels[412] + hint + labels[418], lookAndFeel);
            }
            catch (NullPointerException e) {
                return restoreLookAndFeel(labels[423], lookAndFeel);
            }
        }

        // Settings are applied only after every check has passed.
        this.currentLookAndFeel = className;
        refreshUi();
        return className;
    }

    /**
     * Tries the previous look and feel, then the default, then the fallback, and stops at the
     * first one available. The previous one is skipped if its class name also contains
     * labels[174], so the same failing probe is not rerun. The message is shown after switching,
     * so the dialog uses the restored look and feel. Returns null if none is available.
     */
    private String restoreLookAndFeel(String message, LookAndFeel previous) {
        if (previous != null && previous.getClass().getName().indexOf(labels[174]) < 0) {
            String result = this.setLookAndFeel(previous.getClass().getName(), previous.getName());
            MessageDialog.showError(this, message);
            return result;
        }

        UIManager.LookAndFeelInfo info = getLookAndFeelInfo();
        if (info != null) {
            String result = this.setLookAndFeel(info.getClassName(), info.getName());
            MessageDialog.showError(this, message + labels[409]);
            return result;
        }

        UIManager.LookAndFeelInfo fallbackInfo = ActionManager.findFallbackLookAndFeel();
        if (fallbackInfo != null) {
            String result = this.setLookAndFeel(fallbackInfo.getClassName(), fallbackInfo.getName());
            MessageDialog.showError(this, message + labels[406] + labels[404]);
            return result;
        }

        MessageDialog.showError(this, message + labels[408] + labels[403] + labels[402] + labels[405] + labels[407]);
        return null;
    }

    private void showOpenProjectDialog() {
        if (this.infoPanel == null) {
            this.infoPanel = new FileChooserDialog2(FileChooserMode.OPEN, this, new String[] {labels[360], labels[361]}, labels[360], labels[194], true, true,
                    EnumSet.of(FileChooserOption.STAYUP_PIN));

            this.infoPanel.addExtraControls();
            this.infoPanel.setCurrentDirectory(getTreeRoot());
            this.infoPanel.addActionListener(new ApproveListener(this));
        }

        this.infoPanel.setDialogVisible(true);
    }

    /**
     * The start directory is set only when the dialog is first created: the current project's file
     * if there is one, otherwise the tree root.
     */
    private void showProjectFileDialog() {
        if (this.firstTab == null) {
            this.firstTab = new ProjectFileChooser(FileChooserMode.OPEN, this);

            this.firstTab.addExtraControls();
            ProjectFile project = this.currentDocument;
            File file = project == null ? null : project.getFile();
            if (file != null) {
                this.firstTab.setCurrentDirectory(file);
            } else {
                this.firstTab.setCurrentDirectory(getTreeRoot());
            }

            this.firstTab.addActionListener(new OpenFileActionListener(this));
        }

        this.firstTab.setDialogVisible(true);
    }

    /**
     * An already loaded project is reused and activated even when activate is false. A newly
     * loaded project gets a tree node, which is filled after insertion, and is taken off the
     * recent projects list. Returns false when loading yields anything but a ProjectFile; that
     * result is then shown as the error text.
     */
    public boolean openFile(File file, Component parent, boolean reportErrors, boolean loadOption, boolean activate) {
        ProjectFile loaded = ProjectFile.getProjectFor(file);
        if (loaded != null) {
            loaded.resumeEditor();
            this.revealProject(loaded, false, true);
            return true;
        }
        Object result = ProjectFile.loadProject(file, parent, loadOption);
        if (result instanceof ProjectFile) {
            ProjectFile project = (ProjectFile) result;
            JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode)this.tree.getModel().getRoot();
            JTree.DynamicUtilTreeNode node = new JTree.DynamicUtilTreeNode(null, new Object[0]);
            root.add(node);
            this.reloadTree(false);
            this.tree.expandPath(new TreePath(new Object[] {root, node}));
            this.rebuildProjectNode(project, node, false, false);
            if (file != null) {
                this.removeRecentFile(this.recentProjectsMenu, file.getAbsolutePath(), this.recentProjectListener);
            }
            refreshDisplay();
            this.refreshMenus();

            if (activate) {
                this.revealProject(project, false, true);
            }
            return true;
        }

        if (reportErrors) {
            MessageDialog.showError(parent, labels[359] + file.getAbsolutePath() + labels[60] + result);
        }
        return false;
    }

    /**
     * Returns true when no run is active or the running project is a different one. Option 0
     * confirms. The running project is checked again before stopping, because the run may have
     * ended while the question was open.
     */
    private boolean confirmStopRun(ProjectFile project) {
        if (this.activeDocument == null) {
            return true;
        }
        if (this.activeDocument != project) {
            return true;
        }
        int selectedOption = MessageDialog.askQuestion(this, labels[467], labels[466], labels[465], labels[468]).getChoice();
        if (selectedOption == 0 && this.activeDocument != null) {
            RunController.getInteractions().stopProcess();
        }
        return selectedOption == 0;
    }

    /**
     * Only leaf nodes at depth 2 or more that hold a RelativeFile are removed; other selected nodes are
     * ignored. The first pass builds the confirmation text: it names the entry when there is one
     * and gives counts otherwise, and it names the project only when a single project is involved.
     * Nothing happens if no selected node qualifies.
     */
    void removeEntries(TreePath[] paths, boolean confirm) {
        if (paths == null || paths.length == 0) return;
        if (confirm) {
            int entryCount = 0;
            int projectCount = 0;
            String entryName = null;
            String projectText = null;
            Set projects = new HashSet<>();

            for (int i = 0; i < paths.length; ++i) {
                JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
                if (node.isLeaf() && paths[i].getPathCount() >= 2
                        && node.getUserObject() instanceof RelativeFile) {
                    if (entryCount++ == 0) {
                        entryName = node.getUserObject().toString();
                    }
                    ProjectFile project = (ProjectFile) ((JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1)).getUserObject();
                    if (!projects.contains(project)) {
                        if (projectCount++ == 0) {
                            File file = project.getFile();
                            if (file == null) {
                                projectText = labels[460];
                            } else {
                                projectText = labels[461] + file.getAbsolutePath() + "\"";
                            }
                        }
                        projects.add(project);
                    }
                }
            }

            if (entryCount == 0) {
                return;
            }

            String prefix = labels[454];
            String entryMessage;
            if (entryCount == 1) {
                entryMessage = prefix + labels[329] + entryName + labels[462];
            } else {
                entryMessage = prefix + labels[306] + entryCount + labels[458];
            }

            String question;
            if (projectCount == 1) {
                question = entryMessage + projectText + "?";
            } else {
                question = entryMessage + labels[459] + projectCount + labels[456];
            }

            if (MessageDialog.declinesAction(this.treeScroll, question, projectCount == 1 ? labels[455] : labels[457])) {
                return;
            }
        }

        // Projects are gathered in a set so each is refreshed once, however many of its entries
        // were removed.
        Set projects = new HashSet<>();
        for (int i = 0; i < paths.length; ++i) {
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
            if (node.isLeaf() && paths[i].getPathCount() >= 2 && node.getUserObject() instanceof RelativeFile) {
                ProjectFile project = (ProjectFile)((JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1)).getUserObject();
                project.removeFile((RelativeFile) node.getUserObject());
                projects.add(project);
            }
        }

        for (ProjectFile project : (Set<ProjectFile>) projects) {
            this.updateProject(project, true, false);
        }
    }

    /**
     * All files are added before a single refresh.
     */
    public void addFiles(ProjectFile project, Collection files, boolean interactive) {
        for (File file : (Collection<File>) files) {
            project.addFile(file, true);
        }

        this.updateProject(project, true, false);
    }

    /**
     * With useProjectDirectory, an entry's base is set to its project's file; without it, the base
     * is cleared. An entry that already has a base is not moved to a different file.
     */
    void setEntryBases(TreePath[] paths, boolean useProjectDirectory) {
        if (paths == null || paths.length == 0) return;

        int missing = 0;
        int changed = 0;

        for (int i = 0; i < paths.length; ++i) {
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode)paths[i].getLastPathComponent();
            if (node.isLeaf() && paths[i].getPathCount() >= 2
                    && node.getUserObject() instanceof RelativeFile) {
                ProjectFile project = (ProjectFile)((JTree.DynamicUtilTreeNode) paths[i].getPathComponent(1)).getUserObject();
                File file = useProjectDirectory ? project.getFile() : null;
                // Entries of projects without a file can't take a base. The missing and changed
                // flags choose the message: labels[379] if some entries changed, labels[380] if
                // none did.
                if (useProjectDirectory && file == null) {
                    missing = 1;
                } else {
                    changed = 1;
                    RelativeFile entry = (RelativeFile) node.getUserObject();
                    if (entry.isRelative() && file == null || !entry.isRelative() && file != null) {
                        entry.relativize(file);
                    }
                    ((DefaultTreeModel) this.tree.getModel()).nodeChanged(node);
                }
            }
        }

        this.tree.repaint();
        if (missing != 0) {
            if (changed != 0) {
                MessageDialog.showInformation(this.tree, labels[379]);
            } else {
                MessageDialog.showInformation(this.tree, labels[380]);
            }
        }
    }

    /**
     * Only projects that have a file are closed, and each goes to the recent list; projects
     * without a file stay open. The current project is compared after unloading so the display is
     * updated only if it changed.
     */
    private void closeAllProjects() {
        if (this.activeDocument != null && this.activeDocument.getFile() != null && !confirmStopRun(this.activeDocument)) {
            return;
        }
        ProjectFile previous = this.currentDocument;
        List projects = ProjectFile.getProjects();
        for (int i = 0; i < projects.size(); ++i) {
            ProjectFile project = (ProjectFile) projects.get(i);
            File file = project.getFile();
            if (file != null) {
                ProjectFile.closeProject(project);
                JTree.DynamicUtilTreeNode node = this.findProjectNode(project);
                ((DefaultTreeModel) this.tree.getModel()).removeNodeFromParent(node);
                addRecentFile(file);
            }
        }
        if (previous != this.currentDocument) {
            this.updateTitle(true);
        }
        DocumentFrame.refreshAll();
        this.reloadTree(true);
        refreshDisplay();
        this.refreshMenus();
    }

    /**
     * Returns false for a project without a file, or when the user declines to stop its run.
     */
    private boolean closeProject(ProjectFile project, boolean select, boolean updateTree) {
        File file = project.getFile();
        if (file == null) {
            return false;
        }
        ProjectFile previous = this.currentDocument;
        if (!confirmStopRun(project)) {
            return false;
        }
        ProjectFile.closeProject(project);
        JTree.DynamicUtilTreeNode node = this.findProjectNode(project);
        if (node != null) {
            ((DefaultTreeModel) this.tree.getModel()).removeNodeFromParent(node);
        }
        if (previous != this.currentDocument) {
            this.updateTitle(select);
        }
        DocumentFrame.refreshAll();
        if (updateTree) {
            this.reloadTree(true);
        }
        addRecentFile(file);
        refreshDisplay();
        this.refreshMenus();
        return true;
    }

    /**
     * The list is limited to projectMenuSize items.
     */
    public static void addRecentFile(File file) {
        if (file == null) {
            return;
        }
        addRecentFile(instance.recentProjectsMenu, file, instance.recentProjectListener, projectMenuSize);
    }

    /**
     * Unlike the open dialogs, this one is reset to the tree root every time it is shown.
     */
    /** Shows the chooser for a new project in a folder (NewProjectActionListener). */
    private void showSaveFileDialog() {
        if (this.saveChooser == null) {
            this.saveChooser = new FileChooserDialog(this);
            this.saveChooser.addActionListener(new NewProjectActionListener(this));
        }
        this.saveChooser.setCurrentDirectory(getTreeRoot());
        this.saveChooser.setDialogVisible(true);
    }

    private void showNewProjectDialog() {
        if (this.newFileChooser == null) {
            this.newFileChooser = new ProjectFileChooser(FileChooserMode.NEW, this);

            this.newFileChooser.addExtraControls();
            this.newFileChooser.setCurrentDirectory(getTreeRoot());
            this.newFileChooser.addActionListener(new OpenFileListener5(this));
        } else {
            this.newFileChooser.setCurrentDirectory(getTreeRoot());
        }

        this.newFileChooser.setDialogVisible(true);
    }

    /**
     * The compare-files chooser (FileChooserApproveListener, FileSimilarity); no command opens it.
     * When no installation path is set, the user must confirm with option 0 to go on. When one is set, a notice appears unless it
     * was dismissed for the current platform key (platformKey, as for the platform and
     * scaling questions). Clearing dismissedToolNoticeKey first means leaving the box unchecked brings
     * the notice back next time.
     */
    private void showToolDialog() {
        int configured = !InstallPaths.getRootPath().equals("") ? 1 : 0;
        if (configured == 0 && MessageDialog.askQuestion(this, labels[356], labels[355], labels[358], labels[353]).getChoice() != 0) {
            return;
        }
        if (configured != 0 && !this.platformKey.equals(this.dismissedToolNoticeKey)) {
            this.dismissedToolNoticeKey = null;
            DialogResult dialogResult = MessageDialog.showDialog(this, labels[354], labels[357], labels[49], labels[268], MessageType.QUESTION,
                    EnumSet.of(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK));
            if (dialogResult.isDontShowAgainChecked()) {
                this.dismissedToolNoticeKey = this.platformKey;
            }
            if (dialogResult.getChoice() != 0) {
                return;
            }
        }

        if (this.footerPanel == null) {
            this.footerPanel = new DirectoryChooser(this);

            this.footerPanel.addExtraControls();
            this.footerPanel.setCurrentDirectory(getTreeRoot());
            this.footerPanel.addActionListener(new FileChooserApproveListener(this));
        } else {
            this.footerPanel.setDirectory(getTreeRoot());
        }

        this.footerPanel.setDialogVisible(true);
    }

    private void showMultiFileDialog() {
        if (this.firstTab == null) {
            this.firstTab = new ProjectFileChooser(FileChooserMode.OPEN, this);

            this.firstTab.addExtraControls();
            this.firstTab.setDialogTitle(labels[245]);
            this.firstTab.setMultiSelectionEnabled(true);
            this.firstTab.setCurrentDirectory(getTreeRoot());
            this.firstTab.addActionListener(new OpenFileActionListener(this));
        }

        this.firstTab.setDialogVisible(true);
    }

    /**
     * Mode 0 searches literal text, mode 1 uses the alternate pattern syntax, and any other mode
     * uses the regular syntax. The search runs on its own thread; this method only validates input
     * and collects the files.
     */
    final void searchFiles(List files, String text, int mode, boolean caseSensitive, boolean recursive, int searchOption, FileFilter filter) {
        if (!RunController.confirmSessionsClosing(0, this, labels[249], labels[248], false)) {
            return;
        }

        // A null queue means no task was started, so nothing else may run. Every later exit sets
        // done so the started task finishes.
        MessageQueue messageQueue = RunController.getWorkbench().startInteractionsSession(labels[95], labels[253]);
        if (messageQueue == null) return;

        String pattern = text;
        String displayText;
        // Long patterns are shortened for display: a 40-character pattern shows its first 26
        // characters followed by labels[252]. Shorter ones are shown whole in quotes.
        if (pattern.length() < 30) {
            displayText = "\"" + pattern + "\"";
        } else {
            displayText = "\"" + pattern.substring(0, 26) + labels[252];
        }

        boolean alternate = mode == 1;
        String scanMsg;
        if (mode == 0) {
            // Literal text is escaped here so it compiles as a plain match. The description given
            // to the thread also contains this escaped form.
            pattern = PatternParser.escape(pattern);
            scanMsg = labels[250] + displayText;
        } else if (alternate) {
            scanMsg = labels[255] + displayText;
        } else {
            scanMsg = labels[246] + displayText;
        }

        if (files.size() == 0) {
            MessageDialog.showError(this, labels[247]);

            messageQueue.active = true;
            return;
        }

        // Checked after escaping, so an empty search text ends with the error below.
        if (pattern != null && pattern.length() != 0) {
            Automaton automaton;

            try {
                int flags = 0;
                // Case-insensitive matching sets flag bit 1 for either syntax.
                if (!caseSensitive) {
                    flags |= alternate ? 1 : 1;
                }
                if (alternate) {
                    automaton = PatternUtil.parseAlt(pattern, flags);
                } else {
                    automaton = PatternUtil.parseAt(pattern, flags);
                }
            }
            catch (PatternException e) {
                MessageDialog.showError(this, labels[251] + e.getMessage());

                messageQueue.active = true;
                return;
            }

            messageQueue.clear();
            messageQueue.enqueueEntry("\n", 0, true);
            messageQueue.enqueueEntry(labels[259] + scanMsg + "\n", 1, true);

            int[] directoryCount = new int[1];
            // Must run before the thread starts, because it fills directoryCount and can grow the
            // files list.
            List foundFiles = this.collectFiles(files, filter, recursive, messageQueue, directoryCount);

            new FileCheckThread(foundFiles, alternate, automaton, searchOption, messageQueue, labels[258] + pattern + labels[254] + caseSensitive + labels[257] + mode, directoryCount[0]).start();
            return;
        }

        MessageDialog.showError(this, labels[256]);
        messageQueue.active = true;
    }

    /**
     * Walks the given files and folders breadth first. When recursive, subfolders are appended to
     * the caller's list, so the loop runs until that list stops growing and the list must be
     * modifiable. The number of folders visited is written to directoryCount[0].
     */
    private List collectFiles(List files, FileFilter filter, boolean recursive, MessageQueue messageQueue, int[] directoryCount) {
        Map canonicalPaths = new HashMap<>();
        List foundFiles = new ArrayList<>();
        int directories = 0;
        for (int index = 0; index < files.size(); ++index) {
            File f = (File) files.get(index);
            // If the canonical path can't be resolved, the absolute path is used, so duplicates
            // are then matched only by absolute path.
            String canonicalPath = f.getAbsolutePath();
            try {
                canonicalPath = f.getCanonicalPath();
            }
            catch (IOException e) {
                // the absolute path is used instead
            }
            String duplicate = (String)canonicalPaths.get(canonicalPath);
            // The same file or folder reached through a second path is skipped. It is reported
            // only when the two absolute paths differ, so listing the identical path twice passes
            // silently.
            if (duplicate != null) {
                if (!duplicate.equals(f.getAbsolutePath())) {
                    messageQueue.enqueue(labels[175] + f.getAbsolutePath() + labels[177] + labels[176] + duplicate + labels[177]);
                }
            } else {
                canonicalPaths.put(canonicalPath, f.getAbsolutePath());
                // Files named directly are taken without the filter; only files found inside
                // folders are filtered.
                if (!DirectoryUtil.isRealDirectory(f)) {
                    foundFiles.add(f);
                } else {
                    ++directories;

                    File[] children;
                    try {
                        children = f.listFiles();
                    }
                    catch (InternalError err) {
                        continue;
                    }
                    // A folder that can't be listed is skipped without a message.
                    if (children == null) {
                        continue;
                    }

                    for (File child : children) {
                        if (!DirectoryUtil.isRealDirectory(child)) {
                            if (filter.accept(child)) {
                                // Once more than 1,000,000 files are collected, the break leaves
                                // only the current folder's listing. Later folders are still
                                // visited and may add the same message again.
                                if (foundFiles.size() > 1000000) {
                                    messageQueue.enqueue(labels[178]);
                                    break;
                                }
                                foundFiles.add(child);
                            }
                        } else if (recursive) {
                            files.add(child);
                        }
                    }
                }
            }
        }
        directoryCount[0] = directories;
        return foundFiles;
    }

    /**
     * Accepts several files and folders in one selection.
     */
    private void showTestDialog() {
        if (this.summaryPanel == null) {
            this.summaryPanel = new FileChooserDialog2(FileChooserMode.CHOOSE, this, null, null, null, false);

            this.summaryPanel.addExtraControls();
            this.summaryPanel.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            this.summaryPanel.setMultiSelectionEnabled(true);
            this.summaryPanel.setCurrentDirectory(getTreeRoot());
            this.summaryPanel.addActionListener(new ApproveSelectionListener(this));
        }

        this.summaryPanel.setDialogVisible(true);
    }

    private void showSimpleFileDialog() {
        if (this.folderChooser == null) {
            this.folderChooser = new FindInFilesDialog(this);

            this.folderChooser.addExtraControls();
            this.folderChooser.setCurrentDirectory(getTreeRoot());
            this.folderChooser.addActionListener(new FileChooserActionListener2(this));
        }

        this.folderChooser.setDialogVisible(true);
    }

    public void updateDocumentTitle(String path, DocumentFrame editor, boolean modified) {
        String name = new File(path).getName();
        if (modified) {
            name = name + labels[436];
        }
        updateWindowItem(name, editor, editor.getStateController());
    }

    public void updateWindowItem(String title, Object target, Stateful2 window) {
        this.windowMenu.setItemText(target, title);
        this.editorPane.refreshEntry(window);
        refreshWindowList();
    }

    /**
     * Tracked documents are keyed by path, and an open document is removed from the recent files
     * list. The editor is registered with a debug session only when one exists and the editor has
     * a source id.
     */
    public void documentOpened(String path, DocumentFrame editor, boolean track, boolean modified) {
        String name = new File(path).getName();
        if (modified) {
            name = name + "*";
        }
        addWindowItem(name, editor, editor.getStateController());
        if (track) {
            this.openDocuments.put(path, editor);
        }
        removeRecentFile(this.toolsMenu, path, this.mouseListener);
        if (this.session != null) {
            String sourceId = editor.getFileName();
            if (sourceId != null) {
                editor.showSaveWarning(this);
                this.session.addEntry(sourceId, editor, editor.getNamedMembers(), editor.getLines());
            }
        }
    }

    /**
     * A target that already has an item is renamed rather than added twice.
     */
    public void addWindowItem(String title, Object target, Stateful2 window) {
        if (this.windowMenu.containsItem(target)) {
            updateWindowItem(title, target, window);
            return;
        }
        JMenuItem item = new MenuItemWithData(title, '\0', null, target);
        this.windowMenu.add(item);
        this.editorPane.addEntry(window);
        item.addActionListener(this.windowItemListener);
    }

    /**
     * The window item is always removed. Untracked documents stop here and touch neither the
     * recent list nor the session.
     */
    public void documentClosed(String path, DocumentFrame editor, boolean track) {
        removeWindowItem(editor, editor.getStateController());
        if (!track) {
            return;
        }
        this.openDocuments.remove(path);
        // Removing before adding leaves the path listed only once.
        removeRecentFile(this.toolsMenu, path, this.mouseListener);
        File file = new File(path);
        addRecentFile(this.toolsMenu, file, this.mouseListener, ActionManager.fileMenuSize);
        if (this.session != null) {
            String sourceId = editor.getFileName();
            if (sourceId != null) {
                this.session.selectItem(sourceId);
            }
        }
    }

    public void removeWindowItem(Object target, Stateful2 window) {
        MenuItemWithData item = this.windowMenu.removeItem(target);
        if (item != null) {
            item.removeActionListener(this.windowItemListener);
            // Clearing the target drops the item's reference to the closed editor.
            item.setUserObject(null);
        }
        this.editorPane.removeEntry(window);
    }

    public void activateWindow(Stateful2 window) {
        this.editorPane.refreshEntry(window);
        refreshWindowList();
    }

    /** Repaints the whole window bar, so the previously active window's entry is redrawn too. */
    private void refreshWindowList() {
        this.editorPane.repaint();
    }

    public void refreshTree() {
        Object activeObject;
        File activeFile = null;
        Object previousMonitor = monitor;
        ManagedWindow active = ManagedWindow.getActiveWindow();

        if (active != null && active instanceof DocumentFrame) {
            activeFile = ((DocumentFrame) active).getFile();
            activeObject = activeFile;
        } else if (active != null && active instanceof DependencyView) {
            activeObject = ((DependencyView) active).getProject();
        } else {
            activeObject = null;
        }

        // monitor is updated even when the tree is hidden, so the next call compares against the
        // current window.
        monitor = activeObject;
        dialogParent.setHoveredFile(activeFile);

        if (!tree.isShowing()) {
            return;
        }

        // Only the rows for the old and new monitor objects are repainted, not the whole tree.
        if (previousMonitor != monitor) {
            for (int j = 0; j < tree.getRowCount(); ++j) {
                TreePath path = tree.getPathForRow(j);
                Object component = path.getLastPathComponent();
                if (component instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) component;
                    Object data = treeNode.getUserObject();
                    if (data != null && (data.equals(previousMonitor) || data.equals(monitor))) {
                        tree.repaint(tree.getRowBounds(j));
                    }
                }
            }
        }
    }

    public void showFilePopup(File[] files, Component component, int x, int y) {
        int i;
        int dirCount = 0;
        int fileCount = 0;
        for (i = 0; i < files.length; ++i) {
            if (DirectoryUtil.isRealDirectory(files[i])) {
                ++dirCount;
            } else {
                ++fileCount;
            }
        }
        // Mixed selections and several directories fall to the last branch.
        if (fileCount == 0 && dirCount == 0) {
            return;
        }
        if (fileCount == 1 && dirCount == 0) {
            String name = files[0].getName();
            if (!(name.endsWith(labels[13]) || name.endsWith(labels[12]) || name.endsWith(labels[0]) || name.endsWith(labels[15]) || name.endsWith(labels[9]) || name.endsWith(labels[11]) || name.endsWith(labels[6]) || name.endsWith(labels[10]) || name.endsWith(labels[5]) || name.endsWith(labels[1]))) {
                // Each popup is built once, registering its entry and menu item, then reused with
                // the current files.
                if (this.filePopup == null) {
                    AcceleratedMenuItem menuItem;
                    ActionEntry entry;
                    this.filePopup = new ObjectPopupMenu(new Object[]{labels[14], menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[2]}, this.actionHandler3);
                    this.completedJobs.add(entry);
                    this.rebuildDocumentMenu(entry);
                    this.itemList.add(menuItem);
                    this.updateComponentState(menuItem);
                }
                this.filePopup.setValue(files);
                this.filePopup.show(component, x, y);
            } else {
                if (this.typedFilePopup == null) {
                    AcceleratedMenuItem menuItem;
                    ActionEntry entry;
                    this.typedFilePopup = new ObjectPopupMenu(new Object[]{labels[4], menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[2]}, this.actionHandler3);
                    this.completedJobs.add(entry);
                    this.rebuildDocumentMenu(entry);
                    this.itemList.add(menuItem);
                    this.updateComponentState(menuItem);
                }
                this.typedFilePopup.setValue(files);
                this.typedFilePopup.show(component, x, y);
            }
        } else if (fileCount > 1 && dirCount == 0) {
            if (this.multiFilePopup == null) {
                AcceleratedMenuItem menuItem;
                ActionEntry entry;
                this.multiFilePopup = new ObjectPopupMenu(new Object[]{labels[14], menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[8]}, this.actionHandler3);
                this.completedJobs.add(entry);
                this.rebuildDocumentMenu(entry);
                this.itemList.add(menuItem);
                this.updateComponentState(menuItem);
            }
            this.multiFilePopup.setValue(files);
            this.multiFilePopup.show(component, x, y);
        } else if (fileCount == 0 && dirCount == 1) {
            if (this.folderPopup == null) {
                AcceleratedMenuItem menuItem;
                ActionEntry entry;
                this.folderPopup = new ObjectPopupMenu(new Object[]{new AcceleratedMenuItem(labels[16], labels[7]), menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[2]}, this.actionHandler3);
                this.completedJobs.add(entry);
                this.rebuildDocumentMenu(entry);
                this.itemList.add(menuItem);
                this.updateComponentState(menuItem);
            }
            this.folderPopup.setValue(files);
            this.folderPopup.show(component, x, y);
        } else {
            if (this.mixedFilePopup == null) {
                AcceleratedMenuItem menuItem;
                ActionEntry entry;
                this.mixedFilePopup = new ObjectPopupMenu(new Object[]{menuItem = new AcceleratedMenuItem(65535, labels[3], 'A', null, 0, 0, labels[3]), entry = new ActionEntry(labels[3], 'A', this.actionHandler3), labels[8]}, this.actionHandler3);
                this.completedJobs.add(entry);
                this.rebuildDocumentMenu(entry);
                this.itemList.add(menuItem);
                this.updateComponentState(menuItem);
            }
            this.mixedFilePopup.setValue(files);
            this.mixedFilePopup.show(component, x, y);
        }
    }

    void openFiles(boolean newWindow, boolean forceOpen, File[] files) {
        boolean openAll = forceOpen;
        // With several files, the suffix routing is skipped and each non-directory opens in a
        // window.
        if (files.length > 1) {
            openAll = true;
        }
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            if (DirectoryUtil.isRealDirectory(file)) {
                continue;
            }
            if (!openAll) {
                String name = file.getName();
                if (name.endsWith(labels[13]) || name.endsWith(labels[12])) {
                    // If openFile returns false the file falls through to the generic window
                    // below.
                    if (this.openFile(file, instance, false, true, true)) {
                        return;
                    }
                } else if (name.endsWith(labels[0]) || name.endsWith(labels[9]) || name.endsWith(labels[15]) || name.endsWith(labels[11])) {
                    HelpWindow.open(file, true, this);
                    return;
                } else if (!(!name.endsWith(labels[5]) && !name.endsWith(labels[1]) && !name.endsWith(labels[6]) && !name.endsWith(labels[10]))) {
                    this.showZipDialog(file);
                    return;
                }
            }
            // flag 4 is only set when the file should not open in a new window
            DocumentFrame.openWindow(file.getAbsolutePath(), -1, 1 | (newWindow ? 0 : 4) | 2, this, 0L);
        }
    }

    void openTreeSelection(TreePath[] paths) {
        if (paths == null || paths.length == 0) {
            return;
        }
        for (int j = 0; j < paths.length; ++j) {
            // The last component must be a JTree.DynamicUtilTreeNode, or the cast throws.
            Object component = paths[j].getPathComponent(paths[j].getPathCount() - 1);
            JTree.DynamicUtilTreeNode node = (JTree.DynamicUtilTreeNode) component;
            Object obj = node.getUserObject();
            if (obj instanceof File) {
                File file = (File) obj;
                if (file.isDirectory()) {
                    continue;
                }
                // Flags 7 equal 1 | 2 | 4, what openFiles passes when newWindow is false.
                DocumentFrame.openWindow(file.getAbsolutePath(), -1, 7, this, 0L);
                continue;
            }
            if (obj instanceof ObjectValueHolder && paths[j].getPathCount() > 1) {
                // Path component 1 is the node directly under the root, whose user object is
                // checked for a ProjectFile.
                node = (JTree.DynamicUtilTreeNode) paths[j].getPathComponent(1);
                obj = node.getUserObject();
                if (obj instanceof ProjectFile) {
                    ((ProjectFile) obj).refreshEditor(true, true, true, false);
                }
            }
        }
    }

    void addFilesToDocument(boolean add, File[] files, ProjectFile project) {
        ProjectFile target = project;
        // Without a project, the files go to the sole open document; with none or several open,
        // nothing happens.
        if (target == null) {
            List openDocuments = ProjectFile.getProjects();
            if (openDocuments.size() != 1) {
                return;
            }
            target = (ProjectFile) openDocuments.get(0);
        }
        boolean changed = false;
        for (int j = 0; j < files.length; ++j) {
            if (!target.putFile(files[j], add)) continue;
            changed = true;
        }
        // The node is refreshed only if at least one toggle reported a change.
        if (changed) {
            this.refreshProjectNode(target);
        }
    }

    void deleteFiles(File[] files) {
        String title;
        if (files.length == 0) {
            return;
        }
        // The native path needs both Windows and a loaded native library.
        boolean nativeDelete = Platform.isWindows() && NativeLoader.isLoaded();
        String message = null;
        List openFiles = new ArrayList();
        String action = nativeDelete ? labels[291] : labels[307];
        if (files.length == 1) {
            if (DirectoryUtil.isRealDirectory(files[0])) {
                message = action + labels[328] + files[0].getAbsolutePath() + labels[303];
            } else {
                DocumentFrame target = DocumentFrame.openFile(files[0]);
                if (target != null) {
                    openFiles.add(target);
                }
                message = (target != null ? labels[324] : "") + action + labels[329] + files[0].getAbsolutePath() + labels[303];
            }
        } else {
            boolean hasDirectory = false;
            boolean hasFile = false;
            for (int x = 0; x < files.length; ++x) {
                if (DirectoryUtil.isRealDirectory(files[x])) {
                    hasDirectory = true;
                    continue;
                }
                hasFile = true;
                DocumentFrame target = DocumentFrame.openFile(files[x]);
                if (target == null) continue;
                openFiles.add(target);
            }
            String prefix = "";
            if (openFiles.size() == 1) {
                prefix = labels[283];
            } else if (openFiles.size() == files.length) {
                prefix = labels[317];
            } else if (openFiles.size() > 1) {
                prefix = labels[319];
            }
            if (hasFile && hasDirectory) {
                message = prefix + action + labels[306] + files.length + labels[292];
            } else if (hasDirectory) {
                message = action + labels[306] + files.length + labels[299];
            } else {
                message = prefix + action + labels[306] + files.length + labels[330];
            }
        }
        boolean closeFiles = false;
        if (openFiles.size() > 0) {
            title = labels[300] + (openFiles.size() > 1 ? "s" : "");
            int choice = MessageDialog.askQuestion(this.dialogParent, message, labels[279], title + labels[327], title).getChoice();
            // With open files the dialog has three choices: 2 cancels, 0 also closes the open
            // frames, any other answer deletes without closing.
            if (choice == 2) {
                return;
            }
            closeFiles = choice == 0;
        } else if (MessageDialog.askQuestion(this.dialogParent, message, labels[279], labels[315], labels[291]).getChoice() != 0) {
            return;
        }
        int hiddenCount = 0;
        File hiddenFile = null;
        // The scan stops at the first hidden file, so hiddenCount is 0 or 1.
        for (int x = 0; x < files.length; ++x) {
            if (!files[x].isHidden()) continue;
            hiddenFile = files[x];
            ++hiddenCount;
            break;
        }
        // Any hidden file needs a second confirmation before anything is deleted.
        if (hiddenCount > 0) {
            if (hiddenCount == 1) {
                boolean isDirectory = DirectoryUtil.isRealDirectory(hiddenFile);
                title = (isDirectory ? labels[298] : labels[111]) + labels[284] + hiddenFile.getAbsolutePath() + labels[304] + (isDirectory ? labels[285] : labels[323]) + labels[287] + (isDirectory ? labels[285] : labels[323]) + labels[318];
            } else {
                title = String.valueOf(hiddenCount) + labels[313] + labels[278] + labels[295];
            }
            if (MessageDialog.askQuestion(this.dialogParent, title, labels[279], labels[315], labels[291]).getChoice() != 0) {
                return;
            }
        }
        int openAfterDelete = 0;
        int driveCount = 0;
        int readOnlyCount = 0;
        int unknownCount = 0;
        int nonEmptyDirCount = 0;
        int dirtyProjects = 0;
        // A true entry means the file still exists after the delete attempt.
        boolean[] deleteBuffer = new boolean[files.length];
        List deletePaths = nativeDelete ? new ArrayList() : null;
        for (int x = 0; x < files.length; ++x) {
            File file = files[x];
            // Files already gone are neither deleted nor reported.
            if (!file.exists()) continue;
            ProjectFile activeProject = ProjectFile.getProjectFor(file);
            if (activeProject != null) {
                // Declining to close an open project skips that file only; the others are still
                // deleted.
                if (MessageDialog.askQuestion(this.dialogParent, labels[272] + file.getAbsolutePath() + labels[290] + labels[326], labels[305], labels[282], labels[302]).getChoice() != 0) continue;
                this.closeProject(activeProject, true, false);
                dirtyProjects = 1;
            }
            if (!nativeDelete) {
                deleteBuffer[x] = !file.delete();
                continue;
            }
            deletePaths.add(file.getAbsolutePath());
        }
        // In native mode the failure flags come from exists() for every file, so a file kept
        // because its project was not closed is still flagged as not deleted; in the Java branch
        // its flag stays false.
        if (nativeDelete) {
            NativeLoader.deleteFiles(deletePaths, this);
            for (int x = 0; x < files.length; ++x) {
                deleteBuffer[x] = files[x].exists();
            }
        }
        String missingReference = null;
        for (int x = 0; x < files.length; ++x) {
            if (!deleteBuffer[x]) continue;
            File file = files[x];
            if (missingReference == null) {
                missingReference = file.getAbsolutePath();
            }
            if (closeFiles) {
                openFiles.remove(file);
            }
            // The checks run in a fixed order and each failure lands in exactly one counter:
            // drive, then neither file nor directory, then not writable, then non-empty directory,
            // else openAfterDelete.
            if (FileSystemUtils.isDrive(file)) {
                ++driveCount;
                continue;
            }
            if (!file.isFile() && !DirectoryUtil.isRealDirectory(file)) {
                ++unknownCount;
                continue;
            }
            if (!file.canWrite()) {
                ++readOnlyCount;
                continue;
            }
            if (DirectoryUtil.isRealDirectory(file)) {
                String[] entries = file.list();
                if (entries != null && entries.length > 0) {
                    ++nonEmptyDirCount;
                    continue;
                }
                ++openAfterDelete;
                continue;
            }
            ++openAfterDelete;
        }
        if (closeFiles) {
            int x = 0;
            while (x < openFiles.size()) {
                ((DocumentFrame) openFiles.get(x)).setContentVisible(false);
                ++x;
            }
        }
        // The tree is reloaded once if any project was closed.
        if (dirtyProjects != 0) {
            reloadTree(true);
        }
        int totalDeleteCount = driveCount + readOnlyCount + openAfterDelete + nonEmptyDirCount + unknownCount;
        if (totalDeleteCount > 0) {
            StringBuilder buffer = new StringBuilder();
            // A single failure names its path in quotes; several failures start with a common
            // heading and list each counter.
            if (totalDeleteCount > 1) {
                buffer.append(labels[288]);
            } else {
                buffer.append("\"" + missingReference + labels[297] + labels[325]);
            }
            if (driveCount > 1) {
                buffer.append(labels[309] + driveCount + labels[321]);
            } else if (driveCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[314]);
                } else {
                    buffer.append(labels[301]);
                }
            }
            if (unknownCount > 1) {
                buffer.append(labels[309] + unknownCount + labels[289] + labels[294]);
            } else if (unknownCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[280]);
                } else {
                    buffer.append(labels[322]);
                }
            }
            if (nonEmptyDirCount > 1) {
                buffer.append(labels[309] + nonEmptyDirCount + labels[320] + labels[312]);
            } else if (nonEmptyDirCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[331]);
                } else {
                    buffer.append(labels[293]);
                }
            }
            if (readOnlyCount > 1) {
                buffer.append(labels[309] + readOnlyCount + labels[311] + labels[308]);
            } else if (readOnlyCount == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[332]);
                } else {
                    buffer.append(labels[333]);
                }
            }
            if (openAfterDelete > 1) {
                buffer.append(labels[309] + openAfterDelete + labels[277] + labels[286] + labels[281] + labels[310]);
            } else if (openAfterDelete == 1) {
                if (totalDeleteCount > 1) {
                    buffer.append(labels[316]);
                } else {
                    buffer.append(labels[296]);
                }
            }
            if (totalDeleteCount > 1) {
                // Each segment appended for several failures ends with one separator character;
                // the last one is overwritten with a period. For example, two unwritable files and
                // one non-empty folder give 3 and the multi-failure message.
                buffer.setCharAt(buffer.length() - 1, '.');
            }
            MessageDialog.showError(this.dialogParent, buffer.toString());
        }
        this.dialogParent.refresh();
        this.refreshTree();
    }

    /**
     * Shows the properties of the first given file
     */
    void showFileInfo(File[] files) {
        // Only the first file is shown; an empty array does nothing.
        if (files.length < 1) {
            return;
        }
        File info = files[0];
        if (!info.exists()) {
            MessageDialog.showError(this, labels[272] + info.getAbsolutePath() + labels[266] + labels[263]);
            return;
        }
        String title = DirectoryUtil.isRealDirectory(info) ? labels[264] : labels[267];
        // Entries alternate label then value, in display order.
        List arrayList = new ArrayList();
        if (DirectoryUtil.isRealDirectory(info)) {
            arrayList.add(labels[275]);
            arrayList.add(info.getAbsolutePath());
        } else {
            arrayList.add(labels[269]);
            arrayList.add(info.getAbsolutePath());
            String type = FileSystemUtils.getSystemTypeDescription(info);
            if (type != null) {
                arrayList.add(labels[273]);
                arrayList.add(type);
            }
            arrayList.add(labels[270]);
            arrayList.add(numberFormat.format(info.length()) + labels[276]);
        }
        arrayList.add(labels[274]);
        // The shared static date is overwritten on each call, so calls must stay on one thread.
        date.setTime(info.lastModified());
        arrayList.add(dateFormat.format(date));
        arrayList.add(labels[262]);
        // An ArrayIndexOutOfBoundsException from isHidden is shown as not hidden.
        try {
            arrayList.add(info.isHidden() ? labels[268] : labels[122]);
        }
        catch (ArrayIndexOutOfBoundsException exs) {
            arrayList.add(labels[122]);
        }
        arrayList.add(labels[271]);
        arrayList.add(info.canRead() ? labels[268] : labels[122]);
        arrayList.add(labels[265]);
        arrayList.add(info.canWrite() ? labels[268] : labels[122]);
        new LabelListDialog(this, arrayList, title).setVisible(true);
    }

    /**
         * Set visibility of a panel
         * 
         * @param    type                panel index 0, 1 or 2
         * @param    enabled                enabled
         * @param    grabFocus                grabFocus (panel 1 with enabled=true only)
         */
    public void setPanelVisible(int type, boolean enabled, boolean grabFocus) {
        if (type == 0) {
            this.confirmEnabled = enabled;
        } else if (type == 1) {
            this.busy = enabled;
        } else if (type == 2) {
            this.hidden = enabled;
        }
        DocumentFrame.setOption(type, enabled);
        // The left panel is enabled while option 0 or 2 is on; the console follows option 1.
        this.leftPanelHandler.setControlsEnabled(this.confirmEnabled || this.hidden);
        this.consoleView.setControlsEnabled(this.busy);
        if (enabled && (type == 0 || type == 2)) {
            VisibilityUtil.reveal(ActionManager.instance.leftPanelHandler, false);
        }
        if (enabled && type == 1) {
            this.consoleView.getEditor().setSelectionActive(false);
            this.folderDialog.getEditor().setSelectionActive(false);
            if (this.applicationMode == ActionCategory.NONE) {
                boolean wasVisible = this.consoleView.isVisible();
                VisibilityUtil.reveal(this.consoleView);
                // A console that was already visible takes focus now; one just revealed takes it
                // later on the event thread.
                if (grabFocus) {
                    if (wasVisible) {
                        this.consoleView.requestFocus();
                    } else {
                        SwingUtilities.invokeLater(new RequestFocusTask(this));
                    }
                }
            } else {
                this.consoleView.saveTo((OutputStream) null);
            }
        }
        // Option 1 always resets state while the tree is showing, otherwise only when turned off
        // outside NONE mode.
        if (type == 1 && this.tracking) {
            this.resetState();
        } else if (!enabled && type == 1 && this.applicationMode != ActionCategory.NONE) {
            this.resetState();
        }
    }

    /**
     * Save the global state to a file
     */
    boolean confirmSave(File onlyFile, String onlyTitle, boolean always, boolean requireFile) {
        if (!this.documentOpen) {
            MessageDialog.showInformation(this, labels[451]);
            return false;
        }
        // Bookmarks are flushed first so the serialized state includes them.
        if (this.actionHandler != null) {
            this.actionHandler.flush();
        }
        // The named form starts with '*' and the escaped title on its own line, the same header
        // readDocumentFile requires before it accepts a file.
        String text = onlyFile == null ? this.buildSettingsString(always, requireFile) : "*" + StringUtil.escape(onlyTitle) + "\n" + this.buildSettingsString(always, requireFile);
        String error = onlyFile == null ? FileIndexCache.writeCacheFile(labels[348], text) : FileIndexCache.writeFile(onlyFile, text);
        if (error != null) {
            MessageDialog.showError(this, labels[452] + error);
            return false;
        }
        return true;
    }

    /**
     * Load the global state from a file, or from the cached state if file=null,
     * and refresh what depends on the current file and document.
     */
    boolean loadDocument(File file, boolean retry, boolean force, Component component) {
        // Snapshots taken before reading so title, bookmarks and search dirs are refreshed only
        // for what actually changed.
        File previousFile = this.currentFile;
        String previousName = this.currentName;
        ProjectFile project = currentDocument;
        File previousProjectFile = project == null ? null : project.getFile();
        // disposed is true only while the read runs.
        this.disposed = true;
        boolean state = this.readDocumentFile(file, retry, force, component);
        this.disposed = false;
        File newProjectFile = (project = currentDocument) == null ? null : project.getFile();
        // retry is passed on as readDocumentFile's second argument, so a retry skips the discard
        // and session prompts and leaves an open document uncleared.
        if (!ActionManager.equalsNullSafe(previousFile, this.currentFile) || !ActionManager.equalsNullSafe(previousProjectFile, newProjectFile) || retry) {
            this.updateTitle(!retry);
        }
        // Bookmarks are reapplied only when the file itself changed, not on a retry of the same
        // file.
        if (!ActionManager.equalsNullSafe(previousFile, this.currentFile)) {
            rebuildRecentMenu(this.actionHandler.getEntries());
        }
        if (!ActionManager.equalsNullSafe(this.currentName, previousName)) {
            Settings.getProjectSettings().setTitleSuffix(null);
        }
        return state;
    }

    /**
     * this clears the previous document if it exists
     */
    private boolean readDocumentFile(File file, boolean force, boolean newWindow, Component component) {
        // Each prompt can abort before any state is touched; the open document is cleared only
        // after all three agree.
        if (!force) {
            if (!this.confirmDiscard(labels[351], component)) {
                return false;
            }
            if (!RunController.confirmSessionsClosing(0, component, labels[352], labels[346], false)) {
                return false;
            }
            if (!RunController.confirmSessionsClosing(1, component, labels[352], labels[346], false)) {
                return false;
            }
            if (this.documentOpen) {
                if (newWindow) {
                    this.confirmSave(this.currentFile, this.currentName, true, true);
                }
                this.reopenDocuments();
            }
        }
        // A null file reads the cached state, which confirmSave writes with no name line, so no
        // name is parsed for it.
        Object content = file == null ? FileIndexCache.readCachedFile(labels[348]) : FileIndexCache.readChars(file);
        if (content == null) {
            // A failed file read is handed to loadContent as a message string rather than char
            // data; a failed cache read stays null.
            content = file != null ? labels[272] + file + labels[347] : null;
        }
        String name = null;
        if (file != null && content instanceof char[]) {
            char[] state = (char[]) content;
            int newlineIndex = -1;
            for (int i = 0; i < state.length; ++i) {
                if (state[i] != '\n') continue;
                newlineIndex = i;
                break;
            }
            // the first line holds the escaped name, prefixed with '*'
            if (newlineIndex <= 0 || state[0] != '*') {
                if (file.delete()) {
                    MessageDialog.showError(component, labels[344] + file.getAbsolutePath() + labels[345]);
                } else {
                    MessageDialog.showError(component, labels[344] + file.getAbsolutePath() + labels[350] + labels[349]);
                }
                return false;
            }
            // For a first line "*abc" followed by a newline, newlineIndex is 4 and the name is
            // three characters from index 1, then unescaped.
            name = new String(state, 1, newlineIndex - 1);
            name = StringUtil.unescape(name, 0, name.length());
        }
        boolean result = this.applyLookAndFeelValue(content);
        this.disposed = false;
        // The current file and name change only on a successful load, so a failure keeps the
        // previous identity.
        if (result) {
            this.currentFile = file;
            this.currentName = name;
        }
        return result;
    }

    /**
     * A char[] value is applied as settings text. Null resets to the default look-and-feel when a
     * different one is active. Any other value is reported and the method returns false.
     */
    private boolean applyLookAndFeelValue(Object value) {
        if (value != null && !(value instanceof char[])) {
            MessageDialog.showInformation(this, labels[17] + (String) value);
            return false;
        }
        if (value != null) {
            this.applySettingsText(new String((char[]) value));
        } else {
            LookAndFeel currentLaf = UIManager.getLookAndFeel();
            if (currentLaf != null) {
                UIManager.LookAndFeelInfo defaultLaf = getLookAndFeelInfo();
                if (currentLaf != null && defaultLaf != null && !currentLaf.getClass().getName().equals(defaultLaf.getClassName())) {
                    this.selectByName(defaultLaf.getClassName(), defaultLaf.getName());
                }
            }
        }
        return true;
    }

    /**
     * Encodes the window state as a settings text; each entry starts with a one-character key.
     */
    private String buildSettingsString(boolean incremental, boolean fileOpen) {
        // A non-incremental request returns the diagnostics text unchanged.
        if (!incremental) {
            return ActionManager.diagnostics;
        }
        StringBuilder builder = new StringBuilder();
        // Boolean entries get no "\n" here. labels[399] (true) and labels[401] (false) have to end
        // the entry, because the reader skips to the next line break after each one. 'a' comes
        // first because 'h' and 'i' are read according to the layout it sets.
        builder.append("a" + (this.auxVisible ? labels[399] : labels[401]));
        String mainPath = this.dialogParent.getPathText();
        if (mainPath != null) {
            builder.append("c" + mainPath + "\n");
        }
        if (this.currentLookAndFeel != null) {
            builder.append("d" + this.currentLookAndFeel + "\n");
        } else {
            UIManager.LookAndFeelInfo defaultLaf = getLookAndFeelInfo();
            if (defaultLaf != null) {
                builder.append("d" + defaultLaf.getClassName() + "\n");
            }
        }
        if (fileOpen) {
            this.editorPane.sortEntries();
            String[] docPaths = DocumentFrame.getDocumentTexts();
            if (docPaths != null) {
                builder.append("f" + StringUtil.escapeAll(docPaths) + "\n");
            }
            String[] windowTitles = ManagedWindow.getWindowNames();
            if (windowTitles != null) {
                builder.append("K" + StringUtil.escapeAll(windowTitles) + "\n");
            }
        }
        builder.append("g" + this.dialogParent.getFilterType() + "\n");
        // A detached layout saves state 0. Bit 1 is Frame.ICONIFIED, 2 is MAXIMIZED_HORIZ and 4 is
        // MAXIMIZED_VERT. A window that is only iconified is saved as normal so it does not reopen
        // minimized.
        int windowState = this.auxVisible ? this.getExtendedState() : 0;
        if (windowState == 1) {
            windowState = 0;
        }
        int w = this.getWidth();
        int h = this.getHeight();
        // shrink a maximized size so that restoring it leaves room on screen
        if ((windowState & 2) != 0) {
            // For example, a maximized width of 1600 is stored as 1400.
            w = w * 7 / 8;
        }
        if ((windowState & 4) != 0) {
            h = h * 7 / 8;
        }
        // The reader relies on BoundsFormat.encode giving exactly 4 characters per value.
        // Otherwise 'h', 'i' and 'Y' are rejected.
        builder.append("h" + BoundsFormat.encode(w) + BoundsFormat.encode(h) + "\n");
        if (this.auxVisible) {
            // 'i' holds divider positions when attached and the auxiliary frame size when
            // detached. The reader picks the meaning from auxVisible at read time.
            builder.append("i" + BoundsFormat.encode(this.leftSplit.getDividerLocation()) + BoundsFormat.encode(this.mainSplit.getDividerLocation()) + "\n");
        } else {
            builder.append("i" + BoundsFormat.encode(this.auxFrame.getWidth()) + BoundsFormat.encode(this.auxFrame.getHeight()) + "\n");
        }
        // True is written when FocusTracker is disabled; the reader passes it to setDisabled.
        builder.append("j" + (FocusTracker.isDisabled() ? labels[399] : labels[401]));
        builder.append("k" + (DocumentFrame.isSuspended2() ? labels[399] : labels[401]));
        builder.append("1" + (DocumentFrame.isDebugMode() ? labels[399] : labels[401]));
        builder.append("l" + (this.debugEnabled ? labels[399] : labels[401]));
        builder.append("m" + DocumentFrame.getMode() + "\n");
        builder.append("t" + (this.wordWrap ? labels[399] : labels[401]));
        builder.append("u" + StringUtil.escape(this.dialog.toText().toString()) + "\n");
        builder.append("v" + (ManagedWindow.isSuspended() ? labels[399] : labels[401]));
        builder.append("z" + (this.lastToggleState ? labels[399] : labels[401]));
        builder.append("A" + (this.editorPane.isOnTop() ? labels[399] : labels[401]));
        if (fileOpen) {
            builder.append("B" + StringUtil.escapeAll(ProjectFile.getProjectPaths()) + "\n");
        }
        builder.append(labels[400]);
        builder.append("H" + StringUtil.escape(Settings.getProjectSettings().toText().toString()) + "\n");
        builder.append("I" + DocumentFrame.getFlags() + "\n");
        builder.append("L" + (this.editorPane.isEnabled() ? labels[399] : labels[401]));
        builder.append("M" + (this.browserPreferred ? labels[399] : labels[401]));
        // The API documentation base is written only when it differs from defaultApiDocBase.
        // Otherwise the field keeps its initial defaultApiDocBase on restore.
        if (!this.apiDocBase.equals(defaultApiDocBase)) {
            builder.append("N" + StringUtil.escape(this.apiDocBase) + "\n");
        }
        String[] recentFiles = this.getRecentUrls();
        if (recentFiles.length > 0) {
            builder.append("O" + StringUtil.escapeAll(recentFiles) + "\n");
        }
        builder.append("P" + DocumentFrame.getToolBarFlags() + "\n");
        String globalPaths = InstallPaths.encodeSettings();
        if (globalPaths != null) {
            builder.append("Q" + globalPaths + "\n");
        }
        builder.append("S" + ManagedWindow.getCascadeMode() + "\n");
        builder.append("T" + ManagedWindow.getLayoutMode() + "\n");
        builder.append("U" + ManagedWindow.getMenuBarMode() + "\n");
        if (this.dismissedToolNoticeKey != null) {
            builder.append("V" + this.dismissedToolNoticeKey + "\n");
        }
        builder.append("W" + this.debugPanel.getMode() + "\n");
        builder.append("Y" + BoundsFormat.encode(windowState) + "\n");
        builder.append("Z" + (this.dialogParent.isShowHidden() ? labels[399] : labels[401]));
        builder.append("0" + ManagedWindow.getIconStyle().getLabel() + "\n");
        // Menu, usage and help entries are added only when no current file is set. They are read
        // by the trailing pass, not the main loop.
        if (this.currentFile == null) {
            builder.append(this.buildMenuSettings());
        }
        return new String(builder);
    }

    /**
     * Builds the entries read by applyTrailingSettings. The main loop also reads 'G', as a number.
     * A value of 1 or more there makes applySettingsText skip the trailing pass altogether.
     */
    private String buildMenuSettings() {
        StringBuilder builder = new StringBuilder();
        String toolPaths = this.collectMenuNames(this.toolsMenu);
        if (toolPaths.length() > 0) {
            builder.append("o" + toolPaths + "\n");
        }
        String fileReportPaths = this.collectMenuNames(this.recentProjectsMenu);
        if (fileReportPaths.length() > 0) {
            builder.append("p" + fileReportPaths + "\n");
        }
        if (this.dismissedPlatformKey != null) {
            builder.append("q" + this.dismissedPlatformKey + "\n");
        }
        if (this.dismissedScalingKey != null) {
            builder.append("G" + this.dismissedScalingKey + "\n");
        }
        builder.append("s" + this.encodeUsage() + "\n");
        builder.append("x" + StringUtil.escape(UpdateChecker.toSettingsString()) + "\n");
        String settingsLocation = this.dialogParent.getSavedLocations();
        if (settingsLocation.length() > 0) {
            builder.append("D" + StringUtil.escape(settingsLocation) + "\n");
        }
        builder.append("y" + StringUtil.escape(this.helpViewer.toSerialString()) + "\n");
        if (this.currentFile != null) {
            builder.append("F" + StringUtil.escape(this.currentFile.getAbsolutePath()) + "\n");
        }
        return new String(builder);
    }

    /**
     * Restores the window state from a settings text; each entry starts with a one-character key
     * and ends with a newline.
     */
    public void applySettingsText(String settingsText) {
        // Entries are applied in text order in one pass. An unlisted key is skipped up to its line
        // break. 'X' or any malformed entry (no line break, wrong width) ends the whole pass, and
        // the rest of the text is ignored. Extended state, file opening and queued loads are
        // handled after the loop.
        int len = settingsText.length();
        String fileName = null;
        int skipTrailing = 0;
        int extendedState = 0;
        int hasExtendedState = 0;
        String[] docs = null;
        String[] sessionNames = null;
        String[] projectPaths = null;
        for (int pos = 0; pos < len; ++pos) {
            char c = settingsText.charAt(pos);
            // These keys carry a number. For on/off entries, any nonzero value means true.
            if (c == 'a' || c == 'b' || c == 'g' || c == 'j' || c == 'k' || c == 'l' || c == 'm' || c == 'n' || c == 't' || c == 'v' || c == 'w' || c == 'z' || c == 'A' || c == 'G' || c == 'I' || c == 'L' || c == 'M' || c == 'P' || c == 'S' || c == 'T' || c == 'U' || c == 'W' || c == 'Z' || c == '1') {
                RecordInfo rec = IntParser.parseInt(settingsText, pos + 1);
                // When the number parser reports completion, parsing stops altogether.
                if (rec.isFailed()) break;
                pos = rec.getEndIndex();
                boolean active = rec.getIntValue() != 0;
                if (c == 'a') {
                    this.setLayoutAttached(active, false);
                    this.attachedItem.setSelected(active);
                } else if (c == 'z') {
                    this.lastToggleState = active;
                    this.setSplitLayout(this.lastToggleState);
                } else if (c == 'j') {
                    FocusTracker.setDisabled(active);
                    this.focusTrackingItem.setSelected(active);
                } else if (c == 'v') {
                    this.setEditorToggle(active);
                } else if (c == 'k') {
                    DocumentFrame.setSuspended2(active);
                    this.frameSuspendItem.setSelected(active);
                } else if (c == '1') {
                    DocumentFrame.setDebugMode(active);
                    this.debugModeItem.setSelected(active);
                } else if (c == 'l') {
                    this.debugEnabled = active;
                    this.debugItem.setSelected(active);
                } else if (c == 't') {
                    this.setWordWrap(active);
                } else if (c == 'g') {
                    this.dialogParent.setFilterType(rec.getIntValue());
                } else if (c == 'm') {
                    DocumentFrame.setMode(rec.getIntValue());
                } else if (c == 'A') {
                    this.editorPane.setSingleMode(active);
                } else if (c == 'L') {
                    this.editorPane.setEnabled(active);
                } else if (c == 'G') {
                    skipTrailing = rec.getIntValue();
                } else if (c == 'I') {
                    DocumentFrame.setFlags2(rec.getIntValue());
                } else if (c == 'M') {
                    this.browserPreferred = active;
                } else if (c == 'P') {
                    DocumentFrame.setToolBarFlags(rec.getIntValue());
                } else if (c == 'S') {
                    ManagedWindow.setCascadeMode(rec.getIntValue());
                } else if (c == 'T') {
                    ManagedWindow.setLayoutMode(rec.getIntValue());
                } else if (c == 'U') {
                    ManagedWindow.setMenuBarMode(rec.getIntValue());
                } else if (c == 'W') {
                    this.debugPanel.setMode(rec.getIntValue());
                } else if (c == 'Z') {
                    this.dialogParent.setShowHidden(active);
                    this.showHiddenItem.setSelected(active);
                }
            } else if (c == 'c' || c == 'd' || c == 'e' || c == 'u' || c == 'H' || c == 'N' || c == 'Q' || c == 'V' || c == '0') {
                int end = settingsText.indexOf(10, pos + 1);
                if (end < 0) break;
                String value = settingsText.substring(pos + 1, end);
                if (c == 'c') {
                    this.dialogParent.setPathText(value);
                } else if (c == 'd') {
                    LookAndFeel current = UIManager.getLookAndFeel();
                    if (current != null && current.getClass().getName().equals(value)) {
                        this.currentLookAndFeel = value;
                    } else {
                        // Switches only when the running look-and-feel class differs from the
                        // saved one. Otherwise it just records the name.
                        this.selectByName(value, labels[261] + value);
                    }
                } else if (c == 'e') {
                    fileName = value;
                } else if (c == 'u') {
                    this.dialog.loadFromText(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'H') {
                    Settings.getProjectSettings().loadFromText(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'N') {
                    this.apiDocBase = StringUtil.unescape(value, 0, value.length());
                } else if (c == 'Q') {
                    InstallPaths.decodeSettings(value);
                } else if (c == 'V') {
                    this.dismissedToolNoticeKey = value;
                } else if (c == '0') {
                    ManagedWindow.setIconStyle(IconStyle.forLabel(value));
                }
            } else if (c == 'f' || c == 'B' || c == 'K' || c == 'O') {
                int end = settingsText.indexOf(10, pos + 1);
                if (end < 0) break;
                String[] paths = StringUtil.splitRange(settingsText, pos + 1, end);
                if (c == 'f') {
                    docs = paths;
                } else if (c == 'B') {
                    projectPaths = paths;
                } else if (c == 'K') {
                    sessionNames = paths;
                } else if (c == 'O') {
                    this.recentPaths = paths;
                }
            } else if (c == 'h' || c == 'i') {
                // 'h' and 'i' hold two 4-character values, so the line break must be exactly 9
                // after the key. Any other width stops the whole pass, not only this entry.
                if (settingsText.indexOf(10, pos + 1) != pos + 9) break;
                int val1 = BoundsFormat.decode(settingsText, pos + 1);
                int val2 = BoundsFormat.decode(settingsText, pos + 5);
                if (c == 'h') {
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    // The size is clamped to at least 20 and at most the screen. For example, 5000
                    // by 10 on a 1920 by 1080 screen becomes 1920 by 20.
                    if (val1 < 20) {
                        val1 = 20;
                    }
                    if (val2 < 20) {
                        val2 = 20;
                    }
                    if (val1 > screenSize.width) {
                        val1 = screenSize.width;
                    }
                    if (val2 > screenSize.height) {
                        val2 = screenSize.height;
                    }
                    this.savedWidth = val1;
                    this.savedHeight = val2;
                    this.setSize(val1, val2);
                    this.validate();
                    // When detached, the auxiliary frame is placed just below the main window. If
                    // its top would fall below mid-screen, it moves to a quarter of the screen
                    // height. For example, a window at y 300 with height 700 on a 1080 screen
                    // gives 1000, which is over 540, so 270 is used.
                    if (!this.auxVisible) {
                        int ax = this.getX();
                        int ay = this.getY() + val2;
                        if (ay > screenSize.height / 2) {
                            ay = screenSize.height / 4;
                        }
                        this.auxFrame.setLocation(ax, ay);
                    }
                } else if (c == 'i') {
                    if (this.auxVisible) {
                        this.savedSplitX = val1;
                        this.savedSplitY = val2;
                        this.validate();
                        this.leftSplit.setDividerLocation(val1);
                        this.mainSplit.setDividerLocation(val2);
                        // After the first showing, the same positions are also applied from a task
                        // on the event queue.
                        if (!this.firstShow) {
                            SwingUtilities.invokeLater(new DividerRestoreTask(this, val1, val2));
                        }
                    } else {
                        this.auxFrame.setSize(val1, val2);
                    }
                }
            } else if (c == 'Y') {
                // One 4-character value, so the line break must be exactly 5 after the key.
                if (settingsText.indexOf(10, pos + 1) != pos + 5) break;
                extendedState = BoundsFormat.decode(settingsText, pos + 1);
                // drop the iconified bit
                if ((extendedState & 1) != 0) {
                    --extendedState;
                }
                // Extended state is applied after the loop, so it follows the setSize from 'h'.
                hasExtendedState = 1;
            } else if (c == 'X') {
                break;
            }
            // skip to the end of the current entry
            if (pos >= len || (pos = settingsText.indexOf(10, pos)) == -1) break;
        }
        if (hasExtendedState != 0) {
            this.setExtendedState(extendedState);
        }
        // Documents from 'f' are used only when there is no 'K' list and loaded is not yet set.
        if (docs != null && sessionNames == null && !loaded) {
            for (int index = 0; index < docs.length; ++index) {
                this.queueFileLoad(docs[index]);
            }
        }
        boolean applied = false;
        // Any 'B' entry suppresses the single file from 'e', even if every 'B' path is empty.
        if (projectPaths != null) {
            applied = true;
            for (int index = 0; index < projectPaths.length; ++index) {
                if (projectPaths[index].length() <= 0) continue;
                this.openFile(new File(projectPaths[index]), this, true, false, false);
            }
        }
        if (fileName != null) {
            File mainFile = new File(fileName);
            // The 'e' file is opened only if it exists on disk.
            if (!applied && mainFile.exists()) {
                this.openFile(mainFile, this, true, false, false);
            }
        }
        if (sessionNames != null && !loaded) {
            for (int index = 0; index < sessionNames.length; ++index) {
                // A leading '*' marks a session entry. Other entries use the document entry
                // format.
                if (sessionNames[index].startsWith("*")) {
                    this.queueSessionLoad(sessionNames[index]);
                    continue;
                }
                this.queueFileLoad(sessionNames[index]);
            }
        }
        // When the window is hidden, the refresh is added to pendingTasks after the load tasks
        // queued above. Nothing is queued if the window is hidden and no tasks were deferred.
        if (this.isVisible() || this.pendingTasks != null) {
            ViewerRefresher initTask = new ViewerRefresher(this);
            if (this.isVisible()) {
                SwingUtilities.invokeLater(initTask);
            } else {
                this.pendingTasks.add(initTask);
            }
        }
        if (skipTrailing < 1) {
            this.applyTrailingSettings(settingsText);
        }
        if (this.urlChooser != null) {
            this.urlChooser.setSettings(this.browserPreferred, this.apiDocBase);
        }
        this.updateProject(null, true, true);
    }

    /**
     * The entry format is chosen by where the first line break sits. A break at 18, 19, 20 or 24
     * gives formats 0 to 3. Leading flag characters run up to parentIndex, then comes a
     * 16-character text. Format 3 adds a 4-character value, and the path starts after the line
     * break. An entry matching none of these positions is dropped and queues no task.
     */
    private void queueFileLoad(String entry) {
        int format;
        // The starting flags 260 are 0x104. The leading characters can add 0x8, 0x800, 0x10 or
        // 0x20, and a '1' at position 3 clears 0x4, so 260 alone becomes 256.
        int flags = 260;
        String savedComment = null;
        int initialIndex = -1;
        int delimBeforeComment = -1;
        // the position of the newline tells which entry format is used
        if (entry.length() > 19 && entry.charAt(18) == '\n') {
            format = 0;
        } else if (entry.length() > 20 && entry.charAt(19) == '\n') {
            format = 1;
        } else if (entry.length() > 21 && entry.charAt(20) == '\n') {
            format = 2;
        } else if (entry.length() > 25 && entry.charAt(24) == '\n') {
            format = 3;
        } else {
            return;
        }
        String path;
        if (format >= 0) {
            // parentIndex is 2, 3, 4 and 4 for formats 0 to 3. For format 3 the text spans 4 to
            // 19, the value 20 to 23, the line break sits at 24 and the path starts at 25.
            int parentIndex = 2 + Math.min(format, 2);
            if (format >= 3) {
                delimBeforeComment = BoundsFormat.decode(entry, parentIndex + 16, 4);
            }
            path = entry.substring(parentIndex + 17 + (format >= 3 ? 4 : 0));
            if (entry.charAt(0) == '1') {
                flags |= 8;
            }
            if (entry.charAt(0) == '2') {
                flags |= 0x800;
            }
            if (entry.charAt(1) == '1') {
                flags |= 0x10;
            }
            if (format >= 0 && entry.charAt(2) == '1') {
                flags |= 0x20;
            }
            if (format >= 1 && entry.charAt(3) == '1') {
                flags &= 0xFFFB;
            }
            savedComment = entry.substring(parentIndex, parentIndex + 16);
        } else {
            path = entry;
        }
        // While the window is hidden, loads are deferred into pendingTasks, which is created on
        // first use.
        if (this.isVisible()) {
            SwingUtilities.invokeLater(new FileLoadTask(path, initialIndex, -1, flags, savedComment, 0L, delimBeforeComment));
        } else {
            if (this.pendingTasks == null) {
                this.pendingTasks = new ArrayList();
            }
            this.pendingTasks.add(new FileLoadTask(path, initialIndex, -1, flags, savedComment, 0L, delimBeforeComment));
        }
    }

    /**
     * Only entries whose line break is at 25 are accepted. Characters 1 to 4 select mode bits, 5
     * to 20 hold the session name, 21 to 24 hold a 4-character value, and the path starts at 26.
     * Character 0 is the '*' that sent the entry here.
     */
    private void queueSessionLoad(String entry) {
        if (entry.length() <= 26 || entry.charAt(25) != '\n') {
            return;
        }
        int mode = 0;
        int entryLength = BoundsFormat.decode(entry, 21, 4);
        String path = entry.substring(26);
        if (entry.charAt(1) == '1') {
            mode |= 1;
        }
        if (entry.charAt(1) == '2') {
            mode |= 2;
        }
        if (entry.charAt(2) == '1') {
            mode |= 4;
        }
        if (entry.charAt(3) == '1') {
            mode |= 8;
        }
        if (entry.charAt(4) == '1') {
            mode |= 16;
        }
        String sessionName = entry.substring(5, 21);
        File fileRef = null;
        // A path equal to labels[463] means no file, so the lookup gets null. If no document
        // matches, the entry is dropped.
        if (!path.equals(labels[463])) {
            fileRef = new File(path);
        }
        ProjectFile doc = ProjectFile.getProjectFor(fileRef);
        if (doc == null) {
            return;
        }
        if (this.isVisible()) {
            SwingUtilities.invokeLater(new SessionLoadTask(doc, mode, sessionName, entryLength));
        } else {
            if (this.pendingTasks == null) {
                this.pendingTasks = new ArrayList();
            }
            this.pendingTasks.add(new SessionLoadTask(doc, mode, sessionName, entryLength));
        }
    }

    /**
     * Keeps the flag, its menu item and its toolbar button in step.
     */
    private void setEditorToggle(boolean selected) {
        ManagedWindow.setSuspended(selected);
        this.windowSuspendItem.setSelected(selected);
        this.maxOpenButton.setSelected(selected);
    }

    /**
     * A second pass over the same text handles entries the main loop skips. As in the main loop,
     * 'X' or a missing line break ends the pass.
     */
    private void applyTrailingSettings(String settingsText) {
        int len = settingsText.length();
        String[] extraPaths = null;
        int pathsApplied = 0;
        for (int pos = 0; pos < len; ++pos) {
            char c = settingsText.charAt(pos);
            if (c == 'q' || c == 's' || c == 'x' || c == 'y' || c == 'D' || c == 'F' || c == 'G') {
                int end = settingsText.indexOf(10, pos + 1);
                if (end < 0) break;
                String value = settingsText.substring(pos + 1, end);
                if (c == 'q') {
                    this.dismissedPlatformKey = value;
                } else if (c == 'G') {
                    this.dismissedScalingKey = value;
                } else if (c == 's') {
                    this.decodeUsage(value);
                } else if (c == 'x') {
                    UpdateChecker.parseSettings(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'y') {
                    this.helpViewer.setFromSerialString(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'D') {
                    pathsApplied = 1;
                    this.dialogParent.setSavedLocations(StringUtil.unescape(value, 0, value.length()));
                } else if (c == 'F') {
                    this.currentFile = new File(value);
                }
            } else if (c == 'o' || c == 'p' || c == 'E' || c == 'r') {
                int end = settingsText.indexOf(10, pos + 1);
                if (end < 0) break;
                String[] paths = StringUtil.splitRange(settingsText, pos + 1, end);
                if (c == 'o') {
                    this.populateMenu(this.toolsMenu, this.mouseListener, paths);
                } else if (c == 'p') {
                    this.populateMenu(this.recentProjectsMenu, this.recentProjectListener, paths);
                } else if (c == 'r') {
                    extraPaths = paths;
                }
            } else if (c == 'X') {
                break;
            }
            // skip to the end of the current entry
            if (pos >= len || (pos = settingsText.indexOf(10, pos)) == -1) break;
        }
        // A 'D' location wins over the 'r' list, whichever comes first in the text.
        if (extraPaths != null && pathsApplied == 0) {
            this.dialogParent.setLocations(extraPaths);
        }
    }

    /**
     * Does nothing when auxVisible is false.
     */
    public void revealWindow() {
        if (!auxVisible) {
            return;
        }
        VisibilityUtil.reveal(this);
    }


    /**
     * Returns null unless the interaction session is active and paused. After the first successful
     * parse, the pattern is cached.
     */
    public Automaton getAutomaton() {
        if (!RunController.getInteractions().isSessionActiveAndPaused()) {
            return null;
        }
        if (cachedAutomaton == null) {
            try {
                cachedAutomaton = PatternUtil.parse(labels[381]);
            } catch (PatternException ex) {
                // leave the pattern unset; it is retried on the next call
            }
        }
        return cachedAutomaton;
    }

    public DebugViewListener getSession() {
        return session;
    }

    /**
     * The CommandResultHandler is created once and reused, so disabling removes exactly the
     * listener that was added.
     */
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
        if (tracking) {
            consoleView.addListener(this);
            if (resultHandler == null) {
                resultHandler = new CommandResultHandler(this);
            }
            consoleView.addListener(resultHandler);
        } else {
            consoleView.removeListener(this);
            consoleView.removeListener(resultHandler);
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * Ignored while a session exists. The match must have exactly four groups. Groups 1 and 2 give
     * the path and name; otherwise group 3 alone gives the name, with the path taken from
     * labels[193]. Any other shape returns null.
     */
    public String complete(MatchResult result) {
        if (session != null) {
            return null;
        }
        if (result.groupCount() == 4 && result.group(1) != null && result.group(2) != null) {
            return loadProject(result.group(1), result.group(2));
        } else if (result.groupCount() == 4 && result.group(3) != null) {
            return loadProject(labels[193], result.group(3));
        }
        return null;
    }

    /**
     * Returns null if a session is already set. Otherwise it returns a message for the current
     * mode, whether loading succeeds or fails. Tracking is switched off in all three outcomes.
     */
    private String loadProject(String path, String name) {
        if (session != null) {
            return null;
        }
        try {
            // The last argument is true only in mode NONE.
            DebugController controller = new DebugController(null, debugPanel, applicationMode == ActionCategory.NONE);
            controller.attach(path, name);
            setSession(controller);
            debugPanel.setSession(controller);
            instance.folderDialog.setDirty2(true);
            folderDialog.setControlsEnabled(true);
            setTracking(false);
            if (applicationMode == ActionCategory.WORKBENCH) {
                if (activeDocument != null) {
                    return labels[435] + activeDocument.getShortName() + ".";
                }
                return labels[428];
            } else if (applicationMode == ActionCategory.INTERACTIONS) {
                if (activeDocument != null) {
                    return labels[434] + activeDocument.getShortName() + ".";
                }
                return labels[433];
            } else {
                return labels[430];
            }
        } catch (NoClassDefFoundError e) {
            // Reached when a class the controller needs cannot be loaded at run time.
            setTracking(false);
            if (applicationMode == ActionCategory.WORKBENCH) {
                return labels[431];
            } else if (applicationMode == ActionCategory.INTERACTIONS) {
                return labels[424];
            } else {
                return labels[432];
            }
        } catch (DebuggerException ex) {
            // Each message ends with a newline. On Windows only, an extra line from labels[427]
            // follows it.
            setTracking(false);
            if (applicationMode == ActionCategory.WORKBENCH) {
                return labels[429] + ex.getMessage() + "\n" + (Platform.isWindows() ? labels[427] : "");
            } else if (applicationMode == ActionCategory.INTERACTIONS) {
                return labels[426] + ex.getMessage() + "\n" + (Platform.isWindows() ? labels[427] : "");
            } else {
                return labels[425] + ex.getMessage() + "\n" + (Platform.isWindows() ? labels[427] : "");
            }
        }

    }


    private OpenRequest openRequest;

    /** The file the interactions session being started opens once it is up. */
    public void setOpenRequest(OpenRequest request) {
        openRequest = request;
    }

    /**
     * The list is created on the first add.
     */
    public void addCallback(SelectionHandler3 callback) {
        if (callbacks == null) {
            callbacks = new ArrayList(1);
        }
        callbacks.add(callback);
    }

    /**
     * Each callback runs once, in insertion order, and then the list is cleared. The size is
     * reread on each pass, so callbacks added while running also run before the clear.
     */
    public void runCallbacks() {
        // The launch failed: the pending open request is dropped with the callbacks.
        openRequest = null;
        if (callbacks != null && callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((SelectionHandler3) callbacks.get(i)).clearSelection();
            }
            callbacks.clear();
        }
    }

    /**
     * Only the first session is accepted; later calls return at once. Documents are attached
     * before the listeners are registered.
     */
    public void setSession(DebugViewListener session) {
        if (this.session != null) {
            return;
        }
        this.session = session;
        if (applicationMode == ActionCategory.NONE) {
            VisibilityUtil.reveal(debugPanel);
        }
        attachDocuments(this.session);
        this.session.addViewListener(new EventDispatcher(this));
        this.session.addUpdateListener(new UpdateDispatcher(this));
    }

    /**
     * There are three cases. A reset entry only rewinds the editors. An entry without a class name
     * rewinds and updates them. Otherwise the file is resolved, and the editors are rewound and
     * updated only when that returns null.
     */
    void saveDocument(TreeEntry entry) {
        if (entry.isReset()) {
            DocumentFrame.rewindAllEditors();
        } else if (entry.getClassName() == null) {
            DocumentFrame.rewindAllEditors();
            DocumentFrame.updateAllEditors();
        } else {
            File file = getLastFile();
            String name = getCurrentFileName();
            File file1;
            // With a null or empty current file name, the last file is used as is; otherwise the
            // name is joined under it.
            if (name != null && name.length() != 0) {
                file1 = new File(file, name);
            } else {
                file1 = file;
            }
            String resourceName = entry.getResourcePath();
            // Without an explicit resource path, one is built from the class and file name.
            if (resourceName == null) {
                resourceName = ClassPathUtil.toResourcePath(entry.getClassName(), entry.getFileName());
            }
            if (AppUtil.resolveFileWithOptions(resourceName, file1, 0x10000000 | entry.getFlags(), -1, -1, -1, false, false, 0L, null) == null) {
                DocumentFrame.rewindAllEditors();
                DocumentFrame.updateAllEditors();
            }
        }
        // Applies after all three cases.
        if (entry.shouldReveal()) {
            VisibilityUtil.reveal(debugPanel);
        }
    }

    void showDeferred(FlaggedEntry entry) {
        SwingUtilities.invokeLater(new SelectionUpdater(this, entry));
    }

    /**
     * Same lifecycle as runCallbacks: each pending callback gets the session once, then the list
     * is cleared.
     */
    public void notifySessionReady(DebugViewListener session) {
        if (openRequest != null) {
            session.showPopup(openRequest.typeOfFile, openRequest.fileName, openRequest.parentFrame, 2, 0, 0);
            openRequest = null;
        }
        if (callbacks != null && callbacks.size() > 0) {
            for (int i = 0; i < callbacks.size(); i++) {
                ((SelectionHandler3) callbacks.get(i)).setSelection(session);
            }
            callbacks.clear();
        }
    }

    /**
     * Window-wide settings are pushed only when the mode itself changes; a new document alone is
     * just stored. Recent-run state is cleared whenever the resulting mode is NONE, even when only
     * the document changed.
     */
    public void setApplicationMode(ActionCategory applicationMode, ProjectFile activeDocument) {
        if (this.applicationMode == applicationMode && this.activeDocument == activeDocument) {
            return;
        }
        int changed = this.applicationMode != applicationMode ? 1 : 0;
        this.applicationMode = applicationMode;
        this.activeDocument = activeDocument;
        if (changed != 0) {
            DocumentFrame.setAllWindowsEnabled(this.applicationMode != ActionCategory.NONE);
            DependencyView.setAllFlags(this.applicationMode == ActionCategory.WORKBENCH);
            folderDialog.setAutoRefresh(this.applicationMode == ActionCategory.INTERACTIONS);
            ValueMenuBuilder.setWorkbench(this.applicationMode == ActionCategory.WORKBENCH);
        }
        if (this.applicationMode == ActionCategory.NONE) {
            DocumentFrame.clearRecentRun();
        }
    }

    public ActionCategory getApplicationMode() {
        return applicationMode;
    }

    public ProjectFile getCurrentProject() {
        return activeDocument;
    }

    /**
     * Returns a DocumentFrame's settings level, or 3 for a DependencyView. It returns -1 when no
     * editor is current or the editor is another type.
     */
    private int getActiveEditorType() {
        ManagedWindow editor = ManagedWindow.getActiveWindow();
        if (editor != null && editor instanceof DocumentFrame) {
            return ((DocumentFrame) editor).getSettingsLevel();
        } else if (editor != null && editor instanceof DependencyView) {
            return 3;
        }
        return -1;
    }

    /**
     * Returns true only when fonts were rescaled. The setting holds tenths, so a stored 12 gives a
     * scale of 1.2. A forced update requested before initialization is kept in zoomPending and applied
     * on the first call after it.
     */
    public boolean applyZoom(boolean forceUpdate, boolean checkRange) {
        boolean apply = forceUpdate;
        // before initialization only remember that a forced update is pending
        if (!initialized) {
            if (apply) {
                zoomPending = true;
            }
            return false;
        }
        if (zoomPending) {
            apply = true;
        }
        zoomPending = false;
        float scale = Settings.getProjectSettings().getInt(80) / 10.0f;
        // Outside 0.4 to 1.7 the user must confirm. Declining stores 10 and uses a scale of 1.0.
        if (checkRange && (scale > 1.7f || scale < 0.4) && !MessageDialog.confirmWithOptions(this, labels[187] + scale + labels[191] + labels[188], labels[140], labels[189], labels[190], false)) {
            Settings.getProjectSettings().setInt(80, 10);
            scale = 1.0f;
        }
        // A relative change below one millionth counts as no change. Going from 1.0 to 1.2 is a
        // change of 0.2, so it rescales.
        if (Math.abs((scale - zoomFactor) / zoomFactor) < 0.000001 && !apply) {
            return false;
        }
        zoomFactor = scale;
        // The content pane is hidden while fonts are rescaled and StartupHook runs, then shown
        // again.
        getContentPane().setVisible(false);
        FontScaler.scaleFonts(scale);
        StartupHook.start();
        getContentPane().setVisible(true);
        return true;
    }


    /**
     * The zoom factor multiplied by the scaler's own factor.
     */
    public float getScale() {
        return zoomFactor * FontScaler.getScale();
    }

    /**
     * Every item must be a MenuItemWithData with a String user object, as populateMenu builds
     * them.
     */
    private String collectMenuNames(JMenu menu) {
        int itemCount = menu.getItemCount();
        String[] names = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            names[i] = (String) ((MenuItemWithData) menu.getItem(i)).getUserObject();
        }
        return StringUtil.escapeAll(names);
    }

    /**
     * Each label is the file's last name component; the full path is kept as the item's user
     * object.
     */
    private void populateMenu(JMenu menu, ActionListener listener, String[] paths) {
        int length = paths.length;
        for (int i = 0; i < length; i++) {
            String name = new File(paths[i]).getName();
            JMenuItem item = new MenuItemWithData(name, '\0', null, paths[i]);
            menu.add(item);
            item.addActionListener(listener);
        }
    }

    /**
     * Null popups are skipped. The split panes are refreshed here only when auxVisible is false.
     * Entries in extraComponents that are not JComponents are skipped.
     */
    public void refreshUi() {
        if (folderPopup2 != null) {
            SwingUtilities.updateComponentTreeUI(folderPopup2);
        }
        if (filePopup2 != null) {
            SwingUtilities.updateComponentTreeUI(filePopup2);
        }
        if (consolePanel != null) {
            SwingUtilities.updateComponentTreeUI(consolePanel);
        }
        if (closeCommand != null) {
            SwingUtilities.updateComponentTreeUI(closeCommand);
        }
        if (blankPopup != null) {
            SwingUtilities.updateComponentTreeUI(blankPopup);
        }
        if (multiFilePopup != null) {
            SwingUtilities.updateComponentTreeUI(multiFilePopup);
        }
        if (filePopup != null) {
            SwingUtilities.updateComponentTreeUI(filePopup);
        }
        if (typedFilePopup != null) {
            SwingUtilities.updateComponentTreeUI(typedFilePopup);
        }
        if (folderPopup != null) {
            SwingUtilities.updateComponentTreeUI(folderPopup);
        }
        if (mixedFilePopup != null) {
            SwingUtilities.updateComponentTreeUI(mixedFilePopup);
        }
        if (!auxVisible) {
            SwingUtilities.updateComponentTreeUI(leftSplit);
            SwingUtilities.updateComponentTreeUI(mainSplit);
        }
        if (extraComponents != null) {
            for (int i = 0; i < extraComponents.size(); i++) {
                if (extraComponents.get(i) instanceof JComponent) {
                    SwingUtilities.updateComponentTreeUI((Component) extraComponents.get(i));
                }
            }
        }
        SwingUtilities.updateComponentTreeUI(debugMenu);
        SwingUtilities.updateComponentTreeUI(optionsMenu);
        SwingUtilities.updateComponentTreeUI(editMenu);
        SwingUtilities.updateComponentTreeUI(windowMenu);
        SwingUtilities.updateComponentTreeUI(fileMenu);
        SwingUtilities.updateComponentTreeUI(inspector);
        SwingUtilities.updateComponentTreeUI(menuButtonBox);
        ManagedWindow.updateMenuUi();
    }

    public void setEditorVisible(boolean visible) {
        consoleView.setVisible(visible);
    }

    /**
     * dirty decides which of the two panels is shown.
     */
    public void showActivePanel() {
        if (dirty) {
            VisibilityUtil.reveal(folderDialog);
        } else {
            VisibilityUtil.reveal(consoleView);
        }
    }

    /**
     * Reports the flag that setWordWrap changes.
     */
    public boolean isWordWrap() {
        return wordWrap;
    }

    /**
     * The dialog is created once and reused. Passing a file while it is visible is ignored. A file
     * that fails to open leaves the dialog hidden, and null simply shows it.
     */
    private void showZipDialog(File file) {
        if (file != null && zipDialog != null && zipDialog.isVisible()) {
            return;
        }
        if (zipDialog == null) {
            zipDialog = new ZipExtractDialog(this);
        }
        if (file != null && !zipDialog.openZip(file)) {
            return;
        }
        zipDialog.setVisible(true);
    }

    /**
     * The list alternates caption and value, and the dialog receives it in that order.
     */
    public void showSystemInfo() {
        List list = new ArrayList();
        Runtime runtime = Runtime.getRuntime();
        list.add(labels[393]);
        list.add(ConstantStrings.getValue());
        list.add(labels[395]);
        list.add(numberFormat.format(runtime.freeMemory()));
        list.add(labels[396]);
        list.add(numberFormat.format(runtime.totalMemory()));
        list.add(labels[391]);
        list.add(numberFormat.format(runtime.maxMemory()));
        list.add(labels[397]);
        list.add(System.getProperty(labels[168]));
        list.add(labels[383]);
        list.add(System.getProperty(labels[398]));
        list.add(labels[388]);
        list.add(System.getProperty(labels[382]));
        list.add(labels[392]);
        list.add(System.getProperty(labels[390]));
        list.add(labels[389]);
        list.add(System.getProperty(labels[156]));
        list.add(labels[384]);
        list.add(System.getProperty(labels[387]));
        list.add(labels[394]);
        list.add(String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()) + labels[386]);
        new LabelListDialog(this, list, labels[385]).setVisible(true);
    }


    /**
     * Does nothing without a current document. The set's files are first removed from
     * DocumentFrame. Files with no bytes, or in which no class is found, are skipped.
     */
    private void attachDocuments(DebugViewListener listener) {
        ProjectFile document = currentDocument;
        if (document == null) {
            return;
        }
        Set set = document.getBuildFiles(1);
        DocumentFrame.removeOpenFiles(set);
        for (File file : (Set<File>) set) {
            DataBuffer buffer = FileUtils.readFileBytes(file);
            if (buffer.getData() == null) {
                continue;
            }
            String absolutePath = file.getAbsolutePath();
            NamedMembers members = ClassPathUtil.parseClass(document.getPreferences(), buffer.getData(), buffer.getLength(), absolutePath);
            if (members == null) {
                continue;
            }
            listener.addEntry(absolutePath, null, members, null);
        }
    }


    /**
     * If the file is not a real directory, its parent is used; if that is missing or not a
     * directory either, nothing happens. The chooser opens the directory but scrolls to and
     * selects the original file.
     */
    public void revealFile(File file) {
        if (file == null) {
            return;
        }
        File file1 = file;
        if (!DirectoryUtil.isRealDirectory(file1)) {
            file1 = file1.getParentFile();
        }
        if (file1 == null || !DirectoryUtil.isRealDirectory(file1)) {
            return;
        }
        dialogParent.navigateTo(file1);
        dialogParent.scrollToFile(file);
        dialogParent.selectFile(file);
        VisibilityUtil.reveal(dialogParent, false);
    }


    public void accept(LocatedName[] names) {
        // replace the items between the fixed leading entries and the last entry
        int menuComponentCount = fileMenu.getMenuComponentCount();
        // Each removal is at helpMenuCount, because every removal shifts the rest down. With
        // helpMenuCount 3 and 7 components, three items go and the last one ends up at index 3.
        for (int i = helpMenuCount; i < menuComponentCount - 1; i++) {
            fileMenu.remove(helpMenuCount);
        }
        for (int i = 0; i < names.length; i++) {
            JMenuItem item = new AcceleratedMenuItem(names[i].getName(), names[i].getLocation());
            item.addActionListener(actionHandler2);
            // New items are inserted in order from helpMenuCount, so the last entry stays after
            // them.
            fileMenu.insert(item, helpMenuCount + i);
        }
    }

    /**
     * Keeps the same tab selected where it can. With the history tab at 2 and tab 3 selected, the
     * selection becomes 2 after removal. If the history tab itself was selected, its left
     * neighbour gets the selection.
     */
    public void removeTab() {
        int selectedIndex = leftTabs.getSelectedIndex();
        JScrollPane pane = getHistoryScroll();
        int indexOfComponent = leftTabs.indexOfComponent(pane);
        if (leftTabs.getSelectedIndex() == indexOfComponent) {
            leftTabs.setSelectedIndex(0);
        }
        leftTabs.remove(pane);
        if (selectedIndex >= indexOfComponent && selectedIndex > 0) {
            leftTabs.setSelectedIndex(selectedIndex - 1);
        }
    }

    /**
     * Does nothing when auxVisible is false. The history tab always goes in at index 2. A
     * selection at 2 or beyond moves up by one so the same tab stays selected; for example, 3
     * becomes 4.
     */
    public void addTab() {
        if (!auxVisible) {
            return;
        }
        int selectedIndex = leftTabs.getSelectedIndex();
        leftTabs.insertTab(labels[260], null, getHistoryScroll(), null, 2);
        if (selectedIndex >= 2) {
            leftTabs.setSelectedIndex(selectedIndex + 1);
        }
    }

    public JTabbedPane getMainTabs() {
        return leftTabs;
    }

    /**
     * Swaps which split pane is outermost. When tabsFullHeight, leftSplit holds mainSplit on its right,
     * with currentView on top of mainSplit. Otherwise mainSplit holds leftSplit on top, with
     * currentView on the right of leftSplit.
     */
    private void setSplitLayout(boolean tabsFullHeight) {
        if (tabsFullHeight == this.tabsFullHeight || !auxVisible) {
            return;
        }
        this.tabsFullHeight = tabsFullHeight;
        fullHeightItem.setSelected(tabsFullHeight);
        fullHeightButton.setSelected(tabsFullHeight);
        // Divider positions are read before re-parenting and set again after validate, so they
        // apply to the new layout.
        int dividerLocation = mainSplit.getDividerLocation();
        int dividerLocation1 = leftSplit.getDividerLocation();
        // Both children are detached first so each pane can be placed inside the other.
        mainSplit.setTopComponent(null);
        leftSplit.setRightComponent(null);
        if (tabsFullHeight) {
            contentPanel.remove(mainSplit);
            mainSplit.setTopComponent(currentView);
            leftSplit.setRightComponent(mainSplit);
            contentPanel.add(leftSplit);
        } else {
            contentPanel.remove(leftSplit);
            mainSplit.setTopComponent(leftSplit);
            leftSplit.setRightComponent(currentView);
            contentPanel.add(mainSplit);
        }
        validate();
        mainSplit.setDividerLocation(dividerLocation);
        leftSplit.setDividerLocation(dividerLocation1);
    }

    private void setWordWrap(boolean wrap) {
        if (wordWrap == wrap) {
            return;
        }
        wordWrap = wrap;
        wordWrapItem.setSelected(wrap);
        wordWrapButton.setSelected(wrap);
        // The right handler and consoleView are updated only once the left handler exists.
        if (leftPanelHandler != null) {
            leftPanelHandler.setReadOnly(wrap);
            rightPanelHandler.setReadOnly(wrap);
            consoleView.setWordWrap(wrap);
        }
    }

    /**
     * Searches only the root's direct children and compares user objects by identity. Returns null
     * when there is no match.
     */
    private JTree.DynamicUtilTreeNode findProjectNode(ProjectFile project) {
        if (project == null) {
            return null;
        }
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode) model.getRoot();
        int childCount = model.getChildCount(root);
        for (int i = 0; i < childCount; i++) {
            JTree.DynamicUtilTreeNode child = (JTree.DynamicUtilTreeNode) model.getChild(root, i);
            if (child.getUserObject() == project) {
                return child;
            }
        }
        return null;
    }

    private void reloadTree(boolean scroll) {
        TreeModel model = tree.getModel();
        JTree.DynamicUtilTreeNode root = (JTree.DynamicUtilTreeNode) model.getRoot();
        // Expanded paths are collected before the reload, which collapses the tree, and expanded
        // again afterwards.
        Enumeration expandedDescendants = tree.getExpandedDescendants(new TreePath(root));
        List list = new ArrayList();
        while (expandedDescendants.hasMoreElements()) {
            list.add(expandedDescendants.nextElement());
        }
        ((DefaultTreeModel) model).reload(root);
        for (int i = 0; i < list.size(); i++) {
            tree.expandPath((TreePath) list.get(i));
        }
        if (scroll) {
            scrollToProject(null, true, true);
        }
    }


    /**
     * Scrolling happens later on the event thread. An empty tree skips it, and isTreeEmpty then
     * queues a refresh.
     */
    private void scrollToProject(ProjectFile project, boolean expand, boolean select) {
        if (isTreeEmpty()) {
            return;
        }
        SwingUtilities.invokeLater(new ProjectScroll(this, project, select, expand));
    }

    void revealCurrentProject(boolean expand, boolean select) {
        ProjectFile project = currentDocument;
        if (project == null) {
            return;
        }
        revealProject(project, expand, select);
    }

    /**
     * Ignored unless running. An unknown project gives a null node, and getPathToRoot then returns
     * null, so nothing scrolls.
     */
    final void revealProject(ProjectFile project, boolean expand, boolean select) {
        if (!running) {
            return;
        }
        JTree.DynamicUtilTreeNode node = findProjectNode(project);
        TreeNode[] pathToRoot = ((DefaultTreeModel) tree.getModel()).getPathToRoot(node);
        if (pathToRoot != null) {
            if (expand) {
                // Scrolls to the last pixel row first. The later scrollPathToVisible then moves up
                // only as far as the node, which leaves the node at the top with the rows below it
                // shown.
                Rectangle bounds = tree.getBounds();
                bounds.y = bounds.height - 1;
                bounds.height = 1;
                tree.scrollRectToVisible(bounds);
            }
            if (select) {
                // nothing to do if the node and its last child are already visible
                DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
                int childCount = model.getChildCount(node);
                if (childCount != 0) {
                    Object child = model.getChild(node, childCount - 1);
                    TreePath path = new TreePath(pathToRoot);
                    Rectangle pathBounds = tree.getPathBounds(path);
                    TreePath path1 = path.pathByAddingChild(child);
                    Rectangle pathBounds1 = tree.getPathBounds(path1);
                    // For a collapsed node the last child has no bounds, so only the node's own
                    // row is checked.
                    if (pathBounds1 != null) {
                        pathBounds = pathBounds.union(pathBounds1);
                    }
                    // Any overlap with the visible area counts.
                    if (tree.getVisibleRect().intersects(pathBounds)) {
                        return;
                    }
                }
            }
            TreePath path = new TreePath(pathToRoot);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * When the root has no children, a RefreshTask is queued before returning true.
     */
    private boolean isTreeEmpty() {
        TreeModel model = tree.getModel();
        if (model.getChildCount(model.getRoot()) != 0) {
            return false;
        }
        SwingUtilities.invokeLater(new RefreshTask(this));
        return true;
    }

    /**
     * Part 0 or 2 sets the project title and part 1 the caption; any other value only rebuilds the
     * title. With both set, the title is the project title, labels[378], then the caption. An
     * empty caption is left out, and a caption alone is used as is.
     */
    public void setTitlePart(String s, int i) {
        if (i == 0 || i == 2) {
            projectTitle = s;
        } else if (i == 1) {
            caption = s;
        }
        String s1 = "";
        if (projectTitle != null) {
            s1 += projectTitle;
        }
        if (caption != null && !caption.equals("")) {
            if (s1.length() == 0) {
                s1 = caption;
            } else {
                s1 += labels[378] + caption;
            }
        }
        title = s1;
        requestTitleUpdate();
    }

	final void updateStatusLabel() {
		String s = title;
		if (editable)
			s = s + labels[185];
		// Empty text becomes a single space instead of being shown with the prefix.
		if (s.equals("")) {
			statusLabel.setText(" ");
		} else {
			statusLabel.setText(labels[186] + s);
		}
	}

	// Walks up from the event source, following popup invokers, to the enclosing popup menu.
	ObjectPopupMenu findPopupMenu(ActionEvent event) {
		// Popup menus are not children of their invoker, so the walk has to jump through
		// getInvoker() to reach the menu that opened them.
		Component component = (Component) event.getSource();
		while (component != null && !(component instanceof ObjectPopupMenu)) {
			if (component instanceof JPopupMenu) {
				component = ((JPopupMenu) component).getInvoker();
			} else {
				component = component.getParent();
			}
		}
		// Returns null when no ObjectPopupMenu encloses the source.
		return (ObjectPopupMenu) component;
	}

	/**
	 * Same walk as findPopupMenu: the enclosing ObjectPopupMenu, or null when there is none.
	 */
	ObjectPopupMenu findInvokingPopup(ActionEvent event) {
		Component component = (Component) event.getSource();
		while (component != null && !(component instanceof ObjectPopupMenu)) {
			if (component instanceof JPopupMenu) {
				component = ((JPopupMenu) component).getInvoker();
			} else {
				component = component.getParent();
			}
		}
		return (ObjectPopupMenu) component;
	}

	public PairListEditor getHelpViewer() {
		return helpViewer;
	}

	public void runFileAction(String s, ProjectFile[] documents, ActionCallback callback) {
		// Close-all is checked before the document check, so it works with no documents. Every
		// other action needs at least one document and, except for closing, uses only the first.
		if (s.equals(labels[84])) {
			closeAllProjects();
			return;
		}
		if (documents == null || documents.length == 0) {
			return;
		}
		if (s.equals(labels[30])) {
			documents[0].save();
		} else if (s.equals(labels[61])) {
			documents[0].showSaveDialog(this);
		} else if (s.equals(labels[245])) {
			// The tree is reloaded once after all closes, not once per file.
			for (int i = 0; i < documents.length; i++)
				closeProject(documents[i], true, false);
			if (documents.length > 0)
				reloadTree(true);
		} else if (s.equals(labels[113])) {
			documents[0].refreshEditor(true, true, true, false);
		} else if (s.startsWith(labels[44])) {
			documents[0].getPreferences().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.PATH);
		} else if (s.equals(labels[237])) {
			documents[0].getPreferences().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.CSD);
		} else if (s.equals(labels[215])) {
			documents[0].getPreferences().showOptionsDialog(this, getActiveEditorType(), SettingsLevel.LANG);
		} else if (s.equals(labels[239])) {
			documents[0].getPreferences().showTextDialog(this, SettingsLevel.NONE);
		} else if (s.equals(labels[20])) {
			documents[0].showAddDialog(this);
		} else if (s.equals(labels[31])) {
			documents[0].showImportDialog(this);
		} else if (s.equals(labels[58])) {
			documents[0].showWatchDialog();
		} else if (s.equals(labels[69])) {
			documents[0].showExportDialog(callback);
		} else if (s.equals(labels[59])) {
			documents[0].checkUpToDate(this, callback);
		} else if (s.equals(labels[123])) {
			documents[0].showJarExportDialog();
		}
	}

	private void reopenDocuments() {
		List list = ProjectFile.getProjects();
		// Closes every open document without reloading the tree per file, then reloads it once.
		for (int i = 0; i < list.size(); i++)
			closeProject((ProjectFile) list.get(i), false, false);
		if (list.size() > 0)
			reloadTree(true);
		DocumentFrame.closeAllEditors(false);
	}

	public void showCacheWarning() {
		Settings.saveUserSettings();
		// After Settings.initialize(), nothing is written while a file is set.
		if (currentFile != null) {
			return;
		}
		Settings settings = Settings.getProjectSettings();
		String s = FileIndexCache.writeCacheFile(labels[376], new String(settings
				.toText()));
		// The message is shown only when writeCacheFile returns a non-null text.
		if (s != null) {
			MessageDialog.showInformation(null, labels[377] + s);
		}
	}

	void rebuildRecentMenu(NamedFile[] entries) {
		overflowRecentMenu.removeAll();
		int itemCount = recentMenu.getItemCount();
		// Keeps the last four fixed items and drops every earlier recent entry, always taking
		// index 0, after detaching its listener and data.
		for (int i = 0; i < itemCount - 4; i++) {
			MenuItemWithData item = (MenuItemWithData) recentMenu
					.getItem(0);
			item.removeActionListener(bookmarkListener);
			item.setUserObject(null);
			recentMenu.remove(0);
		}
		int currentFound = 0;
		// The first ten entries go straight into recentMenu; the rest go to the overflow submenu,
		// which is shown only when there are more than ten.
		overflowRecentMenu.setVisible(entries.length > 10);
		for (int index = 0; index < entries.length; index++) {
			// Only the first entry matching currentFile is marked with the suffix and disabled.
			int isCurrent = currentFound == 0 && currentFile != null
					&& currentFile.equals(entries[index].getFile()) ? 1 : 0;
			MenuItemWithData recentItem = new MenuItemWithData(
					entries[index].getName() + (isCurrent != 0 ? labels[464] : ""),
					'\0', null, entries[index]);
			recentItem.addActionListener(bookmarkListener);
			if (index < 10) {
				recentMenu.add(recentItem, index);
			} else {
				overflowRecentMenu.add(recentItem);
			}
			if (isCurrent != 0) {
				currentFound = 1;
				recentItem.setEnabled(false);
			}
		}
		MenuItemWithData currentItem = new MenuItemWithData(labels[463]
				+ (currentFile == null ? labels[464] : ""), '\0',
				null, null);
		currentItem.addActionListener(bookmarkListener);
		currentItem.setEnabled(currentFile != null);
		// Index 0 puts this item above the recent entries just inserted.
		recentMenu.add(currentItem, 0);
		// An open file that is missing from the list is passed on to openFile.
		if (currentFile != null && currentFound == 0) {
			loadDocument(null, false, false, this);
		}
	}

	public String getDisplayName() {
		if (currentName == null) {
			return labels[179];
		}
		return currentName;
	}

	public JFrame getActiveFrame() {
		// helperFrame, when set, takes precedence over this window.
		if (helperFrame != null) {
			return helperFrame;
		}
		return this;
	}

	private void scrollToFile(File file) {
		// Only rows visible in the tree are searched; the first match is scrolled to and a miss
		// does nothing.
		int rowCount = tree.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			if (file.equals(((DefaultMutableTreeNode) tree
					.getPathForRow(i).getLastPathComponent())
					.getUserObject())) {
				tree.scrollRowToVisible(i);
				return;
			}
		}
	}

	// DocumentFrame.setFlags2 keeps the flag 4, 8 and 16 menu items in step with the flags.
	public void setHiddenVisible(boolean checked) {
		viewCheckItem.setState(checked);
	}

	public void setStatusBarVisible(boolean checked) {
		contentCheckItem.setState(checked);
	}

	public void setLineNumbersVisible(boolean checked) {
		panelCheckItem.setState(checked);
	}

	private void openDirectoryChooser() {
		// The start directory is set only when the dialog is first created.
		if (directoryChooser == null) {
			directoryChooser = new DirectoryChooserDialog(this);
			directoryChooser.setCurrentDirectory(getTreeRoot());
		}
		directoryChooser.setDialogVisible(true);
	}

	/** The check box of the API documentation URL dialog (UrlChooserDialog): open pages in the system browser. */
	public boolean isBrowserPreferred() {
		return browserPreferred;
	}

	/** The API documentation base URL set in UrlChooserDialog (defaultApiDocBase until then). */
	public String getApiDocBase() {
		return apiDocBase;
	}

	public void setConfirmAndTitle(boolean confirm, String s) {
		browserPreferred = confirm;
		apiDocBase = s;
	}

	private void showUrlChooser() {
		// The dialog is built once from recentPaths; its settings are refreshed on every show.
		if (urlChooser == null)
			urlChooser = new UrlChooserDialog(this, dialogTexts, defaultApiDocBase, recentPaths);
		urlChooser.setSettings(browserPreferred, apiDocBase);
		urlChooser.setLocationRelativeTo(this);
		urlChooser.setVisible(true);
	}

	private String[] getRecentUrls() {
		// Once the dialog exists, its history is used instead of recentPaths.
		if (urlChooser != null) {
			return urlChooser.getUrlHistory();
		}
		return recentPaths;
	}

	public void onProjectChanged(ProjectFile document) {
		refreshDocumentMenus();
	}

	public void setMainContent(JComponent component) {
		// Setting the same component again is a no-op; null only removes the current one.
		if (component == canvas)
			return;
		if (canvas != null)
			contentPanel2.remove(canvas);
		if (component != null)
			contentPanel2.add(component, labels[371]);
		canvas = component;
		contentPanel2.revalidate();
		contentPanel2.repaint();
	}

	private void setActiveToolBar(JToolBar bar) {
		JToolBar newBar = bar;
		// A null bar falls back to the inspector toolbar.
		if (newBar == null)
			newBar = inspector;
		if (newBar == toolBar)
			return;
		// In cascade mode 4 the bar's visibility is left as it is.
		if (ManagedWindow.getCascadeMode() != 4)
			newBar.setVisible(true);
		JComponent container = this.contentComponent;
		if (toolBar != null) {
			toolBar.updateUI();
			container.remove(toolBar);
		}
		toolBar = newBar;
		newBar.updateUI();
		newBar.setOrientation(clickCount);
		container.add(newBar, marker);
		container.revalidate();
		container.repaint();
	}

	/**
	 * editorHandler is set only when an editor is given and visible; otherwise it and the button
	 * box are cleared.
	 */
	public void setEditorPanel(ManagedWindow editor, boolean visible) {
		if (editor != null && visible) {
			menuButtonBox.setVisible(true);
			editorHandler = editor;
		} else {
			menuButtonBox.setVisible(false);
			editorHandler = null;
		}
		JMenuBar jMenuBar = getJMenuBar();
		if (jMenuBar != null)
			jMenuBar.revalidate();
		updateTitle(false);
	}

	public void setMenuBarItems(List list) {
		List menus = list;
		// A null list falls back to extraComponents.
		if (menus == null) {
			menus = extraComponents;
		}
		JMenuBar jMenuBar = getJMenuBar();
		jMenuBar.removeAll();
		for (int i = 0; i < menus.size(); i++) {
			JMenu menu = (JMenu) menus.get(i);
			// A top-level placeholder is swapped for the shared menu named by its text; unmatched
			// placeholders are added as they are.
			if (menu instanceof HiddenMenu) {
				String text = menu.getText();
				if (text.equals(labels[182])) {
					menu = debugMenu;
				} else if (text.equals(labels[181])) {
					menu = optionsMenu;
				} else if (text.equals(labels[183])) {
					menu = editMenu;
				} else if (text.equals(labels[180])) {
					menu = windowMenu;
				} else if (text.equals(labels[184])) {
					menu = fileMenu;
				}
			}
			addMenuExtras(menu);
			ShortcutMenu.applyVisibilityMask(menu, 1);
			jMenuBar.add(menu);
		}
		ShortcutMenu.applyVisibilityMask(jMenuBar, 1);
		// The button box is always added last, after all menus.
		getJMenuBar().add(menuButtonBox);
		jMenuBar.revalidate();
		jMenuBar.repaint();
	}

	// Inserts the shared submenus after the placeholder items that name them.
	private void addMenuExtras(JMenu menu) {
		// Walks backwards so that inserting at i + 1 never shifts the indices still to be visited.
		for (int i = menu.getMenuComponentCount() - 1; i >= 0; --i) {
			Component menuComponent = menu.getMenuComponent(i);
			if (menuComponent instanceof HiddenMenu) {
				HiddenMenu placeholder = (HiddenMenu) menuComponent;
				String text = placeholder.getText();
				JMenu replacement = null;
				if (text.equals(labels[233])) {
					replacement = contextMenu;
				} else if (text.equals(labels[244])) {
					replacement = toolsMenu;
				} else if (text.equals(labels[212])) {
					replacement = recentMenu;
				} else if (text.equals(labels[209])) {
					replacement = ManagedWindow.getScrollMenu();
				} else if (text.equals(labels[221])) {
					replacement = ManagedWindow.getIconMenu();
				} else if (text.equals(labels[224])) {
					replacement = ManagedWindow.getLayoutMenu();
				} else if (text.equals(labels[231])) {
					replacement = ManagedWindow.getStateMenu();
				}
				if (replacement != null) {
					// The placeholder stays in the menu; the shared submenu follows it and takes
					// its mnemonic. A Swing component has only one parent, so adding a shared menu
					// here takes it out of any menu that held it before.
					replacement.setMnemonic(placeholder.getMnemonic());
					menu.add(replacement, i + 1);
				}
			}
		}
	}

	public void onProjectSwitched(ProjectFile document) {
		// Computed before the field is overwritten; the tree is revealed and repainted only when
		// the document actually changed.
		boolean changed = currentDocument != document;
		currentDocument = document;
		updateMenuBar();
		applyToolContext();
		updateToolBar();
		updateControlPanel();
		boolean dirty = currentEditor == null ? false : currentEditor.isDirty();
		setEditorPanel(currentEditor, dirty);
		if (changed) {
			revealCurrentProject(false, true);
			tree.repaint();
		}
	}

	public void setActiveEditor(ManagedWindow editor) {
		currentEditor = editor;
		if (editor != null) {
			onProjectSwitched(editor.getCustomState());
			// The close item is shown only for a DependencyView editor.
			SwingUtil.setVisibleAndEnabled(closeItem,
					editor instanceof DependencyView);
		} else {
			onProjectSwitched((ProjectFile) null);
			SwingUtil.setVisibleAndEnabled(closeItem, false);
		}
	}

	private void updateSpecialMenus() {
		// These items are shown only in menu bar mode 1 with a DocumentFrame as active editor.
		boolean show = ManagedWindow.getMenuBarMode() == 1
				&& currentEditor != null
				&& currentEditor instanceof DocumentFrame;
		for (int i = 0; i < archivedJobs.size(); i++) {
			SwingUtil.setVisibleAndEnabled((Component) archivedJobs
					.get(i), show);
		}
	}

	public ProjectFile getCurrentDocument() {
		return currentDocument;
	}

	public void setIconStyle(IconStyle iconStyle) {
		inspector.setDisplayMode(iconStyle);
		inspector.revalidate();
	}

	public void updateToolBar() {
		if (currentEditor != null) {
			// The editor's own toolbar is used only in cascade mode 1; otherwise the inspector is
			// used.
			if (ManagedWindow.getCascadeMode() == 1)
				setActiveToolBar(currentEditor.getToolBar());
			else
				setActiveToolBar((JToolBar) null);
		} else {
			setActiveToolBar((JToolBar) null);
		}
		inspector
				.setVisible(ManagedWindow.getCascadeMode() == 1);
	}

	public void updateControlPanel() {
		if (currentEditor != null) {
			if (ManagedWindow.getLayoutMode() == 1)
				setMainContent(currentEditor.getPanel());
			else
				setMainContent((JComponent) null);
		} else {
			setMainContent((JComponent) null);
		}
		// The control panel is hidden only in layout mode 4.
		controlPanel
				.setVisible(ManagedWindow.getLayoutMode() != 4);
	}

	public void updateMenuBar() {
		if (currentEditor != null) {
			if (ManagedWindow.getMenuBarMode() == 1)
				setMenuBarItems(currentEditor.menus);
			else
				setMenuBarItems((List) null);
		} else {
			setMenuBarItems((List) null);
		}
		updateSpecialMenus();
		refreshMenus();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The icon is set after super.addNotify(), once the native peer exists, and only on
		// Windows.
		if (Platform.isWindows()) {
			nativ.NativeLoader.setIcon(this,
					new File(AppPaths.getLibDir(),
							labels[207]).getAbsolutePath());
		}
	}

	public ClassIndex getClassIndex() {
		// Created on first use and cached afterwards.
		if (connector != null) {
			return connector;
		}
		connector = new ClassIndex(new LinesListener(this),
				Settings.getProjectSettings().getPathList(90, false));
		return connector;
	}

	// Flag 1 marks the first line, flag 2 the last one.
	void writeLines(String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			int flags = 0;
			// A single line gets both flags, 1 + 2 = 3; an empty array writes nothing.
			if (i == 0)
				flags++;
			if (i == lines.length - 1)
				flags += 2;
			writeSecondaryMessage(lines[i] + "\n", flags);
		}
	}

	public ToolLoader getToolLoader() {
		// Created on first use and cached afterwards.
		if (currentProject != null) {
			return currentProject;
		}
		currentProject = new ToolLoader(
				new StringArrayListener(this), Settings.getProjectSettings()
						.getPathList(90, false));
		return currentProject;
	}

	private ViewerManager viewerManager;

	// The viewer plug-ins are looked up in the same plug-in directories as the tools.
	public ViewerManager getViewerManager() {
		if (viewerManager == null) {
			viewerManager = new ViewerManager(Settings.getProjectSettings().getPathList(90, false));
		}
		return viewerManager;
	}

	private void rebuildToolMenus() {
		// The old builders are kept in list so their toolbar buttons can be removed below.
		List list = changes;
		changes = new ArrayList();
		for (Tool tool : (List<Tool>) getToolLoader()
				.getTools()) {
			ToolMenuBuilder builder = new ToolMenuBuilder(
					tool, keyHandler);
			changes.add(builder);
		}
		int menuComponentCount = editMenu.getMenuComponentCount();
		// The fixed items (editMenuCount) are kept; everything after them is removed by taking
		// that index again until the count is used up.
		for (int i = editMenuCount; i < menuComponentCount; i++)
			editMenu.remove(editMenuCount);
		for (ToolMenuBuilder builder : (List<ToolMenuBuilder>) changes)
			editMenu.add(builder.getMenu());
		// Buttons of the previous builders leave the inspector before the new ones are added, so
		// rebuilding never doubles them.
		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				for (ToolbarButton button : (List<ToolbarButton>) ((ToolMenuBuilder) iterator
						.next()).getToolbarButtons()) {
					inspector.remove(button);
				}
			}
		}
		Iterator iterator = changes
				.iterator();
		while (iterator.hasNext()) {
			for (ToolbarButton button : (List<ToolbarButton>) ((ToolMenuBuilder) iterator
					.next()).getToolbarButtons()) {
				inspector.add(button);
				// New tool buttons start hidden.
				button.setVisible(false);
			}
		}
	}

	private void applyToolContext() {
		ToolContext context = createToolContext();
		for (ToolMenuBuilder builder : (List<ToolMenuBuilder>) changes)
			builder.applyConditions(context);
	}

	public void refreshAllTools() {
		applyToolContext();
		DocumentFrame.updateAllToolStates();
	}

	/** Opens the global options dialog on the page it last showed. */
	public static void showPreferences() {
		Settings.getGlobalSettings().showOptionsDialog(instance, instance.getActiveEditorType(), SettingsLevel.NONE);
	}

	/** A tool's data or GUI state changed: its conditions are applied again. */
	public void onGuiChanged() {
		refreshAllTools();
	}

	final ToolContext createToolContext() {
		// Both file data values stay null unless the active editor is a DocumentFrame with a file.
		// datas also stays null when that file is in no open document.
		FileLanguageData fileData = null;
		FileData[] datas = null;
		ProjectFile document = null;
		if (currentEditor != null
				&& currentEditor instanceof DocumentFrame) {
			File file = ((DocumentFrame) currentEditor).getFile();
			if (file != null) {
				fileData = new FileLanguageData(file);
				document = ProjectFile.findProjectContaining(file);
				if (document != null) {
					Set set = document.getFiles();
					// One slot per file entry, filled in set iteration order.
					datas = new FileData[set.size()];
					int i = 0;
					for (File entry : (Set<File>) set) {
						datas[i++] = new FileLanguageData(entry);
					}
				}
			}
		}
		return new ToolContext(fileData, datas, document, this);
	}

	/**
	 * Only a one-character string is XORed here; longer strings come back unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	// XORs the characters with a repeating five-value key and interns the result.
	private static String decodeString(char[] input) {
		// The input array is overwritten in place, so callers must not reuse it. Interning makes
		// equal results share one instance.
		int length = input.length;
		char[] chars = input;
		for (int i = 0; length > i; i++) {
			char[] buffer = chars;
			int index = i;
			char ch = buffer[index];
			int key = switch (i % 5) {
			case 0 -> 49;
			case 1 -> 105;
			case 2 -> 47;
			case 3 -> 84;
			default -> 81;
			};
			buffer[index] = (char) (ch ^ key);
		}
		return new String(chars).intern();
	}
}
