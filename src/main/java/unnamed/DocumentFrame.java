package unnamed;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import solsavo.tool.SolsaVoDialog;

/**
 * Every static field below is shared by all DocumentFrame instances, so changing one in any frame
 * changes it for the rest. Per-frame state starts at editor.
 */
public class DocumentFrame extends ManagedWindow
    implements ActionListener, BoardListener, StatusListener, KeyHandler, Lifecycle, ClassInfo,
               ArrayListener, MessageHandler {

  private static boolean autoSaveEnabled;

  private static boolean dontShowAgain;

  private static String[] labels2;

  private static boolean confirmOnExit;
  /**
   * DEFAULT_FLAGS and FLAG_EIGHT equal the public FLAG_A and FLAG_B, and MODE_MASK_C equals
   * FLAG_BIT_16.
   */
  private static final int DEFAULT_FLAGS = 4;
  private static final int FLAG_EIGHT = 8;
  private static final int MODE_MASK_C = 16;
  private static final int MODE_NONE = 0;
  private static int dividerPosition;

  /**
   * FLAG_NONE and FLAG_SELECTED repeat values from the FLAG_BIT_ series, so a mask cannot show
   * which name set a bit.
   */
  public static final int FLAG_NONE = 0;
  public static final int FLAG_SELECTED = 1;

  private static int mode;

  private static String lastStatus;

  /**
   * Blank final, so it must be assigned exactly once in a static initializer or the class will not
   * compile.
   */
  public static final String APP_TITLE;

  private static Map cacheMap;

  private static boolean busyFlag;
  private static Method actionMethod;

  static String[] formatNames;

  static int[] formatCodes;
  private static int step;
  /**
   * Each public flag is a distinct single bit, so flags combine with | and are tested with &.
   * 268435456 is 1 << 28, which leaves room for more bits below it.
   */
  public static final int FLAG_BIT_1 = 1;
  public static final int FLAG_BIT_2 = 2;
  public static final int FLAG_A = 4;
  public static final int FLAG_B = 8;
  public static final int FLAG_BIT_16 = 16;
  public static final int FLAG_BIT_32 = 32;
  public static final int FLAG_BIT_64 = 64;
  public static final int FLAG_BIT_128 = 128;
  public static final int FLAG_BIT_256 = 256;
  public static final int FLAG_BIT_512 = 512;
  public static final int FLAG_ARCHIVED = 1024;
  public static final int FLAG_BIT_2048 = 2048;
  public static final int FLAG_BIT_4096 = 4096;
  public static final int FLAG_BIT_268435456 = 268435456;
  private static int[] actionCodes;

  static ConfigDialogPanel currentDocument;
  private static int backupCounter;

  private static boolean backupStarted;

  private static boolean isDirty;

  private static boolean autoSave2;

  private static boolean compileOnSave;

  private static final int MENU_FLAG_ONE = 1;
  private static final int MENU_FLAG_TWO = 2;
  private static final int MAX_RETRIES = 4;

  /**
   * Blank final like APP_TITLE, so it must be assigned once during class initialization.
   */
  private static final String[] labels8;

  private static final int BUTTON_FLAG_ONE = 1;
  private static final int BUTTON_FLAG_TWO = 2;
  private static final int BUTTON_FLAG_FOUR = 4;
  private static final int BUTTON_FLAG_EIGHT = 8;
  private static final int BUTTON_FLAG_SIXTEEN = 16;

  static int activeTabIndex;

  static SolsaVoDialog dialog;

  private static JComboBox comboBox;

  private static JTextArea messageArea;

  private static int lastVersion;

  private static ViewContext projectModel;
  private static int errorCount;

  private static Comparator fileComparator;

  private static String[] emptyResults;

  static int columns;

  static int instanceCount;

  static int[] columnWidths;

  static String[] defaults;

  private static JPanel mainPanel;

  private static ValueRowView treeModel;

  private static JLabel firstLabel;

  private static JLabel positionLabel;
  EditorPanel editor;

  private JPanel contentPanel;

  private ViewportRepainter columnModel;

  private JLabel titleLabel;

  private JLabel messageLabel;

  private ProjectFile documentHolder;

  private Settings settings;
  private long savedModified;
  private long lastKnownModified;

  private String fileName;
  private File currentFile;

  private File canonicalFile;

  private String filePath;

  private boolean changed;
  private JMenu fileMenu;

  private IconToolBar toolBar;

  private JToolBar mainToolBar;

  private IconToggleButton2 actionSource;

  private JToggleButton toggleButton;
  private CheckItem autoCheckItem;
  private CheckItem projectCheckItem;
  private CheckItem closeAction;
  private JMenu editMenu;
  private JSeparator menuSeparator;
  private ShortcutMenu cutAction;

  private ShortcutMenu copyAction;

  private ShortcutMenu fileMenu2;
  private int menuInsertIndex;

  private AcceleratedMenuItem saveItem;

  private BuildModel buildModel;

  private JToolBar bottomToolBar;

  private JTextField searchField;

  private ButtonGroup viewButtonGroup;

  /**
   * Raw List, so its elements are unchecked and readers must cast them.
   */
  private List listeners = new ArrayList<>();

  private DebugListener debugListener;
  private int currentFlags;
  private ShortcutMenu newAction;

  private ShortcutMenu optionsMenu;

  private ShortcutMenu exitAction;

  private AcceleratedMenuItem cutItem;

  private AcceleratedMenuItem copyItem;

  private AcceleratedMenuItem pasteItem;

  private AcceleratedMenuItem findAction;

  private AcceleratedMenuItem replaceAction;

  private AcceleratedMenuItem gotoAction;

  private AcceleratedMenuItem commentAction;

  private AcceleratedMenuItem indentAction;

  private AcceleratedMenuItem itemFour;

  private AcceleratedMenuItem formatAction;

  private CheckItem aboutAction;

  private AcceleratedMenuItem findItem;

  private AcceleratedMenuItem replaceItem;

  private AcceleratedMenuItem exportItem;

  private AcceleratedMenuItem compileAction;

  private AcceleratedMenuItem debugAction;

  private AcceleratedMenuItem closeItem;

  private CheckItem lineNumbersToggle;

  private CheckItem caseCheckBox;

  private CheckItem regexCheckBox;

  private CheckItem autoSaveItem;

  private AcceleratedMenuItem fontUpAction;

  private AcceleratedMenuItem fontDownAction;

  private JSeparator bottomSeparator;

  private AcceleratedMenuItem recentAction;

  private AcceleratedMenuItem clearRecentAction;

  private CheckItem hiddenCheck;

  private CheckItem statusBarToggle;

  private AcceleratedMenuItem previewItem;

  private CheckItem[] checkboxes;

  /**
   * Field initializers run in declaration order before the constructor body, so this listener gets
   * a frame whose later fields are still null, zero or false.
   */
  private ActionListener defaultListener = new CommandListener(this);

  DataGridWindow debugger;

  FileChooserDialog2 openDialog;

  /**
   * Starts true for each frame, unlike the static autoSaveEnabled and autoSave2, which start
   * false.
   */
  private boolean autoSave = true;

  FileChooserDialog2 leftTreeNode;

  FileChooserDialog2 recentMenuB;

  private ExtendedFileChooser leftPanelModel;

  private ExtendedFileChooser printRtfDialog;

  private int displayMode;

  public String lastMessage;
  private boolean dirtyFlag;

  private ConfigDialogPanel backupWriter;
  private ProgressListener editorKit;
  private File tempFile;
  private boolean backupMade;
  private long backupTime;
  private ToolbarButton buildButton;

  private ToolbarButton projectButton;

  private ToolbarButton recentChooser;

  private ToolbarButton debugButton;

  private ToolbarButton exportChooser;
  private ToolbarButton cleanButton;

  private ToolbarButton profileButton;

  private ToolbarButton coverageButton;

  private ToolbarButton[] recentItems;

  boolean modified;

  private JPopupMenu contextMenu;

  /**
   * Like defaultListener, popupListener, callback and mouseListener receive this before
   * construction finishes, so they must not read the frame's fields until the constructor has
   * returned.
   */
  private ActionListener popupListener = new FlagToggleListener(this);
  private ErrorHandler callback = new MessageRouter(this);

  private ShortcutMenu fileItem;

  private List pendingFiles;

  private ActionProvider mouseListener = new ActionContextSupplier(this);
  private int focusIndex;

  private static String[] strings;
}
