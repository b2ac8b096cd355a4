package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class MainWindow extends JFrame
          implements ActionListener, CompletionSource, ArrayListener, FileSetListener {
  static MainWindow instance;
  private static UIManager.LookAndFeelInfo lookAndFeelInfo;
  private static String[] dialogTexts;
  private static String baseTitle;
  private static String dirPath;
  private static int count;
  static String[] formatNames;
  static int[] codes;
  private static FileFilter fileFilter;
  private static String currentFile2;
  /**
   * Public static final int constants are inlined into the classes that read them, so changing a
   * value means recompiling those classes too. The same holds for the LAYOUT and ALIGN constants.
   */
  public static final int STATE_OPEN = 1;
  public static final int STATE_CLOSED = 2;
  private static int depth;
  private static File directory;
  private static int cacheSize;
  private static NumberFormat numberFormat;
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
  private CheckItem openAction;
  private CheckItem saveAction;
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
  private ShortcutMenu fileMenu2 = new ShortcutMenu(65535, labels[138], 'W',
    null, false, labels[173], this);
  JMenu toolsMenu = new ShortcutMenu(labels[166]);
  private JMenu fileMenu3 = new ShortcutMenu(labels[126]);
  private ShortcutMenu optionsMenu;
  private ShortcutMenu debugMenu;
  private JMenu recentMenu;
  private JMenu clearRecentItem;
  JTabbedPane leftTabs;
  JTabbedPane sideTabs;
  JLabel statusLabel;
  private IconToggleButton2 fileToolbar;
  private IconToggleButton2 editToolbar;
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
  private String lastOpened;
  private String dismissedMessage;
  private String lastSaveDirectory;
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
  DebugPanel dataModel;
  private PairListEditor helpViewer = new PairListEditor(labels[159],
    labels[172], labels[132],
    LinkType.URL);
  /**
   * Evaluated once per window, at construction, not on each read.
   */
  boolean debugEnabled = Platform.isWindows();
  private boolean autoSave;
  private boolean confirmExit;
  /**
   * Copies baseTitle once, when the window is built. Later changes to the static field do not
   * reach this one.
   */
  private String windowTitle = baseTitle;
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
  private int dragIndex;
  private int focusIndex = -1;
  private int savedSplitY;
  private DropTargetState dropHandler;
  public boolean hasConfigFile;
  private JFrame helperFrame;
  private JPanel contentPanel;
  private JComponent contentComponent;
  private Box menuButtonBox;
  private String currentDirectory;
  String language;
  private String encoding;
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
  private SelectionListener9 layoutManager;
  /**
   * Field initializers run in declaration order before the constructor body, so this listener and
   * the others built with this receive a window whose later fields are still unset.
   */
  private ActionListener actionHandler2 = new ActionCommandListener2(this);
  private List extraComponents;
  private int[ ] columnWidths;
  private ExtendedFileChooser filterPanel;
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
  private ActionListener keyListener = new EnterKeyHandler(this);
  Object monitor;
  ActionListener mouseListener = new FileOpenListener3(this);
  private ActionListener focusListener = new FileOpenActionListener(this);
  private ObjectPopupMenu exportAllCommand;
  private ObjectPopupMenu filePopup;
  private ObjectPopupMenu errorPanel;
  private ObjectPopupMenu folderPopup;
  private ObjectPopupMenu aboutCommand;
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
  private Automaton helpBroker;
  DebugViewListener session;
  private CompletionSource focusListener2;
  Automaton model;
  private boolean showingTree;
  private List callbacks;
  private ProjectFile activeDocument;
  private ActionCategory applicationMode = ActionCategory.NONE;
  private float zoomFactor = 1;
  private boolean compact;
  private ZipExtractDialog openDialog;
  private boolean lastToggleState;
  private boolean animated;
  private String projectTitle;
  private String caption;
  private File currentFile;
  private String currentName;
  private ActionListener windowListener = new SourceActionListener(this);
  private DirectoryChooserDialog sidebar;
  private UrlChooserDialog wizard;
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
  private FileSelectionListener modelListener = new FileDropHandler(this);

}
