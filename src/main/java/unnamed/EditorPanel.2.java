package unnamed;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class EditorPanel extends JPanel implements Stateful,
	TransferSource, DropTargetListener {

	// static variables

	private static List sharedList;
	private static final int SIZE_LIMIT = 50000;
	private static final int REPEAT_DELAY = 150;
	private static final int MARGIN_X = 10;
	private static final int MARGIN_Y = 10;
	protected static final int BORDER_WIDTH = 2;
	private static final int SCROLL_STEP = 100;
	static byte[] byteBuffer;
	static Image icon;
	static Graphics offscreenGraphics;

	private static final int CARET_BLINK = 4;
	public static final int MODE_NORMAL = 0;
	public static final int MODE_INSERT = 1;
	public static final int MODE_OVERWRITE = 2;
	protected static int defaultMode;
	protected static final String defaultText;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_DOUBLE = 2;
	protected static final Toolkit toolkit;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PENDING = 1;
	private static final int STATE_DONE = 2;
	public static final int ACTION_NONE = 0;
	public static final int ACTION_COPY2 = 1;
	public static final int ACTION_PASTE2 = 2;
	public static final int ACTION_SELECT = 3;
	public static final int ACTION_UNDO = 4;
	static char[] charBuffer;
	private static final int ATTR_SELECTED = 1;
	private static final int ATTR_CLEAR_MASK = 65534;
	public static final int ATTR_MARKED = 2;
	public static final int ATTR_HIDDEN = 4;
	static final int[] charWidths;
	private static String[] labels2;
	private static int cachedWidth;
	private static int cachedHeight;
	private static double LOG_BASE;
	protected static final int DEFAULT_INDENT = 32;
	protected static final int FLAG_COLUMN_MODE = 64;
	public static final int INSET_SMALL = 6;
	public static final int INSET_MEDIUM = 7;
	public static final int INSET_LARGE = 9;
	public static final int ICON_SIZE = 16;
	public static final int MAX_TAB_SIZE = 20;
	private static final int NO_OFFSET = 0;
	static double scale;

	int gutter = 5;
	Settings document;
	List listeners;
	private List caretListeners;
	private List rightSideList;
	protected EditorPanel2[] markers;
	protected int markerCount;
	int lineHeight;
	int ascent;
	FontCache charMetrics;
	protected int caretCol;
	protected int caretLine;
	protected int anchorCol;
	boolean adjustMarkers;
	boolean autoScroll;
	protected TextLine[] lines;
	int[] cellIndex;
	int lineCount;
	int activeLineCount;
	private int baseState;
	private int maxLevel;
	private int pendingWidth;
	private int[][] cellSizes;
	private int[] cellWidths;
	private int fixedWidth;
	private int[] flagCounts = new int[2];
	int hoverLine = -1;
	int lastClickColumn = -1;
	boolean selectable = true;
	protected boolean dropEnabled = true;
	boolean active2;
	private int charWidth = 3;
	private int charHeight = 3;
	byte[] fillBytes = {32, 32, 32};
	boolean caretVisible;
	EditorPanel2 activeCell;
	JPopupMenu popup;
	private int digitsCache = -1;
	private boolean dirty2;
	boolean active;
	boolean collapsed;
	boolean widthLocked;
	int digitsWidth;
	int paintY;

	public void drop(DropTargetDropEvent dropevent) {
		boolean f = dropevent.isDataFlavorSupported(DataFlavor.stringFlavor);
		f = f || ClipboardUtil.getTransferText(dropevent.
										getCurrentDataFlavors(),labels2,null,true)!=null;

		// Only text offered for copy is inserted. Anything else goes to ActionManager, or is
		// rejected when dropEnabled is off.
		if(f && 
		   ((dropevent.getSourceActions() & DnDConstants.ACTION_COPY)!=0)) {
			dropevent.acceptDrop(DnDConstants.ACTION_COPY);
			boolean b = canPaste();

			// The drop is already accepted here, so an annotated caret row has to complete it as
			// failed rather than reject it.
			if(TextLine.getAnnotation(lines[caretLine])!=null) {
				dropevent.dropComplete(false);
				return ;
			}

			f = insertTransfer(dropevent.getTransferable(),0,b);
			if(f) dropevent.dropComplete(true);
			else dropevent.dropComplete(false);
		} else {
			if(dropEnabled) {
				ActionManager.getInstance().onDrop(dropevent);
			} else {
				dropevent.rejectDrop();
			}
		}
	}

	public void addTextListener(BoardListener i) {
		// The list is created on first add. Removing before any add does nothing.
		if(listeners==null) listeners = new ArrayList();
		listeners.add(i);
	}

	public void removeTextListener(BoardListener i) {
		if(listeners==null) return;
		listeners.remove(i);
	}

	public void addCaretListener(MouseHandler l) {
		if(caretListeners==null) caretListeners = new ArrayList();
		caretListeners.add(l);
	}

	public void removeCaretListener(MouseHandler l) {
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
	 * Returns the menu it replaces, which may be null.
	 */
	public JPopupMenu setPopupMenu(JPopupMenu menu) {
		JPopupMenu p = this.popup;
		this.popup = menu;
		return p;
	}

	public void clearCurrentFlag() {
		clearFlag(caretLine);
	}
	public void clearFlag(int row) {
		if((TextLine.getFlags(lines[row]) & 1)==0) {
			toggleFlag(row,2,65533,0);
		}
	}

	public void setCurrentFlag() {
		setFlag(caretLine);
	}
	public void setFlag(int row) {
		// Rows with bit 1 are never changed here.
		if((TextLine.getFlags(lines[row]) & 1)==0) {
			toggleFlag(row,4,65531,1);

			// b becomes true if this row, or any row in the run above it joined by bit 8, now has
			// flag 4.
			boolean b = ((TextLine.getFlags(lines[row]) & 4)!=0);
			if(!b) {
				for(int i = row - 1; i >= 0 ; i--) {
					if((TextLine.getFlags(lines[i]) & 8)==0)
						break;
					if((TextLine.getFlags(lines[i]) & 4)!=0) {
						b = true;
						break;
					}
				}
			}

			// This skips forward over the rows joined to this one by bit 8 on the row before. The
			// first row after that run is notified with b, unless the run reaches the last row.
			row++;
			while(row < lineCount) {
				if((TextLine.getFlags(lines[row-1]) & 8)==0)
					break;

				if(!b && (TextLine.getFlags(lines[row]) & 4)!=0) {
					b = true;
				}
				row++;
			}

			if(row < lineCount) notifyLine(row,b);
		}
	}

	public void clearAllFlags() {
		clearFlagFrom(65531,1);
		notifyStateChanged();
	}

	public List flaggedRowNumbers() {
		List l = new ArrayList();

		for(int i = 0; i < lineCount; i++)  {
			if((TextLine.getFlags(lines[i]) & 4)!=0) {
				l.add(Integer.valueOf(TextLine.getLineNumber(lines[i])));
			}
		}

		return l;
	}

	public List flaggedRowStarts() {
		List l = new ArrayList();

		for(int i = 0; i < lineCount; i++)  {
			if((TextLine.getFlags(lines[i]) & 4)!=0) {
				// From a flagged row this skips the rows with bit 8 and records the first one
				// without it. A run that reaches the last row adds nothing.
				while(i < lineCount && (TextLine.getFlags(lines[i]) & 8) != 0)
					i++;
				if(i < lineCount) l.add(Integer.valueOf(TextLine.getLineNumber(lines[i])));
			}
		}

		return l;
	}

	public boolean hasFlag(int row, int flag) {
		return (TextLine.getFlags(lines[row]) & flag) != 0;
	}

	public void setFlagValue(int row, int flag, boolean val) {
		if(val==hasFlag(row,flag)) return;

		if((TextLine.getFlags(lines[caretLine]) & 1)!=0) return;

		if(flag == 2)
			toggleFlag(row,2,65533,0);
		else if(flag == 4)
			toggleFlag(row,4,65531,1);
	}

	/**
	 * clearFlag is the 16-bit complement of flag: 65533 clears 2 and 65531 clears 4.
	 * flagCounts[index] must match the number of rows carrying the flag, because clearFlagFrom and
	 * setRowFlag trust it.
	 */
	private void toggleFlag(int row, int flag, int clearFlag, int index) {
		int m0 = flagCounts[index];

		if((TextLine.getFlags(lines[row]) & flag)!=0) {
			// unset it
			TextLine.clearFlags(lines[row],clearFlag);
			flagCounts[index]--;
			fixedWidth--;
		} else {
			// set it
			TextLine.setFlags(lines[row],flag);
			flagCounts[index]++;
			fixedWidth++;
		}

		// && binds tighter than ||. Only this row is repainted when the count was and still is
		// nonzero, or, for index 1, when hoverLine or lastClickColumn is set. A count going from 0
		// to 1 or from 1 to 0 takes the full relayout.
		if(index == 1 && (hoverLine >= 0 || lastClickColumn >= 0) || m0 != 0 && flagCounts[index] != 0) {
			repaintLine(row);
		} else {
			recalcLayout();
			repaintAll();
		}
	}

	public void clearMarks() { clearFlagFrom(65533,0); }

	public void clearFlagFrom(int clearFlag, int marks) {
		// If the count is 0 the rows are not scanned at all.
		if(flagCounts[marks] == 0) return;

		for(int i = 0; i < lineCount; i++)
			TextLine.clearFlags(lines[i],clearFlag);

		flagCounts[marks] = 0;

		recalcLayout();
		repaintAll();
	}

	public void setSelectedRowFlag(boolean f) { setRowFlag(0,2,f); }

	public void setMarkedRowFlag(boolean f) { setRowFlag(1,4,f); }

	private void setRowFlag(int index, int flag, boolean f) {
		// With no row carrying the flag there is nowhere to move, so this only repaints.
		if(flagCounts[index] == 0) {
			requestRepaint();
			return;
		}
	
		clearSelection();
		moveCaretToFlag(flag,f);
		activeCell.updateCaret();

		fireChanged();
	}

	private void moveCaretToFlag(int flag, boolean f) {
		int index = caretLine;
		// The search wraps around the ends, backward when f is true. The caret's own row never
		// counts as a hit, so if no other row has the flag the caret stays where it is.
		for(;;) {
			if((TextLine.getFlags(lines[index]) & flag)!=0) {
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

		if(TextLine.getLogicalIndex(lines[index])<0 || TextLine.getAnnotation(lines[index])!=null) {
			index = previousVisibleSegment(index);
		}

		updateCaretHighlight(false);
		caretLine = index;
		// The column is clamped to the length of the new row.
		if(caretCol > lines[caretLine].length) caretCol = lines[caretLine].length;
		updateCaretHighlight(true);
	}

	private void showPopup(int x, int y) {
		if(popup==null) return;
		if(popup.isVisible()) return;

		popup.show(this,x,y);
	}

	final void updateBufferSize() {
		int oldW = cachedWidth;
		int oldH = cachedHeight;
		int newW = EditorPanel.maxRowCount();
		int newH = EditorPanel.maxColumnCount();

		// The buffer is reused when it already covers the new size and would still be more than
		// half used. For example, with 100x100 held, 80x80 is reused (6400 > 5000) and 60x60
		// reallocates (3600).
		if(newW <= oldW && newH <= oldH) {
			if(newW * newH > oldW * oldH / 2) return;
		} 

		if(newW <= 0) newW = 1;
		if(newH <= 0) newH = 1;

		cachedWidth = newW;
		cachedHeight= newH;

		icon = GraphicsSupport.createImage(cachedWidth,cachedHeight);
		// The old Graphics is released before it is replaced by one from the new image.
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

	final void refreshLayout2() {
		if(charMetrics==null) {
			recomputeTheme();
		}

		updateAllSegments();

		fireChanged();
		notifyLength();
	}

	public void setState(boolean id) {

		if(!active2) return;
		if(id) {
			recomputeTheme();

			for(int i = 0; i < markerCount; i++)
				markers[i].setBackground(FontCache.getColor(0));

			updateBufferSize();
		}
	}

	public void apply() {
		refreshAll();
	}

	protected void relayoutIfChanged() {
		if(!recomputeTheme()) return;

		updateBufferSize();

		refreshAll();
	}

	// ** returns true if the layout changed and a relayout is necessary
	final boolean recomputeTheme() {
		double factor;
		if(document!=null) {
			// Adding 0.5 before the int cast rounds to nearest. For example, 11 * 15 / 10.0 * 1.0
			// + 0.5 = 17.0 gives size 17.
			factor = document.getInt(35) * document.getInt(80) / 10.0 * EditorPanel.scale + 0.5;
		} else {
			factor = Settings.getSearchDirs().
				getInt(36) * Settings.getSearchDirs().getInt(80) / 10.0 * EditorPanel.scale + 0.5;
		}
		FontCache fc = FontCache.forSize((int)factor);

		if(charMetrics!=null) {
			// An equal FontCache means nothing depends on metrics that changed, so the caller
			// skips the relayout.
			if(fc.equals(charMetrics)) {
				return false;
			}

			charMetrics.dispose();
		}

		charMetrics = fc;

		lineHeight = charMetrics.getLineHeight();
		// For example, line height 16 gives a gutter of 5, and line height 10 gives 3, raised to
		// 4.
		gutter = (lineHeight + 1) / 3;
		if(gutter < 4) gutter = 4;
		ascent = charMetrics.getAscent();

		updateRowNumberWidth();

		updateDigitsWidth();

		recalcLayout();


		for(int i = 0; i < markerCount; i++) {
			EditorPanel2 aCell = markers[i];
			aCell.visibleBounds.width = markers[i].viewWidth - gutter - aCell.visibleBounds.x;

			aCell.visibleBounds.y = gutter;
			aCell.visibleBounds.height = aCell.viewHeight - gutter - gutter;

			// Height is rounded down to whole lines. For example, viewHeight 200, gutter 5 and
			// line height 16 give 190, which becomes 176.
			aCell.visibleBounds.height /= lineHeight; // line boundaries
			aCell.visibleBounds.height *= lineHeight;
		}

		recomputeRowSpans();

		updateAllSegments();

		return true;
	}

	private boolean updateZoom(int rows) {
		this.baseState = rows;
		if(active==false) return false;
		// While widthLocked is set, pendingWidth keeps its old value, so the digit count ignores
		// rows.
		if(widthLocked==false) pendingWidth = rows;
		int zoom = 1 + (int)(Math.log(pendingWidth)/LOG_BASE);
		// Returns true only when the digit count actually changes, so callers relayout only then.
		if(digitsCache == zoom) return false;
		digitsCache = zoom;

		updateDigitsWidth();

		recalcLayout();

		return true;
	}

	private void updateDigitsWidth() {
		if(charMetrics==null || !active) return;

		int zoom = 1 + (int)(Math.log(baseState)/LOG_BASE);

		FontMetrics fm = getFontMetrics(charMetrics.getFont(0));
		fm.stringWidth(EditorPanel.encodedStrings[16].substring(0,zoom));
		int width;

		// The string prefix is used only up to 10 characters. Longer counts are measured as that
		// many '0' characters.
		if(zoom > 10) {
			char[] arr = new char[zoom];
			Arrays.fill(arr,'0');
			width = fm.charsWidth(arr,0,arr.length);
		} else {
			width = fm.stringWidth(EditorPanel.encodedStrings[16].substring(0,zoom));
		}

		digitsWidth = width + gutter;
	}

	private void updateRowNumberWidth() {
		if(charMetrics==null) return;
		if(collapsed==false) return;

		int visitCache = 1;
		// A maxLevel of 0 or less keeps one digit instead of taking the log of a non-positive
		// number.
		if(maxLevel>0) {
			visitCache = 1 + (int)(Math.log(maxLevel)/LOG_BASE);
		}

		FontMetrics fm = getFontMetrics(charMetrics.getFont(0));
		int width;
		if(visitCache > 10) {
			char[] arr = new char[visitCache];
			Arrays.fill(arr,'0');
			width = fm.charsWidth(arr,0,arr.length);
		} else {
			width = fm.stringWidth(EditorPanel.encodedStrings[16].substring(0,visitCache));
		}

		paintY = width + gutter;
	}

	// ** update charWidth etc.
	public void recomputeRowSpans() {
		if(document!=null) {
			updateCharMetrics();
			caretVisible = document.getBoolean(7);
		} else {
			charHeight = defaultCharWidth();
			charWidth = defaultCharHeight();
			caretVisible = false;
		}

		// One buffer of spaces covers both widths, so it is sized to the larger one.
		fillBytes = new byte[Math.max(charHeight,charWidth)];
		Arrays.fill(fillBytes,(byte)' ');

		if(charMetrics == null) return;
		// These arrays are sized once from FontCache.count() and reused after that.
		if(cellSizes == null) {
			cellSizes = new int[FontCache.count()][2];
			cellWidths = new int[FontCache.count()];
		}

		for(int i = 0; i < FontCache.count(); i++) {
			int w = charMetrics.measureChar(0,(byte)116,i);
			cellSizes[i][0] = w * charWidth;
			cellSizes[i][1] = w * charHeight;
			cellWidths[i] = w - 1;
		}
	}

	private void updateCharMetrics() {
		charHeight = document.getInt(37);
		// The value is clamped to the range 2..20.
		if(charHeight <= 1) charHeight = 2;
		else if(charHeight > 20) charHeight = 20;
		charWidth = defaultCharHeight();
	}

	protected int defaultCharWidth() { return 8; }
	protected int defaultCharHeight() { return charHeight; }

	private boolean isRowWrapped(int row) {
		return layoutRow(row,null);
	}

	protected boolean layoutRow(int row, CounterHolder w) {
		TextLine seg = lines[row];
		int state = TextLine.getState(seg);
		// Both arrays must hold seg.length+1 entries, because this zero is written one past the
		// text.
		seg.bytes[seg.length] = 0;
		seg.chars[seg.length] = 0;
		// Each row is scanned starting from the previous row's end state, so a true result means
		// the rows below may have to be scanned again.
		int prev = row>0 ? (TextLine.getState(lines[row-1])) : 0;
		TextLine.setState(seg,LanguageRegistry.scanWithHandler(document,seg.bytes,seg.chars,
										       0,seg.length,prev,w));
		return state !=	TextLine.getState(seg) ? 
			true : false;
	}

	protected void updateCaretHighlight(boolean b) {
		highlightRange(b,caretLine,caretCol);
	}

	protected void highlightRange(boolean b, int line, int col) {
		dirty2 = !b;
		for (int i = 0; i < markerCount; i++)
			EditorPanel2.setCaretPosition(markers[i],line,col);
	}

	private void paintGuides(Graphics g, int x, int y, int width, int height) {
		if(selectable==false || dirty2) return;

		g.setColor(FontCache.getColor(2));
		// Stroke thickness grows with height. For example, a height of 60 gives 3 pixels.
		int line = height / 30 + 1;
		if(autoScroll) {
			g.fillRect(x + line,y + line,line,height - line*2);
			g.fillRect(x + width - line * 2,y + line,line,height - line * 2);
			g.fillRect(x + line,y + line,width - line * 2,line);
			g.fillRect(x + line,y + height - line * 2,width - line * 2,line);
		} else {
			g.fillRect(x + line,y,line,height - line);
			g.fillRect(x + line,y + height - line * 2,width - line,line);
		}

		if((TextLine.getFlags(lines[caretLine]) & 1)!=0 || TextLine.getAnnotation(lines[caretLine])!=null) {
			g.fillRect(x,y + height / 2 - line * 2,width,line * 2);
		}

		g.setColor(FontCache.getColor(3));
		if(autoScroll) {
			g.fillRect(x,y,line,height);
			g.fillRect(x + width - line,y,line,height);
			g.fillRect(x,y,width,line);
			g.fillRect(x,y + height - line,width,line);
		} else {
			g.fillRect(x,y,line,height);
			g.fillRect(x,y + height - line,width,line);
		}

		if((TextLine.getFlags(lines[caretLine]) & 1)!=0 || TextLine.getAnnotation(lines[caretLine])!=null) {
			g.fillRect(x + line * 2,y + height / 2,width - line * 2,line * 2);
		}
	}

	private int rowWidthDelta(int first, int last) {
		return (TextLine.getLogicalIndex(lines[last])
			- TextLine.getLogicalIndex(lines[first])) * lineHeight;
	}

	protected int rowOffsetDelta(int row, int length) {

		// The target logical index is clamped to 0..activeLineCount-1. At either end the result
		// can be 0, which moveCaretToRowEnd uses to stop.
		length += TextLine.getLogicalIndex(lines[row]);
		if(length < 0) length = 0;
		else if(length >= activeLineCount) length = activeLineCount - 1;

		return cellIndex[length] - row;
	}

	/**
	 * Current arrays are kept while nmax is below their capacity and at least a quarter of it.
	 * Otherwise they become 2*nmax+1 long, at least 11. For example, nmax 20 gives 41, and nmax 3
	 * in a 40-slot row gives 11. Capacity always stays above nmax, which layoutRow needs to write
	 * its 0 at seg.length. When shrinking, only the first csize entries survive.
	 */
	protected void ensureRowCapacity(TextLine seg, int nmax) {
		if(nmax < 0) throw new Error(encodedStrings[37]);

		if(nmax < seg.bytes.length && nmax * 4 >= seg.bytes.length) {
			seg.length = nmax;
			return;
		}

		int csize = nmax * 2 >= 10 ? nmax * 2 + 1 : 11;
		if(csize == seg.bytes.length) {
			seg.length = nmax;
			return;
		}

		
		byte[] array = new byte[csize];
		char[] array2 = new char[csize];
		int max = csize;
		if(seg.bytes.length < max) max = seg.bytes.length;

		System.arraycopy(seg.bytes,0,array,0,max);
		System.arraycopy(seg.chars,0,array2,0,max);
		seg.bytes = array;
		seg.chars = array2;
		seg.length = nmax;
	}

	protected boolean moveCaretLeft(boolean v, boolean afterWord) {
		TextLine seg = (lines[caretLine]);
		// When the caret follows a run of 0x200 characters that reaches column 0, it jumps over
		// that run. On row 0 it moves back only one column. On other rows it continues from column
		// 0 to the row above.
		if(!v && caretCol>0 && ((seg.chars[caretCol]&0x200) == 0)
		   && ((seg.chars[caretCol-1]&0x200) != 0)) {
			int j = caretCol-1;
			while(j >=0 && (seg.chars[j]&0x200) != 0) j--;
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
		if(caretLine > 0) {
			// MAX_VALUE is clamped by moveCaretToRowStart to the length of the row above, which
			// puts the caret at that row's end.
			caretCol = Integer.MAX_VALUE;
			anchorCol = caretCol;
			moveCaretToRowStart(false);
			anchorCol = caretCol;
			return true;
		}

		return false;
	}


	protected void moveCaretRight(boolean v) {
		TextLine seg = (lines[caretLine]);
		// At the end of the row, or on an annotated row, the caret goes to column 0 of the next
		// row. On the last row it does not move.
		if(caretCol < seg.length && TextLine.getAnnotation(seg)==null) {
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

	protected boolean isRowSpanStart(int row) {
		int length = lines[row].length;
		// An empty row, or one made only of 0x200 characters, counts as the start of a span.
		if(length==0) return true;

		for(int i = length-1; i >= 0;i--) {
			if((lines[row].chars[i] & 0x200) == 0) {
				return false;
			}
		}

		return true;
	}

	protected void moveCaretToRowStart(boolean v) {
		int line = caretLine;
		int col = caretCol;

		if(v) {
			col--;
			TextLine seg = lines[line];
			if(col < 0 && line > 0) line = line + rowOffsetDelta(line,-1);

			int nextLine = line + rowOffsetDelta(line,-1);
			boolean b = isRowSpanStart(line);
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
				TextLine seg = (lines[line]);
				line = line + rowOffsetDelta(line,-1);
			}
		}

		if(col > lines[line].length) col = lines[line].length;

		int newCol = anchorCol < lines[line].length ? anchorCol : lines[line].length;
		TextLine seg = lines[line];
		// If the caret lands inside a leading run of 0x200 characters, it is moved past that run.
		if(!v && (seg.chars[newCol]&0x200) != 0) {
			int j = newCol-1;
			while(j >= 0 && (seg.chars[j]&0x200) != 0) j--;
			if(j==-1) while((seg.chars[newCol]&0x200) != 0) newCol++;
		}

		placeCursor(line,newCol);
	}

	// see moveCaretToRowStart
	protected void moveCaretToRowEnd(boolean vardelta, boolean enteredLine) {
		int line = caretLine;
		int col2 = caretCol;
		int nextLine = line + rowOffsetDelta(line,1);

		if(vardelta) {
			boolean c;
			if(nextLine < lineCount) {
				int y = line;
				line = nextLine;
				boolean b = isRowSpanStart(y);
				for(;;) {
					c = isRowSpanStart(line);
					if(c || !b) {
						int matcherStart = rowOffsetDelta(line,1);
						if(matcherStart == 0) break;
						y = line;
						line = y + matcherStart;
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
				TextLine seg = (lines[line]);
			} else if((lines[line].length > 0)&&enteredLine) {
				setSegmentCount(lineCount+1);
				cellIndex[activeLineCount] = lineCount;
				activeLineCount++;
				boolean expandedViewport = updateZoom(this.baseState+1);
				line = lineCount - 1;
				int length = lines[line].length;
				replaceText(line,length,line,length,0,2,false,null);
				col2 = 0;
				updateRows();
				if(expandedViewport) resetLayout(true);
			}
		}

		TextLine seg = (lines[line]);
		int newCol = anchorCol < lines[line].length ? anchorCol : lines[line].length;
		if(!vardelta && (seg.chars[newCol]&0x200) != 0) {
			int j = newCol-1;
			while(j >= 0 && (seg.chars[j]&0x200) != 0) j--;
			if(j==-1) while((seg.chars[newCol]&0x200) != 0) newCol++;
		}

		placeCursor(line,newCol);
	}

	private boolean tryMergeRow(int flat) {
		int line = caretLine;
		int col2 =  caretCol;
		int nextLine = line;
		int col = col2;

		// Annotated rows are never merged.
		if(TextLine.getAnnotation(lines[line])!= null) return false;

		if(col2==lines[line].length) {
			if(line==lineCount-1) return false;
			if(TextLine.getAnnotation(lines[line])!=null) return false;
			TextLine seg2 = (lines[line+1]);
			// At the end of a row, the deletion also takes the next row's leading run of 0x200
			// characters.
			if(seg2.length>0 && ((seg2.chars[0]&0x200) != 0)) {
				nextLine = line+1;
				col = 0;
				while((col<seg2.length) && ((seg2.chars[col + 1]&0x200) != 0)) {
					col++;
				}
			}
		}

		deleteText(line,col2,nextLine,col,1,flat);
		return true;
	}

	public int currentRowStart() {
		return TextLine.getLineNumber(lines[caretLine]);
	}

	/** counts the consecutive rows with flag 1 that end at the current line */
	private int countFlaggedBefore() {
		int col = caretLine;

		while(col>=0) {
			if((TextLine.getFlags(lines[col]) & 1)==0) break;
			col--;
		}

		// If no row from the caret up to row 0 breaks the run, the result is caretLine+1. If the
		// caret row lacks bit 1, it is 0.
		return caretLine-col;
	}

	/** caret column less the leading whitespace in front of it */
	private int countLeadingSpaces() {
		int col = 0;
		TextLine seg = (lines[caretLine]);

		while(col<caretCol) {
			if((seg.chars[col]&0x200) != 0 || seg.bytes[col] ==  ' '
						|| seg.bytes[col] == '\t')
				col++;
			else
				break;
		}

		return caretCol-col;
	}

}
