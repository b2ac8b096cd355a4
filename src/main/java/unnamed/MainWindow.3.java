package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class MainWindow
	  extends JFrame
	  implements ActionListener, CompletionSource, ArrayListener, FileSetListener {
	static MainWindow instance;
	private static UIManager.LookAndFeelInfo lookAndFeelInfo;
	private static String[] dialogTexts = new String[]{
		  decodeString(toXorChars("")),
		  decodeString(toXorChars("")),
		  decodeString(toXorChars("")),
		  decodeString(toXorChars(""))
	};
	private static String baseTitle = decodeString(toXorChars(""));
	private static String dirPath = decodeString(toXorChars(""));
	private static int count = 25;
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
	public static final int ALIGN_END = 2;
	private static String diagnostics;
	private static final int MAX_RECENT = 10;
	BookmarkManager actionHandler;
	private CheckItem openAction;
	private CheckItem saveAsAction;
	private ConsolePanel leftPanelHandler;
	private ConsolePanel rightPanelHandler;
	ToolbarPanel2 consoleView;
	ToolbarPanel folderDialog;
	private ActionSink fileMenu;
	private JMenu clearRecentItem;
	JTabbedPane leftTabs;
	JTabbedPane sideTabs;
	JLabel statusLabel;
	private IconToggleButton2 tabNormalButton;
	private IconToggleButton2 messagesButton;
	private IconToggleButton2 maxOpenButton;
	private GBLPanel controlPanel;
	private JPanel contentPanel2;
	JSplitPane leftSplit;
	JSplitPane mainSplit;
	private JDesktopPane desktop;
	ButtonOwner editorPane;
	private JComponent currentView;
	private ConsoleCommandReader busyIndicator;
	private String lastOpened;
	private List activeJobs = new ArrayList<>();
	private List cancelledJobs = new ArrayList<>();
	private boolean autoSave;
	private transient ConsoleCommandHandler callback = new ProcessOutputListener(this);
	private Settings dialog;
	private FileDropTarget dropFilesAction;
	public boolean hasConfigFile;
	private JFrame helperFrame;
	private JPanel contentPanel;
	private JComponent contentComponent;
	private Box menuButtonBox;
	private String currentDirectory;
	String language;
	private boolean canShow;
	boolean loading;
	FileTree dialogParent;
	private boolean documentOpen;
	private File currentFile;
	private ButtonToolBar inspector;
	JToolBar toolBar;
	private FileSelectionHandler modelListener = new FileDropHandler(this);

	static {
		numberFormat.setGroupingUsed(true);
		date = new Date();
		// environment summary: platform-dependent labels followed by the look and feel in use
		diagnostics = decodeString(toXorChars("")) + (Platform.isWindows() ? labels[401] : labels[399])
			  + decodeString(toXorChars(""))
			  + (Platform.isWindows() ? labels[399] : labels[401]) + decodeString(toXorChars("")) + 1
			  + decodeString(toXorChars(""));
		UIManager.LookAndFeelInfo info = findLookAndFeelInfo();
		if (info != null) {
			diagnostics = diagnostics + "" + info.getClassName() + "\n";
		}
		diagnostics = diagnostics + decodeString(toXorChars(""));
	}

	public MainWindow(
		  DeferredVisibility visibility,
		  boolean startConsole,
		  JFrame frame) {
		MessageDialog.setOwner(this);
		initDirectories();
		this.helperFrame = frame;
		FileOpenCallback openCallback = new FileOpenCallback(this);
		this.actionHandler = new BookmarkManager(openCallback, DirectoryManager.getConfigDir());
		File file = AppPaths.getLibDir();
		if (file != null && new File(file, labels[145]).exists()) {
			this.hasConfigFile = true;
		}

		EncodingUtil.setCharset(Settings.getInstance().getString(86), true);
		ColorGradients.setDepth(Settings.getInstance().getInt(61));
		WindowIcons.setIcons(this, labels[171]);
		setInstance(this);
		GraphicsSupport.setComponent(instance);
		SwingUtil.setDefaultFrame(instance);
		this.dialog = new Settings(4);
		this.dialog.setDefaults(Settings.getInstance());
		this.dialog.setFileNameAndUpdate(labels[164]);
		this.setDefaultCloseOperation(0);
		this.dialogParent = new FileTree();
		this.dialogParent.addSelectionListener(this.modelListener);
		TreeRegistry.register(this.dialogParent);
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
		this.contentComponent.setLayout(new OrientationTrackingLayout(this, null));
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
		DocumentFrame.setDesktop(pane, this);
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
		this.consoleView.getPanel().addListener(new ConsoleSelectionListener(this));
		this.sideTabs = new SplitTabPanel(1, 0.75, 0.25);
		this.sideTabs.addTab(labels[128], this.leftPanelHandler);
		this.sideTabs.addTab(labels[144], this.rightPanelHandler);
		this.sideTabs.addTab(labels[169], this.consoleView);
		this.folderDialog = new ToolbarPanel(labels[146], new ButtonActionListener2(this));
		this.folderDialog.setFactory(new Factory(this));
		this.folderDialog.getPanel().addListener(new StringListListener(this));
		this.sideTabs.addTab(labels[142], this.folderDialog);
		this.sideTabs.addChangeListener(new TabSelectionListener(this));
		this.sideTabs.setMinimumSize(new Dimension(0, 0));
		this.statusLabel = new BlendedLabel(" ", Color.blue, Color.green);
		this.controlPanel = new PreferredHeightPanel(this);
		this.tabNormalButton = new SelectedTooltipEditor(
			  this,
			  FileIcon2.forKind(ArrayData.TAB_PANE_NORMAL, 10, 0),
			  FileIcon2.forKind(ArrayData.TAB_PANE_FULL_HEIGHT, 10, 0),
			  this.statusLabel
		);
		this.tabNormalButton.setToolTipText("");
		this.tabNormalButton.setActionCommand(labels[55]);
		this.tabNormalButton.addActionListener(this);
		this.controlPanel.add(this.tabNormalButton, 1432);
		this.messagesButton = new SelectableTooltipItem(
			  this,
			  FileIcon2.forKind(ArrayData.SHORT_MESSAGES, 10, 0),
			  FileIcon2.forKind(ArrayData.VERBOSE_MESSAGES, 10, 0),
			  this.statusLabel
		);
		this.messagesButton.setToolTipText("");
		this.messagesButton.setActionCommand(labels[45]);
		this.messagesButton.addActionListener(this);
		this.controlPanel.add(this.messagesButton, 1432);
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

		this.dropFilesAction = new FileDropTarget(new DropFilesHandler(this));
		new DropTarget(pane, this.dropFilesAction);
		new DropTarget(bar, this.dropFilesAction);
		if (startConsole) {
			this.busyIndicator = new ConsoleCommandReader(this.callback);
			new Thread(this.busyIndicator).start();
		}

		Object cached = CacheUtil.readCachedFile(labels[125]);
		if (cached != null && cached instanceof char[]) {
			this.loadSessionText(new String((char[]) cached));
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
		this.currentDirectory = osName + "" + osArch + "" + versionText;
		boolean supported = true;
		if (!osName.startsWith(labels[154]) && !osName.startsWith(labels[147]) && !osName.startsWith(labels[129])
			  || !osArch.startsWith(labels[135]) && !osArch.startsWith(labels[174]) && !osArch.startsWith(
			labels[154]
		) && !osArch.startsWith(labels[143]) || version.getMajor() > 1 || version.getMinor() > 6) {
			supported = false;
		}

		if (!this.currentDirectory.equals(this.lastOpened)) {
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
				this.lastOpened = this.currentDirectory;
			} else {
				this.lastOpened = null;
			}
		}

		this.checkDesktopScaling(osArch, frame);
		this.language = Settings.getInstance().getString(90);
		SettingsObserver observer = new SettingsObserver(this);
		Settings.getInstance().addObserver(observer);
		this.setWordWrap(this.autoSave);
		File recovered = ProjectFile.restoreEmergency(frame);
		if (recovered != null && ProjectFile.getProjectCount() == 0) {
			this.openFile(recovered, frame, true, true, true);
		}

		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
		}

		this.helperFrame = null;
		this.applyBookmarks(this.actionHandler.getBookmarks());
		this.reloadHistory();
		this.reloadActions();
		this.canShow = true;
		this.contentComponent.add(this.inspector, labels[162]);
		SwingUtilities.updateComponentTreeUI(this.contentComponent);
		if (this.loading || visibility == null) {
			this.setVisible(true);
		}
	}

	public static MainWindow getInstance() {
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
		EditorView view = DocumentFrame.currentEditor();
		ViewUtil.activate(view);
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
				ViewUtil.showTab(instance.rightPanelHandler, false);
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
			instance.consoleView.setSource(file, text, project);
			instance.folderDialog.setSource(file, text, project);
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
		instance.reloadTree();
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
				ViewUtil.showTab(instance.leftPanelHandler, false);
			}

			instance.leftPanelHandler.appendText(text, flags);
		} else {
			System.err.print(text);
		}
	}

	public static void clearPrimaryLog() {
		instance.leftPanelHandler.refresh();
	}

	public static void writeSecondaryMessage(String text, int flags) {
		writeSecondaryLog(text, flags, true);
	}

	private static void removeRecentFile(JMenu menu, String text, ActionListener listener) {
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
		return instance.leftPanelHandler.saveContents();
	}

	public static boolean hasPrimaryLog() {
		return instance.leftPanelHandler.hasContents();
	}

	public static void saveSecondaryLog() {
		instance.rightPanelHandler.saveContents();
	}

	public static boolean hasSecondaryLog() {
		return instance.rightPanelHandler.hasContents();
	}

	public static void resetSecondaryLog() {
		instance.rightPanelHandler.reset();
	}

	public static void setTraceOutput(OutputStream stream) {
		instance.consoleView.setOutputStream(stream);
	}

	public static void writeTrace(String text, int flags) {
		// mirrored to the trace panel unless flag 0x80 is set
		if ((flags & 0x80) == 0 && instance.folderDialog.isCapturing()) {
			instance.folderDialog.append(text, flags | 0x20);
		}
		instance.consoleView.append(text, flags);
	}

	public static void writeTraceBytes(byte[] bytes, int length, int flags) {
		if ((flags & 0x80) == 0 && instance.folderDialog.isCapturing()) {
			instance.folderDialog.append(bytes, length, flags | 0x20);
		}
		instance.consoleView.append(bytes, length, flags);
	}

	public static void fileChanged(File file) {
		CacheUtil.evict(file);
		instance.dialogParent.refreshDirectory(file.getParentFile());
	}

	public static void refreshParentDirectory(File file) {
		instance.dialogParent.refreshDirectory(file.getParentFile());
	}

	public static void fileModified(File file) {
		CacheUtil.evict(file);
		instance.dialogParent.refreshDirectory(file.getParentFile());
		boolean affected = false;
		List projects = ProjectFile.getProjects();
		for (int i = 0; i < projects.size(); i++) {
			if (((ProjectFile) projects.get(i)).matchesAny(file)) {
				affected = true;
			}
		}
		if (affected) {
			instance.projectView.repaint();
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
		return instance.dialogParent == null ? null : instance.dialogParent.getRoot();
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
		DocumentFrame.saveAllEditors();
		DocumentFrame.rewindAllEditors();
		DocumentFrame.updateAllEditors();
		RunController.getInstance().printStartMessage(applicationMode, activeDocument);
		instance.folderDialog.setActive(false);
		instance.folderDialog.setPaused(false);
	}

	public static void notifyStatus(DocumentFrame document, int flags, boolean flag) {
		if (instance.session != null) {
			String fileName = document.getFileName();
			if (fileName != null) {
				instance.session.highlight(fileName, flags, flag);
			}
		}
	}

	public static void notifyStatusDefault(DocumentFrame document) {
		if (instance.session != null) {
			String fileName = document.getFileName();
			if (fileName != null) {
				instance.session.highlight(fileName, -1, false);
			}
		}
	}

	public static void registerComponent(Component component) {
		UpdateChecker.checkForUpdates(component);
	}
}
