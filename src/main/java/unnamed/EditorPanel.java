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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener {
   private static List lineList = new ArrayList();
   private static final int VIEW_COUNT = 2;
   private static final int MAX_BUFFER_SIZE = 50000;
   private static final int DEFAULT_WIDTH = 150;
   private static final int MARGIN = 10;
   private static final int MARGIN2 = 10;
   protected static final int BORDER_WIDTH = 2;
   private static final int BUFFER_SIZE = 100;
   static byte[] buffer = new byte[100];
   static Image icon;
   static Graphics offscreenGraphics;
   private static final int CARET_BLINK = 4;
   public static final int MODE_NONE = 0;
   public static final int MODE_INSERT = 1;
   public static final int MODE_OVERWRITE = 2;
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
   static final int[] charWidths;
   public static final int SELECT_NONE = 0;
   public static final int SELECT_LINE = 1;
   public static final int FLAG_BORDER = 2;
   private static String[] encodedStrings;
   private static int cachedWidth;
   private static int cachedHeight;
   private static double LOG_BASE;
   private static final int EDGE_LEFT = 1;
   private static final int EDGE_RIGHT = 2;
   private static final int KIND_ZERO2 = 0;
   private static final int KIND_ONE = 1;
   private static final int KIND_TWO = 2;
   private static final int KIND_THREE = 3;
   private static final int KIND_FOUR = 4;
   private static String[] keywords;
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
   private static NumberFormat integerFormat;
   private static NumberFormat twoDigitFormat;
   private static final int ALIGN_LEFT2 = 0;
   private static final int ALIGN_RIGHT = 1;
   private static byte[] spaceBytes;
   static boolean visibleFlag;
   private static Method isShowingMethod;
   private static Method isEnabledMethod;
   private static Method isFocusableMethod;
   static boolean autoRefreshFlag;
   static double scale;
   int gutter = 5;
   Settings document;
   List listeners;
   private List caretListeners;
   private List rightSideList;
   private JSplitPane splitPane;
   private JComponent component;
   protected EditorPanel2[] markers;
   protected int markerCount;
   int anchorRow;
   int lineHeight;
   int ascent;
   FontCache charMetrics;
   protected int caretCol;
   protected int caretLine;
   protected int anchorCol;
   private int dragStartX;
   private int dragStartY;
   private int cleanPos;
   private int dragCurrentY;
   boolean adjustMarkers;
   boolean autoScroll;
   int drawMode;
   int pendingScroll;
   protected TextLine[] lines;
   int[] cellIndex;
   int lineCount;
   int activeLineCount;
   private int baseState;
   private int maxLevel;
   private int pendingWidth;
   protected int selStartLine;
   protected int selEndLine;
   protected boolean dirty3;
   int anchorLine;
   protected int selStartCol;
   protected int selEndCol;
   int anchorCol2;
   boolean dirty4;
   protected boolean showGutter = true;
   private int[][] cellFlags;
   private int[] cellWidths;
   protected int gutterWidth;
   int changeCounter;
   int columnWidth;
   private int fixedWidth;
   private int[] flagCounts = new int[2];
   int highlight;
   int hoverLine = -1;
   int lastClickColumn = -1;
   boolean selectable = true;
   protected int highlightMode;
   protected boolean highlightLines = true;
   protected boolean autoCommit = true;
   boolean overwriteMode;
   int lastCaretLine = -1;
   protected boolean dropEnabled = true;
   private EditRecord[][] cellStyles = new EditRecord[2][150];
   private int[] historyBytes = new int[2];
   private int[] historyHead = new int[2];
   private int[] historyTail = new int[2];
   boolean active2;
   boolean bracketFlag;
   private boolean dirty;
   private int mode = defaultMode;
   private int charWidth = 3;
   private int charHeight = 3;
   byte[] fillBytes = new byte[]{32, 32, 32};
   boolean caretVisible;
   boolean columnMode;
   int changeCount;
   private Lifecycle clipboardHandler;
   public int leftLineIndex = -1;
   public int rightLineIndex = -1;
   public int leftCaretIndex = -1;
   public int rightCaretIndex = -1;
   private boolean firstLayout = true;
   int layoutMode = 0;
   EditorPanel2 activeCell;
   JPopupMenu popup;
   private int digitsCache = -1;
   private boolean dirty2;
   protected EnumSet activeFlags = EnumSet.noneOf(TextFlag.class);
   private int leftAnchor;
   protected CounterHolder searchResult = new CounterHolder();
   private int savedBase;
   private int savedRowAnchor;
   private int savedColAnchor;
   boolean anchorSaved;
   private int pendingIndex;
   private boolean inUndoTx;
   private boolean inRedoTx;
   private boolean frozen;
   int dropIndex;
   boolean dropAccepted;
   private ActionTimer hoverTimer;
   private int[] leftHitOffsets = new int[2];
   private int[] caretInfo = new int[5];
   private int hitIndex = -1;
   private int hitLine = -1;
   boolean closed;
   JInternalFrame frame;
   boolean active;
   boolean customLayout;
   boolean collapsed2;
   int digitsWidth;
   int paintY;
   int[] boundsA = new int[2];
   int[] boundsB = new int[2];
   int[] boundsC = new int[2];
   int[] boundsD = new int[2];
   boolean needsRefresh;
   protected boolean editable;
   int hoverRow = -1;
   int hoverCol;
   private ActionTimer blinkTimer;
   boolean blinkOn;
   private static String[] texts = {decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")),
         decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
         decodeText(decodeKey(""))};

   static {
      // Classify the platform line separator.
      defaultText = System.getProperty(decodeText(decodeKey("")));
      if (defaultText.equals(decodeText(decodeKey("")))) {
         defaultMode = 1;
      } else if (defaultText.equals("\r")) {
         defaultMode = 2;
      } else {
         defaultMode = 0;
      }
      toolkit = Toolkit.getDefaultToolkit();
      charBuffer = new char[1];
      charWidths = new int[]{2, 4};
      encodedStrings = new String[]{decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey(""))};
      cachedWidth = -1;
      LOG_BASE = Math.log(10.0);
      keywords = new String[]{decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey(""))};
      htmlMimes = new String[]{decodeText(decodeKey("")), decodeText(decodeKey(""))};
      labels = new String[]{"", decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey("")), decodeText(decodeKey("")),
            decodeText(decodeKey(""))};
      integerFormat = NumberFormat.getInstance();
      twoDigitFormat = NumberFormat.getInstance();
      integerFormat.setMinimumIntegerDigits(3);
      twoDigitFormat.setMinimumIntegerDigits(2);
      spaceBytes = new byte[]{9};
      visibleFlag = true;
      // Optional reflective lookups; missing methods disable the check.
      try {
         isShowingMethod = Component.class.getMethod(decodeText(decodeKey("")), (Class[]) null);
         Class helperClass = Class.forName(decodeText(decodeKey("")));
         isEnabledMethod = helperClass.getMethod(decodeText(decodeKey("")), (Class[]) null);
         isFocusableMethod = helperClass.getMethod(decodeText(decodeKey("")), (Class[]) null);
      } catch (Throwable ignored) {
         isFocusableMethod = null;
         isEnabledMethod = null;
         isShowingMethod = null;
      }
      autoRefreshFlag = true;
      int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
      if (Platform.isMac() && screenResolution < 96.0) {
         screenResolution = 96;
      }
      // Scale relative to 72 dpi.
      scale = screenResolution / 72.0;
   }

   public EditorPanel(Settings document, Lifecycle clipboardHandler) {
      super(false);
      this.document = document;
      this.clipboardHandler = clipboardHandler;
      if (this.document != null) {
         this.applySettings();
      }
      this.setLayout(new BorderLayout());
      this.markers = new EditorPanel2[2];
      this.markers[0] = this.createRow();
      this.markerCount = 1;
      this.component = new JPanel(false);
      this.component.setBorder(BorderFactory.createLoweredBevelBorder());
      this.component.setDoubleBuffered(false);
      this.component.setLayout(new BorderLayout());
      this.component.add(this.markers[0]);
      this.add(this.component, texts[0]);
      this.adjustMarkers = true;
      this.lines = new TextLine[10];
      this.cellIndex = new int[10];
      this.lineCount = 1;
      this.lines[0] = this.createLine();
      this.activeLineCount = 1;
      this.setBaseState(1);
      this.cellIndex[0] = 0;
      this.selStartLine = -1;
      this.dirty3 = false;
      this.anchorLine = -1;
      this.dirty4 = true;
      FontCache.register(this);
      this.activeCell = this.markers[0];
      new DropTarget(this.markers[0], this);
      lineList.add(this);
      this.updateTooltips();
      this.setFocusCycleRoot(true);
   }

   public static String labelWithFlags(int index, int flags) {
      String label = labels[index];
      if ((index == 12 || index == 13) && (flags & 2) != 0) {
         label = texts[36] + label;
      }

      return label;
   }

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

   private static boolean isPunctChar(char ch) {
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

   private static int writeShort(byte[] buffer, int pos, int value) {
      buffer[pos] = (byte)(value >> 8);
      buffer[pos + 1] = (byte)value;
      return pos + 2;
   }

   private static int writeInt(byte[] buffer, int pos, int value) {
      buffer[pos] = (byte)(value >> 24);
      buffer[pos + 1] = (byte)(value >> 16);
      buffer[pos + 2] = (byte)(value >> 8);
      buffer[pos + 3] = (byte)value;
      return pos + 4;
   }

   // Reads the big-endian value ending just before offset.
   private static int readShort(byte[] buffer, int offset) {
      return (buffer[offset - 1] & 255) + ((buffer[offset - 2] & 255) << 8);
   }

   private static int readInt(byte[] buffer, int offset) {
      return (buffer[offset - 1] & 255) + ((buffer[offset - 2] & 255) << 8)
            + ((buffer[offset - 3] & 255) << 16) + ((buffer[offset - 4] & 255) << 24);
   }

   private static BinaryData readClipboardData() {
      Transferable contents;
      if ((contents = ComponentRegistry.getContents()) == null) {
         return null;
      } else {
         try {
            return (BinaryData)contents.getTransferData(TransferableText.getObjectFlavor());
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
         int lineState = 1;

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

   public Component getActiveComponent() {
      if (this.activeCell != null) {
         return this.activeCell.canvas;
      } else {
         return this.markers[0] != null ? this.markers[0].canvas : null;
      }
   }

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      if (this.firstLayout) {
         this.firstLayout = false;
         if (this.layoutMode == 2 && this.splitPane != null) {
            this.splitPane.setDividerLocation((width - this.splitPane.getDividerSize()) / 2);
         } else if (this.layoutMode == 1 && this.splitPane != null) {
            this.splitPane.setDividerLocation((height - this.splitPane.getDividerSize()) / 2);
         }

      }
   }

   public void setSplitMode(int newMode) {
      if (newMode != this.layoutMode) {
         int previousMode = this.layoutMode;
         this.layoutMode = newMode;
         if (newMode == 1 || newMode == 2) {
            if (this.markers[1] == null) {
               this.markers[1] = this.createRow();
               EditorPanel2.initSecondView(this.markers[1]);
               new DropTarget(this.markers[1], this);
            }

            this.markerCount = 2;
            this.component.remove(this.markers[0]);
            this.remove(this.component);
            if (this.splitPane == null) {
               this.splitPane = new HalfSplitPane(null);
               this.splitPane.setDoubleBuffered(false);
               this.splitPane.setContinuousLayout(false);
            }

            this.add(this.splitPane, texts[0]);
            this.splitPane.setLeftComponent(this.markers[0]);
            this.splitPane.setRightComponent(this.markers[1]);
            this.splitPane.setOrientation(newMode == 1 ? 0 : 1);
            if (previousMode == 0) {
               this.markers[1].firstRow = this.markers[0].firstRow;
            }
         } else if (newMode == 0) {
            if (this.activeCell == this.markers[1]) {
               this.markers[0].firstRow = this.markers[1].firstRow;
            }

            this.markerCount = 1;
            this.splitPane.setLeftComponent((Component)null);
            this.remove(this.splitPane);
            this.component.add(this.markers[0]);
            this.add(this.component, texts[0]);
            this.activeCell = this.markers[0];
         }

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

   protected void handleDragEvent(DropTargetDragEvent event) {
      boolean supported = event.isDataFlavorSupported(DataFlavor.stringFlavor);
      if (!supported && ClipboardUtil.getTransferText(event.getCurrentDataFlavors(), encodedStrings, null, true) != null) {
         supported = true;
      }

      if (supported && (event.getSourceActions() & 1) != 0) {
         event.acceptDrag(1);
      } else if (this.dropEnabled) {
         MainWindow.getInstance().onDragOver(event);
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
}
