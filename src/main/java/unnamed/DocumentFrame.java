/*
 * Shows one text document in an EditorPanel inside a managed window, with its menus, tool bars and
 * status labels, and offers static helpers that walk getWindows() over every open DocumentFrame.
 * Opening runs through open, the constructor and openFile, which reads the bytes, restores
 * per-file state from FileIndexCache through parseDocument and loads the editor; saving runs
 * through saveIfNeeded or saveToFile into writeFile, and storeState writes the state back. Tools,
 * compiles and program runs start through runCommand, compileFile, runFile and runJavaProgram on
 * RunController sessions. The strings table, session flags, dividerPosition, toolBarFlags and the
 * status panel are static and shared by all frames; strings must be filled, and loadTools must
 * run, before menus and tool bars are built.
 */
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
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import flgl.gui_util.GBLPanel;
import java.awt.event.ActionEvent;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import javax.swing.JInternalFrame;
import javax.swing.MenuElement;
import java.util.EnumSet;
import java.util.Iterator;
import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;
import solsavo.FileData;
import solsavo.Tool;
import java.awt.FlowLayout;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class DocumentFrame extends ManagedWindow
    implements ActionListener, BoardListener, StatusListener, KeyHandler, Lifecycle, ClassInfo,
               ArrayListener, MessageHandler {

  /**
   * Set once the user ticks the don't-show-again box in confirmMultipleFiles. From then on that
   * question is skipped in every frame, because the field is static and nothing in this class sets
   * it back to false.
   */
  private static boolean dontShowAgain;

  /**
   * Switched by setDebugMode and read by isDebugMode. While it is true, writeFile reads each
   * written file back through FileUtils.compareFileContents: a mismatch after the first write
   * causes a second write, and a mismatch at the final check shows an error and makes the save
   * fail.
   */
  private static boolean confirmOnExit;
  private static final int DEFAULT_FLAGS = 4;
  private static final int FLAG_EIGHT = 8;
  private static final int MODE_MASK_C = 16;
  private static final int MODE_NONE = 0;
  /**
   * Bit set shared by all frames and changed only through setFlags2. Bit 4 set checks hiddenCheck
   * and lets runSyntaxCheck run; bits 8 and 16 are stored inverted, so a set bit means the status
   * bar, or the line numbers, are hidden. Example: 0x18 hides both and leaves bit 4 clear, so
   * runSyntaxCheck does nothing.
   */
  private static int dividerPosition;

  public static final int FLAG_NONE = 0;
  public static final int FLAG_SELECTED = 1;

  /**
   * Remembers, per source File, the generated file that openDocument last used for it. When the
   * target path of that source changes, for example because its package changed, the stale output
   * is deleted before the tool runs again. Created on first use.
   */
  private static Map cacheMap;

  /**
   * Guards relayoutAll against re-entry: a nested call returns at once while the outer loop is
   * still running.
   */
  private static boolean busyFlag;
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

  /**
   * The find and replace panel shared by all frames, made by getSharedInfo. setPath calls
   * updateTitleFor on it without a null test and the constructor calls setPath, so getSharedInfo
   * must have run before the first DocumentFrame is built. registerActive and unregisterActive
   * point it at the active frame.
   */
  static ConfigDialogPanel currentDocument;
  /**
   * Numbers the names of files moved aside by backupModifiedFiles. It grows by one for each file
   * renamed and is not reset in this class, so two backups in one run do not pick the same name.
   */
  private static int backupCounter;

  /**
   * Set true by backupModifiedFiles before it moves any file aside; restoreBackups does nothing
   * while it is false. updateFileType also raises it for the moment it changes the settings
   * context.
   */
  private static boolean backupStarted;

  /**
   * Session flag set by setOption index 1. Together with processlessSessionActive it makes bit 1
   * of the tool bar enable state in updateToolBarState.
   */
  private static boolean interactionsSessionActive;

  /**
   * Set by setOption index 0. While true, saveAll, printing and showOpenFileDialog first ask
   * through RunController.confirmSessionsClosing, canCloseAll refuses outright, and setOption
   * copies it into checkSessions, which gates saveIfNeeded, showSaveDialog and closeDocument.
   */
  private static boolean workbenchSessionActive;

  /**
   * Set by setOption index 2; it counts like interactionsSessionActive toward bit 1 in
   * updateToolBarState.
   */
  private static boolean processlessSessionActive;

  private static final int MENU_FLAG_ONE = 1;
  private static final int MENU_FLAG_TWO = 2;
  private static final int MAX_RETRIES = 4;

  private static final int BUTTON_FLAG_ONE = 1;
  private static final int BUTTON_FLAG_TWO = 2;
  private static final int BUTTON_FLAG_FOUR = 4;
  private static final int BUTTON_FLAG_EIGHT = 8;
  private static final int BUTTON_FLAG_SIXTEEN = 16;

  /**
   * Language chooser built by the first chooseVersion call and reused afterwards, together with
   * messageArea and comboBox, whose contents are replaced on each call.
   */
  static SolsaVoDialog dialog;

  private static JComboBox comboBox;

  private static JTextArea messageArea;

  /**
   * The arguments, flags, settings, project and callback of the last program runJavaProgram
   * started. runFromRecord starts it again from here, and openProjectFileWith checks whether a
   * class was part of it; clearRecentRun drops it.
   */
  private static ViewContext recentRun;

  /**
   * The status panel is one static component shared by every frame, built lazily by
   * initSharedPanel and returned by getPanel. The frame in front feeds it: onValues,
   * registerActive and updateToolbarButtons push their values and enable states into
   * sharedValueRow, firstLabel and positionLabel.
   */
  private static JPanel mainPanel;

  private static ValueRowView sharedValueRow;

  private static JLabel firstLabel;

  private static JLabel positionLabel;
  /**
   * The text editor of this frame. closeDocument disposes it and sets it to null, so code that
   * reaches editor after a close fails; getFocusComponent and getTypeName test for null first.
   */
  EditorPanel editor;

  private JPanel contentPanel;

  /**
   * A ViewportRepainter in the top tool bar. Besides showing them it keeps the last values and
   * count from onValues, which registerActive copies into the shared panel when this frame becomes
   * active.
   */
  private ViewportRepainter columnModel;

  private JLabel titleLabel;

  private JLabel messageLabel;

  /**
   * The project whose files include currentFile, or null. updateFileType recomputes it whenever
   * the File object changes and, when the project differs, rebuilds the tool bar and swaps the
   * settings context to that project's preferences.
   */
  private ProjectFile documentHolder;

  /**
   * Per-document settings made in the constructor. Their current mode is the language index used
   * for menus, titles, tools and parsing, and their numbered text entries hold tool commands and
   * arguments (see runCommand).
   */
  private Settings settings;
  /**
   * savedModified is the file time taken at the last load or save, and saveIfNeeded compares the
   * disk time with it before writing. lastKnownModified is the disk time last put to the user:
   * checkExternalChange asks only when the disk time differs from it, and declining a reload
   * updates only lastKnownModified, so a later save still warns.
   */
  private long savedModified;
  private long lastKnownModified;

  /**
   * Display name: the path given for a real file, or the untitled name made by setFile when
   * currentFile is null. Window lookups for untitled documents compare by this string.
   */
  private String fileName;
  /**
   * Null for an untitled document; running, saving without a dialog and the project actions all
   * test it first.
   */
  private File currentFile;

  /**
   * currentFile with its path made canonical, or currentFile itself when that fails.
   * findWindowByFile compares through this field, so two spellings of one path find the same
   * window.
   */
  private File canonicalFile;

  /**
   * Absolute path built from the canonical parent directory and the plain file name; it is the key
   * under which FileIndexCache keeps this file's state. saveToFile(boolean, File, String) builds a
   * key the same way, so both reach one entry.
   */
  private String filePath;

  /**
   * True when currentFile belongs to a project, as found by updateMenuItems; setFile then adds
   * strings[141] to the title. refreshAll rebuilds the title when this value flips.
   */
  private boolean changed;
  private JMenu fileMenu;

  private IconToolBar toolBar;

  private JToolBar mainToolBar;

  /**
   * Always-on-top toggle in the top tool bar. It is visible only while the document has its own
   * external frame: convertToInternal hides it, and convertToExternal shows it and copies the
   * frame's current state into it.
   */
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
  /**
   * Index in fileMenu2 from which accept inserts the help viewer's entries; items before it are
   * fixed, and the final item stays last.
   */
  private int menuInsertIndex;

  private AcceleratedMenuItem saveItem;

  private JToggleButton buildModel;

  private JToolBar bottomToolBar;

  private JTextField searchField;

  private ButtonGroup viewButtonGroup;

  /**
   * Despite its name, holds the settings menu items whose text and enabled state follow project
   * membership; updateMenuItems relabels each one with the project's short name or disables it.
   */
  private List listeners = new ArrayList<>();

  private CursorListener debugListener;
  /**
   * Last flags received by onSelect; registerActive replays them into the shared labels when this
   * frame comes to the front.
   */
  private int currentFlags;
  private ShortcutMenu newAction;

  private ShortcutMenu optionsMenu;

  private ShortcutMenu exitAction;

  private AcceleratedMenuItem cutItem;

  private AcceleratedMenuItem copyItem;

  private AcceleratedMenuItem pasteItem;

  private AcceleratedMenuItem findAction;

  private AcceleratedMenuItem replaceAction;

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

  /**
   * View menu copies of the tool bar section toggles, one per section in sectionLabels order;
   * rebuildToolBar keeps their selection equal to the section bits of toolBarFlags.
   */
  private CheckItem[] checkboxes;

  /**
   * Receives every action whose command ends with strings[459], which actionPerformed forwards
   * before its own checks, and the help menu items, including those added by accept.
   */
  private ActionListener defaultListener = new CommandListener(this);

  /**
   * Chart window made by showDataGrid and kept until releaseView clears it; saveItem is enabled
   * while it exists.
   */
  DataGridWindow debugger;

  /**
   * File choosers for open, save (leftTreeNode) and save as (recentMenuB). Each is built on first
   * use and thrown away when its dialog's owner is no longer frame, which happens after the window
   * moves between internal and external form; disposeDialogs releases all of them.
   */
  FileChooserDialog2 openDialog;

  /**
   * Starts true for each frame, unlike the static autoSaveEnabled, which starts false.
   */
  private boolean autoSave = true;

  FileChooserDialog2 leftTreeNode;

  FileChooserDialog2 recentMenuB;

  /**
   * Print-to-file choosers for PostScript and RTF, created on first use and disposed by
   * disposeDialogs.
   */
  private ExtendedFileChooser printPsDialog;

  private ExtendedFileChooser printRtfDialog;

  /**
   * Language index last put into the window title by setFile; reload compares the settings'
   * current mode with it to notice a language change.
   */
  private int displayMode;

  /**
   * Language text 52 as last read, by the constructor or by reload; reload rebuilds the menus when
   * the current value differs.
   */
  public String lastMessage;
  private boolean loadingSettings;

  private ConfigDialogPanel findReplaceDialog;
  private ProgressListener editorKit;
  /**
   * State of one backupModifiedFiles and restoreBackups pair: tempFile is the name the disk copy
   * was moved to, backupMade marks that the editor text was saved in its place, and backupTime is
   * a file time put back afterwards. While backupMade is set, checkExternalChange ignores the
   * file.
   */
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

  /**
   * Run buttons by position in actionCodes; an entry stays null when that tool has no command.
   * actionPerformed looks up the button for a run command here and passes it on as the run's
   * callback.
   */
  private ToolbarButton[] recentItems;

  /**
   * Whether the document differs from its file, as last given to setModified.
   */
  boolean modified;

  /**
   * Tool bar popup with the section toggles, built on the first showContextMenu call and updated
   * by rebuildToolBar.
   */
  private JPopupMenu contextMenu;

  /**
   * Handles the section check items of both the popup and the View menu.
   */
  private ActionListener popupListener = new FlagToggleListener(this);
  /**
   * Error handler passed to every run this frame starts, so that run's messages come back to this
   * frame.
   */
  private ErrorHandler callback = new MessageRouter(this);

  private ShortcutMenu fileItem;

  /**
   * One ToolMenuBuilder per tool from the tool loader, made by loadTools. Its menus go into
   * fileItem and its buttons into the tool bar, and updateToolStates applies the current
   * ToolContext to each.
   */
  private List pendingFiles;

  /**
   * Supplier handed to every ToolMenuBuilder, giving the tools this frame as context.
   */
  private ActionProvider mouseListener = new ActionContextSupplier(this);
  /**
   * Number of fixed entries at the head of fileItem; refreshToolMenu removes everything from here
   * on before adding the rebuilt tool menus.
   */
  private int focusIndex;

    /**
     * Text table read by index throughout the class, including the constructor's super call. It is
     * filled by the static block below, which runs before the later static initializers that read
     * it, such as sectionLabels.
     */
    private static String[] strings;
    public static final String APP_TITLE;
    // Decoded string table shared by the whole class
    static {
        // The highest index read anywhere in the class is 552, so the table needs all 553 slots.
        String[] a = new String[553];
        APP_TITLE = decodeString(xorChars(""));
        a[0] = decodeString(xorChars(""));
        a[1] = decodeString(xorChars(""));
        a[2] = decodeString(xorChars(""));
        a[3] = decodeString(xorChars(""));
        a[4] = decodeString(xorChars(""));
        a[5] = decodeString(xorChars(""));
        a[6] = decodeString(xorChars(""));
        a[7] = decodeString(xorChars(""));
        a[8] = decodeString(xorChars(""));
        a[9] = decodeString(xorChars(""));
        a[10] = decodeString(xorChars(""));
        a[11] = decodeString(xorChars(""));
        a[12] = decodeString(xorChars(""));
        a[13] = decodeString(xorChars(""));
        a[14] = decodeString(xorChars(""));
        a[15] = decodeString(xorChars(""));
        a[16] = decodeString(xorChars(""));
        a[17] = decodeString(xorChars(""));
        a[18] = decodeString(xorChars(""));
        a[19] = decodeString(xorChars(""));
        a[20] = decodeString(xorChars(""));
        a[21] = decodeString(xorChars(""));
        a[22] = decodeString(xorChars(""));
        a[23] = decodeString(xorChars(""));
        a[24] = decodeString(xorChars(""));
        a[25] = decodeString(xorChars(""));
        a[26] = decodeString(xorChars(""));
        a[27] = decodeString(xorChars(""));
        a[28] = decodeString(xorChars(""));
        a[29] = decodeString(xorChars(""));
        a[30] = decodeString(xorChars(""));
        a[31] = decodeString(xorChars(""));
        a[32] = decodeString(xorChars(""));
        a[33] = decodeString(xorChars(""));
        a[34] = decodeString(xorChars(""));
        a[35] = decodeString(xorChars(""));
        a[36] = decodeString(xorChars(""));
        a[37] = decodeString(xorChars(""));
        a[38] = decodeString(xorChars(""));
        a[39] = decodeString(xorChars(""));
        a[40] = decodeString(xorChars(""));
        a[41] = decodeString(xorChars(""));
        a[42] = decodeString(xorChars(""));
        a[43] = decodeString(xorChars(""));
        a[44] = decodeString(xorChars(""));
        a[45] = decodeString(xorChars(""));
        a[46] = decodeString(xorChars(""));
        a[47] = decodeString(xorChars(""));
        a[48] = decodeString(xorChars(""));
        a[49] = decodeString(xorChars(""));
        a[50] = decodeString(xorChars(""));
        a[51] = decodeString(xorChars(""));
        a[52] = decodeString(xorChars(""));
        a[53] = decodeString(xorChars(""));
        a[54] = decodeString(xorChars(""));
        a[55] = decodeString(xorChars(""));
        a[56] = decodeString(xorChars(""));
        a[57] = decodeString(xorChars(""));
        a[58] = decodeString(xorChars(""));
        a[59] = decodeString(xorChars(""));
        a[60] = decodeString(xorChars(""));
        a[61] = decodeString(xorChars(""));
        a[62] = decodeString(xorChars(""));
        a[63] = decodeString(xorChars(""));
        a[64] = decodeString(xorChars(""));
        a[65] = decodeString(xorChars(""));
        a[66] = decodeString(xorChars(""));
        a[67] = decodeString(xorChars(""));
        a[68] = decodeString(xorChars(""));
        a[69] = decodeString(xorChars(""));
        a[70] = decodeString(xorChars(""));
        a[71] = decodeString(xorChars(""));
        a[72] = decodeString(xorChars(""));
        a[73] = decodeString(xorChars(""));
        a[74] = decodeString(xorChars(""));
        a[75] = decodeString(xorChars(""));
        a[76] = decodeString(xorChars(""));
        a[77] = decodeString(xorChars(""));
        a[78] = decodeString(xorChars(""));
        a[79] = decodeString(xorChars(""));
        a[80] = decodeString(xorChars(""));
        a[81] = decodeString(xorChars(""));
        a[82] = decodeString(xorChars(""));
        a[83] = decodeString(xorChars(""));
        a[84] = decodeString(xorChars(""));
        a[85] = decodeString(xorChars(""));
        a[86] = decodeString(xorChars(""));
        a[87] = decodeString(xorChars(""));
        a[88] = decodeString(xorChars(""));
        a[89] = decodeString(xorChars(""));
        a[90] = decodeString(xorChars(""));
        a[91] = decodeString(xorChars(""));
        a[92] = decodeString(xorChars(""));
        a[93] = decodeString(xorChars(""));
        a[94] = decodeString(xorChars(""));
        a[95] = decodeString(xorChars(""));
        a[96] = decodeString(xorChars(""));
        a[97] = decodeString(xorChars(""));
        a[98] = decodeString(xorChars(""));
        a[99] = decodeString(xorChars(""));
        a[100] = decodeString(xorChars(""));
        a[101] = decodeString(xorChars(""));
        a[102] = decodeString(xorChars(""));
        a[103] = decodeString(xorChars(""));
        a[104] = decodeString(xorChars(""));
        a[105] = decodeString(xorChars(""));
        a[106] = decodeString(xorChars(""));
        a[107] = decodeString(xorChars(""));
        a[108] = decodeString(xorChars(""));
        a[109] = decodeString(xorChars(""));
        a[110] = decodeString(xorChars(""));
        a[111] = decodeString(xorChars(""));
        a[112] = decodeString(xorChars(""));
        a[113] = decodeString(xorChars(""));
        a[114] = decodeString(xorChars(""));
        a[115] = decodeString(xorChars(""));
        a[116] = decodeString(xorChars(""));
        a[117] = decodeString(xorChars(""));
        a[118] = decodeString(xorChars(""));
        a[119] = decodeString(xorChars(""));
        a[120] = decodeString(xorChars(""));
        a[121] = decodeString(xorChars(""));
        a[122] = decodeString(xorChars(""));
        a[123] = decodeString(xorChars(""));
        a[124] = decodeString(xorChars(""));
        a[125] = decodeString(xorChars(""));
        a[126] = decodeString(xorChars(""));
        a[127] = decodeString(xorChars(""));
        a[128] = decodeString(xorChars(""));
        a[129] = decodeString(xorChars(""));
        a[130] = decodeString(xorChars(""));
        a[131] = decodeString(xorChars(""));
        a[132] = decodeString(xorChars(""));
        a[133] = decodeString(xorChars(""));
        a[134] = decodeString(xorChars(""));
        a[135] = decodeString(xorChars(""));
        a[136] = decodeString(xorChars(""));
        a[137] = decodeString(xorChars(""));
        a[138] = decodeString(xorChars(""));
        a[139] = decodeString(xorChars(""));
        a[140] = decodeString(xorChars(""));
        a[141] = decodeString(xorChars(""));
        a[142] = decodeString(xorChars(""));
        a[143] = decodeString(xorChars(""));
        a[144] = decodeString(xorChars(""));
        a[145] = decodeString(xorChars(""));
        a[146] = decodeString(xorChars(""));
        a[147] = decodeString(xorChars(""));
        a[148] = decodeString(xorChars(""));
        a[149] = decodeString(xorChars(""));
        a[150] = decodeString(xorChars(""));
        a[151] = decodeString(xorChars(""));
        a[152] = decodeString(xorChars(""));
        a[153] = decodeString(xorChars(""));
        a[154] = decodeString(xorChars(""));
        a[155] = decodeString(xorChars(""));
        a[156] = decodeString(xorChars(""));
        a[157] = decodeString(xorChars(""));
        a[158] = decodeString(xorChars(""));
        a[159] = decodeString(xorChars(""));
        a[160] = decodeString(xorChars(""));
        a[161] = decodeString(xorChars(""));
        a[162] = decodeString(xorChars(""));
        a[163] = decodeString(xorChars(""));
        a[164] = decodeString(xorChars(""));
        a[165] = decodeString(xorChars(""));
        a[166] = decodeString(xorChars(""));
        a[167] = decodeString(xorChars(""));
        a[168] = decodeString(xorChars(""));
        a[169] = decodeString(xorChars(""));
        a[170] = decodeString(xorChars(""));
        a[171] = decodeString(xorChars(""));
        a[172] = decodeString(xorChars(""));
        a[173] = decodeString(xorChars(""));
        a[174] = decodeString(xorChars(""));
        a[175] = decodeString(xorChars(""));
        a[176] = decodeString(xorChars(""));
        a[177] = decodeString(xorChars(""));
        a[178] = decodeString(xorChars(""));
        a[179] = decodeString(xorChars(""));
        a[180] = decodeString(xorChars(""));
        a[181] = decodeString(xorChars(""));
        a[182] = decodeString(xorChars(""));
        a[183] = decodeString(xorChars(""));
        a[184] = decodeString(xorChars(""));
        a[185] = decodeString(xorChars(""));
        a[186] = decodeString(xorChars(""));
        a[187] = decodeString(xorChars(""));
        a[188] = decodeString(xorChars(""));
        a[189] = decodeString(xorChars(""));
        a[190] = decodeString(xorChars(""));
        a[191] = decodeString(xorChars(""));
        a[192] = decodeString(xorChars(""));
        a[193] = decodeString(xorChars(""));
        a[194] = decodeString(xorChars(""));
        a[195] = decodeString(xorChars(""));
        a[196] = decodeString(xorChars(""));
        a[197] = decodeString(xorChars(""));
        a[198] = decodeString(xorChars(""));
        a[199] = decodeString(xorChars(""));
        a[200] = decodeString(xorChars(""));
        a[201] = decodeString(xorChars(""));
        a[202] = decodeString(xorChars(""));
        a[203] = decodeString(xorChars(""));
        a[204] = decodeString(xorChars(""));
        a[205] = decodeString(xorChars(""));
        a[206] = decodeString(xorChars(""));
        a[207] = decodeString(xorChars(""));
        a[208] = decodeString(xorChars(""));
        a[209] = decodeString(xorChars(""));
        a[210] = decodeString(xorChars(""));
        a[211] = decodeString(xorChars(""));
        a[212] = decodeString(xorChars(""));
        a[213] = decodeString(xorChars(""));
        a[214] = decodeString(xorChars(""));
        a[215] = decodeString(xorChars(""));
        a[216] = decodeString(xorChars(""));
        a[217] = decodeString(xorChars(""));
        a[218] = decodeString(xorChars(""));
        a[219] = decodeString(xorChars(""));
        a[220] = decodeString(xorChars(""));
        a[221] = decodeString(xorChars(""));
        a[222] = decodeString(xorChars(""));
        a[223] = decodeString(xorChars(""));
        a[224] = decodeString(xorChars(""));
        a[225] = decodeString(xorChars(""));
        a[226] = decodeString(xorChars(""));
        a[227] = decodeString(xorChars(""));
        a[228] = decodeString(xorChars(""));
        a[229] = decodeString(xorChars(""));
        a[230] = decodeString(xorChars(""));
        a[231] = decodeString(xorChars(""));
        a[232] = decodeString(xorChars(""));
        a[233] = decodeString(xorChars(""));
        a[234] = decodeString(xorChars(""));
        a[235] = decodeString(xorChars(""));
        a[236] = decodeString(xorChars(""));
        a[237] = decodeString(xorChars(""));
        a[238] = decodeString(xorChars(""));
        a[239] = decodeString(xorChars(""));
        a[240] = decodeString(xorChars(""));
        a[241] = decodeString(xorChars(""));
        a[242] = decodeString(xorChars(""));
        a[243] = decodeString(xorChars(""));
        a[244] = decodeString(xorChars(""));
        a[245] = decodeString(xorChars(""));
        a[246] = decodeString(xorChars(""));
        a[247] = decodeString(xorChars(""));
        a[248] = decodeString(xorChars(""));
        a[249] = decodeString(xorChars(""));
        a[250] = decodeString(xorChars(""));
        a[251] = decodeString(xorChars(""));
        a[252] = decodeString(xorChars(""));
        a[253] = decodeString(xorChars(""));
        a[254] = decodeString(xorChars(""));
        a[255] = decodeString(xorChars(""));
        a[256] = decodeString(xorChars(""));
        a[257] = decodeString(xorChars(""));
        a[258] = decodeString(xorChars(""));
        a[259] = decodeString(xorChars(""));
        a[260] = decodeString(xorChars(""));
        a[261] = decodeString(xorChars(""));
        a[262] = decodeString(xorChars(""));
        a[263] = decodeString(xorChars(""));
        a[264] = decodeString(xorChars(""));
        a[265] = decodeString(xorChars(""));
        a[266] = decodeString(xorChars(""));
        a[267] = decodeString(xorChars(""));
        a[268] = decodeString(xorChars(""));
        a[269] = decodeString(xorChars(""));
        a[270] = decodeString(xorChars(""));
        a[271] = decodeString(xorChars(""));
        a[272] = decodeString(xorChars(""));
        a[273] = decodeString(xorChars(""));
        a[274] = decodeString(xorChars(""));
        a[275] = decodeString(xorChars(""));
        a[276] = decodeString(xorChars(""));
        a[277] = decodeString(xorChars(""));
        a[278] = decodeString(xorChars(""));
        a[279] = decodeString(xorChars(""));
        a[280] = decodeString(xorChars(""));
        a[281] = decodeString(xorChars(""));
        a[282] = decodeString(xorChars(""));
        a[283] = decodeString(xorChars(""));
        a[284] = decodeString(xorChars(""));
        a[285] = decodeString(xorChars(""));
        a[286] = decodeString(xorChars(""));
        a[287] = decodeString(xorChars(""));
        a[288] = decodeString(xorChars(""));
        a[289] = decodeString(xorChars(""));
        a[290] = decodeString(xorChars(""));
        a[291] = decodeString(xorChars(""));
        a[292] = decodeString(xorChars(""));
        a[293] = decodeString(xorChars(""));
        a[294] = decodeString(xorChars(""));
        a[295] = decodeString(xorChars(""));
        a[296] = decodeString(xorChars(""));
        a[297] = decodeString(xorChars(""));
        a[298] = decodeString(xorChars(""));
        a[299] = decodeString(xorChars(""));
        a[300] = decodeString(xorChars(""));
        a[301] = decodeString(xorChars(""));
        a[302] = decodeString(xorChars(""));
        a[303] = decodeString(xorChars(""));
        a[304] = decodeString(xorChars(""));
        a[305] = decodeString(xorChars(""));
        a[306] = decodeString(xorChars(""));
        a[307] = decodeString(xorChars(""));
        a[308] = decodeString(xorChars(""));
        a[309] = decodeString(xorChars(""));
        a[310] = decodeString(xorChars(""));
        a[311] = decodeString(xorChars(""));
        a[312] = decodeString(xorChars(""));
        a[313] = decodeString(xorChars(""));
        a[314] = decodeString(xorChars(""));
        a[315] = decodeString(xorChars(""));
        a[316] = decodeString(xorChars(""));
        a[317] = decodeString(xorChars(""));
        a[318] = decodeString(xorChars(""));
        a[319] = decodeString(xorChars(""));
        a[320] = decodeString(xorChars(""));
        a[321] = decodeString(xorChars(""));
        a[322] = decodeString(xorChars(""));
        a[323] = decodeString(xorChars(""));
        a[324] = decodeString(xorChars(""));
        a[325] = decodeString(xorChars(""));
        a[326] = decodeString(xorChars(""));
        a[327] = decodeString(xorChars(""));
        a[328] = decodeString(xorChars(""));
        a[329] = decodeString(xorChars(""));
        a[330] = decodeString(xorChars(""));
        a[331] = decodeString(xorChars(""));
        a[332] = decodeString(xorChars(""));
        a[333] = decodeString(xorChars(""));
        a[334] = decodeString(xorChars(""));
        a[335] = decodeString(xorChars(""));
        a[336] = decodeString(xorChars(""));
        a[337] = decodeString(xorChars(""));
        a[338] = decodeString(xorChars(""));
        a[339] = decodeString(xorChars(""));
        a[340] = decodeString(xorChars(""));
        a[341] = decodeString(xorChars(""));
        a[342] = decodeString(xorChars(""));
        a[343] = decodeString(xorChars(""));
        a[344] = decodeString(xorChars(""));
        a[345] = decodeString(xorChars(""));
        a[346] = decodeString(xorChars(""));
        a[347] = decodeString(xorChars(""));
        a[348] = decodeString(xorChars(""));
        a[349] = decodeString(xorChars(""));
        a[350] = decodeString(xorChars(""));
        a[351] = decodeString(xorChars(""));
        a[352] = decodeString(xorChars(""));
        a[353] = decodeString(xorChars(""));
        a[354] = decodeString(xorChars(""));
        a[355] = decodeString(xorChars(""));
        a[356] = decodeString(xorChars(""));
        a[357] = decodeString(xorChars(""));
        a[358] = decodeString(xorChars(""));
        a[359] = decodeString(xorChars(""));
        a[360] = decodeString(xorChars(""));
        a[361] = decodeString(xorChars(""));
        a[362] = decodeString(xorChars(""));
        a[363] = decodeString(xorChars(""));
        a[364] = decodeString(xorChars(""));
        a[365] = decodeString(xorChars(""));
        a[366] = decodeString(xorChars(""));
        a[367] = decodeString(xorChars(""));
        a[368] = decodeString(xorChars(""));
        a[369] = decodeString(xorChars(""));
        a[370] = decodeString(xorChars(""));
        a[371] = decodeString(xorChars(""));
        a[372] = decodeString(xorChars(""));
        a[373] = decodeString(xorChars(""));
        a[374] = decodeString(xorChars(""));
        a[375] = decodeString(xorChars(""));
        a[376] = decodeString(xorChars(""));
        a[377] = decodeString(xorChars(""));
        a[378] = decodeString(xorChars(""));
        a[379] = decodeString(xorChars(""));
        a[380] = decodeString(xorChars(""));
        a[381] = decodeString(xorChars(""));
        a[382] = decodeString(xorChars(""));
        a[383] = decodeString(xorChars(""));
        a[384] = decodeString(xorChars(""));
        a[385] = decodeString(xorChars(""));
        a[386] = decodeString(xorChars(""));
        a[387] = decodeString(xorChars(""));
        a[388] = decodeString(xorChars(""));
        a[389] = decodeString(xorChars(""));
        a[390] = decodeString(xorChars(""));
        a[391] = decodeString(xorChars(""));
        a[392] = decodeString(xorChars(""));
        a[393] = decodeString(xorChars(""));
        a[394] = decodeString(xorChars(""));
        a[395] = decodeString(xorChars(""));
        a[396] = decodeString(xorChars(""));
        a[397] = decodeString(xorChars(""));
        a[398] = decodeString(xorChars(""));
        a[399] = decodeString(xorChars(""));
        a[400] = decodeString(xorChars(""));
        a[401] = decodeString(xorChars(""));
        a[402] = decodeString(xorChars(""));
        a[403] = decodeString(xorChars(""));
        a[404] = decodeString(xorChars(""));
        a[405] = decodeString(xorChars(""));
        a[406] = decodeString(xorChars(""));
        a[407] = decodeString(xorChars(""));
        a[408] = decodeString(xorChars(""));
        a[409] = decodeString(xorChars(""));
        a[410] = decodeString(xorChars(""));
        a[411] = decodeString(xorChars(""));
        a[412] = decodeString(xorChars(""));
        a[413] = decodeString(xorChars(""));
        a[414] = decodeString(xorChars(""));
        a[415] = decodeString(xorChars(""));
        a[416] = decodeString(xorChars(""));
        a[417] = decodeString(xorChars(""));
        a[418] = decodeString(xorChars(""));
        a[419] = decodeString(xorChars(""));
        a[420] = decodeString(xorChars(""));
        a[421] = decodeString(xorChars(""));
        a[422] = decodeString(xorChars(""));
        a[423] = decodeString(xorChars(""));
        a[424] = decodeString(xorChars(""));
        a[425] = decodeString(xorChars(""));
        a[426] = decodeString(xorChars(""));
        a[427] = decodeString(xorChars(""));
        a[428] = decodeString(xorChars(""));
        a[429] = decodeString(xorChars(""));
        a[430] = decodeString(xorChars(""));
        a[431] = decodeString(xorChars(""));
        a[432] = decodeString(xorChars(""));
        a[433] = decodeString(xorChars(""));
        a[434] = decodeString(xorChars(""));
        a[435] = decodeString(xorChars(""));
        a[436] = decodeString(xorChars(""));
        a[437] = decodeString(xorChars(""));
        a[438] = decodeString(xorChars(""));
        a[439] = decodeString(xorChars(""));
        a[440] = decodeString(xorChars(""));
        a[441] = decodeString(xorChars(""));
        a[442] = decodeString(xorChars(""));
        a[443] = decodeString(xorChars(""));
        a[444] = decodeString(xorChars(""));
        a[445] = decodeString(xorChars(""));
        a[446] = decodeString(xorChars(""));
        a[447] = decodeString(xorChars(""));
        a[448] = decodeString(xorChars(""));
        a[449] = decodeString(xorChars(""));
        a[450] = decodeString(xorChars(""));
        a[451] = decodeString(xorChars(""));
        a[452] = decodeString(xorChars(""));
        a[453] = decodeString(xorChars(""));
        a[454] = decodeString(xorChars(""));
        a[455] = decodeString(xorChars(""));
        a[456] = decodeString(xorChars(""));
        a[457] = decodeString(xorChars(""));
        a[458] = decodeString(xorChars(""));
        a[459] = decodeString(xorChars(""));
        a[460] = decodeString(xorChars(""));
        a[461] = decodeString(xorChars(""));
        a[462] = decodeString(xorChars(""));
        a[463] = decodeString(xorChars(""));
        a[464] = decodeString(xorChars(""));
        a[465] = decodeString(xorChars(""));
        a[466] = decodeString(xorChars(""));
        a[467] = decodeString(xorChars(""));
        a[468] = decodeString(xorChars(""));
        a[469] = decodeString(xorChars(""));
        a[470] = decodeString(xorChars(""));
        a[471] = decodeString(xorChars(""));
        a[472] = decodeString(xorChars(""));
        a[473] = decodeString(xorChars(""));
        a[474] = decodeString(xorChars(""));
        a[475] = decodeString(xorChars(""));
        a[476] = decodeString(xorChars(""));
        a[477] = decodeString(xorChars(""));
        a[478] = decodeString(xorChars(""));
        a[479] = decodeString(xorChars(""));
        a[480] = decodeString(xorChars(""));
        a[481] = decodeString(xorChars(""));
        a[482] = decodeString(xorChars(""));
        a[483] = decodeString(xorChars(""));
        a[484] = decodeString(xorChars(""));
        a[485] = decodeString(xorChars(""));
        a[486] = decodeString(xorChars(""));
        a[487] = decodeString(xorChars(""));
        a[488] = decodeString(xorChars(""));
        a[489] = decodeString(xorChars(""));
        a[490] = decodeString(xorChars(""));
        a[491] = decodeString(xorChars(""));
        a[492] = decodeString(xorChars(""));
        a[493] = decodeString(xorChars(""));
        a[494] = decodeString(xorChars(""));
        a[495] = decodeString(xorChars(""));
        a[496] = decodeString(xorChars(""));
        a[497] = decodeString(xorChars(""));
        a[498] = decodeString(xorChars(""));
        a[499] = decodeString(xorChars(""));
        a[500] = decodeString(xorChars(""));
        a[501] = decodeString(xorChars(""));
        a[502] = decodeString(xorChars(""));
        a[503] = decodeString(xorChars(""));
        a[504] = decodeString(xorChars(""));
        a[505] = decodeString(xorChars(""));
        a[506] = decodeString(xorChars(""));
        a[507] = decodeString(xorChars(""));
        a[508] = decodeString(xorChars(""));
        a[509] = decodeString(xorChars(""));
        a[510] = decodeString(xorChars(""));
        a[511] = decodeString(xorChars(""));
        a[512] = decodeString(xorChars(""));
        a[513] = decodeString(xorChars(""));
        a[514] = decodeString(xorChars(""));
        a[515] = decodeString(xorChars(""));
        a[516] = decodeString(xorChars(""));
        a[517] = decodeString(xorChars(""));
        a[518] = decodeString(xorChars(""));
        a[519] = decodeString(xorChars(""));
        a[520] = decodeString(xorChars(""));
        a[521] = decodeString(xorChars(""));
        a[522] = decodeString(xorChars(""));
        a[523] = decodeString(xorChars(""));
        a[524] = decodeString(xorChars(""));
        a[525] = decodeString(xorChars(""));
        a[526] = decodeString(xorChars(""));
        a[527] = decodeString(xorChars(""));
        a[528] = decodeString(xorChars(""));
        a[529] = decodeString(xorChars(""));
        a[530] = decodeString(xorChars(""));
        a[531] = decodeString(xorChars(""));
        a[532] = decodeString(xorChars(""));
        a[533] = decodeString(xorChars(""));
        a[534] = decodeString(xorChars(""));
        a[535] = decodeString(xorChars(""));
        a[536] = decodeString(xorChars(""));
        a[537] = decodeString(xorChars(""));
        a[538] = decodeString(xorChars(""));
        a[539] = decodeString(xorChars(""));
        a[540] = decodeString(xorChars(""));
        a[541] = decodeString(xorChars(""));
        a[542] = decodeString(xorChars(""));
        a[543] = decodeString(xorChars(""));
        a[544] = decodeString(xorChars(""));
        a[545] = decodeString(xorChars(""));
        a[546] = decodeString(xorChars(""));
        a[547] = decodeString(xorChars(""));
        a[548] = decodeString(xorChars(""));
        a[549] = decodeString(xorChars(""));
        a[550] = decodeString(xorChars(""));
        a[551] = decodeString(xorChars(""));
        a[552] = decodeString(xorChars(""));
        strings = a;
    }
    /**
     * Switched by setSuspended2 and read by isSuspended2. While true, backupModifiedFiles first
     * saves through saveAll and gives up with strings[545] if that fails.
     */
    private static boolean autoSaveEnabled = true;
    /**
     * Suffixes compared with lowercased file names in confirmMultipleFiles; a file counts when it
     * ends with any one of them.
     */
    private static String[] fileSuffixes;
    static {
        fileSuffixes = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
        };
    }
    /**
     * Global mode, 1 or 0, set by setMode. The aboutAction check item of every frame shows whether
     * it is 1, and DependencyView windows receive the value as their pin state.
     */
    private static int mode = 1;
    private static String lastStatus;
    static {
        // Chosen once at class load: which of two texts lastStatus holds depends on whether
        // ClipboardUtil.getSystemSelection2() returns an object. buildMenus places that text as an
        // entry of the Edit menu.
        final boolean isStaleLocation;
        if (ClipboardUtil.getSystemSelection2() != null) {
            isStaleLocation = false;
        } else {
            isStaleLocation = true;
        }
        if (! isStaleLocation) {
            lastStatus = decodeString(xorChars(""));
        } else {
            lastStatus = decodeString(xorChars(""));
        }
    }
    /**
     * A static method found by reflection at class load, taking a String and an int. It is null
     * when the lookup throws; otherwise saveIfNeeded and saveToFile invoke it after each
     * successful save with the file's absolute path and a fixed number, and only print a failure
     * without failing the save.
     */
    private static Method actionMethod;
    static {
        try {
            actionMethod =
            Class.forName(decodeString(xorChars("")))
                    .getMethod(decodeString(xorChars("")),
                        new Class[] {String.class, Integer.TYPE});
        } catch (Throwable ctrlC) {
            actionMethod = null;
        }
    }
    /**
     * formatNames and formatCodes pair up by index: formatCodes[n] is the editor line ending mode
     * that formatNames[n] names. The save choosers offer formatNames and preselect the name whose
     * code equals editor.getMode().
     */
    static String[] formatNames;
    static {
        formatNames = new String[3];
        formatNames[0] =
                decodeString(xorChars(""));
        formatNames[1] =
                decodeString(xorChars(""));
        formatNames[2] =
                decodeString(xorChars(""));
    }
    static int[] formatCodes;
    static {
        formatCodes = new int[] {
                0,
                1,
                2
        };
    }
    /**
     * Next number for an untitled name; setFile takes it and increments it each time it is called
     * with a null name.
     */
    private static int untitledCounter = 1;
    /**
     * Tool indices offered by the options menu and tool bar. Each is also the settings text number
     * of that tool's command, and tool k reads its other arguments from texts k+1 to k+4 (see
     * runCommand). Position i lines up with toolIconNames[i], recentItems[i] and the i-th item of
     * optionsMenu.
     */
    private static int[] actionCodes;

    static {

        actionCodes = new int[] {
                0,
                5,
                10,
                15
        };
    }
    private static final String[] toolIconNames;

    static {

        toolIconNames = new String[] {
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
                decodeString(xorChars("")),
        };
    }

    /**
     * Tool bar section bits: 8 file buttons, 2 edit buttons, 1 structure buttons, 4 run buttons,
     * and 16, when set, hides the tools' buttons. The default 15 sets 1, 2, 4 and 8 and leaves 16
     * clear, so every section and the tool buttons are shown.
     */
    static int toolBarFlags = 15;

  /**
   * Language last chosen in chooseVersion, preselected in the combo box next time; -1 until a
   * first choice is made.
   */
  private static int lastVersion = -1;

    /**
     * Bit tested against the flags given to showMessage; openDialog passes it, so a choice made in
     * such a dialog makes openProjectFileWith ask before leaving a running session for another
     * project.
     */
    private static int forcePromptFlag = 1;

  /**
   * Orders member entries before startRun takes the first one and before getQualifiedMembers lists
   * them.
   */
  private static Comparator fileComparator = new IndexComparator();

    /**
     * A simple holder for an empty string array.
     */
  private static String[] emptyResults = new String[0];

    /**
     * Sections whose index is at or past firstInvertedSection show as checked when their bit is
     * clear; with 4 and a count of 5, only the last of the five sections is inverted.
     */
    static int firstInvertedSection = 4;
  static int sectionCount = 5;

    static int[] sectionMasks = new int[] {};
  /**
   * Labels of the section check items, in the same order as sectionMasks; two of them reuse the
   * texts of the Edit menu and the tools menu titles.
   */
  static String[] sectionLabels = new String[] {
      strings[332],
      strings[28],
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      strings[305],
  };

  static int globalIndex;
  private AcceleratedMenuItem firstOptionItem;
  private AcceleratedMenuItem secondOptionItem;
  private AcceleratedMenuItem thirdOptionItem;
  private AcceleratedMenuItem fourthOptionItem;

  /**
   * Opens an empty, untitled document in the given language, with no saved bounds, style 0 and
   * position -1.
   */
  public DocumentFrame(int languageIndex) {
    this(languageIndex, null, 0, -1);
  }

  public DocumentFrame(int languageIndex, String path, int style, int position) {
    // strings must be filled before any instance is built. The super call already reads it.
    super(style, WindowUtils.configFile(strings[22]), strings[26], 1);
    // position becomes the count of the state controller, which getDisplayName writes out with the
    // bounds and showDataGrid copies into the chart window.
    getStateController().setCount(position);
    Container container = getContentContainer();
    settings = new Settings(4);
    settings.setCurrentMode(languageIndex);
    ActionManager.getInstance().rebalanceMenus(true);
    // The new settings start in the project-wide context; updateFileType swaps in a project's
    // preferences when the file belongs to one.
    settings.setCurrentSettingsContext(Settings.getProjectSettings());
    // Registering here is what makes settings changes reach start2 on this frame; closeDocument
    // removes it again.
    settings.addStatusListener(this);
    editor = new EditorPanel(settings, this);
    // The casts pick which listener interface this frame is registered under: text changes as
    // BoardListener and breakpoint lines as KeyHandler, which arrive at onKey and onKeyReleased.
    editor.addTextListener((BoardListener) this);
    editor.addSelectionListener((KeyHandler) this);
    // The popup's nested menu holds undo, redo and two find entries. They are kept in the option
    // fields so that onRegion can relabel and enable them, and updateMenuStates enables the last
    // two only when the language has a handler text.
    editor.setPopupMenu(new ObjectPopupMenu(new Object[] {"", strings[17],
        new ShortcutMenu(65535, strings[28], '\0', null, false,
        new Object[] {firstOptionItem = new AcceleratedMenuItem(strings[33]),
          secondOptionItem = new AcceleratedMenuItem(strings[15]),
          thirdOptionItem = new AcceleratedMenuItem(strings[34]),
          fourthOptionItem = new AcceleratedMenuItem(strings[16])},
        this), strings[30], new ShortcutMenu(65535, strings[23], '\0', null, false, strings[29], this),
        null, strings[13],
        new ShortcutMenu(65535, strings[21], '\0', null, false, strings[27], this)}, this));
    // Giving these items the same commands as the Edit menu's undo and redo routes them to
    // editor.undo and editor.redo in actionPerformed, even after onRegion has changed their text.
    firstOptionItem.setActionCommand(strings[33]);
    secondOptionItem.setActionCommand(strings[15]);
    // The menus and the tool bar (rebuildToolBar puts it at the top of the content panel) need the
    // tools.
    loadTools();
    // buildMenus creates the check items and menu items later steps read, such as
    // lineNumbersToggle, projectCheckItem and autoCheckItem, so it must run before
    // rebuildToolBarNow and before the bottom bar reads lineNumbersToggle.
    setMenus(buildMenus());
    container.setLayout(new BorderLayout());
    contentPanel = new JPanel(false);
    contentPanel.setLayout(new BorderLayout());
    JPanel panel = new JPanel(false);
    panel.setOpaque(false);
    panel.setLayout(new BorderLayout());
    contentPanel.add(panel, strings[14]);
    lastMessage = settings.getText(52);
    // Builds the tool bar and, through updateToolBarVisibility, places it in contentPanel; it
    // needs settings, pendingFiles and the menu items made above.
    rebuildToolBarNow();
    panel.add(editor, strings[14]);
    // The editor is told its internal frame, which is null while the document lives in an external
    // frame; convertToInternal and convertToExternal update this.
    editor.setFrame(internalFrame);
    mainToolBar = new JToolBar();
    mainToolBar.setMargin(new Insets(0, 0, 0, 0));
    titleLabel = new JLabel(strings[24]);
    // The always-on-top toggle is shown only while the window has its own frame.
    actionSource = WindowUtils.createAlwaysOnTopToggle(titleLabel);
    actionSource.setVisible(externalFrame != null);
    actionSource.addActionListener(this);
    mainToolBar.add(actionSource);
    mainToolBar.add(titleLabel);
    messageLabel = new JLabel(strings[19]);
    mainToolBar.add(messageLabel);
    titleLabel.setBorder(BorderFactory.createBevelBorder(1));
    messageLabel.setBorder(BorderFactory.createBevelBorder(1));
    columnModel = new ViewportRepainter(this, null);
    mainToolBar.add(columnModel);
    // registerActive reads columnModel's values and currentFlags, so it can only run once
    // columnModel exists.
    registerActive();
    container.add(mainToolBar, strings[18]);
    container.add(contentPanel, strings[14]);
    // The bottom bar holds a label and searchField; while it is visible, runSaveDialog and
    // runExportDialog take their first arguments from the field instead of the settings.
    bottomToolBar = new BoxToolBar();
    bottomToolBar.setFloatable(false);
    bottomToolBar.setMargin(new Insets(0, 0, 0, 0));
    bottomToolBar.add(new JLabel(strings[32]));
    searchField = new UndoableTextField();
    bottomToolBar.add(searchField);
    // Its visibility follows lineNumbersToggle, which buildMenus creates checked; applyStateBlock
    // can change both later.
    bottomToolBar.setVisible(lineNumbersToggle.getState());
    panel.add(bottomToolBar, strings[20]);
    // Gives the new window an untitled name and title; with no file there is no cached state to
    // read. openFile later replaces this with the real path.
    setPath(null, true, false, false);
    // path is a saved bounds string (a restored session); without one the window gets the
    // default size and a cascaded position.
    if (path != null) {
      setBoundsString(path);
      keepVisible();
    } else {
      resizeDefault();
      cascade();
    }
    updateMenuStates();
    // After validation, three key bindings are registered on the content container for the
    // ancestor-of-focused-component condition: 155 is the Insert key code and 127 Delete, and
    // modifier 1 is Shift. Menu-shortcut+Insert sends strings[31] (copy), Shift+Delete strings[25]
    // (cut) and Shift+Insert strings[35] (paste), which actionPerformed hands to the editor.
    getWindowContainer().validate();
    ((JComponent) container).registerKeyboardAction(this, strings[31],
       KeyStroke.getKeyStroke(155, AppUtil.MENU_SHORTCUT_MASK), 1);
    ((JComponent) container).registerKeyboardAction(this, strings[25],
       KeyStroke.getKeyStroke(127, 1), 1);
    ((JComponent) container).registerKeyboardAction(this, strings[35],
       KeyStroke.getKeyStroke(155, 1), 1);
    // ActionManager learns of the new document; the third argument is false here because the
    // document has no file yet.
    ActionManager.getInstance().documentOpened(fileName, this, currentFile != null,
       editor.hasPendingChanges());
  }

  public static void setFlags2(int flags) {
    // Each watched bit of the new flags is compared with the old dividerPosition before the new
    // value is stored, so the global actions below run only for bits that actually changed, while
    // the per-frame check items are set on every call.
    boolean statusChanged = ((flags & 8) != (dividerPosition & 8));
    boolean hiddenChanged = ((flags & 4) != (dividerPosition & 4));
    boolean lineNumbersChanged = ((flags & 0x10) != (dividerPosition & 0x10));
    boolean dividerChanged = ((flags & 0) != (dividerPosition & 0));
    dividerPosition = flags;

    // Every document's View menu check items are synced: hiddenCheck follows bit 4 and
    // statusBarToggle the inverse of bit 8.
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      doc.hiddenCheck.setState((flags & 4) != 0);
      doc.statusBarToggle.setState((flags & 8) == 0);
      if (dividerChanged) {
        doc.getContentContainer().validate();
      }
    }

    if (hiddenChanged)
      ActionManager.getInstance().setHiddenVisible((flags & 4) != 0);

    // A set bit 8 means hidden. Example: going from 0 to 8 turns the status bar and editor
    // auto-refresh off and then resets every editor's rows through refreshTreeAll.
    if (statusChanged) {
      boolean visible = (flags & 8) == 0;
      ActionManager.getInstance().setStatusBarVisible(visible);
      EditorPanel.setAutoRefresh(visible);
      if (!visible)
        refreshTreeAll();
    }

    // Bit 16 is inverted the same way: a set bit hides the line numbers.
    if (lineNumbersChanged) {
      boolean visible = (flags & 0x10) == 0;
      EditorPanel.setVisibleFlag(visible);
      ActionManager.getInstance().setLineNumbersVisible(visible);
    }
  }

  /**
   * Opens the generated file for fileName, building it first when needed. The caller's msgFrame is
   * used only when no window shows the file.
   */
  public static void openFile(String fileName, Component parent, boolean isRawText,
     ProjectFile fileItem, ActionCallback callback,
     String packageName, ErrorHandler msgFrame) {
    // A window that already shows the file takes over through startRun with confirmStop true, so
    // its text is saved before the generated file is built and its own error handler is used.
    DocumentFrame doc = findWindow(new File(fileName), fileName, null);
    if (doc != null) {
      doc.startRun(true, parent, callback, packageName, doc.callback);
      return;
    }

    // Otherwise the settings come from the cache or a language guess (loadOptions), and the disk
    // file's time is the source time against which the generated file's age is judged.
    Settings settingsInfo =
      DocumentFrame.loadOptions(fileName, parent);
    File file = new File(fileName);
    long sourceFileLastModifiedTime = file.lastModified();
    // invert is true, so openDocument regenerates when needed; the text ClassPathUtil.readText
    // returns is passed as packageName, the sub-path under the output folder.
    DocumentFrame.openDocument(true, settingsInfo, file,
       ClassPathUtil.readText(fileName),
       isRawText, fileName, parent, sourceFileLastModifiedTime, false, fileItem, callback,
       packageName, msgFrame);
  }

  /** Opens the generated file that belongs to {@code sourceFile}, running tool 43 to
  create it when it is missing or out of date.
  @param invert when {@code false}, only show an existing file (asking before it is
  created) */
  public static void openDocument(boolean invert, Settings settingsInfo,
     File sourceFile, String packageName, boolean isRawText, String targetFileName,
     Component parent, long lastModified, boolean prioritySave,
     ProjectFile fileItem, ActionCallback callback, String classPathParentDir,
     ErrorHandler msgFrame) {

    if (sourceFile == null)
      return;
    // Output goes under the base directory in the APP_TITLE folder, the folder getConfigFile
    // returns and shutdown deletes; without a base directory an error is shown and nothing runs.
    File destinationRoot = DirectoryManager.getBaseDir();
    if (destinationRoot == null) {
      MessageDialog.showError(parent, strings[128]);
      return;
    }
    File destinationDir = new File(destinationRoot, APP_TITLE);
    // Dots in the package become separators, so "a.b" becomes "a/b" on systems whose separator is
    // '/'.
    String subDir = packageName;
    if (subDir != null)
      subDir = subDir.replace('.', File.separatorChar);

    String sourceName;
    // Only the part after the last '.' is kept, and strings[117] is appended: "a.b.Main" becomes
    // "Main" plus strings[117]. With no '.', the whole string is kept.
    if (classPathParentDir != null) {
      int pos2 = classPathParentDir.lastIndexOf('.');
      sourceName = classPathParentDir.substring(pos2 + 1) + strings[117];

    } else {
      sourceName = sourceFile.getName();
      // The name is cut after its first '.', keeping that dot, and strings[133] is appended:
      // "Foo.bar.txt" becomes "Foo." plus strings[133]. A name without a dot is kept unchanged.
      int pos2 = sourceName.indexOf('.');
      if (pos2 >= 0)
        sourceName = sourceName.substring(0, pos2 + 1) + strings[133];
    }

    // copies stays null unless a project output folder is in use; it is then handed to the refresh
    // listener with the source, the output folder, the project folder and the project file.
    FileSet copies = null;
    // For a project file the project's output folder is checked first. A generated file there that
    // is newer than the source, with prioritySave false, is opened directly; with invert false and
    // an older or forced file, the user is asked whether to regenerate.
    if (isRawText) {
      File projectTempDir = fileItem.getOutputFolder();
      if (projectTempDir != null) {
        File projectSubDir = projectTempDir;
        if (subDir != null)
          projectSubDir = new File(projectSubDir, subDir);
        File projectTempFile = new File(projectSubDir, sourceName);
        if (projectTempFile.exists()) {
          long projectTempDate = projectTempFile.lastModified();
          boolean fileIsNewer = !prioritySave &&
             projectTempDate > lastModified;
          if (!invert && !fileIsNewer) {
            int selected = MessageDialog.askQuestion(parent,
               strings[129], strings[124], strings[118], strings[121]).getChoice();
            // Any choice other than 0 or 65535 regenerates by calling this method again with
            // invert true; those two choices fall through and open the existing file.
            if (selected != 0 && selected != 65535) {
              openDocument(true, settingsInfo, sourceFile, subDir,
                 isRawText, targetFileName, parent, lastModified, prioritySave,
                 fileItem, callback, classPathParentDir, msgFrame);
              return;
            }
            fileIsNewer = true;
          }
          if (fileIsNewer) {
            HelpWindow.open(projectTempFile, false, parent);
            return;
          }
        }
        if (invert)
          copies = new FileSet(sourceFile, destinationDir, projectTempDir,
             projectTempFile);
      }
    }

    String ftpDir = destinationDir.getAbsolutePath();
    // Only the regenerating path creates the output folder; failing to create it stops with an
    // error that names the folder.
    if (invert && !destinationDir.exists() && !destinationDir.mkdirs()) {
      MessageDialog.showError(parent, strings[126] + ftpDir + strings[42]);
      return;
    }

    File localDir = destinationDir;
    if (subDir != null)
      localDir = new File(localDir, subDir);
    File localFile = new File(localDir, sourceName);
    // -1 stands for a missing local file in the checks below.
    long localFileLastModified = -1;
    if (localFile.exists())
      localFileLastModified = localFile.lastModified();

    // Show-only path, invert false: a missing file offers to build it, an out-of-date or forced
    // one asks whether to rebuild, and otherwise the local file is opened. Each rebuild answer
    // calls this method again with invert true.
    if (!invert) {
      if (localFileLastModified == -1) {
        int selected = MessageDialog.askQuestion(parent,
           strings[122], strings[125], strings[132], strings[127]).getChoice();
        if (selected == 0) {
          openDocument(true, settingsInfo, sourceFile, subDir,
            isRawText, targetFileName, parent, lastModified, prioritySave,
            fileItem, callback, classPathParentDir, msgFrame);
        }
        return;
      }

      // With prioritySave true the local file is not treated as newer, so the user is asked about
      // rebuilding.
      boolean fileIsNewer = !prioritySave && localFileLastModified > lastModified;
      if (!fileIsNewer) {
        int selected = MessageDialog.askQuestion(parent,
           strings[129], strings[124], strings[118], strings[121]).getChoice();
        if (selected != 0) {
          openDocument(true, settingsInfo, sourceFile, subDir,
             isRawText, targetFileName, parent, lastModified, prioritySave,
             fileItem, callback, classPathParentDir, msgFrame);
          return;
        }
      }

      HelpWindow.open(localFile, false, parent);
      return;
    }

    // sourceFile is known to be non-null here. A different target than last time deletes the old
    // output and forces a rebuild by resetting the local time to -1.
    if (sourceFile != null) {
      if (cacheMap == null)
        cacheMap = new HashMap();
      File oldLocalFile = (File) cacheMap.get(sourceFile);
      if (oldLocalFile != null && !oldLocalFile.equals(localFile)) {
        FileUtils.deleteOrWarn(oldLocalFile, strings[120]);
        localFileLastModified = -1;
      }
      cacheMap.put(sourceFile, localFile);
    }

    // Even on the regenerating path, existing output newer than the source is only opened, not
    // rebuilt, unless prioritySave is set.
    boolean classFileIsNewer = !prioritySave && localFileLastModified > lastModified;
    if (classFileIsNewer) {
      HelpWindow.open(localFile, false, parent);
      return;
    }

    // Running tool 43 needs the workbench sessions confirmed first; declining stops here.
    if (!RunController.confirmSessionsClosing(0, parent, strings[130], strings[119], false))
      return;

    // The listener gets the output file, its previous time (or -1), the parent, copies and the
    // settings, and becomes the tool run's state listener.
    FileRefreshListener fileChangeListener =
      ProjectFile.createRefreshListener(localFile,
        localFileLastModified, null, parent, copies,
        settingsInfo);
    // Tool 43 runs with the output folder as ftpDir, strings[131] as the stem appended to its
    // first arguments, and the package sub-path as target storage directory.
    DocumentFrame.runCommand(settingsInfo, parent, strings[123],
       43, ftpDir,
       fileChangeListener,
       strings[131], subDir, targetFileName, callback,
       fileItem, msgFrame);
  }

  /** Runs a tool on a file, through its open window if there is one. */
  public static void openWithDefaults(String fileName, String popupParam, int toolIndex,
     Component parent, ActionCallback callback, ProjectFile fileItem) {
    openWithHandler(fileName, popupParam, toolIndex, parent,
       null, callback, fileItem);
  }

  /** Runs a tool on a file, through its open window if there is one. Tools 0, 5 and 10
  get a {@link OpenDocumentsRefresher} when no listener is given. */
  public static void openWithHandler(String fileName, String popupParam, int toolIndex,
    Component parent, BooleanIntListener listener, ActionCallback callback,
    ProjectFile fileItem) {

    if ((toolIndex == 0 || toolIndex == 10 || toolIndex == 5) &&
       listener == null)
      listener = new OpenDocumentsRefresher();

    // An open window runs the tool itself and saves its text first through executeCommand;
    // otherwise the settings come from loadOptions and the package from the file on disk.
    DocumentFrame doc = findWindow(new File(fileName), fileName, null);
    if (doc != null) {
      doc.executeCommand(popupParam, toolIndex, "", listener, parent,
         callback);
      return;
    }

    Settings settingsInfo =
        loadOptions(fileName, parent);
    DocumentFrame.runCommand(settingsInfo, parent, popupParam, toolIndex, "",
       listener, null, ClassPathUtil.readText(fileName), fileName,
       callback, fileItem, null);
  }

  /**
   * Returns the settings of the window or cache entry for fileName, or else fresh settings in the
   * containing project's context with a guessed language.
   */
  private static Settings loadOptions(String fileName, Component parent) {
    Settings settingsInfo = findOptions(fileName, parent, true);
    if (settingsInfo == null) {
      settingsInfo = new Settings(4);
      ProjectFile fileItem = ProjectFile.findProjectContaining(new File(fileName));
      settingsInfo.setCurrentSettingsContext(fileItem == null ? Settings.getProjectSettings() :
         fileItem.getPreferences());

      // The guess: no cached list gives 6, one entry gives that entry, several give 7, and 7 then
      // falls back to the first entry, or 0 for an empty list. Example: [3, 5] gives 3, and []
      // gives 0.
      List formats = FileIndexCache.listCachedFilesByPath(fileName);
      int languageIndex;
      if (formats == null)
        languageIndex = 6;
      else if (formats.size() == 1)
        languageIndex = ((Integer) formats.get(0));
      else
        languageIndex = 7;

      if (languageIndex == 7) {
        if (formats.size() > 0)
          languageIndex = ((Integer) formats.get(0)).intValue();
        else
          languageIndex = 0;
      }

      settingsInfo.setCurrentMode(languageIndex);
    }
    return settingsInfo;
  }

  /** Returns the settings of the window that shows {@code fileName}, or settings read from
  the cached entry of that file; null if there are none.
  @param fileName the file to look up; if null, null is returned
  @param parent the parent to associate a possible message dialog with
  @param strict whether to report an entry that could not be read */
  public static Settings findOptions(String fileName, Component parent, boolean strict) {
    if (fileName == null)
      return null;
    File file = new File(fileName);
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (window instanceof DocumentFrame && file.equals(((DocumentFrame) window).currentFile))
        return ((DocumentFrame) window).settings;
    }

    Object resource;
    resource = FileIndexCache.resolveEntry(file.getAbsolutePath());
    if (resource == null || (!(resource instanceof char[]))) {
      if (resource != null && strict)
        MessageDialog.showInformation(parent, strings[115] + fileName +
             strings[114] + (String) resource);
      return null;
    }
    // Entries: '!' size ';' type '\n' followed by size chars of content.
    char[] entries = (char[]) resource;
    int index = 0;
    int endIndex1;
    int endIndex2;
    int size;
    do {
      if (entries[index] != '!')
        return null;
      // The search for ';' starts two places after '!', so the length has at least one digit, and
      // the search for '\n' starts two places after ';', past a tag of at least one character.
      endIndex1 = index + 2;
      while (endIndex1 < entries.length && entries[endIndex1] != ';')
        ++endIndex1;
      if (endIndex1 >= entries.length)
        return null;
      endIndex2 = endIndex1 + 2;
      while (endIndex2 < entries.length && entries[endIndex2] != '\n')
        ++endIndex2;
      if (endIndex2 >= entries.length)
        return null;

      // Example: "!5;s\nabcde" has ';' at 2, '\n' at 4 and size 5, so the body is chars 5 to 9 and
      // the next block would start at 10, which ends the loop.
      size = parseDigits(entries, index + 1,
        endIndex1);
      // The last body char, at endIndex2 + size, must lie inside the array; a length reaching past
      // it rejects the whole entry.
      if (size < 0 || endIndex2 + size >= entries.length)
        return null;
      // Only a one-character 's' tag yields settings; other blocks are skipped by their length.
      // The body becomes the title suffix of fresh settings in the containing project's context.
      if ((endIndex2 - endIndex1) == 2 &&
         (entries[endIndex1 + 1] == 's')) {
        Settings settingsInfo = new Settings(4);
        ProjectFile fileItem = ProjectFile.findProjectContaining(file);
        settingsInfo.setCurrentSettingsContext(fileItem == null ? Settings.getProjectSettings() :
           fileItem.getPreferences());
        settingsInfo.setTitleSuffix(new String(entries,
           endIndex2 + 1, size));
        return settingsInfo;
      }

      index = endIndex2 + size + 1;
    } while (index < entries.length);
    return null;
  }

  /** Run a tool.
  @param popupParam the parameter passed on to the launched tool
  @param commandToolIndex index of the tool to run
  @param fileStem text appended to the primary command, or null
  @param sourceFile file path to run the tool on */
  public static void runCommand(Settings settingsInfo, Component parent, String popupParam,
    int commandToolIndex, String ftpDir, BooleanIntListener stateListener,
    String fileStem, String targetStorageDir, String sourceFile,
    ActionCallback callback, ProjectFile fileItem, ErrorHandler msgFrame) {

    // savePending is set when the settings have no preset and the tool is neither 15 nor 43; it is
    // passed to confirmSessionsClosing and adds 0x400 to the session options.
    boolean savePending = commandToolIndex != 15 &&
       commandToolIndex != 43 && !settingsInfo.isPresetAvailable();
    if (!RunController.confirmSessionsClosing(0, parent, null,
       popupParam, savePending))
      return;

    // checkDocument reports a missing preset and stops the run.
    if (!checkDocument(settingsInfo, sourceFile, parent))
      return;

    String secondaryPathTemplate = settingsInfo.getText(55);

    String firstArgs = null;
    String secondArgs = null;
    String workingDir = null;
    String displayName = null;
    String titlePart = null;

    // Every tool index k reads its command from text k and, in the cases below, working directory,
    // display name, first and second arguments from k+1 to k+4; tool 10, for example, reads texts
    // 11 to 14. An index not listed leaves all four null.
    String commandLine = settingsInfo.getText(commandToolIndex);

    switch (commandToolIndex) {
    case 0:
      firstArgs = settingsInfo.getText(3);
      secondArgs = settingsInfo.getText(4);
      workingDir = settingsInfo.getText(1);
      displayName = settingsInfo.getText(2);
      titlePart = strings[350];
      break;

    case 5:
      firstArgs = settingsInfo.getText(8);
      secondArgs = settingsInfo.getText(9);
      workingDir = settingsInfo.getText(6);
      displayName = settingsInfo.getText(7);
      titlePart = strings[349];
      break;

    case 10:
      firstArgs = settingsInfo.getText(13);
      secondArgs = settingsInfo.getText(14);
      workingDir = settingsInfo.getText(11);
      displayName = settingsInfo.getText(12);
      titlePart = strings[348];
      break;

    case 15:
      firstArgs = settingsInfo.getText(18);
      secondArgs = settingsInfo.getText(19);
      workingDir = settingsInfo.getText(16);
      displayName = settingsInfo.getText(17);
      titlePart = strings[347];
      break;

    case 43:
      firstArgs = settingsInfo.getText(46);
      secondArgs = settingsInfo.getText(47);
      workingDir = settingsInfo.getText(44);
      displayName = settingsInfo.getText(45);
      titlePart = strings[346];
      break;

    default:
      break;
    }
    String outputArg = settingsInfo.getText(50);
    String directoryArg = settingsInfo.getText(51);
    String startupText = settingsInfo.getText(54);

    // fileStem is joined to the first arguments with a single space.
    if (fileStem != null)
      firstArgs = firstArgs + " " + fileStem;

    String jarArg = settingsInfo.getPathString(88);
    String packageArg = settingsInfo.getPathString(89);
    String currentFileName = settingsInfo.getText(56);
    String contextPath = settingsInfo.getText(57);

    // Option 256 marks a default-theme language; compileFile, runFile and the run dialogs set the
    // same bit.
    int options = LanguageRegistry.isDefaultTheme(settingsInfo.getCurrentMode()) ? 256 : 0;
    if (savePending)
      options |= 0x400;
    RunController.getWorkbench().startSession(commandLine, popupParam, titlePart, jarArg, packageArg, firstArgs,
        secondArgs, sourceFile, secondaryPathTemplate, parent, workingDir, targetStorageDir,
        targetStorageDir,
          "", ftpDir, displayName, outputArg, directoryArg, startupText, options, stateListener,
          commandToolIndex, callback, null, currentFileName, contextPath, fileItem, msgFrame);
  }

  /** Returns the content of a file, taken from its open window if there is one. */
  public static DataBuffer getFileContent(File file) {
    // An open window's text is exported, so unsaved edits are included; otherwise the bytes come
    // from disk.
    DocumentFrame doc = findWindow(file, file.getAbsolutePath(), null);
    if (doc != null) {
      ByteKey snapshot = doc.editor.exportAll();
      return new DataBuffer(snapshot.bytes, snapshot.length);
    }
    return FileUtils.readFileBytes(file);
  }

  /**
   * Returns "" for a null name, the package of an open window, or else the text ClassPathUtil
   * reads from the file.
   */
  public static String findPackageName(String fileName) {
    if (fileName == null)
      return "";
    DocumentFrame doc = findWindow(new File(fileName), fileName, null);
    if (doc != null)
      return doc.getPackageName();
    return ClassPathUtil.readText(fileName);
  }

  /**
   * Resets the rows of every document's editor; setFlags2 calls it when the status bar is turned
   * off.
   */
  public static void refreshTreeAll() {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (window instanceof DocumentFrame)
        ((DocumentFrame) window).editor.resetRows();
    }
  }

  /** Removes the files shown in document windows from {@code files}. */
  public static void removeOpenFiles(Set files) {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (doc.currentFile != null)
        files.remove(doc.currentFile);
    }
  }

  /**
   * Canonicalises the file so that two spellings of one path find the same window; if that throws,
   * the path is used as given. exclude lets a window look for other windows showing the same file.
   */
  private static DocumentFrame findWindow(File file, String fileName, DocumentFrame exclude) {
    File canonical = file;
    if (file != null) {
      try {
        canonical = file.getCanonicalFile();
      } catch (IOException e) {
        // keep the path as given
      }
    }
    return findWindowByFile(canonical, fileName, exclude);
  }

  private static DocumentFrame findWindowByFile(File file, String fileName, DocumentFrame exclude) {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (exclude == doc)
        continue;
      // A null file, which open uses for a bracketed name, matches only untitled windows, and only
      // by their display name.
      if (file != null && doc.canonicalFile != null && file.equals(doc.canonicalFile))
        return doc;
      if (file == null && doc.currentFile == null && fileName.equals(doc.fileName))
        return doc;
    }
    return null;
  }

  private static DocumentFrame findWindowByPathSuffix(String path) {
    // Matches windows whose name ends with a separator followed by path: for "a/B.txt" on '/'
    // systems, a window showing "/src/a/B.txt" matches but "/src/xa/B.txt" does not. The first
    // match in window order wins, and untitled windows are skipped.
    String suffix = File.separator + new File(path).getPath();
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (doc.currentFile == null || !doc.fileName.endsWith(suffix))
        continue;
      return doc;
    }
    return null;
  }

  /**
   * Recomputes the project of every document through updateFileType, which rebuilds tool bars and
   * settings contexts where the project changed.
   */
  public static void relayoutAll() {
    if (busyFlag)
      return;
    busyFlag = true;
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      doc.updateFileType();
    }
    busyFlag = false;
  }

  /**
   * Tenths are truncated, not rounded. For example, 3,723,450 ms gives hours 1, minutes 2 and
   * seconds 3.4. Zero and negative durations both take strings[529]. Hours are not capped.
   */
  private static String formatDuration(long duration) {
    String diff = duration > 0 ? strings[531] : strings[529];
    duration = Math.abs(duration);
    // Minutes come from the remainder within the hour, seconds and tenths from the remainders
    // within the minute and the second; exactly one minute picks strings[528] instead of
    // strings[526].
    long minutes = (duration % 3600000L) / 60000L;
    return "" + (duration / 3600000L) +
       strings[527] +
       minutes +
       (minutes == 1 ? strings[528] : strings[526]) +
       (duration % 60000L) / 1000L +
       "." +
       ((duration % 1000L) / 100L) +
       strings[530] +
       diff;
  }

    public static void refreshAll() {
        for (java.util.Iterator e = getWindows().iterator(); e.hasNext();) {
            ManagedWindow w = (ManagedWindow) e.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame d = (DocumentFrame) w;

            // updateMenuItems recomputes project membership into changed; only when it flips is
            // the title rebuilt through reopenCurrent, adding or dropping the project marker.
            boolean old = d.changed;
            d.updateMenuItems();

            if (old != d.changed) {
                d.reopenCurrent();
            }
        }
    }


  /** Compare text bytes with expected bytes, ignoring whitespace runs and expected
  bytes whose mask has bit 0x200 set.
  @param byteBuffer textual data
  @param byteBufferLength length of textual data
  @param charBuffer expected data
  @param optUnescapePostfix mask per expected byte
  @param charBufferLength expected data length
  @param ignoreCrLf if a backslash-escaped line end in both strings is followed by
   whitespace that is compared exactly */
  public static boolean matchText(byte[] byteBuffer, int byteBufferLength,
    byte[] charBuffer, char[] optUnescapePostfix, int charBufferLength, boolean ignoreCrLf) {

    // index walks the text and matchIndex the expected bytes; each round skips blanks on both
    // sides and then compares one run of visible bytes.
    int index = 0;
    int matchIndex = 0;
    while (index < byteBufferLength && matchIndex < charBufferLength) {
      // On the expected side masked bytes are skipped like whitespace, so only visible, unmasked
      // bytes take part. In the text only whitespace is skipped. Runs of whitespace therefore
      // never need to match in count or kind, and "if(a)" compares equal to "if ( a )".
      while (matchIndex < charBufferLength &&
        ((optUnescapePostfix[matchIndex] & 0x200) != 0 ||
           charBuffer[matchIndex] <= ' '))
        matchIndex++;
      while (index < byteBufferLength && byteBuffer[index] <= ' ')
        index++;
      while (charBuffer[matchIndex] > ' ' &&
         (optUnescapePostfix[matchIndex] & 0x200) == 0) {
        if (charBuffer[matchIndex++] != byteBuffer[index++])
          return false;
      }
      // After a backslash-newline present in both strings, the blanks that follow (excluding a
      // newline) must match exactly instead of being skipped.
      if (ignoreCrLf && charBuffer[matchIndex] == '\n' &&
         byteBuffer[index] == '\n' && matchIndex > 0 && index > 0 &&
         charBuffer[matchIndex - 1] == '\\' && byteBuffer[index - 1] == '\\') {
        index++;
        matchIndex++;
        while (matchIndex < charBufferLength && index < byteBufferLength &&
           charBuffer[matchIndex] <= ' ' && charBuffer[matchIndex] != '\n' &&
           (optUnescapePostfix[matchIndex] & 0x200) == 0) {
          if (charBuffer[matchIndex++] != byteBuffer[index++])
            return false;
        }
        continue;
      }
      // A newline present on both sides at the same point is consumed together; anywhere else
      // newlines are skipped as whitespace at the start of the next round.
      if (charBuffer[matchIndex] == '\n' && byteBuffer[index] == '\n') {
        index++;
        matchIndex++;
      }
    }
    while (index < byteBufferLength && byteBuffer[index] <= ' ')
      index++;
    while (matchIndex < charBufferLength &&
       ((optUnescapePostfix[matchIndex] & 0x200) != 0 ||
       charBuffer[matchIndex] <= ' '))
     matchIndex++;
    // Trailing whitespace and masked expected bytes are ignored. Both strings must be used up for a
    // match.
    return index >= byteBufferLength && matchIndex >= charBufferLength;
  }

  /**
   * Returns true as soon as one document window has pending changes, and false when none has.
   */
  public static boolean updateAllUi() {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame) ||
         !((DocumentFrame) window).editor.hasPendingChanges())
        continue;
      return true;
    }
    return false;
  }

  /**
   * Zeroes the counter of each language some open document uses; other entries keep their values.
   */
  public static void resetCounters(int[] languageCounters) {
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      languageCounters[doc.settings.getCurrentMode()] = 0;
    }
  }

  /**
   * Collects the getDisplayName text of every file-backed window, sorted by windowOrder. Untitled
   * windows are left out, and null means there was no file-backed window.
   */
  public static String[] getDocumentTexts() {
    List documentFiles = new ArrayList();
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (doc.currentFile == null)
        continue;
      documentFiles.add(doc);
    }
    if (documentFiles.size() == 0)
      return null;
    Collections.sort(documentFiles, windowOrder);
    String[] textParts = new String[documentFiles.size()];
    int count = 0;
    for (int i = 0; i < documentFiles.size(); i++ ) {
      DocumentFrame doc = (DocumentFrame) documentFiles.get(i);
      textParts[count++] = new String(doc.getDisplayName());
    }
    return textParts;
  }

  /** Save all or changed files.
  @param modified if true, save only windows with pending changes, if false, save all
  @return true if every window could be saved */
  public static boolean saveAll(boolean modified, Component autoSave) {
    // With workbenchSessionActive set, open sessions must be confirmed first. Declining saves nothing.
    if (workbenchSessionActive && !RunController.confirmSessionsClosing(0,
       autoSave, strings[533], strings[262], false))
      return false;

    // anyNull marks an untitled window, which cannot be saved here; it counts as a failure and
    // triggers the strings[532] error once after the loop.
    boolean anyNull = false;
    boolean anyFailed = false;
    Set savedFiles = new HashSet();
    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      if (modified && !doc.editor.hasPendingChanges())
        continue;
      if (doc.currentFile != null && doc.fileName != null) {
        // saveIfNeeded(false, true, false) writes without a name dialog and marks the document
        // saved; refreshing projects is left to this method.
        if (!doc.saveIfNeeded(false, true, false)) {
          anyFailed = true;
          continue;
        }

        List projectFiles = ProjectFile.findProjectsContaining(doc.currentFile);
        for (int i = 0; i < projectFiles.size(); i++)
          savedFiles.add(projectFiles.get(i));
        continue;
      }
      anyFailed = true;
      anyNull = true;
    }

    // Each project that holds a saved file is refreshed once; the set drops duplicates when
    // several saved files share a project.
    for (ProjectFile projectFile : (Set<ProjectFile>) savedFiles) {
      projectFile.refreshEditor(false, false, false, false);
    }

    if (anyNull) {
      MessageDialog.showError(autoSave, strings[532]);
    }

    return !anyFailed;
  }

  /** Handle action when trying to close all windows.
  @param checkText also save windows with text changes
  @return true when windows may be closed. */
  public static boolean canCloseAll(boolean checkText) {
    // With workbenchSessionActive set, closing is refused without asking.
    if (workbenchSessionActive)
      return false;

    for (ManagedWindow window : (List<ManagedWindow>) getWindows()) {
      if (!(window instanceof DocumentFrame))
        continue;
      DocumentFrame doc = (DocumentFrame) window;
      // With checkText set, text-only changes also count. Untitled windows are not asked about,
      // and the first window whose save fails or is cancelled returns false, so windows after it
      // are not saved.
      boolean modified = doc.editor.hasPendingChanges() ||
         checkText && doc.editor.hasTextChanges();
      if (doc.currentFile != null && doc.fileName != null && modified &&
         !doc.saveIfNeeded(false, true, false))
        return false;
    }
    return true;
  }

  /** Open a new document at position. */
  public static DocumentFrame openWindow(String fileName, int x, int y, Component parent,
     long lastModified) {
    // x is passed to open as the language index and y as the open flags; there is no position or
    // bounds, and lastModified is passed as searchFlags.
    return open(fileName, x, y, parent, -1, -1, -1, -1, null, lastModified, -1);
  }

  public static DocumentFrame openWindowAt(String fileName, int x, int y, Component parent,
    int next, long lastModified) {
    // Like openWindow, with next as the start row given to handleCommand, so a value of 0 or more
    // positions the document.
    return open(fileName, x, y, parent, next, -1, -1, -1, null, lastModified, -1);
  }

  static public DocumentFrame openWindowFull(String fileName, int x, int y,
    Component parent, int width, int height, int tabIndex, int caretPosition,
    long lastModified) {
    // width, height, tabIndex and caretPosition fill open's start row, start column, end row and
    // end column, in that order.
    return open(fileName, x, y, parent, width, height, tabIndex, caretPosition, null,
      lastModified, -1);
  }


    private static final int OPTION_EIGHT = 8;

    public static final int FLAGS_NONE = 0;

    public static final int OPTION_SIXTEEN = 16;

    public static final int OPEN_NO_AUTO_SUSPEND = 256;

    public static final int OPEN_EXACT_POSITION = 1024;

    static FileContext fileContext;

    private static boolean optionOne;

    private static boolean optionZero;

    private static boolean optionTwo;

    private static String[] textTable;

    public static DocumentFrame open(String path, int lang, int flags,
            Component parent, int startRow, int startCol, int endRow, int endCol,
            String encoding, long searchFlags, int extraFlags) {
        int language = lang;
        // Flag bits: 0x200 reports a missing file, 0x400 forces the exact position, 0x1000 allows
        // lookup by path suffix, 1 allows a new file, 0x10 opens read-only, 0x40 skips
        // runSyntaxCheck, 0x20 maximizes, 0x100 ignores the max-open toggle, 8 minimizes the frame,
        // 0x800 activates it. encoding is a saved bounds string (see the constructor) or null.
        boolean reportMissing = (flags & 0x200) != 0;
        boolean exactPosition = (flags & 0x400) != 0;
        // A name in brackets has no disk file: it is looked up only by name among untitled windows
        // and counts as existing.
        boolean virtualPath = path.startsWith("[") && path.endsWith("]");

        File file = null;

        if (!virtualPath) {
            file = new File(path);
        }

        DocumentFrame e = findWindow(file, path, (DocumentFrame) null);

        // Lookup by suffix is tried only after the exact lookup failed.
        if (e == null && (flags & 0x1000) != 0) {
            e = findWindowByPathSuffix(path);
        }

        if (e == null) {
            boolean exists = virtualPath || new File(path).exists();
            boolean forceNewFile = (flags & 1) != 0;

            // A missing file ends the open with null unless a new file is allowed.
            if (!forceNewFile && !exists) {
                if (reportMissing) {
                    MessageDialog.showError(parent, strings[52] + path + strings[51]);
                }

                return null;
            }

            boolean needsFallback = false;

            // The cached language list gives the guess, as in loadOptions; lang -1 accepts it, and
            // several candidates (7) make the user choose, which also forces the save below.
            List cachedList = FileIndexCache.listCachedFilesByPath(path);
            int guessedLang;

            if (cachedList == null) {
                guessedLang = 6;
            } else if (cachedList.size() == 1) {
                guessedLang = ((Integer) cachedList.get(0)).intValue();
            } else {
                guessedLang = 7;
            }

            /* several candidate languages: let the user pick one */
            if (language == -1) {
                language = guessedLang;

                if (language == 7) {
                    language = chooseVersion(cachedList, path);
                    needsFallback = true;
                }
            }

            // Read-only becomes the constructor's style 1; encoding is the saved bounds string and
            // extraFlags the position the constructor gives the state controller.
            int readOnlyFlag = (flags & 0x10) != 0 ? 1 : 0;

            e = new DocumentFrame(language, encoding, readOnlyFlag, extraFlags);

            WaitCursor.showWait();

            // A failed read closes the half-made frame without prompts, and a NullPointerException
            // thrown during that teardown is ignored.
            if (!e.openFileByName(null, path, reportMissing,
                    (flags & 4) != 0, parent, forceNewFile, false)) {
                try {
                    e.closeDocument(false, false);
                } catch (NullPointerException ex) {
                }

                WaitCursor.hideWait();

                return null;
            }

            // When the loaded language differs from the guess, or the user had to choose, the
            // document is saved at once and ActionManager is told the file changed.
            if (guessedLang != e.settings.getCurrentMode()) {
                needsFallback = true;
            }

            if (needsFallback) {
                e.saveIfNeeded(false, true, true);
                ActionManager.fileModified(new File(path));
            }

            if ((flags & 0x40) == 0) {
                e.runSyntaxCheck();
            }

            // startRow 0 or more positions the caret or selection through handleCommand, with
            // exactPosition taken from 0x400.
            if (startRow >= 0) {
                e.handleCommand(startRow, startCol, endRow, endCol, exactPosition, searchFlags);
            }

            WaitCursor.hideWait();

            // The window opens maximized when the max-open toggle is on, unless 0x100 is given;
            // 0x20 (a saved maximized window) maximizes it regardless.
            if ((flags & 0x20) != 0 || (isSuspended() && (flags & 0x100) == 0)) {
                e.applyMaximized(true);
            }

            if ((flags & 8) != 0) {
                e.setMinimized(true);
            }

            if ((flags & 0x800) != 0) {
                e.bringToFront();
            }

            // The window is made visible last, after loading, positioning and sizing.
            e.setShown(true);
        } else {
            // An existing window is repositioned the same way and then focused with flag 2, or
            // refocused with 0x80.
            if (startRow >= 0) {
                e.handleCommand(startRow, startCol, endRow, endCol, exactPosition, searchFlags);
            }

            if ((flags & 2) != 0) {
                e.restoreFocus();
            } else if ((flags & 0x80) != 0) {
                e.refocus(true);
            }
        }

        return e;
    }

    /**
     * Returns false if the user declines, if createNewFile finds the file already there, or after
     * reporting an IOException.
     */
    private static boolean createFile(File file, Component parent) {
        String title = strings[52] + file.getAbsolutePath() + strings[51];

        // The file is only created when the user does not decline.
        if (MessageDialog.declinesAction(parent, title, strings[53])) {
            return false;
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            MessageDialog.showError(parent, FileUtils.describeWriteError(e, file));
        }

        return false;
    }

    /**
     * Clears the hover state in every document editor; handleCommand calls it before moving a
     * caret.
     */
    public static void updateAllEditors() {
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;

            e.editor.clearHover();
        }
    }

    /**
     * Sets the caret of every document editor to -1.
     */
    public static void rewindAllEditors() {
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;
            e.editor.setCaret(-1);
        }
    }

    /**
     * Returns the decimal value of chars from start up to end, 0 for an empty range, and -1 at the
     * first non-digit. No range check is made, so a digit run too long for an int wraps around.
     */
    private static int parseDigits(char[] chars, int start, int end) {
        int value = 0;

        for (int i = start; i < end; i++) {
            if (chars[i] < '0' || chars[i] > '9') {
                return -1;
            }

            value = (value * 10) + (chars[i] - '0');
        }

        return value;
    }

    /** The find and replace panel that the main window shows for the window on top, built once. */
    public static ConfigDialogPanel getSharedInfo() {
        if (currentDocument == null) {
            currentDocument = new ConfigDialogPanel(null, null, null);
        }
        return currentDocument;
    }

    public static FileContext getFileContext() {
        // Built once and then cached: later calls return this first context even when another
        // window is in front.
        if (fileContext != null) {
            return fileContext;
        }

        ManagedWindow w = getTopWindow();

        if (w != null && w instanceof DocumentFrame) {
            fileContext = new FileContext(((DocumentFrame) w).fileName, null, null, null);
        } else {
            fileContext = new FileContext(null, null, null, null);
        }

        return fileContext;
    }

    /* moves each modified file aside and saves the editor contents in its place */
    public static String backupModifiedFiles(boolean includeModified) {
        // With autoSaveEnabled set, documents are first saved normally through saveAll, only
        // changed ones when includeModified is true. backupStarted is cleared for that step, so a
        // failure there leaves restoreBackups nothing to undo.
        if (autoSaveEnabled) {
            backupStarted = false;

            if (!saveAll(includeModified, null)) {
                return strings[545];
            }
        }

        backupStarted = true;
        String error = null;

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame curr = (DocumentFrame) w;

            // A document takes part when it has pending changes, or secondary changes with
            // includeModified set, and it has a file.
            if (!(curr.editor.hasPendingChanges() || (includeModified && curr.editor.hasSecondaryChanges()))
                    || curr.currentFile == null) {
                continue;
            }

            File f = curr.currentFile;
            // The disk copy moves to a numbered name in the same folder, strings[552] + counter +
            // strings[549]; an existing file of that name stops the whole run with an error.
            curr.tempFile = new File(f.getParentFile(), strings[552] + backupCounter++ + strings[549]);

            if (curr.tempFile.exists()) {
                error = strings[542] + f.getAbsolutePath() + strings[544]
                        + curr.tempFile.getAbsolutePath() + strings[543];
                curr.tempFile = null;
                break;
            }

            // After the rename, saveIfNeeded writes the editor text under the original name
            // without marking it saved, so the editor still counts as changed.
            if (!f.renameTo(curr.tempFile)) {
                error = strings[540] + f.getAbsolutePath() + strings[541]
                        + curr.tempFile.getAbsolutePath() + strings[42];
                curr.tempFile = null;
                break;
            }

            if (!curr.saveIfNeeded(false, false, false)) {
                error = strings[546] + f.getAbsolutePath() + strings[548]
                        + curr.tempFile.getAbsolutePath() + strings[551] + strings[539] + strings[538];
                curr.tempFile = null;
                break;
            }

            curr.backupMade = true;

            // Without secondary changes the newly written file takes backupTime as its time; with
            // them the new time is recorded as backupTime and the secondary count cleared.
            if (!curr.editor.hasSecondaryChanges()) {
                if (!f.setLastModified(curr.backupTime)) {
                    System.err.println(strings[547] + f.getAbsolutePath() + strings[550]);
                }

                continue;
            }

            curr.backupTime = f.lastModified();
            curr.editor.clearSecondaryCount();
        }

        // null means every eligible document was backed up; otherwise it is the first error, and
        // documents handled before it stay swapped for restoreBackups.
        return error;
    }

    /* puts the files moved aside by backupModifiedFiles back in place */
    public static void restoreBackups() {
        if (!backupStarted) {
            return;
        }

        for (java.util.Iterator it = getWindows().iterator(); it.hasNext();) {
            Object o = it.next();

            if (!(o instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame curr = (DocumentFrame) o;

            // For each swapped document the written text is deleted and the moved-aside copy
            // renamed back; both recorded times become the restored file's time, so
            // checkExternalChange does not report the swap as a change on disk.
            if (curr.currentFile != null && curr.tempFile != null
                    && curr.backupMade) {
                curr.backupMade = false;

                // A missing copy is reported and the written file left in place.
                if (!curr.tempFile.exists()) {
                    MessageDialog.showError(
                        curr.frame,

                        strings[252]
                                + curr.fileName + strings[248]
                                + curr.tempFile.getAbsolutePath() + strings[150]
                                + strings[247]);
                } else {
                    File f = curr.currentFile;

                    FileUtils.deleteOrWarn(f, strings[251]);

                    if (!curr.tempFile.renameTo(f)) {
                        MessageDialog
                                .showError(
                                    curr.frame,

                                    strings[252]
                                            + curr.fileName + strings[248]
                                            + curr.tempFile.getAbsolutePath() + strings[150]
                                            + strings[250] + strings[249]);
                    } else {
                        curr.lastKnownModified = curr.savedModified = f.lastModified();
                    }
                }

                curr.tempFile = null;
            }

            // backupMade is cleared for every document frame, swapped or not.
            curr.backupMade = false;
        }
    }

    public static void setOption(int index, boolean on) {
        // 0 is a workbench session (ActionManager.setPanelVisible), 1 and 2 the other sessions.
        if (index == 0) {
            workbenchSessionActive = on;
        } else if (index == 1) {
            interactionsSessionActive = on;
        } else if (index == 2) {
            processlessSessionActive = on;
        }

        // Each document's tool bar enable bits are recomputed from the new session flags.
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            ((DocumentFrame) w).updateEditControls();
        }

        // Runs even when index is not 0 to 2 and no option was changed. Saving asks about a
        // running workbench session, as workbenchSessionActive does elsewhere.
        checkSessions = workbenchSessionActive;
    }

    public static void compileFile(String filePath, String name, int language, int extraFlags,
            ProjectFile project, boolean debug, String givenFirstArgs, Component parent,
            ActionCallback callback) {
        String firstArgs = givenFirstArgs;
        // The project's preferences are switched to language before use, which changes their
        // current mode for other users of those settings too.
        Settings d = project.getPreferences();
        d.setCurrentMode(language);
        boolean javaFlag = hasJavaFlag(d);

        // The title depends on debug and on whether language text 52 contains strings[246]
        // (hasJavaFlag).
        if (!RunController.confirmSessionsClosing(1, parent, null,
                debug ? javaFlag ? strings[5] : strings[12] : javaFlag ? strings[9] : strings[7], true)) {
            return;
        }

        if (!checkDocument(d, null, parent)) {
            return;
        }

        String command;
        String secondArgs;
        String workingDir;
        String displayName;
        String tempFileTemplate;

        // Debug compiles use texts 28 to 32 and 48 and need a default-theme language, returning
        // silently otherwise; plain compiles use texts 23 to 27 and no temp template. Given first
        // arguments replace the stored ones unless they are null or empty.
        if (debug) {
            if (!LanguageRegistry.isDefaultTheme(d.getCurrentMode())) {
                return;
            }

            command = d.getText(28);

            // Empty given arguments fall back to the first arguments stored in the settings.
            if (firstArgs == null || firstArgs.length() == 0) {
                firstArgs = d.getText(31);
            }

            secondArgs = d.getText(32);
            workingDir = d.getText(29);
            displayName = d.getText(30);
            tempFileTemplate = d.getText(48);
        } else {
            command = d.getText(23);

            if (firstArgs == null || firstArgs.length() == 0) {
                firstArgs = d.getText(26);
            }

            secondArgs = d.getText(27);
            workingDir = d.getText(24);
            displayName = d.getText(25);
            tempFileTemplate = "";
        }

        String runOpts = d.getText(50);
        String progArgs = d.getText(51);
        String environment = d.getText(54);
        String title = debug ? javaFlag ? strings[5] : strings[12] : javaFlag ? strings[9] : strings[7];
        String titlePart = debug ? javaFlag ? strings[11] : strings[10] : javaFlag ? strings[8] : strings[6];
        String jarArg = d.getPathString(88);
        String packageArg = d.getPathString(89);
        String currentFileName = d.getText(56);
        String contextPath = d.getText(57);
        // commandPath is the package part of name; it is passed as both target directories.
        String commandPath = ClassPathUtil.packageName(name);
        // Launch flags: 256 for a default-theme language, then 4 and the caller's extra flags,
        // with 0x400 added at the call. Example: extraFlags 8 in a default-theme language gives
        // 268, and 1292 after 0x400.
        int launchFlags = (LanguageRegistry.isDefaultTheme(d.getCurrentMode()) ? 256 : 0) | (4 | extraFlags);

        RunController.getInteractions().startSession(command, title, titlePart, jarArg, packageArg, firstArgs, secondArgs,
                filePath, filePath, parent, workingDir, commandPath, commandPath, tempFileTemplate, "", displayName,
                runOpts, progArgs, environment, launchFlags | 0x400, null, debug ? 28 : 23, callback, null,
                currentFileName, contextPath, project, null);
    }

    public static void runFile(String filePath, String name, int language, int extraFlags,
            ProjectFile project, boolean debug, String givenFirstArgs, Component parent,
            ActionCallback callback) {
        String firstArgs = givenFirstArgs;
        // Same shape as compileFile, but with the run texts 33 to 37 or debug-run texts 38 to 42,
        // launch bit 5 instead of 4, and a confirmation (strings[100]) for default-theme languages
        // before anything starts.
        Settings d = project.getPreferences();
        d.setCurrentMode(language);
        boolean javaFlag = hasJavaFlag(d);

        if (!RunController.confirmSessionsClosing(1, parent, null,
                debug ? javaFlag ? strings[101] : strings[102] : strings[103], true)) {
            return;
        }

        if (!checkDocument(d, null, parent)) {
            return;
        }

        if (LanguageRegistry.isDefaultTheme(d.getCurrentMode()) && !MessageDialog.confirm(parent, strings[100])) {
            return;
        }

        String command;
        String secondArgs;
        String workingDir;
        String displayName;
        String tempFileTemplate;

        if (debug) {
            if (!LanguageRegistry.isDefaultTheme(d.getCurrentMode())) {
                return;
            }

            command = d.getText(38);

            if (firstArgs == null || firstArgs.length() == 0) {
                firstArgs = d.getText(41);
            }

            secondArgs = d.getText(42);
            workingDir = d.getText(39);
            displayName = d.getText(40);
            tempFileTemplate = d.getText(48);
        } else {
            command = d.getText(33);

            if (firstArgs == null || firstArgs.length() == 0) {
                firstArgs = d.getText(36);
            }

            secondArgs = d.getText(37);
            workingDir = d.getText(34);
            displayName = d.getText(35);
            tempFileTemplate = "";
        }

        String runOpts = d.getText(50);
        String progArgs = d.getText(51);
        String environment = d.getText(54);
        String title = debug ? javaFlag ? strings[101] : strings[102] : strings[103];
        String titlePart = debug ? javaFlag ? strings[98] : strings[99] : strings[97];
        String jarArg = d.getPathString(88);
        String packageArg = d.getPathString(89);
        String currentFileName = d.getText(56);
        String contextPath = d.getText(57);
        String commandPath = ClassPathUtil.packageName(name);
        // Example: extraFlags 0 in a default-theme language gives 256|5 = 261, and 1285 after
        // 0x400.
        int launchFlags = (LanguageRegistry.isDefaultTheme(d.getCurrentMode()) ? 256 : 0) | (5 | extraFlags);

        RunController.getInteractions().startSession(command, title, titlePart, jarArg, packageArg, firstArgs, secondArgs,
                filePath, filePath, parent, workingDir, commandPath, commandPath, tempFileTemplate, "", displayName,
                runOpts, progArgs, environment, launchFlags | 0x400, null, debug ? 38 : 33, callback, null,
                currentFileName, contextPath, project, null);
    }

    /**
     * Stores the new section bits and calls refreshAll2, which checks each document against its
     * file on disk; the tool bars read the bits the next time rebuildToolBar runs.
     */
    public static void setToolBarFlags(int flags) {
        toolBarFlags = flags;
        refreshAll2();
    }

    public static int getToolBarFlags() {
        return toolBarFlags;
    }

    /**
     * Chooses the Java labels and buttons throughout: true when language text 52 contains
     * strings[246].
     */
    private static boolean hasJavaFlag(Settings d) {
        String comp = d.getText(52);
        return comp.indexOf(strings[246]) >= 0;
    }

    public static void closeAllEditors(boolean removeAll) {
        // Works on a copy of the window list, so changes to the live list during the loops do not
        // disturb them. The first pass calls markDirty2 on every editor; the second hides windows,
        // skipping non-document windows when removeAll is true and hiding every window when it is
        // false.
        ArrayList<ManagedWindow> list = new ArrayList<ManagedWindow>(getWindows());

        for (java.util.Iterator it2 = list.iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;
            e.editor.markDirty2();
        }

        for (java.util.Iterator it2 = list.iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame) && removeAll) {
                continue;
            }

            w.setShown(false);
        }
    }

    public static void shutdown() {
        // Closes the documents, clears the image caches and deletes the output folder that
        // openDocument fills under the base directory.
        closeAllEditors(true);

        ImageCache.clearCaches();

        File dataDir = DirectoryManager.getBaseDir();

        if (dataDir != null) {
            FileUtils.deleteDirectory(new File(dataDir, APP_TITLE), strings[145]);
        }
    }

    public static void setSuspended2(boolean on) {
        autoSaveEnabled = on;
    }

    public static boolean isSuspended2() {
        return autoSaveEnabled;
    }

    public static void setDebugMode(boolean on) {
        confirmOnExit = on;
    }

    public static boolean isDebugMode() {
        return confirmOnExit;
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int MODE) {
        // Nothing happens when the mode is unchanged; otherwise every document's check item and
        // every DependencyView's pin state are updated.
        if (mode == MODE) {
            return;
        }

        mode = MODE;
        boolean state = (mode == 1);

        ManagedWindow win;

        for (java.util.Iterator e = getWindows().iterator(); e.hasNext();) {
            win = (ManagedWindow) e.next();

            if (win instanceof DocumentFrame) {
                ((DocumentFrame) win).aboutAction.setState(state);
                continue;
            }

            if (win instanceof DependencyView) {
                ((DependencyView) win).setPinState(MODE);
            }
        }
    }

    public static SourceLocation getCurrentInfo(boolean toLine) {
        DocumentFrame e = null;

        if (e == null) {
            ManagedWindow w = getTopWindow();

            if (w == null || !(w instanceof DocumentFrame)) {
                return null;
            }

            e = (DocumentFrame) w;
        }

        // Only the front window counts, and only when it is a document with a file.
        if (e.currentFile == null) {
            return null;
        }

        String id;

        int row;
        id = e.fileName;
        row = e.editor.currentRowStart();

        // With toLine the row is mapped to the qualified member containing it; a row outside every
        // member gives null.
        if (toLine) {
            id = e.getClassNameAtLine(row);

            if (id == null) {
                return null;
            }
        }

        return new SourceLocation(id, row);
    }

    public static void forEachFile(DebugViewListener editors) {
        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;
            // checkSyntaxOfFile runs for every document, untitled ones included, refreshing their
            // line flags; then file-backed documents are registered with their members and
            // breakpoint lines.
            e.checkSyntaxOfFile();

            if (e.currentFile != null) {
                editors.addEntry(e.fileName, e, e.getNamedMembers(), e.getLines());
            }
        }
    }

    /**
     * Clears the line flags of every document through clearErrors.
     */
    public static void saveToAll() {
        for (java.util.Iterator e = getWindows().iterator(); e.hasNext();) {
            ManagedWindow w = (ManagedWindow) e.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            ((DocumentFrame) w).clearErrors();
        }
    }

    public static DocumentFrame findEditorByClass(String name) {
        // Example: "p.Outer$Inner" gives className "Outer" and package "p". A window matches when
        // its package name is exactly "p" (name starts with "p." and has no dot after that) and it
        // has a member named Outer; without a package only windows with a null package name are
        // searched.
        int lastDot = name.lastIndexOf('.');
        boolean hasPackage = lastDot >= 0;

        String className = name;

        if (hasPackage) {
            className = name.substring(lastDot + 1);
        }

        int dollar = className.indexOf('$');

        if (dollar >= 0) {
            className = className.substring(0, dollar);
        }

        ManagedWindow w;
        DocumentFrame e;
        String fileName;
        int j;
        List contents;
        EntryName info;

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            e = (DocumentFrame) w;

            NamedMembers fileInfo = e.getNamedMembers();

            if (fileInfo == null) {
                continue;
            }

            fileName = fileInfo.getName();

            if ((!hasPackage && fileName == null) || (hasPackage && (name.startsWith(fileName + '.') && name.indexOf('.', fileName.length() + 1) < 0))) {
                contents = fileInfo.getAllMembers();

                for (j = 0; j < contents.size(); j++) {
                    info = (EntryName) contents.get(j);

                    if (info.getName().equals(className)) {
                        return e;
                    }
                }
            }
        }

        return null;
    }

    private static int chooseVersion(List cachedList, String path) {
        // The message puts path between fixed texts; it is set on the shared dialog each call.
        String message = strings[110] + path + strings[113] + strings[106] + strings[105]
                + strings[109] + strings[112] + strings[108]
                + strings[111];

        if (dialog == null) {
            dialog = new SolsaVoDialog(ActionManager.getInstance(), true);
            dialog.setDoublePack(true);
            dialog.setTitle(strings[104]);

            GBLPanel panel = new GBLPanel();
            dialog.getContentPane().add(panel);

            messageArea = new InfoLabel(" ");
            messageArea.setColumns(30);

            panel.add(messageArea, 11);

            comboBox = new LayoutSafeComboBox();

            panel.add(comboBox, 9);

            panel.addSpacer(25);

            panel.addButtonPanel(strings[107], strings[107], 512, new DismissListener());
            panel.finish();
        }

        messageArea.setText(message);

        if (comboBox.getItemCount() > 0) {
            comboBox.removeAllItems();
        }

        // Each cached language becomes an item named by LanguageRegistry, and the one equal to
        // lastVersion is preselected.
        VersionItem bestItem = null;

        for (int i = 0; i < cachedList.size(); i++) {
            int val = ((Integer) cachedList.get(i)).intValue();
            VersionItem item = new VersionItem(val, LanguageRegistry.getName(val));

            if (val == lastVersion) {
                bestItem = item;
            }

            comboBox.addItem(item);
        }

        if (bestItem != null) {
            comboBox.setSelectedItem(bestItem);
        }

        dialog.pack();

        dialog.setLocationRelativeTo(ActionManager.getInstance());
        // The selection is read right after setVisible returns, so this depends on the dialog
        // blocking until it is dismissed.
        dialog.setVisible(true);

        VersionItem item = (VersionItem) comboBox.getSelectedItem();

        // With no selection, 6 is returned and lastVersion is left unchanged.
        if (item == null) {
            return 6;
        }

        lastVersion = item.version;
        return item.version;
    }

    public static Map mapFilesToEditors() {
        // Maps each file with pending changes to its window; untitled and unchanged documents are
        // left out.
        Map map = new HashMap();

        for (java.util.Iterator it2 = getWindows().iterator(); it2.hasNext();) {
            ManagedWindow w = (ManagedWindow) it2.next();

            if (!(w instanceof DocumentFrame)) {
                continue;
            }

            DocumentFrame e = (DocumentFrame) w;

            if (e.currentFile != null && e.editor.hasPendingChanges()) {
                map.put(e.currentFile, e);
            }

        }

        return map;
    }

    public static int getFlags() {
        return dividerPosition;
    }

    public static boolean isFlagFour() {
        return (dividerPosition & 4) != 0;
    }

    public static void setOptionFour(boolean on) {
        // Clearing ANDs with 0xfffb, so 0x1C becomes 0x18.
        if (on) {
            setFlags2(dividerPosition | 4);
        } else {
            setFlags2(dividerPosition & 0xfffb);
        }
    }

    public static void setOptionEight(boolean on) {
        // Inverted: turning the option on clears bit 8 with 0xfff7 and turning it off sets it,
        // since a set bit means hidden.
        if (!on) {
            setFlags2(dividerPosition | 8);
        } else {
            setFlags2(dividerPosition & 0xfff7);
        }
    }

    public static void setOptionSixteen(boolean on) {
        // Inverted like setOptionEight: on clears bit 16 with 0xffef and off sets it.
        if (!on) {
            setFlags2(dividerPosition | 16);
        } else {
            setFlags2(dividerPosition & 0xffef);
        }
    }

    private static boolean checkDocument(Settings d, String fileName, Component ancestor) {
        // Settings with a preset pass. Without one an error fitting d.getMode() from 0 to 4 is
        // shown, most naming language text 52, and false is returned for every mode, including
        // modes that show no message.
        if (!d.isPresetAvailable()) {
            int mode = d.getMode();

            if (mode == 0) {
                MessageDialog.showError(
                    ancestor,

                    strings[497] + d.getText(52) + strings[494]
                            + strings[513] + strings[500]
                            + strings[489] + strings[506] + strings[512]
                            + strings[488]);
            } else if (mode == 1) {
                // Mode 1 picks its message by DirectoryManager.isReady().
                if (DirectoryManager.isReady()) {
                    MessageDialog.showError(ancestor, strings[487]
                                + d.getText(52) + strings[510]
                                + strings[509] + strings[493]);
                } else {
                    MessageDialog.showError(ancestor, strings[487]
                                + d.getText(52) + strings[504]
                                + strings[505] + strings[503]
                                + strings[506] + strings[508]
                                + strings[492]);
                }
            } else if (mode == 2) {
                MessageDialog.showError(
                    ancestor,

                    strings[495] + AppPaths.getBaseDir() + strings[92]
                            + "\"" + d.getText(52) + strings[92]
                            + strings[95] + strings[507]);
            } else if (mode == 3) {
                // Mode 3 names the project that owns these settings when one is found.
                ProjectFile project = ProjectFile.findProject(d);

                if (project != null) {
                    MessageDialog.showError(
                        ancestor,

                        strings[491] + project.getShortName() + strings[502]
                                + "\"" + d.getText(52) + strings[92]
                                + strings[95] + strings[496]
                                + strings[492]);
                } else {
                    MessageDialog.showError(
                        ancestor,

                        strings[499]);
                }
            } else if (mode == 4) {
                // Mode 4 names the file when one is given.
                if (fileName != null) {
                    MessageDialog.showError(ancestor,
                        strings[511]
                                + fileName + strings[498] + d.getText(52)
                                + strings[490] + strings[496]
                                + strings[492]);
                } else {
                    MessageDialog.showError(ancestor, strings[501]
                                + d.getText(52) + strings[92]
                                + strings[95] + strings[496] + strings[492]);
                }
            }

            return false;
        }

        return true;
    }

    public static ViewContext getRecentRun() {
        return recentRun;
    }

    public static void runFromRecord(Component window, ViewContext record,
            boolean consoleOnly) {
        runJavaProgram(window, record.items, record.flags, record.settings, record.callback, record.project,
            consoleOnly);
    }

    public static boolean runJavaProgram(Component window, List programArgs,
            int flags, Settings d, ActionCallback callback, ProjectFile project,
            boolean consoleOnly) {
        // consoleOnly switches titles and messages between two texts throughout; each false return
        // first runs ActionManager's callbacks.
        String title = consoleOnly ? strings[358] : strings[351];

        if (!RunController.confirmSessionsClosing(1, window, title + strings[353],
            title, true)) {
            ActionManager.getInstance().runCallbacks();

            return false;
        }

        if (!checkDocument(d, null, window)) {
            ActionManager.getInstance().runCallbacks();

            return false;
        }

        // Text 33 is the run command. An empty one is reported; otherwise a run that is not
        // consoleOnly must be confirmed with strings[368].
        String exe = d.getText(33);

        if (exe.equals("")) {
            MessageDialog.showError(window,
                    strings[375] + (consoleOnly ? strings[359]
                            : strings[386]) + strings[361]
                            + strings[367] + strings[387]
                            + (consoleOnly ? strings[357] : strings[376])
                            + strings[356]);

            ActionManager.getInstance().runCallbacks();

            return false;
        } else {
            if (!consoleOnly && !MessageDialog.confirm(window, strings[368])) {
                ActionManager.getInstance().runCallbacks();

                return false;
            }
        }

        File fakeMain = new File(AppPaths.getDataDir(), strings[379]);

        String firstArgs = d.getText(36);
        String execArgs = d.getText(37);

        String entryPoint = d.getText(34);
        String extraOptions = d.getText(35);

        String entryFilePath = "";

        // && binds tighter than ||: the branch runs when execArgs contains neither strings[365]
        // nor strings[354], or when PatternUtil.matches rejects it against strings[366]. The inner
        // test applies the same rule to exe with strings[384]; failing the inner test shows one
        // error and failing the outer another.
        if (execArgs.indexOf(strings[365]) < 0
                && execArgs.indexOf(strings[354]) < 0 || !PatternUtil.matches(execArgs, strings[366])) {
            if (exe.indexOf(strings[365]) < 0
                    && exe.indexOf(strings[354]) < 0 || !PatternUtil.matches(exe, strings[384])) {
                String mainFile = d.getText(55);

                // With no stored main file, the first program argument becomes the entry point.
                if ((mainFile == null || mainFile.length() == 0) && programArgs.size() >= 1) {
                    entryPoint = (String) programArgs.get(0);
                }

                String runOpts = d.getText(50);
                String progArgs = d.getText(51);

                // The class path text is text 54, strings[390], the data folder and each program
                // argument, each followed by the path separator, then a newline. Example with ':'
                // and arguments A and B: text 54 + strings[390] + data folder + ":A:B:\n".
                StringBuilder classpath = new StringBuilder();
                classpath.append(d.getText(54));
                classpath.append(strings[390]);
                classpath.append(AppPaths.getDataDir().getAbsolutePath());
                classpath.append(File.pathSeparator);

                for (int i = 0; i < programArgs.size(); i++) {
                    classpath.append((String) programArgs.get(i));
                    classpath.append(File.pathSeparator);
                }

                classpath.append("\n");

                String jarArg = d.getPathString(88);
                String packageArg = d.getPathString(89);

                String currentFileName = d.getText(56);
                String contextPath = d.getText(57);

                // The application mode is set before starting and put back to NONE when
                // startSession returns false.
                ActionManager.getInstance().setApplicationMode(
                    consoleOnly ? ActionCategory.INTERACTIONS : ActionCategory.WORKBENCH, project);

                String projectShortName;

                if (consoleOnly) {
                    projectShortName = project == null ? strings[360]
                            : strings[378] + project.getShortName();
                } else {
                    projectShortName = project == null ? strings[380]
                            : strings[385] + project.getShortName();
                }

                // recentRun is recorded before the start, so it holds this request even when
                // starting fails.
                recentRun = new ViewContext(
                    programArgs, flags, d, project, callback);

                // Launch flags are 0x115, the caller's flags and 0x400; openProjectFileWith passes
                // 32 for external runs. Tool index 23 is passed as the command index.
                if (!RunController
                        .getInteractions()
                        .startSession(
                            exe,
                            consoleOnly ? strings[358]
                                     : strings[351],

                            projectShortName,
                            jarArg,
                            packageArg,
                            firstArgs,
                            execArgs,
                            fakeMain.getAbsolutePath(),
                            mainFile,
                            window,
                            entryPoint,
                            "",
                            // null: the package is read from the expanded main file path.
                            null,
                            entryFilePath,
                            "",
                            extraOptions,
                            runOpts,
                            progArgs,
                            classpath.toString(),
                            0x115 | flags | 0x400,

                            null, 23, callback,
                            consoleOnly ? strings[373]
                                     : strings[391],

                            currentFileName,
                            contextPath,
                            project,
                            null)) {
                    ActionManager.getInstance().setApplicationMode(
                        ActionCategory.NONE, (ProjectFile) null);
                    ActionManager.getInstance().runCallbacks();

                    return false;
                }

                return true;
            } else {
                MessageDialog.showError(window,
                        strings[369] + (consoleOnly ? strings[381]
                                : strings[362]) + strings[352]
                                + strings[370] + strings[389]
                                + strings[363]
                                + (consoleOnly ? strings[357]
                                         : strings[382])
                                + strings[377] + strings[355]
                                + strings[372] + strings[388]);

                ActionManager.getInstance().runCallbacks();

                return false;
            }
        }

        MessageDialog.showError(window, strings[364]
                    + (consoleOnly ? strings[381] : strings[362])
                    + strings[352] + strings[370] + strings[374]
                    + (consoleOnly ? strings[357] : strings[382])
                    + strings[229] + strings[393] + strings[392]
                    + strings[371] + strings[383]);

        ActionManager.getInstance().runCallbacks();

        return false;
    }

    public static void clearRecentRun() {
        recentRun = null;
    }

    private static final int FLAG_BIT_4 = 4;
    private static final int FLAG_BIT_8 = 8;


    public void actionPerformed(ActionEvent e) {
        String id, str;
        boolean state;
        int runButtonIndex;

        // A list item carries lines the editor wraps into the text; the result is saved at once.
        if (e.getSource() instanceof ListMenuItem) {
            ListMenuItem listItem = (ListMenuItem) e.getSource();
            editor.wrapWithLines(listItem.getItems());
            saveIfNeeded(false, true, true);
            return;
        }

        id = e.getActionCommand();
        // Commands ending with strings[459] go to defaultListener before any other check.
        if (id.endsWith(strings[459])) {
            defaultListener.actionPerformed(e);
            return;
        }
        // state is the selection of a button source and false for any other source; several
        // branches below use it.
        state = (((e.getSource() instanceof AbstractButton)) && (((AbstractButton) e.getSource()).isSelected()));

        if (id.equals(strings[192])) {
            showDataGrid();
            return;
        }
        if (id.equals(strings[196])) {
               showDataGrid();
               return;
        }
        if (id.equals(strings[216])) {
            loadProject();
            return;
        }
        if (id.equals(strings[177])) {
            loadProject();
            return;
        }

        // Three commands start a run of the current file; two of them save first (confirmStop
        // true), and buildButton receives the callback.
        if (id.equals(strings[119])) {
            startRun(true, null, buildButton, null, callback);
            return;
        }
        if (id.equals(strings[211])) {
            startRun(true, null, buildButton, null, callback);
            return;
        }
        if (id.equals(strings[307])) {
            startRun(false, null, buildButton, null, callback);
            return;
        }
        if (id.equals(strings[289])) {
            debugger.setShown(true);
            return;
        }
        if (id.startsWith(strings[127])) {
                generateStructure(true, true);
                return;
        }
        // The collapse toggle exists as a menu item and a tool bar button: state comes from the
        // source when it is a button, else from inverting toggleButton, and the control that did
        // not fire is set to match before the editor is collapsed or expanded.
        if ((id.equals(strings[318])) ||
            (id.equals(strings[201]))) {
            if (!(e.getSource() instanceof AbstractButton))
                state = (!toggleButton.isSelected());
            if (!(e.getSource() instanceof JMenuItem))
                autoCheckItem.setState(state);
            if (!(e.getSource() instanceof JToggleButton))
                toggleButton.setSelected(state);
            editor.setCollapsed(state);
            return;
        }
        if (id.equals(strings[218])) {
                clearDataMarkers();
                return;
        }
        if (id.equals(strings[164])) {
                clearDataMarkers();
                return;
        }
        if (id.equals(strings[291])) {
            setOptionFour(state);
            return;
        }
        if (id.equals(strings[316])) {
            setOptionEight(state);
            return;
        }
        if (id.equals(strings[440])) {
            setOptionSixteen(state);
            return;
        }
        if (id.equals(strings[322])) {
            resetDocument();
            return;
        }
        // This open command applies only without an internal frame; with one it falls through to
        // the later checks and, unless one matches, to ActionManager.
        if ((id.equals(strings[86])) && (internalFrame == null)) {
            showOpenFileDialog();
            return;
        }
        if (id.equals(strings[134])) {
            saveIfNeeded(true, true, true);
            return;
        }
        if (id.equals(strings[198])) {
            if (currentFile != null) {
                ActionManager.getInstance().revealFile(currentFile);
            }
            return;
        }
        if (id.equals(strings[320])) {
            showSaveDialog();
            return;
        }
        
        if (id.equals(strings[301])) {
            showSaveAsDialog();
            return;
        }

        // Options dialogs come in three scopes (global, the current settings context, this
        // document) and several levels: CSD, and further down LANG with the language index, NONE,
        // FONT and COLORS.
        if (id.equals(strings[334])) {
            Settings.getGlobalSettings().showOptionsDialog(ActionManager.getInstance(), SettingsLevel.CSD);
            return;
        }
        if (id.equals(strings[147])) {
            settings.getCurrentSettings().showOptionsDialog(ActionManager.getInstance(), SettingsLevel.CSD);
            return;
        }
        if (id.equals(strings[263])) {
            settings.showOptionsDialog(ActionManager.getInstance(), SettingsLevel.CSD);
            return;
        }
        if (id.equals(strings[429])) {
            showPrintRtfDialog();
            return;
        }
        if (id.equals(strings[445])) {
            printDirect();
            return;
        }

        if (id.equals(strings[451])) {
            showPrintPsDialog();
            return;
        }
        // Printing uses PostScriptPrinter.saveFile with PRINT_WIN on Windows and printDirect
        // elsewhere.
        if ((id.startsWith(strings[456])) ||
            (id.equals(strings[195]))) {
            // With workbenchSessionActive set, printing goes ahead only if confirmSessionsClosing agrees; a false result
            // cancels silently.
            if ((workbenchSessionActive)) {
                if (!RunController.confirmSessionsClosing(0, editor, strings[431], strings[195], false)) {
                    return;
                }
            }
            if (Platform.isWindows())
                PostScriptPrinter.saveFile(PrintFormat.PRINT_WIN, null, frame, false, settings, editor, fileName);
            else
                printDirect();
            return;
        }
        if (id.equals(strings[444])) {
            if ((workbenchSessionActive)) {
                if (!RunController.confirmSessionsClosing(0, editor, strings[431], strings[195], false)) {
                    return;
                }
            }
            PostScriptPrinter.saveFile(PrintFormat.PRINT_JAVA, null, frame, false, settings, editor, fileName);
            return;
        }

        if (id.equals(strings[480])) {
            Settings.getGlobalSettings().showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(), SettingsLevel.CSD);
            return;
        }

        if (id.equals(strings[146])) {
            settings.getCurrentSettings().showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(),
                                             SettingsLevel.CSD);
            return;
        }

        if (id.equals(strings[332])) {
            settings.showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(), SettingsLevel.CSD);
            return;
        }
        if (id.equals(strings[286])) {
            Settings.getGlobalSettings().showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(),
                                             SettingsLevel.LANG);
            return;
        }
        if (id.equals(strings[341])) {
            settings.getCurrentSettings().showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(),
                                             SettingsLevel.LANG);
            return;
        }
        if (id.equals(strings[265])) {
            settings.showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(),
                                         SettingsLevel.LANG);
            return;
        }
        if (id.equals(strings[266])) {
            closeDocument(true, true);
            return;
        }
        if (id.equals(strings[476])) {
            closeDocument(true, true);
            return;
        }
        if (id.equals(strings[33])) {
            editor.undo();
            return;
        }
        if (id.equals(strings[15])) {
            editor.redo();
            return;
        }
        if (id.equals(strings[25])) {
            editor.cut();
            return;
        }
        if (id.equals(strings[31])) {
            editor.copy();
            return;
        }
        if (id.equals(strings[35])) {
            editor.paste();
            return;
        }
        if (id.equals(strings[481])) {
            editor.deleteSelection();
            return;
        }
        if (id.equals(strings[455])) {
            editor.pasteFrom(ClipboardUtil.getSystemSelection2());
            return;
        }
        if (id.equals(strings[454])) {
            editor.pasteFromSystem();
            return;
        }
        if (id.equals(strings[434])) {
            editor.selectAll();
            return;
        }
        if (id.equals(strings[457])) {
            editor.selectLine();
            return;
        }
        if (id.equals(strings[471])) {
            editor.selectWord();
            return;
        }
        if (id.equals(strings[446])) {
            editor.prefixSelectedLines();
            return;
        }
        if (id.equals(strings[475])) {
            editor.removePrefixFromLines();
            return;
        }
        if (id.equals(strings[479])) {
            openFindDialog();
            return;
        }
        if (id.equals(strings[460])) {
            editor.unindentSelection();
            return;
        }
        if (id.equals(strings[436])) {
            editor.indentSelection();
            return;
        }
        if (id.equals(strings[323])) {
             ActionManager.showPreferences();
            return;
        }
        if (id.equals(strings[433])) {
            editor.copySelection(false);
            return;
        }
        if (id.equals(strings[34])) {
            editor.findNext();
            return;
        }
        if (id.equals(strings[16])) {
            editor.findPrevious();
            return;
        }
        // Settings.findGroup maps a run command to its tool index, and strings[186], the Java
        // label of tool 15, maps to 15 as well. An empty command for that tool ignores the action.
        if (((runButtonIndex = Settings.findGroup(id)) >= 0) || (id.equals(strings[186]))) {
            if (runButtonIndex < 0)
                runButtonIndex = 15;

            if (settings.getText(runButtonIndex).equals("")) {
                return;
            }

            // For tool 5, confirmMultipleFiles returning true, meaning the user chose answer 0,
            // cancels the run.
            if ((runButtonIndex == 5) && (confirmMultipleFiles()))
                return;

            // Tools 0, 5 and 10, and tool 15 when fired through its Java label, get an
            // OpenDocumentsRefresher as listener.
            OpenDocumentsRefresher progressListener = null;
            if ((runButtonIndex == 0) || (runButtonIndex == 10) ||
                (runButtonIndex == 5)) {
                progressListener = new OpenDocumentsRefresher();
            }
            else if ((runButtonIndex == 15) &&
                     (id.equals(strings[186])))
                progressListener = new OpenDocumentsRefresher();

            // find the toolbar button that belongs to this command, if any
            ToolbarButton progressComponent = null;
            // Position i in actionCodes finds the tool bar button in recentItems, which becomes
            // the run's callback; it stays null when the tool bar has no run buttons.
            if (recentItems != null) {
                for (int i = 0; i < actionCodes.length; i++) {
                    if (actionCodes[i] == runButtonIndex) {
                        if (i < recentItems.length)
                            progressComponent = recentItems[i];
                        break;
                    }
                }
            }
            executeCommand(id, runButtonIndex, "", progressListener, null, progressComponent);
            return;
        }
        if (id.equals(strings[343])) {
            editor.unindentSelection();
            return;
        }
        if (id.equals(strings[441])) {
            editor.indentSelection();
            return;
        }
        if (id.equals(strings[478])) {
            editor.extendSelection(true);
            return;
        }
        if (id.equals(strings[453])) {
            editor.changeCase(false);
            return;
        }
        if (id.equals(strings[439])) {
            editor.changeCase(true);
            return;
        }
        if (id.equals(strings[450])) {
            editor.joinLines();
            return;
        }
        if (id.equals(strings[438])) {
            editor.insertDate();
            return;
        }
        if (id.equals(strings[483])) {
            editor.insertTime();
            return;
        }
        if (id.equals(strings[466])) {
            editor.moveLines(false);
            return;
        }
        if (id.equals(strings[461])) {
            editor.moveLines(true);
            return;
        }
        // Read-only is stored as setting 17 and applied to the editor, and both find panels are
        // refreshed.
        if (id.equals(strings[330])) {
            settings.storeBoolean(17, state);
            editor.setReadOnly(state);
            if (currentDocument != null)
                currentDocument.refresh();
            if (findReplaceDialog != null)
                findReplaceDialog.refresh();
            return;
        }
        // Toggles the bottom search bar and re-lays out the content.
        if (id.equals(strings[342])) {
            bottomToolBar.setVisible(state);
            getContentContainer().validate();
            return;
        }
        if (id.equals(strings[253])) {
            setMode(state ? 1 : 0);
            return;
        }
        // Both project toggle commands store setting 16 and enable or disable the related
        // controls; for a source that is not a button the state is inverted from projectCheckItem.
        if (id.equals(strings[324])) {
            if (!(e.getSource() instanceof AbstractButton))
                state = (!projectCheckItem.isSelected());
            settings.storeBoolean(16, state);
            setControlsEnabled(state);
            return;
        }
        if (id.equals(strings[167])) {
            if (!(e.getSource() instanceof AbstractButton))
                state = (!projectCheckItem.isSelected());
            settings.storeBoolean(16, state);
            setControlsEnabled(state);
            return;
        }
        // cleanOutput returns a count; strings[458] is appended unless the count is 1.
        if (id.equals(strings[273])) {
            if (documentHolder != null) {
                int unusedCount = documentHolder.cleanOutput();
                ActionManager.writePrimaryMessage(strings[477] +
                                              unusedCount + strings[462] + ((unusedCount == 1) ? "" :
                                                            strings[458]), 0);
            }
            return;
        }
        if (id.equals(strings[163])) {
            if (documentHolder != null) {
                documentHolder.showEditor();
            }
            return;
        }

        // Compile and debug compile go to runSaveDialog (texts 23 and 28), run and debug run to
        // runExportDialog (texts 33 and 38); each has a plain and a Java command name.
        if ((id.equals(strings[7])) ||
            (id.equals(strings[9]))){
            runSaveDialog(false, (ActionCallback) recentChooser);
            return;
        }
        if (id.equals(strings[103])) {
            runExportDialog(false, debugButton);
            return;
        }
        if ((id.equals(strings[214])) ||
            (id.equals(strings[204]))){
            runExportDialog(true, exportChooser);
            return;
        }
        if ((id.equals(strings[194])) ||
            (id.equals(strings[199]))) {
            runSaveDialog(true, (ActionCallback) cleanButton);
            return;
        }

        if (id.equals(strings[443])) {
            editor.jumpToMatch();
            return;
        }
        if (id.equals(strings[470])) {
            editor.gotoLine();
            return;
        }
        if (id.equals(strings[452])) {
            editor.applySelection(false);
            return;
        }
        if (id.equals(strings[482])) {
            editor.applySelection(true);
            return;
        }
        if (id.equals(strings[3])) {
            editor.setSplitMode(0);
            return;
        }
        if (id.equals(strings[2])) {
            editor.setSplitMode(2);
            return;
        }
        if (id.equals(strings[4])) {
            editor.setSplitMode(1);
            return;
        }
        if ((id.equals(strings[13]))) {
            editor.duplicateLine();
            return;
        }
        if (id.equals(strings[448])) {
            editor.selectAll(false);
            return;
        }
        if (id.equals(strings[473])) {
            editor.selectAll(true);
            return;
        }
        if ((id.equals(strings[469]))) {
            editor.clearAll2();
            return;
        }
        if (id.equals(strings[467])) {
           ErrorReporter.showReport(editor);
           return;
        }
        if (id.equals(strings[449])) {
            ActionManager.getInstance().showSystemInfo();
            return;
        }
        // Stores the current file as text 55 of the current settings context, replacing the
        // project folder prefix with strings[474]; updateFileControls turns it back by dropping
        // the first 15 characters and prefixing the project folder.
        if (id.equals(strings[296])) {
            if (currentFile != null) {
                String projectDir = getProjectDirectory();
                str = currentFile.getAbsolutePath();
                if ((projectDir != null) && (str.startsWith(projectDir)))
                    str = strings[474] + str.substring(projectDir.length());
                settings.getCurrentSettings().setTextValue(settings.getCurrentMode(), 55, str);
            }
            return;
        }
        // Resets the stored main file, text 55, in the current settings context.
        if (id.equals(strings[339])) {
            settings.getCurrentSettings().resetText(settings.getCurrentMode(), 55);
            return;
        }
        if (id.equals(strings[306])) {
            ActionManager.getInstance().getHelpViewer().show(editor);
            return;
        }
        // Only an external frame can be kept on top; with an internal frame the toggle changes
        // nothing.
        if (id.equals(strings[432])) {
            if (externalFrame != null) {
                externalFrame.setAlwaysOnTop(state);
            }
            return;
        }

        if ((id.equals(strings[236])) ||
            (id.equals(strings[181]))) {
            openFindDialogForFile();
            return;
        }

        if ((id.equals(strings[430])) ||
            (id.equals(strings[90]))) {
            openFindAllDialogForFile();
            return;
        }

        if (id.equals(strings[435])) {
            openFindReplaceDialog();
            return;
        }
        if (id.equals(strings[472])) {
            settings.showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(), SettingsLevel.NONE);

            return;
        }
        if (id.equals(strings[465])) {
            Settings.getGlobalSettings().showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(), SettingsLevel.FONT);
            return;
        }
        if (id.equals(strings[463])) {
            Settings.getGlobalSettings().showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(), SettingsLevel.COLORS);
            return;
        }

        if (id.equals(strings[277])) {
            ActionManager.getInstance().getSession().attach((Component) editor);
            return;
        }

        if (id.equals(strings[280])) {
            HelpWindow.openUrlStringWithBrowser(AppPaths.getBaseUrl() + strings[442],
                                            false, editor, true);
            return;
        }

        if (id.equals(strings[447])) {
            HelpWindow.openUrlStringWithBrowser(strings[437],
                                            false, editor, true);
            return;
        }

        if (id.equals(strings[464])){
            HelpWindow.openUrlStringWithBrowser(strings[468],
                                            false, editor, true);
            return;
        }

        // An empty command is ignored; anything not handled above goes to ActionManager.
        if (id.equals("")) {
            return;
        }
        ActionManager.getInstance().actionPerformed(e);
    }

    /*
     * Directory that holds the project file, or null if there is no project
     * file.
     */
    private String getProjectDirectory() {
        if (documentHolder == null) {
            return null;
        }
        else {
            File projectFile = documentHolder.getFile();
            if (projectFile != null) {
                File parentDir = projectFile.getParentFile();
                if (parentDir != null) {
                    return parentDir.getAbsolutePath();
                }
            }
        }
        
        return null;
    }


    /**
     * Runs the current file. When no class is given, the first member found
     * in the file (after sorting) is used.
     */
    public void startRun(boolean confirmStop, Component errorParent, ActionCallback callback1, String packageAndClass, ErrorHandler errorHandler) {
        NamedMembers members;
        List mainItems = null;
        boolean autoSave = false;
        if (errorParent == null)
            errorParent = editor;

        // An untitled document cannot be run.
        if (currentFile == null) {
            MessageDialog.showError(editor, strings[518]);
            return;
        }

        // With confirmStop the text is saved first.
        if (confirmStop)
            saveIfNeeded(false, true, true);
        // Without an explicit class, the member list is sorted with fileComparator and the first
        // entry's name is used; an empty list leaves it null.
        if (packageAndClass == null){
            if (((members = getNamedMembers()) != null) &&
                ((mainItems = members.getAllMembers()).size() > 0)) {

                if (mainItems.size() > 1) {
                    Collections.sort(mainItems, fileComparator);
                }

                EntryName mainClass = (EntryName) mainItems.get(0);
                packageAndClass = mainClass.getName();
            }
        }
        // Belonging to a project makes openDocument look in the project's output folder first.
        if (documentHolder != null)
            autoSave = true;
        // confirmStop doubles as openDocument's invert flag, so true regenerates when needed and
        // false only shows; the editor's secondary-change flag is passed as prioritySave.
        openDocument(confirmStop, settings, currentFile, getPackagePath(), autoSave, fileName, errorParent,
        savedModified, editor.hasSecondaryChanges(), documentHolder, callback1, packageAndClass, errorHandler);
    }

    public void executeCommand(String configIdName, int commandIndex, String executable, BooleanIntListener listener,
                                                        Component errorParent, ActionCallback callback1) {
        // The text is saved before every tool run; runCommand then gets this document's settings,
        // package and name, which is null for untitled documents.
        saveIfNeeded(false, true, true);
        if (errorParent == null)
            errorParent = editor;

        runCommand(settings, errorParent, configIdName, commandIndex, executable,
                   listener, null, getPackagePath(), currentFile == null ? null : fileName,
                callback1, documentHolder, callback);
    }

    private String getPackagePath() {
        String result;

        // Only default-theme languages have a package; other languages and files without a
        // declaration give "".
        if (!(LanguageRegistry.isDefaultTheme(settings.getCurrentMode())))
            return "";

        ByteKey fileInfo = editor.exportAll();

        result = PathUtil.parsePackageName(fileInfo.bytes, fileInfo.length);
            return (result == null) ? "" : result;
    }

    /** Qualified name of the member whose line range holds the given line, or null. */
    public String getClassNameAtLine(int line) {
        if (LanguageRegistry.isDefaultTheme(settings.getCurrentMode()) && currentFile != null
                && fileName.endsWith(strings[45])) {
            NamedMembers members = getNamedMembers();
            if (members == null) {
                return null;
            }
            List memberList = members.getAllMembers();
            for (int i = 0; i < memberList.size(); i++) {
                EntryName member = (EntryName) memberList.get(i);
                if (line >= member.getStartLine() && line <= member.getEndLine()) {
                    String name = member.getName();
                    if (members.getName() != null) {
                        name = members.getName() + '.' + name;
                    }
                    return name;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Scans the source obtained through getFileContent(currentFile), not editor.exportAll(), on every
     * call; nothing is cached. Returns null without a file or when the name lacks the strings[45]
     * suffix.
     */
    public NamedMembers getNamedMembers() {
        if (currentFile != null && currentFile.getName().endsWith(strings[45])) {
            DataBuffer source = getFileContent(currentFile);
            return ClassPathUtil.parseClass(settings, source.getData(), source.getLength(),
                    currentFile.getAbsolutePath());
        }
        return null;
    }

    public String getFileName() {
        if (currentFile == null)
            return null;
        return fileName;
    }

    public java.io.File getFile() {
        return currentFile;
    }

    public void generateStructureQuietly() {
        generateStructure(false, false);
    }

    public void begin() {
        WaitCursor.showWait();
    }

    public void end() {
        WaitCursor.hideWait();
    }

    private void generateStructure(boolean interactive, boolean popup) {
        WaitCursor.showWait();
        // The exported text is parsed; a String result is an error message logged at level 3, and
        // when interactive the compile messages are shown.
        ByteKey code = editor.exportAll();
        Object result = LanguageRegistry.parseWithLock(settings, code.bytes, code.length, fileName);

        if (result instanceof String) { // error message returned
            final String msg = (String) result;
            ActionManager.writePrimaryLog(msg, 3, true);
            if (interactive)
                ActionManager.showCompileMessages();
        } else {
            ActionManager.clearPrimaryLog();
            result = IndentFormatter.format(settings, code.bytes, code.length,(int[]) result);
            // When the formatted text does not match the source, the message shown depends on
            // whether the language has strict syntax. Backslash line ends count in the C family,
            // as in FileChecker's check.
            if (!matchText(code.bytes, code.length, ((PackedData) result).bytes, ((PackedData) result).chars, ((PackedData) result).count,
                                            LanguageRegistry.isCommentCapable(settings.getCurrentMode()))) {
                    if (LanguageRegistry.isEnabled(settings.getCurrentMode())) {
                        MessageDialog.showMessage(editor, strings[152]);
                } else {
                    MessageDialog.showMessage(editor, strings[154]);
                }
            } else {
                // Reached only when matchText found the formatted text equal to the source apart
                // from whitespace and masked bytes, so the reflow changes layout only.
                editor.reflow((PackedData) result);
                // With popup set and word wrap on, strings[153] goes to the status line.
                if ((popup) && (ActionManager.getInstance().isWordWrap()))
                    ActionManager.writePrimaryMessage(strings[153], 0);
            }
        }
        WaitCursor.hideWait();
    }

    private void showDataGrid() {
        WaitCursor.showWait();
        ByteKey code = editor.exportAll();
        Object result = LanguageRegistry.parseWithDefault(settings, code.bytes, code.length, fileName);

        if (result instanceof String) { // error message returned
            final String msg = (String) result;
            ActionManager.writePrimaryMessage(msg, 3);
            ActionManager.showCompileMessages();
        } else {
            // The first chart creates the window, copies this frame's state count, enables
            // saveItem and makes the caret forwarder; later charts only replace its data.
            if (debugger == null) {
                debugger = new DataGridWindow((ChartResult) result,
                    false, strings[144],
                    strings[143], ChartBuilder.getLabels(), ChartBuilder.getPalette(),
                    ChartBuilder.getWeights(), this, fileName,
                    editor.getRealLineMask());

                debugger.getStateController().setCount(getStateController().getCount());
                saveItem.setEnabled(true);

                if (debugListener == null)
                    debugListener = new DebugEventForwarder(this);
            } else {
                debugger.setData((ChartResult) result, editor.getRealLineMask());
            }
            debugger.setShown(true);
            debugger.convertToInternal();
            // Row states from the chart mark the editor lines, and the caret forwarder is added to
            // the editor on each call.
            editor.setLineStates(((ChartResult) result).rows);

            editor.repaintAll();

            editor.addCaretListener(debugListener);
        }
        WaitCursor.hideWait();
    }

    private void clearDataMarkers() {
        // The button beside Generate: strips the diagram's rows and cells from the text.
        editor.reformatText();
    }

    private void resetDocument() {
        // Secondary changes need a confirmation. The document is then reset to untitled: setPath
        // notifies ActionManager of the old name and picks a new untitled name without reading
        // cached state.
        if (editor.hasSecondaryChanges()) {
            if (!MessageDialog.confirm(editor, strings[1]))
                return;
        }
        releaseView();
        setPath(null, false, false, true);

        editor.detachListeners();

        reopenCurrent();
        ActionManager.getInstance().documentOpened(fileName, this, (currentFile != null), editor.hasSecondaryChanges());
    }

    private void showOpenFileDialog() {
        final FileApproveListener fa;
        if (workbenchSessionActive) {
            if (!RunController.confirmSessionsClosing(0, editor, strings[394], strings[86], false))
                return;
        }

        // a chooser that belongs to another frame is discarded
        if ((openDialog != null) && (openDialog.getDialog().getOwner() != frame)) {
            openDialog.getDialog().dispose();
            openDialog = null;
        }

        // The chooser is built once per owner; each showing sets its filter to the language index
        // and its folder to the file's folder or the tree root.
        if (openDialog == null) {
            String[] mask = {strings[395], strings[396]};
            openDialog = new FileChooserDialog2(FileChooserMode.OPEN,
                frame, mask, strings[395],
                strings[137], false);
            openDialog.addExtraControls();

            fa = new FileApproveListener(this);
            openDialog.addActionListener(fa);
        }

        openDialog.setFilterByIndex(settings.getCurrentMode());
        setChooserDirectory((JFileChooser) openDialog);
        openDialog.setDialogVisible(true);
    }

    /*
     * Opens the file given by a directory (may be null) and a file name.
     */
    private boolean openFileByName(String directory, String fileName, boolean promptOnError,
                                                                      boolean autoSaveOnOpen,
                                                                      Component dialogParent,
                                                                      boolean mustBeFile,
                                                                      boolean settingsOpenAction) {
        File fullFile;

        if (directory == null)
            fullFile = new File(fileName);
        else
            fullFile = new File(directory, fileName);
        return openFile(fullFile, promptOnError, autoSaveOnOpen, dialogParent, mustBeFile, settingsOpenAction);
    }

    private static final int LOCAL_BIT_4 = 4;
    private static int counter;
    public static final int BIT_4 = 4;
    public static final int BIT_8 = 8;
    public static final int BIT_128 = 128;
    public static final int BIT_512 = 512;
    private static int[] savedIndices;
    private static boolean initialized;
    private static boolean checkSessions;
    private static final int LOCAL_BIT_2 = 2;
    private static final int LOCAL_BIT_1 = 1;
    static int frameCount;

    boolean openFile(File file, boolean promptOnError, boolean autoSaveOnOpen,
	    Component dialogParent, boolean mustBeFile, boolean settingsOpenAction) {
	// A missing file is created only with mustBeFile; otherwise it stays missing and the
	// FileInputStream below throws FileNotFoundException, reported when promptOnError is set.
	if (!file.exists()) {
	    if (mustBeFile && !createFile(file, dialogParent)) {
		return false;
	    }
	}
	boolean success = true;
	String targetFilePath = file.getAbsolutePath();
	try {
	    long fileLength = file.length();
	    // A file longer than Integer.MAX_VALUE bytes cannot fit one array and is refused.
	    if (fileLength > Integer.MAX_VALUE) {
		MessageDialog.showError(editor, strings[52] + targetFilePath
			+ strings[56] + strings[57]);
		return false;
	    }
	    int fileSize = (int) fileLength;
	    // Over 10,000,000 bytes, or over 2,000,000, the user is asked first. Declining cancels
	    // the open.
	    if (fileSize > 10000000) {
		if (MessageDialog.declinesAction(editor, strings[52] + targetFilePath + strings[58] + fileSize + strings[73] + strings[61] + strings[55] + strings[65] + strings[64],
			strings[86]))
		    return false;
	    } else if (fileSize > 2000000) {
		if (MessageDialog.declinesAction(editor, strings[52] + targetFilePath + strings[58] + fileSize + strings[73] + strings[85] + strings[55] + strings[65] + strings[64],
			strings[86]))
		    return false;
	    }

	    // The whole file is read into one array sized by length().
	    byte[] b = new byte[fileSize];
	    FileInputStream input = new FileInputStream(file);

	    int n = 0;
	    int bytesLeft = fileSize;
	    int readCount;
	    // read may return fewer bytes than asked, so this loops until the buffer is full or the
	    // stream ends. A file that shrank since length() was read leaves n below fileSize.
	    while (bytesLeft > 0 && (readCount = input.read(b, n, bytesLeft)) > 0) {
		n += readCount;
		bytesLeft -= readCount;
	    }
	    // A short read is reported; without promptOnError it also ends the open, with
	    // promptOnError loading goes on with the bytes read.
	    if (n != fileSize) {
		if (!promptOnError) {
		    MessageDialog.showInformation(editor, strings[69]);
		    FileUtils.closeQuietly(input);
		    return false;
		} else {
		    MessageDialog.showInformation(editor, strings[67]);
		}
	    }
	    input.close();

	    DocumentFrame w = null;
	    // Another window already holds this file. Declining brings that window forward and
	    // cancels this open. Otherwise targetFilePath becomes null, this window opens as untitled, and its
	    // saved data is taken from the other window.
	    if ((w = DocumentFrame.findWindow(file, targetFilePath, this)) != null) {
		String text;
		if (w.fileName.equals(targetFilePath)) {
		    text = strings[52] + targetFilePath + strings[75] + strings[59];
		} else {
		    text = strings[52] + targetFilePath + strings[84] + strings[81] + w.fileName + strings[42] + strings[59];
		}
		if (MessageDialog.declinesAction(editor, text, strings[76])) {
		    w.restoreFocus();
		    return false;
		}
		targetFilePath = null;
	    }
	    // Replacing text that has pending changes needs a confirmation.
	    if (editor.hasPendingChanges()) {
		if (!MessageDialog.confirm(editor, strings[1])) {
		    return false;
		}
	    }

	    String editorBlock = null;
	    // setPath with parse true renames the window, applies the cached settings and panel state
	    // and returns the editor block. For a file open elsewhere, the untitled window reads the
	    // other window's cached block instead.
	    if (targetFilePath != null) {
		editorBlock = setPath(targetFilePath, true, false, true);
	    } else {
		setPath(null, true, false, true);
		if (w != null) {
		    editorBlock = this.parseDocument(w.currentFile, w.fileName, w.filePath);
		    this.updateCheckStates();
		}
	    }

	    if (targetFilePath != null) {
		// Both times start at the file's time, so no external change is reported right after
		// loading.
		this.lastKnownModified = this.savedModified = file.lastModified();
	    }
	    String editorStateText = null;
	    int markUnmodified = 0;
	    if (editorBlock != null) {
		// one record per line: 'A' is checked against the modification time,
		// 'B' against a value computed from the content, 'X' carries the rest
		int pos = 0;
		int textLength = editorBlock.length();
		int hasTimeRecord = 0;
		boolean unterminated = false;
		int timeMismatch = 0;
		int hasLineCountRecord = 0;
		int lineCountMismatch = 0;

		// Each record starts with its letter and ends at '\n'. Example: "A123\nB40\nXrest" with
		// savedModified 123 and 40 lines counted by TextUtils.countLinesUpTo passes both checks
		// and keeps "rest" as the state text.
		while (pos < textLength) {
		    unterminated = true;
		    char currentState = editorBlock.charAt(pos);
		    if (currentState == 'A') {
			RecordInfo recordInfo = IntParser.parseInt(editorBlock, pos + 1);
			// A record whose number fails to parse stops the scan with unterminated still true.
			if (recordInfo.isFailed()) {
			    break;
			}
			pos = recordInfo.getEndIndex();
			if (recordInfo.getLongValue() != this.savedModified) {
			    timeMismatch = 1;
			}
			hasTimeRecord = 1;
		    } else if (currentState == 'B') {
			RecordInfo recordInfo = IntParser.parseInt(editorBlock, pos + 1);
			if (recordInfo.isFailed()) {
			    break;
			}
			pos = recordInfo.getEndIndex();
			int lineCount = TextUtils.countLinesUpTo(b, fileSize);
			if (recordInfo.getIntValue() != lineCount) {
			    lineCountMismatch = 1;
			}
			hasLineCountRecord = 1;
		    } else if (currentState == 'X') {
			// The state after 'X' is kept only when an 'A' record came before it.
			if (hasTimeRecord != 0) {
			    editorStateText = editorBlock.substring(pos + 1);
			}
			unterminated = false;
			break;
		    }
		    if (pos >= textLength || (pos = editorBlock.indexOf('\n', pos)) == -1) {
			break;
		    }
		    pos++;
		}
		String shownName = this.fileName;
		if (w != null) {
		    shownName = w.fileName;
		}
		// Without a final 'X' record, strings[71] with the name is shown and the cached state is
		// not used.
		if (unterminated) {
		    MessageDialog.showInformation(
			    editor, strings[71]
			    + shownName
			    + strings[62]
			    + strings[82]
			    + strings[79]);
		} else if (timeMismatch != 0 && hasLineCountRecord != 0 && lineCountMismatch == 0) {
		    // A changed time with an unchanged line count keeps the state but warns, only when the
		    // window took the path itself.
		    if (targetFilePath != null) {
			ActionManager.writePrimaryMessage(strings[54]
				+ shownName
				+ strings[72]
				+ strings[66]
				+ strings[88]
				+ strings[63]
				+ strings[60]
				+ strings[68]
				+ strings[78],
				3);
			ActionManager.getInstance().resetSelection();
		    }
		} else if (timeMismatch != 0) {
		    // A changed time otherwise discards the state and warns.
		    editorStateText = null;
		    ActionManager.getInstance();
		    ActionManager.writePrimaryMessage(strings[54]
			    + shownName
			    + strings[72]
			    + strings[74]
			    + strings[70]
			    + strings[77]
			    + strings[80]
			    + strings[83],
			    3);
		    ActionManager.getInstance().resetSelection();
		}
	    } else if (settingsOpenAction && targetFilePath != null) {
		// Without cached state and with settingsOpenAction, the language comes from the cache list
		// (choosing among several), from the window holding the file, or is 6; menus and title
		// follow.
		int defaultSetting = 0;
		List cachedList = FileIndexCache.listCachedFilesByPath(targetFilePath);
		if (cachedList == null) {
		    defaultSetting = 6;
		} else if (cachedList.size() == 1) {
		    defaultSetting = ((Integer) cachedList.get(0)).intValue();
		} else {
		    defaultSetting = 7;
		}
		// The value 7 marks several cached entries and leads to the chooser. markUnmodified then makes the
		// document count as unmodified once the text is loaded.
		if (defaultSetting == 7) {
		    defaultSetting = chooseVersion(cachedList, targetFilePath);
		    markUnmodified = 1;
		}
		this.settings.setCurrentMode(defaultSetting);
		ActionManager.getInstance().rebalanceMenus(true);
		updateMenuStates();
		reopenCurrent();
	    } else if (settingsOpenAction && w != null) {
		this.settings.setCurrentMode(w.getSettingsLevel());
		updateMenuStates();
		reopenCurrent();
	    } else if (settingsOpenAction) {
		this.settings.setCurrentMode(6);
		updateMenuStates();
		reopenCurrent();
	    }
	    this.autoSave = autoSaveOnOpen;
	    // Undo history is off while the text loads and the counts are cleared afterwards, so
	    // loading is neither undoable nor counted as a change.
	    this.editor.setHistoryEnabled(false);
	    editor.writeText(b, null, fileSize, editorStateText, autoSaveOnOpen, true);
	    updateEditControls();
	    editor.clearCounts();
	    editor.setHistoryEnabled(true);
	    editor.refreshAll();
	    ActionManager.getInstance().documentOpened(this.fileName, this, this.currentFile != null, editor.hasPendingChanges());
	    // When the user chose the language, the document is still marked unmodified and the file's
	    // change announced.
	    if (markUnmodified != 0) {
		setModified(false);
		ActionManager.fileModified(new File(targetFilePath));
	    }
	} catch (FileNotFoundException e) {
	    // Open errors are reported only with promptOnError; either way the method returns false.
	    if (promptOnError) {
		MessageDialog.showError(editor, FileUtils.describeOpenError(e,
			file, strings[87]));
	    }
	    success = false;
	} catch (IOException e) {
	    if (promptOnError) {
		MessageDialog.showError(editor, FileUtils.describeIoError(e,
			file, strings[87]));
	    }
	    success = false;
	}
	return success;
    }

    private String describeChange(long now, long saved) {
	// Both ages are measured back from now: how long ago the disk copy changed (now) and how long
	// ago it was saved (saved), formatted by formatDuration.
	long curTime = System.currentTimeMillis();
	return strings[52] + fileName + strings[72]
		+ strings[244]
		+ strings[243]
		+ formatDuration(curTime - now) + strings[241] + strings[242] + formatDuration(curTime - saved)
		+ strings[229] + strings[245] + strings[240];
    }

    private void checkExternalChange() {
	// No check for untitled documents, while a backup swap is in place, or for a deleted file.
	if (this.currentFile == null || backupMade) {
	    return;
	} else if (!this.currentFile.exists()) {
	    return;
	}
	long lastModified = this.currentFile.lastModified();
	if (lastModified == this.lastKnownModified) {
	    return;
	}
	// With pending changes the question also warns that edits will be lost (strings[534] and
	// strings[537]); without them a shorter question is asked.
	String message = describeChange(lastModified, this.savedModified);
	if (editor.hasPendingChanges()) {
	    // Declining keeps the editor text and only remembers the new time. Otherwise the file
	    // is reloaded from disk.
	    if (MessageDialog.declinesAction(editor, message + strings[534] + strings[537], strings[535])) {
		this.lastKnownModified = lastModified;
		return;
	    }
	} else if (MessageDialog.declinesAction(editor, message + strings[536], strings[535])) {
	    this.lastKnownModified = lastModified;
	    return;
	}
	// Accepting reloads from disk with the current auto-save setting and without language
	// selection, then refreshes the projects that hold the file.
	this.setModified(editor.hasPendingChanges());
	this.openFile(this.currentFile, true, this.autoSave, null, false, false);
	clearProjectState();
    }

    private boolean saveIfNeeded(boolean promptForNewFile, boolean markSaved, boolean updateMainWindow) {
	// With checkSessions set, a declined session confirmation stops the save.
	if (checkSessions) {
	    if (!RunController.confirmSessionsClosing(0, editor, strings[135], strings[134], false)) {
		return false;
	    }
	}
	// Untitled: with promptForNewFile the save dialog is shown, otherwise nothing is written; both
	// return true.
	if (currentFile == null) {
	    if (promptForNewFile) {
		this.showSaveDialog();
	    }
	    return true;
	}
	// When the text declares a main name different from the file name, any answer but 0 cancels
	// the save.
	if (promptForNewFile) {
	    String mainClass = findMainFileName(false);
	    if (mainClass != null && !currentFile.getName().equals(mainClass)
		    && MessageDialog.askQuestion(editor, strings[43] + currentFile.getName() + strings[38]
			    + strings[37] + mainClass + strings[150] + LanguageRegistry.getKeywordPrefix(settings.getCurrentMode()),
			    strings[36],
			    strings[148],
			    strings[149]).getChoice() != 0) {
		return false;
	    }
	}
	boolean existedBefore = currentFile.exists();
	long lastModified;
	// If the file changed on disk since the last load or save, declining cancels the save.
	if (existedBefore
		&& (lastModified = currentFile.lastModified()) != this.savedModified
		&& MessageDialog.declinesAction(editor, describeChange(lastModified, this.savedModified) + strings[151],
			strings[134])) {
	    return false;
	}
	// The text is exported with the editor's line ending mode and written without an overwrite
	// question or a window check.
	ByteKey bb = editor.exportAllWithLineEnding(editor.getMode());
	long[] getLastModified = new long[1];
	boolean result = writeFile(fileName, bb.bytes, bb.length, false, false,
		getLastModified);
	// The time is recorded even after a failed write when writeFile could read one, so the next
	// save does not warn about this save's own write.
	if (result || getLastModified[0] != 0) {
	    this.lastKnownModified = this.savedModified = getLastModified[0];
	}
	if (result) {
	    // markSaved clears the counts and the modified mark; updateMainWindow also refreshes the
	    // projects that hold the file.
	    if (markSaved) {
		editor.clearCounts();
		setModified(false);
		if (updateMainWindow) {
		    clearProjectState();
		}
	    }
	}
	// A file created by this save joins the recent files.
	if (result && !existedBefore) {
	    ActionManager.addRecentFile(currentFile);
	}
	try {
	    if (result && actionMethod != null) {
		actionMethod.invoke(null, new Object[]{
		    currentFile.getAbsolutePath(),
		    Integer.valueOf(1246188115)
		});
	    }
	} catch (Throwable t) {
	    System.err.println(strings[39]);
	    t.printStackTrace();
	}

	return result;
    }

    boolean writeFile(String fileName, byte[] src, int length, boolean checkExists,
	    boolean allowCorrection, long[] lastModified) {
	// lastModified[0] stays 0 unless a time is read near the end.
	if (lastModified != null) {
	    lastModified[0] = 0;
	}
	File fileHandle = new File(fileName);
	// With allowCorrection, a target shown by another window is refused with an error.
	if (allowCorrection) {
	    DocumentFrame w = null;
	    if ((w = DocumentFrame.findWindow(fileHandle, fileName, this)) != null) {
		String message;
		if (w.fileName.equals(fileName)) {
		    message = strings[52] + fileName + strings[405] + strings[414] + strings[416];
		} else {
		    message = strings[52] + fileName + strings[407] + strings[81] + w.fileName + strings[150] + strings[414] + strings[416];
		}
		MessageDialog.showError(editor, message);
		return false;
	    }
	}
	// the previous contents are kept under a "#" name while writing
	File backupFile = null;
	if (fileHandle.exists()) {
	    if (checkExists) {
		if (!MessageDialog.confirmFileAction(editor, fileHandle)) {
		    return false;
		}
	    }
	    // Candidate names are path#, then path#1 to path#19; if all exist, or the rename fails, no
	    // copy is kept and the file is overwritten in place.
	    String backupFileName = fileHandle.getAbsolutePath() + "#";
	    backupFile = new File(backupFileName);
	    int backupCount = 1;
	    while (backupFile.exists() && backupCount < 20) {
		backupFile = new File(backupFileName + backupCount);
		backupCount++;
	    }
	    if (backupFile.exists() || !fileHandle.renameTo(backupFile)) {
		backupFile = null;
	    }
	}
	FileOutputStream fileStream = null;
	try {
	    fileStream = new FileOutputStream(fileHandle);
	} catch (IOException ie) {
	    MessageDialog.showError(editor, FileUtils.describeOpenError(ie, fileHandle, strings[418]));
	    if (backupFile != null) {
		FileUtils.deleteOrWarn(backupFile, strings[406]);
	    }
	    return false;
	}
	WaitCursor.showWait();
	boolean result = false;
	try {
	    fileStream.write(src, 0, length);
	    fileStream.flush();
	    result = true;
	} catch (IOException ie) {
	}
	FileUtils.closeQuietly(fileStream);
	// read back and compare if verification is enabled
	if (result && confirmOnExit) {
	    if (FileUtils.compareFileContents(fileHandle, src, length) != null) {
		result = false;
	    }
	}

	// second attempt
	if (!result) {
	    // A failed or mismatching first write is retried once; failing to open the file here ends
	    // the save.
	    try {
		fileStream = new FileOutputStream(fileHandle);
	    } catch (IOException ie) {
		MessageDialog.showError(editor, FileUtils.describeOpenError(ie, fileHandle, strings[418]));
		WaitCursor.hideWait();
		return false;
	    }

	    try {
		fileStream.write(src, 0, length);
		fileStream.flush();
		result = true;
	    } catch (IOException ie) {
		MessageDialog.showError(editor, FileUtils.describeIoError(ie, fileHandle, strings[418])
			+ strings[417]
			+ strings[410]
			+ strings[419]
			+ strings[411]);
	    }
	    FileUtils.closeQuietly(fileStream);
	}

	// renames the file onto itself; a failure is only reported
	if (!fileHandle.renameTo(fileHandle)) {
	    System.err.println(strings[409] + fileHandle.getAbsolutePath() + strings[413]);
	}
	// The time is read whatever the outcome, for callers that record it after a failure.
	if (lastModified != null) {
	    lastModified[0] = fileHandle.lastModified();
	}
	if (result && confirmOnExit) {
	    String errorMessage = FileUtils.compareFileContents(fileHandle, src, length);
	    if (errorMessage != null) {
		MessageDialog.showError(editor, strings[412] + errorMessage);
		result = false;
	    }
	}
	// The copy is deleted only after a good write; after a failure it stays beside the file.
	if (backupFile != null && result) {
	    FileUtils.deleteOrWarn(backupFile, strings[415]);
	}
	WaitCursor.hideWait();
	return result;
    }

    final void showSaveDialog() {
	if (checkSessions) {
	    if (!RunController.confirmSessionsClosing(0, editor, strings[135],
		    strings[134], false)) {
		return;
	    }
	}
	// Built once per owner: a new chooser preselects the format of editor.getMode(), a reused one
	// only updates its selected format.
	if (leftTreeNode != null && leftTreeNode.getDialog().getOwner() != frame) {
	    leftTreeNode.getDialog().dispose();
	    leftTreeNode = null;
	}
	if (leftTreeNode == null) {
	    int fm = 0;
	    int curSet = editor.getMode();
	    for (int n = 0; n < formatCodes.length; n++) {
		if (formatCodes[n] == curSet) {
		    fm = n;
		}
	    }
	    leftTreeNode = new FileChooserDialog2(
		    FileChooserMode.SAVE, frame, formatNames, formatNames[fm], strings[137], false);
	    leftTreeNode.addExtraControls();
	    leftTreeNode.addActionListener(new ChooseFileListener(this));
	} else {
	    updateRecentLabel(leftTreeNode);
	}
	setChooserDirectory(leftTreeNode);
	leftTreeNode.setFilterByIndex(settings.getCurrentMode());

	// The title names the current document.
	leftTreeNode.setDialogTitle(strings[138] + fileName + strings[136]);
	leftTreeNode.setDialogVisible(true);
	// When the text declares a main name, that file in the chooser's folder is preselected.
	String mainClass = findMainFileName(true);
	if (mainClass != null) {
	    File f = new File(leftTreeNode.getCurrentDirectory(), mainClass);
	    leftTreeNode.setSelectedFile(f);
	}
	return;
    }

    private void showSaveAsDialog() {
	// Same lifecycle as the save chooser; its choice goes to FileOpenListener.
	if (recentMenuB != null && recentMenuB.getDialog().getOwner() != frame) {
	    recentMenuB.getDialog().dispose();
	    recentMenuB = null;
	}
	if (recentMenuB == null) {
	    int fm = 0;
	    int curSet = editor.getMode();
	    for (int n = 0; n < formatCodes.length; n++) {
		if (formatCodes[n] == curSet) {
		    fm = n;
		}
	    }
	    recentMenuB = new FileChooserDialog2(
		    FileChooserMode.SAVE, frame, formatNames, formatNames[fm], strings[137], false);
	    recentMenuB.addExtraControls();
	    recentMenuB.addActionListener(new FileOpenListener(this));
	} else {
	    updateRecentLabel(recentMenuB);
	}
	setChooserDirectory(recentMenuB);
	recentMenuB.setFilterByIndex(settings.getCurrentMode());

	recentMenuB.setDialogTitle(strings[140] + fileName + strings[136]);
	recentMenuB.setDialogVisible(true);
    }

    private String findMainFileName(boolean allowNonPublicMatch) {
	// Only supported languages are parsed; others give null.
	if (!LanguageRegistry.isSupported(this.settings.getCurrentMode())) {
	    return null;
	}
	ByteKey docBytes = editor.exportAll();
	NamedMembers parseResult = ClassPathUtil.parseClass(
		this.settings, docBytes.bytes, docBytes.length,
		strings[522]);
	String mainName = null;
	String nonPublic = null;
	// The first public entry of the field list wins, then the first public method; with
	// allowNonPublicMatch the first non-public entry seen is the fallback. strings[45] is
	// appended, so a public entry Main gives "Main" + strings[45].
	for (int n = 0; n < parseResult.getFields().size(); n++) {
	    EntryName entry = (EntryName) parseResult.getFields().get(n);
	    if (entry.getModifiers().contains(AccessModifier.PUBLIC)) {
		mainName = entry.getName();
		break;
	    } else {
		if (allowNonPublicMatch && nonPublic == null) {
		    nonPublic = entry.getName();
		}
	    }
	}
	if (mainName == null) {
	    for (int n = 0; n < parseResult.getMethods().size(); n++) {
		EntryName entry = (EntryName) parseResult.getMethods().get(n);
		if (entry.getModifiers().contains(AccessModifier.PUBLIC)) {
		    mainName = entry.getName();
		    break;
		} else {
		    if (allowNonPublicMatch && nonPublic == null) {
			nonPublic = entry.getName();
		    }
		}
	    }
	}
	if (mainName == null) {
	    mainName = nonPublic;
	}
	if (mainName != null) {
	    mainName += strings[45];
	}
	return mainName;
    }

    private void setChooserDirectory(JFileChooser fc) {
	fc.setCurrentDirectory(getDefaultDirectory());
    }

    private File getDefaultDirectory() {
	// The folder of the current file, else the tree root.
	if (currentFile != null) {
	    File pt = currentFile.getParentFile();
	    if (pt != null) {
		return pt;
	    }
	}
	return ActionManager.getTreeRoot();
    }

    boolean saveToFile(File fileHandle, int currentSet, Component dialogParent) {
	String mainFileName = findMainFileName(true);
	// If the chosen name differs from the declared main name, answers 2 and 65535 cancel, 1
	// switches to the main name in the same folder, and 0 keeps the chosen name.
	if (mainFileName != null && !fileHandle.getName().equals(mainFileName)) {
	    int x = MessageDialog.askQuestion(dialogParent, strings[43]
		    + fileHandle.getName()
		    + strings[38] + strings[37]
		    + mainFileName + strings[42],
		    strings[36],
		    strings[41],
		    strings[40]).getChoice();
	    if (x == 2 || x == 65535) {
		return false;
	    }
	    if (x == 1) {
		fileHandle = new File(fileHandle.getParent(), mainFileName);
	    }
	}
	if (!FileWarningDialog.checkFileAccess(dialogParent, fileHandle)) {
	    return false;
	}
	String targetPath = fileHandle.getAbsolutePath();
	// Writing over a different existing file asks first; the document's own file is rewritten
	// without asking.
	boolean confirmOverwrite = !fileHandle.equals(currentFile);
	ByteKey bb = editor.exportAllWithLineEnding(currentSet);
	long[] getLastModified = new long[1];
	// allowCorrection true makes writeFile refuse a target shown by another window.
	if (writeFile(targetPath, bb.bytes, bb.length,
		confirmOverwrite, true, getLastModified)) {
	    // The old name is kept for checkPackageDeclaration, which compares extensions.
	    String helperFileName = this.fileName;
	    // The window takes the new path without notifying the old entry or reading cached state.
	    setPath(targetPath, false, false, false);
	    this.lastKnownModified = this.savedModified = getLastModified[0];
	    editor.clearCounts();
	    setModified(false);
	    ActionManager.addRecentFile(fileHandle);
	    try {
		if (actionMethod != null) {
		    actionMethod.invoke(null, new Object[]{
			currentFile.getAbsolutePath(),
			Integer.valueOf(1246188115)
		    });
		}
	    } catch (Throwable t) {
		System.err.println(strings[39]);
		t.printStackTrace();
	    }
	    ActionManager.getInstance().documentOpened(this.fileName, this, this.currentFile != null, editor.hasPendingChanges());
	    checkPackageDeclaration(
		    dialogParent,
		    helperFileName);
	    return true;
	}
	// A failed save onto the document's own file still records the time writeFile read.
	if (!confirmOverwrite && getLastModified[0] != 0) {
	    this.lastKnownModified = this.savedModified = getLastModified[0];
	}
	return false;
    }

    private void showPrintPsDialog() {
	if (printPsDialog == null) {
	    printPsDialog = PostScriptPrinter.createFileChooser(frame,
		    getDefaultDirectory(), settings, editor, fileName,
		    PrintFormat.PRINT_PS_FILE);
	}
	printPsDialog.setDialogVisible(true);
    }

    private void printDirect() {
	PostScriptPrinter.printPostScript(frame, settings, editor, fileName);
    }

    private void showPrintRtfDialog() {
	if (printRtfDialog == null) {
	    printRtfDialog = PostScriptPrinter.createFileChooser(frame,
		    getDefaultDirectory(), settings, editor, fileName,
		    PrintFormat.PRINT_RTF);
	}
	printRtfDialog.setDialogVisible(true);
    }

    private String setPath(String filePath, boolean parse, boolean onlyCloseWindow, boolean updateOldEntry) {
	// With updateOldEntry, ActionManager is told the old name closed and the modified mark is sent
	// again.
	if (fileName != null && updateOldEntry) {
	    ActionManager.getInstance().documentClosed(fileName, this, this.currentFile != null);
	    setModified(editor.hasPendingChanges());
	}
	// onlyCloseWindow stops after that notification; closeDocument uses it.
	if (onlyCloseWindow) {
	    return null;
	}
	String content;
	setFile(filePath, true);
	// The settings' title suffix and both find panels follow the new name; currentDocument must
	// exist here.
	settings.setTitleSuffix(FileUtils.describeTarget(fileName, currentFile, "", null));
	if (findReplaceDialog != null) {
	    findReplaceDialog.updateTitle(fileName);
	}
	currentDocument.updateTitleFor(editorKit, fileName);
	content = null;
	// With parse, the chart window is released, the cached state read (settings and panel state
	// applied, editor block returned) and the project and read-only toggles re-applied.
	if (parse) {
	    releaseView();
	    content = readCurrentOptions();
	    updateCheckStates();
	}
	return content;
    }

    private void reopenCurrent() {
	setFile(fileName, false);
    }

    private void setFile(String newName, boolean changeFile) {
	String name = newName;
	File prevFileHandle = this.currentFile;
	// An untitled document takes the next number from the shared counter. The counter also
	// advances when changeFile is false.
	if (name == null) {
	    if (changeFile) {
		this.currentFile = null;
		this.canonicalFile = null;
		this.filePath = null;
		changed = false;
	    }
	    name = strings[139] + untitledCounter + "]";
	    untitledCounter++;
	} else if (changeFile) {
	    // A real path sets currentFile and derives canonicalFile and filePath, each falling back
	    // to the plain path when canonicalising throws.
	    this.currentFile = new File(name);
	    try {
		this.canonicalFile = this.currentFile.getCanonicalFile();
	    } catch (IOException e) {
		this.canonicalFile = this.currentFile;
	    }
	    try {
		File parentFile = this.currentFile.getParentFile();
		if (parentFile != null) {
		    parentFile = parentFile.getCanonicalFile();
		}
		this.filePath = new File(parentFile, this.currentFile.getName()).getAbsolutePath();
	    } catch (IOException e) {
		this.filePath = name;
	    }
	}
	// updateFileType runs only when the File reference changed; a new File object counts even for
	// the same path.
	if (this.currentFile != prevFileHandle) {
	    updateFileType();
	}
	// A new name updates the titles of existing choosers and the chart window.
	int nameChanged = !name.equals(fileName) ? 1 : 0;
	this.fileName = name;

	if (nameChanged != 0) {
	    if (leftTreeNode != null) {
		leftTreeNode.setDialogTitle(strings[138] + fileName + strings[136]);
	    }
	    if (recentMenuB != null) {
		recentMenuB.setDialogTitle(strings[140] + fileName + strings[136]);
	    }
	    if (debugger != null) {
		debugger.setFile(fileName);
	    }
	}
	String emptySuffix = "";
	String statusSuffix;
	if (editor.hasPendingChanges()) {
	    statusSuffix = strings[89];
	} else {
	    statusSuffix = "";
	}
	// changeFile also refreshes the chooser formats and the project-dependent items, which
	// recomputes changed before the marker below reads it.
	if (changeFile) {
	    updateRecentLabels();
	    updateMenuItems();
	}
	if (changed) {
	    statusSuffix += strings[141];
	}
	displayMode = settings.getCurrentMode();
	String targetText = FileUtils.describeTarget(fileName, currentFile, statusSuffix, null);
	// Window title: the described target with pending and project markers, then strings[142], the
	// language name and ")".
	String title = targetText + strings[142] + LanguageRegistry.getName(displayMode) + ")";
	updateToolStates();
	super.setTitle(title);
	// File-related menu items follow a change of file.
	if (prevFileHandle != this.currentFile) {
	    updateFileControls();
	}
    }

    private void updateFileType() {
	ProjectFile prevProject = this.documentHolder;
	// An unchanged project means nothing more to do. Otherwise the tool bar is rebuilt, the chart
	// told, and the settings context switched to the project's preferences or the project-wide
	// settings.
	this.documentHolder = ProjectFile.findProjectContaining(this.currentFile);
	if (this.documentHolder == prevProject) {
	    return;
	}
	rebuildToolBarNow();
	if (debugger != null) {
	    debugger.setCustomState(this.documentHolder);
	}
	Settings type = this.documentHolder == null ? Settings.getProjectSettings() : this.documentHolder.getPreferences();
	if (type != settings.getCurrentSettings()) {
	    this.backupStarted = true;
	    settings.setCurrentSettingsContext(type);
	    this.backupStarted = false;
	}
	updateToolStates();
    }

    @Override
    public void setContentVisible(boolean visible) {
	// true closes with the save prompt and session check, false closes without either.
	if (visible) {
	    closeDocument(true, true);
	} else {
	    closeDocument(false, false);
	}
    }

    private void closeDocument(boolean askForSave, boolean respectSessionCheck) {
	// Closing is refused silently while checkSessions is set and sessions are respected, or while
	// an internal frame is changing form.
	if (respectSessionCheck && checkSessions) {
	    return;
	} else if (internalFrame != null && transitioning) {
	    return;
	}
	// A file-backed document offers save, discard or cancel, an untitled one only discard or
	// cancel; a failed save also cancels.
	if (askForSave && editor.hasPendingChanges()) {
	    SaveChoice saveChoice;
	    if (currentFile != null) {
		saveChoice = MessageDialog.chooseSaveDiscard(
			editor, strings[1], strings[0]);
	    } else {
		saveChoice = MessageDialog.confirm(editor, strings[1]) ? SaveChoice.DISCARD
			: SaveChoice.CANCEL;
	    }
	    if (saveChoice == SaveChoice.SAVE) {
		if (!saveIfNeeded(false, true, true)) {
		    return;
		}
	    } else if (saveChoice != SaveChoice.DISCARD) {
		return;
	    }
	}
	// Teardown order: notify ActionManager through setPath, drop settings listeners, move focus
	// away, detach editor listeners, then dispose frames, dialogs, menus, tool bars and the
	// editor. Fields set to null here make later use of this frame fail.
	editor.markDirty2();
	setPath(null, false, true, true);
	settings.clearCurrentSettings();
	settings.removeStatusListener(this);
	this.editor.transferFocus();
	getWindowContainer().transferFocus();
	this.editor.removeTextListener(this);
	this.editor.removeSelectionListener(this);
	this.editor.setFrame((JInternalFrame) null);
	editor.dispose();
	Container container = getContentContainer();
	if (getTopWindow() == this && currentDocument != null) {
	    currentDocument.updateTitle((String) null);
	    currentDocument.setContext((ProgressListener) null);
	}
	super.disposeFrames();
	disposeDialogs();
	settings.disposeDialogs();
	JPopupMenu pm = editor.setPopupMenu((JPopupMenu) null);
	if (pm != null) {
	    SwingUtil.removeMenuListeners((MenuElement) pm, (ActionListener) this);
	}
	SwingUtil.removeListenerRecursive(mainToolBar, this);
	mainToolBar.removeAll();
	mainToolBar = null;
	SwingUtil.removeAllMenuListeners(menus, this);
	SwingUtil.removeListenerRecursive(toolBar, this);
	toolBar.removeAll();
	toolBar = null;
	listeners = null;
	columnModel = null;
	editorKit = null;
	if (actionSource != null) {
	    actionSource.removeActionListener(this);
	}
	actionSource = null;
	super.releaseListeners();
	ActionManager.getInstance().getHelpViewer().removeListener(this);
	container.remove(editor);
	this.releaseView();
	editor.dispose();
	editor = null;
    }

    /**
     * Disposes every chooser and the find dialog; convertToInternal calls it too, so new choosers
     * get the right owner.
     */
    private void disposeDialogs() {
	if (openDialog != null) {
	    openDialog.getDialog().dispose();
	    openDialog = null;
	}
	if (leftTreeNode != null) {
	    leftTreeNode.getDialog().dispose();
	    leftTreeNode = null;
	}
	if (recentMenuB != null) {
	    recentMenuB.getDialog().dispose();
	    recentMenuB = null;
	}
	if (printPsDialog != null) {
	    printPsDialog.getDialog().dispose();
	    printPsDialog = null;
	}
	if (printRtfDialog != null) {
	    printRtfDialog.getDialog().dispose();
	    printRtfDialog = null;
	}
	if (findReplaceDialog != null) {
	    findReplaceDialog.disposeDialog();
	    findReplaceDialog = null;
	}
    }

    public void releaseView() {
	// Without a chart window nothing happens; otherwise its data and project are cleared, saveItem
	// disabled, the editor's line states removed and the caret forwarder detached.
	if (debugger == null) {
	    return;
	}
	debugger.clearData();
	debugger.setCustomState((ProjectFile) null);
	debugger = null;

	saveItem.setEnabled(false);
	editor.setLineStates((int[]) null);
	editor.removeCaretListener(debugListener);
    }

    /** Records whether the document differs from its file and shows it in the main window. */
    void setModified(boolean modified) {
	this.modified = modified;
	ActionManager.getInstance().updateDocumentTitle(this.fileName, this, modified);
    }

    public void onReset() {
	// Refreshes the title and modified mark, then the projects that hold the file.
	reopenCurrent();
	ActionManager.getInstance().updateDocumentTitle(this.fileName, this, editor.hasPendingChanges());
	clearProjectState();
    }


    // ========== Constants ==========
    private static final int RESERVED_FLAG = 4;
    public static final int FLAG_BIT_1024 = 1024;
    public static final int FLAG_SPECIAL_COMMAND = 268435456;
    private static JComboBox sharedComboBox;
    static int globalCounter;
    private ProgressListener progressListener;

    private String readCurrentOptions() {
        return parseDocument(currentFile, fileName, filePath);
    }

    private void storeCurrentState(boolean skipEditorBlock) {
        storeState(skipEditorBlock, currentFile, fileName, filePath);
    }

    public void reload() {
        // Editor layout is recomputed before anything else.
        editor.recomputeRowSpans();
        editor.refreshLayout();
        editor.refreshAll();

        // The state goes back to the cache, leaving out the editor block while there are pending
        // changes; this is skipped while parseDocument is loading settings.
        if (!loadingSettings) {
            storeCurrentState(editor.hasPendingChanges());
        }

        // Menus are rebuilt when the language index differs from displayMode, or when language
        // string 52 changed since the constructor or the previous reload read it.
        if (settings.getCurrentMode() != displayMode) {
            reopenCurrent();

            if (currentFile != null) {
                ActionManager.fileModified(currentFile);
                ActionManager.getInstance().rebalanceMenus(true);
            }

            updateMenuStates();
        } else if (lastMessage != null && !lastMessage.equals(settings.getText(52))) {
            updateMenuStates();
        }

        lastMessage = settings.getText(52);
        updateFileControls();
    }

    public void reloadFinished() {}

    public void report(int code, String title, String message) {
        // Any settings report rebuilds menus and refreshes the editor; code, title and message are
        // not read.
        updateMenuStates();
        editor.refreshLayout();
        editor.refreshAll();
    }

    /** The settings changed (StatusListener): menus and editor follow them, as in report. */
    public void start2() {
        report(0, null, null);
    }

    /** Like the program's other settings listeners, a frame has nothing to do here. */
    public void stop2() {
    }

    /**
     * A breakpoint was set or cleared on a line of the editor (its line listener, KeyHandler):
     * a running debugger is told.
     */
    public void onKey(int line, boolean set) {
        DebugViewListener session = ActionManager.getInstance().getSession();
        if (session != null && currentFile != null)
            session.setItemFlag(fileName, line, set);
    }

    /** The editor's breakpoints changed as a whole: a running debugger gets them all again. */
    public void onKeyReleased() {
        DebugViewListener session = ActionManager.getInstance().getSession();
        if (session != null && currentFile != null)
            session.addEntry(fileName, this, getNamedMembers(), getLines());
    }

    // Window state flags, bounds and file name.
    @Override
    protected StringBuilder getDisplayName() {
        StringBuilder sb = new StringBuilder();

        // Four state characters come first: '2' for a pending icon, else '1' minimised or '0'; '1'
        // for an external frame; '1' when maximised; '0' when autoSave is on. Then bounds, the
        // state count, a newline and the name; an external maximised window gives "0110" + bounds
        // + count + "\n" + name.
        if (isIconPending()) {
            sb.append('2');
        } else {
            sb.append(isMinimized() ? '1' : '0');
        }

        sb.append(externalFrame == null ? '0' : '1');
        sb.append(internalFrame != null && internalFrame.isMaximum()
                || internalFrame == null && maximized ? '1' : '0');
        sb.append(autoSave ? '0' : '1');

        int flags = 0;

        sb.append(getBoundsString());
        sb.append(BoundsFormat.format(getStateController().getCount()));
        sb.append('\n');
        sb.append(fileName);

        return sb;
    }

    // ========== Actions ==========

    public void handleCommand(int command, int field2, int field1, int start,
            boolean extend, long timestamp) {
        // Bit 0x10000000 makes command a caret position plus one: 0x10000000 + 11 clears hover in
        // every editor and puts the caret at 10. Otherwise the values select a range in this
        // editor.
        if ((command & 0x10000000) == 0) {
            editor.applySelection(command, field2, field1, start, true, true,
                    extend, timestamp);
        } else {
            updateAllEditors();
            editor.setCaret(command - 268435456 - 1);
        }
    }

    // ========== Menu State Updates ==========

    private void updateMenuStates() {
        boolean isJava = isJavaDocument();
        int langIndex = settings.getCurrentMode();

        updateMenuItems(isJava, LanguageRegistry.isDefaultTheme(langIndex));

        // Default-theme languages show the separator, cutAction, previewItem and cutItem;
        // comment-capable languages show editMenu.
        SwingUtil.setVisibleAndEnabled(menuSeparator, LanguageRegistry.isDefaultTheme(langIndex));
        SwingUtil.setVisibleAndEnabled(cutAction, LanguageRegistry.isDefaultTheme(langIndex));
        SwingUtil.setVisibleAndEnabled(previewItem, LanguageRegistry.isDefaultTheme(langIndex));
        SwingUtil.setVisibleAndEnabled(editMenu, LanguageRegistry.isCommentCapable(langIndex));

        // Text 43, the command behind the build button, also controls the two items labelled with
        // the build commands.
        boolean hasSettings = !settings.getText(43).equals("");

        SwingUtil.setVisibleAndEnabled(fontUpAction, hasSettings);
        SwingUtil.setVisibleAndEnabled(fontDownAction, hasSettings);

        rebuildToolBar(isJava);

        updateEditControls();

        // A handler text enables the two find entries in both the menu and the popup.
        boolean hasText = LanguageRegistry.getHandlerText(langIndex, settings) != null;
        copyItem.setEnabled(hasText);
        pasteItem.setEnabled(hasText);
        thirdOptionItem.setEnabled(hasText);
        fourthOptionItem.setEnabled(hasText);

        // The language menu is rebuilt for the current index.
        MenuLoader.buildMenu(fileMenu, langIndex, this);

        SwingUtil.setVisibleAndEnabled(cutItem, LanguageRegistry.isDefaultTheme(langIndex));
        SwingUtil.setVisibleAndEnabled(copyAction, LanguageRegistry.isSupported(langIndex));

        bottomSeparator.setVisible(hasSettings || LanguageRegistry.isDefaultTheme(langIndex)
                || LanguageRegistry.isSupported(langIndex));

        updateToolStates();
    }

    private void updateMenuItems(boolean isJava, boolean hasLang) {
        // The first four optionsMenu items are the group actions for actionCodes, added first in
        // buildMenus, so item i belongs to actionCodes[i]; each shows only when its command text
        // is set, and tool 15 takes strings[186] in Java documents.
        for (int i = 0; i < actionCodes.length; i++) {
            JMenuItem item = optionsMenu.getItem(i);

            if (item != null) {
                int key = actionCodes[i];
                SwingUtil.setVisibleAndEnabled(item, !settings.getText(key).equals(""));

                if (key == 15) {
                    item.setText(isJava ? strings[186] : Settings.getGroupName(key));
                }
            }
        }

        // Project items need a project; the run and compile items need their command texts, and
        // their labels switch between Java and plain texts.
        SwingUtil.setVisibleAndEnabled(findItem, hasLang && documentHolder != null);
        SwingUtil.setVisibleAndEnabled(replaceItem, isJava && documentHolder != null);
        SwingUtil.setVisibleAndEnabled(exportItem, !settings.getText(23).equals(""));
        SwingUtil.setVisibleAndEnabled(compileAction, !settings.getText(28).equals(""));
        SwingUtil.setVisibleAndEnabled(debugAction, !settings.getText(33).equals(""));
        SwingUtil.setVisibleAndEnabled(closeItem, !settings.getText(38).equals(""));

        exportItem.setText(isJava ? strings[9] : strings[7]);
        compileAction.setText(isJava ? strings[199] : strings[194]);
        closeItem.setText(isJava ? strings[204] : strings[214]);

        // lineNumbersToggle mirrors the bottom bar, and is false before the bar exists.
        if (bottomToolBar != null) {
            lineNumbersToggle.setState(bottomToolBar.isVisible());
        } else {
            lineNumbersToggle.setState(false);
        }
    }

    // ========== Ruler Callbacks ==========

    public void onValues(int[] values, int count) {
        // This frame's own column view takes the values; the shared panel takes them only while
        // this frame is in front.
        columnModel.setValues(values, count);

        if (getTopWindow() == this) {
            setValues(values, count);
        }
    }

    public void onSelect(int flags) {
        // Bits 1 and 2 enable the two labels here and, through updateToolbarButtons, in the shared
        // panel.
        currentFlags = flags;
        titleLabel.setEnabled((flags & 1) != 0);
        messageLabel.setEnabled((flags & 2) != 0);
        updateToolbarButtons(flags);
    }

    // ========== File Save/Load ==========

    void saveToFile(boolean skipEditorBlock, File file, String fileName2) {
        if (file == null) {
            return;
        }

        // Use the path with a canonical parent directory as the storage key.
        File canonicalFile = file;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent = parent.getCanonicalFile();
            }
            canonicalFile = new File(parent, file.getName());
        } catch (IOException ex) {
            // Fall back to the path as-is.
        }
        String canonicalKey = canonicalFile.getAbsolutePath();

        storeState(skipEditorBlock, file, fileName2, canonicalKey);
    }

    private void storeState(boolean skipEditorBlock, File file, String fileName2, String filePath2) {
        if (file == null) {
            return;
        }

        // Each block is '!', the decimal length of its body, ';', a tag string and the body; the
        // length does not count the tag. Example: a 12-character settings text gives "!12;" +
        // strings[221] + those 12 characters.
        StringBuilder sb = settings.toText();
        String result = "!" + sb.length()
                + ';' + strings[221] + sb;

        // The editor block is written only when skipEditorBlock is false. reload() passes
        // editor.hasPendingChanges() here.
        if (!skipEditorBlock) {
            // The editor block starts with 'A' and savedModified, which openFile checks against
            // the file time; editor.getBaseState() and the serialized editor state follow.
            StringBuilder sb2 = new StringBuilder("A" + savedModified + strings[223] + editor.getBaseState() + strings[220]);
            sb2.append(editor.serialize().toString());
            result += "!" + sb2.length()
                    + ';' + strings[224] + sb2;
        }

        StringBuilder sb3 = buildStateBlock();
        // The panel state block comes last; a store error is shown with the file name.
        String errorMsg = FileIndexCache.storeEntry(filePath2, result + "!" + sb3.length()
                + ';' + strings[222] + sb3);

        if (errorMsg != null) {
            MessageDialog.showError(editor, strings[219] + fileName2 + strings[114] + errorMsg);
        }
    }

    private String parseDocument(File file, String fileName2, String filePath2) {
        if (file == null) {
            return null;
        }

        // resolveEntry gives char[] data or a String saying why the entry could not be read, which
        // is shown below.
        Object result = FileIndexCache.resolveEntry(filePath2);

        // Blocks are read in the format storeState produces: '!', the decimal body length, ';', a
        // one-character tag, '\n', then exactly that many body characters. Tag 's' holds settings,
        // 't' the returned text and 'u' the panel state. Other tags are skipped by length.
        if (result != null && result instanceof char[]) {
            char[] fileData = (char[]) result;
            String editorBlock = null;
            int offset = 0;
            int failureCode = 0;

            // failureCode stays 0 only when every block parses. Otherwise it records the first
            // failure: 1 means no '!', 2 no ';', 3 no end of header line, 4 a bad length or a body
            // running past the data. Blocks read before the failure stay applied.
            while (true) {
                if (fileData[offset] != '!') {
                    failureCode = 1;
                    break;
                }

                int i = offset + 2;
                while (i < fileData.length && fileData[i] != ';') {
                    i++;
                }
                if (i >= fileData.length) {
                    failureCode = 2;
                    break;
                }

                int j = i + 2;
                while (j < fileData.length && fileData[j] != '\n') {
                    j++;
                }
                if (j >= fileData.length) {
                    failureCode = 3;
                    break;
                }

                int blockLen = parseDigits(fileData, offset + 1, i);
                if (blockLen < 0 || j + blockLen >= fileData.length) {
                    failureCode = 4;
                    break;
                }

                if (j - i == 2 && fileData[i + 1] == 's') {
                    // reload() skips its write-back while loadingSettings is set. It stays raised only
                    // for the duration of the settings load.
                    loadingSettings = true;
                    settings.loadFromText(new String(fileData, j + 1, blockLen));
                    loadingSettings = false;
                } else if (j - i == 2 && fileData[i + 1] == 't') {
                    editorBlock = new String(fileData, j + 1, blockLen);
                } else if (j - i == 2 && fileData[i + 1] == 'u') {
                    applyStateBlock(new String(fileData, j + 1, blockLen));
                }

                // The next block starts right after this body; reaching the end stops the loop
                // without error.
                offset = j + blockLen + 1;
                if (offset >= fileData.length) {
                    break;
                }
            }

            if (failureCode > 0) {
                MessageDialog.showInformation(editor, strings[71] + fileName2
                        + strings[485] + failureCode + strings[486]
                        + strings[484]);
            }

            return editorBlock;
        }

        if (result != null) {
            MessageDialog.showInformation(editor, strings[115] + fileName2 + strings[114] + (String) result);
        }

        return null;
    }

    private StringBuilder buildStateBlock() {
        // One line per setting: a key letter from a to e, then the value, then '\n'.
        // applyStateBlock splits on '\n', so the search text goes through StringUtil.escape and is
        // read back with StringUtil.unescape.
        StringBuilder sb = new StringBuilder();
        sb.append("a" + (lineNumbersToggle.getState() ? '1' : '0') + "\n");
        sb.append("b" + StringUtil.escape(searchField.getText()) + "\n");
        sb.append("c" + (caseCheckBox.getState() ? '1' : '0') + "\n");
        sb.append("d" + (regexCheckBox.getState() ? '1' : '0') + "\n");
        sb.append("e" + (autoSaveItem.getState() ? '1' : '0') + "\n");
        return sb;
    }

    private boolean applyStateBlock(String fileData) {
        int i = 0;
        int lineNum = 0;

        // Empty data is accepted at once.
        if (i == fileData.length()) {
            return true;
        }

        while (true) {
            // Each line runs to '\n'; text after the last newline is ignored and lines with other
            // first letters are skipped. Example: "a1\nc0\n" checks the toggle, shows the search
            // bar, unchecks the case option and leaves the rest.
            int j = fileData.indexOf(10, i);
            if (j == -1) {
                break;
            }

            char ch = fileData.charAt(i);

            switch (ch) {
                case 'a':
                    boolean visible = fileData.charAt(i + 1) == '1';
                    lineNumbersToggle.setState(visible);
                    bottomToolBar.setVisible(visible);
                    break;
                case 'b':
                    searchField.setText(StringUtil.unescape(fileData, i + 1, j));
                    break;
                case 'c':
                    caseCheckBox.setState(fileData.charAt(i + 1) == '1');
                    break;
                case 'd':
                    regexCheckBox.setState(fileData.charAt(i + 1) == '1');
                    break;
                case 'e':
                    autoSaveItem.setState(fileData.charAt(i + 1) == '1');
                    break;
            }

            i = j + 1;
            if (i >= fileData.length()) {
                break;
            }
        }

        // Returns true in every case.
        return true;
    }

    // ========== Cleanup ==========

    @Override
    protected void finalize() {
        // Anything thrown by the inherited finalize is swallowed.
        try {
            super.finalize();
        } catch (Throwable ignored) {
        }
    }

    // ========== Focus ==========

    @Override
    public void restoreFocus() {
        // Whether the frame was selected is taken before the inherited call; only then are the
        // editor repainted and its active component focused.
        boolean focused = isFrameSelected();
        super.restoreFocus();

        if (focused) {
            editor.requestRepaint();
            editor.focusActiveComponent();
        }
    }

    // ========== Backup / Run Dialogs ==========

    private void openFindReplaceDialog() {
        ensureProgressListener();

        // An internal frame uses the main window's shared panel, reloaded through ActionManager;
        // an external frame has its own dialog, built once with this file name and the progress
        // listener.
        if (internalFrame != null) {
            ActionManager.reloadCurrentView();
        } else {
            if (findReplaceDialog == null) {
                findReplaceDialog = new ConfigDialogPanel(frame, fileName, progressListener);
            }

            findReplaceDialog.showDialog(editor);
        }
    }

    public void ensureProgressListener() {
        if (progressListener != null) {
            return;
        }

        progressListener = new CommandDispatcher(this);
    }

    private void updateRecentLabels() {
        updateRecentLabel(leftTreeNode);
        updateRecentLabel(recentMenuB);
    }

    private void updateRecentLabel(FileChooserDialog2 node) {
        if (node == null) {
            return;
        }

        int mode = editor.getMode();
        int index = 0;

        // Index 0 is the default; a later formatCodes entry equal to the editor mode selects its
        // name.
        for (int i = 1; i < formatCodes.length; i++) {
            if (formatCodes[i] == mode) {
                index = i;
            }
        }

        node.setSelectedOption(formatNames[index]);
    }

    private void updateEditControls() {
        updateToolBarState();
    }

    private void updateToolBarState() {
        // Bit 1 is set while an Interactions session runs, bit 2 for workbenchSessionActive, and bit 4 when no
        // file is attached.
        int toolBtnFlags = (interactionsSessionActive || processlessSessionActive ? 1 : 0)
                | (workbenchSessionActive ? 2 : 0)
                | (currentFile == null ? 4 : 0);
        toolBar.updateEnabledState(toolBtnFlags);

        // toggleButton follows whether the editor is active, and recentAction needs a file.
        toggleButton.setEnabled(editor.isActive());

        if (recentAction != null) {
            recentAction.setEnabled(currentFile != null);
        }
    }

    public void runSyntaxCheck() {
        // Runs a quiet structure check only while flag 4 is on and the language is not 6.
        if (!isFlagFour()) {
            return;
        }
        if (settings.getCurrentMode() == 6) {
            return;
        }
        generateStructure(false, true);
    }

    private void runSaveDialog(boolean preview, final ActionCallback actionCallback) {
        // Nothing to do when no command is configured.
        if (settings.getText(23).equals("")) {
            return;
        }

        boolean isJava = isJavaDocument();
        // preview selects the debug compile texts 28 to 32 and 48, otherwise the compile texts 23
        // to 27; titles also depend on the Java flag.
        String dialogTitle = preview
                ? (isJava ? strings[5] : strings[12])
                : (isJava ? strings[9] : strings[7]);

        if (!RunController.confirmSessionsClosing(1, editor, null, dialogTitle, true)) {
            return;
        }

        // Without a preset an error naming language text 52 is shown.
        if (!settings.isPresetAvailable()) {
            MessageDialog.showError(editor,
                    strings[93] + settings.getText(52)
                    + strings[92] + strings[95] + strings[94]);
            return;
        }

        boolean hasLang = LanguageRegistry.isDefaultTheme(settings.getCurrentMode());
        // A preview needs a default-theme language, and a non-Java preview must also pass
        // confirmRunCheck.
        if (preview && !hasLang) {
            return;
        }

        if (preview && !isJava && !confirmRunCheck()) {
            return;
        }

        String docName = fileName;
        if (currentFile == null) {
            docName = null;
        }

        String secondaryPathTemplate = settings.getText(55);

        String command;
        String secondArgs;
        String firstArgs;
        String workingDir;
        String displayName;
        String extraArg;

        if (preview) {
            command = settings.getText(28);
            secondArgs = settings.getText(32);
            firstArgs = settings.getText(31);
            workingDir = settings.getText(29);
            displayName = settings.getText(30);
            extraArg = settings.getText(48);
        } else {
            command = settings.getText(23);
            secondArgs = settings.getText(27);
            firstArgs = settings.getText(26);
            workingDir = settings.getText(24);
            displayName = settings.getText(25);
            extraArg = "";
        }

        String outputArg = settings.getText(50);
        String directoryArg = settings.getText(51);

        // While the search bar is shown, its text replaces the first arguments, with each %
        // replaced by strings[96].
        if (bottomToolBar.isVisible()) {
            firstArgs = searchField.getText().replace("%", strings[96]);
        }

        String startupText = settings.getText(54);
        String sessionTitle = preview
                ? (isJava ? strings[5] : strings[12])
                : (isJava ? strings[9] : strings[7]);
        String loadTitle = preview
                ? (isJava ? strings[11] : strings[10])
                : (isJava ? strings[8] : strings[6]);
        String classpath = settings.getPathString(88);
        String packageArg = settings.getPathString(89);
        String currentFileName = settings.getText(56);
        String contextPath = settings.getText(57);

        // Example: a default-theme language with all three options checked gives 256|4|8|32|512 =
        // 812, and 1836 after 0x400.
        int launchFlags = (LanguageRegistry.isDefaultTheme(settings.getCurrentMode()) ? 256 : 0)
                | (4 | (caseCheckBox.getState() ? 8 : 0)
                | (regexCheckBox.getState() ? 32 : 0)
                | (autoSaveItem.getState() ? 512 : 0));

        RunController.getInteractions().startSession(command, sessionTitle, loadTitle, classpath, packageArg, firstArgs, secondArgs, docName, secondaryPathTemplate, editor, workingDir, null, null, extraArg, "", displayName, outputArg, directoryArg, startupText, launchFlags | 0x400, null, preview ? 28 : 23, actionCallback, null, currentFileName, contextPath, documentHolder, callback);
    }

    private boolean confirmRunCheck() {
        // Untitled documents pass without a check.
        if (currentFile == null) {
            return true;
        }

        List sources = new ArrayList();
        String sourcePath = getSourcePath();

        if (sourcePath != null) {
            sources.add(sourcePath);
        }

        List classNames = new ArrayList();
        String name = currentFile.getName();
        // The class name is the file name up to its first dot, prefixed by the package: Foo.java
        // in package p gives "p.Foo".
        int dot = name.indexOf('.');

        if (dot >= 0) {
            name = name.substring(0, dot);
        }

        String packageName = getPackagePath();
        if (packageName.length() > 0) {
            classNames.add(packageName + '.' + name);
        } else {
            classNames.add(name);
        }

        boolean[] result = ExternalCheckRunner.runProcessCheck(editor, sources, settings, documentHolder, classNames, true);

        // A passing check continues; otherwise the user decides.
        if (result[0]) {
            return true;
        }

        return MessageDialog.confirmWithOptions(editor,
                strings[428], strings[427],
                strings[426], strings[149], false);
    }

    private void runExportDialog(boolean isExport, final ActionCallback actionCallback) {
        boolean isJava = isJavaDocument();
        String dialogTitle = isExport
                ? (isJava ? strings[101] : strings[102])
                : strings[103];

        if (!RunController.confirmSessionsClosing(1, editor, null, dialogTitle, true)) {
            return;
        }

        if (!settings.isPresetAvailable()) {
            MessageDialog.showError(editor,
                    strings[93] + settings.getText(52)
                    + strings[116] + strings[95] + strings[94]);
            return;
        }

        boolean hasLang = LanguageRegistry.isDefaultTheme(settings.getCurrentMode());
        // A default-theme language asks strings[103] first, even for a plain run.
        if (hasLang && !MessageDialog.confirm(editor, strings[103])) {
            return;
        }

        // isExport, the debug run, needs a default-theme language, and a non-Java one must also
        // pass confirmRunCheck.
        if (isExport && !hasLang) {
            return;
        }

        if (isExport && !isJava && !confirmRunCheck()) {
            return;
        }

        String docName = fileName;
        if (currentFile == null) {
            docName = null;
        }

        String secondaryPathTemplate = settings.getText(55);

        String command;
        String secondArgs;
        String firstArgs;
        String workingDir;
        String displayName;
        String extraArg;

        // isExport picks texts 38 to 42 and 48, otherwise the run texts 33 to 37.
        if (isExport) {
            command = settings.getText(38);
            secondArgs = settings.getText(42);
            firstArgs = settings.getText(41);
            workingDir = settings.getText(39);
            displayName = settings.getText(40);
            extraArg = settings.getText(48);
        } else {
            command = settings.getText(33);
            secondArgs = settings.getText(37);
            firstArgs = settings.getText(36);
            workingDir = settings.getText(34);
            displayName = settings.getText(35);
            extraArg = "";
        }

        String outputArg = settings.getText(50);
        String directoryArg = settings.getText(51);

        if (bottomToolBar.isVisible()) {
            firstArgs = searchField.getText().replace("%", strings[96]);
        }

        String startupText = settings.getText(54);
        String sessionTitle = isExport
                ? (isJava ? strings[101] : strings[102])
                : strings[103];
        String loadTitle = isExport
                ? (isJava ? strings[98] : strings[99])
                : strings[97];
        String classpath = settings.getPathString(88);
        String packageArg = settings.getPathString(89);
        // The data directory is appended to packageArg with the platform path
        // separator.
        String extendedPath = packageArg + File.pathSeparator
                + AppPaths.getDataDir().getAbsolutePath();
        String currentFileName = settings.getText(56);
        String contextPath = settings.getText(57);

        // Example: no options checked in a default-theme language gives 256|5 = 261, and 1285
        // after 0x400.
        int launchFlags = (LanguageRegistry.isDefaultTheme(settings.getCurrentMode()) ? 256 : 0)
                | (5 | (caseCheckBox.getState() ? 8 : 0)
                | (regexCheckBox.getState() ? 32 : 0)
                | (autoSaveItem.getState() ? 512 : 0));

        RunController.getInteractions().startSession(command, sessionTitle, loadTitle, classpath, extendedPath, firstArgs, secondArgs, docName, secondaryPathTemplate, editor, workingDir, null, null, extraArg, "", displayName, outputArg, directoryArg, startupText, launchFlags | 0x400, null, isExport ? 38 : 33, actionCallback, null, currentFileName, contextPath, documentHolder, callback);
    }

    private void rebuildToolBarNow() {
        rebuildToolBar(isJavaDocument());
    }

    private boolean isJavaDocument() {
        return hasJavaFlag(settings);
    }


  /**
   * The sections shown are chosen by bits of toolBarFlags: BUTTON_FLAG_EIGHT, BUTTON_FLAG_TWO,
   * BUTTON_FLAG_ONE and FLAG_A. When BUTTON_FLAG_SIXTEEN is clear, the tool buttons are appended
   * after them. The check argument swaps several labels and icons for their alternates.
   * pendingFiles must already be filled by loadTools, because it is iterated without a null test.
   */
  private void rebuildToolBar(boolean check) {
    boolean flag2 = true;
    final int settingsLevel = settings.getCurrentMode();

    // First build: a fresh panel with its popup handler, placed by updateToolBarVisibility, and
    // flag2 false skips the revalidate at the end. Later builds empty the panel and drop this
    // frame as listener of the old buttons.
    if (toolBar == null) {
      toolBar = WindowUtils.createPanel();

      toolBar.addMouseListener(new PopupMouseAdapter(this));

      updateToolBarVisibility();

      toolBar.setDisplayMode(getIconStyle());

      flag2 = false;
    } else {
      SwingUtil.removeListenerRecursive(toolBar, this);
      toolBar.removeAll();
    }

    // toggleButton is made once and reused, so its selection survives rebuilds.
    if (toggleButton == null) {
      toggleButton = new ToolbarToggleButton(strings[201], strings[190],
          WindowUtils.configFile(strings[206]), false);
      toggleButton.addActionListener(this);
    }

    // Bit 8: open, save, reveal-file and print buttons.
    if ((toolBarFlags & BUTTON_FLAG_EIGHT) != 0) {
      toolBar.addButtons(new AbstractButton[] {
          new ToolbarButton(strings[86],
              strings[187],
              WindowUtils.configFile(strings[193]), 0),
          new ToolbarButton(strings[134],
              strings[158],
              WindowUtils.configFile(strings[171]), 0),
          new ToolbarButton(strings[198],
              strings[212],
              WindowUtils.configFile(strings[175]), FLAG_A),
          new ToolbarButton(strings[195],
              strings[209],
              WindowUtils.configFile(strings[205]), 0), null},
          this);
    }

    // Bit 2: cut, copy, paste and undo buttons.
    if ((toolBarFlags & BUTTON_FLAG_TWO) != 0) {
      toolBar.addButtons(new AbstractButton[] {
          new ToolbarButton(strings[25],
              strings[183],
              WindowUtils.configFile(strings[208])),
          new ToolbarButton(strings[31],
              strings[202],
              WindowUtils.configFile(strings[197])),
          new ToolbarButton(strings[35],
              strings[168],
              WindowUtils.configFile(strings[157])),
          new ToolbarButton(strings[33],
              strings[180],
              WindowUtils.configFile(strings[176])), null},
          this);
    }

    // Bit 1: generate structure, clear markers, the project toggle buildModel and the collapse
    // toggle, plus chart, project and build buttons when the language and text 43 allow.
    if ((toolBarFlags & BUTTON_FLAG_ONE) != 0) {
      toolBar.addButtons(new AbstractButton[] {
          new ToolbarButton(strings[127],
              strings[169],
              WindowUtils.configFile(strings[188])),
          new ToolbarButton(strings[164],
              strings[218],
              WindowUtils.configFile(strings[200])),
          buildModel = new ToolbarToggleButton(strings[167],
              strings[213],
              WindowUtils.configFile(strings[166]), false),
          toggleButton}, this);

      if (LanguageRegistry.isSupported(settingsLevel)) {
        toolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(strings[196],
                strings[192],
                WindowUtils.configFile(strings[160]))},
            this);
      }

      if (LanguageRegistry.isDefaultTheme(settingsLevel)) {
        toolBar.addButtons(new AbstractButton[] {
            new ToolbarButton(strings[177],
                strings[216],
                WindowUtils.configFile(strings[162]))},
            this);
      }

      if (!settings.getText(43).equals("")) {
        toolBar.addButtons(new AbstractButton[] {buildButton = new ToolbarButton(
            strings[211], strings[119],
            WindowUtils.configFile(strings[156]), 0)}, this);
      }

      toolBar.addButtons(new AbstractButton[] { null}, null);
    } else {
      // Without bit 1, buildModel is null, which setControlsEnabled checks.
      buildModel = null;
    }

    recentItems = null;

    if ((toolBarFlags & FLAG_A) != 0) {
      // Slots stay null wherever the language string for that code is empty. Index i1 lines up
      // actionCodes, toolIconNames and recentItems.
      recentItems = new ToolbarButton[actionCodes.length];
      for (int i1 = 0; i1 < actionCodes.length; i1++) {
        int code = actionCodes[i1];

        if (!settings.getText(code).equals("")) {
          // Tool 15 takes the Java label in Java documents.
          boolean useAlt = check && code == 15;
          ToolbarButton button = new ToolbarButton(useAlt ? strings[186]
              : Settings.getGroupAltName(code), useAlt ? strings[173]
              : Settings.getGroupDescription(code), WindowUtils.configFile(toolIconNames[i1]), 0);

          toolBar.add(button);
          button.addActionListener(this);

          recentItems[i1] = button;
        }
      }

      // The compile button for text 23 is added here only for non-Java documents; Java documents
      // get theirs further down, and only with a project.
      if (!settings.getText(23).equals("") && !check) {
        recentChooser = new ToolbarButton(strings[7],
            strings[184],
            WindowUtils.configFile(strings[215]), 0);
        toolBar.add(recentChooser);
        recentChooser.addActionListener(this);
      }

      if (!settings.getText(33).equals("")) {
        debugButton = new ToolbarButton(strings[103],
            strings[172], WindowUtils.configFile(strings[203]),
            0);
        toolBar.add(debugButton);
        debugButton.addActionListener(this);
      }

      if (!settings.getText(28).equals("")) {
        cleanButton = new ToolbarButton(check ? strings[199]
            : strings[194], check ? strings[185]
            : strings[217], check ? WindowUtils.configFile(strings[215])
            : WindowUtils.configFile(strings[189]), 0);
        toolBar.add(cleanButton);
        cleanButton.addActionListener(this);
      }

      if (!settings.getText(38).equals("")) {
        exportChooser = new ToolbarButton(
            check ? strings[204]
                : strings[214],
            strings[170]
                + (check ? strings[182]
                    : strings[210]),
            WindowUtils.configFile(check ? strings[203]
                : strings[155]), 0);
        toolBar.add(exportChooser);
        exportChooser.addActionListener(this);
      }

      if (check && documentHolder != null) {
        projectButton = new ToolbarButton(strings[163],
            strings[174],
            WindowUtils.configFile(strings[178]), 0);
        toolBar.add(projectButton);
        projectButton.addActionListener(this);
      }

      if (!settings.getText(23).equals("") && check
          && documentHolder != null) {
        recentChooser = new ToolbarButton(strings[9],
            strings[207],
            WindowUtils.configFile(strings[159]), 0);
        toolBar.add(recentChooser);
        recentChooser.addActionListener(this);
      }

      // Default-theme languages get the two member dialog buttons.
      if (LanguageRegistry.isDefaultTheme(settingsLevel)) {
        profileButton = new ToolbarButton(strings[181],
            strings[165],
            WindowUtils.configFile(strings[161]), 0);
        toolBar.add(profileButton);
        profileButton.addActionListener(this);

        coverageButton = new ToolbarButton(strings[90],
            strings[179],
            WindowUtils.configFile(strings[191]), 0);
        toolBar.add(coverageButton);
        coverageButton.addActionListener(this);
      }

      toolBar.addSpacer();
    }

    // Unless bit 16 is set, each tool's buttons follow.
    if ((toolBarFlags & BUTTON_FLAG_SIXTEEN) == 0) {

      Iterator i2 = pendingFiles.iterator();

      while (i2.hasNext()) {
        ToolMenuBuilder builder = (ToolMenuBuilder) i2.next();

        List list = builder.getToolbarButtons();

        Iterator i3 = list.iterator();
        while (i3.hasNext()) {
          ToolbarButton button = (ToolbarButton) i3.next();

          toolBar.add(button);
        }
      }
    }

    // Flags at or past "firstInvertedSection" are stored inverted.
    for (int i1 = 0; i1 < sectionCount; i1++) {
      boolean selected = (toolBarFlags & sectionMasks[i1]) != 0;

      if (i1 >= firstInvertedSection)
        selected = !selected;

      // The popup's components are read by position and cast to CheckItem. This relies on
      // showContextMenu adding exactly sectionCount CheckItems in sectionLabels order.
      if (contextMenu != null)
        ((CheckItem) contextMenu.getComponent(i1)).setSelected(selected);
      if (checkboxes != null)
        checkboxes[i1].setSelected(selected);
    }

    // Only a rebuild of an existing tool bar revalidates it.
    if (flag2) {
      toolBar.revalidate();
      toolBar.repaint();
    }

    // The new buttons take the editor's active state.
    if (editor != null)
      setControlsEnabled(editor.isActive());
  }

  private void setControlsEnabled(boolean flag) {
    // Turning off also unchecks the collapse controls and expands the editor.
    if (editor != null)
      editor.setActive(flag);

    projectCheckItem.setSelected(flag);
    if (buildModel != null)
      buildModel.setSelected(flag);

    toggleButton.setEnabled(flag);
    autoCheckItem.setEnabled(flag);

    if (!flag) {
      autoCheckItem.setState(false);
      toggleButton.setSelected(false);
      editor.setCollapsed(false);
    }
  }

  private void updateCheckStates() {
    // Effective settings 16 (active) and 17 (read-only) are re-applied after a file's settings are
    // loaded.
    setControlsEnabled(settings.getEffectiveBoolean(16));

    closeAction.setSelected(settings.getEffectiveBoolean(17));
    editor.setReadOnly(settings.getEffectiveBoolean(17));
  }

  public void selectRegion(int a, int b, int c, int d, boolean byEnd) {
    editor.selectRange(a, b, c, d, byEnd);
  }

  public int getEditorRow() {
    return editor.getTopLine();
  }

  public int getEditorColumn() {
    return editor.getCaretColumn();
  }

  public void setLineMarked(int line, boolean byLine) {
    editor.scrollToRow(line, byLine);
  }

  public void onRegion(int a, int b, int c, int d) {
    // Undo (a, b) and redo (c, d) labels carry a description from labelWithFlags; bit 1 of b or d
    // enables the matching menu and popup item.
    String label = strings[422]
        + EditorPanel.labelWithFlags(a, b);

    findAction.setEnabled((b & 1) != 0);
    findAction.setText(label);

    firstOptionItem.setEnabled((b & 1) != 0);
    firstOptionItem.setText(strings[422]
        + EditorPanel.labelWithFlags(a, b));

    String label2 = strings[423]
        + EditorPanel.labelWithFlags(c, d);

    replaceAction.setEnabled((d & 1) != 0);
    replaceAction.setText(label2);

    secondOptionItem.setEnabled((d & 1) != 0);
    secondOptionItem.setText(label2);
  }

  public int getSettingsLevel() {
    return settings.getCurrentMode();
  }

  /**
   * Returns true if this frame is in front of the other frames of its desktop pane. Without a
   * frame, this always returns true.
   *
   * @return true if this frame appears in front of other frames
   */
  final boolean isFrontmost() {
    if (isMinimized()) {
      return false;
    }

    if (internalFrame == null) {
      return true;
    }

    JDesktopPane desktopPane = internalFrame.getDesktopPane();

    if (desktopPane == null) {
      return false;
    }

    return desktopPane.getPosition(internalFrame) == 0;
  }

  public void runProjectAction(int action, boolean check) {
    if (currentFile == null) {
      return;
    }

    ActionManager.notifyStatus(this, action, check);
  }

  public void openFileTool() {
    if (currentFile == null) {
      return;
    }

    ActionManager.notifyStatusDefault(this);
  }

  public List getMarkedLines() {
    return editor.flaggedRowNumbers();
  }

  /** The lines of the breakpoints, which the debugger sets (ClassInfo). */
  public List getLines() {
    return editor.flaggedRowStarts();
  }

  public void showSaveWarning(Component component) {
    // strings[424] is shown when checkSyntaxOfFile reports true.
    if (checkSyntaxOfFile()) {
      MessageDialog.showInformation(component, strings[52]
          + fileName + strings[424]
          + strings[425]);
    }
  }

  private boolean checkSyntaxOfFile() {
    // Untitled, other-suffix and unparsable files get an empty flag array and false.
    if (currentFile == null || !fileName.endsWith(strings[45])) {
      editor.applyLineFlags(new boolean[0]);
      return false;
    }

    NamedMembers x = getNamedMembers();

    if (x == null) {
      editor.applyLineFlags(new boolean[0]);
      return false;
    }

    List list = x.getMethods();

    // findStaleClasses gets the file, the folder above the package path, the package and the
    // method names; its array marks the editor lines and flag2[0] is returned.
    String[] methodArray = new String[list.size()];
    for (int i1 = 0; i1 < list.size(); i1++) {
      methodArray[i1] = ((EntryName) list.get(i1)).getName();
    }

    String pkg = getPackagePath();

    String s1 = ClassPathUtil.stripPackage(currentFile.getParent(), pkg);
    boolean[] flag2 = new boolean[1];

    boolean[] flags = ClassFileScanner.findStaleClasses(fileName, s1, getPackageName(), pkg,
        methodArray, editor.getBaseState(), flag2);
    editor.applyLineFlags(flags);

    return flag2[0];
  }

  /**
   * Clears the line flags of the editor.
   */
  public void clearErrors() {
    editor.applyLineFlags((boolean[]) null);
  }

  private void updateMenuItems() {
    // changed records project membership; each tracked settings item shows the project's name, or
    // strings[146] disabled.
    ProjectFile project = ProjectFile.findProjectContaining(currentFile);
    changed = project != null;

    for (int i1 = 0; i1 < listeners.size(); i1++) {
      AcceleratedMenuItem item = (AcceleratedMenuItem) listeners.get(i1);

      item.setEnabled(changed);
      if (changed) {
        item.setText(strings[147]
            + project.getShortName());
      } else {
        item.setText(strings[146]);
      }
    }
  }

  private void loadProject() {
    // Untitled documents are offered a reset through confirmReset.
    if (currentFile == null) {
      confirmReset(null);
      return;
    }

    boolean added = false;
    // Outside a project the user picks one; the file is added and the project node refreshed when
    // addFile succeeds.
    if (documentHolder == null) {

      boolean[] flag3 = new boolean[1];
      ProjectFile pd = ProjectFile.showRecentDialog(getWindowContainer(), currentFile, flag3);

      if (pd != null && pd.addFile(currentFile, flag3[0])) {
        ActionManager.getInstance().refreshProjectNode(pd);
      }

      added = true;

    }

    if (documentHolder == null) {
      return;
    }

    // The project is told whether the file was just added.
    documentHolder.onFileChanged(currentFile, added);
  }

  void confirmReset(String msg) {
    // msg, when given, leads the question; accepting refreshes the title through reopenCurrent.
    if (MessageDialog
        .confirmWithOptions(
            editor,
            (msg != null ? msg + strings[516] : strings[517])
                + strings[514],
            strings[515],
            strings[134], strings[149],
            false)) {
      reopenCurrent();
    }
  }

  public void loadFiles(List files) {

    // Marks are cleared and, with a list, those lines are selected.
    editor.clearCellMarks();
    editor.getLineStates();
    if (files != null)
      editor.markLinesSelected(files);
  }

  public void setHighlighting(boolean flag) {
    editor.moveCaret(flag);
  }

  public void setBookmarks(List list, boolean flag) {
    editor.jumpToMark(list, flag);
  }

  private void jumpToErrorLine() {
    int line = IntegerInputDialog.getVisibleBounds(editor);
    if (line < 0) {
      return;
    }

    editor.moveToRow(line, true);
  }

  public void accept(LocatedName[] types) {

    int menuComponentCount = fileMenu2.getMenuComponentCount();
    // Old entries from menuInsertIndex up to the last item are removed, keeping the final entry:
    // with menuInsertIndex 7 and 10 components, items 7 and 8 go. New items are inserted in order
    // from menuInsertIndex, each handled by defaultListener.
    for (int i = menuInsertIndex; i < menuComponentCount - 1; i++) {
      fileMenu2.remove(menuInsertIndex);
    }

    for (int i = 0; i < types.length; i++) {
      JMenuItem menuObject = new AcceleratedMenuItem(types[i].getName(),
          types[i].getLocation());
      menuObject.addActionListener(defaultListener);
      fileMenu2.insert(menuObject, menuInsertIndex + i);
    }
  }

  void clearProjectState() {

    // Refreshes every project that contains the current file.
    List list = ProjectFile.findProjectsContaining(currentFile);

    for (int i1 = 0; i1 < list.size(); i1++) {
      ProjectFile pd = (ProjectFile) list.get(i1);
      pd.refreshEditor(false, false, false, false);
    }
  }

  private void openFindDialog() {
    openDialog(strings[181], strings[236]);
  }

  private void openFindAllDialog() {
    openDialog(strings[91], strings[90]);
  }

  private void openFindInFilesDialog() {
    openDialog(strings[421], strings[420]);
  }

  private void openDialog(String tabName, String title) {
    // Opens a RecentItemsDialog with no preset list, passing forcePromptFlag.
    new RecentItemsDialog(frame, tabName, title, this, null, null, forcePromptFlag);
  }

  /**
   * Returns the qualified names of the members of the current document. Unless useMethods is set,
   * abstract members are left out.
   *
   * @param useMethods
   *          if true, use the method list, abstract members included; otherwise the fields.
   * @return the qualified member names, or an empty array if there are none to offer.
   */
  private String[] getQualifiedMembers(boolean useMethods) {

    if (currentFile == null) {
      confirmReset(null);
      return emptyResults;
    }

    if (!currentFile.getName().endsWith(strings[45])) {
      MessageDialog.showError(editor, strings[50]);
      return emptyResults;
    }

    // A parse failure and a non-null signature are both reported as errors.
    NamedMembers members = getNamedMembers();

    if (members == null) {
      MessageDialog.showError(editor, strings[49]);
      return emptyResults;
    } else if (members.getSignature() != null) {
      MessageDialog.showError(editor, strings[48]
          + members.getSignature());
      return emptyResults;
    }

    List list;
    if (useMethods) {
      list = new ArrayList(members.getMethods());
    } else {
      list = new ArrayList(members.getFields());
    }

    if (!useMethods) {

      for (int i1 = list.size() - 1; i1 >= 0; i1--) {
        if (((EntryName) list.get(i1)).getModifiers().contains(AccessModifier.ABSTRACT))
          list.remove(i1);
      }
    }

    // The emptiness check applies only when useMethods is false. With useMethods set, an empty method list
    // yields a zero-length array with no message.
    if (list.size() == 0 && !useMethods) {

      MessageDialog.showError(editor, strings[44]
          + (useMethods ? strings[46]
          : strings[47]));
      return emptyResults;
    }

    // Names get the package and a dot as prefix; more than one name is sorted with fileComparator.
    String packageName = members.getName();

    String prefix = packageName == null ? "" : packageName + ".";
    String[] results;
    if (list.size() == 1) {
      results = new String[] {prefix + ((EntryName) list.get(0)).getName()};
    } else {
      Collections.sort(list, fileComparator);

      results = new String[list.size()];
      for (int i = 0; i < list.size(); i++) {
        results[i] = prefix + ((EntryName) list.get(i)).getName();
      }
    }

    return results;
  }

  private void openFindDialogForFile() {
    openDialogForMembers(strings[181], strings[236], false);
  }

  private void openFindAllDialogForFile() {
    openDialogForMembers(strings[91], strings[90], false);
  }

  private void openFindInFilesDialogForFile() {
    openDialogForMembers(strings[421], strings[420], true);
  }

  private void openDialogForMembers(String tabName, String title, boolean useMethods) {

    String[] methods = getQualifiedMembers(useMethods);
    // An empty result ends here.
    if (methods.length == 0) {
      return;
    }

    // A single name is recorded as recent and opened at once; several are offered in a dialog.
    if (methods.length == 1) {
      RecentItemsDialog.recordRecent(methods[0], tabName);
      showMessage(title, methods[0], editor, 0);
      return;
    }

    new RecentItemsDialog(frame, tabName, title, this, methods, null, 0);
  }

  public String getSourcePath() {

    if (currentFile == null) {
      return null;
    }

    // The source root joined with the package name as returned, e.g. root + separator + "p.q" for
    // package p.q, or the root alone without a package.
    String s = ClassPathUtil.sourceRoot(currentFile);

    String s1 = getPackageName();

    if (s1 != null && s1.length() > 0)
      return s + File.separator + s1;
    else
      return s;
  }

  /** MessageHandler: called with a name and a text to show for it. */
  public void showMessage(String title, String text, Component w,
      int flags) {

    if (currentFile == null) {
      confirmReset(null);
      return;
    }

    Settings settings;
    // Project documents run with the project's preferences switched to mode 3, others with this
    // frame's settings. The regex option passes as isExternal and the forcePromptFlag bit of flags
    // as forceUserPrompt.
    if (documentHolder != null) {
      settings = documentHolder.getPreferences();
      settings.setCurrentMode(3);
    } else {
      settings = this.settings;
    }

    openProjectFileWith(title, text, documentHolder, settings, getSourcePath(),
        regexCheckBox.getState(), w, (flags & forcePromptFlag) != 0);
  }

  // Set by PopupMouseAdapter when the popup trigger came with the press, so the release does not
  // show the menu a second time.
  boolean popupShownOnPress;

  void showContextMenu(int x1, int y) {
    // The popup is built once, with one CheckItem per section in sectionLabels order. Later state
    // changes are pushed into it by rebuildToolBar.
    if (contextMenu == null) {
      contextMenu = new JPopupMenu();

      Object[] entries = new Object[sectionCount];

      for (int i2 = 0; i2 < sectionCount; i2++) {
        boolean selected = (toolBarFlags & sectionMasks[i2]) != 0;

        if (i2 >= firstInvertedSection)
          selected = !selected;

        entries[i2] = new CheckItem(sectionLabels[i2], selected);
      }

      ShortcutMenu.addItems(contextMenu, entries, popupListener);
    }

    // A popup already showing is not shown again.
    if (contextMenu.isVisible())
      return;

    contextMenu.show(toolBar, x1, y);
  }

  public String getPackageName() {

    if (!LanguageRegistry.isDefaultTheme(settings.getCurrentMode()))
      return "";

    return getPackagePath();
  }

  @Override
  protected JComponent getPanel() {
    initSharedPanel();

    return mainPanel;
  }

  private void updateToolbarButtons(int mask) {
    // The shared labels follow bits 1 and 2 of mask.
    initSharedPanel();

    firstLabel.setEnabled((mask & 1) != 0);
    positionLabel.setEnabled((mask & 2) != 0);
  }

  @Override
  protected JToolBar getToolBar() {
    return toolBar;
  }

  public void applySettings(SettingsLevel arg0) {

    settings.showOptionsDialog(ActionManager.getInstance(), settings.getCurrentMode(), arg0);
  }

  public void saveSettings() {
    settings.showTextDialog(ActionManager.getInstance(), SettingsLevel.CSD);
  }

  private boolean canCompile() {

    // Same collection as checkSyntaxOfFile without touching the editor: true when
    // ClassFileScanner.isOutOfDate says so, false for untitled, other-suffix or unparsable files
    // or a null base folder.
    if (currentFile == null || !fileName.endsWith(strings[45]))
      return false;

    NamedMembers x = getNamedMembers();

    if (x == null) {
      return false;
    }

    List list = x.getMethods();

    String[] methodArray = new String[list.size()];
    for (int i1 = 0; i1 < list.size(); i1++) {
      methodArray[i1] = ((EntryName) list.get(i1)).getName();
    }

    String pkg = getPackagePath();

    String s1 = ClassPathUtil.stripPackage(currentFile.getParent(), pkg);

    if (s1 == null) {
      return false;
    }

    return ClassFileScanner.isOutOfDate(fileName, s1, getPackageName(), pkg, methodArray);
  }

  private void setMenuItemEnabled(boolean b) {
    SwingUtil.setVisibleAndEnabled(formatAction, b);
  }

  /**
   * Gets the file name, with a marker added if the editor has pending changes.
   */
  @Override
  public String getTypeName() {
    File f = new File(fileName);

    String name = f.getName();
    if (editor != null && editor.hasPendingChanges()) {
      name += strings[89];
    }

    return name;
  }

  @Override
  protected void updateUi() {
    super.updateUi();

    if (contextMenu != null)
      SwingUtilities.updateComponentTreeUI(contextMenu);
  }

  private boolean confirmMultipleFiles() {

    // No question when suppressed, for languages without comments, outside a project, or with
    // fewer than two project files.
    if (dontShowAgain)
      return false;

    if (!LanguageRegistry.isCommentCapable(settings.getCurrentMode()))
      return false;

    if (documentHolder == null)
      return false;

    Set set = documentHolder.getFiles();

    if (set.size() < 2)
      return false;

    int matchCount = 0;

    Iterator iterator = set.iterator();

    while (iterator.hasNext()) {
      File _file = (File) iterator.next();

      String name = _file.getName().toLowerCase();

      // A file counts at most once, even if it ends with several suffixes from fileSuffixes. Names are
      // lowercased before matching. At least two matching files are needed to ask.
      for (int i1 = 0; i1 < fileSuffixes.length; i1++) {
        if (name.endsWith(fileSuffixes[i1])) {
          matchCount++;
          break;
        }
      }
    }

    if (matchCount < 2) {
      return false;
    }

    // Answer 0 returns true, which makes actionPerformed cancel the tool 5 run.
    DialogResult m = MessageDialog.showDialog(editor, strings[239],
        strings[237],
        strings[238], strings[149],
        MessageType.QUESTION, EnumSet.of(DialogOption.ADD_DONT_SHOW_AGAIN_CHECK));

    if (m.isDontShowAgainChecked())
      dontShowAgain = true;

    return m.getChoice() == 0;
  }

  /**
   * Checks whether the current language setting fits the extension of the file, and offers to
   * switch it if not.
   */
  private void checkPackageDeclaration(Component c, String line) {

    if (line != null) {
      // line is the previous name; when both names share an extension nothing is checked, so
      // a.java saved as b.java returns at once.
      int i = fileName.lastIndexOf('.');

      if (i < 0)
        return;

      String extension = fileName.substring(i);

      int i1 = line.lastIndexOf('.');
      if (i1 >= 0 && line.substring(i1).equals(extension)) {
        return;
      }
    }

    // Otherwise the languages registered for the new name are looked up; the check ends if the
    // current one is among them or the only candidate has a blank renderer.
    List list = LanguageRegistry.getWordTypes(fileName);

    if (list == null || list.size() == 0)
      return;

    int level = settings.getCurrentMode();

    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {

      Integer integer = (Integer) iterator.next();
      int i = integer.intValue();

      if (level == i)
        return;
    }

    if (list.size() == 1 && LanguageRegistry.isBlankStringRenderer((Integer) list.get(0)))
      return;

    // One candidate: ask to switch to it. Several: ask, then let chooseVersion pick.
    if (list.size() == 1) {

      int level2 = ((Integer) list.get(0)).intValue();

      String name = LanguageRegistry.getName(level2);

      if (MessageDialog.askQuestion(c,
          strings[404] + LanguageRegistry.getName(level)
              + strings[398] + name
              + strings[400] + name + "?",
          strings[399],
          strings[397],
          strings[403]).getChoice() != 0)
        return;

      settings.setCurrentMode(level2);
      // The language index is changed first; reload then applies it to the editor and menus.
      reload();
    } else {

      if (MessageDialog.askQuestion(c,
          strings[404] + LanguageRegistry.getName(level)
              + strings[402]
              + strings[401],
          strings[399],
          strings[397],
          strings[403]).getChoice() != 0)
        return;

      int level2 = chooseVersion(list, fileName);

      settings.setCurrentMode(level2);
      reload();
    }
  }

  private void loadTools() {

    // A fresh list on each call, so refreshToolMenu gets builders for the current tool set.
    pendingFiles = new ArrayList();

    Iterator i = ActionManager.getInstance().getToolLoader().getTools().iterator();

    while (i.hasNext()) {
      Tool tool = (Tool) i.next();

      ToolMenuBuilder p = new ToolMenuBuilder(tool, mouseListener);
      pendingFiles.add(p);
    }

  }

  private void refreshToolMenu() {
    loadTools();

    // Removes the tool menus after the fixed entries, from focusIndex on, and adds the rebuilt
    // ones; the tool bar is not rebuilt here.
    int menuComponentCount = fileItem.getMenuComponentCount();
    for (int me = focusIndex; me < menuComponentCount; me++)
      fileItem.remove(focusIndex);

    for (ToolMenuBuilder p : (List<ToolMenuBuilder>) pendingFiles) {
      fileItem.add(p.getMenu());
    }
    refreshMenus();
    updateToolStates();
  }

  public static void refreshAllToolMenus() {

    List windows = getWindows();

    for (ManagedWindow window : (List<ManagedWindow>) windows) {

      if (!(window instanceof DocumentFrame)) {
        continue;
      }
      ((DocumentFrame) window).refreshToolMenu();
    }
  }

  private void updateToolStates() {

    // Returns while pendingFiles is not yet set; each tool's state comes from a context of this
    // file and its project.
    if (pendingFiles == null)
      return;

    ToolContext toolContext = createToolContext();

    for (ToolMenuBuilder p : (List<ToolMenuBuilder>) pendingFiles) {
      p.applyConditions(toolContext);
    }
  }

  public static void updateAllToolStates() {

    List windows = getWindows();

    for (ManagedWindow window : (List<ManagedWindow>) windows) {

      if (!(window instanceof DocumentFrame)) {
        continue;
      }
      ((DocumentFrame) window).updateToolStates();
    }
  }

  final ToolContext createToolContext() {

    FileLanguageData pw1 = null;
    FileData[] fileSet = null;

    // The file and project sets are filled only for a file-backed document, and the project set's
    // size fixes the array length.
    if (currentFile != null) {
      pw1 = new FileLanguageData(currentFile);

      if (documentHolder != null) {
        Set files = documentHolder.getFiles();

        fileSet = new FileData[files.size()];

        int i = 0;
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
          File _file = (File) iterator.next();
          fileSet[i++] = new FileLanguageData(_file);
        }
      }

    }

    ToolContext toolContext = new ToolContext(pw1, fileSet, documentHolder, frame);
    return toolContext;
  }

  private static char[] toMaskedChars(String s) {
    // Only one-character strings change, by XOR with 0x3f; longer ones pass through as they are.
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x3f;
    }
    return cs;
  }

  /**
   * Reverses the character masking of an entry of the string table.
   */
  private static String unmask(char[] cs) {
    // Each char is XORed with one of five keys chosen by its index modulo 5, and the result is
    // interned.
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 126;
          break;
        case 3:
          key = 80;
          break;
        default:
          key = 63;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

    private static boolean enabledFlag;
    private static boolean checkedFlag;
    private static String[] textEntries;
    static String[] itemNames;
    static int[] itemCodes;

    public static void openProjectFile(String typeOfFile, String fileName,
                                       Component parentFrame) {
        // Uses the current project's preferences, or the global settings without one, switched to
        // mode 3, and does not force a prompt.
        ProjectFile projectWindow = ActionManager.getInstance().getCurrentDocument();

        Settings properties;
        if (projectWindow != null) {
            properties = projectWindow.getPreferences();
        } else {
            properties = Settings.getGlobalSettings();
        }

        properties.setCurrentMode(3);

        openProjectFileWith(typeOfFile, fileName, projectWindow, properties, null, true, parentFrame, false);
    }

    public static void openProjectFileWith(String typeOfFile, String fileName,
                                           ProjectFile projectWindow, Settings properties,
                                           String mainClassName, boolean isExternal,
                                           Component parentFrame,
                                           boolean forceUserPrompt) {

        // check if the user wants to abandon the existing session to open the document
        DebugViewListener interactions = ActionManager.getInstance().getSession();
        boolean abandonSession = true;
        ProjectFile currNode = ActionManager.getInstance().getCurrentProject();
        // a session is in use if an interactions host exists and the application mode is set
        boolean projectLoaded = interactions != null && ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE;
        if (projectLoaded) {
            int choice = 0;
            // With forceUserPrompt and a project other than the current one, the user is asked
            // whether to end the session; otherwise a main class missing from the recorded run
            // also asks.
            if (forceUserPrompt && projectWindow != null && projectWindow != currNode) {
                abandonSession = false;
                String mainMsg;
                if (currNode == null) {
                    mainMsg = strings[228];
                } else {
                    mainMsg = strings[232] + currNode.getShortName();
                }
                choice = MessageDialog.askQuestion(parentFrame, mainMsg + strings[229] + strings[227] + strings[233]
                                + projectWindow.getShortName() + "?",
                        strings[230], strings[231],
                        strings[234]).getChoice();
            } else if (mainClassName != null && recentRun != null
                    && recentRun.items != null
                    && !recentRun.items.contains(mainClassName)) {
                // if it's not in the selected project then prompt
                choice = MessageDialog.askQuestion(parentFrame,
                        strings[235],
                        strings[230], strings[231],
                        strings[234]).getChoice();
                abandonSession = false;
            }
            if (!abandonSession) {
                // Choice 1 or 65535 keeps the session and does nothing; other answers stop the
                // process, and a session still active afterwards ends here with an error.
                if (choice == 1 || choice == 65535) {
                    return;
                }
                RunController.getInteractions().stopProcess();
                if (RunController.getInteractions().isSessionActive()) {
                    MessageDialog.showError(parentFrame,
                            strings[226]);
                    return;
                }
                interactions = null;
            }
        }
        // Without a usable session a new run starts: the request is stored, class names collected
        // from the project, the main class added, and runJavaProgram called with flag 32 when
        // isExternal.
        if (interactions == null) {
            OpenRequest req = new OpenRequest(
                    typeOfFile, fileName, parentFrame);
            ActionManager.getInstance().setOpenRequest(req);

            List args = new ArrayList();
            if (projectWindow != null) {
                args = ClassPathUtil.collectClassNames(projectWindow.getFiles(), fileName);
            }
            if (mainClassName != null && !args.contains(mainClassName))
                args.add(mainClassName);

            runJavaProgram(parentFrame, args, (isExternal ? 32 : 0),
                    properties, null, projectWindow, false);
            return;
        }
        // A session that stays open shows the popup for the file instead.
        interactions.showPopup(typeOfFile, fileName, parentFrame, 2, 0, 0);
    }

    public static File getConfigFile() {
        // The same APP_TITLE folder under the base directory that openDocument writes and shutdown
        // deletes; null without a base directory.
        File dir = DirectoryManager.getBaseDir();
        if (dir == null)
            return null;
        return new File(dir, APP_TITLE);
    }

    static void refreshAll2() {
        // Only DocumentFrame instances are reloaded. Other editors in the shared window list are
        // skipped.
        for (ManagedWindow item : (List<ManagedWindow>) getWindows()) {
            if (!(item instanceof DocumentFrame))
                continue;
            ((DocumentFrame) item).checkExternalChange();
        }
    }

    public static String getDescription(Settings p) {
        if (p == null)
            return "";
        // Text 57 at level 3, unescaped when non-empty.
        String title = p.getText(57, 3);
        if (title != null && title.length() > 0) {
            title = RunController.unescapePath(title);
        }
        return title;
    }

    public static String getSubtitle(Settings p) {
        if (p == null)
            return "";
        // Text 58 at level 3, unescaped when non-empty.
        String subTitle = p.getText(58, 3);
        if (subTitle != null && subTitle.length() > 0) {
            subTitle = RunController.unescapePath(subTitle);
        }
        return subTitle;
    }

    private static void setValues(int[] values, int count) {
        // The panel is created on demand, so sharedValueRow is not null when its values are set.
        initSharedPanel();
        sharedValueRow.setValues(values, count);
    }

    private static boolean confirmDirtyFiles(Component parent,
                                             String showProjectFilesAtStartup) {
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (ManagedWindow item : (List<ManagedWindow>) getWindows()) {
            if (!(item instanceof DocumentFrame))
                continue;
            DocumentFrame i = (DocumentFrame) item;
            // Listed are files whose compiled output is out of date, and file-backed strings[45]
            // documents with primary changes; each name is quoted and followed by strings[72].
            if (i.canCompile()) {
                list.append("\"");
                list.append(i.fileName);
                list.append(strings[72]);
                count++;
            } else if (i.editor.hasPrimaryChanges() && i.currentFile != null
                    && i.fileName.endsWith(strings[45])) {
                list.append("\"");
                list.append(i.fileName);
                list.append(strings[72]);
                count++;
            }
        }
        // Two or more listed files use a different message key than exactly one. The operation
        // goes on only if the user does not decline.
        if (count > 1) {
            return !MessageDialog.declinesAction(parent,
                    strings[520]
                            + list.toString(),
                    strings[521]
                            + showProjectFilesAtStartup);
        } else if (count == 1) {
            return !MessageDialog.declinesAction(parent,
                    strings[519]
                            + list.toString(),
                    strings[521]
                            + showProjectFilesAtStartup);
        }
        return true;
    }

    public static void setAllWindowsEnabled(boolean enable) {
        for (ManagedWindow item : (List<ManagedWindow>) getWindows()) {
            if (!(item instanceof DocumentFrame))
                continue;
            DocumentFrame i = (DocumentFrame) item;
            i.setMenuItemEnabled(enable);
        }
    }

    private static void initSharedPanel() {
        // Built once; later calls return at once.
        if (mainPanel != null)
            return;
        mainPanel = new JPanel(false);
        StartupHook.apply(mainPanel);
        mainPanel.setLayout(new BorderLayout());
        sharedValueRow = new ValueRowView();
        mainPanel.add(sharedValueRow,
                strings[14]);
        JPanel statusPanel = new JPanel(false);
        statusPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        mainPanel.add(statusPanel, strings[225]);
        firstLabel = new JLabel(strings[24]);
        positionLabel = new JLabel(strings[19]);
        statusPanel.add(firstLabel);
        statusPanel.add(positionLabel);
        firstLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        positionLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    public static DocumentFrame openFile(File f) {
        // Despite its name, only finds the window already showing f; nothing is opened.
        return findWindow(f, f.getAbsolutePath(), (DocumentFrame) null);
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // The disk copy is checked on activation only while ActionManager.isDebugEnabled() is
        // true.
        if (!ActionManager.isDebugEnabled())
            return;
        checkExternalChange();
    }

    @Override
    protected void onClosing() {
        super.onClosing();
        // Closing the window goes through the same prompts as the close command.
        closeDocument(true, true);
    }

    @Override
    protected void registerActive() {
        super.registerActive();
        // The shared find panel, value row and labels take this frame's data when it becomes
        // active.
        if (currentDocument != null) {
            ensureProgressListener();
            currentDocument.updateTitle(fileName);
            currentDocument.setContext(progressListener);
        }
        setValues(columnModel.values, columnModel.columnCount);
        updateToolbarButtons(currentFlags);
    }

    @Override
    protected void unregisterActive() {
        super.unregisterActive();
        if (currentDocument != null) {
            currentDocument.updateTitle((String) null);
            currentDocument.setContext((ProgressListener) null);
        }
    }

    @Override
    public void convertToInternal() {
        if (this.internalFrame != null) {
            return;
        }
        // The choosers are owned by the external frame, so they are disposed; the toggle is hidden
        // and the editor gets the new internal frame.
        disposeDialogs();
        if (actionSource != null) {
            actionSource.setVisible(false);
        }
        super.convertToInternal();
        this.editor.setFrame(this.internalFrame);
    }

    @Override
    public void convertToExternal() {
        if (this.externalFrame != null) {
            return;
        }
        if (actionSource != null) {
            actionSource.setVisible(true);
        }

        super.convertToExternal();

        // The toggle shows the new frame's always-on-top state, and the editor's internal frame is
        // cleared.
        if (actionSource != null) {
            actionSource.setSelected(this.externalFrame.isAlwaysOnTop());
        }
        ((JComponent) this.getContentContainer()).revalidate();

        this.editor.setFrame((JInternalFrame) null);
    }

    @Override
    public void onLayoutChanged() {
        updateToolBarVisibility();
        updateToolStates();
    }

    private void updateToolBarVisibility() {
        int q = getCascadeMode();
        // In an internal frame with cascade mode 1 the tool bar leaves this window's content;
        // otherwise it is put back, refreshed and set horizontal, and canCascade decides
        // visibility.
        if (this.internalFrame != null && q == 1) {
            contentPanel.remove(this.toolBar);
        } else {
            if (!contentPanel.isAncestorOf(this.toolBar)) {
                this.toolBar.updateUI();
                this.toolBar.setOrientation(SwingConstants.HORIZONTAL);
                contentPanel.add(this.toolBar, strings[20]);
            }
        }
        updateToolBar();
        this.toolBar.setVisible(this.canCascade());
    }

    @Override
    public void onMenuChanged() {
        this.mainToolBar.setVisible(this.canTile());
    }

    private List buildMenus() {
        List menus = new ArrayList();
        ShortcutMenu platformMenu = new ShortcutMenu(
                strings[195]);

        // The platform menu has an extra first entry on Windows and a different second entry
        // elsewhere.
        boolean isSomeOS = false;
        if (Platform.isWindows()) {
            isSomeOS = true;
            platformMenu.addItem(strings[336],
                    this);
        }

        if (isSomeOS) {
            platformMenu.addItem(strings[298],
                    this);
        } else {
            platformMenu.addItem(strings[269], this);
        }
        AcceleratedMenuItem trackedFileItem;
        // File menu; 81, 83 and 68 are the key codes of Q, S and D, used with the menu shortcut
        // mask for close, save and save as.
        ShortcutMenu file3 = new ShortcutMenu(65535,
                strings[332],
                'F', null, false,
                new Object[]{new HiddenMenu(strings[299], 'w'),
                        new AcceleratedMenuItem(2,
                                strings[322]),
                        new AcceleratedMenuItem(3,
                                strings[86], 'n', null,
                                0, 0, null),
                        new AcceleratedMenuItem(1,
                                strings[327], 'y', null,
                                0, 0, null),
                        new AcceleratedMenuItem(65535,
                                strings[266], 'l', null,
                                81, AppUtil.MENU_SHORTCUT_MASK, null),
                        new AcceleratedMenuItem(1,
                                strings[285], 'o', null,
                                0, 0, null),
                        null,
                        new AcceleratedMenuItem(65535,
                                strings[134], '\0', null,
                                83, AppUtil.MENU_SHORTCUT_MASK, null),
                        new AcceleratedMenuItem(
                                strings[320]),
                        new AcceleratedMenuItem(65535,
                                strings[301], '\0', null,
                                68, AppUtil.MENU_SHORTCUT_MASK, null),
                        new AcceleratedMenuItem(1,
                                strings[262]),
                        null,
                        new ShortcutMenu(65535,
                                strings[308],
                                't', null,
                                false,
                                new Object[]{strings[334],
                                        trackedFileItem = new AcceleratedMenuItem(strings[146],
                                                strings[147]),
                                        strings[263]},
                                this),
                        platformMenu,
                        new SeparatorWithMask(1),
                        new HiddenMenu(
                                strings[310]),
                        new HiddenMenu(
                                strings[314]),
                        bottomSeparator = new JSeparator(),
                        cutItem = new AcceleratedMenuItem(65535,
                                strings[216], 'U',
                                null, 0, 0, null),
                        fontUpAction = new AcceleratedMenuItem(
                                strings[119]),
                        fontDownAction = new AcceleratedMenuItem(
                                strings[307]),
                        copyAction = new ShortcutMenu(65535,
                                strings[255], '\0',
                                null, false,
                                new Object[]{strings[192],
                                        saveItem = new AcceleratedMenuItem(
                                                strings[289])},
                                this),
                        null,
                        menuItems[0],
                        strings[261],
                        new AcceleratedMenuItem(1,
                                strings[279], 'x',
                                null, 0, 0, null)},
                this);
        // trackedFileItem joins listeners so updateMenuItems can relabel it, and menuItems[0] has
        // this frame removed as its listener.
        listeners.add(trackedFileItem);
        menuItems[0].removeActionListener(this);
        saveItem.setEnabled(debugger != null);
        menus.add(file3);

        fileMenu = new ShortcutMenu(65535,
                strings[258], 'l', null, true);
        MenuLoader.buildMenu(fileMenu, settings.getCurrentMode(), this);

        closeAction = new CheckItem(strings[330], false);

        // Edit menu: undo and redo on Z (90) and Y (89), the read-only toggle closeAction, and
        // copyItem and pasteItem on W (87) and E (69); undo and redo get the popup's commands.
        newAction = new ShortcutMenu(65535,
                strings[28],
                'E', null, false,
                new Object[]{
                        findAction = new AcceleratedMenuItem(65535,
                                strings[33], '\0',
                                null, 90,
                                AppUtil.MENU_SHORTCUT_MASK, null),
                        replaceAction = new AcceleratedMenuItem(65535,
                                strings[15], '\0',
                                null, 89,
                                AppUtil.MENU_SHORTCUT_MASK, null),
                        null,
                        lastStatus,
                        closeAction,
                        strings[272],
                        null,
                        strings[274],
                        new ShortcutMenu(65535,
                                strings[325], '\0', null, false,
                                strings[321], this),
                        new AcceleratedMenuItem(65535,
                                strings[323], 'e', null,
                                0, 0, null),
                        strings[317],
                        null,
                        fileMenu,
                        new ShortcutMenu(65535,
                                strings[297], '\0', null, false,
                                strings[287], this),
                        editMenu = new ShortcutMenu(65535,
                                strings[311], '\0', null, false,
                                strings[257], this),
                        copyItem = new AcceleratedMenuItem(65535,
                                strings[34], '\0', null,
                                87, AppUtil.MENU_SHORTCUT_MASK, null),
                        pasteItem = new AcceleratedMenuItem(65535,
                                strings[16], 'U', null,
                                69, AppUtil.MENU_SHORTCUT_MASK, null)},
                this);
        menus.add(newAction);

        int viewMode = 0;
        if (editor != null) {
            editor.getSplitMode();
        }
        JMenuItem[] items;
        ShortcutMenu checkButton;
        // View menu; the three split modes share F8 (119) with Shift, the menu mask and Alt (8)
        // and form one radio group.
        menus.add(new ShortcutMenu(65535,
                strings[290],
                'V', null, false,
                new Object[]{strings[313],
                        hiddenCheck = new CheckItem(65535,
                                strings[291],
                                'o',
                                null,
                                isFlagFour(),
                                0,
                                0, null),
                        statusBarToggle = new CheckItem(
                                strings[316],
                                EditorPanel.isAutoRefresh()),
                        null,
                        new ShortcutMenu(65535,
                                strings[343], '\0',
                                null, false,
                                strings[260],
                                this),
                        new ShortcutMenu(65535,
                                strings[303], '\0',
                                null, false,
                                strings[264],
                                this),
                        new ShortcutMenu(65535,
                                strings[23], '\0',
                                null, false,
                                strings[335],
                                this),
                        new ShortcutMenu(65535,
                                strings[21], 'k',
                                null, false,
                                strings[259],
                                this),
                        new ShortcutMenu(65535,
                                strings[271], '\0',
                                null, false,
                                items = new JMenuItem[]{
                                        new AcceleratorRadioMenuItem(
                                                strings[3],
                                                '\0',
                                                null,
                                                viewMode == 0,
                                                119,
                                                1, null),
                                        new AcceleratorRadioMenuItem(
                                                strings[2],
                                                '\0',
                                                null,
                                                viewMode == 2,
                                                119,
                                                AppUtil.MENU_SHORTCUT_MASK, null),
                                        new AcceleratorRadioMenuItem(
                                                strings[4],
                                                '\0',
                                                null,
                                                viewMode == 1,
                                                119,
                                                8, null)},
                                this),
                        null,
                        projectCheckItem = new CheckItem(65535,
                                strings[324], '\0',
                                null,
                                false,
                                76, AppUtil.MENU_SHORTCUT_MASK,
                                null),
                        autoCheckItem = new CheckItem(65535,
                                strings[318], '\0',
                                null,
                                false,
                                75, AppUtil.MENU_SHORTCUT_MASK,
                                null),
                        new SeparatorWithMask(1),
                        new HiddenMenu(
                                strings[319]),
                        checkButton = new ShortcutMenu(
                                strings[345]),
                        new HiddenMenu(
                                strings[254]),
                        new HiddenMenu(
                                strings[340]),
                        new HiddenMenu(
                                strings[344])},
                this));

        // Builds one check item per section. Each sectionMasks entry acts as a bit mask against
        // toolBarFlags, and items at index firstInvertedSection or above are inverted. Example:
        // toolBarFlags 5 with mask 4 gives true, but false when i >= firstInvertedSection.
        // sectionMasks and sectionLabels need at least sectionCount entries.
        checkboxes = new CheckItem[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            boolean state = (toolBarFlags & sectionMasks[i]) != 0;
            if (i >= firstInvertedSection)
                state = !state;
            checkboxes[i] = new CheckItem(sectionLabels[i],
                    state);
        }
        ShortcutMenu.addItems(
                checkButton,
                checkboxes, popupListener);

        viewButtonGroup = new ButtonGroup();
        for (int i = 0; i < items.length; i++)
            viewButtonGroup.add(items[i]);

        // The collapse item starts disabled until setControlsEnabled turns it on.
        autoCheckItem.setEnabled(false);

        findAction.setActionCommand(strings[33]);
        replaceAction.setActionCommand(strings[15]);
        boolean handlerSetup = (LanguageRegistry.getHandlerText(
                settings.getCurrentMode(), settings) != null);

        // Options menu: the group actions are added first so updateMenuItems can reach them by
        // position.
        optionsMenu = new ShortcutMenu(65535,
                strings[270],
                'B', null, false);
        menus.add(optionsMenu);

        for (int i = 0; i < actionCodes.length; i++) {
            AcceleratedMenuItem item = Settings
                    .createGroupAction(actionCodes[i]);
            optionsMenu.addItem(item,
                    this);
        }

        optionsMenu
                .addItem(findItem = new AcceleratedMenuItem(
                                strings[273]),
                        this);

        optionsMenu.addItem(aboutAction = new CheckItem(strings[253], true), this);
        aboutAction.setState(mode == 1);
        optionsMenu.addSeparator();
        optionsMenu.addItem(
                replaceItem = new AcceleratedMenuItem(
                        strings[163]),
                this);

        optionsMenu
                .addItem(
                        exportItem = new AcceleratedMenuItem(65535,
                                strings[7], '\0',
                                null, 82,
                                AppUtil.MENU_SHORTCUT_MASK, null),
                        this);

        optionsMenu.addItem(compileAction = new AcceleratedMenuItem(
                strings[194]), this);

        optionsMenu.addItem(debugAction = new AcceleratedMenuItem(
                strings[103]), this);

        optionsMenu.addItem(closeItem = new AcceleratedMenuItem(strings[214]), this);
        optionsMenu.addSeparator();

        optionsMenu.addItem(
                lineNumbersToggle = new CheckItem(
                        strings[342],
                        true), this);

        caseCheckBox = new CheckItem(strings[315],
                false);
        regexCheckBox = new CheckItem(
                strings[282],
                true);
        // The two options appear in the menu only on Windows, yet their state feeds the launch
        // flags on every platform.
        if (Platform.isWindows()) {
            optionsMenu.add(caseCheckBox);
            optionsMenu.add(regexCheckBox);
        }

        autoSaveItem = new CheckItem(strings[333],
                true);

        optionsMenu.add(autoSaveItem);

        exitAction = new ShortcutMenu(65535,
                strings[283], '\0',
                null, false,
                new JMenuItem[]{
                        recentAction = new AcceleratedMenuItem(strings[296]),
                        clearRecentAction = new AcceleratedMenuItem(strings[339])},
                this);
        optionsMenu.addSeparator();
        optionsMenu.addItem((Object) exitAction, (ActionListener) null);

        menuSeparator = new JSeparator();
        optionsMenu.add(menuSeparator);

        optionsMenu.addItem((Object) (cutAction = new ShortcutMenu(65535,
                strings[278], '\0', null, false,
                new Object[]{strings[300],
                        formatAction = new AcceleratedMenuItem(strings[277])
                },
                this)), (ActionListener) null);
        // formatAction is enabled only while some application mode is active.
        setMenuItemEnabled(ActionManager.getInstance().getApplicationMode() != ActionCategory.NONE);

        menus.add(new HiddenMenu(strings[328]));

        menus.add(new HiddenMenu(strings[268]));

        AcceleratedMenuItem trackedFirstItem;
        AcceleratedMenuItem trackedSecondItem;
        AcceleratedMenuItem trackedThirdItem;
        AcceleratedMenuItem trackedFourthItem;
        // Settings menu with four submenus; each tracked item is relabelled by updateMenuItems.
        ShortcutMenu size = new ShortcutMenu(6,
                strings[338], 'S',
                null, false,
                new Object[]{
                        new ShortcutMenu(65535,
                                strings[276],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[293],
                                        trackedFirstItem = new AcceleratedMenuItem(strings[146],
                                                strings[146]),
                                        new AcceleratedMenuItem(strings[332],
                                                strings[332])},
                                this),
                        new ShortcutMenu(65535,
                                strings[284],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[286],
                                        trackedSecondItem = new AcceleratedMenuItem(strings[146],
                                                strings[341]),
                                        new AcceleratedMenuItem(strings[332],
                                                strings[265])},
                                this),
                        new ShortcutMenu(65535,
                                strings[295],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[288],
                                        trackedThirdItem = new AcceleratedMenuItem(strings[146],
                                                strings[275])},
                                this),
                        new ShortcutMenu(65535,
                                strings[308],
                                '\0', null,
                                false,
                                new Object[]{
                                        strings[334],
                                        trackedFourthItem = new AcceleratedMenuItem(strings[146],
                                                strings[147]),
                                        new AcceleratedMenuItem(strings[332],
                                                strings[263])},
                                this)},
                this);

        // Tools menu; focusIndex marks where the tool menus start.
        fileItem = new ShortcutMenu(6,
                strings[305], 'T',
                null, false, new Object[0], this);
        focusIndex = fileItem.getMenuComponentCount();
        for (ToolMenuBuilder builder : (List<ToolMenuBuilder>) pendingFiles) {
            fileItem.add(builder.getMenu());
        }
        listeners.add(trackedFirstItem);
        listeners.add(trackedSecondItem);
        listeners.add(trackedThirdItem);
        listeners.add(trackedFourthItem);
        menus.add(size);
        menus.add(fileItem);

        menus.add(new HiddenMenu(strings[281]));
        menus.add(new HiddenMenu(strings[329]));

        // Help menu, its fixed items handled by defaultListener.
        menus.add(fileMenu2 = new ShortcutMenu(65535,
                strings[312], 'H',
                null, false,
                new Object[]{
                        new AcceleratedMenuItem(65535,
                                strings[331], '\0',
                                null, 112,
                                0,
                                strings[267]),
                        new AcceleratedMenuItem(
                                strings[302],
                                strings[309]),
                        new AcceleratedMenuItem(
                                strings[326],
                                strings[337]),
                        new AcceleratedMenuItem(strings[292],
                                strings[294])},
                defaultListener));
        fileMenu2.addItem(strings[304],
                this);
        previewItem = new AcceleratedMenuItem(
                strings[280]);
        fileMenu2.addItem(previewItem, this);
        fileMenu2.addItem(strings[256],
                this);
        // position after which further entries get inserted
        menuInsertIndex = fileMenu2.getMenuComponentCount();
        fileMenu2.addItem(strings[306],
                this);
        accept(ActionManager.getInstance().getHelpViewer().toArray());
        ActionManager.getInstance().getHelpViewer().addListener(this);

        return menus;
    }

    private void updateFileControls() {
        // Text 55 holds the stored main file. A value starting with strings[474] is relative to
        // the project folder, whose path replaces its first 15 characters; the label shows the
        // file name, or strings[525] without one.
        String curr = strings[525];
        boolean isSame = false;
        boolean hasPrevFile = false;
        String currentPath = settings.getText(55);
        String s = currentPath;
        if (s != null && s.length() > 0) {
            hasPrevFile = true;
            if (s.startsWith(strings[474])) {
                String parentPath = getProjectDirectory();
                if (parentPath != null)
                    s = parentPath + s.substring(15);
            }
            File f = new File(s);
            if (currentFile != null)
                isSame = f.equals(currentFile);
            curr = f.getName();
        }

        if (documentHolder == null) {
            exitAction.setText(strings[523] + curr + "]");
        } else {
            exitAction.setText(strings[524] + curr + "]");
        }
        // exitAction needs a project, recentAction a file different from the stored one,
        // clearRecentAction a stored one.
        exitAction.setEnabled(documentHolder != null);

        recentAction.setEnabled((currentFile != null) && !isSame);
        clearRecentAction.setEnabled(hasPrevFile);
    }

    public void onChange(int typeCode) {
        // Selects the radio item of the split mode: 0, 2 and 1 map to strings[3], strings[2] and
        // strings[4]; other codes pass null.
        String newCmdLine = null;
        if (typeCode == 0)
            newCmdLine = strings[3];
        else if (typeCode == 2)
            newCmdLine = strings[2];
        else if (typeCode == 1)
            newCmdLine = strings[4];
        SwingUtil.selectButtonByText(viewButtonGroup, newCmdLine);
    }

    @Override
    protected Component getFocusComponent() {
        if (editor == null)
            return null;
        return editor.getActiveComponent();
    }
}

