/*
 * Provides one scrollable view onto the shared state held in an EditorPanel: a focusable canvas, a
 * vertical and a horizontal scroll bar, and a corner button, with this panel listening to all of
 * their events. Painting runs from paintRegion, which calls paintRow for each visible row;
 * paintRow draws the row into EditorPanel.offscreenGraphics and then copies the matching strip of
 * EditorPanel.icon onto the target Graphics. Scrolling changes firstRow or scrollX, moves already
 * painted pixels with scrollCopyRect and repaints the uncovered strips through repaintRect. Key
 * and mouse handlers change the caret, anchor and selection fields on the editor, then call
 * updateCaret or scrollToCaret to bring the result into view. The static methods at the end
 * forward to the private members so other classes in the package can reach them.
 */
package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class EditorPanel2 extends JPanel
	implements FocusListener, AdjustmentListener,
	KeyListener, MouseListener, MouseMotionListener,
	MouseWheelListener, ActionListener{

	/**
	 * Shared editing state; this panel both reads and writes many of its fields, including the
	 * caret, the selection, the bracket match and the drop state.
	 */
	final EditorPanel editor;

	/**
	 * Receives focus, key, mouse and wheel events, so every hit-test and paint coordinate in this
	 * class is in canvas pixels.
	 */
	protected FocusablePanel canvas;
	private JScrollBar hScrollBar, vScrollBar;
	/**
	 * Sits in the corner cell between the two scroll bars; clicking it switches the split mode
	 * through actionPerformed.
	 */
	public JButton sizeButton;

	/**
	 * Text area in canvas pixels; y starts at editor.gutter, x comes from layoutColumns, and
	 * paintRegion sets width and height whenever the canvas size changes.
	 */
	public Rectangle visibleBounds;
	/**
	 * Horizontal text offset in pixels, added to every column x; the horizontal bar sets it to the
	 * negative of its value.
	 */
	public int scrollX;
	/**
	 * Index into editor.lines of the row at the top of the view; row y positions are measured from
	 * lines[firstRow].span.
	 */
	public int firstRow;
	/**
	 * Gutter-marker cell that mouseMoved last found under the pointer, or -1 once cleared by
	 * clearHighlightState.
	 */
	public int lastMouseCol2;
	public int lastMouseRow2;

	/**
	 * Canvas size seen by the last paintRegion; both are -1 until the first paint, and that first
	 * paint calls editor.refreshLayout2.
	 */
	public int viewHeight, viewWidth;
	private ThickLineBorder focusBorder;
	/**
	 * Step counter for paintComponent, which repaints one border side per paint; 0 means idle and
	 * updateBorder starts it at 1.
	 */
	private int borderFlashState;
	protected boolean hasFocus;
	/**
	 * Set when mousePressed opens the popup, so that mouseReleased does not open it a second time.
	 */
	protected boolean popupShown;
	// Rows whose matching bracket row is drawn in place of the first or last visible row
	public int pendingRowA, pendingRowB;
	/**
	 * Scratch rectangles that repaintRect and scrollCopyRect reuse on each call instead of
	 * allocating new ones.
	 */
	private Rectangle oldBounds, tempClip, copyBounds, clipBounds;
	/**
	 * Last pointer position on the canvas, or -1 after the pointer leaves; Ctrl and Alt key events
	 * use it to refresh the pointer shape.
	 */
	private int lastMouseX, lastMouseY;
	/**
	 * Current blink phase; paintRow draws the caret guides only while this is true.
	 */
	private boolean caretVisible;
	/**
	 * Created on first use by setBlinking and stopped by detach and focusLost.
	 */
	private Timer blinkTimer;
	/**
	 * Alt+digit entry: altDigits counts the digits typed so far (-1 right after a code completes)
	 * and altCode accumulates their decimal value.
	 */
	private int altDigits, altCode;
	/**
	 * Guard that makes scrollByRowsInternal drop calls that arrive while a scroll is already in
	 * progress.
	 */
	private boolean scrolling;


	public EditorPanel2(EditorPanel editorPanel, boolean selectable){
		// Swing double buffering is off; each row is drawn into the shared offscreen strip and
		// then copied to the screen.
		super(false);
		editor = editorPanel;

		// Only y is known at this point; layoutColumns and the first paintRegion fill in x, width
		// and height.
		visibleBounds = new Rectangle(0, editor.gutter, 0, 0);
		// -1 means no substitute row is shown at the top or bottom edge of the view.
		pendingRowA = -1;
		pendingRowB = -1;
		lastMouseRow2 = -1;
		lastMouseCol2 = -1;
		// -1 makes the first paintRegion notice a size change and run the one-time layout refresh.
		viewWidth = -1;
		viewHeight = -1;
		focusBorder = new ThickLineBorder(2);
		clipBounds = new Rectangle();
		oldBounds = new Rectangle();
		tempClip = new Rectangle();
		copyBounds = new Rectangle();
		lastMouseX = -1;
		lastMouseY = -1;
		caretVisible = true;

		editorPanel.selectable = selectable;

		// The border starts in the background colour, so it stays invisible until focusGained
		// changes its colour.
		focusBorder.setLineColor(getBackground());
		setBorder(focusBorder);
		setOpaque(true);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		setLayout(layout);

		canvas = new FocusablePanel(this);
		add(canvas);

		// The canvas takes all spare space in both directions.
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		layout.setConstraints(canvas, constraints);

		vScrollBar = new JScrollBar();
		add(vScrollBar);

		// The vertical bar only stretches vertically, and REMAINDER ends the first grid row after
		// it.
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(vScrollBar, constraints);

		hScrollBar = new JScrollBar(Adjustable.HORIZONTAL);
		add(hScrollBar);

		// The horizontal bar starts the second grid row and only stretches horizontally.
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(hScrollBar, constraints);

		// The button takes the cell right of the horizontal bar and below the vertical bar; its
		// zero preferred and minimum sizes keep it from widening that row or column.
		sizeButton = new JButton();
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.BOTH;
		sizeButton.setPreferredSize(new Dimension(0, 0));
		sizeButton.setMinimumSize(new Dimension(0, 0));
		sizeButton.addActionListener(this);
		add(sizeButton);
		layout.setConstraints(sizeButton, constraints);

		// Input listeners go on the canvas rather than on this panel, so event coordinates match
		// the paint coordinates.
		canvas.addFocusListener(this);
		canvas.addKeyListener(this);
		hScrollBar.addAdjustmentListener(this);
		vScrollBar.addAdjustmentListener(this);
		canvas.addMouseListener(this);
		canvas.addMouseMotionListener(this);
		canvas.addMouseWheelListener(this);
		canvas.setAutoscrolls(true);
	}

	/**
	 * Stops the blink timer and removes the canvas listeners; the scroll bar and button listeners
	 * stay attached.
	 */
	public void detach(){
		if (blinkTimer != null)
			blinkTimer.stop();
		canvas.removeFocusListener(this);
		canvas.removeKeyListener(this);
		canvas.removeMouseListener(this);
		canvas.removeMouseMotionListener(this);
		canvas.removeMouseWheelListener(this);
	}

	public void actionPerformed(ActionEvent event){
		// In layout mode 0 the button asks for split mode 1, or 2 when Shift is held; in any other
		// mode it makes this view the active cell and returns to split mode 0.
		if (editor.layoutMode == 0){
			boolean extend = (event.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
			editor.setSplitMode(extend ? 2 : 1);
		} else{
			editor.activeCell = this;
			editor.setSplitMode(0);
		}
	}

	/**
	 * Paints the canvas region (x, y, width, height) into graphics, shifted by (offsetX, offsetY);
	 * the offset is non-zero when repaintRect paints straight onto the top-level window. It also
	 * handles the drop flash, size changes and font changes before any rows are drawn.
	 */
	private void paintRegion(int x, int y, int width, int height, boolean paintRows, Graphics graphics, int offsetX,
		int offsetY){
		// A positive dropIndex only fills the region: it switches to blue and sets dropIndex to -1
		// when the value is 1 or 10. The next call then sees the negative value, waits 50 ms and
		// resets it to 0 before painting normally.
		if (editor.dropIndex > 0){
			if (editor.dropIndex == 1 || editor.dropIndex == 10){
				graphics.setColor(Color.blue);
				editor.dropIndex = -1;
			}
			graphics.fillRect(x + offsetX, y + offsetY, width, height);
			EditorPanel.toolkit.sync();
			canvas.repaint();
			return;
		}
		if (editor.dropIndex < 0){
			ThreadUtil.sleepQuietly(50);
			editor.dropIndex = 0;
		}
		Dimension size = getCanvas().getSize();
		// A size change recomputes the text area. The height is rounded down to whole lines: a
		// view height of 400 with gutter 4 and line height 18 gives 392, cut to 21 * 18 = 378.
		if (size.width != viewWidth || size.height != viewHeight){
			if (viewWidth == -1){
				viewWidth = size.width;
				editor.refreshLayout2();
			}
			viewWidth = size.width;
			viewHeight = size.height;
			visibleBounds.width = viewWidth - editor.gutter - visibleBounds.x;
			visibleBounds.height = viewHeight - editor.gutter - editor.gutter;
			visibleBounds.height = visibleBounds.height / editor.lineHeight * editor.lineHeight;
			editor.updateBufferSize();
			// From here on active2 is true; repaintRect and both scroll bar updates do nothing
			// until then.
			editor.active2 = true;

			updateVScrollBar();
			updateHScrollBar();

			// A selection scroll that updateSelectionCaret deferred while the view was inactive
			// runs now; otherwise a remembered caret line is scrolled to. In both cases
			// lastCaretLine is cleared.
			if (editor.pendingSelectionScroll){
				editor.pendingSelectionScroll = false;
				editor.lastCaretLine = -1;
				updateSelectionCaret();
			} else if (editor.lastCaretLine >= 0){
				editor.pendingSelectionScroll = false;
				editor.scrollToLine(editor.lastCaretLine);
				editor.lastCaretLine = -1;
			}
			editor.notifyCursor();
		}
		// The font size no longer matches the zoom setting: rebuild and repaint everything
		if (editor.charMetrics != null
			&& (editor.document != null
			&& editor.charMetrics.getFontSize() != (int)(editor.document.getInt(35)
			* editor.document.getInt(80) / 10.0 * EditorPanel.scale + 0.5)
			|| editor.document == null
			&& editor.charMetrics.getFontSize() != (int)(Settings.getProjectSettings().getInt(36)
			* Settings.getProjectSettings().getInt(80) / 10.0 * EditorPanel.scale + 0.5))){
			// The expected size is rounded to the nearest integer, for example 12 * 10 / 10 * 1.5
			// + 0.5 = 18.5, which becomes 18. Document settings are used when a document exists
			// and project settings otherwise. After the rebuild the method returns, and repaint()
			// paints again with the new metrics.
			editor.recomputeTheme();
			editor.updateBufferSize();
			editor.notifyCursor();
			editor.flushRows();
			repaint();
			return;
		}
		// Rows are painted only when both flags allow it. The range is clipped to the text area
		// vertically, while on the left it starts at boundsB[0], so paintRow also draws the
		// gutter.
		if (paintRows && editor.adjustMarkers){
			int top = Math.max(y, visibleBounds.y);
			int bottom = Math.min(y + height, visibleBounds.y + visibleBounds.height);
			// rowAt is called unclamped here, so it may return -1 or lineCount; the loop below
			// skips those indices.
			int start = rowAt(top, false);
			int end = rowAt(bottom - 1, false);
			int left = Math.max(x, editor.boundsB[0]);
			int right = Math.min(x + width, visibleBounds.x + visibleBounds.width);

			if (right > left){
				for (int i = start; i <= end; i++){
					// Rows with a negative span are not drawn.
					if (i >= 0 && i < editor.lineCount && editor.adjustMarkers
						&& editor.lines[i].span >= 0){
						paintRow(i, left, right, graphics, offsetX, offsetY, top, bottom);
					}
				}
			}

			// The parts of the region that no row covered are filled with the base background
			// colour.
			graphics.setColor(FontCache.getUiColor(0));

			// When the region reaches the end of the document, bottom moves up to the end of the
			// last active row, so the empty space below it gets filled.
			if (end >= editor.lineCount - 1){
				int lastRowEnd = rowY(editor.cellIndex[editor.activeLineCount - 1]) + editor.lineHeight;
				if (lastRowEnd < bottom){
					bottom = lastRowEnd;
				}
			}

			// textLeft is where the background fill starts; anything left of it in the region gets
			// the gutter colour instead.
			int textLeft = Math.max(x, editor.boundsB[0] + editor.highlight - editor.gutter);

			// Fills below the rows, above them, to their right, and the gap between textLeft and
			// the first painted column, in that order.
			if (bottom < y + height && width - (textLeft - x) > 0){
				graphics.fillRect(textLeft + offsetX, bottom + offsetY, width - (textLeft - x), y + height - bottom);
			}

			if (top > y && width - (textLeft - x) > 0){
				graphics.fillRect(textLeft + offsetX, y + offsetY, width - (textLeft - x), top - y);
			}

			if (right < x + width){
				graphics.fillRect(right + offsetX, top + offsetY, x + width - right, bottom - top);
			}

			if (left > textLeft){
				graphics.fillRect(textLeft + offsetX, top + offsetY, left - textLeft, bottom - top);
			}

			// The margin left of textLeft gets the gutter colour above and below the painted rows.
			if (textLeft > x){
				graphics.setColor(FontCache.getUiColor(4));
				if (bottom < y + height){
					graphics.fillRect(x + offsetX, bottom + offsetY, textLeft - x, y + height - bottom);
				}
				if (top > y){
					graphics.fillRect(x + offsetX, y + offsetY, textLeft - x, top - y);
				}
			}
		}
	}

	/**
	 * Draws one row into a strip of the offscreen image at y 0: backgrounds and marker glyphs on
	 * pass 0, text on pass 1, then frames and edge marks. It then copies the visible part to
	 * graphics at the row's y, clipped to top and bottom. A gutter part is handled the same way
	 * when left lies left of the text area.
	 */
	protected void paintRow(int row, int left, int right,
		Graphics graphics, int offsetX, int offsetY, int top, int bottom){
		int line = row;
		int startX = left;
		int endX = right;
		int col = 0;
		int x = 0;
		boolean underline = false;
		int gutterStartX = startX;

		// Text never starts left of the text area; the part from gutterStartX to startX is the
		// gutter, painted at the end.
		if (startX < visibleBounds.x){
			startX = visibleBounds.x;
		}

		SwingUtil.setTextAntialiasing((Graphics2D)EditorPanel.offscreenGraphics,
			editor.charMetrics.isAntiAlias());
		Graphics offscreen = EditorPanel.offscreenGraphics;
		Color rowBackground = FontCache.getUiColor(0);

		boolean isPendingRowA = false;
		boolean isPendingRowB = false;
		// The y position comes from the requested row, taken before any substitution, so a
		// substitute row takes the place of the first or last row on screen.
		int visualRow = editor.lines[line].span;

		// The first and last visible rows may show the row of a matching bracket instead
		if (line == firstRow && pendingRowA >= 0){
			line = pendingRowA;
			isPendingRowA = true;
		} else if (pendingRowB >= 0 && line == getLastRow()){
			line = pendingRowB;
			isPendingRowB = true;
		}
		EditorRow editorRow = editor.lines[line];

		// For example, visibleBounds.y 4, row span 12, first-row span 10 and line height 18 put
		// the row top at 4 + 2 * 18 = 40.
		int rowTop = visibleBounds.y + (visualRow - editor.lines[firstRow].span)
			* editor.lineHeight;
		int imageY = 0;

		// Rows wholly outside the vertical clip or the horizontal range draw nothing.
		if (rowTop + editor.lineHeight >= top && rowTop <= bottom && endX >= editor.boundsB[0]
			&& startX <= visibleBounds.x + visibleBounds.width){
			int font = 0;
			// textTop centres the character cell in the line: line height 20 and cell height 16
			// give an offset of 2.
			int textTop = imageY + (editor.lineHeight - editor.charMetrics.getCellHeight()) / 2;
			int halfCaret = editor.ascent / 2;

			offscreen.setColor(rowBackground);
			// The background reaches halfCaret past endX, to cover the widened copy made below
			// when the row is clipped.
			offscreen.fillRect(startX, imageY, endX - startX + halfCaret, editor.lineHeight);

			// selState is -1 when the row lies outside the selection; otherwise it starts at 0 and
			// becomes 1 at selStart and 2 past selEnd during the scan. Middle rows of a stream
			// selection run from 0 to one past their length, and column mode uses the stored
			// columns on every row.
			int selEnd = -1, selStart = -1, selState = -1;
			if (editor.hasSelection()
				&& line <= editor.selEndLine
				&& line >= editor.selStartLine){
				selState = 0;
				if (line != editor.selStartLine && !editor.columnMode){
					selStart = 0;
				} else{
					selStart = editor.selStartCol;
				}
				if (line != editor.selEndLine && !editor.columnMode){
					selEnd = editorRow.length + 1;
				} else{
					selEnd = editor.selEndCol;
				}
				// Rows with links are selected as a whole, up to one past linkEnd.
				if (!editor.columnMode && editorRow.links != null){
					selStart = 0;
					selEnd = editorRow.linkEnd + 1;
				}
			}

			int len = editorRow.length;
			byte[] bytes = editorRow.bytes;
			char[] attrs = editorRow.attrs;
			// Rows with links draw their fold bytes and attributes up to linkEnd instead of their
			// own text.
			if (editorRow.links != null){
				len = editorRow.linkEnd;
				bytes = editorRow.foldBytes;
				attrs = editorRow.foldAttrs;
			}

			// joinNext needs flag bit 1 on this row, a next row, and links on that next row; it
			// makes marker glyphs with attribute bit 1 draw as glyph 207.
			boolean joinNext = (editorRow.flags & 1) != 0
				&& line < editor.lineCount - 1
				&& editor.lines[line + 1].links != null;

			boolean isHover = editor.hoverLine == line;
			boolean isLastClick = editor.lastClickColumn == line;
			// A framed row, being the hover line or the last clicked line, gets the frame colour
			// behind its text and a dotted outline.
			boolean framed = isHover || isLastClick;

			boolean darkMode = FontCache.isDarkTheme();

			int currentFont = -1;
			int caretDrawWidth = -1;
			int caretDrawX = 0;
			boolean clipped = false;
			int fontHeight = editor.charMetrics.getCellHeight();
			int fontAscent = editor.charMetrics.getMaxAscent();
			int frameRight = visibleBounds.x + visibleBounds.width;
			// Dot size grows with the line height: 18 gives 1, and 60 gives 3.
			int dot = editor.lineHeight / 30 + 1;
			Color selectionColor = FontCache.getUiColor(5);
			Color frameColor = FontCache.getUiColor(6);

			// Pass 0 paints backgrounds and special glyphs, pass 1 draws the text runs
			for (int pass = 0; pass < 2; pass++){
				// Run state resets on each pass. A run is a series of characters that share
				// colour, underline and match state; their bytes collect in EditorPanel.buffer and
				// are drawn in one drawBytes call.
				Color runColor = FontCache.getPaletteColor(0);
				Color lastColor = null;
				boolean runUnderline = false;
				boolean inRun = false;
				boolean lastMatch = false;
				boolean runMatch = false;
				currentFont = -1;
				int runLength = 0;
				int state = selState;
				int runX = 0;
				int runFont = font;
				clipped = false;
				x = scrollX + visibleBounds.x;
				offscreen.setColor(rowBackground);

				// After x first reaches endX, clipped lets the loop run one more column, so a
				// character that sticks past the right edge is still drawn; the column after that
				// breaks out.
				for (col = 0; col < len && (x < endX || clipped); col++){
					// Attribute bits as used here: 0x200 marks a marker character, 0x20 hides a
					// character in editable mode, 0x400 underlines, and the low five bits pick the
					// style.
					char attr = attrs[col];
					boolean isMarker = (attr & 0x200) != 0;
					boolean hidden = editor.editable && !isMarker && (attr & 0x20) != 0;
					underline = (attr & 0x400) != 0;
					int markerIndex = isMarker ? 1 : 0;
					int styleIndex = isMarker ? 0 : attr & 0x1f;
					Color textColor = FontCache.getPaletteColor(styleIndex);
					font = isMarker ? 0 : FontCache.getIntPaletteValue(styleIndex);
					boolean match = line == editor.bracketLine && col == editor.bracketCol
						|| line == editor.matchLine && col == editor.matchCol;
					int ch = bytes[col] & 0xff;
					// Markers add 4 to the kind. Kind 0 draws the byte itself, kind 1 draws four
					// bytes taken from FontCache.getCharFlag, kind 2 gets its width from
					// editor.wrapIndex at its column, and bit 4 draws a glyph through drawToken.
					int kind = editor.charMetrics.getFlagAt(ch, font) + markerIndex * 4;
					int charWidth;
					if (hidden){
						charWidth = 0;
					} else if (kind == 2){
						int column = x - scrollX - visibleBounds.x;
						charWidth = editor.wrapIndex(font, column);
					} else{
						charWidth = editor.charMetrics.getCharWidthFor(markerIndex, bytes[col], font);
					}
					// Characters that end left of startX, allowing halfCaret of slack, are only
					// measured, so x still advances across text that is scrolled out of view.
					if (x + charWidth + editor.ascent / 2 > startX){
						int prevState = state;
						// Selection boundaries advance the state (0 to 1 at selStart, 1 to 2 past
						// selEnd), and clearing lastColor forces a run break at each boundary.
						if (state == 0 && col >= selStart){
							state = 1;
							lastColor = null;
						}
						if (state == 1 && col > selEnd){
							state = 2;
							lastColor = null;
						}
						// A run ends on a change of colour, underline or match state, when four
						// more bytes would pass 100, or at a kind 2 or marker character, which are
						// always drawn on their own.
						if (!inRun || lastColor != textColor || runUnderline != underline
							|| runLength + 4 > 100 || kind == 2 || (kind & 4) != 0 || lastMatch != match){
							if (inRun){
								// The bracket match flips the highlight, so a matched bracket
								// inside a selection is drawn plain. The old state is used because
								// state may have changed at this very column, and the run being
								// closed belongs to that old state.
								boolean highlighted = (prevState == 1) != runMatch;
								if (!highlighted && !runUnderline && !framed){
									offscreen.setColor(runColor);
								} else{
									// Run backgrounds are filled only on pass 0; underlined runs
									// that are not highlighted stop 2 * dot short, which leaves a
									// strip at the bottom.
									if (pass == 0){
										if (!highlighted && !runUnderline){
											offscreen.setColor(frameColor);
										} else if (darkMode){
											offscreen.setColor(runColor);
										} else{
											offscreen.setColor(selectionColor);
										}
										offscreen.fillRect(runX, textTop, x - runX,
											fontHeight - (runUnderline && !highlighted ? 2 * dot : 0));
									}
									// In dark mode, selected or underlined text is drawn in the
									// row background colour over its coloured fill.
									if (darkMode && (highlighted || runUnderline)){
										offscreen.setColor(rowBackground);
									} else{
										offscreen.setColor(runColor);
									}
								}
								// The font is set only on pass 1, and only when it differs from
								// the one last set.
								if (currentFont != runFont && pass == 1){
									offscreen.setFont(editor.charMetrics.getFont(runFont));
									currentFont = runFont;
								}
								if (pass == 1){
									drawBytes((Graphics2D)offscreen, runFont, EditorPanel.buffer, 0, runLength, runX,
										textTop + fontAscent);
								}
							}
							runX = x;
							inRun = true;
							runLength = 0;
							runColor = textColor;
							runFont = font;
							runMatch = match;
							// Kind 2 cells draw only their background; clearing inRun means the
							// next character starts a new run.
							if (kind == 2){
								boolean selected = state == 1;
								if (pass == 0 && (selected || underline || framed)){
									if (!selected && !underline){
										offscreen.setColor(frameColor);
									} else if (darkMode){
										offscreen.setColor(textColor);
									} else{
										offscreen.setColor(selectionColor);
									}
									offscreen.fillRect(x, textTop, charWidth,
										fontHeight - (underline && !selected ? 2 * dot : 0));
								}
								inRun = false;
							} else if ((kind & 4) != 0){
								if (pass == 0){
									int glyph = ch;
									// Marker glyphs with attribute bit 1 draw as glyph 207 when
									// the next row is joined.
									if (joinNext && (attr & 1) != 0){
										glyph = 207;
									}
									boolean selected = state == 1;
									TokenStyle markStyle;
									// Marker style: HIGHLIGHT when selected or underlined,
									// otherwise DEBUG on framed rows and NORMAL elsewhere.
									if (!selected && !underline){
										if (framed){
											markStyle = TokenStyle.DEBUG;
										} else{
											markStyle = TokenStyle.NORMAL;
										}
									} else{
										markStyle = TokenStyle.HIGHLIGHT;
									}
									editor.charMetrics.drawToken(offscreen, glyph, x, imageY, markStyle);
									if (underline && !selected){
										offscreen.fillRect(x, textTop + fontHeight - 2 * dot, charWidth, 2);
									}
								}
								inRun = false;
							}
						}
						lastColor = textColor;
						runUnderline = underline;
						lastMatch = match;
						// Hidden characters add nothing to the buffer; kind 0 adds its byte and
						// kind 1 adds the four bytes starting at index ch * 4.
						if (!hidden){
							if (kind == 0){
								EditorPanel.buffer[runLength++] = bytes[col];
							} else if (kind == 1){
								int glyphIndex = (bytes[col] & 0xff) << 2;
								EditorPanel.buffer[runLength++] = FontCache.getCharFlag(glyphIndex++);
								EditorPanel.buffer[runLength++] = FontCache.getCharFlag(glyphIndex++);
								EditorPanel.buffer[runLength++] = FontCache.getCharFlag(glyphIndex++);
								EditorPanel.buffer[runLength++] = FontCache.getCharFlag(glyphIndex);
							}
						}
					}
					// The caret position is recorded when the caret column is reached inside the
					// drawn range.
					if (line == editor.caretLine && col == editor.caretCol){
						caretDrawX = x;
						caretDrawWidth = charWidth;
					}
					x += charWidth;
					if (!clipped && x >= endX){
						clipped = true;
					} else if (clipped){
						break;
					}
				}
				// Flushes the last open run using the final selection state and the underline
				// state of the last character.
				if (inRun){
					boolean highlighted = (state == 1) != runMatch;
					if (!highlighted && !underline && !framed){
						offscreen.setColor(runColor);
					} else{
						if (pass == 0){
							if (!highlighted && !underline){
								offscreen.setColor(frameColor);
							} else if (darkMode){
								offscreen.setColor(runColor);
							} else{
								offscreen.setColor(selectionColor);
							}
							offscreen.fillRect(runX, textTop, x - runX,
								fontHeight - (underline && !highlighted ? 2 * dot : 0));
						}
						if (darkMode && (highlighted || underline)){
							offscreen.setColor(rowBackground);
						} else{
							offscreen.setColor(runColor);
						}
					}
					if (currentFont != runFont && pass == 1){
						offscreen.setFont(editor.charMetrics.getFont(runFont));
						currentFont = runFont;
					}
					if (pass == 1){
						drawBytes((Graphics2D)offscreen, runFont, EditorPanel.buffer, 0, runLength, runX,
							textTop + fontAscent);
					}
				}
				// When the scan reached the end of the text, pass 0 fills one ascent-wide cell
				// after it, if the selection covers the line end or the row is framed.
				boolean inSelection = state > -1;
				if (pass == 0 && col == len
					&& (framed || inSelection && col >= selStart && col <= selEnd)){
					if (inSelection && col >= selStart && col <= selEnd){
						if (darkMode){
							offscreen.setColor(FontCache.getPaletteColor(0));
						} else{
							offscreen.setColor(selectionColor);
						}
					} else{
						offscreen.setColor(frameColor);
					}
					offscreen.fillRect(x, textTop, editor.ascent, fontHeight);
				}
				// frameRight is pulled in to just past the line end, so the dotted frame fits the
				// text rather than the whole view.
				if (pass == 0 && col == len && x + editor.ascent < frameRight){
					frameRight = x + editor.ascent;
				}
			}

			// A caret past the last character is drawn one ascent wide at the line end.
			if (line == editor.caretLine && col == editor.caretCol){
				caretDrawX = x;
				caretDrawWidth = editor.ascent;
			}
			if (caretDrawWidth > 0 && caretVisible){
				editor.paintGuides(offscreen, caretDrawX, imageY, caretDrawWidth, editor.lineHeight);
			}

			// Trims the copied strip to the clip: a row top of 30 with top 40 and line height 18
			// gives srcY 10, height 8 and destY 40.
			int destY = rowTop;
			int destHeight = editor.lineHeight;
			int srcY = 0;
			if (destY < top){
				srcY = top - destY;
				destHeight -= srcY;
				destY = top;
			}
			if (destY + destHeight > bottom){
				destHeight = bottom - destY;
			}
			if (destHeight > 0){
				// A clipped row gets halfCaret of extra width for the caret overhang, unless that
				// would pass the right edge of the text area.
				if (clipped){
					endX += halfCaret;
					if (endX > visibleBounds.x + visibleBounds.width){
						endX -= halfCaret;
					}
				}

				// Dotted frame around the whole row
				if (framed){
					// Two passes offset by one dot alternate black and white dots every 2 * dot
					// along the top and bottom edges; the left edge is drawn only when it is in
					// range, and the right edge sits at frameRight - dot.
					for (int shade = 0; shade < 2; shade++){
						if (shade == 0){
							offscreen.setColor(Color.black);
						} else{
							offscreen.setColor(Color.white);
						}
						for (int dx = visibleBounds.x + dot + (shade == 1 ? dot : 0); dx + dot < frameRight - dot
							&& dx < endX; dx += 2 * dot){
							if (dx + dot >= startX){
								offscreen.fillRect(dx, 0, dot, dot);
								offscreen.fillRect(dx, editor.lineHeight - dot, dot, dot);
							}
						}
						if (visibleBounds.x + dot > startX){
							for (int dy = dot + (shade == 1 ? dot : 0); dy + dot < editor.lineHeight - dot; dy += 2 * dot){
								offscreen.fillRect(visibleBounds.x, dy, dot, dot);
							}
						}
						if (frameRight - dot < endX){
							for (int dy = dot + (shade == 1 ? dot : 0); dy + dot < editor.lineHeight - dot; dy += 2 * dot){
								offscreen.fillRect(frameRight - dot, dy, dot, dot);
							}
						}
					}
				}
				// Dotted frame from the hover position to the end of the line
				if (editor.hoverRow == line && !editor.blinkOn){
					// The hover frame runs from one dot before the hover column to scrollX plus
					// the view width plus changeCounter, less one cell width and a dot.
					int frameLeft = columnAt(editor.hoverRow, editor.hoverCol) - dot;
					int frameEnd = scrollX + visibleBounds.x + visibleBounds.width + editor.changeCounter
						- editor.charMetrics.getCellWidth() - dot;
					for (int shade = 0; shade < 2; shade++){
						if (shade == 0){
							offscreen.setColor(Color.black);
						} else{
							offscreen.setColor(Color.white);
						}
						for (int dx = frameLeft + (shade == 1 ? dot : 0); dx + dot < frameEnd - dot && dx < endX;
							dx += 2 * dot){
							if (dx + dot >= startX){
								offscreen.fillRect(dx, 0, dot, dot);
								offscreen.fillRect(dx, editor.lineHeight - dot, dot, dot);
							}
						}
						if (frameLeft + dot > startX){
							for (int dy = dot + (shade == 1 ? dot : 0); dy + dot < editor.lineHeight - dot; dy += 2 * dot){
								offscreen.fillRect(frameLeft, dy, dot, dot);
							}
						}
						if (frameEnd - dot < endX){
							for (int dy = dot + (shade == 1 ? dot : 0); dy + dot < editor.lineHeight - dot; dy += 2 * dot){
								offscreen.fillRect(frameEnd - dot, dy, dot, dot);
							}
						}
					}
				}
				// Dashed edge marking a row shown in place of the first or last visible row
				if (isPendingRowA || isPendingRowB){
					// The mark goes on the bottom edge of a substitute first row and on the top
					// edge of a substitute last row. Dashes are 3 dots long every 12 dots, with
					// red ones offset by 6. Any background channel of 128 or more gives black
					// dashes, otherwise white.
					int markY = isPendingRowA ? editor.lineHeight - dot : 0;
					for (int shade = 0; shade < 2; shade++){
						if (shade == 0){
							if ((rowBackground.getRGB() & 0x808080) != 0){
								offscreen.setColor(Color.black);
							} else{
								offscreen.setColor(Color.white);
							}
						} else{
							offscreen.setColor(Color.red);
						}
						for (int dx = gutterStartX + (shade == 1 ? dot * 6 : 0); dx < endX; dx += 12 * dot){
							if (dx + 3 * dot >= startX){
								offscreen.fillRect(dx, markY, dot * 3, dot);
							}
						}
					}
				}

				// Source and destination share the same x range; only the offset and the vertical
				// trim differ.
				graphics.drawImage(EditorPanel.icon, startX + offsetX, destY + offsetY, endX + offsetX,
					destY + destHeight + offsetY, startX, srcY, endX, srcY + destHeight, null);
			}

			// Gutter background, markers and line numbers
			if (gutterStartX < startX){
				offscreen.setColor(rowBackground);
				offscreen.fillRect(gutterStartX, imageY, startX - gutterStartX, editor.lineHeight);
				offscreen.setColor(FontCache.getUiColor(4));

				// Flag bit 2 draws the mark image in the first gutter column; otherwise that
				// column is filled with the gutter colour.
				if ((editorRow.flags & 2) != 0){
					editor.charMetrics.drawMarkImage(offscreen, editor.boundsB[0], imageY);
				} else{
					offscreen.fillRect(editor.boundsB[0], imageY, editor.boundsC[0], editor.lineHeight);
				}

				// Flag bit 4 draws a status in the second column: BAD when bit 8 is set, UNKNOWN
				// when bit 0x10 is set, otherwise KNOWN.
				if ((editorRow.flags & 4) != 0){
					MarkStyle state;
					if ((editorRow.flags & 8) != 0){
						state = MarkStyle.BAD;
					} else if ((editorRow.flags & 0x10) != 0){
						state = MarkStyle.UNKNOWN;
					} else{
						state = MarkStyle.KNOWN;
					}
					editor.charMetrics.drawStatus(offscreen, editor.boundsB[1], imageY, state);
				} else{
					offscreen.fillRect(editor.boundsB[1], imageY, editor.boundsC[1], editor.lineHeight);
				}

				if (isHover){
					editor.charMetrics.drawHover(offscreen, editor.boundsB[1], imageY);
				}

				if (isLastClick){
					editor.charMetrics.drawSelected(offscreen, editor.boundsB[1], imageY);
				}

				// Numbers are right-aligned against visibleBounds.x - gutter. With customLayout,
				// source offsets take that spot and line numbers move left by paintY.
				int numberX = visibleBounds.x;

				if (editor.customLayout || editor.active){
					offscreen.setColor(FontCache.getUiColor(1));
					if (currentFont != 0){
						offscreen.setFont(editor.charMetrics.getFont(0));
					}
				}

				if (editor.customLayout){
					if ((editorRow.flags & 1) == 0){
						// The source offset is shown one-based, only when positive, and never on
						// rows with flag bit 1.
						int value = editorRow.sourceOffset + 1;
						if (value > 0){
							String numStr = Integer.toString(value);
							int strWidth = offscreen.getFontMetrics().stringWidth(numStr);
							offscreen.drawString(numStr, visibleBounds.x - editor.gutter - strWidth,
								textTop + editor.charMetrics.getAscent(0));
						}
					}
					numberX -= editor.paintY;
				}

				if (editor.active){
					// The line number is shown one-based, or foldedNumber when collapsed; values
					// of 0 or below show as "-".
					int value = editorRow.lineNumber + 1;
					if (editor.collapsed){
						value = editorRow.foldedNumber;
					}
					if ((editorRow.flags & 1) == 0){
						String numStr;
						if (value > 0){
							numStr = Integer.toString(value);
						} else{
							numStr = "-";
						}
						int strWidth = offscreen.getFontMetrics().stringWidth(numStr);
						offscreen.drawString(numStr, numberX - editor.gutter - strWidth,
							textTop + editor.charMetrics.getAscent(0));
					}
				}

				// The same dashed substitute mark continues across the gutter, up to startX.
				if (isPendingRowA || isPendingRowB){
					int markY = isPendingRowA ? editor.lineHeight - dot : 0;
					for (int shade = 0; shade < 2; shade++){
						if (shade == 0){
							if ((rowBackground.getRGB() & 0x808080) != 0){
								offscreen.setColor(Color.black);
							} else{
								offscreen.setColor(Color.white);
							}
						} else{
							offscreen.setColor(Color.red);
						}
						for (int dx = gutterStartX + (shade == 1 ? dot * 6 : 0); dx < startX; dx += 12 * dot){
							offscreen.fillRect(dx, markY, dot * 3, dot);
						}
					}
				}

				graphics.drawImage(EditorPanel.icon, gutterStartX + offsetX, destY + offsetY, startX + offsetX,
					destY + destHeight + offsetY, gutterStartX, srcY, startX, srcY + destHeight, null);
			}
		}
	}

	/**
	 * Draws each byte separately, converted by EncodingUtil.byteToChar, and advances by
	 * charMetrics.getWidthAt. Glyph positions therefore match the widths used for layout and
	 * hit-testing, not the font's own advances.
	 */
	private void drawBytes(Graphics2D graphics2D, int font, byte[] data, int offset, int count, int startX, int y){
		int xPos = startX;
		for (int i = 0; i < count; i++){
			EditorPanel.charBuffer[0] = EncodingUtil.byteToChar(data[offset + i]);
			graphics2D.drawChars(EditorPanel.charBuffer, 0, 1, xPos, y);
			xPos += editor.charMetrics.getWidthAt(data[offset + i] & 0xFF, font);
		}
	}

	void repaintCaret(int line, int col){
		// Only when both editor flags are set, and only if the caret cell overlaps the text area;
		// clip mode 1 keeps the repaint inside it.
		if (editor.adjustMarkers && editor.dirty4){
			int startX = columnAt(line, col);
			int y = rowY(line);
			int width = columnWidthAt(line, col);
			if (overlapsView(startX, y, width)){
				repaintRect(startX, y, width, editor.lineHeight, 1, false);
			}
		}
	}

	/**
	 * Clip mode 1 also clips to the text area. When not deferred, while the canvas is renderable
	 * and focused, the region is painted at once onto the top-level window's Graphics through
	 * paintRegion. Otherwise it goes through Swing's repaint or paintImmediately.
	 */
	private void repaintRect(int x, int y, int width, int height, int clipMode, boolean deferred){
		if (!editor.active2 || !isShowing()) return;

		getCanvas().computeVisibleRect(clipBounds);
		SwingUtilities.computeIntersection(x, y, width, height, clipBounds);
		if (clipMode == 1){
			SwingUtilities.computeIntersection(visibleBounds.x, visibleBounds.y, visibleBounds.width,
				visibleBounds.height, clipBounds);
		}

		if (clipBounds.width <= 0 || clipBounds.height <= 0){
			return;
		}
		// Paint directly onto the window when possible
		if (!deferred && EditorPanel.isRenderable(getCanvas()) && hasFocus){
			// If the frame already has a dirty region covering this area, the pending paint will
			// draw it, so nothing is done here.
			if (editor.frame != null && SwingUtil.isDirtyRegionCovering(editor.frame, getCanvas(), clipBounds)){
				return;
			}
			Component topLevel = getTopLevelAncestor();
			Point canvasOrigin = getCanvas().getLocationOnScreen();
			Point rootOrigin = topLevel.getLocationOnScreen();
			Graphics rootGraphics = topLevel.getGraphics();
			// Offset of the canvas inside the top-level window; paintRegion adds it to every draw
			// call.
			int dx = canvasOrigin.x - rootOrigin.x;
			int dy = canvasOrigin.y - rootOrigin.y;
			rootGraphics.clipRect(clipBounds.x + dx, clipBounds.y + dy, clipBounds.width, clipBounds.height);
			paintRegion(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, true, rootGraphics, dx, dy);
			rootGraphics.dispose();
			EditorPanel.toolkit.sync();
			return;
		}
		// While the canvas is already painting, the repaint is queued instead of run immediately.
		if (canvas.painting){
			canvas.repaint(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
		} else{
			canvas.paintImmediately(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
		}
	}

	private void repaintAll(){
		repaintRect(0, 0, viewWidth, viewHeight, 0, false);
	}

	/**
	 * Repaints a strip one line height wide at gutter column boundsB[1], over the full view
	 * height.
	 */
	private void repaintCaretRow(){
		repaintRect(editor.boundsB[1], 0, editor.lineHeight, viewHeight, 0, false);
	}

	public FocusablePanel getCanvas(){
		return canvas;
	}

	/**
	 * Edges are inclusive, so a cell that only touches the text area still counts as overlapping.
	 */
	private boolean overlapsView(int x1, int y1, int width){
		return y1 <= visibleBounds.y + visibleBounds.height
			&& y1 + editor.lineHeight >= visibleBounds.y
			&& x1 <= visibleBounds.x + visibleBounds.width
			&& x1 + width >= visibleBounds.x;
	}

	/**
	 * Also called with a null event from the key and mouse handlers, so the event is never read.
	 * Blinking follows document setting 8.
	 */
	public void focusGained(FocusEvent e){
		editor.activeCell = this;
		hasFocus = true;
		updateBorder();

		editor.notifyCursor();

		if (editor.document != null){
			setBlinking(editor.document.getBoolean(8));
		}
	}

	public void focusLost(FocusEvent e){
		// Losing focus clears the bracket match and any substitute rows, hides the border and
		// stops blinking.
		clearMatches();
		clearHighlights();
		hasFocus = false;
		updateBorder();
		setBlinking(false);
	}

	protected void updateBorder(){
		// JPanel's constructor calls updateUI before this class's fields are set, so focusBorder
		// can still be null here.
		if (focusBorder == null) return;

		if (hasFocus){
			// A focused border contrasts with the background: black when any channel is 128 or
			// more, otherwise white.
			if ((getBackground().getRGB() & 0x808080) != 0){
				focusBorder.setLineColor(Color.black);
			} else{
				focusBorder.setLineColor(Color.white);
			}

		} else{
			focusBorder.setLineColor(getBackground());
		}

		// Once the view is active, only the top edge is repainted here, and paintComponent
		// repaints the other sides in the paints that follow.
		if (isShowing()){
			if (editor.active2){
				int borderW = focusBorder.getThickness();
				borderFlashState = 1;
				repaint(0, 0, getWidth(), borderW);
			} else{
				repaint();
			}
		}
	}

	@Override public void updateUI(){
		super.updateUI();
		updateBorder();
	}

	// Repaints the border one side per paint
	@Override public void paintComponent(Graphics g){
		super.paintComponent(g);
		// State 1 means the top side was just requested; each later paint requests left (2),
		// bottom (3) and right (4), and then returns to 0.
		if (borderFlashState > 0){
			int w = focusBorder.getThickness();
			borderFlashState++;
			if (borderFlashState == 2){
				repaint(0, 0, w, getHeight());
			} else if (borderFlashState == 3){
				repaint(0, getHeight() - w, getWidth(), w);
			} else if (borderFlashState == 4){
				repaint(getWidth() - w, 0, w, getHeight());
			} else{
				borderFlashState = 0;
			}
		}
	}

	// ---------- Key Listener ----------

	public void keyPressed(KeyEvent e){
		// Shift and Control presses only refresh the rows with the new modifier state, and Escape
		// restores a saved selection; every other key first resets the rows.
		int code = e.getKeyCode();

		int mods = e.getModifiers();
		boolean shiftDown = (mods & InputEvent.SHIFT_MASK) != 0;
		boolean controlDown = (mods & InputEvent.CTRL_MASK) != 0;
		boolean altDown = (mods & InputEvent.ALT_MASK) != 0;

		if (code == KeyEvent.VK_SHIFT){
			editor.revalidateRows(true, controlDown);
			return;
		} else if (code == KeyEvent.VK_CONTROL){
			editor.revalidateRows(shiftDown, true);
			return;
		} else if (code == KeyEvent.VK_ESCAPE && editor.anchorSaved){
			editor.restoreSelection();
			return;
		} else if (code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT){
			updateCursor(lastMouseX, lastMouseY, mods);
			e.consume();
			return;
		}
		editor.resetRows();

		char ch = e.getKeyChar();

		// A key that arrives without a recorded focus gain is treated as one.
		if (!hasFocus){
			focusGained(null);
		}

		// Alt plus three digits types a character by its code
		if (altDown && ch >= '0' && ch <= '9'){
			// altDigits is -1 right after a completed code. For Alt+0, 6, 5 the value goes 0, 6,
			// 65, and character 65 is typed. Codes above 500 lose 500 and are typed with gfx set,
			// so 565 gives 65 in that mode.
			if (altDigits == -1){
				altDigits = 0;
			}
			altCode = (altDigits == 0 ? 0 : altCode * 10) + ch - '0';
			if (++altDigits == 3){
				boolean gfx = false;

				if (altCode > 500){
					altCode -= 500;
					gfx = true;
				}

				char typed = (char)(altCode & 0xFF);

				// Code 10 acts as Enter instead of inserting a byte.
				if (typed == '\n'){
					handleEnter(false);
				} else{
					typeChar(typed, gfx);
				}

				altDigits = -1;
			}
			e.consume();
			return;
		}
		// Any other key resets the counter to 0, which lets keyTyped handle characters again.
		altDigits = 0;

		switch (code){
			case KeyEvent.VK_BACK_SPACE:
				handleBackspace();
				break;

			case KeyEvent.VK_TAB:
				// With a selection over several lines, Tab indents it and Shift+Tab unindents it.
				if (editor.hasSelection() && editor.selStartLine != editor.selEndLine){
					if (shiftDown){
						editor.unindentSelection();
					} else{
						editor.indentSelection();
					}
					e.consume();
					break;
				}
				handleTab();
				e.consume();
				break;

			case KeyEvent.VK_ENTER:
				handleEnter(shiftDown);
				e.consume();
				break;

			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				// Skip this one if the same key is already queued again
				KeyEvent nextEvent = (KeyEvent)getToolkit().getSystemEventQueue().peekEvent(KeyEvent.KEY_PRESSED);

				// Auto-repeat: when an identical press is already queued, this one is skipped, so
				// only the latest moves the caret.
				if (nextEvent != null && nextEvent.getKeyCode() == code && nextEvent.getModifiers() == mods){
					return;
				}

				// Shift starts a selection at the caret when no anchor exists yet; that anchor is
				// extended after the move.
				if (shiftDown){
					editor.drawMode = 0;
					if (editor.anchorLine == -1){
						editor.anchorLine = editor.caretLine;
						editor.anchorCol2 = editor.caretCol;
					}
				}

				editor.updateCaretHighlight(false);
				boolean movedRight = false;
				switch (code){
					case KeyEvent.VK_PAGE_UP:
						pageUp();
						break;

					case KeyEvent.VK_PAGE_DOWN:
						pageDown();
						break;

					case KeyEvent.VK_END:
						goEnd(controlDown);
						break;

					case KeyEvent.VK_HOME:
						goHome(controlDown);
						break;

					case KeyEvent.VK_LEFT:
						editor.moveCaretLeft(controlDown, false);
						break;

					case KeyEvent.VK_UP:
						editor.moveCaretToRowStart(controlDown);
						break;

					case KeyEvent.VK_RIGHT:
						editor.moveCaretRight(controlDown);
						movedRight = true;
						break;

					case KeyEvent.VK_DOWN:
						editor.moveCaretToRowEnd(controlDown, false);
						break;

					default:
						break;
				}
				// The caret is scrolled into view before the selection is extended or cleared.
				updateCaret();

				if (shiftDown){
					editor.extendSelectionToCaret(movedRight);
				} else{
					editor.clearSelection();
				}

				editor.updateRows(false);
				editor.updateCaretHighlight(true);

				editor.fireChanged();

				e.consume();
				break;

			case KeyEvent.VK_DELETE:
				// Delete works only without modifiers and is ignored on rows with links; a
				// selection is replaced instead when one exists.
				if (mods != 0){
					return;
				}
				if (editor.lines[editor.caretLine].links != null || editor.replaceSelection(4)){
					break;
				}
				editor.deleteAtCaret(4);
				editor.fireChanged();
				break;

			case KeyEvent.VK_INSERT:
				if (mods != 0){
					return;
				}
				// Insert toggles overwrite mode and mirrors it in bit 0 of changeCount; the 0xfffe
				// mask also clears every bit above 15.
				editor.overwriteMode = !editor.overwriteMode;
				editor.updateCaretHighlight(true);

				if (editor.overwriteMode){
					editor.changeCount |= 1;
				} else{
					editor.changeCount &= 0xfffe;
				}
				editor.notifyLength();
				break;

			// These numeric key codes trigger, in order, the listeners' onClear, undo, copy,
			// paste, copySelection and cut.
			case 61442:
				if (editor.listeners == null){
					break;
				}
				for (int i = 0; i < editor.listeners.size(); i++){
					((BoardListener)editor.listeners.get(i)).onClear();
				}
				break;

			case 65483:
				editor.undo();
				break;

			case 65485:
				editor.copy();
				break;

			case 65487:
				editor.paste();
				break;

			case 65488:
				editor.copySelection(shiftDown);
				break;

			case 65489:
				editor.cut();
				break;

			default:
				break;
		}
	}

	public void keyTyped(KeyEvent e){
		// Ignored while Alt+digit entry has not been reset by another key press.
		if (altDigits != 0) return;

		char ch = e.getKeyChar();
		// Control characters and DEL are left to keyPressed.
		if (ch < ' ' || ch == '\u007f') return;

		// Ctrl and Meta combinations are dropped; Alt combinations are dropped only for letters
		// and digits, so other characters typed with Alt still get through.
		if ((e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK)) != 0
			&& ((e.getModifiers() & InputEvent.ALT_MASK) == 0
			|| ch >= 'a' && ch <= 'z'
			|| ch >= 'A' && ch <= 'Z'
			|| ch >= '0' && ch <= '9')){
			return;
		}

		// The character is mapped to a byte by EncodingUtil.charToByte before insertion.
		typeChar((char)(EncodingUtil.charToByte(ch) & 0xFF), false);
	}

	public void keyReleased(KeyEvent e){
		int code = e.getKeyCode();

		int mods = e.getModifiers();
		boolean shiftDown = (mods & InputEvent.SHIFT_MASK) != 0;
		boolean controlDown = (mods & InputEvent.CTRL_MASK) != 0;

		if (code == KeyEvent.VK_SHIFT){
			editor.revalidateRows(false, controlDown);
		}
		if (code == KeyEvent.VK_CONTROL){
			editor.revalidateRows(shiftDown, false);
		}

		if (code == KeyEvent.VK_CONTROL || code == KeyEvent.VK_ALT){
			updateCursor(lastMouseX, lastMouseY, e.getModifiers());
		}
		// Releasing Control removes the bracket highlight that mouseMoved shows while Control is
		// held.
		if (code == KeyEvent.VK_CONTROL && (editor.bracketLine >= 0 || editor.matchLine >= 0)){
			clearMatches();
			clearHighlights();
		}
	}

	/**
	 * With editor.caretVisible set, a tab becomes fill characters up to the next tab stop; otherwise
	 * a tab character is typed. Rows with alternate content ignore it.
	 */
	protected void handleTab(){
		if (editor.caretVisible){
			boolean extend = editor.canPaste();

			EditorRow editorRow = editor.lines[editor.caretLine];
			if (editorRow.links != null){
				return;
			}
			int col = 0;
			// Finds the caret's visual column by counting each tab before it with getStepWidth and
			// every other byte as 1; the fill length comes from that column.
			for (int i = 0; i < editor.caretCol; i++){
				if (editorRow.bytes[i] == '\t'){
					col += editor.getStepWidth(col);
				} else{
					col++;
				}
			}
			int count = editor.getStepWidth(col);
			editor.insertText2(editor.fillBytes, null, count, editor.caretLine, editor.caretCol,
				(extend ? 8 : 16) | 1, 1);
		} else{
			typeChar('\t', false);
		}
	}

	protected void typeChar(char ch, boolean gfx){
		editor.insertChar(this, ch, gfx);
	}

	protected boolean handleEnter(boolean shiftDown){
		// Rows with links refuse Enter and return false; otherwise true is returned after the
		// split.
		if (editor.lines[editor.caretLine].links != null){
			return false;
		}

		clearMatches();
		clearHighlights();

		boolean extend = editor.canPaste();
		// Notes whether this row was the widest, which changeCounter tracks, so the maximum can be
		// recomputed after the split.
		boolean wasWidest = editor.lines[editor.caretLine].width == editor.changeCounter;
		int oldRow = editor.caretLine;
		int oldCol = editor.caretCol;
		EditorRow editorRow = editor.lines[editor.caretLine];
		int tailLen = editorRow.length - editor.caretCol;
		// shiftCells makes room for the new row; a true result makes the code reset the whole
		// layout instead of moving pixels.
		boolean relayout = editor.shiftCells(editor.caretLine, 1);

		// Split the line at the caret
		EditorRow nextRow = editor.lines[editor.caretLine + 1];
		nextRow.state = editorRow.state;

		// At column 0, flag bit 1 moves to the new row, and this row's number goes up by one.
		if ((editorRow.flags & 1) != 0 && editor.caretCol == 0){
			nextRow.flags |= 1;
			editorRow.flags &= 65534;
			editorRow.lineNumber++;
		}

		int indentWidth = 0;
		int indentLen = 0;
		int copyLen = 0;

		if (editor.autoIndent){
			int markerEnd;
			// markerEnd counts leading marker characters; copyLen ends just after the last of them
			// that has BoxChars flag 1.
			for (markerEnd = 0; markerEnd < editorRow.length && (editorRow.attrs[markerEnd] & 0x200) != 0;
				markerEnd++){
				if (BoxChars.hasFlag(editorRow.bytes[markerEnd], 1)){
					copyLen = markerEnd + 1;
				}
			}

			int markerLen = markerEnd;
			// Keeping the whole marker prefix follows document setting 6, inverted by Shift. It is
			// off without smartIndent, and off after a backslash before the caret when the current
			// mode is selected in LanguageRegistry.
			boolean keepAll = editor.document.getBoolean(6) != shiftDown;
			if (!editor.smartIndent){
				keepAll = false;
			}
			if (keepAll
				&& editor.caretCol >= markerEnd
				&& editor.caretCol > 0
				&& editorRow.bytes[editor.caretCol - 1] == '\\'
				&& LanguageRegistry.isSelected(editor.document.getCurrentMode())){
				keepAll = false;
			}
			// copyLen rounds up to a multiple of 3 when that still fits in the prefix: 4 becomes 6
			// if markerLen is at least 6.
			if (copyLen % 3 != 0){
				int pad = 3 - copyLen % 3;
				if (copyLen + pad <= markerLen){
					copyLen += pad;
				}
			}
			if (keepAll){
				indentLen = markerLen;
			} else{
				indentLen = copyLen;
			}
			// The indent never passes the caret. With keepAll and whitespace after the markers, it
			// also covers the spaces and tabs before the caret, measured with tab stops.
			indentWidth = indentLen;
			if (editor.caretCol < indentWidth){
				indentWidth = indentLen = editor.caretCol;
			} else if (keepAll && editor.caretCol > markerLen
				&& (editorRow.bytes[markerLen] == 32 || editorRow.bytes[markerLen] == 9)){
				indentWidth = markerLen;

				for (int i = indentWidth; i < editor.caretCol
					&& (editorRow.bytes[i] == 9 || editorRow.bytes[i] == 32); i++){
					if (editorRow.bytes[i] == 32){
						indentWidth++;
					} else{
						indentWidth += editor.getStepWidth(indentWidth);
					}
				}
			}
		}

		editor.ensureRowCapacity(nextRow, tailLen + indentWidth);

		// Copied prefix bytes take their BoxChars.plainForm, or -49 when that is 0, and lose
		// attribute bits 3 and 4. Positions between copyLen and indentLen become plain spaces.
		for (int i = 0; i < indentLen; i++){
			if (i >= copyLen){
				nextRow.bytes[i] = ' ';
				nextRow.attrs[i] = '\0';
			} else{
				byte indentChar;
				if ((indentChar = BoxChars.plainForm(editorRow.bytes[i])) == 0){
					indentChar = -49;
				}
				nextRow.bytes[i] = indentChar;
				nextRow.attrs[i] = (char)(editorRow.attrs[i] & 0xffe7);
			}
		}

		// pos counts bytes written to the new row, while column tracks the visual width reached so
		// far.
		int pos = indentLen;
		int column = indentLen;
		while (column < indentWidth){
			nextRow.attrs[pos] = '\0';
			// The extra width is rebuilt with tabs where a whole stop fits and spaces for the
			// rest; with caretVisible it is spaces only.
			if (!editor.caretVisible){
				int tabEnd = column + editor.getStepWidth(column);
				if (tabEnd <= indentWidth){
					nextRow.bytes[pos] = '\t';
					column = tabEnd;
				} else{
					nextRow.bytes[pos] = ' ';
					column++;
				}
			} else{
				nextRow.bytes[pos] = ' ';
				column++;
			}
			pos++;
		}

		// The text after the caret follows the indent on the new row.
		for (int i = 0; i < tailLen; i++){
			nextRow.bytes[pos + i] = editorRow.bytes[editor.caretCol + i];
			nextRow.attrs[pos + i] = editorRow.attrs[editor.caretCol + i];
		}
		editor.ensureRowCapacity(nextRow, tailLen + pos);
		editor.ensureRowCapacity(editorRow, editorRow.length - tailLen);
		// Without a full relayout, the pixels below the new row move down one line, and the gutter
		// moves as well when it is shown.
		if (!relayout){
			int insY = rowY(editor.caretLine + 1);
			int insHeight = viewHeight - (insY + editor.lineHeight);
			if (insY > 0 && insHeight > 0){
				scrollCopyRect(0, insY, viewWidth, insHeight, 0, editor.lineHeight, false);
				if (editor.showGutter){
					scrollCopyRect(editor.boundsB[0], insY, editor.highlight, insHeight, 0, editor.lineHeight, true);
				}
			}
		}

		// Links move to the new row together with the tail.
		if (editorRow.links != null){
			nextRow.links = editorRow.links;
			editorRow.links = null;
		}

		// The caret lands after the indent, and anchorCol keeps that column for later vertical
		// moves.
		editor.caretLine++;
		editor.caretCol = pos;
		editor.anchorCol = editor.caretCol;

		if (relayout){
			editor.resetLayout(true);
		} else{
			editor.reparseRange(editor.caretLine - 1, editor.caretLine, true);
			if (editor.active || editor.customLayout){
				editor.repaintFrom(editor.caretLine);
			}
		}

		// The recorded edit ends one column before the caret; at column 0 it ends at the end of
		// the previous row. A caret at row 5, column 0 gives row 4 at that row's length.
		int endRow = editor.caretLine;
		int endCol = editor.caretCol - 1;
		if (endCol < 0){
			int prevRow = endRow;
			endRow = prevRow - 1;
			if (prevRow != 0){
				endCol = editor.lines[endRow].length;
			}
		}

		editor.recordEdit(oldRow, oldCol, endRow, endCol, extend ? 2 : 0, 2, false, null);
		updateCaret();
		editor.notifyCursor();
		editor.fireChanged();
		// Both halves get new widths, and when the split row was the widest, the maximum is
		// recomputed.
		editor.computeSegmentWidth(editor.caretLine, false);
		editor.computeSegmentWidth(editor.caretLine - 1, false);
		if (wasWidest){
			editor.updateMaxLevel();
		}
		editor.updateRows(true);

		return true;
	}

	/**
	 * Moves caret and view up by one page, the page being editor.pageRows from
	 * updateVScrollBar. Both offsets are taken before scrolling so the two move alike.
	 */
	protected void pageUp(){
		editor.caretLine += editor.rowOffsetDelta(editor.caretLine, -editor.pageRows);
		int delta = editor.rowOffsetDelta(firstRow, -editor.pageRows);
		editor.caretCol = editor.anchorCol;
		if (editor.caretCol > editor.lines[editor.caretLine].length){
			editor.caretCol = editor.lines[editor.caretLine].length;
		}
		if (editor.lines[editor.caretLine].links != null){
			editor.caretCol = 0;
		}
		scrollByRows(delta, true, false);
	}

	/**
	 * Same as pageUp but downwards: the column returns to anchorCol, clamped to the row length, or
	 * 0 on rows with links.
	 */
	protected void pageDown(){
		editor.caretLine += editor.rowOffsetDelta(editor.caretLine, editor.pageRows);
		int delta = editor.rowOffsetDelta(firstRow, editor.pageRows);
		editor.caretCol = editor.anchorCol;
		if (editor.caretCol > editor.lines[editor.caretLine].length){
			editor.caretCol = editor.lines[editor.caretLine].length;
		}
		if (editor.lines[editor.caretLine].links != null){
			editor.caretCol = 0;
		}
		scrollByRows(delta, true, false);
	}

	protected void goHome(boolean toStart){
		editor.caretCol = 0;
		if (toStart){
			editor.caretLine = 0;
			scrollByRows(-firstRow, true, false);
		}
		editor.anchorCol = editor.caretCol;
	}

	protected void goEnd(boolean toEnd){
		if (editor.lines[editor.caretLine].links != null){
			return;
		}
		// Ctrl+End goes to the last visible row and scrolls so it sits one page below the top row,
		// which never goes below row 0.
		if (toEnd){
			editor.caretLine = editor.lastVisibleIndex();

			int newRow = editor.caretLine + editor.rowOffsetDelta(editor.caretLine, -editor.pageRows);

			if (newRow < 0){
				newRow = 0;
			}
			scrollByRows(newRow - firstRow, true, false);
		}
		editor.caretCol = editor.lines[editor.caretLine].length;

		editor.anchorCol = editor.caretCol;
	}

	private void handleBackspace(){
		if (editor.lines[editor.caretLine].links != null){
			return;
		}
		if (editor.replaceSelection(3)){
			return;
		}
		// Moves left, then deletes; if nothing was deleted, the caret moves back right.
		if (editor.moveCaretLeft(false, true) && !editor.deleteAtCaret(3)){
			editor.moveCaretRight(false);
		}
		updateCaret();

		editor.fireChanged();
	}

	/**
	 * Pixel y of a line, measured by editor.rowDistance from firstRow.
	 */
	private int rowY(int line){
		return visibleBounds.y + editor.rowDistance(firstRow, line);
	}

	private int getRowAnchor(){
		return editor.lines[firstRow].lineNumber;
	}

	/**
	 * Counts consecutive rows with flag bit 1 going back from firstRow, firstRow included. With
	 * rows 7 and 6 flagged and row 5 not, firstRow 7 gives 2.
	 */
	private int countHiddenRows(){
		int r;
		for (r = firstRow; r >= 0 && (editor.lines[r].flags & 1) != 0; r--){
		}
		return firstRow - r;
	}

	private void layoutColumns(){
		// The text starts after the line-number digits and the paintY column, each present only in
		// its mode, plus highlight.
		if (editor.active && editor.customLayout){
			visibleBounds.x = editor.digitsWidth + editor.paintY;
		} else if (editor.active){
			visibleBounds.x = editor.digitsWidth;
		} else if (editor.customLayout){
			visibleBounds.x = editor.paintY;
		} else{
			visibleBounds.x = 0;
		}
		visibleBounds.x += editor.highlight;
		visibleBounds.width = viewWidth - editor.gutter - visibleBounds.x;
	}

	// Moves already painted pixels by (dx, dy) and repaints the uncovered parts
	private void scrollCopyRect(int x, int y, int w, int h, int dx, int dy, boolean includeMarkers){
		if (!isShowing()) return;

		// oldBounds is the source area. tempClip is the visible text area, widened left to
		// boundsB[0] when markers are included.
		oldBounds.setBounds(x, y, w, h);
		getCanvas().computeVisibleRect(tempClip);

		int cx = visibleBounds.x, cw = visibleBounds.width;

		if (includeMarkers){
			cx = editor.boundsB[0];
			cw += visibleBounds.x - editor.boundsB[0];
		}

		SwingUtilities.computeIntersection(cx, visibleBounds.y, cw, visibleBounds.height, tempClip);
		// Keeps only source pixels whose destination lies in the clip, and then only those that
		// are visible themselves, so every copied pixel is valid at both ends.
		SwingUtilities.computeIntersection(tempClip.x - dx, tempClip.y - dy, tempClip.width, tempClip.height,
			oldBounds);
		copyBounds.setBounds(oldBounds);

		SwingUtilities.computeIntersection(tempClip.x, tempClip.y, tempClip.width, tempClip.height, copyBounds);
		if (copyBounds.width > 0 && copyBounds.height > 0){
			// Copies straight on the top-level window and marks the canvas for a later resize
			// check; when the window cannot render, the destination is painted with
			// paintImmediately instead.
			if (EditorPanel.isRenderable(getCanvas())){
				Component topLevel = getTopLevelAncestor();
				Point canvasOrigin = getCanvas().getLocationOnScreen();
				Point rootOrigin = topLevel.getLocationOnScreen();
				Graphics rootGraphics = topLevel.getGraphics();
				rootGraphics.copyArea(copyBounds.x + canvasOrigin.x - rootOrigin.x,
					copyBounds.y + canvasOrigin.y - rootOrigin.y, copyBounds.width, copyBounds.height, dx, dy);
				rootGraphics.dispose();
				EditorPanel.toolkit.sync();

				canvas.resizePending = true;
				boolean renderable = EditorPanel.isRenderable(topLevel);
				canvas.lastResizeTime = renderable ? Long.MAX_VALUE : System.currentTimeMillis();
			} else{
				canvas.paintImmediately(copyBounds.x + dx, copyBounds.y + dy, copyBounds.width, copyBounds.height);
			}
			// Repaints whatever the copy did not cover: the strip above or below it, then the
			// strip to its left or right. If nothing could be copied, the whole destination is
			// repainted.
			if (oldBounds.y < copyBounds.y){
				repaintRect(oldBounds.x + dx, oldBounds.y + dy, oldBounds.width,
					Math.min(oldBounds.height, copyBounds.y - oldBounds.y), 0, false);
			} else if (oldBounds.height > copyBounds.height){
				repaintRect(oldBounds.x + dx, copyBounds.y + copyBounds.height + dy, oldBounds.width,
					Math.min(oldBounds.height, oldBounds.height - copyBounds.height), 0, false);
			}
			if (oldBounds.x < copyBounds.x){
				repaintRect(oldBounds.x + dx, copyBounds.y + dy,
					Math.min(oldBounds.width, copyBounds.x - oldBounds.x), copyBounds.height, 0, false);
			} else if (oldBounds.width > copyBounds.width){
				repaintRect(copyBounds.x + copyBounds.width + dx, copyBounds.y + dy,
					Math.min(oldBounds.width, oldBounds.width - copyBounds.width), copyBounds.height, 0, false);
			}
		} else{
			repaintRect(oldBounds.x + dx, oldBounds.y + dy, oldBounds.width, oldBounds.height, 0, false);
		}

		editor.updateRows(true);
	}

	/**
	 * The hover and last-click rows are repainted after horizontal scrolls, because their frames
	 * depend on scrollX.
	 */
	private void repaintCarets(){
		if (editor.hoverLine >= 0){
			repaintRows(editor.hoverLine, editor.hoverLine, false);
		}
		if (editor.lastClickColumn >= 0){
			repaintRows(editor.lastClickColumn, editor.lastClickColumn, false);
		}
	}

	/**
	 * Maps a canvas y to a line: the visual row is the first row's span plus deltaY / lineHeight,
	 * looked up in cellIndex. With y 58, top 4, line height 18 and first span 10, it reads
	 * cellIndex[13]. Integer division rounds toward zero, so the 17 pixels above the text area
	 * still map to the first row.
	 */
	protected int rowAt(int y, boolean clampToEnd){
		if (editor.lineHeight == 0){
			return 0;
		}
		int deltaY = y - visibleBounds.y;

		int r = editor.lines[firstRow].span + deltaY / editor.lineHeight;

		// Unclamped calls return -1 above the document and lineCount below it; clamped calls stop
		// at the first or last visual row.
		if (r < 0){
			if (!clampToEnd) return -1;
			r = 0;
		} else if (r >= editor.activeLineCount){
			if (!clampToEnd) return editor.lineCount;
			r = editor.activeLineCount - 1;
		}

		int line = editor.cellIndex[r];
		if (line < 0 || line >= editor.lineCount){
			editor.resetCells(false, true);
			line = 0;
		}
		return line;
	}

	private int getLastRow(){
		// Uses the y of the last whole line in the text area, plus one pixel.
		return rowAt(visibleBounds.y + visibleBounds.height - editor.lineHeight + 1, true);
	}

	void repaintRows(int from, int to, boolean deferred){
		// The band is clipped to the text area vertically and covers the gutter marks through the
		// right edge of the text horizontally.
		int start = rowY(from);
		int end = rowY(to) + editor.lineHeight;
		if (start < visibleBounds.y){
			start = visibleBounds.y;
		}
		if (end >= visibleBounds.y + visibleBounds.height){
			end = visibleBounds.y + visibleBounds.height;
		}

		if (end - start <= 0){
			return;
		}
		int left = editor.boundsB[0];
		repaintRect(left, start, visibleBounds.width + visibleBounds.x - left, end - start, 0, deferred);
	}

	void repaintColumn(int line, int fromCol, int toCol, boolean deferred){
		// Repaints from the start of fromCol to the end of toCol, or to the right edge when toCol
		// lies more than one past the row end. The band is widened by three quarters of the
		// ascent, split on both sides.
		int y = rowY(line);
		int end = y + editor.lineHeight;
		int startX = columnAt(line, fromCol);

		int x;
		if (toCol > (editor.lines[line].links != null
			? editor.lines[line].linkEnd : editor.lines[line].length) + 1){
			x = visibleBounds.x + visibleBounds.width;
		} else{
			x = columnAt(line, toCol) + columnWidthAt(line, toCol);
		}

		int pad = editor.ascent * 3 / 4;

		repaintRect(startX - pad / 2, y, x - startX + pad, end - y, 1, deferred);
	}

	/**
	 * The vertical bar counts visual rows. The page is the whole rows minus one, at least 1, and
	 * the maximum adds a page so the last row can reach the top: 20 rows and 100 lines give values
	 * 0..99, extent 20, maximum 119, block increment 19. The page also becomes editor.pageRows
	 * for Page Up and Down.
	 */
	private void updateVScrollBar(){
		if (!editor.adjustMarkers || !editor.active2){
			return;
		}
		int barExtent;

		if (editor.lineHeight == 0){
			barExtent = 0;
		} else{
			barExtent = visibleBounds.height / editor.lineHeight - 1;
		}

		if (barExtent < 1){
			barExtent = 1;
		}

		int barExtent2 = barExtent + 1;
		int barMaxOffset = editor.activeLineCount + barExtent;
		int barOffset = rowAtY(visibleBounds.y, true);

		if (barMaxOffset < 1){
			barMaxOffset = 1;
		}
		// The visible extent never exceeds the maximum, so a document shorter than a page still
		// gives the bar a valid range.
		if (barExtent2 > barMaxOffset){
			barExtent2 = barMaxOffset;
		}

		vScrollBar.setValues(barOffset, barExtent2, 0, barMaxOffset);
		vScrollBar.setBlockIncrement(barExtent);
		editor.pageRows = barExtent;
	}

	/**
	 * Works in pixels: extent is the view width minus one cell, and maximum is changeCounter plus
	 * that extent. With width 800, cell 8 and changeCounter 2000, that gives visible 800 and max
	 * 2792. Since 792 * 5 exceeds 2792, the block step shrinks to 198, and columnWidth becomes
	 * -1992.
	 */
	private void updateHScrollBar(){
		if (editor.charMetrics == null){
			return;
		}
		if (!editor.adjustMarkers || !editor.active2){
			return;
		}
		int unit = editor.charMetrics.getCellWidth();
		int barExtent = visibleBounds.width - unit;
		if (barExtent < unit){
			barExtent = unit;
		}

		int visibleAmount = barExtent + unit;
		int barMaxOffset = editor.changeCounter + barExtent;
		int barOffset = -scrollX;

		if (barMaxOffset < unit){
			barMaxOffset = unit;
		}
		if (visibleAmount > barMaxOffset){
			visibleAmount = barMaxOffset;
		}

		if (barExtent * 5 > barMaxOffset){
			barExtent /= 4;
		}

		if (barExtent < unit){
			barExtent = unit;
		}
		// columnWidth is the most negative scrollX allowed; mouseDragged uses it as its scrolling
		// limit.
		editor.columnWidth = -(barMaxOffset - visibleAmount);

		if (barOffset < 0){
			barOffset = 0;
		}
		if (barOffset > barMaxOffset - visibleAmount){
			barOffset = barMaxOffset - visibleAmount;
		}

		hScrollBar.setValues(barOffset, visibleAmount, 0, barMaxOffset);
		hScrollBar.setBlockIncrement(barExtent);
		hScrollBar.setUnitIncrement(unit);
	}

	protected void scrollByRows(int delta, boolean updateScrollBar, boolean fireChange){
		// The cursor listeners are always notified through this path.
		scrollByRowsInternal(delta, updateScrollBar, fireChange, true);
	}

	private void scrollByRowsInternal(int delta, boolean updateScrollBar, boolean fireChange,
		boolean notifyCursor){
		// delta is in lines and firstRow is clamped to the document. dy is the pixel distance
		// between the old and new top rows, and the pixels starting at dy move to the top.
		if (delta == 0) return;

		// Calls that arrive while a scroll is running are ignored.
		if (scrolling) return;
		scrolling = true;

		clearMatches();
		clearHighlights();

		int oldFirstRow = firstRow;

		firstRow += delta;
		if (firstRow < 0){
			firstRow = 0;
		}
		if (firstRow >= editor.lineCount){
			firstRow = editor.lineCount - 1;
		}

		int dy = editor.rowDistance(oldFirstRow, firstRow);
		if (editor.adjustMarkers){
			scrollCopyRect(0, dy, viewWidth, viewHeight, 0, -dy, true);
		}

		if (firstRow != oldFirstRow){
			if (fireChange){
				editor.fireChanged();
			}
			if (notifyCursor){
				editor.notifyCursor();
			}
		}
		if (updateScrollBar){
			updateVScrollBar();
		}

		scrolling = false;
	}

	public void adjustmentValueChanged(AdjustmentEvent e){
		Object src = e.getSource();
		int value = e.getValue();

		clearMatches();
		clearHighlights();

		if (src == vScrollBar){
			// Ignore events that are already outdated
			if (vScrollBar.getValue() != value){
				return;
			}
			// The vertical value is a visual row; cellIndex turns it into a line, and the scroll
			// moves by the difference from firstRow.
			if (value >= editor.cellIndex.length){
				value = editor.cellIndex.length - 1;
			}
			scrollByRows(editor.cellIndex[value] - firstRow, false, true);
		} else if (src == hScrollBar){
			if (hScrollBar.getValue() != value){
				return;
			}
			int oldScrollX = scrollX;
			// Moving the bar from 0 to 40 sets scrollX from 0 to -40; the pixels then shift 40
			// left and only the exposed strip is repainted.
			scrollX = -value;
			int delta = scrollX - oldScrollX;
			if (delta != 0 && editor.adjustMarkers){
				scrollCopyRect(visibleBounds.x - delta, 0, visibleBounds.width, viewHeight, delta, 0, false);
				repaintCarets();
			}
		}
	}

	// ---------- Mouse Listener ----------

	public void mouseClicked(MouseEvent e){
		if (!editor.active2) return;

		int mx = e.getX(), my = e.getY();
		int mods = e.getModifiers();

		int button = (mods & InputEvent.BUTTON3_MASK) == 0
			? ((mods & InputEvent.BUTTON2_MASK) == 0 ? 1 : 2) : 3;

		// Clicks in the gutter set or clear the row flag for the column that hitTestArea picks.
		if (mx < visibleBounds.x){
			int area = hitTestArea(mx, my, mods);
			if (area == 0){
				editor.clearFlag(rowAt(my, true));
				handleClick(e);
			} else if (area == 1){
				editor.setFlag(rowAt(my, true));
				handleClick(e);
			}
		}
	}

	public void mousePressed(MouseEvent e){
		editor.resetRows();
		if (!editor.active2) return;

		// With highlightLines on, a press takes focus for the canvas and records it.
		if (editor.highlightLines && !hasFocus){
			if (canvas.hasFocus()){
				focusGained(null);
			} else if (canvas.requestFocusInWindow()){
				focusGained(null);
			}
		}

		int mx = e.getX(), my = e.getY();
		boolean popupEnabled = EditorPanel.visibleFlag && editor.popup != null;
		// Popup triggers open the popup on press here; releases that are triggers are left for
		// mouseReleased.
		if (popupEnabled && PopupTest.releaseIsPopupTrigger(e)){
			return;
		}
		if (popupEnabled && PopupTest.isPopupTrigger(e)){
			popupShown = true;
			editor.popupAt(mx, my);
			return;
		}

		int mods = e.getModifiers();
		int button = (mods & InputEvent.BUTTON3_MASK) == 0
			? ((mods & InputEvent.BUTTON2_MASK) == 0 ? 1 : 2) : 3;

		// Shift+left acts as button 2, which extends from the anchor; Ctrl with left or middle
		// acts as button 3.
		if (button == 1 && (mods & InputEvent.SHIFT_MASK) != 0){
			button = 2;
		}

		if ((button == 1 || button == 2) && (mods & InputEvent.CTRL_MASK) != 0){
			button = 3;
		}
		// drawMode is the click count minus 1, less the clicks already consumed by a block
		// selection. After a double-click adds 2 to pendingScroll, a triple-click gives 2 - 2 = 0
		// and acts as a single click.
		editor.drawMode = e.getClickCount() - 1;

		if (editor.drawMode >= editor.pendingScroll){
			editor.drawMode -= editor.pendingScroll;
		} else{
			editor.pendingScroll = 0;
		}
		// Presses on gutter marks stop here, and a left press elsewhere in the gutter acts as
		// drawMode 2.
		if (mx < visibleBounds.x){
			if (hitTestArea(mx, my, mods) >= 0){
				return;
			}
			if (button == 1){
				editor.drawMode = 2;
			}
		}

		// Button 3 shifts drawMode by 10; for the other buttons, counts above 3 wrap back to 0.
		if (button == 3){
			editor.drawMode += 10;
		} else if (editor.drawMode > 3){
			editor.drawMode = 0;
		}

		// A plain left press clears the selection and sets the anchor at the pressed cell, or at
		// column 0 on rows with links.
		if (button == 1 && editor.drawMode == 0){
			editor.clearSelection();
			int anchorRow = rowAt(my, true);
			int anchorCol = columnIndex(mx, anchorRow, false);
			if (editor.lines[anchorRow].links != null){
				anchorCol = 0;
			}
			editor.anchorLine = anchorRow;
			editor.anchorCol2 = anchorCol;
		}

		int row = rowAt(my, true);
		int col = columnIndex(mx, row, false);

		if (button == 2){
			editor.moveAnchor(row, col, mx < visibleBounds.x);
		}

		// A double-click on a marker or on a row with links selects the whole block and records
		// two consumed clicks; any other multi-click passes the cell to setSelectionRange.
		if (editor.drawMode > 0){
			if (editor.drawMode == 1 && button == 1 && (editor.lines[row].attrs[col] & 0x200) != 0){
				if (editor.lines[row].links != null){
					editor.selectFromIndex(row, false, true, editor.lineCount - 1, false, 13);
				} else{
					editor.expandSpan(row, col, true, true);
				}
				editor.pendingScroll += 2;
			} else if (editor.drawMode == 1 && editor.lines[row].links != null && button == 1){
				editor.selectFromIndex(row, false, true, editor.lineCount - 1, false, 13);
				editor.pendingScroll += 2;
			} else{
				editor.setSelectionRange(row, col, row, col, true);
			}
		}

		// A plain left press moves the caret and, when it moved, refreshes the highlight and the
		// remembered column.
		if (button == 1 && editor.drawMode == 0){
			int oldRow = editor.caretLine;
			int oldCol = editor.caretCol;
			int newCol = col;
			if (editor.lines[row].links != null){
				newCol = 0;
			}
			if (editor.moveCursor(row, newCol)){
				editor.highlightRange(false, oldRow, oldCol);
				editor.updateCaretHighlight(true);
				editor.anchorCol = editor.caretCol;
				editor.fireChanged();
			}
		}
		if (editor.drawMode == 0){
			updateCaret();
			editor.fireChanged();
		}
	}

	public void mouseDragged(MouseEvent e){
		lastMouseX = e.getX();
		lastMouseY = e.getY();

		if (!editor.active2){
			return;
		}
		if (editor.popup != null && editor.popup.isVisible()){
			return;
		}

		canvas.setCursor(Cursor.getDefaultCursor());
		editor.resetRows();

		// Only handle the latest queued drag event
		AWTEvent pending = EditorPanel.toolkit.getSystemEventQueue().peekEvent(MouseEvent.MOUSE_DRAGGED);

		if (pending != null && pending.getSource() == e.getSource()){
			return;
		}

		if (editor.highlightLines && !hasFocus){
			if (canvas.hasFocus()){
				focusGained(null);
			} else if (canvas.requestFocusInWindow()){
				focusGained(null);
			}
		}

		// Without an anchor no selection is being dragged.
		if (editor.anchorLine == -1){
			return;
		}

		int mx = e.getX(), my = e.getY();

		int row = rowAt(my, true);
		int col = columnIndex(mx, row, false);

		// Dragging into the gutter below the anchor ends the selection at the end of the previous
		// row.
		if (row > editor.anchorLine && mx < visibleBounds.x && row > 0){
			row--;
			col = editor.lines[row].length;
		}

		// Rows with links snap to column 0 before the anchor, or after it to the end of the last
		// following row whose span is negative.
		if (editor.lines[row].links != null){
			if (row <= editor.anchorLine && (row != editor.anchorLine || col < editor.anchorCol2)){
				col = 0;
			} else{
				for (; row + 1 < editor.lineCount && editor.lines[row + 1].span < 0; row++){
				}
				col = editor.lines[row].length;
			}
		}

		editor.setSelectionRange(editor.anchorLine, editor.anchorCol2, row, col, false);

		// Scroll while dragging outside the view
		if (editor.popup == null || !EditorPanel.visibleFlag || !editor.popup.isVisible()){
			// Above the view the target visual row moves up by the rows passed plus one: y -40
			// with line height 18 goes up 3 rows.
			if (my < 0){
				int visual = editor.lines[firstRow].span;
				if (visual > 0){
					int target = visual - (-my / editor.lineHeight + 1);
					if (target < 0){
						target = 0;
					}
					scrollToCaret(visibleBounds.x, target, 1);
				}
			}
			if (my > viewHeight){
				int visual = (editor.lines[getLastRow()]).span;
				if (visual < editor.activeLineCount){
					int target = visual + ((my - viewHeight) / editor.lineHeight + 1);
					if (target >= editor.activeLineCount){
						target = editor.activeLineCount - 1;
					}
					scrollToCaret(visibleBounds.x, target, 1);
				}
			}
			// Both horizontal calls pass an x that makes scrollToCaret set scrollX to target: on
			// the left because x falls short of the text by target - scrollX, and on the right
			// because x + 1 passes the last pixel by the same amount.
			if (mx < 0 && scrollX < 0){
				int target = scrollX - mx;
				if (target > 0){
					target = 0;
				}
				scrollToCaret(visibleBounds.x + scrollX - target, editor.lines[firstRow].span, 1);
			}
			if (mx > viewWidth && scrollX > editor.columnWidth){
				int target = scrollX - (mx - viewWidth);
				if (target < editor.columnWidth){
					target = editor.columnWidth;
				}
				scrollToCaret(visibleBounds.x + visibleBounds.width - viewWidth + scrollX - target + viewWidth - 2,
					editor.lines[firstRow].span, 1);
			}
		}
	}

	public void mouseMoved(MouseEvent e){
		lastMouseX = e.getX();
		lastMouseY = e.getY();

		if (editor.popup != null && editor.popup.isVisible()){
			return;
		}

		// A focus gain that was not seen yet is recorded as soon as the pointer moves over a
		// focused canvas.
		boolean focus = canvas.hasFocus();

		if (!hasFocus && focus){
			focusGained(null);
		}

		int mx = e.getX(), my = e.getY();
		int mods = e.getModifiers();

		updateCursor(mx, my, mods);

		if (!canvas.hasFocus()){
			return;
		}

		int r = rowAt(my, true);
		int c = columnIndex(mx, r, false);

		boolean shiftDown = (mods & InputEvent.SHIFT_MASK) != 0;
		boolean controlDown = (mods & InputEvent.CTRL_MASK) != 0;

		// Hovering a marker character may show the block edge row that lies off screen; if
		// extendBracket shows nothing, substitute rows are cleared.
		if ((editor.lines[r].attrs[c] & 0x200) != 0){
			clearMatches();
			if (!extendBracket(r, c, shiftDown, controlDown)){
				clearHighlights();
			}
			lastMouseRow2 = r;
			lastMouseCol2 = c;
			return;
		}

		boolean clear = true;
		// Ctrl over a bracket of any style except 1 and 3 highlights its match; hovering the same
		// bracket again does not redo the search.
		if (controlDown){
			byte ch = editor.lines[r].bytes[c];
			if (ch == '(' || ch == ')' || ch == '{' || ch == '}' || ch == '[' || ch == ']'){
				int type = editor.lines[r].attrs[c] & 0x1f;
				if (type != 1 && type != 3){
					clear = false;
					if (r != editor.bracketLine || c != editor.bracketCol){
						clearMatches();
						clearHighlights();
						highlightBracket(r, c, ch);
					}
				}
			}
		}
		if (clear){
			clearMatches();
			clearHighlights();
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e){
		int scrollType = e.getScrollType();

		// Unit scrolls move by the wheel's unit count in lines, and block scrolls move by a page
		// per notch; rowOffsetDelta turns both into a line delta.
		if (scrollType == MouseWheelEvent.WHEEL_UNIT_SCROLL){
			int units = e.getUnitsToScroll();
			scrollByRows(editor.rowOffsetDelta(firstRow, units), true, true);
		} else if (scrollType == MouseWheelEvent.WHEEL_BLOCK_SCROLL){
			int rotation = e.getWheelRotation();
			scrollByRows(editor.rowOffsetDelta(firstRow, rotation * editor.pageRows), true, true);
		}
	}

	// ---------- Cursor code ----------

	protected void updateCursor(int x, int y, int mods){
		// Gutter mark columns get a cursor that shows the row's flag; the rest of the gutter gets
		// the triangle cursor, and the text area the default one.
		int area = hitTestArea(x, y, mods);
		if (area >= 0){
			Cursor cursor = cursorFor(rowAt(y, true), area);
			if (cursor != null){
				canvas.setCursor(cursor);
			}
		} else if (x >= 0 && x < visibleBounds.x && editor.charMetrics != null){
			canvas.setCursor(editor.charMetrics.getTriangleCursor());
		} else{
			canvas.setCursor(Cursor.getDefaultCursor());
		}
	}

	// Returns 0 for the first gutter column, 1 for the breakpoint column, -1 elsewhere
	protected int hitTestArea(int x, int y, int mods){
		// Only rows inside the document count; Alt forces 0 and Ctrl forces 1 anywhere in the
		// gutter, otherwise the column ranges from boundsD and boundsC decide.
		if (x >= 0 && x < visibleBounds.x && editor.charMetrics != null){
			int row = rowAt(y, false);
			if (row >= 0 && row < editor.lineCount){
				if ((mods & InputEvent.ALT_MASK) != 0){
					return 0;
				}
				if ((mods & InputEvent.CTRL_MASK) != 0){
					return 1;
				}
				if ((mods & InputEvent.ALT_MASK) != 0){
					return 0;
				}
				for (int i = 0; i < 2; i++){
					if (x >= editor.boundsD[i] && x < editor.boundsD[i] + editor.boundsC[i]){
						return i;
					}
				}
			}
		}
		return -1;
	}

	/** The row flag of each gutter mark: 0 the bookmark, 1 the breakpoint. */
	private static final int[] MARKER_FLAGS = {2, 4};

	private Cursor cursorFor(int row, int type){
		// Rows with flag bit 1 get the default cursor; for the other rows a set flag selects the
		// white variant.
		if ((editor.lines[row].flags & 1) != 0 || editor.charMetrics == null){
			return Cursor.getDefaultCursor();
		}

		boolean flag = (editor.lines[row].flags & MARKER_FLAGS[type]) != 0;

		if (type == 0){
			return flag ? editor.charMetrics.getWhiteGreenCursor() : editor.charMetrics.getGreenCursor();
		} else if (type == 1){
			return flag ? editor.charMetrics.getWhiteRedCursor() : editor.charMetrics.getRedCursor();
		}

		return null;
	}

	public void mouseEntered(MouseEvent e){}

	public void handleClick(MouseEvent e){
		updateCursor(e.getX(), e.getY(), e.getModifiers());
	}

	public void mouseExited(MouseEvent e){
		// Passing -1 makes updateCursor fall back to the default cursor.
		lastMouseY = -1;
		lastMouseX = -1;
		updateCursor(-1, -1, 0);
	}

	public void mouseReleased(MouseEvent e){
		lastMouseX = e.getX();
		lastMouseY = e.getY();
		if (!editor.active2){
			return;
		}
		// Opens the popup when the release is the trigger and the press did not open it already.
		if (EditorPanel.visibleFlag && editor.popup != null && PopupTest.isPopupTrigger(e) && !popupShown){
			editor.popupAt(e.getX(), e.getY());
			return;
		}
		handleClick(e);

		// With no selection left, the anchor is cleared so that a later drag does not extend from
		// it.
		if (editor.selStartLine == -1){
			editor.anchorLine = -1;
		}
	}

	// ---------- Highlight Code ----------

	public void clearHighlights(){
		clearHighlightState(true);
	}

	/**
	 * Each substitute row that is shown gets its screen row repainted; clearMouse also forgets the
	 * last hovered marker cell.
	 */
	public void clearHighlightState(boolean clearMouse){
		if (pendingRowA >= 0){
			pendingRowA = -1;
			repaintRows(firstRow, firstRow, false);
		}

		if (pendingRowB >= 0){
			pendingRowB = -1;
			int last = getLastRow();
			repaintRows(last, last, false);
		}

		if (clearMouse){
			lastMouseRow2 = -1;
			lastMouseCol2 = -1;
		}
	}

	// Shows the row where a marker block starts or ends when it lies outside the view
	private boolean extendBracket(int r, int c, boolean shiftDown, boolean controlDown){
		// Nothing is shown unless EditorPanel.autoRefreshFlag is set.
		if (!EditorPanel.autoRefreshFlag){
			return false;
		}

		EditorRow editorRow = editor.lines[r];
		// Starts two columns right of the hovered cell, clamped to the row, and then scans left to
		// the nearest column that has any of the flags 4, 8, 16 or 32.
		int pos = c + 2;
		if (pos > editorRow.length){
			pos = editorRow.length;
		} else if (editor.getCharFlags(editorRow, pos, 4) == 0 || editor.getCharFlags(editorRow, pos, 8) != 0){
			pos--;
		}

		for (; pos >= 0 && editor.getCharFlags(editorRow, pos, 60) == 0; pos--){
		}

		if (pos >= 0 && EditorPanel.isPunctChar(editorRow.attrs[pos])){
			int lastVis = getLastRow();
			boolean downward = controlDown;

			// Going down, the block continues while the next row is long enough and carries flag
			// 32 at that column, and the current row has neither 8 nor 16 (Shift ignores the 32
			// and 16 tests). If its end lies below the view, that row replaces the last visible
			// row.
			if (r < lastVis){
				int lastEnd;
				for (lastEnd = r; lastEnd < editor.lineCount - 1
					&& editor.lines[lastEnd + 1].length > pos
					&& editor.getCharFlagsAt(lastEnd, pos, 8) == 0
					&& (shiftDown || editor.getCharFlagsAt(lastEnd + 1, pos, 32) != 0)
					&& (shiftDown || editor.getCharFlagsAt(lastEnd, pos, 16) == 0); lastEnd++){
				}

				// A BoxChars flag 16 byte at the end row reverses the direction that Ctrl selects.
				if (BoxChars.hasFlag(editor.lines[lastEnd].bytes[pos], 16)){
					downward = !controlDown;
				}

				if (lastEnd > lastVis && downward){
					if (pendingRowB == lastEnd){
						return true;
					}
					if (pendingRowA >= 0){
						pendingRowA = -1;
						repaintRows(firstRow, firstRow, false);
					}
					pendingRowB = lastEnd;
					repaintRows(lastVis, lastVis, false);
					return true;
				}
			}
			if (downward){
				return false;
			}

			if (r <= firstRow){
				return false;
			}

			if (editor.getCharFlags(editorRow, pos, 4) != 0){
				return false;
			}
			if (editor.getCharFlags(editorRow, pos, 16) != 0 && !shiftDown){
				return false;
			}

			int lastStart;
			// Going up, the start row must carry flag 4 or 16; rows directly above it whose flags
			// at the column are exactly 4 join the block, and the search steps back one row if it
			// lands on a row with flag bit 1.
			for (lastStart = r; lastStart > 0
				&& editor.lines[lastStart - 1].length > pos
				&& editor.getCharFlagsAt(lastStart, pos, 4) == 0
				&& editor.getCharFlagsAt(lastStart - 1, pos, 32) != 0
				&& (shiftDown || editor.getCharFlagsAt(lastStart, pos, 16) == 0); lastStart--){
			}

			if (editor.getCharFlagsAt(lastStart, pos, 20) == 0){
				return false;
			}

			boolean extended = false;
			while (lastStart > 0
				&& editor.lines[lastStart - 1].length > pos
				&& editor.getCharFlagsAt(lastStart - 1, pos, 60) == 4){
				lastStart--;
				extended = true;
			}
			if (extended && (editor.lines[lastStart].flags & 1) != 0){
				lastStart++;
			}

			// A start that is still on screen is retried once as if Shift were held; otherwise the
			// start row replaces the first visible row, and the bottom substitute is dropped.
			if (lastStart >= firstRow){
				if (!shiftDown){
					return extendBracket(r, c, true, controlDown);
				}
				return false;
			}

			if (lastStart == pendingRowA) return true;

			if (pendingRowB >= 0){
				pendingRowB = -1;
				repaintRows(lastVis, lastVis, false);
			}

			pendingRowA = lastStart;
			repaintRows(firstRow, firstRow, false);

			return true;
		}
		return false;
	}

	public void clearMatches(){
		// Only the lines are reset to -1; the stored columns stay and are used to repaint the old
		// cells.
		int oldBracketLine = editor.bracketLine;
		int oldMatchLine = editor.matchLine;
		editor.matchLine = -1;
		editor.bracketLine = -1;

		if (oldBracketLine >= 0){
			editor.invalidateRange(oldBracketLine, editor.bracketCol, editor.bracketCol);
		}

		if (oldMatchLine >= 0){
			editor.invalidateRange(oldMatchLine, editor.matchCol, editor.matchCol);
		}
	}

	// Highlights the bracket matching the one at (r, c)
	void highlightBracket(int r, int c, byte bracket){
		int line = r;
		int pos = c;
		editor.bracketLine = line;
		editor.bracketCol = pos;

		int dir;
		byte closing;
		// The partner comes from ASCII: '(' plus 1 is ')', while '[' and '{' plus 2 give ']' and
		// '}'. Closing brackets search backwards.
		if (bracket != ')' && bracket != '}' && bracket != ']'){
			dir = 1;
			closing = (byte)(bracket + (bracket == '(' ? 1 : 2));
		} else{
			dir = -1;
			closing = (byte)(bracket - (bracket == ')' ? 1 : 2));
		}

		// The starting bracket counts itself at depth 1; marker characters and styles 1 and 3 are
		// skipped.
		int depth = 0;
		boolean found = false;
		while (true){
			char attr;
			// Positions outside the row read as a marker, so empty rows are passed without reading
			// bytes.
			if (pos < editor.lines[line].length && pos >= 0){
				attr = editor.lines[line].attrs[pos];
			} else{
				attr = '\u0200';
			}
			int type = attr & 0x1f;
			if ((attr & 0x200) == 0 && type != 1 && type != 3){
				byte ch = editor.lines[line].bytes[pos];
				if (ch == bracket){
					depth++;
				} else if (ch == closing && --depth == 0){
					found = true;
					break;
				}
			}
			if (dir > 0){
				pos++;
				if (pos < editor.lines[line].length){
					continue;
				}
				if (line < editor.lineCount - 1){
					line++;
					pos = 0;
					continue;
				}
			} else{
				if (--pos >= 0){
					continue;
				}
				if (line > 0){
					line--;
					pos = editor.lines[line].length - 1;
					continue;
				}
			}
			break;
		}

		if (found){
			editor.matchLine = line;
			editor.matchCol = pos;

			// A match above or below the view, seen from a bracket on screen, is shown as a
			// substitute first or last row.
			if (line < firstRow && editor.bracketLine > firstRow){
				pendingRowA = line;
				repaintRows(firstRow, firstRow, false);
			} else{
				int lastLine = getLastRow();
				if (line > lastLine && editor.bracketLine < lastLine){
					pendingRowB = line;
					repaintRows(lastLine, lastLine, false);
				}
			}
		} else{
			editor.matchLine = -1;
		}

		if (editor.bracketLine >= 0){
			editor.invalidateRange(editor.bracketLine, editor.bracketCol, editor.bracketCol);
		}
		if (editor.matchLine >= 0){
			editor.invalidateRange(editor.matchLine, editor.matchCol, editor.matchCol);
		}
	}

	/**
	 * Same mapping as rowAt but returns the visual row index itself, or -1 when the line height is
	 * 0.
	 */
	private int rowAtY(int y, boolean clampToEnd){
		if (editor.lineHeight == 0){
			return -1;
		}
		int deltaY = y - visibleBounds.y;
		int r = editor.lines[firstRow].span + deltaY / editor.lineHeight;

		if (r < 0){
			if (!clampToEnd)
				return -1;
			r = 0;
		} else if (r >= editor.activeLineCount){
			if (!clampToEnd)
				return editor.lineCount;
			r = editor.activeLineCount - 1;
		}

		return r;
	}

	private int columnAt(int line, int col){
		return columnMetric(line, col, false);
	}

	private int columnWidthAt(int line, int col){
		return columnMetric(line, col, true);
	}

	// Returns the x position of a column, or its width when widthOnly is set
	private int columnMetric(int line, int col, boolean widthOnly){
		if (editor.charMetrics == null){
			return 0;
		}

		EditorRow editorRow = editor.lines[line];
		int charCount = editorRow.length;
		byte[] bytes = editorRow.bytes;
		char[] tags = editorRow.attrs;

		if (editorRow.links != null){
			charCount = editorRow.linkEnd;
			bytes = editorRow.foldBytes;
			tags = editorRow.foldAttrs;
		}

		// A width request skips the scan unless the character is kind 2, since that width depends
		// on its position; past the end, a width is the width of 'W'.
		if (widthOnly){
			if (col < 0){
				return 0;
			}
			if (col >= charCount){
				return editor.charMetrics.getCharWidthFor(0, (byte)'W', 0);
			}

			char tag = tags[col];
			boolean mark = (tag & 0x200) != 0;
			if (editor.editable && !mark && (tag & 0x20) != 0){
				return 0;
			}
			int style = tag & 0x1f;
			int markIndex = mark ? 1 : 0;
			int font = mark ? 0 : FontCache.getIntPaletteValue(style);

			if (editor.charMetrics.getFlagAt(bytes[col], font) + markIndex * 4 != 2){
				return editor.charMetrics.getCharWidthFor(markIndex, bytes[col], font);
			}
		}

		// Sums widths from scrollX up to col; any column past the end maps to the x of the line
		// end.
		int x = scrollX;
		int advance = 0;
		for (int i = 0; i <= col; i++){
			x += advance;
			if (i >= charCount){
				advance = editor.charMetrics.getCharWidthFor(0, (byte)'W', 0);
				break;
			}

			char tag = tags[i];
			boolean mark = (tag & 0x200) != 0;
			if (editor.editable && !mark && (tag & 0x20) != 0){
				advance = 0;
			} else{
				int style = tag & 0x1f;
				int markIndex = mark ? 1 : 0;
				int font = mark ? 0 : FontCache.getIntPaletteValue(style);

				if (editor.charMetrics.getFlagAt(bytes[i], font) + markIndex * 4 == 2){
					int column = x - scrollX;
					advance = editor.wrapIndex(font, column);
				} else{
					advance = editor.charMetrics.getCharWidthFor(markIndex, bytes[i], font);
				}
			}
		}

		if (widthOnly){
			return advance;
		}
		return x + visibleBounds.x;
	}

	/**
	 * Maps a pixel to a column of the row's own bytes. With 8-pixel characters and relX 13, the
	 * scan stops at c 2 with x 8. nearest gives 2, because 5 * 2 > 8; otherwise the result is 1,
	 * the character that contains the pixel. Pixels past the text give the row length.
	 */
	protected int columnIndex(int pixel, int row, boolean nearest){
		if (editor.charMetrics == null){
			return 0;
		}

		int relX = pixel - visibleBounds.x;
		EditorRow editorRow = editor.lines[row];
		int x = scrollX;

		int advance = 0;
		int c;

		for (c = 0; c < editorRow.length && x + advance < relX; c++){
			x += advance;

			char tag = editorRow.attrs[c];
			boolean mark = (tag & 0x200) != 0;
			if (editor.editable && !mark && (tag & 0x20) != 0){
				advance = 0;
			} else{
				int style = tag & 0x1f;
				int markIndex = mark ? 1 : 0;
				int font = mark ? 0 : FontCache.getIntPaletteValue(style);

				if (editor.charMetrics.getFlagAt(editorRow.bytes[c], font) + markIndex * 4 == 2){
					int column = x - scrollX;
					advance = editor.wrapIndex(font, column);
				} else{
					advance = editor.charMetrics.getCharWidthFor(markIndex, editorRow.bytes[c], font);
				}
			}
		}

		int result;
		if (c <= 0){
			result = 0;
		} else if (nearest && (relX - x) * 2 <= advance || !nearest && relX - x <= advance){
			result = c - 1;
		} else{
			result = c;
		}
		return result;
	}

	protected void updateCaret(){
		// Scrolls so that the caret cell, with its width, becomes visible.
		scrollToCaret(columnAt(editor.caretLine, editor.caretCol),
			editor.lines[editor.caretLine].span,
			columnWidthAt(editor.caretLine, editor.caretCol));
	}

	void updateSelectionCaret(){
		if (editor.selStartLine == -1){
			return;
		}

		// While the view is inactive, the scroll is only recorded for the first paintRegion to
		// run.
		if (editor.active2){
			scrollToCaret(columnAt(editor.selStartLine, editor.selStartCol),
				editor.lines[editor.selStartLine].span,
				columnWidthAt(editor.selStartLine, editor.selStartCol));
		} else{
			editor.pendingSelectionScroll = true;
		}
	}

	// Scrolls so that the given x range on the given visual row is visible
	private void scrollToCaret(int x, int r, int dx){
		clearMatches();
		clearHighlights();

		int dy = 0, drow = 0, dcol = 0;

		// dcol shifts the text just enough to show x through x + dx, and drow moves the top row
		// just enough to show visual row r.
		if (x < visibleBounds.x){
			dcol = visibleBounds.x - x;
		} else if (x + dx > visibleBounds.x + visibleBounds.width - 1){
			dcol = visibleBounds.x + visibleBounds.width - x - dx - 1;
		}

		int firstVisual = editor.lines[firstRow].span;
		int lastVisual = (editor.lines[getLastRow()]).span;

		if (r < firstVisual){
			drow = r - firstVisual;
		} else if (r > lastVisual){
			drow = r - lastVisual;
		}

		if (dcol != 0 || drow != 0){
			dy = drow * editor.lineHeight;

			// The top row moves by rowOffsetDelta; the text pixels move by both amounts, and the
			// gutter moves separately, only on vertical scrolls.
			firstRow += editor.rowOffsetDelta(firstRow, drow);
			scrollX += dcol;
			if (editor.adjustMarkers){
				scrollCopyRect(-dcol, dy, viewWidth, viewHeight, dcol, -dy, false);
				if (drow != 0 && (editor.active || editor.customLayout || editor.showGutter)){
					scrollCopyRect(editor.boundsB[0], dy, visibleBounds.x - editor.boundsB[0], viewHeight, 0, -dy,
						true);
				}
				repaintCarets();
			}
		}
		// Each scroll bar is updated only when its own axis moved.
		if (dy != 0){
			updateVScrollBar();
		}
		if (dcol != 0){
			updateHScrollBar();
		}
		editor.notifyCursor();
	}

	private void setBlinking(boolean enable){
		// Views that are not selectable never blink.
		if (!editor.selectable){
			return;
		}

		// The timer is created lazily with the platform blink rate, and a ToggleAction for this
		// view drives it.
		if (blinkTimer == null && enable){
			blinkTimer = new Timer(SwingUtil.getCaretBlinkRate(), new ToggleAction(this));
		}

		if (enable){
			blinkTimer.start();
		} else if (blinkTimer != null){
			blinkTimer.stop();
		}
		// Any change shows the caret and repaints it at once.
		caretVisible = true;
		repaintCaret(editor.caretLine, editor.caretCol);
	}

	private void restartBlink(boolean instant){
		// Only acts while blinking: the caret becomes visible, it is repainted at once when it was
		// hidden and instant is set, and the next toggle waits a full period.
		if (blinkTimer != null && blinkTimer.isRunning()){
			boolean lastCaretVisible = caretVisible;
			caretVisible = true;
			if (!lastCaretVisible && instant){
				repaintCaret(editor.caretLine, editor.caretCol);
			}

			blinkTimer.restart();
		}
	}

	/**
	 * Static forwarders that let other classes in the package call the private members of a given
	 * view.
	 */
	static int columnAt(EditorPanel2 panel, int line, int col){
		return panel.columnAt(line, col);
	}

	static int rowY(EditorPanel2 panel, int line){
		return panel.rowY(line);
	}

	static int columnWidthAt(EditorPanel2 panel, int line, int col){
		return panel.columnWidthAt(line, col);
	}

	static void paintRegion(EditorPanel2 panel, int x, int y, int width, int height, boolean paintRows,
		Graphics graphics, int offsetX, int offsetY){
		panel.paintRegion(x, y, width, height, paintRows, graphics, offsetX, offsetY);
	}

	/**
	 * Sets the blink phase and returns the value passed in.
	 */
	static boolean setCaretVisible(EditorPanel2 panel, boolean visible){
		panel.caretVisible = visible;
		return visible;
	}

	static boolean isCaretVisible(EditorPanel2 panel){
		return panel.caretVisible;
	}

	static void repaintCaret(EditorPanel2 panel, int line, int col){
		panel.repaintCaret(line, col);
	}

	static void layoutColumns(EditorPanel2 panel){
		panel.layoutColumns();
	}

	static void updateHScrollBar(EditorPanel2 panel){
		panel.updateHScrollBar();
	}

	static void updateSelectionCaret(EditorPanel2 panel){
		panel.updateSelectionCaret();
	}

	static void repaintRows(EditorPanel2 panel, int from, int to, boolean deferred){
		panel.repaintRows(from, to, deferred);
	}

	static void repaintColumn(EditorPanel2 panel, int line, int fromCol, int toCol, boolean deferred){
		panel.repaintColumn(line, fromCol, toCol, deferred);
	}

	static void repaintAll(EditorPanel2 panel){
		panel.repaintAll();
	}

	static void scrollCopyRect(EditorPanel2 panel, int x, int y, int w, int h, int dx, int dy,
		boolean includeMarkers){
		panel.scrollCopyRect(x, y, w, h, dx, dy, includeMarkers);
	}

	static int getLastRow(EditorPanel2 panel){
		return panel.getLastRow();
	}

	static void scrollToCaret(EditorPanel2 panel, int x, int r, int dx){
		panel.scrollToCaret(x, r, dx);
	}

	static int getRowAnchor(EditorPanel2 panel){
		return panel.getRowAnchor();
	}

	static void repaintCaretRow(EditorPanel2 panel){
		panel.repaintCaretRow();
	}

	static void repaintRect(EditorPanel2 panel, int x, int y, int width, int height, int clipMode,
		boolean deferred){
		panel.repaintRect(x, y, width, height, clipMode, deferred);
	}

	static void updateVScrollBar(EditorPanel2 panel){
		panel.updateVScrollBar();
	}

	static int countHiddenRows(EditorPanel2 panel){
		return panel.countHiddenRows();
	}

	static void scrollByRowsInternal(EditorPanel2 panel, int delta, boolean updateScrollBar, boolean fireChange,
		boolean notifyCursor){
		panel.scrollByRowsInternal(delta, updateScrollBar, fireChange, notifyCursor);
	}

	static boolean extendBracket(EditorPanel2 panel, int r, int c, boolean shiftDown, boolean controlDown){
		return panel.extendBracket(r, c, shiftDown, controlDown);
	}

	static void restartBlink(EditorPanel2 panel, boolean instant){
		panel.restartBlink(instant);
	}
}
