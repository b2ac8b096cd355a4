/*
 * Implements a Swing text editor panel whose document is an array of EditorRow lines, each holding
 * bytes plus a parallel char array of attribute bits, shown through one or two EditorPanel2 views
 * that the panel can split. Edits flow through replaceText, replaceLines and deleteText, which
 * reshape rows, renumber visible and source indexes, can call recordEdit to push EditRecords onto
 * a circular undo stack (index 0) or redo stack (index 1), and ask every view to repaint the
 * touched rows. The selection, caret and anchor fields are shared by the clipboard, drag-and-drop,
 * search, replace, indentation and case commands, which mostly end by calling fireChanged for the
 * listeners. Folded regions are LinkedNode chains on rows, a positive count on the first row and a
 * matching negative count on the last; reindexCells turns them into the visible numbering the
 * views scroll by, while two gutter zones track rows carrying flag bits 2 and 4.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import java.awt.FontMetrics;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Arrays;
import flgl.gui_util.GBLPanel;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import solsavo.tool.SolsaVoDialog;
import java.util.Collections;
import javax.swing.SwingUtilities;

public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {
   /**
    * Every constructed panel, added by the constructor and removed by dispose; maxRowCount and
    * maxColumnCount scan it so the shared offscreen image fits the widest view and the tallest
    * line of all panels at once.
    */
   private static List lineList = new ArrayList();
   private static final int VIEW_COUNT = 2;
   /**
    * Estimated byte budget per history stack; pushHistory drops the oldest records while
    * historyBytes exceeds it, but only outside an open group and only while more than one record
    * remains.
    */
   private static final int MAX_BUFFER_SIZE = 50000;
   private static final int DEFAULT_WIDTH = 150;
   private static final int MARGIN = 10;
   private static final int MARGIN2 = 10;
   protected static final int BORDER_WIDTH = 2;
   private static final int BUFFER_SIZE = 100;
   static byte[] buffer = new byte[100];
   /**
    * Offscreen image and its Graphics, shared by all panels and replaced together by
    * updateBufferSize, which disposes the old Graphics before taking the new one.
    */
   static Image icon;
   static Graphics offscreenGraphics;
   private static final int CARET_BLINK = 4;
   public static final int MODE_NONE = 0;
   public static final int MODE_INSERT = 1;
   public static final int MODE_OVERWRITE = 2;
   /**
    * Line ending style chosen once from the platform separator (0, 1 or 2); each new panel's mode
    * field starts from it and detachListeners restores it.
    */
   protected static int defaultMode;
   protected static final String defaultText;
   public static final int MODE_INSERT2 = 1;
   public static final int MODE_DOUBLE = 2;
   protected static final Toolkit toolkit;
   private static final int STATE_IDLE = 0;
   private static final int STATE_ACTIVE = 1;
   private static final int FLAG_SECOND = 2;
   public static final int KIND_NONE = 0;
   public static final int ACTION_COPY2 = 1;
   public static final int ACTION_PASTE2 = 2;
   public static final int ACTION_SELECT = 3;
   public static final int ACTION_UNDO = 4;
   static char[] charBuffer;
   private static final int ATTR_SELECTED = 1;
   private static final int ATTR_CLEAR_MASK = 65534;
   public static final int ATTR_MARKED = 2;
   private static final int REPLACEMENT_CHAR = 65533;
   private static final int KIND_ZERO = 0;
   public static final int ATTR_HIDDEN = 4;
   private static final int ANNOTATION_CHAR = 65531;
   private static final int LEVEL_ONE = 1;
   private static final int FLAG_SKIP_COLUMN = 6;
   private static final int FLAG_REPLACE_BOX = 8;
   private static final int FLAG_INSERT = 16;
   private static final int CLEAR_HIGHLIGHT_MASK = 65511;
   /**
    * Flag bits counted per gutter zone by flagsChanged: zone 0 counts rows with bit 2 and zone 1
    * counts rows with bit 4.
    */
   static final int[] charWidths;
   public static final int SELECT_NONE = 0;
   public static final int SELECT_LINE = 1;
   public static final int FLAG_BORDER = 2;
   /**
    * Flavor names handed to ClipboardUtil.getTransferText when drag and drop checks whether the
    * offered data can be read as text.
    */
   private static String[] encodedStrings;
   /**
    * Size of the shared offscreen image; the width starts at -1 so the first updateBufferSize call
    * always builds one.
    */
   private static int cachedWidth;
   private static int cachedHeight;
   /**
    * Natural log of 10, so 1 + (int)(Math.log(n) / LOG_BASE) gives the decimal digit count of n:
    * 999 gives 3 and 1000 gives 4.
    */
   private static double LOG_BASE;
   private static final int EDGE_LEFT = 1;
   private static final int EDGE_RIGHT = 2;
   private static final int KIND_ZERO2 = 0;
   private static final int KIND_ONE = 1;
   private static final int KIND_TWO = 2;
   private static final int KIND_THREE = 3;
   private static final int KIND_FOUR = 4;
   /**
    * MIME type prefixes tried in order by findPlainTextReader; the first prefix with a matching
    * flavor that yields a reader wins.
    */
   private static String[] keywords;
   /**
    * MIME type prefixes tried in order by findHtmlReader, in the same way as keywords.
    */
   private static String[] htmlMimes;
   protected static final int ACTION_UNDO3 = 1;
   protected static final int ACTION_REDO2 = 2;
   protected static final int ACTION_CLEAR = 4;
   private static final byte BYTE_ZERO = 0;
   private static final byte BYTE_ONE = 1;
   protected static final int ACTION_PLAIN = 1;
   protected static final int FLAG_WRAP2 = 2;
   protected static final int FLAG_SELECT = 4;
   protected static final int FLAG_UNDO = 8;
   protected static final int ACTION_PENCIL = 16;
   protected static final int FLAG_BEAT = 24;
   protected static final int DEFAULT_INDENT = 32;
   protected static final int FLAG_COLUMN_MODE = 64;
   protected static final int FLAG_REST = 128;
   protected static final int FLAG_ACCENT = 256;
   public static final int ALIGN_LEFT = 0;
   public static final int CMD_ONE = 1;
   public static final int CMD_TWO = 2;
   public static final int CMD_THREE = 3;
   public static final int CMD_FOUR = 4;
   public static final int ALIGN_CENTER = 5;
   public static final int ACTION_FIND = 6;
   public static final int ACTION_REPLACE = 7;
   public static final int ALIGN_JUSTIFY = 8;
   public static final int CMD_NINE = 9;
   public static final int CMD_TEN = 10;
   public static final int CMD_ELEVEN = 11;
   public static final int ACTION_CLOSE = 12;
   public static final int CMD_THIRTEEN = 13;
   public static final int CMD_FOURTEEN = 14;
   public static final int CMD_FIFTEEN = 15;
   public static final int ACTION_REFRESH = 16;
   public static final int ACTION_UNDO2 = 17;
   public static final int ACTION_REDO = 18;
   public static final int ACTION_CUT = 19;
   public static final int ACTION_COPY = 20;
   public static final int ACTION_PASTE = 21;
   /**
    * Labels indexed by labelWithFlags; entry 0 is the empty string.
    */
   private static String[] labels;
   private static final int CARET_NONE = 0;
   private static final int CARET_VISIBLE = 1;
   private static final int HIT_TWO = 2;
   private static final int HIT_THREE = 3;
   private static final int HIT_FOUR = 4;
   private static final int HIT_FIVE = 5;
   private static final int HIT_SIX = 6;
   private static final int HIT_SEVEN = 7;
   private static final int HIT_EIGHT = 8;
   private static final int BIT_ONE = 1;
   private static final int BIT_TWO = 2;
   private static final int BIT_FOUR = 4;
   private static final int BIT_EIGHT = 8;
   public static final int MENU_ONE = 1;
   public static final int MENU_TWO = 2;
   public static final int SHOW_ONE = 1;
   public static final int FLAG_BLOCK = 2;
   public static final int SHOW_FOUR = 4;
   public static final int FLAG_WRAP = 8;
   public static final int SHOW_SIXTEEN = 16;
   public static final int SHOW_THIRTY_TWO = 32;
   public static final int SHOW_SIXTY_FOUR = 64;
   public static final int FLAG_BOLD = 128;
   public static final int FLAG_ITALIC = 256;
   public static final int FLAG_BREAK = 512;
   public static final int SHOW_TEN_TWENTY_FOUR = 1024;
   private static final int MARGIN_FOURTEEN = 14;
   private static final int MARGIN_LIMIT = 1614;
   /**
    * Shared formats that the static block sets to pad integers to at least three and two digits.
    */
   private static NumberFormat integerFormat;
   private static NumberFormat twoDigitFormat;
   private static final int ALIGN_LEFT2 = 0;
   private static final int ALIGN_RIGHT = 1;
   static boolean visibleFlag;
   /**
    * Methods looked up by reflection in the static block; isRenderable skips its check and answers
    * true while the first one is null.
    */
   private static Method isShowingMethod;
   private static Method isEnabledMethod;
   private static Method isFocusableMethod;
   static boolean autoRefreshFlag;
   /**
    * Screen resolution divided by 72, used to turn font size settings into pixels; at 96 dpi it is
    * about 1.333.
    */
   static double scale;
   /**
    * Pixel margin around text and after gutter columns; recomputeTheme sets it to (lineHeight + 1)
    * / 3 with a minimum of 4.
    */
   int gutter = 5;
   /**
    * Settings that supply font size, tab size, the caret flag and the language mode; when null,
    * recomputeTheme reads project settings and recomputeRowSpans uses fixed tab defaults.
    */
   Settings document;
   /**
    * BoardListener list, created on first add; fireChanged, notifyLength, notifyClosing,
    * fireHistoryChanged and setSplitMode report to it and return early while it is null.
    */
   List listeners;
   /**
    * CursorListener list used by notifyMode, notifyRange and notifyCursor.
    */
   private List caretListeners;
   /**
    * KeyHandler list used by notifyLine and notifyStateChanged.
    */
   private List rightSideList;
   /**
    * Created on the first split and kept afterwards; it is attached to the panel only while
    * layoutMode is 1 or 2.
    */
   private JSplitPane splitPane;
   /**
    * Bevelled wrapper that holds the first view while the panel is not split.
    */
   private JComponent component;
   /**
    * Up to two views; only the first markerCount entries are in use, and the second is built on
    * the first split.
    */
   protected EditorPanel2[] markers;
   protected int markerCount;
   int anchorRow;
   /**
    * Pixel height of one text row from the current FontCache; row positions, scroll copies and
    * visible heights are multiples of it.
    */
   int lineHeight;
   int ascent;
   /**
    * Font cache for the current size; null until recomputeTheme runs, which several layout methods
    * test before measuring.
    */
   FontCache charMetrics;
   /**
    * Caret position: caretLine indexes lines and caretCol may equal the row length, meaning after
    * the last cell.
    */
   protected int caretCol;
   protected int caretLine;
   /**
    * Remembered column for vertical moves; moveCaretToRowStart and moveCaretToRowEnd place the
    * caret at the smaller of anchorCol and the row length, so passing a short row does not lose
    * the column.
    */
   protected int anchorCol;
   /**
    * Modification counters. recordEdit raises them and undoEntry lowers them, wrapping a negative
    * value to 1073741823; pendingChanges reaching 0 or ±1 fires notifyClosing and secondaryChanges
    * crossing 0 fires notifyMode.
    */
   private int pendingChanges;
   private int primaryChanges;
   private int secondaryChanges;
   private int textChanges;
   /**
    * While false, selection changes do not move the caret, fireChanged and repaintFrom do nothing,
    * and the bulk commands such as replaceRange and the tab conversions hold it false until their
    * loops end.
    */
   boolean adjustMarkers;
   /**
    * Selection granularity read by updateSelection: 0 cells, 1 words, 2 whole lines, 3 the whole
    * text, 10 the runs bounded by attribute bits 0x40 and 0x80, and above 10 the enclosing
    * brackets at nesting level drawMode - 10.
    */
   int drawMode;
   /**
    * Raised by 4 each time drawMode 3 selects the whole text.
    */
   int pendingScroll;
   /** A caret or selection scroll asked for before the view had a size; the view does it later. */
   boolean pendingSelectionScroll;
   /** The bracket at the caret and its match, as the view highlights them; -1 when none. */
   int bracketLine = -1;
   int bracketCol;
   /**
    * Row and column of the bracket matching bracketLine and bracketCol, written by the view's
    * highlightBracket and read by jumpToMatch; -1 when no match was found.
    */
   int matchLine = -1;
   int matchCol;
   /**
    * The document rows; slots at and beyond lineCount are spare capacity or null, managed by
    * setSegmentCount.
    */
   protected EditorRow[] lines;
   /**
    * Maps a visible index (a row's span) back to its row index; only the first activeLineCount
    * entries are meaningful.
    */
   int[] cellIndex;
   /**
    * Rows in use; never below 1, since an empty document keeps one empty row.
    */
   int lineCount;
   /**
    * Rows not hidden inside a fold, that is rows whose span is not -1.
    */
   int activeLineCount;
   /**
    * Count of rows without flag bit 1 as last passed to updateLineNumberDigits; it sizes the line
    * number column and the number export width.
    */
   private int sourceLineCount;
   /**
    * One more than the largest state given to setLineStates; it sizes the second number column.
    */
   private int maxLevel;
   /**
    * Count that updateLineNumberDigits measures digits from; it keeps its old value while
    * collapsed is set.
    */
   private int digitLineCount;
   /**
    * Selection bounds, ordered start before end; selStartLine is -1 when nothing is selected and
    * selEndCol is inclusive, so exports read up to selEndCol + 1.
    */
   protected int selStartLine;
   protected int selEndLine;
   /**
    * True when the selection fields hold an empty match found by findPattern; hasSelection then
    * reports no selection although selStartLine is set.
    */
   protected boolean dirty3;
   /**
    * Fixed end of a shift or mouse selection, with anchorCol2 as its column; -1 when unset.
    */
   int anchorLine;
   protected int selStartCol;
   protected int selEndCol;
   int anchorCol2;
   /**
    * Set through setDirty.
    */
   boolean dirty4;
   protected boolean showGutter = true;
   /**
    * Per text style, one less than the width of one cell; wrapIndex adds it so a cell that would
    * overlap a stop is pushed to the next one.
    */
   private int[] cellWidths;
   protected int pageRows;
   /**
    * Widest row width in pixels, or -1 during a recount; deleteText compares row widths with it to
    * know when the maximum must be recomputed.
    */
   int changeCounter;
   int columnWidth;
   /**
    * Rows with flag bit 2 or 4 as counted by toggleFlag and flagsChanged.
    */
   private int flaggedRowTotal;
   /**
    * Rows with flag bit 2 (index 0) and bit 4 (index 1); a gutter zone takes its full width only
    * while its count is nonzero.
    */
   private int[] flagCounts = new int[2];
   /**
    * Total gutter width in pixels computed by relayoutAll, including the trailing margin.
    */
   int highlight;
   /**
    * Row shown in the second gutter zone, or -1; setCaret sets it, and row inserts and removals
    * shift it along with the text.
    */
   int hoverLine = -1;
   /**
    * Second row held by the second gutter zone, or -1; setCaret moves the old hoverLine here when
    * hoverLine is cleared, and clearHover resets it.
    */
   int lastClickColumn = -1;
   boolean selectable = true;
   /**
    * Bits ORed into the opMode of pastes and caret inserts.
    */
   protected int highlightMode;
   protected boolean highlightLines = true;
   /**
    * When false, findText selects a match without first moving the caret to its start.
    */
   protected boolean autoCommit = true;
   /**
    * Selects the box caret in paintGuides and makes insertChar replace the cell under the caret.
    */
   boolean overwriteMode;
   /**
    * Caret row remembered while the panel is not active2, for a scroll made once it is shown.
    */
   int lastCaretLine = -1;
   /**
    * Drags and drops this panel cannot read as text go to ActionManager while true and are
    * rejected while false.
    */
   protected boolean dropEnabled = true;
   /**
    * Two circular buffers of 150 records: index 0 holds undo records and index 1 redo records;
    * historyHead is the next free slot and historyTail the oldest record, so head equal to tail
    * means empty.
    */
   private EditRecord[][] historyStacks = new EditRecord[2][150];
   /**
    * Estimated memory held by each stack, the sum of record sizes; releaseEntry subtracts what it
    * frees.
    */
   private int[] historyBytes = new int[2];
   private int[] historyHead = new int[2];
   private int[] historyTail = new int[2];
   /**
    * Set once the panel is shown; while false, repaints are requested in full and scrolls are
    * remembered instead of made.
    */
   boolean active2;
   boolean bracketFlag;
   /**
    * Forces the next counted change or counter reset to fire notifyClosing.
    */
   private boolean dirty;
   /**
    * Line ending style of the text: 0 none detected, 1 and 2 as loadText classifies them;
    * insertText converts pasted line ends only when the pasted style equals it.
    */
   private int mode = defaultMode;
   /**
    * Tab stops in columns: the first at firstTabStop and later ones every tabSize columns;
    * getStepWidth and wrapIndex both use them.
    */
   private int firstTabStop = 3;
   private int tabSize = 3;
   /**
    * A run of spaces at least as long as either tab setting, used as the source of inserted
    * indentation and tab expansion.
    */
   byte[] fillBytes = new byte[]{32, 32, 32};
   /**
    * Loaded from document setting 7; when true, indentSelection inserts spaces up to the next stop
    * instead of a tab.
    */
   boolean caretVisible;
   /**
    * Rectangular selection mode: copies, deletions, searches and pastes then act per row within
    * the selected columns.
    */
   boolean columnMode;
   /**
    * Bit field reported to listeners by notifyLength; bit 2 follows columnMode.
    */
   int changeCount;
   /**
    * Lifecycle passed to the constructor.
    */
   private Lifecycle clipboardHandler;
   public int leftLineIndex = -1;
   public int rightLineIndex = -1;
   public int leftCaretIndex = -1;
   public int rightCaretIndex = -1;
   /**
    * Cleared by the first setBounds, which centers the split divider once.
    */
   private boolean firstLayout = true;
   /**
    * 0 one view, 1 two views stacked, 2 two views side by side.
    */
   int layoutMode = 0;
   /**
    * The view that holds the caret and receives caret, scroll and match updates.
    */
   EditorPanel2 activeCell;
   JPopupMenu popup;
   /**
    * Digit count last laid out; updateLineNumberDigits skips the relayout while it is unchanged.
    */
   private int digitsCache = -1;
   /**
    * True while the caret drawing is hidden; paintGuides draws nothing then.
    */
   private boolean caretHidden;
   /**
    * Extra TextFlags added to the String form built by createTransferData.
    */
   protected EnumSet activeFlags = EnumSet.noneOf(TextFlag.class);
   /**
    * Row reached by the last seekForward or seekBackward, returned next to their column result.
    */
   private int seekRow;
   /**
    * Output holder for layoutRow, receiving the first column whose layout changed.
    */
   protected CounterHolder searchResult = new CounterHolder();
   /**
    * Caret and view position saved by applySelection when asked, and put back by restoreSelection.
    */
   private int savedBase;
   private int savedRowAnchor;
   private int savedColAnchor;
   boolean anchorSaved;
   /**
    * History grouping: 0 no group, 4 a group just opened, 8 inside a group after its first record;
    * setGroupOpen switches between 0 and 4 and recordEdit moves 4 to 8.
    */
   private int groupState;
   /**
    * Set around undo and redo so that recordEdit files records on the opposite stack and leaves
    * the redo stack alone.
    */
   private boolean inUndoTx;
   private boolean inRedoTx;
   /**
    * When true, recordEdit returns at once and nothing is recorded.
    */
   private boolean frozen;
   /**
    * Repaint request level: 1 from requestRepaint and 10 from requestFullRepaint.
    */
   int dropIndex;
   /**
    * Keeps the second gutter zone shown after clearHover until the hover timer fires.
    */
   boolean dropAccepted;
   private ActionTimer hoverTimer;
   private int[] oldFlagCounts = new int[2];
   /**
    * Values sent by fireChanged: line, column, the byte at the caret, then one top line per view.
    */
   private int[] caretInfo = new int[5];
   /**
    * Last first and last rows sent by notifyCursor, so unchanged values are not sent again.
    */
   private int lastReportedLine = -1;
   private int lastReportedCol = -1;
   boolean closed;
   JInternalFrame frame;
   /**
    * Whether the line number column is shown; toggled by setActive.
    */
   boolean active;
   /**
    * Set by setLineStates; adds a second number column taken from each row's state.
    */
   boolean customLayout;
   boolean collapsed2;
   /**
    * Pixel widths of the line number column and of the state column, each including the gutter
    * margin.
    */
   int digitsWidth;
   int paintY;
   /**
    * Gutter zone geometry from relayoutAll: boundsB holds each zone's origin and boundsA its
    * width, while boundsD and boundsC are the adjusted copies.
    */
   int[] boundsA = new int[2];
   int[] boundsB = new int[2];
   int[] boundsC = new int[2];
   int[] boundsD = new int[2];
   boolean needsRefresh;
   /**
    * While true, computeSegmentWidth and exportText skip non-marker cells that carry attribute bit
    * 0x20.
    */
   protected boolean editable;
   /**
    * Hovered cell set by setHover; its row repaints when it changes.
    */
   int hoverRow = -1;
   int hoverCol;
   private ActionTimer blinkTimer;
   boolean blinkOn;
   /**
    * Message and label table; every entry comes from the same pair of static helpers, and the
    * indexes used across the class are fixed.
    */
   private static String[] texts = {unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
         unscrambleString(scrambleChars(""))};

   static {
      // Classify the platform line separator.
      defaultText = System.getProperty(unscrambleString(scrambleChars("")));
      // A separator equal to the first decoded constant gives mode 1, a lone carriage return gives
      // 2 and anything else 0.
      if (defaultText.equals(unscrambleString(scrambleChars("")))) {
         defaultMode = 1;
      } else if (defaultText.equals("\r")) {
         defaultMode = 2;
      } else {
         defaultMode = 0;
      }
      toolkit = Toolkit.getDefaultToolkit();
      charBuffer = new char[1];
      charWidths = new int[]{2, 4};
      encodedStrings = new String[]{unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))};
      cachedWidth = -1;
      LOG_BASE = Math.log(10.0);
      keywords = new String[]{unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};
      htmlMimes = new String[]{unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};
      labels = new String[]{"", unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars(""))};
      integerFormat = NumberFormat.getInstance();
      twoDigitFormat = NumberFormat.getInstance();
      // Three and two digit minimums for the two shared formats.
      integerFormat.setMinimumIntegerDigits(3);
      twoDigitFormat.setMinimumIntegerDigits(2);
      // A single tab byte that indentSelection and convertSpacesToTabs insert.
      tabBytes = new byte[]{9};
      visibleFlag = true;
      // Optional reflective lookups; missing methods disable the check.
      try {
         // The first method comes from Component and the other two from a class loaded by name; if
         // any lookup throws, all three are reset to null together, so isRenderable never works
         // with a partial set.
         isShowingMethod = Component.class.getMethod(unscrambleString(scrambleChars("")), (Class[]) null);
         Class helperClass = Class.forName(unscrambleString(scrambleChars("")));
         isEnabledMethod = helperClass.getMethod(unscrambleString(scrambleChars("")), (Class[]) null);
         isFocusableMethod = helperClass.getMethod(unscrambleString(scrambleChars("")), (Class[]) null);
      } catch (Throwable ignored) {
         isFocusableMethod = null;
         isEnabledMethod = null;
         isShowingMethod = null;
      }
      autoRefreshFlag = true;
      // On Mac a resolution below 96 dpi is raised to 96, so scale is at least 96/72 there.
      int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
      if (Platform.isMac() && screenResolution < 96.0) {
         screenResolution = 96;
      }
      // Scale relative to 72 dpi.
      scale = screenResolution / 72.0;
   }

   /**
    * Builds one view inside a bevelled wrapper and a text of one empty row, and registers with
    * FontCache and lineList; dispose undoes both registrations.
    */
   public EditorPanel(Settings document, Lifecycle clipboardHandler) {
      // Passing false turns off Swing double buffering for the panel; the wrapper and split pane
      // are set up the same way.
      super(false);
      this.document = document;
      this.clipboardHandler = clipboardHandler;
      this.editGuard = clipboardHandler;
      // Without a document no font is chosen here, so charMetrics stays null until a later theme
      // update such as refreshLayout2.
      if (this.document != null) {
         this.recomputeTheme();
      }
      this.setLayout(new BorderLayout());
      // Room for two views, though only the first is built now; setSplitMode builds the second on
      // demand.
      this.markers = new EditorPanel2[2];
      this.markers[0] = this.createView();
      this.markerCount = 1;
      this.component = new JPanel(false);
      this.component.setBorder(BorderFactory.createLoweredBevelBorder());
      this.component.setDoubleBuffered(false);
      this.component.setLayout(new BorderLayout());
      this.component.add(this.markers[0]);
      this.add(this.component, texts[0]);
      this.adjustMarkers = true;
      // The text starts as a single empty row in a capacity of 10, with visible index 0 mapped to
      // it.
      this.lines = new EditorRow[10];
      this.cellIndex = new int[10];
      this.lineCount = 1;
      this.lines[0] = this.createLine();
      this.activeLineCount = 1;
      this.sourceLineCount = 1;
      this.cellIndex[0] = 0;
      // No selection and no anchor at the start.
      this.selStartLine = -1;
      this.dirty3 = false;
      this.anchorLine = -1;
      this.dirty4 = true;
      FontCache.addListener(this);
      this.activeCell = this.markers[0];
      // Drops on the first view come back to this panel's DropTargetListener methods.
      new DropTarget(this.markers[0], this);
      lineList.add(this);
      this.updateTooltips();
      this.setFocusCycleRoot(true);
   }

   /**
    * Looks up a label; for indexes 12 and 13, flag bit 2 puts texts[36] in front of it.
    */
   public static String labelWithFlags(int index, int flags) {
      String label = labels[index];
      if ((index == 12 || index == 13) && (flags & 2) != 0) {
         label = texts[36] + label;
      }

      return label;
   }

   /**
    * Reads an attribute word: only cells with bit 512 qualify, bits 4 and 8 together exclude the
    * cell, and then any of bits 4, 8, 16 or 32 makes it true. For example 0x204 is true and 0x20C
    * false.
    */
   private static boolean isWordChar(char ch) {
      if ((ch & 512) == 0) {
         return false;
      } else {
         int kind = ch & 12;
         if (kind == 12) {
            return false;
         } else {
            return (ch & 60) != 0;
         }
      }
   }

   /**
    * Same test as isWordChar but only bits 4 and 16 count: 0x208 is false here though isWordChar
    * accepts it.
    */
   static boolean isPunctChar(char ch) {
      if ((ch & 512) == 0) {
         return false;
      } else {
         int kind = ch & 12;
         if (kind == 12) {
            return false;
         } else {
            return (ch & 20) != 0;
         }
      }
   }

   private static boolean isBlankByte(byte value) {
      return value == 32 || value == 9;
   }

   /**
    * Largest view width among all panels, since maxRowHeight returns a width; updateBufferSize
    * uses it as the image width.
    */
   public static int maxRowCount() {
      int maxHeight = 0;

      for(int index = 0; index < lineList.size(); ++index) {
         int height;
         if ((height = ((EditorPanel)lineList.get(index)).maxRowHeight()) > maxHeight) {
            maxHeight = height;
         }
      }

      return maxHeight;
   }

   /**
    * Largest line height among all panels, used as the offscreen image height.
    */
   public static int maxColumnCount() {
      int maxWidth = 0;

      for(int index = 0; index < lineList.size(); ++index) {
         EditorPanel editor = (EditorPanel)lineList.get(index);
         int editorWidth = editor.getLineHeight();
         if (editorWidth > maxWidth) {
            maxWidth = editorWidth;
         }
      }

      return maxWidth;
   }

   public static int getLineSeparatorKind() {
      return defaultMode;
   }

   /**
    * Answers true unless the reflective chain says otherwise: a null result from the first method,
    * a false from the second or any thrown error all give true, else the third method's value is
    * returned.
    */
   public static boolean isRenderable(Component target) {
      try {
         if (isShowingMethod == null) {
            return true;
         } else {
            Object result = isShowingMethod.invoke(target, (Object[])null);
            if (result == null) {
               return true;
            } else if (!((Boolean)isEnabledMethod.invoke(result, (Object[])null)).booleanValue()) {
               return true;
            } else {
               return ((Boolean)isFocusableMethod.invoke(result, (Object[])null)).booleanValue();
            }
         }
      } catch (Throwable ignored) {
         return true;
      }
   }

   public static boolean isAutoRefresh() {
      return autoRefreshFlag;
   }

   public static void setAutoRefresh(boolean enabled) {
      autoRefreshFlag = enabled;
   }

   public static void setVisibleFlag(boolean enabled) {
      visibleFlag = enabled;
   }

   public static boolean isVisibleFlag() {
      return visibleFlag;
   }

   /**
    * Writes value big-endian and returns the next position; writeShort(buf, 0, 0x1234) stores 0x12
    * then 0x34 and returns 2.
    */
   static int writeShort(byte[] buffer, int pos, int value) {
      buffer[pos] = (byte)(value >> 8);
      buffer[pos + 1] = (byte)value;
      return pos + 2;
   }

   /**
    * Four-byte version of writeShort, returning pos + 4.
    */
   static int writeInt(byte[] buffer, int pos, int value) {
      buffer[pos] = (byte)(value >> 24);
      buffer[pos + 1] = (byte)(value >> 16);
      buffer[pos + 2] = (byte)(value >> 8);
      buffer[pos + 3] = (byte)value;
      return pos + 4;
   }

   // Reads the big-endian value ending just before offset.
   private static int readShort(byte[] buffer, int offset) {
      // With offset 2 after writeShort(buf, 0, 0x1234), it reads buf[1] as the low byte and buf[0]
      // as the high byte and returns 0x1234; undoEntry walks its change data backwards this way.
      return (buffer[offset - 1] & 255) + ((buffer[offset - 2] & 255) << 8);
   }

   /**
    * Four-byte version of readShort, reading the four bytes before offset.
    */
   private static int readInt(byte[] buffer, int offset) {
      return (buffer[offset - 1] & 255) + ((buffer[offset - 2] & 255) << 8)
            + ((buffer[offset - 3] & 255) << 16) + ((buffer[offset - 4] & 255) << 24);
   }

   /**
    * Returns null when there is no clipboard content or it does not supply the native object
    * flavor.
    */
   private static ByteKey readClipboardData() {
      Transferable contents;
      if ((contents = ComponentRegistry.getContents()) == null) {
         return null;
      } else {
         try {
            return (ByteKey)contents.getTransferData(TransferableText.getObjectFlavor());
         } catch (Exception ignored) {
            return null;
         }
      }
   }

   // Copies the range, blanking masked cells and dropping lines made only of masked cells.
   private static ByteKey wrapText(byte[] bytes, char[] attrs, int start, int length) {
      byte[] outBytes = new byte[length];
      char[] outChars = new char[length];
      int outPos = 0;

      for (int pos = start; pos < start + length; ++pos) {
         int lineStart = outPos;
         // lineState 1 means every cell so far was masked, 0 that some cell was kept, 2 that all
         // were masked and one carried bit 1 or 2.
         int lineState = 1;

         // The inner loop copies one line up to its newline; masked cells become plain spaces with
         // attribute 0.
         for(; pos < start + length && bytes[pos] != 10; ++pos) {
            if ((attrs[pos] & 512) == 0) {
               lineState = 0;
               outBytes[outPos] = bytes[pos];
               outChars[outPos] = attrs[pos];
            } else {
               outBytes[outPos] = 32;
               outChars[outPos] = 0;
            }

            ++outPos;
            if (lineState == 1 && (attrs[pos] & 3) != 0) {
               lineState = 2;
            }
         }

         // A line made only of masked cells, one with a low bit, is dropped whole by rewinding
         // outPos, newline included.
         if (lineState == 2) {
            outPos = lineStart;
         } else if (pos < start + length) {
            outBytes[outPos] = 10;
            outChars[outPos] = 0;
            ++outPos;
         }
      }

      ByteKey result;
      (result = new ByteKey()).bytes = outBytes;
      result.chars = outChars;
      result.length = outPos;
      return result;
   }

   /**
    * Prefers the active view's canvas and falls back to the first view.
    */
   public Component getActiveComponent() {
      if (this.activeCell != null) {
         return this.activeCell.canvas;
      } else {
         return this.markers[0] != null ? this.markers[0].canvas : null;
      }
   }

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      // Centers the divider only on the first layout; for a width of 801 and a divider of 5 pixels
      // it sits at 398.
      if (this.firstLayout) {
         this.firstLayout = false;
         if (this.layoutMode == 2 && this.splitPane != null) {
            this.splitPane.setDividerLocation((width - this.splitPane.getDividerSize()) / 2);
         } else if (this.layoutMode == 1 && this.splitPane != null) {
            this.splitPane.setDividerLocation((height - this.splitPane.getDividerSize()) / 2);
         }

      }
   }

   /**
    * Switches between one view and a split. Moving to 1 or 2 builds the second view if needed,
    * moves the first view out of the wrapper into the split pane and sets the orientation; moving
    * to 0 reverses this. Both paths then validate, refresh the gutter rows, notify listeners and
    * focus the first view.
    */
   public void setSplitMode(int newMode) {
      if (newMode != this.layoutMode) {
         int previousMode = this.layoutMode;
         this.layoutMode = newMode;
         if (newMode == 1 || newMode == 2) {
            // The second view is built once, with its columns laid out and its own drop target,
            // and reused by later splits.
            if (this.markers[1] == null) {
               this.markers[1] = this.createView();
               EditorPanel2.layoutColumns(this.markers[1]);
               new DropTarget(this.markers[1], this);
            }

            this.markerCount = 2;
            this.component.remove(this.markers[0]);
            this.remove(this.component);
            if (this.splitPane == null) {
               this.splitPane = new HalfSplitPane();
               this.splitPane.setDoubleBuffered(false);
               this.splitPane.setContinuousLayout(false);
            }

            this.add(this.splitPane, texts[0]);
            this.splitPane.setLeftComponent(this.markers[0]);
            this.splitPane.setRightComponent(this.markers[1]);
            // Mode 1 uses orientation 0, which JSplitPane stacks top to bottom, and mode 2 uses
            // orientation 1, side by side.
            this.splitPane.setOrientation(newMode == 1 ? 0 : 1);
            // Coming from a single view, the new view opens at the same top row as the first.
            if (previousMode == 0) {
               this.markers[1].firstRow = this.markers[0].firstRow;
            }
         } else if (newMode == 0) {
            // When the split closes while the second view is active, its top row carries over so
            // the text does not jump.
            if (this.activeCell == this.markers[1]) {
               this.markers[0].firstRow = this.markers[1].firstRow;
            }

            this.markerCount = 1;
            // The first view is taken out of the split pane before it is added back to the
            // wrapper.
            this.splitPane.setLeftComponent((Component)null);
            this.remove(this.splitPane);
            this.component.add(this.markers[0]);
            this.add(this.component, texts[0]);
            this.activeCell = this.markers[0];
         }

         // Layout must run before the proportional divider location, which needs the pane to have
         // a size.
         this.validate();
         if (newMode != 0) {
            this.splitPane.setDividerLocation(0.5D);
         }

         this.refreshRows();
         this.fireChanged();
         this.markers[0].canvas.requestFocusInWindow();
         this.updateTooltips();
         if (this.listeners != null) {
            for(int index = 0; index < this.listeners.size(); ++index) {
               ((BoardListener)this.listeners.get(index)).onChange(this.layoutMode);
            }

         }
      }
   }

   /**
    * Both size buttons share a tooltip that depends on whether the panel is split.
    */
   private void updateTooltips() {
      String label = this.layoutMode == 0 ? texts[12] : texts[13];
      this.markers[0].sizeButton.setToolTipText(label);
      if (this.markers[1] != null) {
         this.markers[1].sizeButton.setToolTipText(label);
      }

   }

   public int getSplitMode() {
      return this.layoutMode;
   }

   public void focusActiveComponent() {
      Component target;
      if ((target = this.getActiveComponent()) != null) {
         target.requestFocusInWindow();
      }

   }

   /**
    * Accepts a copy when the data is a plain string or ClipboardUtil finds a text form among the
    * flavors; anything else goes to ActionManager while dropEnabled is set, or is rejected. The
    * value 1 is DnDConstants.ACTION_COPY.
    */
   protected void handleDragEvent(DropTargetDragEvent event) {
      boolean supported = event.isDataFlavorSupported(DataFlavor.stringFlavor);
      if (!supported && ClipboardUtil.getTransferText(event.getCurrentDataFlavors(), encodedStrings, null, true) != null) {
         supported = true;
      }

      if (supported && (event.getSourceActions() & 1) != 0) {
         event.acceptDrag(1);
      } else if (this.dropEnabled) {
         ActionManager.getInstance().onDragOver(event);
      } else {
         event.rejectDrag();
      }

   }

   public void dragEnter(DropTargetDragEvent event) {
      this.handleDragEvent(event);
   }

   public void dragOver(DropTargetDragEvent event) {
      this.handleDragEvent(event);
   }

   public void dropActionChanged(DropTargetDragEvent event) {
      this.handleDragEvent(event);
   }

   public void dragExit(DropTargetEvent event) {
   }


	// static variables

	private static List sharedList;
	private static final int SIZE_LIMIT = 50000;
	private static final int REPEAT_DELAY = 150;
	private static final int MARGIN_X = 10;
	private static final int MARGIN_Y = 10;
	private static final int SCROLL_STEP = 100;
	static byte[] byteBuffer;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SINGLE = 1;
	private static final int STATE_PENDING = 1;
	private static final int STATE_DONE = 2;
	public static final int ACTION_NONE = 0;
	private static String[] labels2;
	public static final int INSET_SMALL = 6;
	public static final int INSET_MEDIUM = 7;
	public static final int INSET_LARGE = 9;
	public static final int ICON_SIZE = 16;
	public static final int MAX_TAB_SIZE = 20;
	private static final int NO_OFFSET = 0;
	/**
	 * Per text style, the pixel width up to the first tab stop and between later stops; filled by
	 * recomputeRowSpans and read by wrapIndex.
	 */
	private int[][] cellSizes;
	/**
	 * While true, line numbers show each row's foldedNumber, frozen when setCollapsed(true) ran.
	 */
	boolean collapsed;

	/**
	 * Drop handling mirrors handleDragEvent: readable text is accepted as a copy and inserted at
	 * the caret, anything else is forwarded or rejected.
	 */
	public void drop(DropTargetDropEvent dropevent) {
		boolean ok = dropevent.isDataFlavorSupported(DataFlavor.stringFlavor);
		ok = ok || ClipboardUtil.getTransferText(dropevent.
										getCurrentDataFlavors(),encodedStrings,null,true)!=null;

		if(ok && 
		   ((dropevent.getSourceActions() & DnDConstants.ACTION_COPY)!=0)) {
			dropevent.acceptDrop(DnDConstants.ACTION_COPY);
			// The selection is deleted first, so the dropped text replaces it; the result decides
			// whether the insert is recorded as continuing that deletion.
			boolean selectionDeleted = canPaste();

			// A caret on a row that holds a fold takes no text.
			if(EditorRow.getLinks(lines[caretLine])!=null) {
				dropevent.dropComplete(false);
				return ;
			}

			// Mode 0 tries the native, plain and html forms in turn.
			ok = insertTransfer(dropevent.getTransferable(),0,selectionDeleted);
			if(ok) dropevent.dropComplete(true);
			else dropevent.dropComplete(false);
		} else {
			if(dropEnabled) {
				ActionManager.getInstance().onDrop(dropevent);
			} else {
				dropevent.rejectDrop();
			}
		}
	}

	/**
	 * Listener lists are created on first add; removing from a list that was never created does
	 * nothing.
	 */
	public void addTextListener(BoardListener i) {
		if(listeners==null) listeners = new ArrayList();
		listeners.add(i);
	}

	public void removeTextListener(BoardListener i) {
		if(listeners==null) return;
		listeners.remove(i);
	}

	public void addCaretListener(CursorListener l) {
		if(caretListeners==null) caretListeners = new ArrayList();
		caretListeners.add(l);
	}

	public void removeCaretListener(CursorListener l) {
		if(caretListeners==null) return;
		caretListeners.remove(l);
	}

	public void addSelectionListener(KeyHandler l) {
		if(rightSideList==null) rightSideList = new ArrayList();
		rightSideList.add(l);
	}

	public void removeSelectionListener(KeyHandler l) {
		if(rightSideList==null) return;
		rightSideList.remove(l);
	}

	public void setSettings(Settings s) { document = s; }

	public void setReadOnly2(boolean b) {
		this.adjustMarkers = b;
	}

	/**
	 * Installs the menu popupAt shows and returns the one it replaced.
	 */
	public JPopupMenu setPopupMenu(JPopupMenu menu) {
		JPopupMenu p = this.popup;
		this.popup = menu;
		return p;
	}

	public void clearCurrentFlag() {
		clearFlag(caretLine);
	}
	/**
	 * Toggles flag bit 2 on the row, clearing through mask 0xFFFD when it was set; rows with bit 1
	 * are left alone.
	 */
	public void clearFlag(int row) {
		if((EditorRow.getFlags(lines[row]) & 1)==0) {
			toggleFlag(row,2,65533,0);
		}
	}

	public void setCurrentFlag() {
		setFlag(caretLine);
	}
	/**
	 * Toggles flag bit 4 on the row, then tells the KeyHandlers about the row after the run of
	 * rows joined by bit 8, passing whether any row of that run has bit 4.
	 */
	public void setFlag(int row) {
		if((EditorRow.getFlags(lines[row]) & 1)==0) {
			toggleFlag(row,4,65531,1);

			// b starts from this row and, if unset, searches the run of rows above joined by bit 8
			// for another row with bit 4.
			boolean b = ((EditorRow.getFlags(lines[row]) & 4)!=0);
			if(!b) {
				for(int i = row - 1; i >= 0 ; i--) {
					if((EditorRow.getFlags(lines[i]) & 8)==0)
						break;
					if((EditorRow.getFlags(lines[i]) & 4)!=0) {
						b = true;
						break;
					}
				}
			}

			// Walks down while the previous row has bit 8, so row ends just past the run.
			row++;
			while(row < lineCount) {
				if((EditorRow.getFlags(lines[row-1]) & 8)==0)
					break;

				if(!b && (EditorRow.getFlags(lines[row]) & 4)!=0) {
					b = true;
				}
				row++;
			}

			if(row < lineCount) notifyLine(row,b);
		}
	}

	/**
	 * Clears bit 4 on every row through mask 0xFFFB and then notifies the KeyHandlers.
	 */
	public void clearAllFlags() {
		clearFlagFrom(65531,1);
		notifyStateChanged();
	}

	/**
	 * Line numbers of the rows with bit 4, in row order.
	 */
	public List flaggedRowNumbers() {
		List l = new ArrayList();

		for(int i = 0; i < lineCount; i++)  {
			if((EditorRow.getFlags(lines[i]) & 4)!=0) {
				l.add(Integer.valueOf(EditorRow.getLineNumber(lines[i])));
			}
		}

		return l;
	}

	/**
	 * For each row with bit 4, reports the first row at or after it without bit 8; the rows
	 * skipped are not examined again.
	 */
	public List flaggedRowStarts() {
		List l = new ArrayList();

		for(int i = 0; i < lineCount; i++)  {
			if((EditorRow.getFlags(lines[i]) & 4)!=0) {
				while(i < lineCount && (EditorRow.getFlags(lines[i]) & 8) != 0)
					i++;
				if(i < lineCount) l.add(Integer.valueOf(EditorRow.getLineNumber(lines[i])));
			}
		}

		return l;
	}

	public boolean hasFlag(int row, int flag) {
		return (EditorRow.getFlags(lines[row]) & flag) != 0;
	}

	/**
	 * Only flags 2 and 4 can be changed this way; nothing happens for a row with bit 1 or when the
	 * row already has the wanted value.
	 */
	public void setFlagValue(int row, int flag, boolean val) {
		if(val==hasFlag(row,flag)) return;

		if((EditorRow.getFlags(lines[row]) & 1)!=0) return;

		if(flag == 2)
			toggleFlag(row,2,65533,0);
		else if(flag == 4)
			toggleFlag(row,4,65531,1);
	}

	/**
	 * Flips flag on the row and updates the counter at index; clearFlag is the mask that removes
	 * it.
	 */
	private void toggleFlag(int row, int flag, int clearFlag, int index) {
		int oldCount = flagCounts[index];

		if((EditorRow.getFlags(lines[row]) & flag)!=0) {
			// unset it
			EditorRow.clearFlags(lines[row],clearFlag);
			flagCounts[index]--;
			flaggedRowTotal--;
		} else {
			// set it
			EditorRow.setFlags(lines[row],flag);
			flagCounts[index]++;
			flaggedRowTotal++;
		}

		// Repaints just the row when the zone keeps its width: its counter was and stays nonzero,
		// or zone 1 stays up because of hoverLine or lastClickColumn. Otherwise the zone appears
		// or vanishes, so the gutter is laid out again and every view repaints.
		if(index == 1 && (hoverLine >= 0 || lastClickColumn >= 0) || oldCount != 0 && flagCounts[index] != 0) {
			repaintLine(row);
		} else {
			relayoutAll();
			repaintAll();
		}
	}

	public void clearMarks() { clearFlagFrom(65533,0); }

	/**
	 * Removes the flag from every row with mask clearFlag and zeroes the counter; returns at once
	 * when the counter is already zero.
	 */
	public void clearFlagFrom(int clearFlag, int marks) {
		if(flagCounts[marks] == 0) return;

		for(int i = 0; i < lineCount; i++)
			EditorRow.clearFlags(lines[i],clearFlag);

		flagCounts[marks] = 0;

		relayoutAll();
		repaintAll();
	}

	public void setSelectedRowFlag(boolean f) { setRowFlag(0,2,f); }

	public void setMarkedRowFlag(boolean f) { setRowFlag(1,4,f); }

	/**
	 * Moves the caret to the next (f false) or previous (f true) row carrying flag, wrapping
	 * around; with no such rows it only repaints.
	 */
	private void setRowFlag(int index, int flag, boolean f) {
		if(flagCounts[index] == 0) {
			requestRepaint();
			return;
		}
	
		clearSelection();
		moveCaretToFlag(flag,f);
		activeCell.updateCaret();

		fireChanged();
	}

	/**
	 * Cycles from the caret row, ignoring a flag on the caret row itself; if the walk comes back
	 * to the caret row, the caret stays.
	 */
	private void moveCaretToFlag(int flag, boolean f) {
		int index = caretLine;
		for(;;) {
			if((EditorRow.getFlags(lines[index]) & flag)!=0) {
				if(index != caretLine) break;
			} 
			if(f) {
				index--;
				if(index < 0) index = lineCount - 1;
			} else {
				index++;
				if(index >= lineCount) index = 0;
			}
			if(index == caretLine) return;
		}

		// A hidden row, or a row holding a fold, sends the caret to the nearest shown row above.
		if(EditorRow.getSpan(lines[index])<0 || EditorRow.getLinks(lines[index])!=null) {
			index = previousVisibleSegment(index);
		}

		updateCaretHighlight(false);
		caretLine = index;
		// The column is clamped to the new row's length.
		if(caretCol > lines[caretLine].length) caretCol = lines[caretLine].length;
		updateCaretHighlight(true);
	}

	/**
	 * Shows the popup at the point unless none is set or it is already showing.
	 */
	void popupAt(int x, int y) {
		if(popup==null) return;
		if(popup.isVisible()) return;

		popup.show(this,x,y);
	}

	/**
	 * Resizes the shared offscreen image to the largest view width and line height over all
	 * panels.
	 */
	final void updateBufferSize() {
		int oldW = cachedWidth;
		int oldH = cachedHeight;
		int newW = EditorPanel.maxRowCount();
		int newH = EditorPanel.maxColumnCount();

		// A smaller need keeps the image unless the new area is half the old or less: old 800 by
		// 20 (16000) and new 600 by 20 (12000) keep it, while new 300 by 20 (6000) replaces it.
		if(newW <= oldW && newH <= oldH) {
			if(newW * newH > oldW * oldH / 2) return;
		} 

		// Zero sizes become 1 so the image can still be created.
		if(newW <= 0) newW = 1;
		if(newH <= 0) newH = 1;

		cachedWidth = newW;
		cachedHeight= newH;

		icon = GraphicsSupport.createImage(cachedWidth,cachedHeight);
		if(offscreenGraphics != null) {
			offscreenGraphics.dispose();
		}

		offscreenGraphics = icon.getGraphics();
	}

	public int maxRowHeight() {
		int width = 0;
		for(int i = 0; i<markerCount; i++)
			if(markers[i].viewWidth > width) width = markers[i].viewWidth;
		return width;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Makes sure a font is chosen, recomputes every row width and tells listeners about the caret
	 * and changeCount.
	 */
	final void refreshLayout2() {
		if(charMetrics==null) {
			recomputeTheme();
		}

		updateAllSegments();

		fireChanged();
		notifyLength();
	}

	/**
	 * Acts only once the panel is shown; true reloads the font, resets the view backgrounds and
	 * resizes the shared image.
	 */
	public void setState(boolean id) {

		if(!active2) return;
		if(id) {
			recomputeTheme();

			for(int i = 0; i < markerCount; i++)
				markers[i].setBackground(FontCache.getUiColor(0));

			updateBufferSize();
		}
	}

	public void apply() {
		refreshAll();
	}

	/**
	 * Relays everything only when the font actually changed.
	 */
	protected void relayoutIfChanged() {
		if(!recomputeTheme()) return;

		updateBufferSize();

		refreshAll();
	}

	// ** returns true if the layout changed and a relayout is necessary
	final boolean recomputeTheme() {
		double factor;
		if(document!=null) {
			// Pixel size is setting 35 times setting 80 over 10, scaled to the screen and rounded:
			// 12 * 10 / 10 * 1.333 + 0.5 is about 16.5 and becomes 16.
			factor = document.getInt(35) * document.getInt(80) / 10.0 * EditorPanel.scale + 0.5;
		} else {
			factor = Settings.getProjectSettings().
				getInt(36) * Settings.getProjectSettings().getInt(80) / 10.0 * EditorPanel.scale + 0.5;
		}
		FontCache fc = FontCache.get((int)factor);

		if(charMetrics!=null) {
			// An equal cache means no layout change, and the current one is kept as it is.
			if(fc.equals(charMetrics)) {
				return false;
			}

			charMetrics.release();
		}

		charMetrics = fc;

		lineHeight = charMetrics.getCellHeight();
		// With lineHeight 17 the margin is 6.
		gutter = (lineHeight + 1) / 3;
		if(gutter < 4) gutter = 4;
		ascent = charMetrics.getMaxAscent();

		// Number column widths depend on the font, so they are measured before relayoutAll uses
		// them.
		updateRowNumberWidth();

		updateDigitsWidth();

		relayoutAll();


		// Each view's text area starts gutter pixels from the top and keeps gutter pixels free at
		// the right and bottom.
		for(int i = 0; i < markerCount; i++) {
			EditorPanel2 aCell = markers[i];
			aCell.visibleBounds.width = markers[i].viewWidth - gutter - aCell.visibleBounds.x;

			aCell.visibleBounds.y = gutter;
			aCell.visibleBounds.height = aCell.viewHeight - gutter - gutter;

			// The height is cut to whole rows: a view 200 high with gutter 6 and rows of 17 leaves
			// 188, so 11 rows or 187 pixels.
			aCell.visibleBounds.height /= lineHeight; // line boundaries
			aCell.visibleBounds.height *= lineHeight;
		}

		// Tab stop widths depend on character width, so they must follow the font change before
		// row widths are summed.
		recomputeRowSpans();

		updateAllSegments();

		return true;
	}

	/**
	 * Stores the count and, while numbers are shown, recomputes the digit count; returns true only
	 * when the digit count changed, after remeasuring and laying out the gutter.
	 */
	private boolean updateLineNumberDigits(int rows) {
		this.sourceLineCount = rows;
		if(active==false) return false;
		// While collapsed is set, digitLineCount keeps its old value, so the digit count ignores
		// rows.
		if(collapsed==false) digitLineCount = rows;
		// With 1000 rows the digit count is 4.
		int digits = 1 + (int)(Math.log(digitLineCount)/LOG_BASE);
		if(digitsCache == digits) return false;
		digitsCache = digits;

		updateDigitsWidth();

		relayoutAll();

		return true;
	}

	/**
	 * Measures the line number column as the width of the first digits characters of texts[16], or
	 * of a run of zeros beyond 10 digits, plus the margin.
	 */
	private void updateDigitsWidth() {
		if(charMetrics==null || !active) return;

		int digits = 1 + (int)(Math.log(sourceLineCount)/LOG_BASE);

		FontMetrics fm = getFontMetrics(charMetrics.getFont(0));
		fm.stringWidth(EditorPanel.texts[16].substring(0,digits));
		int width;

		if(digits > 10) {
			char[] arr = new char[digits];
			Arrays.fill(arr,'0');
			width = fm.charsWidth(arr,0,arr.length);
		} else {
			width = fm.stringWidth(EditorPanel.texts[16].substring(0,digits));
		}

		digitsWidth = width + gutter;
	}

	/**
	 * Same measurement for the state column, from maxLevel, made only while customLayout is set.
	 */
	private void updateRowNumberWidth() {
		if(charMetrics==null) return;
		if(customLayout==false) return;

		int digits = 1;
		if(maxLevel>0) {
			digits = 1 + (int)(Math.log(maxLevel)/LOG_BASE);
		}

		FontMetrics fm = getFontMetrics(charMetrics.getFont(0));
		int width;
		if(digits > 10) {
			char[] arr = new char[digits];
			Arrays.fill(arr,'0');
			width = fm.charsWidth(arr,0,arr.length);
		} else {
			width = fm.stringWidth(EditorPanel.texts[16].substring(0,digits));
		}

		paintY = width + gutter;
	}

	// ** update firstTabStop etc.
	public void recomputeRowSpans() {
		// A document supplies the tab size from its settings; without one both stops are 8, since
		// defaultCharHeight returns the tabSize just set.
		if(document!=null) {
			updateCharMetrics();
			caretVisible = document.getBoolean(7);
		} else {
			tabSize = defaultCharWidth();
			firstTabStop = defaultCharHeight();
			caretVisible = false;
		}

		// Ensures fillBytes holds at least as many spaces as either tab setting.
		fillBytes = new byte[Math.max(tabSize,firstTabStop)];
		Arrays.fill(fillBytes,(byte)' ');

		if(charMetrics == null) return;
		// The arrays are sized once, to the number of styles FontCache reports.
		if(cellSizes == null) {
			cellSizes = new int[FontCache.getStyleCount()][2];
			cellWidths = new int[FontCache.getStyleCount()];
		}

		for(int i = 0; i < FontCache.getStyleCount(); i++) {
			// Stop widths per style come from the width of byte 116 in that style: width 7 with
			// both settings at 3 gives 21 and 21, and cellWidths 6.
			int w = charMetrics.getCharWidthFor(0,(byte)116,i);
			cellSizes[i][0] = w * firstTabStop;
			cellSizes[i][1] = w * tabSize;
			cellWidths[i] = w - 1;
		}
	}

	private void updateCharMetrics() {
		// Setting 37 is clamped: 1 or less becomes 2 and above 20 becomes 20.
		tabSize = document.getInt(37);
		if(tabSize <= 1) tabSize = 2;
		else if(tabSize > 20) tabSize = 20;
		firstTabStop = defaultCharHeight();
	}

	/**
	 * Fallback tab size without a document; subclasses may change it.
	 */
	protected int defaultCharWidth() { return 8; }
	/**
	 * The first stop defaults to tabSize.
	 */
	protected int defaultCharHeight() { return tabSize; }

	/**
	 * True when rescanning the row changed its end state, so rows below may need rescanning.
	 */
	private boolean isRowWrapped(int row) {
		return layoutRow(row,null);
	}

	/**
	 * Rescans the row with the language handler starting from the previous row's end state;
	 * returns true when the row's own end state changed.
	 */
	protected boolean layoutRow(int row, CounterHolder w) {
		EditorRow seg = lines[row];
		int state = EditorRow.getState(seg);
		// Zero sentinels after the last cell; ensureRowCapacity always leaves the arrays at least
		// one cell longer than length, so index length is valid.
		seg.bytes[seg.length] = 0;
		seg.attrs[seg.length] = 0;
		int prev = row>0 ? (EditorRow.getState(lines[row-1])) : 0;
		EditorRow.setState(seg,LanguageRegistry.scanWithHandler(document,seg.bytes,seg.attrs,
										       0,seg.length,prev,w));
		return state !=	EditorRow.getState(seg) ? 
			true : false;
	}

	protected void updateCaretHighlight(boolean b) {
		highlightRange(b,caretLine,caretCol);
	}

	/**
	 * Marks the caret hidden or shown and has each view repaint the caret cell at (line, col).
	 */
	protected void highlightRange(boolean b, int line, int col) {
		caretHidden = !b;
		for (int i = 0; i < markerCount; i++)
			markers[i].repaintCaret(line,col);
	}

	/**
	 * Draws the caret guide inside the cell rectangle; its thickness is height / 30 + 1, so 1
	 * pixel for a height of 17 and 2 for 45.
	 */
	void paintGuides(Graphics g, int x, int y, int width, int height) {
		if(selectable==false || caretHidden) return;

		g.setColor(FontCache.getUiColor(2));
		int line = height / 30 + 1;
		// Overwrite mode draws a full box and insert mode an L along the left and bottom; each
		// shape goes first in UI color 2 one thickness inward, then in color 3 on the edges.
		if(overwriteMode) {
			g.fillRect(x + line,y + line,line,height - line*2);
			g.fillRect(x + width - line * 2,y + line,line,height - line * 2);
			g.fillRect(x + line,y + line,width - line * 2,line);
			g.fillRect(x + line,y + height - line * 2,width - line * 2,line);
		} else {
			g.fillRect(x + line,y,line,height - line);
			g.fillRect(x + line,y + height - line * 2,width - line,line);
		}

		// A row with bit 1 or a fold gets an extra bar across the middle.
		if((EditorRow.getFlags(lines[caretLine]) & 1)!=0 || EditorRow.getLinks(lines[caretLine])!=null) {
			g.fillRect(x,y + height / 2 - line * 2,width,line * 2);
		}

		g.setColor(FontCache.getUiColor(3));
		if(overwriteMode) {
			g.fillRect(x,y,line,height);
			g.fillRect(x + width - line,y,line,height);
			g.fillRect(x,y,width,line);
			g.fillRect(x,y + height - line,width,line);
		} else {
			g.fillRect(x,y,line,height);
			g.fillRect(x,y + height - line,width,line);
		}

		if((EditorRow.getFlags(lines[caretLine]) & 1)!=0 || EditorRow.getLinks(lines[caretLine])!=null) {
			g.fillRect(x + line * 2,y + height / 2,width - line * 2,line * 2);
		}
	}

	/**
	 * Pixel distance between the visible positions of two rows.
	 */
	int rowDistance(int first, int last) {
		return (EditorRow.getSpan(lines[last])
			- EditorRow.getSpan(lines[first])) * lineHeight;
	}

	/**
	 * Returns how many row indexes lie between row and the row length visible positions away,
	 * clamped to the first and last visible row. If row 5 is visible index 3 and rows 3 and 4 are
	 * hidden, rowOffsetDelta(5, -1) finds visible index 2 at row 2 and returns -3.
	 */
	protected int rowOffsetDelta(int row, int length) {

		length += EditorRow.getSpan(lines[row]);
		if(length < 0) length = 0;
		else if(length >= activeLineCount) length = activeLineCount - 1;

		return cellIndex[length] - row;
	}

	/**
	 * Sets seg.length to nmax, reallocating when the arrays are too small or more than four times
	 * too large.
	 */
	protected void ensureRowCapacity(EditorRow seg, int nmax) {
		if(nmax < 0) throw new Error(texts[37]);

		// The current arrays stay while nmax fits and is at least a quarter of the capacity.
		if(nmax < seg.bytes.length && nmax * 4 >= seg.bytes.length) {
			seg.length = nmax;
			return;
		}

		// New capacity is 2 * nmax + 1, at least 11: nmax 30 gives 61. If that equals the current
		// size, the arrays stay.
		int csize = nmax * 2 >= 10 ? nmax * 2 + 1 : 11;
		if(csize == seg.bytes.length) {
			seg.length = nmax;
			return;
		}

		
		byte[] array = new byte[csize];
		char[] array2 = new char[csize];
		// Copies as many cells as both arrays hold, so a shrink truncates and a grow keeps
		// everything.
		int max = csize;
		if(seg.bytes.length < max) max = seg.bytes.length;

		System.arraycopy(seg.bytes,0,array,0,max);
		System.arraycopy(seg.attrs,0,array2,0,max);
		seg.bytes = array;
		seg.attrs = array2;
		seg.length = nmax;
	}

	/**
	 * Moves one cell left, or to the start of the word when v is set, crossing to the end of the
	 * previous row at column 0; returns false only at the very start of the text.
	 */
	protected boolean moveCaretLeft(boolean v, boolean afterWord) {
		EditorRow seg = (lines[caretLine]);
		// A caret right after a leading run of marker cells (bit 0x200) treats the whole run as
		// one step: on row 0 it moves one cell, elsewhere it goes on to the previous row.
		if(!v && caretCol>0 && ((seg.attrs[caretCol]&0x200) == 0)
		   && ((seg.attrs[caretCol-1]&0x200) != 0)) {
			int j = caretCol-1;
			while(j >=0 && (seg.attrs[j]&0x200) != 0) j--;
			if(j==-1) {
				if(caretLine==0) {
					caretCol--;
					anchorCol = caretCol;
					return true;
				}

				caretCol = 0;
			}
		}

		if(caretCol>0) {
			caretCol--;
			if(v) caretCol = startOfWord(seg,caretCol);
			anchorCol = caretCol;
			return  true;
		}
		// Setting caretCol and anchorCol to Integer.MAX_VALUE first makes moveCaretToRowStart
		// clamp to the end of the previous row.
		if(caretLine > 0) {
			caretCol = Integer.MAX_VALUE;
			anchorCol = caretCol;
			moveCaretToRowStart(false);
			anchorCol = caretCol;
			return true;
		}

		return false;
	}


	/**
	 * Moves one cell right, or to just past the word end when v is set; at the row end, or on a
	 * fold row, it goes to column 0 of the next visible row.
	 */
	protected void moveCaretRight(boolean v) {
		EditorRow seg = (lines[caretLine]);
		if(caretCol < seg.length && EditorRow.getLinks(seg)==null) {
			if(v) caretCol = endOfWord(seg,caretCol);
			caretCol++;
			anchorCol = caretCol;
		} else if(caretLine<lineCount-1) {
			caretCol = 0;
			anchorCol = caretCol;
			moveCaretToRowEnd(false,false);
			anchorCol = caretCol;
			return ;
		}
	}

	/**
	 * True when the row is empty or holds only marker cells; the paragraph moves treat such rows
	 * as separators.
	 */
	protected boolean isRowSpanStart(int row) {
		int length = lines[row].length;
		if(length==0) return true;

		for(int i = length-1; i >= 0;i--) {
			if((lines[row].attrs[i] & 0x200) == 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Moves up one visible row, or with v to the first row of the current or previous paragraph,
	 * keeping the remembered column.
	 */
	protected void moveCaretToRowStart(boolean v) {
		int line = caretLine;
		int col = caretCol;

		if(v) {
			col--;
			// With v at column 0 the search starts one row higher, so repeated presses climb
			// paragraph by paragraph.
			if(col < 0 && line > 0) line = line + rowOffsetDelta(line,-1);

			int nextLine = line + rowOffsetDelta(line,-1);
			boolean b = isRowSpanStart(line);
			// Goes up while the current row is blank or the next one up is not, stopping on a
			// non-blank row right below a blank one.
			while(line > 0) {
				boolean c = isRowSpanStart(nextLine);
				if(b || !c) { line = nextLine; b = c;
				} else { break; }
				nextLine = line + rowOffsetDelta(line,-1);
			}

			anchorCol = 0;
			col = 0;
		} else {
			if(line > 0) {
				line = line + rowOffsetDelta(line,-1);
			}
		}

		if(col > lines[line].length) col = lines[line].length;

		// The column is the remembered anchorCol clamped to the row.
		int newCol = anchorCol < lines[line].length ? anchorCol : lines[line].length;
		EditorRow seg = lines[line];
		// Landing inside a leading run of marker cells moves the caret past the run.
		if(!v && (seg.attrs[newCol]&0x200) != 0) {
			int j = newCol-1;
			while(j >= 0 && (seg.attrs[j]&0x200) != 0) j--;
			if(j==-1) while((seg.attrs[newCol]&0x200) != 0) newCol++;
		}

		placeCursor(line,newCol);
	}

	// see moveCaretToRowStart
	protected void moveCaretToRowEnd(boolean byParagraph, boolean enteredLine) {
		int line = caretLine;
		int col2 = caretCol;
		int nextLine = line + rowOffsetDelta(line,1);

		if(byParagraph) {
			boolean c;
			if(nextLine < lineCount) {
				int y = line;
				line = nextLine;
				boolean b = isRowSpanStart(y);
				for(;;) {
					c = isRowSpanStart(line);
					// Goes down while the row is blank or the previous one was not, stopping on a
					// non-blank row right after a blank one; a step of 0 means the last visible
					// row was reached.
					if(c || !b) {
						int step = rowOffsetDelta(line,1);
						if(step == 0) break;
						y = line;
						line = y + step;
						b = c;
						anchorCol = 0;
					} else {
						break;
					}
				}
			}
		} else {
			if(nextLine<lineCount) {
				line = nextLine;
				if(col2 > lines[line].length) col2 = lines[line].length;
			} else if((lines[line].length > 0)&&enteredLine) {
				// The appended row gets the next visible index and the number column may widen.
				setSegmentCount(lineCount+1);
				cellIndex[activeLineCount] = lineCount;
				activeLineCount++;
				boolean digitsChanged = updateLineNumberDigits(this.sourceLineCount+1);
				line = lineCount - 1;
				int length = lines[line].length;
				// Recorded as an insertion that ends where it starts, with action 2.
				recordEdit(line,length,line,length,0,2,false,null);
				col2 = 0;
				updateRows();
				if(digitsChanged) resetLayout(true);
			}
		}

		EditorRow seg = (lines[line]);
		int newCol = anchorCol < lines[line].length ? anchorCol : lines[line].length;
		if(!byParagraph && (seg.attrs[newCol]&0x200) != 0) {
			int j = newCol-1;
			while(j >= 0 && (seg.attrs[j]&0x200) != 0) j--;
			if(j==-1) while((seg.attrs[newCol]&0x200) != 0) newCol++;
		}

		placeCursor(line,newCol);
	}

	/**
	 * Deletes the cell after the caret, or at a row end the line break, as one recorded edit with
	 * action flat; returns false on a fold row or at the very end of the text.
	 */
	boolean deleteAtCaret(int flat) {
		int line = caretLine;
		int col2 =  caretCol;
		int nextLine = line;
		int col = col2;

		if(EditorRow.getLinks(lines[line])!= null) return false;

		if(col2==lines[line].length) {
			if(line==lineCount-1) return false;
			if(EditorRow.getLinks(lines[line])!=null) return false;
			EditorRow seg2 = (lines[line+1]);
			// When the next row starts with marker cells, they are deleted together with the line
			// break.
			if(seg2.length>0 && ((seg2.attrs[0]&0x200) != 0)) {
				nextLine = line+1;
				col = 0;
				while((col<seg2.length) && ((seg2.attrs[col + 1]&0x200) != 0)) {
					col++;
				}
			}
		}

		deleteText(line,col2,nextLine,col,1,flat);
		return true;
	}

	/**
	 * Line number of the caret row.
	 */
	public int currentRowStart() {
		return EditorRow.getLineNumber(lines[caretLine]);
	}

	/** counts the consecutive rows with flag 1 that end at the current line */
	private int countFlaggedBefore() {
		int col = caretLine;

		while(col>=0) {
			if((EditorRow.getFlags(lines[col]) & 1)==0) break;
			col--;
		}

		return caretLine-col;
	}

	/** caret column less the leading whitespace in front of it */
	private int countLeadingSpaces() {
		int col = 0;
		EditorRow seg = (lines[caretLine]);

		while(col<caretCol) {
			if((seg.attrs[col]&0x200) != 0 || seg.bytes[col] ==  ' '
						|| seg.bytes[col] == '\t')
				col++;
			else
				break;
		}

		return caretCol-col;
	}


  private void updateAllSegments()
  {
    // -1 lets each computeSegmentWidth call raise it to the new widest row.
    changeCounter = -1;
    for (int row = 0; row < lineCount; row++)
      computeSegmentWidth(row, true);
    // Only views that have been sized update their horizontal scrollbars.
    for (int m = 0; m < markerCount; m++)
      if (markers[m].viewWidth != -1)
        EditorPanel2.updateHScrollBar(markers[m]);
  }

  void computeSegmentWidth(int row, boolean updateMax)
  {
    if (charMetrics == null)
      return;
    if (row < 0 || row >= lineCount)
      return;
    EditorRow line = lines[row];
    int total = 0;
    int extra = 0;
    for (int k = 0; k < line.length; k++) {
      char ch = line.attrs[k];
      int special = (ch & 0x200) != 0 ? 1 : 0;
      if (editable && special == 0 && (ch & 0x20) != 0)
        continue;
      int code = line.attrs[k] & 0x1F;
      int flag = special != 0 ? 1 : 0;
      int styleIdx = special != 0 ? 0 : FontCache.getIntPaletteValue(code);
      if (charMetrics.getFlagAt(line.bytes[k], styleIdx) + flag * 4 == ATTR_MARKED)
        total += wrapIndex(styleIdx, total);
      else
        total += charMetrics.getCharWidthFor(flag, line.bytes[k], styleIdx);
    }
    EditorRow.setWidth(line, total + charMetrics.getBaseWidth());
    if (updateMax && EditorRow.getWidth(line) > changeCounter)
      changeCounter = EditorRow.getWidth(line);
  }

  final void updateMaxLevel()
  {
    int previous = changeCounter;
    changeCounter = -1;
    for (int i = 0; i < lineCount; i++)
      if (EditorRow.getWidth(lines[i]) > changeCounter)
        changeCounter = EditorRow.getWidth(lines[i]);
    if (previous != changeCounter)
      flushRows();
  }

  private void setSegmentCount(int count)
  {
    if (count < lineCount)
      for (int i = count; i < lineCount; i++)
        lines[i] = null;
    int length = lines.length;
    if (count >= length || (count * ((LEVEL_ONE << 2)) < length && count * ((LEVEL_ONE << 1)) >= (LEVEL_ONE << 3) + (LEVEL_ONE << 1))) {
      int newSize = count * ((LEVEL_ONE << 1));
      int copy = newSize;
      if (lines.length < copy)
        copy = lines.length;
      EditorRow[] rows = new EditorRow[newSize];
      System.arraycopy(lines, 0, rows, 0, copy);
      lines = rows;
      int[] idx = new int[newSize];
      System.arraycopy(cellIndex, 0, idx, 0, copy);
      cellIndex = idx;
    }
    if (count > lineCount)
      for (int r = lineCount; r < count; r++)
        lines[r] = createLine();
    lineCount = count;
  }

  void resetLayout(boolean z)
  {
    repaintAll();
  }

  private int nextVisibleSegment(int row)
  {
    if (row >= lineCount)
      return lineCount - 1;
    int r;
    for (r = row; r < lineCount && isRowWrapped(r); r++) ;
    if (r == lineCount)
      r--;
    return r;
  }

  /**
    Selects the given range after moving each end off hidden rows;
    clears the selection if no visible range remains.
  */
  public void selectRange(int startLine, int startCol, int endLine, int endCol, boolean updateAnchor)
  {
    if (EditorRow.getSpan(lines[startLine]) < 0) {
      startCol = 0;
      for (; startLine < lineCount && EditorRow.getSpan(lines[startLine]) < 0; startLine++) ;
      if (startLine == lineCount) {
        clearSelection();
        return;
      }
    }
    if (EditorRow.getSpan(lines[endLine]) < 0) {
      for (; endLine >= 0 && EditorRow.getSpan(lines[endLine]) < 0; endLine--) ;
      if (endLine == -1) {
        clearSelection();
        return;
      }
      endCol = lines[endLine].length;
    }
    if (startLine > endLine || (startLine == endLine && startCol > endCol))
      clearSelection();
    else {
      updateSelection(startLine, startCol, endLine, endCol, true, updateAnchor);
      activeCell.updateSelectionCaret();
    }
  }

  /** Selects the caret's line, from column 0 to its end. */
  public void selectLine()
  {
    selectRange(caretLine, 0, caretLine, lines[caretLine].length, true);
  }

  /** Selects the whole text. */
  public void selectAll()
  {
    selectRange(0, 0, lineCount - 1, lines[lineCount - 1].length, true);
  }

  /** Selects the word (or run of blanks) under the caret, as a double click does. */
  public void selectWord()
  {
    EditorRow row = lines[caretLine];
    if (row.length == 0)
      return;
    int col = Math.min(caretCol, row.length - 1);
    selectRange(caretLine, startOfWord(row, col), caretLine, endOfWord(row, col), true);
  }

  /**
    Selects the given range and notifies listeners of the new range.
  */
  protected void setSelectionRange(int startLine, int startCol, int endLine, int endCol, boolean anchor)
  {
    updateSelection(startLine, startCol, endLine, endCol, anchor, true);
  }

    /*
     Updates the selection to range from (startLine, startCol) to
      (endLine, endCol).  The two ends may be given in either order.
      The procedure performs the necessary repainting to account
      for selection changes.
       */
    protected void updateSelection(int startLine, int startCol, int endLine, int endCol, boolean updateAnchor, boolean notify)
    {
        int swappedLines;
        int swappedCols;
        int flip;
        EditorRow firstRow;
        EditorRow lastRow;
        int repaintFlags;
        int maxLine;
        int minLine;
        swappedLines = 0;
        swappedCols = 0;

        int oldStartLine = this.selStartLine;
        int oldEndLine = this.selEndLine;
        int oldStartCol = this.selStartCol;
        int oldEndCol = this.selEndCol;
        int oldCaretLine = caretLine;
        int oldCaretCol = caretCol;

        if ((startLine > endLine) || (((columnMode) || (startLine == endLine)) && (startCol > endCol))) {
            if (startLine > endLine) {
                swappedLines = 1;
                int tmp = startLine;
                startLine = endLine;
                endLine = tmp;
            }
            if ((!columnMode) || (startCol > endCol)) {
                swappedCols = 1;
                int tmp = startCol;
                startCol = endCol;
                endCol = tmp;
                if (--endCol < 0) {
                    endCol = 0;
                    if (--endLine < 0)
                        endLine = 0;
                    else
                        endCol = lines[endLine].length;
                }
            }
        }
        flip = ((columnMode) && (swappedCols != swappedLines)) ? 1 : 0;

        firstRow = lines[startLine];
        lastRow = lines[endLine];

        if ((drawMode == 0) && (columnMode) && (((swappedLines == 0) && (endCol == lastRow.length)) || ((swappedLines != 0) && (endCol == firstRow.length))))
            endCol = 1073741823;

        if (drawMode == 1) {
            endCol = endOfWord(flip != 0 ? firstRow : lastRow, endCol);
            startCol = startOfWord(flip != 0 ? lastRow : firstRow, startCol);
        } else if (drawMode == 10) {
            if (flip == 0) {
                endCol = seekForward(endLine, endCol, columnMode);
                endLine = seekRow;

                startCol = seekBackward(startLine, startCol, columnMode);
                startLine = seekRow;
            } else {
                startCol = seekBackward(endLine, startCol, true);
                endCol = seekForward(startLine, endCol, true);
            }
        } else if (drawMode == 2) {
            startCol = 0;
            endCol = lastRow.length;
            if ((EditorRow.getLinks(lastRow) != null) && (EditorRow.getSpan(lastRow) >= 0)) {
                endLine += LinkedNode.getCount(EditorRow.getLinks(lastRow));
                endCol = lines[endLine].length;
            }
        } else if (drawMode == 3) {
            startCol = 0;
            startLine = 0;
            endLine = (lineCount - 1);
            if (columnMode)
                endCol = 1073741823;
            else
                endCol = lines[endLine].length;
            pendingScroll += 4;
        } else if (drawMode > 10) {
            // Widen the selection to the enclosing brackets, nesting level drawMode - 10
            int depth = drawMode - 10;
            boolean first = true;
            while (true)
            {
                char ch;
                if (startCol < 0) ch = 0x200;
                else
                    ch = lines[startLine].attrs[startCol];
                int code = ch & 0x1F;
                if (((ch & 0x200) == 0) && (code != 1) && (code != 3))
                {
                    byte bracket = lines[startLine].bytes[startCol];

                    if ((bracket == 40) || (bracket == 123) || (bracket == 91)) {
                        depth--;
                        if (depth == 0) break;
                    }
                    else if (((bracket == 41) || (bracket == 125) || (bracket == 93)) && (!first)) {
                        depth++;
                    }
                }
                first = false;
                startCol--;

                if (startCol >= 0)
                    continue;
                if (startLine == 0) {
                    startCol = 0;
                    break;
                }
                startLine--;
                startCol = (lines[startLine].length - 1);
            }
            int count = drawMode - 10;
            boolean first2 = true;
            while (true)
            {
                char ch;
                if (endCol >= lines[endLine].length) ch = 0x200;
                else {
                    ch = lines[endLine].attrs[endCol];
                }
                int code = ch & 0x1F;
                if (((ch & 0x200) == 0) && (code != 1) && (code != 3)) {
                    byte bracket = lines[endLine].bytes[endCol];

                    if ((bracket == 41) || (bracket == 125) || (bracket == 93)) {
                        count--;
                        if (count <= 0) break;
                    } else if (((bracket == 40) || (bracket == 123) || (bracket == 91)) && (!first2)) {
                        count++;
                    }
                }
                first2 = false;
                endCol++;

                if (endCol < lines[endLine].length) continue;
                if (endLine == lineCount - 1) {
                    endCol--;
                    break;
                }
                endLine++;
                endCol = 0;
            }
            if ((columnMode) && (endCol < startCol)) {
                int swap = endCol;
                endCol = startCol;
                startCol = swap;
            }

        }

        if ((endLine >= lineCount)) {
            endLine = (lineCount - 1);
            endCol = (lines[endLine].length - 1);
        }
        if ((!columnMode) && (endLine == lineCount - 1) && (endCol == lines[endLine].length))
            endCol--;
        if ((endCol == this.selEndCol) && (startCol == this.selStartCol) && (endLine == this.selEndLine) && (startLine == this.selStartLine)) {
            return;
        }


        boolean caretMoved = false;
        if (adjustMarkers) {
            int checkLine;
            int checkCol;
            if (swappedCols == 0) {
                checkLine = endLine; checkCol = endCol;
                if ((columnMode) && (swappedLines != 0))
                    checkLine = startLine;
                checkCol++;
                if (checkCol > lines[checkLine].length) {
                    if (checkLine < lineCount - 1) {
                        checkLine++;
                        checkCol = 0;
                    }
                    else
                        checkCol--;
                }
                if (EditorRow.getSpan(lines[checkLine]) == -1) {
                    checkLine = previousVisibleSegment(checkLine);
                    checkCol = 0;
                }
            } else {
                checkLine = startLine; checkCol = startCol;
                if ((columnMode) && (swappedLines == 0))
                    checkLine = endLine;
            }
            caretMoved = moveCursor(checkLine, checkCol);
            if (caretMoved) {
                if (caretCol > lines[caretLine].length)
                    caretCol = lines[caretLine].length;
                fireChanged();
            }
        }

        if (updateAnchor) {
            anchorLine = startLine;
            anchorCol2 = startCol;
        }
        this.selStartLine = startLine;
        this.selEndLine = endLine;
        this.selStartCol = startCol;
        this.selEndCol = endCol;
        this.dirty3 = false;

        int newStartLine = this.selStartLine;
        int newEndLine = this.selEndLine;

        if ((oldStartLine != -1) && (newStartLine == oldStartLine) && (newEndLine == oldEndLine) && (startCol == oldStartCol) && (endCol == oldEndCol)) {
            if (caretMoved) {
                highlightRange(false, oldCaretLine, oldCaretCol);
                updateCaretHighlight(true);
            }
            return;
        }
        repaintFlags = 0;
        if (!columnMode) {
            if ((oldStartLine == -1) || (newStartLine == -1) || (newEndLine < oldStartLine) || ((newEndLine == oldStartLine) && (endCol < oldStartCol)) || (oldEndLine < newStartLine) || ((oldEndLine == newStartLine) && (oldEndCol < startCol))) {
                if (newStartLine >= 0)
                    repaintFlags |= repaintRange(newStartLine, startCol, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                if (oldStartLine >= 0)
                    repaintFlags |= repaintRange(oldStartLine, oldStartCol, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
            } else {
                if ((newStartLine >= oldStartLine) && ((newStartLine != oldStartLine) || (startCol >= oldStartCol))) {
                    if ((oldStartLine < newStartLine) || ((oldStartLine == newStartLine) && (oldStartCol < startCol)))
                        repaintFlags |= repaintRange(oldStartLine, oldStartCol, newStartLine, startCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                } else {
                    repaintFlags |= repaintRange(newStartLine, startCol, oldStartLine, oldStartCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                }
                if ((newEndLine <= oldEndLine) && ((newEndLine != oldEndLine) || (endCol <= oldEndCol))) {
                    if ((oldEndLine > newEndLine) || ((oldEndLine == newEndLine) && (oldEndCol > endCol)))
                        repaintFlags |= repaintRange(newEndLine, endCol + 1, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                } else
                    repaintFlags |= repaintRange(oldEndLine, oldEndCol + 1, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
            }
        }
        else {
            if ((oldStartLine == -1) || (newStartLine == -1) || (newEndLine < oldStartLine) || (oldEndLine < newStartLine)) {
                if (newStartLine >= 0)
                    repaintFlags |= repaintRectRange(newStartLine, startCol, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                if (oldStartLine >= 0)
                    repaintFlags |= repaintRectRange(oldStartLine, oldStartCol, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
            }
            else {
                if (newStartLine < oldStartLine)
                    repaintFlags |= repaintRectRange(newStartLine, startCol, oldStartLine - 1, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                else if (oldStartLine < newStartLine)
                    repaintFlags |= repaintRectRange(oldStartLine, oldStartCol, newStartLine - 1, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                if (oldEndLine < newEndLine)
                    repaintFlags |= repaintRectRange(oldEndLine + 1, startCol, newEndLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                else if (newEndLine < oldEndLine) {
                    repaintFlags |= repaintRectRange(newEndLine + 1, oldStartCol, oldEndLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                }

                maxLine = Math.max(newStartLine, oldStartLine);
                minLine = Math.min(newEndLine, oldEndLine);

                if ((endCol < oldStartCol) || (startCol > oldEndCol)) {
                    repaintFlags |= repaintRectRange(maxLine, startCol, minLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    repaintFlags |= repaintRectRange(maxLine, oldStartCol, minLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                } else {
                    if (startCol < oldStartCol) {
                        repaintFlags |= repaintRectRange(maxLine, startCol, minLine, oldStartCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    } else if (oldStartCol < startCol) {
                        repaintFlags |= repaintRectRange(maxLine, oldStartCol, minLine, startCol - 1, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    }

                    if (endCol > oldEndCol)
                        repaintFlags |= repaintRectRange(maxLine, oldEndCol + 1, minLine, endCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                    else if (oldEndCol > endCol)
                        repaintFlags |= repaintRectRange(maxLine, endCol + 1, minLine, oldEndCol, oldCaretLine, oldCaretCol, caretLine, caretCol);
                }
            }
        }
        if (caretMoved) {
            if ((repaintFlags & 0x1) == 0)
                highlightRange(false, oldCaretLine, oldCaretCol);
            if ((repaintFlags & 0x2) == 0)
                updateCaretHighlight(true);
            else {
                this.caretHidden = false;
            }
        }
        if (adjustMarkers) {
        }
        notifyChange();
        if (notify)
            notifyRange(this.selStartLine, this.selStartCol, this.selEndLine, this.selEndCol);
    }

    /*
     Repaints the characters from (rangeStartLine, rangeStartCol) to
      (rangeEndLine, rangeEndCol).  Returns bit 1 if the first caret
      position lies in the range, and bit 2 if the second one does.
       */
    private int repaintRange(int rangeStartLine, int rangeStartCol, int rangeEndLine, int rangeEndCol, int caret1Line, int caret1Col, int caret2Line, int caret2Col)
    {
        int sl = rangeStartLine;
        int sc = rangeStartCol;
        int el = rangeEndLine;
        int ec = rangeEndCol;

        int result = 0;
        if (((caret1Line > sl) || ((caret1Line == sl) && (caret1Col >= sc))) && ((caret1Line < el) || ((caret1Line == el) && (caret1Col <= ec)))) {
            result |= 1;
        }
        if (((caret2Line > sl) || ((caret2Line == sl) && (caret2Col >= sc))) && ((caret2Line < el) || ((caret2Line == el) && (caret2Col <= ec)))) {
            result |= 2;
        }
        if (sc > (EditorRow.getLinks(lines[sl]) != null ? EditorRow.getLinkEnd(lines[sl]) : lines[sl].length)) {
            sc = 0;
            sl++;
        }
        if ((ec < 0) && (el > 0)) {
            el--;
            ec = (EditorRow.getLinks(lines[el]) != null ? EditorRow.getLinkEnd(lines[el]) : lines[el].length);
        }
        for (int row = sl; row <= el; row++) {
            if (EditorRow.getSpan(lines[row]) != -1) {
                int from = 0;
                int to = EditorRow.getLinks(lines[row]) != null ? EditorRow.getLinkEnd(lines[row]) : lines[row].length;
                if (row == sl)
                    from = sc;
                if (row == el)
                    to = ec;
                invalidateRange(row, from, to);
            }
        }
        return result;
    }

    /*
     Repaints the columns minCol to maxCol on the rows minLine to maxLine.
      Returns bit 1 if the first caret position lies in the block, and
      bit 2 if the second one does.
       */
    private int repaintRectRange(int minLine, int minCol, int maxLine, int maxCol, int caret1Line, int caret1Col, int caret2Line, int caret2Col)
    {
        int result = 0;
        if ((caret1Line >= minLine) && (caret1Line <= maxLine) && (caret1Col >= minCol) && (caret1Col <= maxCol)) {
            result |= 1;
        }
        if ((caret2Line >= minLine) && (caret2Line <= maxLine) && (caret2Col >= minCol) && (caret2Col <= maxCol)) {
            result |= 2;
        }
        for (int row = minLine; row <= maxLine; row++)
            if ((minCol <= (EditorRow.getLinks(lines[row]) != null ? EditorRow.getLinkEnd(lines[row]) : lines[row].length)) && (EditorRow.getSpan(lines[row]) != -1))
                invalidateRange(row, minCol, maxCol);
        return result;
    }

  protected void notifyChange()
  {
    ComponentRegistry.register(this);
  }

  /**
    Returns a Transferable for the current selection.
  */
  public Transferable getTransferable()
  {
    return createTransferData(EnumSet.noneOf(TextFlag.class), false);
  }

  private TransferableText createTransferData(EnumSet set, boolean includeText)
  {
    EnumSet numbered = set.clone();
    numbered.add(TextFlag.LINE_NUMS);
    ByteKey plainParse = selectionRange(numbered, includeText);
    numbered.remove(TextFlag.LINE_NUMS);
    numbered.addAll(activeFlags);
    String text = selectionText(numbered, includeText);
    if (plainParse != null && text != null) {
      EnumSet full = set.clone();
      full.add(TextFlag.LINE_NUMS);
      full.add(TextFlag.FOLDED);
      full.add(TextFlag.CONVERT_TABS);

      ByteKey fullParse = selectionRange(full, includeText);
      if (fullParse != null)
        return new TransferableText(plainParse.bytes, plainParse.chars, plainParse.length, fullParse.bytes, fullParse.chars, fullParse.length, text);
      return new TransferableText(plainParse.bytes, plainParse.chars, plainParse.length, text);
    }
    return null;
  }

  /**
    Sets the anchor to the end of the current selection farther from
    the given point, then selects from the anchor to that point.
  */
  void moveAnchor(int row, int col, boolean stepBack)
  {
    int r = row;
    int c = col;
    int newAnchorLine;
    int newAnchorCol;
    if (selStartLine == -1) {
      newAnchorLine = caretLine;
      newAnchorCol = caretCol;
    }
    else if ((selStartLine == selEndLine) && (r == selStartLine))
    {
      newAnchorLine = r;
      if ((selEndCol - selStartCol == 1) && ((c == selStartCol) || (c == selEndCol))) {
        if (c == selStartCol) {
          newAnchorCol = selStartCol;
        } else
          newAnchorCol = (selEndCol + 1);
      }
      else if (c * ((LEVEL_ONE << 1)) >= selEndCol + selStartCol)
        newAnchorCol = selStartCol;
      else
        newAnchorCol = (selEndCol + 1);
    }
    else {
      if (r * ((LEVEL_ONE << 1)) >= selEndLine + selStartLine) {
        newAnchorLine = selStartLine;
        newAnchorCol = selStartCol;
      } else {
        newAnchorLine = selEndLine;
        newAnchorCol = (selEndCol + 1);
      }
    }

    anchorLine = newAnchorLine;
    anchorCol2 = newAnchorCol;

    if ((r > anchorLine) && (stepBack) && (r > 0)) {
      r--;
      c = lines[r].length;
    }

    if (EditorRow.getLinks(lines[r]) != null) {
      if ((r > anchorLine) || ((r == anchorLine) && (c >= anchorCol2)))
      {
        while ((r + 1 < lineCount) && (EditorRow.getSpan(lines[(r + 1)]) < 0))
          r++;
        c = lines[r].length;
      } else {
        c = 0;
      }
    }

    setSelectionRange(anchorLine, anchorCol2, r, c, false);
  }

  /**
    Selects from the anchor to the caret, placing the anchor at the
    caret first if none is set.
  */
  void extendSelectionToCaret(boolean keepCol)
  {
    if (anchorLine == -1) {
      anchorLine = caretLine;
      anchorCol2 = caretCol;
    }

    int line = caretLine;
    int col = caretCol;

    int anchorL = anchorLine;
    int anchorC = anchorCol2;

    if (((columnMode) && (col > anchorC)) || ((!columnMode) && ((line > anchorL) || ((line == anchorL) && (col > anchorC)))))
    {
      col--;
      if (col < 0) {
        if (--line < 0)
          line = 0;
        else
          col = lines[line].length;
      }
    }
    if ((!keepCol) && (line == anchorL) && (col == anchorC) && (anchorC < lines[anchorL].length))
    {
      anchorC++;
    }
    setSelectionRange(anchorL, anchorC, line, col, false);
  }

  /**
    This method clears the selection by setting all the selection data
    to a default state.
  */
  protected void clearSelection()
  {
    if (selStartLine == -1)
      return;

    int sL = selStartLine;
    int eL = selEndLine;
    int sC = selStartCol;
    int eC = selEndCol;

    selStartLine = -1;
    dirty3 = false;
    anchorLine = -1;

    ComponentRegistry.unregister(this);

    if (adjustMarkers) {
      if (columnMode)
        repaintRectRange(sL, sC, eL, eC, 0, 0, 0, 0);
      else {
        repaintRange(sL, sC, eL, eC, 0, 0, 0, 0);
      }
    }

    notifyRange(-1, -1, -1, -1);
  }

  /*
   Scans rightwards from the given position to the next character flagged
   0x80, stopping before a character flagged 0x40.  Unless bounded, the scan
   may continue onto following rows; the row reached is left in seekRow.
   */
    private int seekForward(int row, int col, boolean bounded)
    {
        int r = row;
        int c = col;
        EditorRow line = lines[r];
        while ((line.attrs[c] & 0x80) == 0) {
            int prevRow = r;
            int prevCol = c;
            c++;
            if (c > line.length) {
                if ((bounded) || (r >= lineCount - 1)) {
                    c--;
                    break;
                }
                r++;
                c = 0;
                line = lines[r];
            }
            if ((line.attrs[c] & 0x40) != 0) {
                c = prevCol;
                r = prevRow;
                break;
            }
        }
        seekRow = r;
        return c;
    }

    /*
     Scans leftwards from the given position to the next character flagged
      0x40, stopping before a character flagged 0x80.  Unless bounded, the scan
      may continue onto preceding rows; the row reached is left in seekRow.
       */
    private int seekBackward(int row, int col, boolean bounded)
    {
        int r = row;
        int c = col;
        EditorRow line = lines[r];
        while ((line.attrs[c] & 0x40) == 0) {
            int prevRow = r;
            int prevCol = c;
            c--;
            if (c < 0) {
                if ((bounded) || (r == 0)) {
                    c = 0;
                    break;
                }
                r--;
                line = lines[r];
                c = line.length;
            }
            if ((line.attrs[c] & 0x80) != 0) {
                c = prevCol;
                r = prevRow;
                break;
            }
        }
        seekRow = r;
        return c;
    }

    private int previousVisibleSegment(int row)
    {
        int r;
        for (r = row; (r > 0) && (EditorRow.getSpan(lines[r]) == -1); r--) ;
        return r;
    }

    private int adjustEndForFolds(int from, int to)
    {
        boolean wrapped = false;
        for (int i = from; i <= to; i++)
            wrapped = isRowWrapped(i);
        if (wrapped)
            return nextVisibleSegment(to + 1);
        return to;
    }

    /**
     Re-lays out the given row and repaints it from the first changed
      column; if the layout change carries over, the following rows up to
      the next visible one are marked dirty as well.
       */
    protected void reparseSegment(int row, int from, boolean growBy)
    {
        int start = from;
        boolean changed = layoutRow(row, searchResult);
        int end = EditorRow.getLinks(lines[row]) != null ? EditorRow.getLinkEnd(lines[row]) : lines[row].length;
        // A negative searchResult value means no earlier column changed.
        if ((searchResult.getValue() < start) && (searchResult.getValue() >= 0)) {
            start = searchResult.getValue();
        }
        invalidateRange(row, start, end + 1 + (growBy ? 1 : 0));
        if ((changed) && (row + 1 < lineCount)) {
            int last = previousVisibleSegment(nextVisibleSegment(row + 1));
            for (int m = 0; m < markerCount; m++)
                markers[m].repaintRows(row + 1, last, false);
        }
    }

    /**
     Marks the rows from "from" to "to" as dirty in every marker,
      optionally extending the range past rows that continue onto the next.
       */
    protected void reparseRange(int from, int to, boolean rescan)
    {
        if (to < from) return;
        int end = to;
        if (rescan)
        {
            boolean endsOpen = false;
            for (int i = from; i <= end; i++)
                endsOpen = isRowWrapped(i);
            if (endsOpen)
                end = previousVisibleSegment(nextVisibleSegment(end + 1));
        }
        for (int m = 0; m < markerCount; m++)
            markers[m].repaintRows(from, end, false);
    }

  /**
    This procedure ensures that all the segments within a range
    are repainted, at the next update/paint.
  */
  protected void invalidateRange(int row, int from, int to)
  {
    for (int m = 0; m < markerCount; m++)
      markers[m].repaintColumn(row, from, to, false);
  }

  public void updateIfChanged()
  {
    if (pasteDefault()) canPaste();
  }

  /**
    Copies the current selection to the clipboard.
  */
  public boolean copyDefault()
  {
    return copyToClipboard(EnumSet.noneOf(TextFlag.class));
  }

  /** The last row the active view shows (getTopLine gives the first). */
  public int getCaretColumn()
  {
    return EditorPanel2.getLastRow(activeCell);
  }

  /** Copies the selection to the clipboard and deletes it. */
  public void cut()
  {
    if (copyDefault())
      replaceSelection(4);
  }

  public void copy()
  {
    copyDefault();
  }

  public void paste()
  {
    pasteSystem();
  }

  public void deleteSelection()
  {
    replaceSelection(4);
  }

  public boolean copyToClipboard(EnumSet set)
  {
    TransferableText text = createTransferData(set, true);
    if (text == null) return false;

    ClipboardUtil.setClipboardContents(toolkit.getSystemClipboard(), text, text, true, this);

    return true;
  }

    public static final int SELECT_ACTIVE = 1;

	public boolean pasteDefault()
	{
		return pasteWithFlags(EnumSet.noneOf(TextFlag.class));
	}
    
	public boolean pasteWithFlags(EnumSet flags)
	{
		TransferableText data = createTransferData(flags, false);
		if (data == null) return false;
		ClipboardUtil.setClipboardContents(toolkit.getSystemClipboard(), data, data, true, this);
		return true;
	}

	protected String selectionText(EnumSet flags, boolean selectedOnly)
	{
		ByteKey out;
		if (!hasSelection())
		{
			if (!selectedOnly) return null;
			out = exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, flags, 0);
		}
		else
		{
			EnumSet flags2 = flags;
			if (columnMode)
			{
				flags2 = flags.clone();
				flags2.add(TextFlag.COLUMNS);
			}
			out = exportText(selStartLine, selStartCol, selEndLine, selEndCol + 1, flags2, 0);
		}
		return EncodingUtil.decodeBytes(out.bytes, 0, out.length);
	}
	
	protected ByteKey selectionRange(EnumSet flags, boolean selectedOnly)
	{
		EnumSet flags2 = flags.clone();
		flags2.add(TextFlag.BOXES);
		flags2.add(TextFlag.CODES);
		ByteKey out;
		if (!hasSelection())
		{
			if (!selectedOnly) return null;
			out = exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, flags2, 0);
		}
		else
		{
			if (columnMode)
			{
				flags2.add(TextFlag.COLUMNS);
			}
			out = exportText(selStartLine, selStartCol, selEndLine, selEndCol + 1, flags2, 0);
		}
		return out;
	}
	
    public void pasteSystem()
	{
	    pasteFrom(toolkit.getSystemClipboard());
	}
	
	public void pasteFrom(Clipboard clipboard)
	{
		if (clipboard == null) return;
		int selStartLine = this.selStartLine;
		int selStartCol = this.selStartCol;
		int selEndLine = this.selEndLine;
		int selEndCol = this.selEndCol;
	    boolean useBoxes = canPaste();
	    if (lines[caretLine].links != null) return;
		Transferable data = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (data == null) return;
		if (useBoxes && columnMode)
		{
			caretLine = Math.min(selStartLine, selEndLine);
			caretCol = Math.min(selStartCol, selEndCol);
			anchorCol = caretCol;
		}
		insertTransfer(data, 0, useBoxes);
	}
	
	public void pasteFromSystem()
	{
		Clipboard clipboard = toolkit.getSystemClipboard();
		if (clipboard == null)
		{
			MessageDialog.showError(this, texts[21]);
			return;
		}
		pasteWithChoice(clipboard);
	}

	public void pasteWithChoice(Clipboard clipboard)
	{
	    boolean useBoxes = canPaste();
	    if (lines[caretLine].links != null)
	    {
			MessageDialog.showError(this, texts[31]);
			return;
	    }
		Transferable data = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (data == null) return;
		final boolean foundNative = data.isDataFlavorSupported(TransferableText.getObjectFlavor());
		Reader r = findPlainTextReader(data);
		FileUtils.closeQuietly(r);
		final boolean foundPlain = r != null;
		r = findHtmlReader(data);
		FileUtils.closeQuietly(r);
		final boolean foundHtml = r != null;
		if (!(foundNative || foundPlain || foundHtml))
		{
			MessageDialog.showError(this, texts[23]);
			return;
		}
		
		final SolsaVoDialog dlg = SolsaVoDialog.createDialog(this, true);
		dlg.setTitle(texts[28]);
		GBLPanel p = new GBLPanel();
		dlg.getContentPane().add(p);
		p.addLabel(texts[29], 1547);
		DefaultListModel listModel = new DefaultListModel();
		JList list = new TruncatedTooltipList(listModel);
		list.setVisibleRowCount((foundNative ? 1 : 0) + (foundPlain ? 2 : 0) + (foundHtml ? 1 : 0));
		p.add(new JScrollPane(list), 31);
		p.addButtonPanel(texts[24], texts[27], 514, new PasteChoiceListener(this, list, data, useBoxes, dlg));
		p.finish();
		if (foundNative) listModel.addElement(texts[26]);
		if (foundPlain) listModel.addElement(texts[22]);
		if (foundHtml) listModel.addElement(texts[25]);
		if (foundPlain) listModel.addElement(texts[30]);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
	}
	
	public boolean isRectPasteEnabled()
	{
		return false;
	}
	
    boolean insertTransfer(Transferable data, int mode, boolean replaceBox)
    {
        ByteKey bd = readTransferData(data, mode);
        if (bd == null) return false;
        // A read-only line only takes text pasted at its start that ends with a newline
        if ((lines[caretLine].flags & 1) != 0 && (caretCol > 0 || bd.length == 0 || bd.bytes[bd.length - 1] != '\n')) return false;
        int flags = (replaceBox ? FLAG_REPLACE_BOX : FLAG_INSERT) | 1 | highlightMode;
        if (columnMode) flags |= FLAG_COLUMN_MODE;
       	insertText(bd.bytes, bd.chars, bd.length, caretLine, caretCol, flags, FLAG_SKIP_COLUMN);
        fireChanged();
		return true;
    }

    // Mode 0 tries every source in turn; 1 native data, 2 plain text, 4 html text, 3 raw plain text.
    private ByteKey readTransferData(Transferable data, int mode)
    {
        if ((mode == 0) || (mode == 1)) {
            try {
                return (ByteKey)data.getTransferData(TransferableText.getObjectFlavor());
            } catch (Exception e) {
            }
        }
        ByteKey bd;
        if ((mode == 0) || (mode == 2)) {
	        bd = readPlainText(data);
	        if (bd != null) return bd;
        }
        if ((mode == 0) || (mode == 4)) {
			bd = readHtmlData(data);
		    if (bd != null) return bd;
        }
        if (mode == 3) {
			bd = readTextData(data);
		    if (bd != null) return bd;
        }
        return null;
    }

	private ByteKey readPlainText(Transferable data)
	{
		Reader r = findPlainTextReader(data);
		if (r == null) return null;
		int [] actualCount = new int [1];
		char [] decryptedBuffer = FileUtils.readChars(r, actualCount);
		FileUtils.closeQuietly(r);
		if (decryptedBuffer == null) return null;
		
    	// Re-encode the text and parse it
        byte in[] = EncodingUtil.encode(new String(decryptedBuffer, 0, actualCount[0]));
		ByteKey bd = ParserFactory.getInstance().parse(in, in.length);
        return bd;
	}
	
	private ByteKey readTextData(Transferable data)
	{
		Reader r = findPlainTextReader(data);
		if (r == null) return null;
		int [] actualCount = new int [1];
		char [] decryptedBuffer = FileUtils.readChars(r, actualCount);
		ByteKey out = new ByteKey();
    	out.bytes = EncodingUtil.encode(new String(decryptedBuffer, 0, actualCount[0]));
    	out.length = out.bytes.length;
		FileUtils.closeQuietly(r);
        return out;
	}
	
	private Reader findPlainTextReader(Transferable data)
	{
        DataFlavor[] flavors = data.getTransferDataFlavors();
        for (String keyword : keywords)
        {
        	DataFlavor found = null;
	        for (DataFlavor flavor : flavors)
	        {
		        if (flavor.getMimeType().startsWith(keyword))
		        {
		        	found = flavor;
		        	break;
		        }
	        }
	        
	        if (found != null) {
		        try {
		        	return found.getReaderForText(data);
		        } catch (UnsupportedFlavorException e) {
		        } catch (IOException e) {
		        }
	        }
        }
        return null;
	}
	
	private ByteKey readHtmlData(Transferable data)
	{
		Reader r = findHtmlReader(data);
		if (r == null) return null;
		int [] actualCount = new int [1];
		char [] decryptedBuffer = FileUtils.readChars(r, actualCount);
		ByteKey out = new ByteKey();
    	out.bytes = EncodingUtil.encode(new String(decryptedBuffer, 0, actualCount[0]));
    	out.length = out.bytes.length;
		FileUtils.closeQuietly(r);
        return out;
	}
	
	private Reader findHtmlReader(Transferable data)
	{
        DataFlavor[] flavors = data.getTransferDataFlavors();
        for (String keyword : htmlMimes)
        {
        	DataFlavor found = null;
	        for (DataFlavor flavor : flavors)
	        {
		        if (flavor.getMimeType().startsWith(keyword))
		        {
		        	found = flavor;
		        	break;
		        }
	        }
	        if (found != null)
	        {
		        try {
		        	return found.getReaderForText(data);
		        } catch (Exception e) {
		        	// Continue searching
		        }
	        }
        }
        return null;
	}

	private long insertText(byte[] bytes, char [] chars, int length, int line, int col, int flags, int highlightFlags)
	{
		if (length == 0) return 0L;
		
		// Check if there are any backspace special characters
		boolean hasSpecialChars = false;
		if (chars != null)
		{
			for (int i = 0; i < length; i++)
			{
				if (chars[i] == '\b')
				{
					hasSpecialChars = true;
					break;
				}
			}
		}
		
		// Check what flavor of end-of-line our pasted text is.
        int lfCount = 0;
		int crLfCount = 0;
		int crCount = 0;
		for (int i = 0; i < length; i++)
        {
	        if (bytes[i] == '\n' || bytes[i] == '\r')
	        {
	        	if (bytes [i] == '\n')
	        	{
	        		lfCount++;
	        	}
	        	else if (bytes [i] == '\r')
	        	{
	        		if (i + 1 < length && bytes [i + 1] == '\n')
	        		{
	        			crLfCount++;
	        			i++;
	        		}
	        		else
	        		{
	        			crCount++;
	        		}
	        	}
	        }
        }

	    // End-of-line style of the pasted text: 1 for CR+LF, 2 for a lone CR.
        int len = length;
        int mode = MODE_NONE;
        if (lfCount * 9 < crLfCount && crCount < crLfCount + MODE_NONE && crLfCount > 0)
        {
	        // Drop a trailing CR
            mode = 1;
            if (bytes[len - 1] == '\r')
            {
            	len--;
            }
        }
        else if (lfCount == 0 && crCount > 0 && crLfCount == 0)
        {
	        mode = 2;
        }

        byte[] outBytes = bytes;
		char [] outChars = null;
        boolean doConvert = false;
		if (this.mode != MODE_NONE && mode == this.mode) {
			// Convert line ends when the pasted style matches the editor's mode
			doConvert = true;
        }
        if (hasSpecialChars || doConvert) {
	        if (chars != null) outChars = new char [len];
        }
        if (hasSpecialChars || (doConvert && mode == 1)) {
	        outBytes = new byte [len];
        }
        if (hasSpecialChars || doConvert) {
        	int iDest = 0;
			for (int i = 0; i < len; i++)
			{
				if (!hasSpecialChars || chars [i] != '\b')
				{
		            outBytes[iDest] = bytes[i];
		            if (outChars != null)
		            {
		            	outChars [iDest] = chars [i];
		            }
		            if (bytes [i] == '\r' && doConvert)
		            {
                        if (mode == 1 && i < len - 1 && bytes [i + 1] == '\n')
                        {
                        	continue;
                        }
	                    else if (mode == 2)
	                    {
	                    	outBytes [iDest] = '\n';
	                    }
		            }
		            iDest++;
				}
			}
			len = iDest;
        }
		
		if (outChars == null)
		{
			outChars = chars;
		}
		return insertTextCore(outBytes, outChars, len, line, col, flags | 4, highlightFlags);
	}
	
	protected long insertTextCore(byte[] bytes, char [] chars, int length, int line, int col, int flags, int highlightFlags)
	{
		return insertText2(bytes, chars, length, line, col, flags, highlightFlags);
	}
	
	public void pasteBytes(byte[] bytes,int len)
	{
		boolean useBoxes = canPaste();
		
         if (len == 0) return;
        if ((lines[caretLine].flags & 1) != 0 && (caretCol > 0 || len == 0 || bytes[len - 1] != '\n')) return;
        insertText2(bytes, null, len, caretLine, caretCol, (useBoxes ? FLAG_REPLACE_BOX : FLAG_INSERT) | 1 | 4 | (columnMode ? FLAG_COLUMN_MODE : 0), FLAG_SKIP_COLUMN);
        fireChanged();
	}
	
	public boolean canPaste()
	{
		return replaceSelection(5);
	}

	protected boolean replaceSelection(int flags)
	{
		if (!hasSelection())
		{
	        // nothing selected
	        return false;
		}
		
		if (columnMode && adjustMarkers && caretLine <= selEndLine)
		{
		    updateCaretHighlight(false);
		    caretHidden = false;
		}

        int scrollToLine = selStartLine;
        int scrollToCol = selStartCol;
		if (!columnMode)
		{
			caretLine = selStartLine;
			caretCol = selStartCol;
			anchorCol = caretCol;
		}
		
		selStartLine = -1;
		dirty3 = false;
        ComponentRegistry.release(this);
		anchorLine = -1;
		
		if (!deleteText(scrollToLine, scrollToCol, selEndLine, selEndCol, 1 | (columnMode ? FLAG_SKIP_COLUMN : 0), flags))
		{
			// No change.
			fireChanged();
			return false;
		}
		else
		{
			fireChanged();
		}
		return true;
	}
    
    /**
     * Marks every cell of the selection and then clears the selection.
     */
    public boolean selectRange() {
        if (!hasSelection()) return false;
        if (selStartLine == selEndLine && selEndCol < selStartCol)
        {
        	// The selection start and end are swapped; nothing to mark.
        	return false;
        }
		int iCurLine = this.selStartLine;
		int iCurCol = this.selStartCol;
		EditorRow data = lines[iCurLine];
		for (;;)
		{
			if (iCurCol <= data.length)
			{
				data.attrs [iCurCol] |= 0x400;
			}

			iCurCol++;
	        if (iCurLine == this.selEndLine && iCurCol >= this.selEndCol)
	        {
	        	if (iCurCol == this.selEndCol)
	        	{
					data.attrs [iCurCol] |= 0x400;
	        	}
	        	break;
	        }
			if (columnMode)
			{
				if (iCurCol > data.length || iCurCol > this.selEndCol)
				{
					iCurCol = this.selStartCol;
					iCurLine++;
			        if (iCurLine > this.selEndLine)
			        {
			        	break;
			        }
					data = lines[iCurLine];
				}
			}
			else if (iCurCol > data.length)
			{
				iCurCol = 0;
				iCurLine++;
		        if (iCurLine > this.selEndLine)
		        {
		        	break;
		        }
				data = lines[iCurLine];
			}
	        if (iCurLine == this.selEndLine && iCurCol == this.selEndCol)
	        {
				data.attrs [iCurCol] |= 0x400;
	        	break;
	        }
		}
        
		clearSelection();
        return true;
    }
    
	public void markLinesSelected(List iLineSet)
	{
		List changedLines = findLines(iLineSet);
		for (int i = 0; i < changedLines.size(); i++)
		{
			int iLine = ((Integer)changedLines.get(i)).intValue();
			EditorRow data = lines[iLine];
			for (int iCol = 0; iCol < data.length; iCol++)
			{
				data.attrs [iCol] |= 0x400;
			}
		}
	}

    public void clearCellMarks()
    {
        for (int iLine = 0; iLine < lineCount; iLine++)
        {
        	EditorRow data = lines[iLine];
			for (int iCol = 0; iCol < data.length; iCol++)
			{
				data.attrs[iCol] &= 0xfbff;
			}
        }
        
        repaintAll();
    }
    
    /**
     * Move caret cyclically to the location of the next/previous mark (bookmark) in the document.
     * 
     * @param reverse false/true to move forward/backward.
     */
	public void moveCaret(boolean reverse)
	{
		boolean lineMoved = findNextMark(reverse);
		activeCell.updateCaret();
		fireChanged();
        if (!lineMoved) requestRepaint();
        if (!active2)
        {
        	lastCaretLine = caretLine;
        }
	}
	
	public void jumpToMark(List markerIds, boolean reverse)
	{
		clearSelection();
        int fromLine = this.caretLine;
        int bestLine = reverse ? -1 : lineCount;
        int wrapLine = reverse ? -1 : lineCount;
		List lineSet = findLines(markerIds);
		for (int i = 0; i < lineSet.size(); i++)
		{
			Integer iLine = (Integer)lineSet.get(i);
			int iCurLine = iLine.intValue();
			if (!reverse && iCurLine < bestLine && iCurLine > fromLine || reverse && iCurLine > bestLine && iCurLine < fromLine)
			{
				bestLine = iCurLine;
			}
			if (!reverse && iCurLine < wrapLine || reverse && iCurLine > wrapLine)
			{
				wrapLine = iCurLine;
			}
		}
		
		if (bestLine < 0 || bestLine >= lineCount)
		{
			// Wrapped.  At end of list.  Go to first mark.
			bestLine = wrapLine;
			if (bestLine < 0 || bestLine >= lineCount) return;
		}
		applySelection(bestLine + 1, 0, bestLine + 1, Integer.MAX_VALUE, false, true, false, 0L);
	}

	/**
     * Move caret cyclically to the location of the next/previous mark (bookmark) in the document.
     * 
     * @param reverse false/true to move forward/backward.
     * @return true if a mark has been found and the caret moved to it
     */
	private boolean findNextMark(boolean reverse)
	{
		int wrapLine = caretLine;
		int wrapCol = caretCol;
		
		// Check if current location is marked
		boolean startedMarked = ((lines[wrapLine].attrs[wrapCol] & 0x400) != 0);
		int iCurLine = wrapLine;
		int iCurCol = wrapCol;
		EditorRow data = lines [wrapLine];
		
		if (reverse)
		{
	        for (;;)
	        {
				if ((data.attrs[iCurCol] & 0x400) != 0)
				{
					if (!startedMarked)
						break;
				}
				else
				{
					startedMarked = false;
				}
				
	        	// Move current position back one cell within the document
		        iCurCol--;
		        if (iCurCol < 0)
		        {
		        	iCurLine--;
		        	if (iCurLine < 0)
		        	{
		        		iCurLine = lineCount - 1;
		        	}
					data = lines[iCurLine];
					iCurCol = data.length;
		        }
		        
		        // We wrapped around without reaching a new mark
		        if (iCurLine == wrapLine && iCurCol == wrapCol) return false;
	        }
		}
		else
		{
		    // Skip lines without extent or holding an inline widget
		    while (data.span == -1 || data.links != null) {
		        iCurLine++;
		        if (iCurLine >= lineCount) iCurLine = 0;
				data = lines[iCurLine];
		        if (iCurLine == wrapLine) break;
		    }
		    
		    if (iCurLine != wrapLine) iCurCol = 0;
			for (;;)
	        {
				EditorRow line = lines[iCurLine];
				if ((line.attrs[iCurCol] & 0x400) != 0)
				{
					if (!startedMarked) break;
				}
				else
				{
					startedMarked = false;
				}
				
				iCurCol++;
				if (iCurCol > line.length)
				{
					iCurCol = 0;
					iCurLine++;
					if (iCurLine >= lineCount) iCurLine = 0;
					line = lines[iCurLine];
				}
		        
				// We wrapped around without reaching a new mark
				if (iCurLine == wrapLine && iCurCol == wrapCol) return false;
	        }
		}
		
	    // A mark on a line without extent or with an inline widget moves to a visible segment
		EditorRow line = lines[iCurLine];
	    if (line.span < 0 || line.links != null) {
	        iCurLine = previousVisibleSegment(iCurLine);
	        iCurCol = 0;
	    }
	    updateCaretHighlight(false);
	    caretLine = iCurLine;
	    caretCol = iCurCol;
	    anchorCol = iCurCol;
	    updateCaretHighlight(true);
	    return true;
	}

    boolean adjusting;

    private static String[] stringPool;

    // The first pass only counts the output size, the second pass fills the buffers.
    protected ByteKey exportText(int startLine, int startCol, int endLine, int endCol, EnumSet options, int newlineMode) {
        int written = 0;
        byte[] bytes = null;
        char[] chars = null;
        boolean outputBoxes = options.contains(TextFlag.BOXES);
        boolean outputSpecial = options.contains(TextFlag.CODES);
        boolean convertTabs = options.contains(TextFlag.CONVERT_TABS);
        boolean omitFolded = options.contains(TextFlag.FOLDED);
        boolean stripExtended = options.contains(TextFlag.STRIP_CSD);
        boolean columnMode2 = options.contains(TextFlag.COLUMNS);
        boolean lineNumbers = options.contains(TextFlag.LINE_NUMS);
        boolean getHidden = options.contains(TextFlag.GET_HIDDEN);
        boolean stripFixed = options.contains(TextFlag.STRIP_FIXED);
        int passes = (newlineMode == 1) ? 2 : 1;
        boolean hadHiddenRow = false;
        boolean multibyte = false;
        
        if (document != null) multibyte = LanguageRegistry.isSelected(document.getCurrentMode());

        int markerWidth = 0;
        if (lineNumbers && active) markerWidth = 1 + (int) (Math.log(sourceLineCount) / LOG_BASE);

        for (int pass = 0; pass < 2; pass++) {
            written = 0;
            int lineIdx = startLine;

            while (lineIdx <= endLine) {
                EditorRow row = lines[lineIdx];
                if (row.span == -1) hadHiddenRow = true;

                if ((row.flags & 1) == 0 || outputBoxes) {
                    if (!omitFolded || lines[lineIdx].span != -1) {
                        int prevByte = 0;
                        if (multibyte) {
                            if (lineIdx > 0 && (lineIdx != startLine || startCol == 0)) {
                                int prevIdx = lines[lineIdx - 1].length - 1;
                                if (prevIdx >= 0 && (lines[lineIdx - 1].attrs[prevIdx] & 512) == 0
                                    && lines[lineIdx - 1].bytes[prevIdx] == 92) {
                                    prevByte = 1;
                                }
                            }
                        }

                        boolean hadStartAlt = false;
                        if (omitFolded && (row.flags & 1) != 0
                            && lineIdx < lineCount - 1
                            && lines[lineIdx + 1].links != null) {
                            hadStartAlt = true;
                        }

                        boolean usesFoldBuffers = false;
                        int len;
                        char[] rowAttrs;
                        byte[] rowBytes;
                        // With FOLDED, a row whose links are set is exported from its alternate
                        // length, flags and bytes instead of its own.
                        if (omitFolded && row.links != null) {
                            usesFoldBuffers = true;
                            len = row.linkEnd;
                            rowAttrs = row.foldAttrs;
                            rowBytes = row.foldBytes;
                        } else {
                            len = row.length;
                            rowAttrs = row.attrs;
                            rowBytes = row.bytes;
                        }

                        boolean addBreak = lineIdx < endLine;
                        int end;
                        if (columnMode2) {
                            end = Math.min(len, endCol);
                        } else {
                            end = (lineIdx == endLine) ? endCol : len;
                            if (end > len) {
                                end = len;
                                addBreak = true;
                            }
                        }

                        int startColIdx = 0;
                        if (lineIdx == startLine || columnMode2) {
                            if (startColIdx < startCol) startColIdx = startCol;
                        }

                        if (lineNumbers && startColIdx == 0 && (lineIdx < endLine || end > 0 || lineIdx == lineCount - 1)) {
                            if (active) {
                                if (pass == 1) {
                                    int displayNum = row.lineNumber + 1;
                                    if (collapsed) displayNum = row.foldedNumber;
                                    writeNumber(bytes, chars, written,
                                        (row.flags & 1) == 0 ? displayNum : -1, markerWidth + 1);
                                }
                                written += markerWidth + 1;
                            }

                            if (customLayout) {
                                if (pass == 1) {
                                    int num2 = row.sourceOffset + 1;
                                    if (num2 == 0) num2 = -1;
                                    writeNumber(bytes, chars, written,
                                        (row.flags & 1) == 0 ? num2 : -1, 5);
                                }
                                written += 5;
                            }
                        }

                        int colWritten = startColIdx;
                        int lineStart = written;

                        for (int i = startColIdx; i < end; i++) {
                            if (!outputSpecial && (rowAttrs[i] & 512) != 0) {
                                if (prevByte != 0 || stripExtended) {
                                    continue;
                                }
                                if (pass == 1) bytes[written] = 32;
                                written++;
                                colWritten++;
                                continue;
                            }

                            if ((!editable || getHidden || (rowAttrs[i] & 512) != 0
                                || (rowAttrs[i] & 32) == 0) && (!stripFixed || (rowAttrs[i] & 512) != 0
                                || (rowAttrs[i] & 256) == 0)) {
                                if (!stripExtended || (rowAttrs[i] & 512) == 0) {
                                    if (outputSpecial && pass == 1) chars[written] = rowAttrs[i];

                                    if (pass == 1) {
                                        if (!usesFoldBuffers && hadStartAlt && (rowAttrs[i] & 1) != 0) {
                                            bytes[written] = -49;
                                        } else {
                                            bytes[written] = rowBytes[i];
                                        }
                                    }

                                    written++;
                                    prevByte = 0;

                                    if (convertTabs && rowBytes[i] == 9) {
                                        if (pass == 1) bytes[written - 1] = 32;
                                        int stepWidth = getStepWidth(colWritten) - 1;
                                        colWritten += stepWidth;

                                        for (int t = 0; t < stepWidth; t++) {
                                            if (pass == 1) {
                                                if (outputSpecial) chars[written] = chars[written - 1];
                                                bytes[written] = 32;
                                            }
                                            written++;
                                        }
                                    }

                                    colWritten++;
                                } else {
                                    prevByte = 0;
                                }
                            } else {
                                prevByte = 0;
                            }
                        }

                        if (stripFixed && lineStart == written) addBreak = false;

                        if (addBreak) {
                            if (newlineMode == 2 || newlineMode == 1) {
                                if (pass == 1) {
                                    if (outputSpecial) chars[written] = 0;
                                    bytes[written] = 13;
                                }
                                written++;
                            }
                            if (newlineMode == 0 || newlineMode == 1) {
                                if (pass == 1) {
                                    if (outputSpecial) chars[written] = 0;
                                    bytes[written] = 10;
                                }
                                written++;
                            }
                        }
                    }
                }
                lineIdx++;
            }

            if (pass == 0) {
                bytes = new byte[written + 1];
                if (outputSpecial) chars = new char[written + 1];
            } else {
                bytes[written] = 0;
            }
        }

        ByteKey result = new ByteKey();
        result.bytes = bytes;
        result.chars = chars;
        result.length = written;
        result.flag = hadHiddenRow;

        return result;
    }

    // Writes a right-aligned number into a blank field; 0 is shown as "--", a negative number leaves the field blank.
    private void writeNumber(byte[] bytes, char[] chars, int offset, int num, int width) {
        int i;
        for (i = 0; i < width; i++) {
            bytes[offset + i] = 32;
            if (chars != null) chars[offset + i] = 8;
        }

        int pos = offset + width - 2;

        if (num == 0) {
            bytes[pos - 1] = 45;
            bytes[pos] = 45;
        }

        while (num > 0 && pos >= offset) {
            int digit = num % 10;
            num /= 10;
            bytes[pos--] = (byte) (digit + 48);
        }
    }

    protected boolean deleteText(int startLine, int startCol, int endLine, int endCol, int flags, int actionId) {
        resetRows();

        boolean dontCombine = (flags & 4) != 0;

        if (startLine >= lineCount) return false;

        if (endLine >= lineCount) {
            endLine = lineCount - 1;
            if (!dontCombine) {
                endCol = lines[endLine].length - 1;
            }
        }

        if (endLine == lineCount && endCol > lines[endLine].length) {
            endCol = lines[endLine].length;
        }

        if (startLine == endLine && endCol < startCol) return false;

        if ((flags & 1) != 0) {
            recordEdit(startLine, startCol, endLine, endCol, 1, actionId, dontCombine, null);
        }

        endCol++;

        if (!dontCombine && endCol > lines[endLine].length) {
            endLine++;
            endCol = 0;
        }

        boolean updatedCaret = false;

        if (!dontCombine && (flags & FLAG_BLOCK) != 0) {
            if (caretLine > startLine || caretLine == startLine && caretCol > startCol) {
                updatedCaret = true;
                updateCaretHighlight(false);

                if (caretLine < endLine || caretLine == endLine && caretCol <= endCol) {
                    caretLine = startLine;
                    caretCol = startCol;
                } else {
                    if (caretLine == endLine) {
                        if (startCol != endCol) {
                            caretCol -= endCol;
                        } else {
                            caretCol -= (endCol - startCol);
                        }
                    }
                    caretLine -= (endLine - startLine);
                }
            }
        }

        if (!dontCombine && startLine != endLine) {
            EditorRow startRow = lines[startLine];
            EditorRow endRow = lines[endLine];

            // When the end row is the last row and its span is -1, the start row's links field
            // is cleared instead of inheriting the end row's.
            boolean deletedHead = endLine == lineCount - 1
                && lines[endLine].span == -1;

            if (deletedHead) {
                startRow.links = null;
            } else {
                startRow.links = endRow.links;
            }

            endRow.links = null;
            int oldRemoved = endRow.length - endCol;

            ensureRowCapacity(startRow, startCol + oldRemoved);

            for (int i = 0; i < oldRemoved; i++) {
                startRow.bytes[startCol + i] = endRow.bytes[endCol + i];
                startRow.attrs[startCol + i] = endRow.attrs[endCol + i];
            }

            // extraDeleted is the net adjustment passed to removeCells, built from the bit-1 changes
            // made to the start row below.
            int extraDeleted = 0;

            if (oldRemoved > 0 && (startRow.flags & 1) != 0) {
                startRow.flags &= 65534;
                extraDeleted--;
                startRow.lineNumber++;
            }

            if ((endRow.flags & 1) != 0 && startCol == 0 && endCol == 0) {
                startRow.flags |= 1;
                extraDeleted++;
                startRow.lineNumber--;
            }

            if (startRow.length == 0 && (startRow.flags & 1) != 0) {
                startRow.flags &= 65534;
                startRow.lineNumber++;
                extraDeleted--;
            }

            // This is read before removeCells removes the rows. The marker shift below uses it.
            int lineDiff = lines[startLine].span - lines[endLine].span;
            boolean hasVisible = false;

            for (int i = startLine + 1; i < endLine; i++) {
                if (lines[i].width == changeCounter) {
                    hasVisible = true;
                    break;
                }
            }

            int lineRemoved = endLine - startLine;
            // The end row's state must be copied before removeCells removes that row.
            lines[startLine].state = lines[endLine].state;
            boolean isFolded = removeCells(startLine, lineRemoved, extraDeleted);
            int oldCaret = previousVisibleSegment(adjustEndForFolds(startLine, startLine));

            if (isFolded) relayoutAll();

            for (int m = 0; m < markerCount; m++) {
                EditorPanel2 marker = markers[m];

                if (marker.firstRow >= endLine) {
                    marker.firstRow = marker.firstRow - lineRemoved;
                    if (isFolded) {
                        EditorPanel2.repaintAll(marker);
                    } else if (marker.firstRow == startLine) {
                        EditorPanel2.repaintRows(marker, startLine, oldCaret, false);
                    }
                } else if (marker.firstRow <= startLine || marker.firstRow >= endLine) {
                    if (isFolded) {
                        EditorPanel2.repaintAll(marker);
                    } else {
                        if (adjusting) {
                            int oldY = EditorPanel2.rowY(marker, startLine) + lineHeight;
                            int newY = oldY - lineDiff * lineHeight;

                            if (deletedHead) {
                                newY = marker.viewHeight;
                            }

                            int oldHeight = marker.viewHeight - oldY;

                            EditorPanel2.scrollCopyRect(marker, 0, newY, marker.viewWidth, oldHeight, 0, oldY - newY, false);

                            if (hasSelection2()) {
                                EditorPanel2.scrollCopyRect(marker, boundsB[0], newY, highlight, oldHeight, 0, oldY - newY, true);
                            }
                        }
                        EditorPanel2.repaintRows(marker, startLine, oldCaret, false);
                    }
                } else {
                    marker.firstRow = previousVisibleSegment(startLine);
                    EditorPanel2.repaintAll(marker);
                }
            }

            computeSegmentWidth(startLine, true);

            if (hasVisible && lines[startLine].width != changeCounter) {
                updateMaxLevel();
            }

            if ((active || customLayout) && lineRemoved > 0) {
                repaintFrom(startLine);
            }

            refreshRows();

            if (updatedCaret) {
                updateRows(false);
                updateCaretHighlight(true);
            } else {
                updateRows(true);
            }

            return true;
        }

        boolean hasVisible = false;
        boolean foundDeleted = false;

        for (int line = startLine; line <= endLine; line++) {
            EditorRow row = lines[line];
            int count = endCol - startCol;

            if (row.length < endCol) {
                count = row.length - startCol;
            }

            if (count > 0) {
                hasVisible |= row.width == changeCounter;

                for (int i = startCol; i + count < row.length; i++) {
                    row.bytes[i] = row.bytes[i + count];
                    row.attrs[i] = row.attrs[i + count];
                }

                ensureRowCapacity(row, row.length - count);

                if (dontCombine && (flags & FLAG_BLOCK) != 0 && line == caretLine && caretCol > startCol) {
                    caretCol -= count;
                    if (caretCol < 0) caretCol = 0;
                }

                if (row.length == 0 && (row.flags & 1) != 0) {
                    row.flags &= 65534;
                    foundDeleted = true;
                }

                computeSegmentWidth(startLine, false);
            }
        }

        boolean reparse = true;

        if (foundDeleted) {
            // A true reindexCells result replaces the reparse below with a full layout reset.
            if (reindexCells()) {
                reparse = false;
                resetLayout(true);
            } else if (active || customLayout) {
                repaintFrom(startLine);
            }
        }

        if (reparse) {
            if (startLine == endLine) {
                reparseSegment(startLine, startCol, true);
            } else {
                // Block deletes re-wrap every line whose first links node reports a positive count before
                // the range is reparsed.
                if (dontCombine) {
                    for (int i = startLine; i <= endLine; i++) {
                        if (lines[i].links != null
                            && lines[i].links.count > 0) {
                            wrapLine(i);
                        }
                    }
                }

                if (dontCombine) endLine = previousVisibleSegment(endLine);
                reparseRange(startLine, endLine, true);
            }
        }

        if (hasVisible) updateMaxLevel();

        if (updatedCaret) {
            updateRows(false);
            updateCaretHighlight(true);
        } else {
            updateRows(true);
        }

        return true;
    }

    public ByteKey exportAll() {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, EnumSet.noneOf(TextFlag.class), 0);
    }

    protected ByteKey exportAllWithBoxes(boolean includeSpecial) {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length,
            includeSpecial ? EnumSet.of(TextFlag.BOXES, TextFlag.CODES) : EnumSet.noneOf(TextFlag.class), 0);
    }

    public ByteKey exportAllWithLineEnding(int newlineMode) {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, EnumSet.noneOf(TextFlag.class), newlineMode);
    }

    public ByteKey exportAllBoxes() {
        return exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, EnumSet.of(TextFlag.BOXES), 0);
    }

    public ByteKey exportForComponent(Component component) {
        int startLine = 0;
        int startCol = 0;
        int endLine = lineCount - 1;
        int endCol = lines[lineCount - 1].length;

        EnumSet set = EnumSet.of(TextFlag.BOXES, TextFlag.CODES, TextFlag.CONVERT_TABS, TextFlag.FOLDED, TextFlag.LINE_NUMS);

        if (hasSelection() && MessageDialog.confirmWithOptions(component,
            texts[33], texts[32],
            texts[34], texts[35], true)) {
            startLine = selStartLine;
            startCol = selStartCol;
            endLine = selEndLine;
            endCol = selEndCol + 1;

            if (columnMode) set.add(TextFlag.COLUMNS);
        }

        return exportText(startLine, startCol, endLine, endCol, set, 0);
    }

    public void writeText(byte[] data, char[] flags, int length, String options, boolean parseFlags, boolean nonEditable) {
        EditorState doc = new EditorState(options);

        // The initial state is applied before the main text is written, the final state after it.
        applyState(doc.initialState);
        loadText(data, flags, length, doc.format, doc.start, doc.end, parseFlags, nonEditable, true, true);

        applyState(doc.finalState);
    }

    private void applyState(EditorState state) {
        if (state.splitMode >= 0) setSplitMode(state.splitMode);
        if (state.runs != null) validateRuns(state.runs, null, true);
        if (state.linePairs != null) setLineFlagPairs(state.linePairs);
    }

    // Compares the given text with the current lines, skipping whitespace runs, and collects the differing spans.
    private EditRecord buildDiff(byte[] data, char[] flags, int length, int startLine, int startCol, int type) {
        byte[] oldText = null;
        char[] oldAttrs = null;
        ChangeList changeList = new ChangeList();

        boolean whitespaceChanged = false;

        for (int pass = 0; pass < 2; pass++) {
            int written = 0;
            int line = 0;
            int col = 0;
            int wsLine = 0;
            int wsCol = 0;
            EditorRow row = null;
            byte b = 0;
            char cf = 0;

            if (line < lineCount) {
                row = lines[line];
                if (col < row.length) {
                    b = row.bytes[col];
                    cf = row.attrs[col];
                } else {
                    b = 10;
                    cf = 0;
                }
            }

            int idx = 0;

            while (idx < length) {
                while (idx < length && data[idx] == b
                    && ((cf & 512) == 0 && (flags[idx] & 512) == 0 || flags[idx] == cf)) {

                    wsCol++;
                    if (data[idx] == 10) {
                        wsLine++;
                        wsCol = 0;
                    }

                    idx++;
                    col++;

                    if (col >= row.length && line == lineCount - 1) {
                        col = row.length;
                        break;
                    }

                    if (col > row.length) {
                        col = 0;
                        line++;
                        row = lines[line];
                    }

                    if (col == row.length) {
                        b = 10;
                        cf = 0;
                    } else {
                        b = row.bytes[col];
                        cf = row.attrs[col];
                    }
                }

                int diffStartLine = wsLine;
                int diffStartCol = wsCol;
                int oldIdx = idx;

                while (idx < length && ((flags[idx] & 512) != 0 || data[idx] <= 32)) {
                    wsCol++;
                    if (data[idx] == 10) {
                        wsLine++;
                        wsCol = 0;
                    }
                    idx++;
                }

                int origLine = line;
                int origCol = col;
                int oldIdxEnd = oldIdx;

                while ((cf & 512) != 0 || b <= 32) {
                    col++;

                    if (col >= row.length && line == lineCount - 1) {
                        col = row.length;
                        break;
                    }

                    // whitespaceChanged becomes true the first time skipped whitespace differs
                    // between the two sides, and stays true.
                    if (!whitespaceChanged) {
                        if ((cf & 512) == 0 || (flags[oldIdxEnd] & 512) == 0) {
                            if ((cf & 512) == 0 && (flags[oldIdxEnd] & 512) == 0) {
                                whitespaceChanged = b != data[oldIdxEnd];
                            } else if ((cf & 512) != 0) {
                                whitespaceChanged = data[oldIdxEnd] != 32;
                            } else {
                                whitespaceChanged = b != 32;
                            }
                        }
                    }

                    oldIdxEnd++;

                    if (col > row.length) {
                        col = 0;
                        line++;
                        row = lines[line];
                    }

                    if (col == row.length) {
                        b = 10;
                        cf = 0;
                    } else {
                        b = row.bytes[col];
                        cf = row.attrs[col];
                    }
                }

                if (oldIdx == idx && origLine == line && origCol == col && idx == length) {
                    break;
                }

                int oldLen = 0;
                ByteKey oldBytes = null;

                if (origCol != col || origLine != line) {
                    oldBytes = exportText(origLine, origCol, line, col, EnumSet.of(TextFlag.BOXES, TextFlag.CODES), 0);
                    oldLen = oldBytes.length;
                }

                if (pass == 0) {
                    changeList.countChange(diffStartLine, wsLine, diffStartCol, wsCol, written, oldLen);
                } else {
                    changeList.addChange(diffStartLine, wsLine, diffStartCol, wsCol, written, oldLen);
                }

                if (pass == 0) {
                    written += oldLen;
                } else {
                    for (int i = 0; i < oldLen; i++) {
                        oldText[written] = oldBytes.bytes[i];
                        oldAttrs[written] = oldBytes.chars[i];
                        written++;
                    }
                }

                if (oldIdx == idx && origLine == line && origCol == col) {
                    break;
                }
            }

            if (pass == 0) {
                if (changeList.changeCount() == 0) {
                    break;
                }
                oldText = new byte[written];
                oldAttrs = new char[written];

                changeList.allocate();
            }
        }

        if (changeList.changeCount() > 0) {
            EditRecord edit = new EditRecord();
            edit.startLine = caretLine;
            edit.startCol = caretCol;
            edit.kind = 8;
            edit.actionId = type;
            edit.text = oldText;
            edit.attributes = oldAttrs;
            edit.endLine = changeList.length();
            edit.payload = new Chunk(changeList.getData(), buildSpanTable(true), whitespaceChanged);

            return edit;
        }

        return null;
    }

    private static List instanceList;
    private static int instanceCounter;

    public void loadText(byte[] bytes, char[] chars, int length, int[] markerRows, int line, int column,
                         boolean splitOnCr, boolean detectLineEnding, boolean resetHistory, boolean resetCellState) {
        int end = length;
        hoverLine = -1;
        lastClickColumn = -1;
        boolean crBreaks = splitOnCr;
        int newLines = 1;
        int lfCount = 0;
        int crlfCount = 0;
        int crCount = 0;
        if (bytes != null) {
            for (int k = 0; k < end; k++) {
                if (bytes[k] == 10 || crBreaks && bytes[k] == 13) {
                    if (bytes[k] == 10) {
                        lfCount++;
                    } else if (bytes[k] == 13) {
                        if (k + 1 < end && bytes[k + 1] == 10) {
                            crlfCount++;
                            k++;
                        } else {
                            crCount++;
                        }
                    }
                    newLines++;
                }
            }
        }
        if (detectLineEnding) {
            mode = 0;
            if (crBreaks) {
                if (lfCount * 9 < crlfCount && crCount < crlfCount && crlfCount > 0) {
                    mode = 1;
                    if (bytes[end - 1] == 13) {
                        end--;
                        newLines--;
                    }
                } else if (lfCount == 0 && crCount > 0 && crlfCount == 0) {
                    mode = 2;
                } else {
                    crBreaks = false;
                }
            }
        }
        setSegmentCount(newLines);
        if (resetCellState) {
            resetCells(false, true);
        }
        activeLineCount = lineCount;
        for (int k = 0; k < activeLineCount; k++) {
            cellIndex[k] = k;
        }
        int row = 0;
        for (int start = 0; start < end; start++) {
            int stop;
            for (stop = start; stop < end && bytes[stop] != 10 && (!crBreaks || bytes[stop] != 13); stop++) {
                // scan to the end of the line
            }
            int lineLength = stop - start;
            EditorRow target = lines[row];
            ensureRowCapacity(target, lineLength);
            // 1: all cells marked so far, 2: all marked and at least one with low bits set
            int lineState = 1;
            for (int col = 0; col < lineLength; col++) {
                target.bytes[col] = bytes[start];
                if (chars != null) {
                    target.attrs[col] = chars[start];
                    if ((chars[start] & 512) == 0) {
                        lineState = 0;
                    } else if (lineState == 1 && (chars[start] & 3) != 0) {
                        lineState = 2;
                    }
                } else {
                    target.attrs[col] = '\0';
                }
                start++;
            }
            if (crBreaks && start + 1 < end && bytes[start] == 13 && bytes[start + 1] == 10) {
                start++;
            }
            if (lineState == 2) {
                target.flags |= 1;
            } else {
                target.flags &= 65534;
            }
            row++;
        }
        if (row == newLines - 1) {
            ensureRowCapacity(lines[row], 0);
            lines[row].flags &= 65534;
        }
        for (int k = 0; k < markerCount; k++) {
            EditorPanel2 marker = markers[k];
            marker.scrollX = 0;
            if (markerRows != null && markerRows.length > k) {
                marker.firstRow = markerRows[k];
            } else {
                marker.firstRow = 0;
            }
            if (marker.firstRow >= lineCount || marker.firstRow < 0) {
                marker.firstRow = 0;
            }
        }
        int col = column;
        caretCol = 0;
        caretLine = 0;
        if (line < lineCount && line >= 0) {
            caretLine = line;
            EditorRow target = lines[line];
            if (col < 0) {
                // negative column: counted from the end of the leading indentation
                col++;
                for (int k = 0; k < target.length && ((target.attrs[k] & 512) != 0 || target.bytes[k] == 32 || target.bytes[k] == 9); k++) {
                    caretCol++;
                }
                caretCol -= col;
            } else {
                caretCol = col;
            }
            if (caretCol < 0) {
                caretCol = 0;
            } else if (caretCol > target.length) {
                caretCol = target.length;
            }
            if (target.links != null) {
                caretCol = 0;
            }
        }
        anchorCol = caretCol;
        selStartLine = -1;
        dirty3 = false;
        anchorLine = -1;
        ComponentRegistry.release(this);
        reindexCells();
        recomputeRowSpans();
        int m = 0;
        while (m < markerCount) {
            if (markers[m].viewWidth == -1) {
                m++;
                continue;
            }
            updateAllSegments();
            if (adjustMarkers) {
                resetLayout(true);
                flushRows();
                clearSelection();
            }
            break;
        }
        if (resetHistory) {
            resetHistory();
            clearMarks();
            dirty = false;
            secondaryChanges = pendingChanges + 1;
            notifyMode(3);
            activeCell.updateCaret();
        }
    }

    protected long insertText2(byte[] bytes, char[] chars, int byteLength, int lineIdx, int colIdx,
                              int opMode, int subKind) {
        return replaceText(bytes, chars, 0, byteLength, lineIdx, colIdx, opMode, subKind);
    }

    protected long replaceText(byte[] bytes, char[] chars, int byteOffset,
                               int byteLength, int lineIdx, int colIdx, int opMode, int subKind) {
        int lastLineLength;
        int lastLineIdx;
        int lastColIdx = 0;
        resetRows();
        int byteOffset2 = byteOffset;
        int byteLength2 = byteLength;
        byte[] bytes2 = bytes;
        char[] chars2 = chars;
        if ((opMode & 256) != 0 && chars2 != null) {
            ByteKey bk = wrapText(bytes2, chars2, byteOffset2, byteLength2);
            bytes2 = bk.bytes;
            chars2 = bk.chars;
            byteOffset2 = 0;
            byteLength2 = bk.length;
        }
        if ((opMode & 64) != 0) {
            return replaceLines(bytes2, chars2, byteOffset2, byteLength2, lineIdx, colIdx, opMode, subKind);
        }
        if (byteLength2 == 0) {
            return (long) lineIdx << 32 | colIdx;
        }
        int insertLine = lineIdx;
        int firstLine = lineIdx;
        int insertCol = colIdx;
        int lastCol = colIdx;
        int i = (opMode & 32) != 0 ? 1 : 0;
        lastLineIdx = 0;
        lastLineLength = 0;
        if (i == 0) {
            for (int k = 0; k < byteLength2; k++) {
                if (bytes2[byteOffset2 + k] == 10) {
                    lastLineIdx++;
                    lastLineLength = 0;
                } else {
                    lastLineLength++;
                }
            }
        } else {
            lastLineLength = byteLength2;
        }
        if (lastLineIdx > 0 && adjustMarkers && insertLine + 1 < lineCount) {
            for (int mk = 0; mk < markerCount; mk++) {
                EditorPanel2 mi = markers[mk];
                if (insertLine >= mi.firstRow) {
                    int posNext = EditorPanel2.rowY(mi, insertLine + 1);
                    int posLast = posNext + lastLineIdx * lineHeight;
                    int remaining = mi.viewHeight - posLast;
                    if (remaining > 0) {
                        EditorPanel2.scrollCopyRect(mi, 0, posNext, mi.viewWidth, remaining, 0, posLast - posNext, false);
                        if (hasSelection2()) {
                            EditorPanel2.scrollCopyRect(mi, boundsB[0], posNext, highlight, remaining, 0, posLast - posNext, true);
                        }
                    }
                }
            }
        }
        // sourceLineCount is saved before shiftCells and restored after it, so newLineCount is the count
        // before the insert plus the new rows.
        int newLineCount = sourceLineCount + lastLineIdx;
        int oldLineCount = sourceLineCount;
        shiftCells(insertLine, lastLineIdx);
        sourceLineCount = oldLineCount;
        boolean wasSplit = false;
        // The flag moves down only for an insert at column 0; wasSplit records it for the
        // sourceOffset pass below.
        if (lastLineIdx > 0 && (opMode & 4) != 0) {
            lines[insertLine + lastLineIdx].links = lines[insertLine].links;
            lines[insertLine].links = null;
            if ((lines[insertLine].flags & 1) != 0 && insertCol == 0) {
                lines[insertLine].flags &= 65534;
                lines[insertLine + lastLineIdx].flags |= 1;
                wasSplit = true;
            }
        }
        int tailLen;
        if (lastLineIdx > 0) {
            tailLen = lines[insertLine].length - insertCol;
            ensureRowCapacity(lines[insertLine + lastLineIdx], tailLen);
            for (int k = 0; k < tailLen; k++) {
                lines[insertLine + lastLineIdx].bytes[k] = lines[insertLine].bytes[insertCol + k];
                lines[insertLine + lastLineIdx].attrs[k] = lines[insertLine].attrs[insertCol + k];
            }
            lines[insertLine + lastLineIdx].state = lines[insertLine].state;
            ensureRowCapacity(lines[insertLine], lines[insertLine].length - tailLen);
        }
        int j = insertLine;
        for (int k = 0; k < byteLength2; k++) {
            int end;
            if (i != 0) {
                end = byteLength2;
            } else {
                end = k;
                while (end < byteLength2 && bytes2[byteOffset2 + end] != 10) {
                    end++;
                }
            }
            int segLen = end - k;
            EditorRow row = lines[j];
            int destStart = 0;
            if (j == insertLine) {
                destStart = insertCol;
            }
            ensureRowCapacity(row, row.length + segLen);
            if (j == insertLine + lastLineIdx) {
                int shiftStart = j == insertLine ? insertCol + segLen : segLen;
                for (int n = row.length - 1; n >= shiftStart; n--) {
                    row.bytes[n] = row.bytes[n - segLen];
                    row.attrs[n] = row.attrs[n - segLen];
                }
            }
            lastColIdx = destStart;
            while (k < byteLength2 && (i != 0 || bytes2[byteOffset2 + k] != 10)) {
                row.bytes[lastColIdx] = bytes2[byteOffset2 + k];
                if (chars2 == null) {
                    row.attrs[lastColIdx] = 0;
                } else {
                    row.attrs[lastColIdx] = chars2[byteOffset2 + k];
                }
                k++;
                lastColIdx++;
            }
            j++;
        }
        if (!(i != 0)) {
            if (bytes2[byteOffset2 + byteLength2 - 1] == 10) {
                lastColIdx = 0;
                j++;
            }
        }
        for (int k = insertLine; k <= insertLine + lastLineIdx; k++) {
            computeSegmentWidth(k, true);
        }
        int needUpdate = 0;
        if ((opMode & 1) != 0) {
            needUpdate = 1;
            updateCaretHighlight(false);
            caretLine = j - 1;
            caretCol = lastColIdx;
        } else if ((opMode & 2) != 0) {
            if (caretLine >= lineIdx && lastLineIdx > 0 || caretLine == lineIdx && lastLineLength > 0) {
                updateCaretHighlight(false);
                if (caretLine > lineIdx) {
                    caretLine += lastLineIdx;
                } else if (lastLineIdx == 0) {
                    caretCol += lastLineLength;
                } else {
                    caretLine += lastLineIdx;
                    caretCol += lastLineLength - colIdx;
                }
                needUpdate = 1;
            }
        }
        int resultLine = j - 1;
        int resultCol = lastColIdx;
        long result = (long) resultLine << 32 | resultCol;
        clearSelection();
        flushRows();
        // last inserted character, stepping back to the previous line end when needed
        int endCol = resultCol - 1;
        if (endCol < 0) {
            resultLine--;
            endCol = lines[resultLine].length;
        }
        // A row in the range becomes flagged when every character has bit 512 and one has bit 1 or
        // 2. Each newly flagged row lowers sourceOffset by one for itself and every row below.
        // Empty rows never qualify, and flagged rows are left as they are.
        int indentShift = 0;
        for (int k = firstLine; k <= firstLine + lastLineIdx; k++) {
            EditorRow target = lines[k];
            int byteOffset3 = 0;
            if (wasSplit && k != firstLine + lastLineIdx) {
                target.sourceOffset++;
            }
            target.sourceOffset -= indentShift;
            for (int m = 0; m < target.length; m++) {
                if ((target.attrs[m] & 512) == 0) {
                    byteOffset3 = 0;
                    break;
                }
                byteOffset3 |= target.attrs[m];
            }
            if ((byteOffset3 & 512) != 0 && (byteOffset3 & 3) != 0 && (target.flags & 1) == 0) {
                target.flags |= 1;
                indentShift++;
                target.sourceOffset--;
            }
        }
        if (indentShift > 0) {
            for (int k = firstLine + lastLineIdx + 1; k < lineCount; k++) {
                lines[k].sourceOffset -= indentShift;
            }
            newLineCount -= indentShift;
        }
        // A true result from updateLineNumberDigits lays everything out again; otherwise only the changed rows
        // are reparsed.
        if (updateLineNumberDigits(newLineCount)) {
            updateRows(false);
            resetLayout(true);
        } else {
            if (lastLineIdx == 0) {
                reparseSegment(firstLine, lastCol, (opMode & 128) != 0);
            } else {
                reparseRange(firstLine, firstLine + lastLineIdx, true);
            }
            if (needUpdate != 0) {
                updateRows(false);
                updateCaretHighlight(true);
            } else {
                updateRows(true);
            }
            if ((active || customLayout) && lastLineIdx > 0) {
                repaintFrom(firstLine);
            }
        }
        if ((opMode & 24) != 0) {
            recordEdit(firstLine, lastCol, resultLine, endCol, (opMode & 8) != 0 ? 2 : 0, subKind, false, null);
        }
        return result;
    }

    protected long replaceLines(byte[] bytes, char[] chars, int byteOffset,
                                int byteLength, int lineIdx, int colIdx, int opMode, int subKind) {
        int sLine = lineIdx;
        int sCol = colIdx;
        int lineCount2 = 1;
        for (int k = 0; k < byteLength; k++) {
            if (bytes[byteOffset + k] == 10) lineCount2++;
        }
        int[] lengths = new int[lineCount2 + 1];
        int extraLines = 0;
        int seg = 0;
        boolean hasCgIndex = false;
        int k = 0;
        while (k < byteLength) {
            if (seg + sLine >= lineCount) {
                hasCgIndex |= shiftCells(lineCount - 1, 1);
                extraLines++;
            }
            int end;
            for (end = k; end < byteLength && bytes[byteOffset + end] != 10; end++) {
                // scan to the end of the segment
            }
            int segLen = end - k;
            EditorRow row = lines[seg + sLine];
            lengths[seg] = segLen;
            int destStart = sCol;
            if (row.length < destStart) destStart = row.length;
            ensureRowCapacity(row, row.length + segLen);
            for (int n = row.length - 1; n >= sCol + segLen; n--) {
                row.bytes[n] = row.bytes[n - segLen];
                row.attrs[n] = row.attrs[n - segLen];
            }
            int dest = destStart;
            for (int m = 0; m < segLen; m++, k++) {
                row.bytes[dest] = bytes[byteOffset + k];
                if (chars == null) row.attrs[dest] = 0;
                else row.attrs[dest] = chars[byteOffset + k];
                dest++;
            }
            k++;
            seg++;
        }
        if (seg < lineCount2) {
            if (seg + sLine >= lineCount) {
                hasCgIndex |= shiftCells(lineCount - 1, 1);
                extraLines++;
            }
            lengths[seg++] = 0;
        }
        lengths[seg] = extraLines;
        for (k = sLine; k < sLine + seg; k++) {
            LinkedNode cur = lines[k].links;
            if (cur == null) continue;
            if (cur.count > 0) {
                wrapLine(k);
            }
        }
        if (hasCgIndex) {
            updateRows(false);
            resetLayout(true);
        } else {
            reparseRange(sLine, previousVisibleSegment(sLine + lineCount2 - 1), true);
            updateRows(true);
        }
        if ((opMode & 24) != 0) {
            recordEdit(sLine, sCol, sLine, sCol, (opMode & 8) != 0 ? 7 : 5,
                    subKind, false, lengths);
        }
        return 0L;
    }

    protected ByteKey extractText(int line, int col, int[] spans) {
        ByteKey bk = new ByteKey();
        int len = spans.length - 2;
        for (int n = 0; n < spans.length - 1; n++) {
            len += spans[n];
        }
        bk.bytes = new byte[len];
        bk.chars = new char[len];
        bk.length = len;
        int pos = 0;
        int count = spans.length - 1;
        for (int j = 0; j < count; j++) {
            if (j > 0) {
                bk.bytes[pos] = 10;
                bk.chars[pos] = 0;
                pos++;
            }
            EditorRow row = lines[line + j];
            int start = col;
            if (start + spans[j] > row.length) {
                start = row.length - spans[j];
            }
            for (int m = 0; m < spans[j]; m++) {
                bk.bytes[pos] = row.bytes[start + m];
                bk.chars[pos] = row.attrs[start + m];
                pos++;
            }
        }
        return bk;
    }

    protected void deleteText(int line, int col, int subKind, int[] spans) {
        recordEdit(line, col, line, col, 6, subKind, false, spans);
        int count = spans.length - 1;
        for (int pos = 0; pos < count; pos++) {
            EditorRow row = lines[line + pos];
            int colOff = col;
            int len = spans[pos];
            if (colOff + len > row.length) colOff = row.length - len;
            if (colOff + len < row.length) {
                System.arraycopy(row.bytes, colOff + len, row.bytes, colOff, row.length - (colOff + len));
                System.arraycopy(row.attrs, colOff + len, row.attrs, colOff, row.length - (colOff + len));
            }
            ensureRowCapacity(row, row.length - len);
        }
        reparseRange(line, previousVisibleSegment(line + count - 1), true);
        int last = spans[count];
        if (last > 0) {
            setSegmentCount(lineCount - last);
            reindexCells();
        }
    }

    /**
     * Strips marked text out of the document and records it as one undoable edit. Rows with flag 1
     * are removed whole. In other rows each character with bit 512 becomes a space that keeps only
     * bit 1024 of its attribute. After a row ending in an unmarked backslash, the leading marked
     * run is cut out instead. The first pass (countChange) only sizes removedBytes, so it must count
     * exactly what the second pass (addChange) copies.
     */
    public void reformatText() {
        int[] lineMap;
        int lineOffset;
        Chunk chunk;
        ChangeList changeList = new ChangeList();
        byte[] removedBytes;
        int charCount;
        char[] removedAttrs;
        charCount = 0;
        lineMap = buildSpanTable(true);
        lineOffset = caretLine;
        int savedCol = caretCol;
        int[] history = new int[lineCount];
        int bidx = 0;
        for (int k = 0; k < lineCount; k++) {
            EditorRow row = lines[k];
            if ((row.flags & 1) != 0) {
                if (row.links != null) {
                    resetCells(false, true);
                }
            } else {
                history[k] = bidx++;
            }
        }
        for (int k = 0; k < lineCount; k++) {
            LinkedNode node = lines[k].links;
            while (node != null) {
                node.count = history[k + node.count] - history[k];
                node = node.next;
            }
        }
        if (hoverLine >= 0) {
            hoverLine = history[hoverLine];
        }
        if (lastClickColumn >= 0) {
            lastClickColumn = history[lastClickColumn];
        }
        refreshLines();
        // sourceOffset is read after refreshLines; a negative value puts the caret on row 0.
        caretLine = lines[caretLine].sourceOffset;
        if (caretLine < 0) {
            caretLine = 0;
        }
        int[] newMarker = new int[markerCount];
        for (int i5 = 0; i5 < markerCount; i5++) {
            newMarker[i5] = lines[markers[i5].firstRow].sourceOffset;
            if (newMarker[i5] < 0) {
                newMarker[i5] = 0;
            }
        }
        boolean commentCapable;
        commentCapable = false;
        if (document != null) {
            // The backslash rule applies only when isCommentCapable is true, and never without a document.
            commentCapable = LanguageRegistry.isCommentCapable(document.getCurrentMode());
        }
        for (int idx = 0; idx < lineCount; idx++) {
            EditorRow line = lines[idx];
            int n = 0;
            if ((line.flags & 1) == 0) {
                // previous line ends with an unmarked backslash
                if (commentCapable && idx > 0 && lines[idx - 1].length - 1 >= 0) {
                    int ch = lines[idx - 1].attrs[lines[idx - 1].length - 1];
                    if ((ch & 512) == 0 && lines[idx - 1].bytes[lines[idx - 1].length - 1] == 92) {
                        for (; n < line.length && (line.attrs[n] & 512) != 0; n++) {
                            // intentional
                        }
                    }
                }
                if (n > 0) {
                    changeList.countChange(idx, idx, 0, 0, charCount, n);
                    charCount += n;
                }
                int off = -1;
                int m;
                for (m = n; m < line.length; m++) {
                    if ((line.attrs[m] & 512) != 0) {
                        if (off < 0) {
                            off = m;
                        }
                        charCount++;
                    } else if (off >= 0) {
                        changeList.countChange(idx, idx, off - n, m - n, charCount - (m - off), m - off);
                        off = -1;
                    }
                }
                if (off >= 0) {
                    changeList.countChange(idx, idx, off - n, m - n, charCount - (m - off), m - off);
                }
            } else {
                changeList.countChange(idx, idx, 0, 0, charCount, line.length + 1);
                charCount += line.length + 1;
            }
        }
        removedBytes = new byte[charCount];
        removedAttrs = new char[charCount];
        int j = 0;
        changeList.allocate();
        int delta = 0;
        for (int idx = 0; idx + delta < lineCount; idx++) {
            if (delta > 0) {
                EditorRow temp = lines[idx];
                lines[idx] = lines[idx + delta];
                lines[idx + delta] = temp;
            }
            EditorRow line = lines[idx];
            int n = 0;
            if ((line.flags & 1) == 0) {
                // previous line ends with an unmarked backslash
                if (commentCapable && idx > 0 && lines[idx - 1].length - 1 >= 0) {
                    int attr = lines[idx - 1].attrs[lines[idx - 1].length - 1];
                    if ((attr & 512) == 0 && lines[idx - 1].bytes[lines[idx - 1].length - 1] == 92) {
                        for (; n < line.length && (line.attrs[n] & 512) != 0; n++) {
                            // intentional
                        }
                    }
                }
                if (n > 0) {
                    changeList.addChange(idx, idx, 0, 0, j, n);
                    for (int m = 0; m < n; m++) {
                        removedAttrs[j] = line.attrs[m];
                        removedBytes[j++] = line.bytes[m];
                    }
                    for (int k = 0; k < line.length - n; k++) {
                        line.bytes[k] = line.bytes[k + n];
                        line.attrs[k] = line.attrs[k + n];
                    }
                    ensureRowCapacity(line, line.length - n);
                    if (idx == caretLine) {
                        caretCol -= n;
                        if (caretCol < 0) {
                            caretCol = 0;
                        }
                    }
                }
                int off = -1;
                int m;
                for (m = 0; m < line.length; m++) {
                    if ((line.attrs[m] & 512) != 0) {
                        if (off < 0) {
                            off = m;
                        }
                        removedAttrs[j] = line.attrs[m];
                        removedBytes[j++] = line.bytes[m];
                        line.attrs[m] = (char) (line.attrs[m] & 1024);
                        line.bytes[m] = ' ';
                    } else if (off >= 0) {
                        changeList.addChange(idx, idx, off, m, j - (m - off), m - off);
                        off = -1;
                    }
                }
                if (off >= 0) {
                    changeList.addChange(idx, idx, off, m, j - (m - off), m - off);
                }
            } else {
                changeList.addChange(idx, idx, 0, 0, j, line.length + 1);
                for (int kx = 0; kx < line.length; kx++) {
                    removedAttrs[j] = line.attrs[kx];
                    removedBytes[j++] = line.bytes[kx];
                }
                removedAttrs[j] = 0;
                removedBytes[j++] = 10;
                ensureRowCapacity(line, 0);
                delta++;
                idx--;
            }
        }
        setSegmentCount(lineCount - delta);
        if (caretLine >= lineCount) {
            caretLine = lineCount - 1;
        }
        if (caretCol > lines[caretLine].length) {
            caretCol = lines[caretLine].length;
        }
        for (int k = 0; k < markerCount; k++) {
            markers[k].firstRow = newMarker[k];
        }
        reindexCells();
        updateAllSegments();
        refreshView();
        if (changeList.changeCount() > 0) {
            EditRecord netChange = new EditRecord();
            netChange.startLine = lineOffset;
            netChange.startCol = savedCol;
            netChange.kind = 8;
            netChange.actionId = 19;
            netChange.text = removedBytes;
            netChange.attributes = removedAttrs;
            netChange.endLine = changeList.length();
            chunk = new Chunk(changeList.getData(), lineMap, false);
            netChange.payload = chunk;
            recordEdit(0, 0, 0, 0, 8, 19, false, netChange);
        }
        anchorCol = caretCol;
        activeCell.updateCaret();
    }


    private static List sharedItems;

    static byte[] sharedBuffer;
    static Image sharedImage;

    private static int sharedCount;

    boolean recording;

    private static String[] cachedNames;
    private static String[] cachedLabels;

    private EditGuard editGuard;

    public void selectRange2(int l1, int s1, int l2, int s2, boolean flag) {
        applySelection(l1, s1, l2, s2, flag, false, false, 0);
    }

    public void applySelection(int l1, int s1, int l2, int s2, boolean flag, boolean flag1, boolean flag2, long l) {
        if (flag2) {
            if (!anchorSaved) {
                savedRowAnchor = caretLine;
                savedColAnchor = caretCol;
                savedBase = activeCell.firstRow;
                anchorSaved = true;
            }
        } else {
            anchorSaved = false;
        }
        if (--l1 < 0) {
            l1 = 0;
        }
        if (--s1 < 0) {
            s1 = 0;
        }
        if (flag) {
            if (active && collapsed) {
                if (l2 != l1) {
                    l2 = -1;
                }
                int i;
                for (i = 0; i < lineCount && lines[i].lineNumber < l1 + 1; i++) {
                }
                l1 = i;
                if (l2 >= 0) {
                    l2 = l1;
                }
                if (l1 >= lineCount) {
                    l1 = lineCount - 1;
                }
                if (l2 >= lineCount) {
                    l2 = lineCount - 1;
                }
            } else {
                l1 = lineForPosition(l1);
            }
            if (flag1) {
                clearSpans(l1, l1);
            }
        }
        drawMode = KIND_ZERO2;
        int startLine = l1;
        int j = previousVisibleSegment(l1);
        int k = -1;
        if (l2 > 0) {
            k = l2 - 1;
            if (flag) {
                k = lineForPosition(k);
            }
            int target = k;
            k = previousVisibleSegment(target);
            if (k != target) {
                k = -1;
            }
        }
        if (flag) {
            if (k > 0) {
                if (j > 0) {
                    // For comment-capable languages, columns are shifted past the leading continuation
                    // characters. An end on a different line uses that line's own count.
                    if (LanguageRegistry.isCommentCapable(document.getCurrentMode())) {
                        int i1 = countIndent(j);
                        s1 += i1;
                        if (k == j) {
                            s2 += i1;
                        } else {
                            s2 += countIndent(k);
                        }
                    }
                }
            }
        }
        if (k >= 0 && startLine == j) {
            if (s2 > lines[k].length) {
                s2 = lines[k].length;
            }
            if (s1 > lines[j].length) {
                s1 = lines[j].length;
            }
            if (s1 < 0) {
                s1 = 0;
            }
            if (s2 < 0) {
                s2 = 0;
            }
            if (j == k && s2 < s1) {
                s2 = s1;
            }
            setSelectionRange(k, s2, j, s1, true);
        } else {
            setSelectionRange(j, lines[j].length, j, 0, true);
        }
        activeCell.updateCaret();
    }

    final void restoreSelection() {
        clearSelection();
        updateCaretHighlight(false);
        caretLine = savedRowAnchor;
        caretCol = savedColAnchor;
        anchorSaved = false;
        scrollToRow(savedBase, true);
        updateCaretHighlight(true);
    }

    // counts the continuation characters at the start of a line that follows a line ending in a backslash
    private int countIndent(int i) {
        int j = i - 1;
        int k = lines[j].length;
        if (k > 0 && lines[j].bytes[k - 1] == '\\') {
            EditorRow textline = lines[i];
            int i1;
            for (i1 = 0; i1 < textline.length && (textline.attrs[i1] & 0x200) != 0; i1++) {
            }
            return i1;
        }
        return 0;
    }

    public void clearSelection2() {
        drawMode = KIND_THREE;
        setSelectionRange(0, 0, 0, 0, true);
    }

    private boolean advanceSelection() {
        EditorRow textline = lines[caretLine];
        int i;
        for (i = caretCol; i >= 0; i--) {
            if ((textline.attrs[i] & 0x200) == 0) {
                return false;
            }
        }

        for (i = caretCol; i < textline.length && (textline.attrs[i] & 0x200) != 0; i++) {
            ;
        }

        boolean flag = caretCol != i;
        caretCol = i;
        return flag;
    }

    public void moveToRow(int i, boolean flag) {
        if (--i < 0) {
            i = 0;
        }
        if (flag) {
            i = lineForPosition(i);
        }
        clearSelection();
        caretLine = i;
        caretCol = 0;
        anchorCol = caretCol;
        activeCell.updateCaret();
        fireChanged();
    }

    private int lineForPosition(double d) {
        int i = (int) (d + 1.0D);
        int j = (int) ((d - Math.floor(d)) * 1000.1D);
        int k;
        for (k = 0; k < lineCount - 1; k++) {
            if ((lines[k].flags & 1) == 0) {
                i--;
                if (i < 0 || i == 0 && j == 0) {
                    break;
                }
            } else if (i == 0 && --j == 0) {
                break;
            }
        }

        return k;
    }

    private List findLines(List list) {
        if (list.size() == 0) {
            return list;
        }
        Collections.sort(list);
        int i = 0;
        int j = ((Integer) list.get(0)).intValue() - 1;
        List list1 = new ArrayList();
        int l = 0;
        do {
            if (l >= lineCount - 1) {
                break;
            }
            if (lines[l].lineNumber >= j) {
                list1.add(Integer.valueOf(l));
                while (lines[l].lineNumber >= j) {
                    i++;
                    if (i >= list.size()) {
                        return list1;
                    }
                    j = ((Integer) list.get(i)).intValue() - 1;
                }
            }
            l++;
        } while (true);
        return list1;
    }

    private void setGroupOpen(boolean open, int i) {
        groupState = open ? ALIGN_JUSTIFY >> 1 : 0;
    }

    public void setHistoryEnabled(boolean flag) {
        frozen = !flag;
    }

    void recordEdit(int startLine, int startCol, int endLine, int endCol, int kind,
            int actionId, boolean flag, Object obj) {
        if (frozen) {
            return;
        }
        int stack = inUndoTx ? 1 : 0;
        if (!inUndoTx && !inRedoTx) {
            clearStack(1);
            if (pendingChanges < 0) {
                pendingChanges = primaryChanges = secondaryChanges = 1073741823;

            }
            fireHistoryChanged();
        }
        EditRecord last = null;
        if (kind == 2 || kind == 7) {
            int prev = (historyHead[stack] + 150 - 1) % 150;
            last = historyStacks[stack][prev];
            // an edit that continues the previous one at the same position is merged into it
            if (historyHead[stack] != historyTail[stack]
                    && last.endLine == -1 && last.payload == null) {
                if (last.startLine == startLine && last.startCol == startCol) {
                    last.kind = kind;
                    last.actionId = actionId;
                    last.flags |= ((flag) ? 2 : 0);
                    last.endLine = endLine;
                    last.endCol = endCol;
                    last.payload = obj;
                    if ((last.flags & 8) == 0) {
                        fireHistoryChanged();
                    }
                    return;
                }
                kind = KIND_ZERO2;
            } else {
                kind = KIND_ZERO2;
            }
        }
        // Only undo-stack records of kinds other than 3 and 4 count. Kind 8 adds to textChanges
        // only when its Chunk is dirty, and to the other counters only when compressed is set.
        boolean counts = stack == 0 && kind != KIND_THREE && kind != KIND_FOUR;
        if (counts) {
            if (kind == 8) {
                if (((Chunk) ((EditRecord) obj).payload).dirty) {
                    textChanges++;
                }
            } else {
                textChanges++;
            }
        }
        if (counts && kind == 8) {
            counts = ((Chunk) ((EditRecord) obj).payload).compressed;
        }
        if (counts) {
            primaryChanges++;
            int oldSecondaryChanges = secondaryChanges;
            secondaryChanges++;
            // notifyMode fires only when secondaryChanges crosses zero in either direction.
            if ((oldSecondaryChanges == 0) != (secondaryChanges == 0)) {
                notifyMode((secondaryChanges == 0) ? MODE_NONE : MODE_INSERT);
            }
            pendingChanges++;
            // A pendingChanges of 0 or 1 means the change state has just flipped.
            if (pendingChanges == 0 || pendingChanges == 1 || dirty) {
                notifyClosing();
                dirty = false;
            }
        }
        EditRecord record;

        if (kind == 8) {
            record = (EditRecord) obj;
        } else if (groupState == 8 || historyStacks[stack][historyHead[stack]] == null) {
            record = new EditRecord();
        } else {
            record = historyStacks[stack][historyHead[stack]];
        }
        if (groupState != 8) {
            historyStacks[stack][historyHead[stack]] = record;
        } else {
            int prev = (historyHead[stack] + 150 - 1) % 150;
            record.next = historyStacks[stack][prev];
            historyStacks[stack][prev] = record;
        }
        if (kind != 8) {
            record.kind = kind;
            record.actionId = actionId;
            record.flags = ((flag) ? CARET_VISIBLE : 0) | groupState;
            record.payload = obj;
        }
        // Only the group's first record advances the head. After the first record, groupState
        // stays 8 until setGroupOpen(false, ...).
        int previousPending = groupState;
        if (groupState == (ALIGN_JUSTIFY >> 1)) {
            groupState = ALIGN_JUSTIFY;
        }
        // base estimate of the memory a record takes
        record.size = 44;
        if (kind == 8) {
            record.size += record.text.length * 3 + ((Chunk) record.payload).computeSize();
        } else if (kind == CARET_VISIBLE || kind == 6) {
            record.startLine = startLine;
            record.endLine = -1;
            record.startCol = startCol;
            ByteKey bytekey;
            if (kind == CARET_VISIBLE) {
                bytekey = exportText(startLine, startCol, endLine, endCol + 1,
                        flag ? EnumSet.of(TextFlag.COLUMNS, TextFlag.BOXES, TextFlag.CODES)
                                : EnumSet.of(TextFlag.BOXES, TextFlag.CODES), KIND_ZERO2);
            } else {
                bytekey = extractText(startLine, startCol, (int[]) obj);
                record.payload = null;
            }
            record.text = bytekey.bytes;
            record.attributes = bytekey.chars;
            record.textLength = bytekey.length;
            record.size += bytekey.length * 3;
        } else {
            record.startLine = startLine;
            record.endLine = endLine;
            record.startCol = startCol;
            record.endCol = endCol;
            record.text = null;
            record.attributes = null;
        }
        pushHistory(record, stack, previousPending != ALIGN_JUSTIFY);
        for (int n = 0; n < markerCount; n++) {
            markers[n].canvas.repaint();

        }
    }

    private void pushHistory(EditRecord editrecord, int i, boolean flag) {
        if (flag) {
            historyHead[i] = (historyHead[i] + 1) % 150;
            if (historyHead[i] == historyTail[i]) {
                releaseEntry(historyStacks[i][historyTail[i]], i);
                historyTail[i] = (historyTail[i] + 1) % 150;

            }
        }
        if (editrecord.size > 0) {
            for (; groupState == 0 && historyBytes[i] > MAX_BUFFER_SIZE && (historyHead[i] + 150 - 1) % 150 != historyTail[i]; historyTail[i] = (historyTail[i] + 1) % 150) {

                releaseEntry(historyStacks[i][historyTail[i]], i);
            }

            historyBytes[i] += editrecord.size;
        }
        if (i == 0 && flag) {
            fireHistoryChanged();
        }
    }

    private void compactHistory() {
        for (int i = 0; i < 2; i++) {
            int j = historyTail[i];
            int k = -1;
            for (; j != historyHead[i]; j = (j + 1) % 150) {
                EditRecord editrecord = historyStacks[i][j];
                if (editrecord.kind == KIND_THREE || editrecord.kind == KIND_FOUR) {
                    if (k == -1) {
                        k = j;
                    }
                } else if (k >= 0) {
                    historyStacks[i][j] = historyStacks[i][k];
                    historyStacks[i][k] = editrecord;
                    k = (k + 1) % 150;
                }
            }

            if (k >= 0) {
                historyHead[i] = k;
            }
        }

        fireHistoryChanged();
    }

    private void releaseEntry(EditRecord editrecord, int i) {
        for (EditRecord chained = editrecord; chained != null; chained = chained.next) {
            historyBytes[i] -= chained.size;
        }

        editrecord.text = null;
        editrecord.attributes = null;
        editrecord.payload = null;
        editrecord.next = null;
    }

    private void fireHistoryChanged() {
        if (listeners == null) {
            return;
        }
        int flags[] = {
            0, 0
        };
        int levels[] = {
            0, 0
        };
        for (int i = 0; i < 2; i++) {
            if (historyHead[i] != historyTail[i]) {
                flags[i] |= 1;
                EditRecord editrecord = historyStacks[i][(historyHead[i] + 150 - 1) % 150];
                if ((editrecord.flags & 0xc) != 0) {
                    flags[i] |= 2;
                }
                levels[i] = editrecord.actionId;
            }
        }

        for (int j = 0; j < listeners.size(); j++) {
            ((BoardListener) listeners.get(j)).onRegion(levels[0], flags[0], levels[1], flags[1]);

        }
    }

    public void undo() {
        inUndoTx = true;
        popHistory(0);
        inUndoTx = false;
    }

    public void redo() {
        inRedoTx = true;
        popHistory(1);
        inRedoTx = false;
    }

    private void popHistory(int i) {
        if (historyHead[i] == historyTail[i]) {
            return;
        }
        clearSelection();
        historyHead[i] = (historyHead[i] + 150 - 1) % 150;
        EditRecord editrecord = historyStacks[i][historyHead[i]];
        if (editrecord.next == null) {
            undoEntry(i, editrecord);
        } else {
            recording = false;
            setGroupOpen(true, 1 - i);
            for (EditRecord chained = editrecord; chained != null; chained = chained.next) {
                undoEntry(i, chained);

            }
            setGroupOpen(false, 1 - i);
            recording = true;
            relayoutAll();
            resetLayout(true);
            updateRows();
            flushRows();
        }
        releaseEntry(editrecord, i);
        activeCell.updateCaret();
        fireChanged();
        fireHistoryChanged();
    }

    private void undoEntry(int i, EditRecord editrecord) {
        boolean flag = i == 0 && editrecord.kind != KIND_THREE && editrecord.kind != KIND_FOUR;
        if (flag) {
            if (editrecord.kind == 8 && ((Chunk) editrecord.payload).dirty) {
                textChanges--;
            } else {
                textChanges--;
            }
            if (textChanges < 0) {
                textChanges = 1073741823;
            }
        }
        if (flag && editrecord.kind == 8) {
            flag = ((Chunk) editrecord.payload).compressed;
        }
        if (flag) {
            primaryChanges--;
            if (primaryChanges < 0) {
                primaryChanges = 1073741823;
            }
            int oldSecondaryChanges = secondaryChanges;
            secondaryChanges--;
            if (secondaryChanges < 0) {
                secondaryChanges = 1073741823;
            }
            if ((oldSecondaryChanges == 0) != (secondaryChanges == 0)) {
                notifyMode((secondaryChanges == 0) ? MODE_NONE : MODE_INSERT);
            }
            pendingChanges--;
            if (pendingChanges == 0 || pendingChanges == -1 || dirty) {
                notifyClosing();
                dirty = false;
            }
        }
        if (recording && (caretLine != editrecord.startLine || caretCol < editrecord.startCol)) {
            updateCaretHighlight(false);
            caretHidden = false;
        }
        int oldLine = caretLine;
        int oldCol = caretCol;
        caretLine = editrecord.startLine;
        caretCol = editrecord.startCol;
        anchorCol = caretCol;
        int extraFlags = 0;
        if (editrecord.kind == 0 || editrecord.kind == 2) {
            boolean wasRecording = recording;
            if (editrecord.kind == 2 && recording && editrecord.startLine == editrecord.endLine
                    && editrecord.endLine >= lineCount
                    && editrecord.endCol < lines[editrecord.endLine].length) {
                extraFlags = 128;
                recording = false;
            }
            deleteText(editrecord.startLine, editrecord.startCol, editrecord.endLine,
                    editrecord.endCol, 1, editrecord.actionId);
            recording = wasRecording;
        } else if (editrecord.kind == 5 || editrecord.kind == 7) {
            deleteText(editrecord.startLine, editrecord.startCol, editrecord.actionId, (int[]) editrecord.payload);

        }
        if (editrecord.kind == CARET_VISIBLE || editrecord.kind == 2) {
            if (editrecord.text != null) {
                int mode = editrecord.kind == 2 ? 8 : ACTION_PENCIL;
                boolean columns = (editrecord.flags & CARET_VISIBLE) != 0;
                insertText2(editrecord.text, editrecord.attributes, editrecord.textLength,
                        caretLine, caretCol, mode | (columns ? 64 : 0) | extraFlags | CARET_VISIBLE | 4, editrecord.actionId);
            }
        } else if (editrecord.kind == 6 || editrecord.kind == 7) {
            int mode = editrecord.kind == 7 ? 8 : ACTION_PENCIL;
            replaceLines(editrecord.text, editrecord.attributes, 0, editrecord.textLength,
                    editrecord.startLine, editrecord.startCol, mode, editrecord.actionId);

        }
        if (editrecord.kind == 8) {
            if (editGuard != null) {
                editGuard.begin();
            }
            boolean wasRecording = recording;
            recording = false;
            Chunk chunk = (Chunk) editrecord.payload;
            byte data[] = chunk.data;
            byte undoText[] = null;
            char undoAttrs[] = null;
            ChangeList changelist = new ChangeList();
            int spans[] = buildSpanTable(true);
            int savedHover = hoverLine;
            int savedClick = lastClickColumn;
            int lineMap[] = new int[lineCount + 1];
            int flagTable[] = buildFlagTable(false, true);
            int conflict = 0;
            // the first pass measures and checks the changes, the second one applies them
            for (int pass = 0; pass < 2; pass++) {
                int offset = 0;
                int pos = editrecord.endLine;
                while (pos > 0) {
                    pos--;
                    byte format = data[pos];
                    int count, textStart, fromLine, fromCol, toLine, toCol,
                            newLine, newCol;
                    if (format == 0) {
                        pos--;
                        count = data[pos] & 0xff;
                        textStart = readShort(data, pos);
                        pos -= 2;
                        pos--;
                        toCol = data[pos] & 0xff;
                        pos--;
                        fromCol = data[pos] & 0xff;
                        toLine = readShort(data, pos);
                        pos -= 2;
                        fromLine = readShort(data, pos);
                        pos -= 2;
                    } else {
                        count = readInt(data, pos);
                        pos -= 4;
                        textStart = readInt(data, pos);
                        pos -= 4;
                        toCol = readInt(data, pos);
                        pos -= 4;
                        fromCol = readInt(data, pos);
                        pos -= 4;
                        toLine = readInt(data, pos);
                        pos -= 4;
                        fromLine = readInt(data, pos);
                        pos -= 4;
                    }
                    newLine = fromLine;
                    newCol = fromCol;
                    for (int n = 0; n < count; n++) {
                        if (editrecord.text[textStart + n] == '\n') {
                            newLine++;
                            newCol = 0;
                        } else {
                            newCol++;
                        }
                        if (pass == 0 && (editrecord.attributes[textStart + n] & 0x200) == 0
                                && editrecord.text[textStart + n] > ' ') {
                            conflict = KIND_ONE;
                        }
                    }

                    if (pass == 0) {
                        for (int line = toLine; line > fromLine; line--) {
                            lineMap[line]--;
                        }

                        lineMap[fromLine] += newLine - fromLine;
                    }
                    int length = 0;
                    ByteKey bytekey = null;
                    if (fromCol != toCol || fromLine != toLine) {
                        bytekey = exportText(fromLine, fromCol, toLine, toCol,
                                EnumSet.of(TextFlag.BOXES, TextFlag.CODES), KIND_ZERO2);
                        length = bytekey.length;
                        if (pass == 0) {
                            for (int n = 0; n < length; n++) {
                                if ((bytekey.chars[n] & 0x200) == 0 && bytekey.bytes[n] > ' ') {
                                    conflict = KIND_TWO;
                                }
                            }

                        }
                    }
                    if (pass == 0) {
                        changelist.countChange(fromLine, newLine, fromCol, newCol, offset, length);
                        offset += length;
                    } else {
                        changelist.addChange(fromLine, newLine, fromCol, newCol, offset, length);
                        for (int n = 0; n < length; n++) {
                            undoText[offset] = bytekey.bytes[n];
                            undoAttrs[offset++] = bytekey.chars[n];
                        }

                    }
                    if (pass == 1) {
                        if (fromCol != toCol || fromLine != toLine) {
                            deleteText(fromLine, fromCol, toLine, toCol - 1, 0, editrecord.actionId);
                        }
                        if (count > 0) {
                            replaceText(editrecord.text, editrecord.attributes, textStart, count, fromLine, fromCol, format | CARET_VISIBLE
                                    | 4, editrecord.actionId);
                        }
                    }
                }

                if (conflict > 0) {
                    MessageDialog.showError(this, texts[10]
                            + conflict
                            + texts[5]
                            + ((i == 0) ? texts[4] : texts[6])
                            + texts[9]
                            + texts[2]
                            + texts[11]
                            + texts[7]
                            + texts[1]
                            + texts[8] + texts[3]);
                    resetHistory();
                    recording = wasRecording;
                    if (editGuard != null) {
                        editGuard.end();
                    }
                    return;
                }
                if (pass == 0) {
                    if (changelist.changeCount() == 0) {
                        break;
                    }
                    undoText = new byte[offset];
                    undoAttrs = new char[offset];
                    changelist.allocate();
                }
            }

            int total = 0;
            for (int n = 0; n < lineMap.length; n++) {
                total += lineMap[n];
                lineMap[n] = n + total;
            }

            validateRuns(chunk.offsets, null, false);
            restoreLineFlags(flagTable, lineMap);
            setMarkFromMap(savedHover, savedClick, lineMap);
            caretLine = editrecord.startLine;
            caretCol = editrecord.startCol;
            anchorCol = caretCol;
            ChangeList built = changelist;
            EditRecord redoRecord = new EditRecord();
            redoRecord.startLine = oldLine;
            redoRecord.startCol = oldCol;
            redoRecord.kind = 8;
            redoRecord.actionId = editrecord.actionId;
            redoRecord.text = undoText;
            redoRecord.attributes = undoAttrs;
            redoRecord.endLine = built.length();
            Chunk redoChunk = new Chunk(built.getData(), spans, chunk.dirty);
            redoChunk.compressed = chunk.compressed;
            redoRecord.payload = redoChunk;
            recordEdit(0, 0, 0, 0, 8, editrecord.actionId, false, redoRecord);
            recording = wasRecording;
            resetLayout(true);
            if (editGuard != null) {
                editGuard.end();

            }
        }
        if (editrecord.kind == KIND_THREE) {
            selectFromIndex(caretLine, false, true, lineCount - 1, false,
                    editrecord.actionId);

        }
        if (editrecord.kind == KIND_FOUR) {
            createSpan(caretLine, editrecord.endLine, true, true, editrecord.actionId);

            if (recording) {
                resetLayout(true);
                updateRows();
            }
        }
    }

    private void resetHistory() {
        clearStack(0);
        clearStack(1);
        fireHistoryChanged();
    }

    private void clearStack(int i) {
        while (historyHead[i] != historyTail[i]) {
            releaseEntry(historyStacks[i][historyTail[i]], i);
            historyTail[i] = (historyTail[i] + 1) % 150;
        }
        if (historyBytes[i] != 0) {
            historyBytes[i] = 0;
        }
    }

    public void clearAll() {
        boolean flag = pendingChanges != 0 || dirty;
        resetHistory();
        pendingChanges = primaryChanges = secondaryChanges = textChanges = 0;
        if (flag) {
            notifyClosing();
            dirty = false;
        }
    }

    public void clearCounts() {
        boolean flag = pendingChanges != 0 || dirty;
        pendingChanges = primaryChanges = secondaryChanges = textChanges = 0;
        if (flag) {
            notifyClosing();
            dirty = false;
        }
    }

    public void clearPrimaryCount() {
        primaryChanges = 0;
    }

    public void clearSecondaryCount() {
        secondaryChanges = 0;
    }

    public void setCountsToOne() {
        boolean flag = pendingChanges == 0 || dirty;
        resetHistory();
        pendingChanges = primaryChanges = secondaryChanges = textChanges = CARET_VISIBLE;
        if (flag) {
            notifyClosing();
            dirty = false;
        }
    }

    public boolean hasPendingChanges() {
        return pendingChanges != 0;

    }

    public boolean hasPrimaryChanges() {
        return primaryChanges != 0;

    }

    public boolean hasSecondaryChanges() {
        return secondaryChanges != 0;

    }

    public boolean hasTextChanges() {
        return textChanges != 0;
    }

	private static final int MAX_COUNT = 150;

	protected static int sharedCounter;
	protected static String DEFAULT_LABEL;
	private static String[] stringTable;
	/**
	 * Inserts the document's line prefix, followed by a space, at the
	 * start of every selected line (or the current line if nothing is
	 * selected). Lines whose row flags have bit 1 set are skipped.
	 */
	public void prefixSelectedLines()
	{
		if (document == null)
		{
			return;
		}

		String prefix = LanguageRegistry.getHandlerText(document.getCurrentMode(), document);
		if (prefix == null)
		{
			return;
		}

		byte[] bytes = (prefix + " ").getBytes();

		int startLine;
		int endLine;
		int startCol;

		if (!hasSelection())
		{
			startLine = caretLine;
			endLine = startLine;
			startCol = caretCol;
		}
		else
		{
			startLine = selStartLine;
			endLine = selEndLine;
			startCol = selStartCol;

			boolean eagerUpdate = (lines[endLine].flags & 1) == 0;
			if (eagerUpdate)
			{
				selEndCol += bytes.length;
			}
			if (eagerUpdate && caretLine == endLine)
			{
				caretCol += bytes.length;
				anchorCol = caretCol;
			}

		}

		setGroupOpen(true, 0);
		int i = startLine;

		while (i <= endLine)
		{
			EditorRow row = lines[i];
			if ((row.flags & 1) != 0)
			{
				i++;
				startCol = 0;
			}
			else
			{
				int col = startCol;
				// Skip cells flagged 0x200 at the start of the line
				while (col < row.length && (row.attrs[col] & 0x200) != 0)
				{
					col++;
				}
				insertText2(bytes, null, bytes.length, i, col, 20, 8);
				i++;
				startCol = 0;
			}
		}
		setGroupOpen(false, 0);
	}
	
	/**
	 * Removes the document's line prefix from the beginning of every
	 * selected line (or the current line if nothing is selected), after
	 * any leading spaces and tabs.
	 */
	public void removePrefixFromLines()
	{
		if (document == null)
		{
			return;
		}

		String prefix = LanguageRegistry.getHandlerText(document.getCurrentMode(), document);
		if (prefix == null)
		{
			return;
		}

		byte[] bytes = prefix.getBytes();

		int startLine;
		int endLine;
		int startCol;

		if (!hasSelection())
		{
			startLine = caretLine;
			endLine = startLine;
			startCol = caretCol;
		}
		else
		{
			startLine = selStartLine;
			endLine = selEndLine;
			startCol = selStartCol;
		}

		setGroupOpen(true, 0);
		int i = startLine;

		while (i <= endLine)
		{
			EditorRow row = lines[i];

			int col = startCol;
			// Skip cells flagged 0x200 at the start of the line
			while (col < row.length && (row.attrs[col] & 0x200) != 0)
			{
				col++;
			}

			// Skip whitespace (spaces and tabs) before the prefix
			while (col < row.length && (row.bytes[col] == ' ' || row.bytes[col] == '\t'))
			{
				col++;
			}

			if (col < row.length - 1)
			{

				// Check if the line starts with the prefix
				boolean matches = true;
				for (int j = 0; j < bytes.length; j++)
				{
					if (row.bytes[col + j] != bytes[j])
					{
						matches = false;
						break;
					}
				}

				if (matches)
				{
					// Also remove a space that follows the prefix
					int deleteLen = bytes.length;
					int adjustCaret = 0;
					if (i == endLine)
					{
						adjustCaret = 2;
					}

					if (col + bytes.length - 1 < row.length - 1 && row.bytes[col + bytes.length - 1 + 1] == ' ')
					{
						deleteLen++;
						if (i == endLine)
						{
							adjustCaret++;
						}
					}

					if (adjustCaret != 0 && i == caretLine && caretCol > col)
					{
						caretCol -= bytes.length + 1;
						if (caretCol < col)
						{
							caretCol = col;
						}
					}

					if (adjustCaret != 0 && hasSelection() && i == selEndLine && selEndCol > col)
					{
						selEndCol -= 3;
						if (selEndCol < col)
						{
							selEndCol = col;
						}
					}

					deleteText(i, col, i, col + deleteLen - 1, 1, 9);
				}
			}

			i++;
			startCol = 0;
		}
		setGroupOpen(false, 0);

		anchorCol = caretCol;

		fireChanged();
	}

	public boolean replaceSelection(byte[] search, int searchLen, byte[] replacement, int replacementLen, int flags)
	{
		if (hasSelection() == false)
		{
			return false;
		}
		this.replaceRange(search, searchLen, replacement, replacementLen, flags, this.selStartLine, this.selStartCol, this.selEndLine, this.selEndCol, false);
		return true;
	}

	/**
	 * Replaces every occurrence in the whole document.
	 */
	public void replaceToEnd(byte[] search, int searchLen, byte[] replacement, int replacementLen, int flags)
	{
		this.replaceRange(search, searchLen, replacement, replacementLen, flags, 0, 0, this.lineCount - 1, this.lines[this.lineCount - 1].length, true);
	}

	/**
	 * Replaces every occurrence of the search text between two positions
	 * with the replacement text.
	 * @param startLine      Line to start replacing from.
	 * @param startCol       Column to start replacing from.
	 * @param endLine        Last line to replace in.
	 * @param endCol         Last column to replace in.
	 * @param wholeDocument  True when the range is the whole document rather than a selection.
	 */
	protected void replaceRange(byte[] search, int searchLen, byte[] replacement, int replacementLen, int flags,
			int startLine, int startCol, int endLine, int endCol, boolean wholeDocument)
	{
		int lastLine = endLine;
		int lastCol = endCol;

		if (searchLen == 0)
		{
			return;
		}

		// Inside a column selection each line keeps its own right bound.
		boolean boundedColumns = !wholeDocument && this.columnMode;
		int widthDelta = 0;
		int[] lineDeltas = null;
		int[] lineBounds = null;
		if (this.columnMode)
		{
			int searchWidth = this.measureLines(search, searchLen, null);
			if (searchWidth == -1)
			{
				return;
			}
			widthDelta = this.measureLines(replacement, replacementLen, null) - searchWidth;
			if (boundedColumns)
			{
				int searchLines = this.countLines(search, searchLen);
				int replacementLines = this.countLines(replacement, replacementLen);
				int[] searchWidths = new int[searchLines];
				int[] replacementWidths = new int[replacementLines];
				this.measureLines(search, searchLen, searchWidths);
				this.measureLines(replacement, replacementLen, replacementWidths);
				int maxLines = Math.max(searchLines, replacementLines);
				lineDeltas = new int[maxLines];
				for (int k = 0; k < maxLines; k++)
				{
					lineDeltas[k] = k < replacementLines ? replacementWidths[k] : 0;
					lineDeltas[k] -= k < searchLines ? searchWidths[k] : 0;
				}
				lineBounds = new int[lastLine - startLine + 1];
				for (int k = lastLine - startLine; k >= 0; k--)
				{
					lineBounds[k] = lastCol;
				}
			}
		}
		boolean multiLine = false;
		for (int k = 0; k < searchLen; k++)
		{
			if (search[k] != '\n')
			{
				continue;
			}
			multiLine = true;
			break;
		}

		if (!multiLine)
		{
			for (int k = 0; k < replacementLen; k++)
			{
				if (replacement[k] != '\n')
				{
					continue;
				}
				multiLine = true;
				break;
			}
		}
		if (multiLine || (flags & 0x200) != 0)
		{
			clearSpans(startLine, lastLine);
		}
		setGroupOpen(true, 0);
		int line = startLine;
		int col = startCol;
		long end = 0;
		adjustMarkers = false;
		do
		{
			this.selStartCol = col;
			this.selStartLine = line;

			find(search, 0x30 | flags & 0x64e);
			line = this.selStartLine;
			int matchCol = this.selStartCol;
			if (line == -1)
			{
				break;
			}
			if (this.selEndLine > lastLine)
			{
				break;
			}
			if (boundedColumns == false)
			{
				if (this.selEndLine == lastLine)
				{
					if (this.selEndCol > lastCol)
					{
						break;
					}
				}
			}
			int matchEndLine = this.selEndLine;
			int matchEndCol = this.selEndCol + 1;
			if (matchEndCol > this.lines[matchEndLine].length)
			{
				matchEndLine++;
				matchEndCol = 0;
			}
			boolean beyondBound = false;
			if (boundedColumns && matchEndCol - 1 > lineBounds[line - startLine])
			{
				beyondBound = true;
			}
			if (!beyondBound)
			{
				if (!this.dirty3)
				{
					replaceSelection(7);
				}
				int insertFlags = (this.dirty3 ? 16 : 8) | 4 | (columnMode ? 64 : 0);
				end = insertText2(replacement, null, replacementLen, line, matchCol, insertFlags, 7);
			}
			if (boundedColumns && !beyondBound)
			{
				for (int k = 0; k < lineDeltas.length && line - startLine + k < lineBounds.length; k++)
				{
					lineBounds[line - startLine + k] += lineDeltas[k];
				}
			}
			if (this.columnMode)
			{
				col = matchCol + ((beyondBound ? 0 : widthDelta) + 1);
				if (col >= this.lines[line].length || boundedColumns && col > lineBounds[line - startLine])
				{
					line++;
					if (line > lastLine)
					{
						break;
					}
					col = boundedColumns ? startCol : 0;
				}
			}
			else
			{
				// The insert returns the end position as (line << 32) | column.
				line = (int) (end >> 32);
				col = (int) (end & 65535L);
				lastLine += line - matchEndLine;
				if (lastLine == line)
				{
					lastCol += col - matchEndCol;
				}
			}
		} while (true);
		clearSelection();
		adjustMarkers = true;
		for (int ii = 0; ii < this.markerCount; ii++)
		{
			if (this.markers[ii].firstRow >= this.lineCount)
			{
				this.markers[ii].firstRow = 0;
			}
		}
		// If the caret row now has a negative span, the caret moves to
		// previousVisibleSegment at column 0.
		if (lines[caretLine].span < 0)
		{
			caretLine = previousVisibleSegment(caretLine);
			anchorCol = 0;
			caretCol = 0;
			activeCell.updateCaret();
		}
		setGroupOpen(false, 0);
		rewrapAll();
		resetLayout(true);
		updateRows();
		flushRows();
		fireChanged();
		return;
	}

	/**
	 * Returns the length of the first line of the text; when widths is
	 * given, also stores the length of each line in it.
	 */
	private int measureLines(byte[] text, int length, int[] widths)
	{
		if (widths != null && widths.length == 0)
		{
			return 0;
		}
		int lineIndex = 0;
		int width = 0;
		int firstWidth = -1;
		for (int pos = 0; pos < length + 1; pos++)
		{
			if (pos == length || text[pos] == '\n')
			{
				if (firstWidth == -1)
				{
					firstWidth = width;
					if (widths == null)
					{
						break;
					}
				}
				if (widths != null)
				{
					widths[lineIndex] = width;
				}
				if (pos < length - 1)
				{
					lineIndex++;
					width = 0;
				}
				else
				{
					break;
				}
			}
			else
			{
				width++;
			}
		}
		return firstWidth;
	}
	private int countLines(byte[] text, int length)
	{
		if (length == 0 || length == 1 && text[0] == '\n')
		{
			return 0;
		}
		int count = 1;
		for (int k = 0; k < length - 1; k++)
		{
			if (text[k] == '\n')
			{
				count++;
			}
		}

		return count;
	}

	public void insertText(byte[] text, int length, int flags)
	{
		int line;
		int col;

		int markLength = length;
		if (markLength == 0)
		{
			return;
		}
		selStartCol = 0;
		selStartLine = 0;
		boolean firstMatch = true;
		adjustMarkers = false;
		while (true)
		{
			findText(text, length, 0x30 | flags & 0x64e);
			if (selStartLine == -1)
			{
				break;
			}
			if (firstMatch)
			{
				caretLine = selStartLine;
				caretCol = selStartCol;
				firstMatch = false;
			}
			if ((flags & 0x200) != 0)
			{
				markLength = linearOffset(selStartLine, selStartCol, selEndLine, selEndCol + 1);
			}
			if (!dirty3)
			{
				line = selStartLine;
				col = selStartCol;
				for (int k = 0; k < markLength; k++)
				{
					if (!columnMode || text[k] != '\n')
					{
						lines[line].attrs[col] |= 0x400;
					}
					col++;
					if (col <= lines[line].length && (!columnMode || text[k] != '\n'))
					{
						continue;
					}
					if (columnMode)
					{
						col = selStartCol;
					}
					else
					{
						col = 0;
					}
					line++;
				}
			}
			if ((flags & 0x200) != 0)
			{
				selStartCol = selEndCol;
                selStartLine = selEndLine;
            }
			selStartCol++;
            if (selStartCol > lines[selStartLine].length - (columnMode ? 1 : 0))
			{
				selStartLine++;
				if (selStartLine >= lineCount)
				{
					break;
				}
				selStartCol = 0;
			}
		}


		clearSelection();
		if (lines[caretLine].span < 0)
		{
			caretLine = previousVisibleSegment(caretLine);
			anchorCol = 0;
			caretCol = 0;
		}
		activeCell.updateCaret();
		adjustMarkers = true;
		repaintAll();
		fireChanged();
	}

	int linearOffset(int i, int j, int k, int l)
	{
		if (i == k)
		{
			return l - j;
		}
		int i1 = lines[i].length + 1 - j;
		for (int j1 = i + 1; j1 < k; j1++)
		{
			i1 += lines[j1].length + 1;
		}

		return i1 + l;
	}
	public void copySelection(boolean backward)
	{
		String s;
		ByteKey exported = selectionRange(EnumSet.noneOf(TextFlag.class), false);
		if (exported != null)
		{
			if (exported.chars != null)
			{
				int i = 0;
				for (int k = 0; k < exported.length; k++)
				{
					if (exported.chars[k] == '\b')
					{
						continue;
					}
					if ((exported.chars[k] & 0x200) != 0)
					{
						exported.bytes[i] = (byte) '\u0020';
						exported.chars[i] = (char) (exported.chars[k] - 512);
					}
					else
					{
                        exported.bytes[i] = exported.bytes[k];
                        exported.chars[i] = exported.chars[k];
                    }
					i++;
				}
				exported.length = i;
			}
			this.findText(exported.bytes, exported.length, 0x80 | (backward ? 1 : 0));
		}
		else if ((s = ComponentRegistry.currentText()) != null)
		{
			this.find(EncodingUtil.encode(s), 0x80 | (backward ? 1 : 0));
		}
	}

	public boolean find(byte[] text, int flags)
	{
		lastFindText = text;
		lastFindFlags = flags;
		return this.findText(text, text.length, flags);
	}

	/** The text and flags of the last search made through find; findNext and findPrevious repeat it. */
	private static byte[] lastFindText;
	private static int lastFindFlags;

	/** Repeats the last search forward. */
	public void findNext()
	{
		if (lastFindText != null)
			find(lastFindText, lastFindFlags & ~1);
	}

	/** Repeats the last search backward. */
	public void findPrevious()
	{
		if (lastFindText != null)
			find(lastFindText, lastFindFlags | 1);
	}


	/**
	 * Searches for text in the document, starting at the selection or
	 * the caret and wrapping around at the end.
	 *
	 * @param text     Text to search for.
	 * @param length   Length of the text to search for.
	 * @param flags    Search flags; bit 1 searches backwards.
	 * @return Returns false if not found.
	 */

	public boolean findText(byte[] text, int length, int flags)
	{
		boolean firstPass = true;
		boolean skipCurrent = false;
		int hiddenState = 0;
		if (length <= 0)
		{
			return false;
		}
		if ((flags & 0x200) != 0)
		{
			return findTextSafe(new String(text, 0, length), flags);
		}
		int line = caretLine;
		int col = caretCol;
		if (selStartLine != -1)
		{
			line = selStartLine;
			col = selStartCol;
			if ((flags & 0x10) == 0 && length == linearOffset(selStartLine, selStartCol, selEndLine, selEndCol + 1))
			{
				skipCurrent = true;
			}
		}
		else if ((flags & 1) != 0)
		{
			skipCurrent = true;
		}
		if ((flags & 0x10) != 0)
		{
			selStartLine = -1;
            dirty3 = false;
            anchorLine = -1;
			ComponentRegistry.selectionCleared(this);
		}
		boolean columns = columnMode;
		int startLine = line;
		int startCol = col;
		boolean wrapped = false;

		while (!wrapped)
		{
			if (!firstPass && line == startLine && col == startCol)
			{
				wrapped = true;
			}
			int endLine = line;
			int endCol = col;
			EditorRow row = this.lines[endLine];
			int matched = 0;
			if (!skipCurrent)
			{
				for (matched = 0; matched < length; matched++)
				{
					if ((flags & 0xe) != 0 && endCol < row.length)
					{
						char c = row.attrs[endCol];
						if ((flags & 2) != 0 && ((matched == 0) != ((c & 0x40) != 0)
								|| (matched == length - 1) != ((c & 0x80) != 0))
								|| (flags & 4) != 0 && ((c & 0x200) != 0 || (c & 7) != 1)
								|| (flags & 8) != 0 && ((c & 0x200) != 0 || (c & 7) != 3))
						{
							break;
						}
					}
					if (endCol == row.length ? text[matched] != '\n' || endLine == this.lineCount - 1
							: (row.attrs[endCol] & 0x200) != 0 ? text[matched] != ' '
							: row.bytes[endCol] != text[matched] && (!columns || text[matched] != '\n')
							&& ((flags & 0x40) == 0
							|| Character.toLowerCase((char) (row.bytes[endCol] & 255))
							!= Character.toLowerCase((char) (text[matched] & 255))))
					{
						break;
					}
					if (matched < length - 1)
					{
						endCol++;
						if (endCol > row.length || columns && text[matched] == '\n')
						{
							endLine++;
							if (endLine >= lineCount)
							{
								break;
							}
							row = lines[endLine];
							endCol = columns ? col : 0;
							if (columns && endCol >= row.length)
							{
								break;
							}
						}
					}
				}
			}
			skipCurrent = false;
			firstPass = false;
			if (matched == length)
			{
				drawMode = 0;
				int k = line;
				while (k <= endLine)
				{
					// A match that touches a row with a negative span or non-null links
					// is handled by the flags. 0x20 ignores this. 0x80 calls
					// clearSpans and selects the match. 0x100 skips the match. With none of these,
					// the caret moves to previousVisibleSegment at column 0 with nothing selected.
					if (lines[k].span >= 0 && lines[k].links == null || (flags & 0x20) != 0)
					{
						k++;
						continue;
					}
					if (hiddenState != 0)
					{
						hiddenState = 2;
					}
					else if ((flags & 0x80) != 0)
					{
						clearSpans(line, endLine);
						hiddenState = 0;
					}
					else
					{
						if ((flags & 0x100) == 0)
						{
							int visibleLine = previousVisibleSegment(line);
							updateCaretHighlight(false);
							caretLine = visibleLine;
							anchorCol = 0;
							caretCol = 0;
							clearSelection();
                            updateCaretHighlight(true);
                            activeCell.updateCaret();
                            fireChanged();
                            return true;
                        }
						hiddenState = 2;
                    }
                    break;
                }
				if (hiddenState != 2)
				{
					if (adjustMarkers && autoCommit)
					{
						updateCaretHighlight(false);
						caretHidden = false;
						caretLine = line;
						caretCol = col;
						anchorCol = caretCol;
					}
					setSelectionRange(line, col, endLine, endCol, false);
					if (adjustMarkers)
					{
						EditorPanel2.updateSelectionCaret(activeCell);
                        if (wrapped)
						{
							requestRepaint();
						}
					}
					if ((flags & 0x10) == 0)
					{
						fireChanged();
					}
					return true;
				}
				hiddenState = 1;
			}
			if ((flags & 1) == 0)
			{
				col++;
				if (col > lines[line].length)
				{
					line++;
					if (line >= lineCount)
					{
						if ((flags & 0x10) != 0)
						{
							return false;
						}
						line = 0;
					}
					col = 0;
					continue;
				}
			}
			if ((flags & 1) != 0)
			{
				col--;
				if (col < 0)
				{
					line--;
					if (line < 0)
					{
						line = lineCount - 1;
					}
					col = lines[line].length;
				}
			}
		}

		requestRepaint();
		fireChanged();
		return false;
	}

	public boolean findTextSafe(String str, int findFlags)
	{
		try
		{
			return findPattern(str, findFlags);
		}
		catch (Throwable th)
		{
			// Any failure of the search is reported instead of propagated.
			ErrorReporter.reportWithMessage(th, this,
					texts[14] + str +
					texts[15] + Integer.toHexString(findFlags));
			return false;
		}
	}

	public boolean findPattern(String pattern, int findFlags)
	{
		boolean regex = (findFlags & 0x400) != 0;
        int compileFlags = 0;
        if ((findFlags & 0x40) != 0)
        {
            compileFlags |= regex ? 1 : 1;
        }
        Automaton compiled;
        try
        {
            compiled = regex
                ? PatternUtil.parseAlt(pattern, compileFlags)
                : PatternUtil.parseAt(pattern, compileFlags);
        }
        catch (PatternException pe)
        {
            MessageDialog.showError(this, texts[17] + pattern + texts[19] +
                pe.getMessage() + ")");
            return false;
        }

		ByteKey dump = exportAllBoxes();
		String text = new String(dump.bytes, 0, dump.length);
		// Flatten current caret/selection into a linear offset into the
		// concatenated document text.
        int bufOffset = offsetOf(caretLine, caretCol);
        int selectionPos = -1;
        boolean hasSel = false;
        if (selStartLine != -1)
        {
            bufOffset = offsetOf(selStartLine, selStartCol);
            if ((findFlags & 0x10) == 0)
            {
                selectionPos = offsetOf(selEndLine, selEndCol) + 1;
                hasSel = true;
            }
        }
        if ((findFlags & 0x10) != 0)
        {
            selStartLine = -1;
            dirty3 = false;
            anchorLine = -1;
            ComponentRegistry.selectionCleared(this);
        }

        TextCursor buf = new TextCursor(text, bufOffset, text.length() - bufOffset);
        int bufLen = text.length() - bufOffset;

        RuleSet re;
        if (regex)
        {
            re = new RegexMatcher();
        }
        else
        {
            re = new PatternMatcher();
        }
		boolean wrapped = false;
		int matchEnd = 0;

		int startLine = 0;
		int startCol = 0;

		search:
		while (true)
		{
			MatchResult mr = null;
			try
			{
				if (bufLen > 0 && re.hasPattern(buf, compiled))
				{
					mr = re.getRoot();
				}
			}
			catch (StackOverflowError e)
			{
				MessageDialog.showError(this, texts[18]);
				return false;
			}

			if (wrapped == false && mr == null)
			{
				if ((findFlags & 0x10) != 0)
				{
					return false;
				}
				// Nothing found from caret to end; wrap and search from top.
				buf = new TextCursor(text, 0, text.length());
				bufLen = text.length();
				wrapped = true;
				continue;
			}
			if (mr == null)
			{
				break;
			}
			if (mr.length() == 0)
			{
				continue;
			}
			int matchCount = mr.groupCount();
			int matchStart = -1;
			// Pick the first non-group-0 match if any captures were
			// requested; otherwise fall back to the whole match.
			for (int g = (matchCount == 1) ? 0 : 1; g < matchCount; g++)
			{
				if (mr.absoluteStart(g) >= 0)
				{
					matchStart = mr.absoluteStart(g);
					matchEnd = mr.absoluteEnd(g);
					break;
				}
			}
			if (matchStart == -1)
			{
				continue;
			}
			if (matchStart == bufOffset && hasSel && matchEnd == selectionPos)
			{
				continue;
			}
			if (wrapped && matchStart >= bufOffset)
			{
				if (adjustMarkers)
				{
					requestRepaint();
                }
                return false;
			}
			int endLine = 0;
			int endCol = 0;
			for (int k = 0; k <= matchEnd; k++)
			{
				if (k == matchStart)
				{
                    startLine = endLine;
                    startCol = endCol;
                }
                if (k == matchEnd)
                {
                    break;
                }
                if (text.charAt(k) == '\n')
				{
					endLine++;
					endCol = 0;
				}
				else
				{
					endCol++;
                }
			}
			drawMode = 0;
			// Reject matches whose cells do not carry the attributes the flags ask for.
			if ((findFlags & 0xe) != 0)
			{
				for (int ln = startLine; ln <= endLine; ln++)
				{
					int from = (ln == startLine ? startCol : 0);
					int to = (ln == endLine ? endCol : lines[ln].length);
					for (int pos = from; pos < to; pos++)
					{
                        char c = lines[ln].attrs[pos];
                        if ((findFlags & 2) != 0 && ((ln == startLine && pos == startCol) != ((c & 0x40) != 0)
                                || (ln == endLine && pos == endCol - 1) != ((c & 0x80) != 0))
                                || (findFlags & 4) != 0 && ((c & 0x200) != 0 || (c & 7) != 1)
                                || (findFlags & 8) != 0 && ((c & 0x200) != 0 || (c & 7) != 3))
                        {
                            continue search;
                        }
                    }
                }
            }
            for (int ln = startLine; ln <= endLine; ln++)
            {
				if ((lines[ln].span < 0 || lines[ln].links != null) && (findFlags & 0x20) == 0)
				{
					if ((findFlags & 0x80) != 0)
					{
						clearSpans(startLine, endLine);
					}
					else
					{
						if ((findFlags & 0x100) != 0)
						{
							continue search;
						}
						startLine = previousVisibleSegment(startLine);
						startCol = 0;
						endLine = startLine;
						endCol = startCol;
					}
				}
			}

			if (endLine <= startLine && endCol <= startCol)
			{
				clearSelection();
				if (adjustMarkers)
				{
					updateCaretHighlight(false);
				}
				placeCursor(startLine, startCol);
				if (adjustMarkers)
				{
					updateCaretHighlight(true);
					activeCell.updateCaret();
					fireChanged();
				}
				selStartLine = (selEndLine = startLine);
                selStartCol = (selEndCol = startCol);
                dirty3 = true;
            }
			else
			{
				setSelectionRange(startLine, startCol, endLine, endCol - 1, true);
				if (adjustMarkers)
				{
					EditorPanel2.updateSelectionCaret(activeCell);
				}
			}
            if ((findFlags & 0x10) == 0)
            {
                fireChanged();
            }
            return true;
		}
		if (adjustMarkers)
		{
			requestRepaint();
		}
		return false;
    }

	/**
	 * Converts a (line, column) position to a zero-based offset in the
	 * linear text representation returned by {@link #exportAllBoxes}.
	 */
	private int offsetOf(int line, int col)
	{
		int n = 0;
		for (int i = 0; i < line; i++)
		{
			n += lines[i].length + 1;  // +1 for the newline delimiter
		}	
		n += col;
		return n;
	}

	public void refreshLayout()
	{
		rewrapAll();
	}

	private void rewrapAll()
	{
		for (int i = 0; i < lineCount; i++)
		{
			isRowWrapped(i);
		}
	}

	public void convertCase(boolean flag)
	{
		rewrapAll();
		for (int i = 0; i < lineCount; i++)
		{
			EditorRow box = lines[i];
			for (int j = 0; j < box.length; j++)
			{
				if ((box.attrs[j] & 7) != 2)
				{
					continue;
				}
				int c = box.bytes[j] & 0xff;
				if (!flag && (c >= 'a' && c <= 'z' || c >= '\u00e0' && c <= '\u00fe'))
				{
					box.bytes[j] = (byte) (c + 'A' - 'a');
				}
				else if (flag && (c >= 'A' && c <= 'Z' || c >= '\u00c0' && c <= '\u00de'))
				{
					box.bytes[j] = (byte) (c + 'a' - 'A');
				}
			}
		}

		resetLayout(true);
	}


    public void markDirty2() {
        dirty = true;
    }

    /**
     * Sets dirty4 (whether the caret cell is repainted as it blinks or moves), not the field
     * markDirty2 sets.
     */
    public void setDirty(boolean dirty) {
        this.dirty4 = dirty;
    }

    public void refreshAll() {
        if (!active2) {
            return;
        }
        relayoutAll();
        updateRows();
        flushRows();
        fireChanged();
    }

    public void requestRepaint() {
        if (!active2) {
            requestFullRepaint();
        } else {
            dropIndex = 1;
            activeCell.canvas.repaint();
        }
    }

    public void requestFullRepaint() {
        dropIndex = 10;
        activeCell.canvas.repaint();
    }

    /** Index of the last line, moved back to the start of a span that ends there. */
    protected int lastVisibleIndex() {
        int index = lineCount - 1;
        LinkedNode node;
        if ((node = lines[index].links) != null && node.count < 0) {
            index += node.count;
        }
        return index;
    }

    /** Makes room for delta rows after index and renumbers the rows behind them. */
    final boolean shiftCells(int index, int delta) {
        if (delta == 0) {
            return false;
        }
        setSegmentCount(lineCount + delta);
        activeLineCount += delta;
        boolean changed = updateLineNumberDigits(sourceLineCount + delta);
        if (index < hoverLine) {
            hoverLine += delta;
        }
        if (index < lastClickColumn) {
            lastClickColumn += delta;
        }
        for (int m = 0; m < markerCount; m++) {
            if (index < markers[m].firstRow) {
                markers[m].firstRow += delta;
            }
        }
        for (int k = lineCount - 1; k > index + delta; k--) {
            EditorRow swap = lines[k];
            lines[k] = lines[k - delta];
            lines[k - delta] = swap;
        }
        int cell = -1;
        for (int r = index + delta + 1; r < lineCount; r++) {
            if (lines[r].span >= 0) {
                lines[r].span += delta;
                if (cell == -1) {
                    cell = lines[r].span;
                }
                cellIndex[lines[r].span] = r;
            }
            lines[r].sourceOffset += delta;
        }
        if (cell == -1) {
            cell = activeLineCount;
        }
        int offset;
        if (index + delta + 1 < lineCount) {
            offset = lines[index + delta + 1].sourceOffset;
            if ((lines[index + delta + 1].flags & 1) != 0) {
                offset++;
            }
        } else {
            // With no row after the gap, the last new row gets sourceLineCount - 1.
            offset = sourceLineCount;
        }
        for (int r = index + delta; r > index; r--) {
            lines[r].span = --cell;
            cellIndex[cell] = r;
            lines[r].sourceOffset = --offset;
        }
        return changed;
    }

    /** Removes the count rows that follow index. */
    private boolean removeCells(int index, int count, int extra) {
        boolean changed = false;
        if (index < hoverLine) {
            hoverLine -= count;
            if (hoverLine < index) {
                hoverLine = index;
                changed |= true;
            }
        }
        if (index < lastClickColumn) {
            lastClickColumn -= count;
            if (lastClickColumn < index) {
                lastClickColumn = index;
                changed |= true;
            }
        }
        int visibleRemoved = 0;
        int flagRemoved = extra;
        for (int r = 1; r <= count; r++) {
            if (lines[index + r].span >= 0) {
                visibleRemoved++;
            }
            ensureRowCapacity(lines[index + r], 0);
            if ((lines[index + r].flags & 1) == 0) {
                flagRemoved++;
            }
        }
        for (int r = index + 1; r + count < lineCount; r++) {
            EditorRow swap = lines[r];
            lines[r] = lines[r + count];
            lines[r + count] = swap;
        }
        // The value held before setSegmentCount is put back, so the reduced count takes effect
        // only through updateLineNumberDigits.
        int base = sourceLineCount;
        int base1 = sourceLineCount;
        setSegmentCount(lineCount - count);
        sourceLineCount = base1;
        if (visibleRemoved > 0) {
            for (int r = index + 1; r < lineCount; r++) {
                if (lines[r].span >= 0) {
                    lines[r].span -= visibleRemoved;
                    cellIndex[lines[r].span] = r;
                }
            }
            activeLineCount -= visibleRemoved;
        }
        if (flagRemoved > 0) {
            for (int r = index + 1; r < lineCount; r++) {
                lines[r].sourceOffset -= flagRemoved;
            }
            base -= flagRemoved;
        }
        return changed | updateLineNumberDigits(base) | flagsChanged();
    }

    /** Rebuild segment indices from the span layout. */
    private boolean reindexCells() {
        for (int i = 0; i < lineCount; i++) {
            LinkedNode span = lines[i].links;
            if (span != null && span.count > 0 && i + span.count >= lineCount) {
                resetCells(true, true);
                break;
            }
        }
        int i = 0;
        int visible = 0;
        while (i < lineCount) {
            lines[i].span = visible;
            cellIndex[visible] = i;
            LinkedNode span = lines[i].links;
            i++;
            visible++;
            if (span != null && span.count > 0) {
                int end = i + span.count;
                while (i < end) {
                    lines[i++].span = -1;
                }
            }
        }
        activeLineCount = visible;
        int offset = -1;
        for (int r = 0; r < lineCount; r++) {
            if ((lines[r].flags & 1) == 0) {
                offset++;
            }
            lines[r].sourceOffset = offset;
        }
        return updateLineNumberDigits(offset + 1);
    }

    /** Place the caret on a segment. */
    protected void placeCursor(int line, int col) {
        caretLine = line;
        caretCol = col;
        if (lines[caretLine].links != null) {
            caretCol = 0;
        }
    }

    /** Move the caret; returns true when it changed. */
    protected boolean moveCursor(int line, int col) {
        if (caretLine == line && caretCol == col) {
            return false;
        }
        caretLine = line;
        caretCol = col;
        return true;
    }

    public void applySelection(boolean extend) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            int start = selStartLine;
            int end = selEndLine;
            if (start == end) {
                return;
            }
            if (extend) {
                selectRange(start, end, 0, true);
            } else {
                createSpan(start, end, true, true, 12);
            }
            advanceSelection();
            clearSelection();
            resetLayout(true);
            updateRows();
            notifyMode(4);
            return;
        }
        selectCell(caretLine, caretCol, extend);
    }

    private void selectCell(int line, int col, boolean extend) {
        expandSpan(line, col, extend, false);
    }

    void expandSpan(int line, int col, boolean notify, boolean flag) {
        int row = line;
        int column = col;
        EditorRow rowObj = lines[row];
        column += 2;
        if (column >= rowObj.length) {
            column = rowObj.length - 1;
        } else if (getCharFlags(rowObj, column, 4) == 0 || getCharFlags(rowObj, column, 8) != 0) {
            column--;
        }
        for (; column >= 0 && getCharFlags(rowObj, column, 60) == 0; column--)
            ;
        if (column >= 0 && isWordChar(rowObj.attrs[column])) {
            int wordMode = getCharFlags(rowObj, column, 60) == 36 ? 1 : 0;
            while (row < lineCount - 1 && getCharFlagsAt(row, column, 60) == 4) {
                row++;
                if (lines[row].length < column) {
                    row--;
                    break;
                }
            }
            if (getCharFlagsAt(row, column, 32) == 0) {
                return;
            }
            int left;
            for (left = row; left > 0 && lines[left - 1].length > column && getCharFlagsAt(left, column, 4) == 0
                    && getCharFlagsAt(left - 1, column, 32) != 0
                    && (wordMode != 0 || getCharFlagsAt(left, column, 16) == 0); left--)
                ;
            int right;
            for (right = row; right < lineCount - 1 && lines[right + 1].length > column
                    && getCharFlagsAt(right, column, 8) == 0 && getCharFlagsAt(right + 1, column, 32) != 0
                    && (wordMode != 0 || right == row || getCharFlagsAt(right, column, 16) == 0); right++)
                ;
            if (right <= left + 1) {
                return;
            }
            int flagB = 0;
            if (flag) {
                if (lines[left + 1].links == null
                        || lines[left + 1].links.count != right - left - 1) {
                    int prev = left;
                    int bad = 0;
                    int seen = 0;
                    for (int c = left + 1; c <= right; c++) {
                        if (getCharFlagsAt(c, column, 24) != 0) {
                            if (prev >= 0 && prev < c - (getCharFlagsAt(c, column, 16) != 0 ? 2 : 1)) {
                                if (lines[prev + 1].links == null) {
                                    bad = 1;
                                    break;
                                }
                                int len = c - prev - (getCharFlagsAt(c, column, 16) != 0 ? 2 : 1);
                                seen = 1;
                                if (lines[prev + 1].links.count != len) {
                                    bad = 1;
                                    break;
                                }
                            }
                            prev = c;
                        }
                    }
                    flagB = seen != 0 && bad == 0 ? 1 : 0;
                } else {
                    flagB = 1;
                }
            }
            int changed;
            if (flagB != 0) {
                clearSpans(left, right);
                changed = 1;
            } else if (notify) {
                selectRange(left, right, column, false);
                changed = 1;
            } else {
                setGroupOpen(true, 0);
                left++;
                changed = 0;
                for (int c = left; c <= right; c++) {
                    if (getCharFlagsAt(c, column, 16) != 0) {
                        if (c > left + 1) {
                            createSpan(left, c - 1, false, true, 12);
                            changed = 1;
                        }
                        left = c + 1;
                    } else if (c == right && c > left) {
                        createSpan(left, c, false, true, 12);
                        changed = 1;
                    }
                }
                setGroupOpen(false, 0);
            }
            if (changed != 0) {
                advanceSelection();
                reindexCells();
                clearSelection();
                resetLayout(true);
                updateRows();
                notifyMode(4);
            }
            return;
        }
    }

    public void selectAll(boolean notify) {
        int first = 0;
        int last = lineCount - 1;
        if (last <= first) {
            return;
        }
        clearSelection();
        if (notify) {
            selectRange(first, last, 0, true);
        } else {
            createSpan(first, last, true, true, 12);
        }
        advanceSelection();
        resetLayout(true);
        updateRows();
        notifyMode(4);
    }

    public void extendSelection(boolean notify) {
        if (selStartLine != -1 && selStartLine != selEndLine) {
            clearSpans(selStartLine, selEndLine);
            advanceSelection();
            return;
        }
        selectFromIndex(caretLine, true, true, lineCount - 1, notify, 13);
    }

    private void selectRange(int start, int end, int type, boolean notify) {
        int maxCol = 0;
        for (int r = start; r <= end; r++) {
            if (lines[r].length > maxCol) {
                maxCol = lines[r].length;
            }
        }
        setGroupOpen(true, 0);
        for (int c = maxCol - 1; c >= type; c--) {
            for (int r = start; r <= end; r++) {
                EditorRow row = lines[r];
                if (row.links != null && row.links.count > 0) {
                    r += row.links.count;
                } else if (row.span >= 0 && row.length > c && isPunctChar(row.attrs[c])
                        && lines[r + 1].links == null) {
                    r = expandRange(r, c, start, end);
                }
            }
        }
        setGroupOpen(false, 0);
        if (notify) {
            reindexCells();
        }
    }

    private int expandRange(int start, int col, int min, int max) {
        int row = start;
        while (row < max && getCharFlagsAt(row, col, 60) == 4) {
            row++;
            if (lines[row].length < col) {
                return row;
            }
        }
        if (getCharFlagsAt(row, col, 32) == 0) {
            return row;
        }
        int left;
        for (left = row; left > min && lines[left - 1].length > col && getCharFlagsAt(left, col, 4) == 0
                && getCharFlagsAt(left - 1, col, 32) != 0; left--)
            ;
        int right;
        for (right = row; right < max && lines[right + 1].length > col && getCharFlagsAt(right, col, 8) == 0
                && getCharFlagsAt(right + 1, col, 32) != 0; right++)
            ;
        left++;
        int result = right;
        for (int c = left; c <= right; c++) {
            if (getCharFlagsAt(c, col, 16) != 0) {
                if (c > left + 1) {
                    int endRow = createSpan(left, c - 1, false, true, 12);
                    if (endRow > result) {
                        result = endRow;
                    }
                }
                left = c + 1;
            } else if (c == right && c > left) {
                result = createSpan(left, c, false, true, 12);
            }
        }
        return result;
    }

    private int createSpan(int start, int end, boolean notify, boolean record, int type) {
        int first = start;
        int last = end;
        for (; first < last && (lines[first].flags & 1) != 0; first++)
            ;
        if (first == last) {
            return last;
        }
        int origEnd = last;
        for (; last < lineCount - 1 && (lines[last].flags & 1) != 0; last++)
            ;
        if ((lines[last].flags & 1) != 0) {
            return origEnd;
        }
        LinkedNode span;
        if ((span = lines[last].links) != null && span.count > 0) {
            last += span.count;
        }
        for (int r = first; r <= last; r++) {
            LinkedNode inner;
            if ((inner = lines[r].links) != null) {
                if (inner.count <= 0 || r + inner.count > last) {
                    return origEnd;
                }
                if (inner.count > 0) {
                    r += inner.count;
                }
            }
        }
        LinkedNode prevSpan = null;
        LinkedNode walk;
        for (walk = lines[first].links; walk != null && walk.count > last - first;
                walk = walk.next) {
            prevSpan = walk;
        }
        if (walk != null && walk.count == last - first) {
            return last;
        }
        LinkedNode newSpan = new LinkedNode();
        newSpan.count = last - first;
        newSpan.next = walk;
        if (prevSpan != null) {
            prevSpan.next = newSpan;
        } else {
            lines[first].links = newSpan;
        }
        LinkedNode gap = new LinkedNode();
        gap.count = first - last;
        LinkedNode gapPrev = null;
        LinkedNode gapWalk;
        for (gapWalk = lines[last].links; gapWalk != null
                && gapWalk.count < gap.count;
                gapWalk = gapWalk.next) {
            gapPrev = gapWalk;
        }
        gap.next = gapWalk;
        if (gapPrev != null) {
            gapPrev.next = gap;
        } else {
            lines[last].links = gap;
        }
        for (int m = 0; m < markerCount; m++) {
            EditorPanel2 cell = markers[m];
            if (cell.firstRow > first && cell.firstRow <= last) {
                cell.firstRow = first > 0 ? first - 1 : 0;
            }
        }
        if (caretLine >= first && caretLine <= last) {
            caretLine = first > 0 ? first - 1 : 0;
            if (lines[caretLine].links != null) {
                caretCol = 0;
            } else {
                caretCol = lines[caretLine].length;
            }
        }
        if (record) {
            recordEdit(first, 0, 0, 0, 3, type, false, null);
        }
        wrapLine(first);
        anchorCol = caretCol;
        if (notify) {
            reindexCells();
        }
        return last;
    }

    private boolean clearSpans(int start, int end) {
        boolean changed = false;
        setGroupOpen(true, 0);
        for (int seg = previousVisibleSegment(start); seg <= end; seg++) {
            LinkedNode span;
            while ((span = lines[seg].links) != null) {
                int after = seg + span.count;
                if (seg < start && after < start || seg > end && after > end) {
                    break;
                }
                lines[seg].links = span.next;
                if (after >= lineCount || lines[after].links == null) {
                    setGroupOpen(false, 0);
                    resetCells(true, true);
                    return true;
                }
                LinkedNode other = lines[after].links;
                lines[after].links = other.next;
                recordEdit(seg, 0, after, 0, 4, 13, false, null);
                changed = true;
            }
        }
        setGroupOpen(false, 0);
        reindexCells();
        clearSelection();
        resetLayout(true);
        updateRows();
        notifyMode(4);
        return changed;
    }

    boolean selectFromIndex(int index, boolean checkBounds, boolean skipEmpty, int limit, boolean notify, int type) {
        int row = index;
        if (skipEmpty) {
            LinkedNode skip;
            for (; (skip = lines[row].links) == null && row < limit; row++)
                ;
        }
        LinkedNode first;
        if ((first = lines[row].links) == null) {
            return false;
        }
        int end = row + first.count;
        if (checkBounds) {
            int lo = lines[activeCell.firstRow].span;
            int hi = lines[EditorPanel2.getLastRow(activeCell)].span;
            int pos = lines[row].span;
            if (pos < lo || pos > hi) {
                EditorPanel2.scrollToCaret(activeCell, activeCell.visibleBounds.x, pos, 1);
                return false;
            }
        }
        int span2 = row + first.count;
        if (span2 > row && span2 < lineCount && lines[span2].links != null) {
            if (notify) {
                clearSpans(row, span2);
                advanceSelection();
                return true;
            }
            lines[row].links = first.next;
            LinkedNode other = lines[span2].links;
            lines[span2].links = other.next;
            advanceSelection();
            reindexCells();
            clearSelection();
            if (adjustMarkers) {
                resetLayout(true);
                updateRows();
            }
            notifyMode(4);
            recordEdit(row, 0, span2, 0, 4, type, false, null);
            return true;
        }
        resetCells(true, true);
        return true;
    }

    public void clearAll2() {
        resetCells(true, true);
    }

    /** Drop every span assignment. */
    public void resetCells(boolean notify, boolean compact) {
        for (int i = 0; i < lineCount; i++) {
            lines[i].links = null;
        }
        if (compact) {
            compactHistory();
        }
        if (!notify) {
            return;
        }
        reindexCells();
        if (adjustMarkers) {
            resetLayout(true);
            updateRows();
        }
        notifyMode(4);
    }

    /** Serialize the span markers into an int array. */
    private int[] buildSpanTable(boolean byIndex) {
        int size = 1;
        for (int r = 0; r < lineCount; r++) {
            LinkedNode span;
            if ((span = lines[r].links) != null && span.count > 0) {
                size += 2;
                for (; span != null; span = span.next) {
                    size++;
                }
            }
        }
        int[] result = new int[size];
        int out = 0;
        for (int r = 0; r < lineCount; r++) {
            LinkedNode span;
            if ((span = lines[r].links) != null && span.count > 0) {
                result[out++] = byIndex ? r : lines[r].sourceOffset;
                int count = 0;
                for (; span != null; span = span.next) {
                    count++;
                }
                out += count;
                int k = 1;
                for (LinkedNode walk = lines[r].links; walk != null;
                        walk = walk.next) {
                    result[out - k] = byIndex ? walk.count
                            : lines[r + walk.count].sourceOffset - lines[r].sourceOffset;
                    k++;
                }
                result[out++] = 0;
            }
        }
        result[out] = -1;
        return result;
    }

    /** Serialize segment flags, sparse as index/flag pairs when that is shorter. */
    private int[] buildFlagTable(boolean sparse, boolean byIndex) {
        if (sparse) {
            int size = 1;
            for (int r = 0; r < lineCount; r++) {
                if (lines[r].flags != 0 && (lines[r].flags & 1) == 0) {
                    size += 2;
                }
            }
            if (size < lines[lineCount - 1].sourceOffset + 1) {
                int[] sparseResult = new int[size];
                int out = 0;
                sparseResult[out++] = 65535;
                for (int r = 0; r < lineCount; r++) {
                    if (lines[r].flags != 0 && (lines[r].flags & 1) == 0) {
                        sparseResult[out++] = byIndex ? r : lines[r].sourceOffset;
                        sparseResult[out++] = lines[r].flags;
                    }
                }
                return sparseResult;
            }
        }
        int[] result = new int[byIndex ? lineCount + 1 : lines[lineCount - 1].sourceOffset + 1];
        for (int r = 0; r < lineCount; r++) {
            if ((lines[r].flags & 1) == 0) {
                result[byIndex ? r : lines[r].sourceOffset] = lines[r].flags;
            }
        }
        return result;
    }


	public static final int ACTION_CUT2 = 2;

	public static final int ACTION_INSERT = 3;

	public static final int ACTION_SELECT_ALL = 4;

	// Links lines as listed in the run table; a malformed table clears the links and returns false.
	private boolean validateRuns(int[] runs, int[] map, boolean applyChanges) {
		int length = runs.length;
		int[] prev = new int[length];
		int count = 0;

		resetCells(true, applyChanges);
		int error = 0;
		int pos = 0;

		while (error == 0 && runs[pos] != -1) {
			if (pos >= length - 2) {
				error = 1;
				break;
			}

			int start = runs[pos++];
			int base = start;

			if (start >= lineCount) {
				error = 2;
				break;
			}

			if (map != null) {
				start = map[start];
			}
			if (start >= lineCount) {
				error = 3;
				break;
			}

			EditorRow row = lines[start];

			for (int k = 0; k < count; ++k) {
				if (prev[k] < start) {
					prev[k] = -1;
				}
			}
			while (count > 0 && prev[count - 1] == -1) {
				--count;
			}
			int keep = count;
			int delta = runs[pos++];

			while (delta != 0) {
				int target = base + delta;

				if (delta < 0 || target >= lineCount) {
					error = 4;
					break;
				}

				if (map != null) {
					target = map[target];
				}

				if (pos >= length - 1 || target >= lineCount) {
					error = 5;
					break;
				}

				for (int k = 0; k < keep; ++k) {
					if (prev[k] != -1 && prev[k] < target) {
						error = 6;
						break;
					}
				}
				for (int k = keep; k < count; ++k) {
					if (prev[k] > target) {
						error = 7;
						break;
					}
				}

				prev[count++] = target;
				createSpan(start, target, false, false, 12);
				delta = runs[pos++];
			}
		}

		if (error != 0) {
			resetCells(true, true);
			return false;
		}
		reindexCells();
		clearSelection();

		if (adjustMarkers) {
			resetLayout(true);
			updateRows();
		}

		return true;
	}

	public boolean restoreLineFlags(int[] styles, int[] map) {
		for (int i = 0; i < lineCount; ++i) {
			lines[i].flags &= 1;
		}
		if (styles != null) {
			if (styles.length > 0 && styles[0] == '\uffff') {
				for (int i = 1; i < styles.length - 1; i += 2) {
					int index = styles[i];

					if (map != null) {
						if (index >= map.length) {
							break;
						}
						index = map[index];
					}
					if (index >= lineCount) {
						break;
					}
					if ((lines[index].flags & 1) == 0) {
						lines[index].flags |= styles[i + 1];
					}
				}
			} else if (map == null || styles.length == map.length) {
				for (int i = 0; i < styles.length; ++i) {
					int index = i;

					if (map != null) {
						index = map[i];
					}
					if (index >= lineCount) {
						break;
					}
					if ((lines[index].flags & 1) == 0) {
						lines[index].flags |= styles[i];
					}
				}
			}
		}
		if (flagsChanged()) {
			relayoutAll();
		}

		return true;
	}

	public void reflow(PackedData result) {
		int[] flags = getViewScrollLines();
		int[] spans = getViewScrollColumns();
		for (int i = 0; i < flags.length; ++i) {
			if (flags[i] >= 0) {
				flags[i] = result.ints[flags[i]];
			}
			flags[i] += spans[i];
		}
		int line = lines[caretLine].lineNumber;
		int offset = countFlaggedBefore();
		int span = countLeadingSpaces();

		if (line >= 0) {
			line = result.ints[line];
		}

		int target = line + offset;
		adjustMarkers = false;
		// Runs, line flags and marks are captured before loadText replaces the lines, and are
		// remapped afterwards through result.ints.
		int[] runTable = buildSpanTable(false);
		int[] flagTable = buildFlagTable(true, false);
		int markStart = getMarkStart();
		int markEnd = getMarkEnd();
		int lastNumber = lines[lineCount - 1].lineNumber;
		EditRecord record = buildDiff(result.bytes, result.chars, result.count, target,
				-span - 1, 18);
		loadText(result.bytes, result.chars, result.count, flags, target, -span - 1, false,
				false, false, false);
		validateRuns(runTable, result.ints, false);
		restoreLineFlags(flagTable, result.ints);
		setMarkFromMap(markStart, markEnd, result.ints);

		if (record != null) {
			if (lines[lineCount - 1].lineNumber != lastNumber) {
				((Chunk) record.payload).dirty = true;
			}
			recordEdit(0, 0, 0, 0, 8, 18, false, record);
		}
		adjustMarkers = true;
		refreshAll();
	}

	public boolean hasSelection3() {
		return this.flagCounts[1] > 0 || this.hoverLine >= 0
				|| this.lastClickColumn >= 0 || this.dropAccepted;
	}

	public void setCaret(int line) {
		int target = line;

		if (target >= 0 && active && collapsed) {
			int index;

			for (index = 0; index < lineCount
					&& lines[index].foldedNumber < target + 1; ++index) {
				;
			}
			target = index;
			if (index >= lineCount) {
				target = lineCount - 1;
			}
		} else if (target >= 0) {
			target = lineForPosition((double) target);
		}
		if (hoverLine != target) {
			int previous = hoverLine;
			boolean hadSelection = hasSelection3();

			if (hoverLine >= 0 && target < 0) {
				lastClickColumn = hoverLine;
			}
			if (target >= 0) {
				lastClickColumn = -1;
				clearSpans(target, target);
			}
			hoverLine = target;
			if (hadSelection != hasSelection3()) {
				relayoutAll();
				repaintAll();
			} else {
				if (previous >= 0) {
					reparseRange(previous, previous, false);
				}
				if (hoverLine >= 0 && hoverLine != previous) {
					reparseRange(target, target, false);
				}
			}
		}
		if (hoverLine >= 0) {
			scrollToLine(target, activeCell);
		}
	}

	public void clearHover() {
		if (lastClickColumn < 0) {
			return;
		}

		boolean hadSelection = hasSelection3();
		int previous = lastClickColumn;
		lastClickColumn = -1;
		dropAccepted = false;
		if (hadSelection && !hasSelection3()) {
			dropAccepted = true;
			if (hoverTimer == null) {
				hoverTimer = new ActionTimer(250,
						new ActionTimerListener(this));
			}
			hoverTimer.start();
		}
		if (hadSelection != hasSelection3()) {
			relayoutAll();
			repaintAll();
		} else {
			reparseRange(previous, previous, false);
		}
	}

	private boolean flagsChanged() {
		for (int i = 0; i < 2; ++i) {
			oldFlagCounts[i] = flagCounts[i];
		}
		for (int i = 0; i < 2; ++i) {
			flagCounts[i] = 0;
		}
		flaggedRowTotal = 0;
		for (int i = 0; i < lineCount; ++i) {
			if ((lines[i].flags & 6) != 0) {
				for (int j = 0; j < 2; ++j) {
					if ((lines[i].flags & charWidths[j]) != 0) {
						++flagCounts[j];
						++flaggedRowTotal;
					}
				}
			}
		}
		for (int i = 0; i < 2; ++i) {
			if (i != 1 || this.hoverLine < 0 && lastClickColumn < 0) {
				if (oldFlagCounts[i] == 0 != (flagCounts[i] == 0)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean setLineFlagPairs(int[] flags) {
		for (int i = 0; i < lineCount; ++i) {
			lines[i].flags &= 1;
		}
		if (flags != null) {
			int i = 0;
			while (i < flags.length - 1) {
				int index = flags[i];
				if (index < 0 || index >= lineCount) {
					break;
				}

				lines[index].flags |= flags[i + 1];
				i += 2;
			}
		}
		if (flagsChanged()) {
			relayoutAll();
		}

		return true;
	}

	private void wrapLine(int row) {
		if (lines[row].links == null) {
			return;
		}

		int lastRow = row + lines[row].links.count;
		int minFlag = lines[row].length;
		for (int i = row + 1; i <= lastRow; ++i) {
			if (lines[i].length < minFlag) {
				minFlag = lines[i].length;
			}
		}
		int cut = minFlag / 3 * 3 - 1;

		if (cut + 3 <= lines[row].length) {
			cut += 3;
		}

		int joinCut = -1;
		for (; cut >= 0; cut -= 3) {
			EditorRow line = lines[row];
			for (;
					cut >= 0
							&& (((line.attrs[cut] & 512) == 0
									|| (!BoxChars.hasFlag(line.bytes[cut], 1) || BoxChars.hasFlag(
											line.bytes[cut], 2))) && ((line.attrs[cut - 1]
									& 512) == 0 || !BoxChars.hasFlag(line.bytes[cut - 1], 1) || BoxChars
									.hasFlag(line.bytes[cut - 1], 2))); cut -= 3) {
				;
			}

			if (cut < 0) {
				break;
			}

			int probe;

			for (probe = cut; probe % 3 == 2
					&& BoxChars.hasFlag(line.bytes[probe - 1], 1); --probe) {
				;
			}

			int scan = row;
			while (scan <= lastRow) {
				EditorRow other = lines[scan];
				if (other.length <= cut || (other.attrs[probe] & 512) == 0
						|| !BoxChars.hasFlag(other.bytes[probe], 1)) {
					break;
				}
				if (!BoxChars.hasFlag(other.bytes[probe], 4)) {
					++scan;
				} else {
					if (++scan <= lastRow) {
						while (scan <= lastRow) {
							EditorRow later = lines[scan];
							if (later.length > probe
									&& (later.attrs[probe] & 512) != 0
									&& (later.bytes[probe] & 255) != 207) {
								break;
							}
							++scan;
						}

						if (scan > lastRow) {
							joinCut = cut;
							scan = lastRow;
						}
					}
					break;
				}
			}
			if (scan > lastRow) {
				break;
			}
		}

		boolean joined = joinCut == cut + 3;
		if (joined) {
			cut = joinCut;
		}
		EditorRow target = lines[row];
		target.foldBytes = null;
		target.foldAttrs = null;

		if (cut >= 0) {
			target.foldBytes = new byte[cut + 6];
			target.foldAttrs = new char[cut + 6];
			target.linkEnd = cut + 5;
			EditorRow last = lines[lastRow];

			for (int k = 0; k < cut + 5; ++k) {
				target.foldAttrs[k] = 512;
			}

			for (int k = 0; k <= cut; ++k) {
				byte value;

				if (!joined && !BoxChars.hasFlag(target.bytes[k], 4)) {
					value = BoxChars.plainForm(target.bytes[k]);
				} else {
					value = CharShifter.toJoinForm(target.bytes[k]);
				}

				if (value == 0) {
					value = -49;
				}

				if (k < last.length && BoxChars.hasFlag(last.bytes[k], 4)) {
					value = CharShifter.toCloseForm(value);
				}

				target.foldBytes[k] = value;
			}

			boolean hasBranch = false;
			for (int k = row; k <= lastRow; ++k) {
				EditorRow later = lines[k];
				if (later.length > cut && BoxChars.hasFlag(later.bytes[cut],
						12)) {
					hasBranch = true;
					break;
				}
			}

			if (hasBranch) {
				target.foldBytes[cut + 1] = -71;
				target.foldBytes[cut + 2] = -22;
			} else {
				target.foldBytes[cut + 1] = -49;
				target.foldBytes[cut + 2] = -16;
			}

			target.foldBytes[cut + 3] = -11;
			target.foldBytes[cut + 4] = -20;

			if (hasBranch) {
				byte value = target.foldBytes[cut];
				if (last.length <= cut || (last.attrs[cut] & 512) == 0
						|| last.bytes[cut] == -49) {
					value = CharShifter.toCloseForm(value);
				}

				byte branched = CharShifter.toOpenForm(value);
				target.foldBytes[cut] = branched;
			}
		} else {
			int base = 0;
			target.foldBytes = new byte[base + 4];
			target.foldAttrs = new char[base + 4];
			target.foldBytes[base] = -16;
			target.foldBytes[base + 1] = -11;
			target.foldBytes[base + 2] = -20;

			for (int k = base; k < base + 3; ++k) {
				target.foldAttrs[k] = 512;
			}
			target.linkEnd = base + 3;
		}

		int width = 0;
		int idx = 0;
		while (width < target.length
				&& ((target.attrs[idx] & 512) != 0 || target.bytes[idx] == 32 || target.bytes[idx] == 9)) {
			if ((target.attrs[idx] & 512) == 0
					&& target.bytes[idx] != 32) {
				width += getStepWidth(width);
			} else {
				++width;
			}
			++idx;
		}

		int textStart = idx;
		if (width < target.linkEnd) {
			width = target.linkEnd;
		}
		int extra = 0;

		for (int k = textStart; k < target.length
				&& (target.attrs[k] & 512) == 0 && (target.attrs[k] & 0x1f) == 3; ++k) {
			++extra;
		}

		if (extra == 0) {
			return;
		}

		byte[] newBytes = new byte[width + extra];
		char[] flags = new char[width + extra];
		System.arraycopy(target.foldBytes, 0, newBytes, 0,
				target.linkEnd);
		System.arraycopy(target.foldAttrs, 0, flags, 0,
				target.linkEnd);
		target.foldBytes = newBytes;
		target.foldAttrs = flags;

		for (int k = target.linkEnd; k < width; ++k) {
			target.foldBytes[k] = 32;
			target.foldAttrs[k] = 0;
		}
		for (int k = 0; k < extra; ++k) {
			target.foldBytes[width + k] = target.bytes[k + textStart];
			target.foldAttrs[width + k] = 3;
		}
		target.linkEnd = width + extra;
	}

	private void refreshLines() {
		for (int i = 0; i < lineCount; ++i) {
			LinkedNode linked;

			if ((linked = lines[i].links) != null
					&& linked.count > 0) {
				wrapLine(i);
			}
		}

		refreshAll();
	}

	int endOfWord(EditorRow line, int index) {
		int pos = index;
		if ((line.attrs[pos] & 512) == 0
				&& Character.isJavaIdentifierPart(line.bytes[pos] & 255)) {
			while (pos < line.length - 1
					&& (line.attrs[pos + 1] & 512) == 0
					&& Character.isJavaIdentifierPart(line.bytes[pos + 1] & 255)) {
				++pos;
			}
		} else if ((line.attrs[pos] & 512) != 0 || isBlankByte(line.bytes[pos])) {
			while (pos < line.length - 1
					&& ((line.attrs[pos + 1] & 512) != 0 || isBlankByte(line.bytes[pos + 1]))) {
				++pos;
			}
		}
		return pos;
	}

	int startOfWord(EditorRow line, int index) {
		int pos = index;
		if ((line.attrs[pos] & 512) == 0
				&& Character.isJavaIdentifierPart(line.bytes[pos] & 255)) {
			while (pos > 0
					&& (line.attrs[pos - 1] & 512) == 0
					&& Character.isJavaIdentifierPart(line.bytes[pos - 1] & 255)) {
				--pos;
			}
		} else if ((line.attrs[pos] & 512) != 0 || isBlankByte(line.bytes[pos])) {
			while (pos > 0
					&& ((line.attrs[pos - 1] & 512) != 0 || isBlankByte(line.bytes[pos - 1]))) {
				--pos;
			}
		}
		return pos;
	}

	protected void fireChanged() {
		if (!adjustMarkers || listeners == null) {
			return;
		}

		int indent = 0;

		if (caretLine > 0 && document != null
				&& LanguageRegistry.isEnabled(document.getCurrentMode())) {
			indent = countIndent(caretLine);
		}
		caretInfo[0] = lines[caretLine].lineNumber + 1;
		caretInfo[1] = caretCol + 1 - indent;
		caretInfo[2] = (lines[caretLine].bytes[caretCol] & 255);

		for (int i = 0; i < markerCount; ++i) {
			caretInfo[3 + i] = lines[markers[i].firstRow].lineNumber + 1;
		}

		for (int i = 0; i < listeners.size(); ++i) {
			((BoardListener) listeners.get(i)).onValues(caretInfo, 3 + markerCount);
		}
	}

	final void notifyLength() {
		if (listeners == null) {
			return;
		}

		for (int i = 0; i < listeners.size(); ++i) {
			((BoardListener) listeners.get(i)).onSelect(changeCount);
		}
	}

	private void notifyClosing() {
		if (listeners == null) {
			return;
		}

		for (int i = 0; i < listeners.size(); ++i) {
			((BoardListener) listeners.get(i)).onReset();
		}
	}

	private void notifyMode(int value) {
		if (caretListeners == null) {
			return;
		}

		for (int i = 0; i < caretListeners.size(); ++i) {
			((CursorListener) caretListeners.get(i)).modeChanged(value);
		}

		if (value == 4) {
			notifyCursor();
		}
	}

	private void notifyLine(int line, boolean state) {
		if (rightSideList == null) {
			return;
		}

		int number = lines[line].lineNumber - 1;

		for (int i = 0; i < rightSideList.size(); ++i) {
			((KeyHandler) rightSideList.get(i)).onKey(number, state);
		}
	}

	private void notifyStateChanged() {
		if (rightSideList == null) {
			return;
		}

		for (int i = 0; i < rightSideList.size(); ++i) {
			((KeyHandler) rightSideList.get(i)).onKeyReleased();
		}
	}

	private void notifyRange(int a, int b, int c, int d) {
		if (caretListeners == null) {
			return;
		}

		for (int i = 0; i < caretListeners.size(); ++i) {
			((CursorListener) caretListeners.get(i)).rangeChanged(a, b, c, d);
		}
	}

	final void notifyCursor() {
		if (caretListeners == null) {
			return;
		}

		int line = activeCell.firstRow;
		int col = EditorPanel2.getLastRow(activeCell);

		if (lastReportedLine == line && lastReportedCol == col) {
			return;
		}
		lastReportedLine = line;
		lastReportedCol = col;
		for (int i = 0; i < caretListeners.size(); ++i) {
			CursorListener listener = (CursorListener) caretListeners.get(i);
			listener.cursorMoved(line, col);
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int value) {
		mode = value;
	}

	public void detachListeners() {
		setLineFlagPairs(null);
		loadText(null, null, 0, null, 0, 0, true, false,
				true, true);
		clearCounts();
		mode = defaultMode;
	}

	// Writes the editor state as lines keyed by a leading letter.
	public StringBuilder serialize() {
		StringBuilder builder = new StringBuilder();

		int i = 0;
		while (i < markerCount) {
			if (EditorPanel2.getRowAnchor(markers[i]) == 0) {
				++i;
				continue;
			}

			builder.append("a");
			for (i = 0; i < markerCount; ++i) {
				builder.append(" " + EditorPanel2.getRowAnchor(markers[i]));
			}

			builder.append("\n");
			break;
		}

		if (lines[caretLine].lineNumber != 0) {
			builder.append("c" + lines[caretLine].lineNumber
					+ "\n");
		}

		if (caretCol != 0) {
			builder.append("e" + caretCol + "\n");
		}
		int[] spans = buildSpanTable(false);

		if (spans.length > 1) {
			builder.append("f");
			for (i = 0; i < spans.length; ++i) {
				builder.append(" " + spans[i]);
			}
			builder.append('\n');
		}

		i = 0;
		while (i < lineCount) {
			if ((lines[i].flags & 1) == 0
					&& (lines[i].flags & '\ufffe') != 0) {
				builder.append("g");
				for (i = 0; i < lineCount; ++i) {
					if ((lines[i].flags & 1) == 0
							&& (lines[i].flags & '\ufffe') != 0) {
						builder.append(" " + lines[i].lineNumber
								+ " " + (lines[i].flags & 0xffe7));
					}
				}
				builder.append(stringTable[20]);
				break;
			}
			++i;
		}

		if (getSplitMode() != 0) {
			builder.append("h" + getSplitMode() + "\n");
		}
		return builder;
	}

	public void wrapWithLines(List list) {
		boolean k = replaceSelection(14);

		if ((lines[caretLine].flags & 1) != 0) {
			return;
		}
		ByteKey result = exportText(caretLine, 0, caretLine, caretCol,
				EnumSet.of(TextFlag.BOXES), 0);

		for (int i = 0; i < result.length; ++i) {
			if (result.bytes[i] != 9) {
				result.bytes[i] = 32;
			}
		}
		String s = new String(result.bytes, 0, result.length);
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < list.size(); ++i) {
			if (i != 0 || !k) {
				builder.append('\n');
				builder.append(s);
			}
			builder.append((String) list.get(i));
		}
		insertText(EncodingUtil.encode(new String(builder)), null,
				builder.length(), caretLine, caretCol, (k ? 8
						: 16) | 1, 14);
		fireChanged();
	}

	public void dispose() {
		FontCache.removeListener(this);
		lineList.remove(this);
		closed = true;
		detachListeners();
		if (charMetrics != null)
			charMetrics.release();
		charMetrics = null;
		for (int i = 0; i < 2; i++) {
			if (markers[i] != null) {
				markers[i].detach();
				markers[i] = null;
			}
		}
	}


	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	public void clear() {
		clearSelection();
	}

	public void refreshView() {
		clearSelection();
	}

	public void setFrame(JInternalFrame frame) {
		this.frame = frame;
	}

	final void repaintAll() {
		for (int i = 0; i < markerCount; ++i) {
			EditorPanel2.repaintAll(markers[i]);
		}
	}

    private static final int MAX_ROWS = 10;
    static byte[] sharedBytes;
    static Image menuCornerImg;
    private static final int LEFT_LINE_NUMS = 0;
    private static final int LEFT_COMMENT = 1;
    private static final int LEFT_BOTH = 2;
    public static final int KIND_CAPTURE = 0;
    public static final int KIND_MARKER = 1;
    private static final int IDX_ZERO = 0;
    protected static final int SCROLLBAR_RESERVE = 16;
    public static final int MODE_IDLE = 6;
    public static final int MODE_ACTIVE = 7;
    public static final int FOLD_SPACE = 12;
    public static final int ACTION_TABS_TO_SPACES = 16;
    public static final int ACTION_TRIM_TRAILING = 17;
    private static final int HIT_NONE = 0;
    private static final int HIT_ONE = 1;
    public static final int SHOW_TWO = 2;
    public static final int SHOW_EIGHT = 8;
    private static byte[] tabBytes;
    private int flagTotal;
    boolean autoIndent;
    boolean smartIndent;
    private int lastTopLine = -1;
    private int lastTopColumn = -1;

    /**
     * Refresh the gutter of every view.
     */
    private void refreshRows() {
        for (int i = 0; i < markerCount; i++)
            EditorPanel2.repaintCaretRow(markers[i]);
    }

    /**
     * Indent current line(s) by one step.
     */
    final void indentSelection() {
        int ls = this.selStartLine;
        int le = this.selEndLine;

        // All inserts sit between setGroupOpen(true) and setGroupOpen(false), and fireChanged
        // fires once after the batch.
        setGroupOpen(true, 0);
        for (int i = ls; i <= le; i++) {
            EditorRow line = lines[i];

            // lines flagged with bit 1 are left untouched
            if ((line.flags & 1) != 0) continue;

            int pos = 0;
            while (pos < line.length && (line.attrs[pos] & 0x200) != 0) pos++;

            if (caretVisible) {
                int tabDisplayLen = getStepWidth(pos);
                if (i == selStartLine && selStartCol > 0) {
                    selStartCol += tabDisplayLen;
                    invalidateRange(i, selStartCol - tabDisplayLen, selStartCol);
                }
                if (i == selEndLine) {
                    selEndCol += tabDisplayLen;
                    if (caretLine == selEndLine) {
                        caretCol = caretCol + tabDisplayLen;
                        anchorCol = caretCol;
                    }
                }
                insertText2(fillBytes, null, tabDisplayLen, i, pos, 20, 10);
            } else {
                if (i == selStartLine && selStartCol > 0) {
                    selStartCol += 1;
                    invalidateRange(i, selStartCol - 1, selStartCol);
                }
                if (i == selEndLine) {
                    selEndCol += 1;
                    if (caretLine == selEndLine) {
                        caretCol = caretCol + 1;
                        anchorCol = caretCol;
                    }
                }
                insertText2(tabBytes, null, 1, i, pos, 20, 10);
            }
        }
        setGroupOpen(false, 0);

        fireChanged();
    }

    public void unindentSelection() {
        int ls = selStartLine;
        int le = selEndLine;

        setGroupOpen(true, 0);
        for (int i = ls; i <= le; i++) { // remove one indent step from the start of each line
            EditorRow line = lines[i];

            int pos = 0;
            while (pos < line.length && (line.attrs[pos] & 0x200) != 0) pos++;

            if (pos < line.length && line.bytes[pos] == ' ') {
                int tabWidth = getStepWidth(pos);
                int removed = 1;
                scan:
                while (true) {
                    if (removed < tabWidth && pos + removed < line.length) {
                        byte next = line.bytes[pos + removed];
                        if (next == ' ') {
                            removed++;
                            continue;
                        }
                        if (next == '\t') {
                            // spaces followed by a tab: remove both
                            int end = pos + removed;
                            if (i == caretLine && caretCol > pos) {
                                caretCol = caretCol - (removed + 1);
                                if (caretCol < pos) caretCol = pos;
                            }
                            if (i == selStartLine && selStartCol > pos) {
                                selStartCol -= removed + 1;
                                if (selStartCol < pos) selStartCol = pos;
                            }
                            if (i == selEndLine && selEndCol > pos) {
                                selEndCol -= removed + 1;
                                if (selEndCol < pos) selEndCol = pos;
                            }
                            deleteText(i, pos, i, end, 1, 11);
                            break;
                        }
                    }
                    if (pos + tabWidth > line.length) break;
                    for (int k = 0; k < tabWidth; k++)
                        if (line.bytes[pos + k] != ' ') break scan;
                    int start = pos;
                    if (i == caretLine && caretCol > pos) { // Adjust caret, sel-start, and sel-end to remain within the modified line.
                        caretCol -= tabWidth;
                        if (caretCol < pos) caretCol = pos;
                    }
                    if (i == selStartLine && selStartCol > pos) {
                        selStartCol -= tabWidth;
                        if (selStartCol < pos) selStartCol = pos;
                    }
                    if (i == selEndLine && selEndCol > pos) {
                        selEndCol = selEndCol - tabWidth;
                        if (selEndCol < pos) selEndCol = pos;
                    }
                    deleteText(i, pos, i, start + tabWidth - 1, 1, 11);
                    break;
                }
            } else {
                if (pos < line.length && line.bytes[pos] == '\t') {
                    int end = pos;
                    if (i == caretLine && caretCol > pos) {
                        caretCol -= 1;
                    }
                    if (i == selStartLine && selStartCol > pos) {
                        selStartCol -= 1;
                    }
                    if (i == selEndLine && selEndCol > pos) {
                        selEndCol -= 1;
                    }
                    deleteText(i, pos, i, end, 1, 11);
                }
            }
        }
        setGroupOpen(false, 0);
        anchorCol = caretCol; // reset anchor to caret

        fireChanged();
    }

    /** Replaces the selection, if any, with the text at the caret, as a paste does. */
    private void insertAtCaret(byte[] bytes) {
        boolean replaced = canPaste();
        if (lines[caretLine].links != null) return;
        insertText(bytes, null, bytes.length, caretLine, caretCol,
                (replaced ? FLAG_REPLACE_BOX : FLAG_INSERT) | 1 | highlightMode, FLAG_SKIP_COLUMN);
        fireChanged();
    }

    public void insertDate() {
        insertAtCaret(EncodingUtil.encode(DateFormat.getDateInstance().format(new Date())));
    }

    public void insertTime() {
        insertAtCaret(EncodingUtil.encode(DateFormat.getTimeInstance().format(new Date())));
    }

    /** Whether a line command may change row i: not a folded row, nor one holding folded rows. */
    private boolean isPlainRow(int i) {
        return (lines[i].flags & 1) == 0 && lines[i].links == null;
    }

    /** Joins the caret's line, or the selected lines, with the line after. */
    public void joinLines() {
        int first = selStartLine != -1 ? Math.min(selStartLine, selEndLine) : caretLine;
        int last = selStartLine != -1 ? Math.max(selStartLine, selEndLine) - 1 : caretLine;
        last = Math.min(Math.max(last, first), lineCount - 2);
        int col = lines[first].length;
        clearSelection();
        setGroupOpen(true, 0);
        // From the bottom up, so the rows still to join keep their indexes.
        for (int i = last; i >= first; i--) {
            if (isPlainRow(i) && isPlainRow(i + 1))
                deleteText(i, lines[i].length, i, lines[i].length, 1, 0);
        }
        setGroupOpen(false, 0);
        caretLine = first;
        caretCol = anchorCol = Math.min(col, lines[first].length);
        activeCell.updateCaret();
        fireChanged();
    }

    /** Moves the caret's line, or the selected lines, one line down or up. */
    public void moveLines(boolean down) {
        boolean selected = selStartLine != -1;
        int first = selected ? Math.min(selStartLine, selEndLine) : caretLine;
        int last = selected ? Math.max(selStartLine, selEndLine) : caretLine;
        int other = down ? last + 1 : first - 1;
        // The last row has no line end, so it neither moves nor is moved over.
        if (other < 0 || other >= lineCount - 1 || last >= lineCount - 1 || !isPlainRow(other))
            return;
        int d = down ? 1 : -1;
        int sl = selStartLine, sc = selStartCol, el = selEndLine, ec = selEndCol;
        int line = caretLine, col = caretCol;
        EditorRow row = lines[other];
        int n = row.length;
        byte[] bytes = Arrays.copyOf(row.bytes, n + 1);
        char[] chars = Arrays.copyOf(row.attrs, n + 1);
        bytes[n] = '\n';
        chars[n] = 0;
        clearSelection();
        setGroupOpen(true, 0);
        deleteText(other, 0, other, n, 1, 0);
        // The moved-over line goes in before the block (down) or after it (up).
        insertText2(bytes, chars, n + 1, down ? first : last, 0, 20, 0);
        setGroupOpen(false, 0);
        caretLine = line + d;
        caretCol = anchorCol = col;
        if (selected)
            selectRange(sl + d, sc, el + d, ec, true);
        activeCell.updateCaret();
        fireChanged();
    }

    /** Copies the caret's line below itself; the caret moves to the copy. */
    public void duplicateLine() {
        EditorRow row = lines[caretLine];
        if (!isPlainRow(caretLine)) return;
        int n = row.length;
        byte[] bytes = new byte[n + 1];
        char[] chars = new char[n + 1];
        bytes[0] = '\n';
        System.arraycopy(row.bytes, 0, bytes, 1, n);
        System.arraycopy(row.attrs, 0, chars, 1, n);
        int line = caretLine, col = caretCol;
        clearSelection();
        insertText2(bytes, chars, n + 1, line, n, 20, 0);
        caretLine = line + 1;
        caretCol = anchorCol = col;
        activeCell.updateCaret();
        fireChanged();
    }

    private boolean isBracketAt(int line, int col) {
        return col >= 0 && col < lines[line].length && "(){}[]".indexOf(lines[line].bytes[col]) >= 0;
    }

    /** Moves the caret to the bracket matching the one after (else before) the caret, found as the view finds it. */
    public void jumpToMatch() {
        int col = isBracketAt(caretLine, caretCol) ? caretCol : caretCol - 1;
        if (!isBracketAt(caretLine, col)) return;
        activeCell.highlightBracket(caretLine, col, lines[caretLine].bytes[col]);
        int line = matchLine;
        int match = matchCol;
        activeCell.clearMatches();
        if (line < 0) return;
        clearSelection();
        caretLine = line;
        caretCol = anchorCol = match;
        activeCell.updateCaret();
        fireChanged();
    }

    /** Asks for a line number and moves the caret there. */
    public void gotoLine() {
        int line = IntInputDialog.ask(this, lineCount);
        if (line >= 0)
            moveToRow(line, true);
    }

    public void setActive(boolean active) {
        if (this.active == active) return;
        this.active = active;
        // relayoutAll runs only when updateLineNumberDigits returns false; the repaint follows in both cases.
        if (!updateLineNumberDigits(sourceLineCount))
            relayoutAll();
        repaintAll();
    }


    public void setLineStates(int[] states) {
        if (states != null) {
            customLayout = true;
            maxLevel = 0;
            for (int i = 0; i < lineCount; i++) {
                lines[i].state = states[i];
                if (states[i] + 1 > maxLevel) maxLevel = states[i] + 1;
            }
            updateRowNumberWidth();
            relayoutAll();
            repaintAll();
        } else if (customLayout) {
            customLayout = false;
            relayoutAll();
            repaintAll();
        }
    }

    /**
     * Recompute the widths and origins of the two gutter zones.
     */
    final void relayoutAll() {
        flagTotal = 0;
        highlight = 0;
        int zones = 0;
        int i;
        for (i = 0; i < 2; i++) {
            if (flagCounts[i] > 0
                    || (i == 1 && (hoverLine >= 0 || lastClickColumn >= 0 || dropAccepted)))
                zones++;
        }
        int[] b = new int[]{0, 8};
        int pad;
        if (zones == 1)
            if (flagCounts[0] > 0) {
                pad = FontCache.getMarkSize(lineHeight);
                if (pad < 4) pad = 4;
                b[1] = (pad < 8) ? (8 - pad) : 0;
            } else {
                FontCache.getIconSize(lineHeight);
            }
        for (i = 0; i < 2; i++) {
            boundsB[i] = highlight;
            if (flagCounts[i] > 0
                    || (i == 1 && (hoverLine >= 0 || lastClickColumn >= 0 || dropAccepted))) {
                if (i == 0)
                    boundsA[i] = FontCache.getMarkSize(lineHeight);
                else if (i == 1)
                    boundsA[i] = FontCache.getIconSize(lineHeight);
                if (boundsA[i] < 4) boundsA[i] = 4;
                highlight += boundsA[i];
                flagTotal += flagCounts[i];
            } else {
                highlight += b[i];
                boundsA[i] = b[i];
            }
        }
        highlight += gutter;
        for (i = 0; i < 2; i++) {
            boundsD[i] = boundsB[i];
            boundsC[i] = boundsA[i];
        }
        if (zones == 1 && flagCounts[0] > 0) {
            pad = 8 - boundsC[1];
            boundsC[1] = boundsC[1] + pad;
            boundsD[1] -= pad;
            boundsC[0] -= pad;
        }
        for (i = 0; i < markerCount; i++)
            EditorPanel2.layoutColumns(markers[i]);
    }

    public boolean isActive() {
        return active;
    }

    public void repaintFrom(int firstLine) {
        if (!adjustMarkers) return;
        int visIdx = firstLine;
        // skip hidden lines, jumping over whole spans where known
        while (visIdx < lineCount && lines[visIdx].span == -1) {
            LinkedNode handler = lines[visIdx].links;
            if (handler != null && handler.count > 0)
                visIdx += handler.count;
            else
                visIdx++;
        }
        if (visIdx >= lineCount) return;

        for (int row = 0; row < markerCount; row++) {
            EditorPanel2 view = markers[row];
            int y = EditorPanel2.rowY(view, visIdx);
            int h = view.viewHeight;
            if (y <= h)
                EditorPanel2.repaintRect(view, boundsB[0], y, view.visibleBounds.x - boundsB[0] - gutter, h - y, 0, false);
            else
                break;
        }
    }

    // repaint a single line across all views
    public void repaintLine(int lineIdx) {
        if (!adjustMarkers) return;
        if (lines[lineIdx].span == -1) return;
        for (int i = 0; i < markerCount; i++) {
            EditorPanel2 row = markers[i];
            int y = EditorPanel2.rowY(row, lineIdx);
            EditorPanel2.repaintRect(row, boundsB[0], y, highlight, lineHeight, 0, false);
        }
    }


    public void setCollapsed(boolean collapsed) {
        if (this.collapsed == collapsed) return;
        if (collapsed)

        {    // freeze the current levels
            for (int i = 0; i < lineCount; ++i) {
                lines[i].foldedNumber = lines[i].lineNumber + 1;
            }
        }
        this.collapsed = collapsed;
        boolean sizeChanged = false;
        // While collapsed, sourceLineCount is only stored in digitLineCount. Expanding applies it through
        // updateLineNumberDigits and resets the layout only when that reports a change.
        if (this.collapsed)
            digitLineCount = sourceLineCount;
        else
            sizeChanged = updateLineNumberDigits(sourceLineCount);
        if (sizeChanged) resetLayout(true);
        else repaintFrom(0);
    }

    public int[] getLineStates() {
        if (!active) return null;
        // One slot is filled per line with span >= 0, so activeLineCount must match that
        // count. Lines with flag bit 1 report -1.
        int[] result = new int[activeLineCount];
        int j = 0;
        for (int i = 0; i < lineCount; ++i) {
            if (lines[i].span >= 0) {
                if ((lines[i].flags & 1) != 0) result[j++] = -1;
                else {
                    result[j++] = collapsed ? lines[i].foldedNumber : lines[i].lineNumber + 1;
                }
            }
        }
        return result;
    }

    final void repaintRows() {
        for (int i = 0; i < markerCount; i++)
            EditorPanel2.repaintAll(markers[i]);
    }

    final void flushRows() {
        for (int i = 0; i < markerCount; i++)
            { EditorPanel2.updateVScrollBar(markers[i]); EditorPanel2.updateHScrollBar(markers[i]); }
    }

    private int[] getViewScrollLines() {
        int[] result = new int[markerCount];
        for (int i = 0; i < markerCount; i++)
            result[i] = EditorPanel2.getRowAnchor(markers[i]);
        return result;
    }

    private int[] getViewScrollColumns() {
        int[] result = new int[markerCount];
        for (int i = 0; i < markerCount; i++)
            result[i] = EditorPanel2.countHiddenRows(markers[i]);
        return result;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getLineLength(int lineIdx) {
        return lines[lineIdx].length;
    }

    public boolean isEmpty() {
        return lineCount == 1 && lines[0].length == 0;
    }

    public void scrollToLine(int lineIdx) {
        scrollToLine(lineIdx, 0);
    }

    // scrolls now if shown, otherwise remembers the line for later
    public void scrollToLine(int lineIdx, EditorPanel2 view) {
        if (active2)
            EditorPanel2.scrollToCaret(view, view.visibleBounds.x, lines[lineIdx].span, 1);
        else
            lastCaretLine = lineIdx;
    }

    public void scrollToLine(int lineIdx, int viewIdx) {
        if (active2)
            EditorPanel2.scrollToCaret(markers[viewIdx], markers[viewIdx].visibleBounds.x, lines[lineIdx].span, 1);
        else
            lastCaretLine = lineIdx;
    }

    public void restoreScroll() {
        if (!active2) return;
        EditorPanel2 view = markers[0];
        EditorPanel2.scrollToCaret(view, view.scrollX + view.visibleBounds.x, lines[view.firstRow].span, 1);
    }

    protected EditorPanel2 createView() {
        return new EditorPanel2(this, true);
    }

    protected EditorRow createLine() {
        return new EditorRow(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < markerCount; i++)
            markers[i].canvas.setEnabled(enabled);
    }

    public boolean[] getRealLineMask() {
        boolean[] mask = new boolean[lineCount];
        for (int i = 0; i < lineCount; i++)
            mask[i] = lines[i].span >= 0 && lines[i].links == null;
        return mask;
    }

    public int getTopLine() {
        return lastTopLine = activeCell.firstRow;
    }

    public int getTopColumn() {
        return lastTopColumn = activeCell.scrollX;
    }

    public void scrollToRow(int lineIdx, boolean flag) {
        int row = previousVisibleSegment(lineIdx);
        EditorPanel2.scrollByRowsInternal(activeCell, row - activeCell.firstRow, true, true, flag);
    }

    public void setOptionEnabled(boolean enabled) {
        // The selection is cleared before the flag changes. Bit 2 of changeCount mirrors
        // columnMode, and the 0xfffd mask also clears every bit above the low 16.
        clearSelection();
        columnMode = enabled;
        if (columnMode)
            changeCount |= 2;
        else
            changeCount &= 0xfffd;
        notifyLength();
    }

    public boolean isOptionEnabled() {
        return columnMode;
    }

    public void requestRefresh() {
        needsRefresh = true;
    }

    final boolean isFrontmost() {
        return frame == null || frame.getDesktopPane().getPosition(frame) == 0;
    }

    protected boolean hasSelection() {
        // A selection counts only when selStartLine is set and dirty3 (an empty match) is false.
        return selStartLine != -1 && !dirty3;
    }

    public int getBaseState() {
        return sourceLineCount;
    }

    public void applyLineFlags(boolean[] gates) {
        if (gates == null) {
            for (int i = 0; i < lineCount; i++)
                lines[i].flags &= 0xFFE7;
        } else if (gates.length == 0) {
            for (int i = 0; i < lineCount; i++)
                lines[i].flags |= 0x0010;
        } else {
            for (int i = 0; i < lineCount; i++) {
                int idx = lines[i].lineNumber;
                if (idx >= 0 && idx < gates.length && gates[idx])
                    lines[i].flags &= 0xFFE7;
                else
                    lines[i].flags |= 0x0008;
            }
        }
        if (flagCounts[1] > 0) refreshRows();
    }

    @Override
    public void updateUI() {
        if (popup != null)
            SwingUtilities.updateComponentTreeUI(popup);
        if (layoutMode == 0 && splitPane != null)
            SwingUtilities.updateComponentTreeUI(splitPane);
        if (layoutMode != 0 && component != null)
            SwingUtilities.updateComponentTreeUI(component);
    }

    public void resetRows() {
        anchorSaved = false;
        for (int i = 0; i < markerCount; i++) {
            markers[i].clearMatches();
            markers[i].clearHighlights();
        }
    }

    public void revalidateRows(boolean mouseMode, boolean checkAll) {
        for (int i = 0; i < markerCount; i++)
            if (markers[i].lastMouseRow2 >= 0 && !EditorPanel2.extendBracket(markers[i], markers[i].lastMouseRow2, markers[i].lastMouseCol2, mouseMode, checkAll))
                markers[i].clearHighlightState(false);
    }

    // -- EditorPanel: text transforms

    /**
     * Convert runs of spaces that end on a tab stop to tabs.
     */
    public void convertSpacesToTabs() {
        int rs, re;
        int cs, ce;
        if (!hasSelection()) {
            rs = 0;
            cs = 0;
            re = lineCount - 1;
            ce = lines[re].length;
        } else {
            rs = selStartLine;
            re = selEndLine;
            cs = selStartCol;
            ce = Math.min(selEndCol + 1, lines[re].length);
        }
        setGroupOpen(true, 0);
        adjustMarkers = false;
        for (int i = rs; i <= re; i++) {
            EditorRow line = lines[i];
            int vc = 0;
            int spCount = 0;
            int start = (i == rs) ? cs : 0;
            int end = (i == re) ? ce : line.length;
            for (int j = 0; j < end; j++) {
                if (line.bytes[j] == '\t') {
                    vc += getStepWidth(vc);
                } else {
                    vc++;
                }
                if (j < start) continue;
                int rm = 0;
                if (line.bytes[j] == '\t') {
                    if (spCount > 0) {
                        deleteText(i, j - spCount, i, j - 1, 1, 0b1111);
                        rm = spCount;
                    }
                    spCount = 0;
                } else if (line.bytes[j] == ' ') {
                    spCount++;
                    // A tab stop falls at visual column firstTabStop and then every tabSize
                    // columns; with both at 3 the stops are 3, 6 and 9. A run shorter than the
                    // spacing is still replaced, so two spaces ending at column 6 become one tab.
                    boolean tabStop = (vc == firstTabStop) || (vc > firstTabStop && (vc - firstTabStop) % tabSize == 0);
                    if (tabStop && spCount > 0) {
                        deleteText(i, j - spCount + 1, i, j, 1, 0b1111);
                        insertText2(tabBytes, null, 1, i, j - spCount + 1, 20, 0b1111);
                        rm = spCount - 1;
                        spCount = 0;
                    }
                } else {
                    spCount = 0;
                }
                if (rm != 0) {
                    j -= rm;
                    end -= rm;
                    if (hasSelection()) {
                        if (i == selStartLine && selStartCol > j) {
                            selStartCol -= rm;
                            if (selStartCol < j) selStartCol = j;
                        }
                        if (i == selEndLine && selEndCol >= j) {
                            selEndCol -= rm;
                            if (selEndCol < j) selEndCol = j;
                        }
                    }
                    if (i == caretLine && caretCol > j) {
                        caretCol -= rm;
                        if (caretCol < j) caretCol = j;
                    }
                }
            }
        }
        setGroupOpen(false, 0);
        adjustMarkers = true;
        updateAllSegments();
        resetLayout(true);
        repaintRows();
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }

    public void convertTabsToSpaces() {
        int rs, re;
        int cs, ce;
        if (!hasSelection()) {
            rs = 0;
            cs = 0;
            re = lineCount - 1;
            ce = lines[re].length;
        } else {
            rs = selStartLine;
            re = selEndLine;
            cs = selStartCol;
            ce = Math.min(selEndCol + 1, lines[re].length);
        }
        setGroupOpen(true, 0);
        adjustMarkers = false;
        for (int i = rs; i <= re; i++) {
            EditorRow line = lines[i];
            int vc = 0;
            int start = (i == rs) ? cs : 0;
            int end = (i == re) ? ce : line.length;
            for (int j = 0; j < end; j++) {
                if (line.bytes[j] == '\t') {
                    int before = vc;
                    vc += getStepWidth(vc);
                    if (j >= start) {
                        int span = vc - before;
                        deleteText(i, j, i, j, 1, 16);
                        insertText2(fillBytes, null, span, i, j, 20, 16);
                        int rm = span - 1;
                        if (rm == 0) continue;
                        if (hasSelection()) {
                            if (i == selStartLine && selStartCol > j)
                                selStartCol += rm;
                            if (i == selEndLine && selEndCol >= j)
                                selEndCol += rm;
                        }
                        if (i == caretLine && caretCol > j)
                            caretCol += rm;
                        j += rm;
                        end += rm;
                    }
                } else {
                    vc++;
                }
            }
        }
        setGroupOpen(false, 0);
        adjustMarkers = true;
        updateAllSegments();
        resetLayout(true);
        repaintRows();
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }

    public void trimTrailingWhitespace() {
        int rs, re;
        int cs, ce;
        if (!hasSelection()) {
            rs = 0;
            cs = 0;
            re = lineCount - 1;
            ce = lines[re].length;
        } else {
            rs = selStartLine;
            re = selEndLine;
            cs = selStartCol;
            ce = Math.min(selEndCol + 1, lines[re].length);
        }
        setGroupOpen(true, 0);
        adjustMarkers = false;
        for (int i = rs; i <= re; i++) {
            EditorRow line = lines[i];
            // the last line is only trimmed when the range covers its end
            if (i == re && ce < line.length) break;
            int end = line.length;
            int lineStart = (i == rs) ? cs : 0;
            while (end > lineStart &&
                    (line.bytes[end - 1] == ' ' || line.bytes[end - 1] == '\t')) {
                end--;
            }
            if (end < line.length) {
                boolean savedCaret = (i == selEndLine && selEndCol >= line.length);
                deleteText(i, end, i, line.length - 1, 1, 17);
                if (hasSelection()) {
                    if (i == selStartLine && selStartCol > end) selStartCol = end;
                    if (i == selEndLine && selEndCol > end) {
                        selEndCol = end - (savedCaret ? 0 : 1);
                        if (selEndCol < 0) {
                            --selEndLine;
                            if (selEndLine >= 0 && selEndLine >= selStartLine)
                                selEndCol = lines[selEndLine].length;
                            else
                                clearSelection();
                        }
                    }
                    if (selEndLine == selStartLine && selEndCol < selStartCol)
                        clearSelection();
                }
                if (i == caretLine && caretCol > end) caretCol = end;
            }
        }
        setGroupOpen(false, 0);
        adjustMarkers = true;
        updateAllSegments();
        resetLayout(true);
        repaintRows();
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }


    public void changeCase(boolean upper) {
        int startLine, startCol, endLine, endCaretAbs;
        if (!hasSelection()) {
            startLine = 0;
            startCol = 0;
            endLine = lineCount - 1;
            endCaretAbs = lines[endLine].length;
        } else {
            startLine = selStartLine;
            startCol = selStartCol;
            endLine = selEndLine;
            endCaretAbs = Math.min((selEndCol) + 1, lines[endLine].length);
        }

        setGroupOpen(true, 0);
        adjustMarkers = false;

        byte[] runBuf = new byte[100];
        for (int l = startLine; l <= endLine; l++) {
            EditorRow line = lines[l];
            int col = l == startLine ? startCol : 0;
            while (col < line.length && (l != endLine || col < endCaretAbs)) {
                // Skip if cell is a break, or if class isn't BLOCK.
                int cls = (line.attrs[col] & FLAG_BREAK) != 0 ? 0
                        : (line.attrs[col] & 0x1F);
                if (cls != FLAG_BLOCK) {
                    col++;
                    continue;
                }
                int start = col;
                while (col < line.length
                        && (l != endLine || col < endCaretAbs)
                        && (line.attrs[col] & FLAG_BREAK) == 0
                        && (line.attrs[col] & 0x1F) == FLAG_BLOCK) {
                    col++;
                }
                if (col - start > runBuf.length) {
                    runBuf = new byte[col - start];
                }
                System.arraycopy(line.bytes, start, runBuf, 0, col - start);
                for (int k = 0; k < col - start; k++) {
                    if (upper && runBuf[k] >= 'a' && runBuf[k] <= 'z') {
                        runBuf[k] -= 32;
                    } else if (!upper && runBuf[k] >= 'A' && runBuf[k] <= 'Z') {
                        runBuf[k] += 32;
                    }
                }
                deleteText(l, start, l, col - 1, 1, 5);
                insertText2(runBuf, null, col - start, l, start, 8, upper ? 20 : 21);
            }
        }

        setGroupOpen(false, 0);
        adjustMarkers = true;
        relayoutAll();
        resetLayout(true);
        flushRows();
        fireChanged();
        fireHistoryChanged();
    }

    public void setReadOnly(boolean readOnly) {
        if (this.editable == readOnly) return;
        this.editable = readOnly;
        updateAllSegments();
        refreshAll();
    }

    public void insertChar(EditorPanel2 cell, char c, boolean flagBreak) {
        EditorPanel2 target = cell;
        // In overwrite mode with no selection, the single cell under the caret becomes the selection,
        // so the typed char replaces it.
        if (overwriteMode && !hasSelection() && caretCol < lines[caretLine].length) {
            selStartLine = selEndLine = caretLine;
            selStartCol = selEndCol = caretCol;
        }
        boolean pasteable = false;
        boolean singleLine = false;
        int changed = 0;

        if (hasSelection()) {
            boolean savedAdjust = adjustMarkers;
            if (selStartLine == caretLine && selEndLine == caretLine) {
                adjustMarkers = false;
                singleLine = true;
            }

            int oldFlags = lines[caretLine].state;
            pasteable = canPaste();
            // changed is 1 only when the caret line's value read through the row state
            // differs after canPaste.
            if (singleLine && pasteable) changed = lines[caretLine].state != oldFlags ? 1 : 0;
            singleLine &= pasteable;
            adjustMarkers = savedAdjust;
        }

        EditorRow line = lines[caretLine];
        if (isEditableAt(caretLine, caretCol)) {
            ensureRowCapacity(line, line.length + 1);
            if (!pasteable) {
                int col = caretCol;
                if (advanceSelection()) {
                    highlightRange(false, caretLine, col);
                    caretHidden = false;
                }
            }
            if (line.length > caretCol) {
                System.arraycopy(line.bytes, caretCol, line.bytes, caretCol + 1, line.length - caretCol);
                System.arraycopy(line.attrs, caretCol, line.attrs, caretCol + 1, line.length - caretCol);
            }
            line.bytes[caretCol] = (byte) c;
            line.attrs[caretCol++] = (char) (flagBreak ? FLAG_BREAK : 0);
            anchorCol = caretCol;
            updateRows(false);

            if (changed != 0) reparseRange(caretLine, lineCount - 1, true);
            else if (pasteable) reparseSegment(caretLine, 0, true);
            else reparseSegment(caretLine, caretCol - 1, false);
            if (target == null) target = activeCell;
            target.updateCaret();
            int before = changeCounter;
            computeSegmentWidth(caretLine, true);
            if (before != changeCounter) flushRows();
            recordEdit(caretLine, caretCol - 1, caretLine, caretCol - 1, pasteable ? 2 : 0, 1, false, null);
            fireChanged();
        } else {
            if (changed != 0) reparseRange(caretLine, lineCount - 1, true);
            else if (singleLine) reparseRange(caretLine, caretLine, true);
        }
    }

    /** Whether a character may be typed at (line, col); rows flagged EDGE_LEFT or holding spans are not. */
    protected boolean isEditableAt(int line, int col) {
        return (lines[line].flags & EDGE_LEFT) == 0 && lines[line].links == null;
    }

    private int getMarkStart() {
        if (hoverLine < 0) return hoverLine;
        return lines[hoverLine].lineNumber;
    }

    private int getMarkEnd() {
        if (lastClickColumn < 0) return lastClickColumn;
        return ((lines[lastClickColumn])).lineNumber;
    }

    private void setMarkFromMap(int mark1, int mark2, int[] m) {
        if (mark1 >= 0) hoverLine = m == null ? mark1 : m[mark1];
        if (mark2 >= 0) lastClickColumn = m == null ? mark2 : m[mark2];
    }

    final boolean hasSelection2() {
        return flaggedRowTotal > 0 || hoverLine >= 0 || lastClickColumn >= 0 || dropAccepted;
    }

    protected void setVisibleRows(int drawMode) {
        this.drawMode = drawMode;
    }

    final void updateRows() {
        updateRows(false);
    }

    final void updateRows(boolean fullRepaint) {
        for (int m = 0; m < markerCount; m++) {
            EditorPanel2.restartBlink(markers[m], fullRepaint);
        }
    }

    /**
     * Distance from column pos of row index to its next wrap point, plus the
     * row's offset:
     *   inFirst = pos < cellSizes[index][0] - cellWidths[index]
     *   slot    = inFirst ? 0 : 1
     *   rel     = inFirst ? pos : pos - cellSizes[index][0]
     *   result  = cellSizes[index][slot] - (rel + cellWidths[index]) % cellSizes[index][slot] + cellWidths[index]
     */
    final int wrapIndex(int index, int pos) {
        // Example with cellSizes[index] = {8, 4} and cellWidths[index] = 2: pos 3 gives 8 - 5 % 8
        // + 2 = 5, and pos 10 gives slot 1 with rel 2, so 4 - 4 % 4 + 2 = 6.
        int usedA = 0;
        int usedB = 1;
        int inFirst = pos < cellSizes[index][usedA] - cellWidths[index] ? 1 : 0;
        int slot = inFirst != 0 ? usedA : usedB;
        int rel = inFirst != 0 ? pos : pos - cellSizes[index][usedA];
        return cellSizes[index][slot] - (rel + cellWidths[index]) % cellSizes[index][slot] + cellWidths[index];
    }

    /**
     * Distance from step to the next boundary: the first boundary lies at
     * firstTabStop, later ones every tabSize.
     */
    int getStepWidth(int step) {
        if (step < firstTabStop) return firstTabStop - step;
        return tabSize - (step - firstTabStop) % tabSize;
    }

    /**
     * Converts a (row, col) position into an offset over all lines, counting
     * one separator after each line.
     */
    final int toLinearOffset(int row, int col) {
        int offset = 0;
        int r = 0;
        while (true) {
            if (r >= row) break;
            if (r >= lineCount - 1) break;
            offset += lines[r].length + 1;
            r++;
        }
        return offset + Math.min(col, lines[r].length + 1);
    }

    /**
     * Converts a linear offset back to a line and column. An offset past the
     * end maps to the end of the last line.
     */
    IntRange locatePosition(int offset) {
        int total = 0;
        for (int r = 0; r < lineCount; r++) {
            total += lines[r].length + 1;
            if (total > offset) {
                // offset falls inside this line: newCol = offset - lengthBeforeThisLine.
                IntRange pos = new IntRange();
                pos.start = r;
                pos.end = offset - (total - (lines[r].length + 1));
                return pos;
            }
        }
        // Fall back: last line.
        IntRange pos = new IntRange();
        pos.start = lineCount - 1;
        pos.end = lines[pos.start].length;
        return pos;
    }

    /**
     * Sets the hovered position and repaints the previously and newly hovered
     * rows; when on, starts the 150 ms blink timer.
     */
    public void setHover(int row, int col, boolean on) {
        int oldRow = hoverRow;
        if (on) {
            if (blinkTimer == null) {
                blinkTimer = new ActionTimer(150, new DeferredRefreshListener(this));
            }
            blinkOn = true;
            blinkTimer.start();
        } else {
            blinkOn = false;
        }
        hoverRow = row;
        hoverCol = col;
        if (oldRow >= 0 && oldRow < lineCount) reparseRange(oldRow, oldRow, false);
        if (hoverRow >= 0) reparseRange(hoverRow, hoverRow, false);
    }

    /**
     * Returns the flag bits of the cell under mask, or 0 when the cell lacks
     * FLAG_BREAK.
     */
    public int getCharFlags(EditorRow line, int col, int mask) {
        if ((line.attrs[col] & FLAG_BREAK) == 0) return 0;
        return line.attrs[col] & mask;
    }

    /**
     * Like getCharFlags, but addresses the cell by row index.
     */
    public int getCharFlagsAt(int row, int col, int mask) {
        if ((lines[row].attrs[col] & FLAG_BREAK) == 0) return 0;
        return lines[row].attrs[col] & mask;
    }

    /**
     * Converts the string to chars; a single char is XORed with 63.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 63;
        return chars;
    }

    /**
     * XORs the chars with a repeating five-value key and returns the interned
     * result.
     */
    private static String unscrambleString(char[] chars) {
        int length = chars.length;
        char[] work = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] cur = work;
            int idx = i;
            char c = cur[idx];
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 63;
                    break;
            }
            cur[idx] = (char) (c ^ key);
        }
        return new String(work).intern();
    }
}

