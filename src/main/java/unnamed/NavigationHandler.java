/*
 * Handles key and mouse input for an UndoTextArea2 whose last line is an input line. Navigation
 * keys scroll the view instead of moving the caret, and auto-repeated presses are collapsed. Enter
 * commits the text typed after insertOffset through one of two paths. If markOffset is negative,
 * commitInput records undo, writes to the output stream, and notifies the change and action
 * listeners. Otherwise handleEnter2 freezes the line and passes its text to change listeners,
 * possibly in batches. The flags trimSkipped and markOffset on the shared area decide whether
 * keystrokes are handled at all.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Handler for keyboard navigation inside display area
 */
public class NavigationHandler extends GraphMouseHandler {

	/**
	 * Set while a mouse press is being handled
	 */
	private boolean pressing;
	/**
	 * The same object as the area passed to the superclass; it is kept with its own type so the
	 * handler can reach its fields.
	 */
	final UndoTextArea2 outer;

	public NavigationHandler (UndoTextArea2 area, boolean flag) {
		super(area, flag);
		outer = area;
	}

	/**
	 * The pressing flag is set only while the superclass handles the press, so updateCaret can
	 * ignore caret changes that the press causes.
	 */
	@Override
	public void mousePressed (MouseEvent e) {
		pressing = true;
		super.mousePressed(e);
		pressing = false;
	}

	@Override
	public void keyTyped (KeyEvent e) {
		// While the action listener's LATER answer is pending (trimSkipped with no mark), typed
		// keys are dropped and never reach the superclass.
		if (outer.trimSkipped && outer.markOffset < 0)
			return;
		super.keyTyped(e);
	}

	@Override
	public void keyPressed (KeyEvent e) {
		// Same guard as keyTyped; every key press, navigation or not, is ignored in this state.
		if (outer.trimSkipped && outer.markOffset < 0)
			return;

		// cache event data
		int code = e.getKeyCode(), modifiers = e.getModifiers();
		boolean ctrl = (modifiers & InputEvent.CTRL_MASK) != 0;
		switch (code) {

			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				// With trimSkipped set but a mark present, navigation keys break out of the outer
				// switch, so they are neither handled nor consumed.
				if (outer.trimSkipped) break;

				// skip if the same key press is already queued
				KeyEvent next = (KeyEvent)getToolkit().getSystemEventQueue().peekEvent(KeyEvent.KEY_PRESSED);
				// If an identical press is already queued, as happens during auto-repeat, this one
				// is skipped and left unconsumed, so only the newest press scrolls.
				if (next != null && next.getKeyCode() == code && next.getModifiers() == modifiers)
					return;

				// process
				switch (code) {
					case KeyEvent.VK_PAGE_UP:
						pageUp();
						break;
					case KeyEvent.VK_PAGE_DOWN:
						pageDown();
						break;
					case KeyEvent.VK_HOME:
						// Without Ctrl, Home and End go to the superclass and return early, which
						// skips fireChanged and consume; with Ctrl they scroll to the top or
						// bottom.
						if (ctrl) {
							goHome(ctrl);
						} else {
							super.keyPressed(e);
							return;
						}
						break;
					case KeyEvent.VK_END:
						if (ctrl) {
							goEnd(ctrl);
						} else {
							super.keyPressed(e);
							return;
						}
						break;
					case KeyEvent.VK_UP:
						moveToPreviousParagraph(ctrl);
						break;
					case KeyEvent.VK_DOWN:
						moveToNextParagraph(ctrl, false);
						break;
				}
				// Only the keys handled here fire a change and are consumed.
				outer.fireChanged();

				// consume event
				e.consume();
				break;

			default:
				super.keyPressed(e);
		}
	}

	/**
	 * trimOldLines runs first so both commit paths see the trimmed line set; a non-negative
	 * markOffset selects the skipped-line path.
	 */
	@Override
	protected boolean handleEnter (boolean shift) {

		// ensure all lines in trim
		outer.trimOldLines();

		// get mode flag
		if (outer.markOffset >= 0)
			return handleEnter2(shift);
		return commitInput(shift, true, null, true);
	}

	/**
	 * handle enter key when in skipped line input mode
	 * @param shift low priority flag
	 * @return success flag
	 */
	@SuppressWarnings("unchecked")
	protected boolean handleEnter2 (boolean shift) {
		// Commits the last line, which is the input line. Text between insertOffset and markOffset
		// is cut first and put back at the start of the new line after the commit.
		ByteKey remembered = null;
		int line = outer.getLineCount() - 1;

		// save part of line before cursor
		if (outer.insertOffset < outer.markOffset) {
			// The deleted range ends at markOffset - 1, so exactly the exported span is removed;
			// the mark then collapses onto insertOffset.
			remembered = outer.exportText(line, outer.insertOffset, line, outer.markOffset, EnumSet.noneOf(TextFlag.class), EditorPanel.defaultMode);
			outer.deleteText(line, outer.insertOffset, line, outer.markOffset - 1, 2, 0);
			outer.markOffset = outer.insertOffset;
		}

		// just enter
		outer.caretCol = outer.lines[outer.caretLine].length;
		outer.updateCaretHighlight(false);
		// If the superclass refuses the Enter, this returns false after the saved text has already
		// been cut.
		if (!super.handleEnter(false)) return false;
		// The committed text starts at the mark, not at insertOffset, and runs to the end of the
		// line.
		ByteKey entered = outer.exportText(line, outer.markOffset, line, outer.lines[line].length, EnumSet.noneOf(TextFlag.class), EditorPanel.defaultMode);

		// trigger listener
		String text = new String(entered.bytes, 0, entered.length);
		if (outer.inHeader) {
			outer.lines[line].attrs[2] |= 0x220;
			outer.lines[line].bytes[2] = -89;
			outer.reparseRange(line, line, false);
		}
		// These writes change the line's first bytes after its text has been exported, so the
		// listener text is unaffected.
		outer.lines[line].bytes[0] = -68;
		outer.lines[line].bytes[1] = -68;

		// add new empty line
		outer.setReadOnly2(false);
		outer.insertOffset = outer.textBytes.length;
		outer.markOffset = outer.textBytes.length;
		outer.rebuildLine(line + 1);
		outer.setReadOnly2(true);

		// extended:
		if (outer.changeListeners != null) {
			// Shift-Enter only queues the text in pendingLines. The next plain Enter sends all
			// queued lines in one onChanged event: shift on "a", shift on "b", then Enter on "c"
			// gives one event with [a, b, c]. Nothing is queued when there are no change
			// listeners.
			if (outer.pendingLines == null) {
				outer.pendingLines = new ArrayList<String>();
			}
			outer.pendingLines.add(text);
			if (!shift) {
				final ItemsEvent event = new ItemsEvent(outer, outer.pendingLines);
				outer.pendingLines = null;
				for (final SelectionListener6 listener : (List<SelectionListener6>) outer.changeListeners) {
					listener.onChanged(event);
				}
			}
		}

		// add remembered text
		if (remembered != null) {
			// The cut text goes to the new line's input start, and the mark and caret advance past
			// it.
			outer.insertText2(remembered.bytes, remembered.chars, remembered.length, line + 1, outer.insertOffset, 0, 0);
			outer.markOffset += remembered.length;
			outer.caretCol = outer.markOffset;
		}
		outer.setHover(line + 1, outer.markOffset, !shift);
		outer.reparseRange(line + 1, line + 1, false);
		return true;
	}

	/**
	 * performs line commit
	 * @param lower low priority flag
	 * @param addUndo if to add trim text into undo
	 * @param input input to add
	 * @param fireListener execute input listener
	 * @return success flag
	 */
	@SuppressWarnings("unchecked")
	protected boolean commitInput (boolean lower, boolean addUndo, byte[] input, boolean fireListener) {
		// Caret goes to the end of the caret line before the commit, so Enter in mid-line still
		// commits the whole input.
		ByteKey text;
		boolean newLineAdded = false;
		int line = outer.getLineCount() - 1;

		//  update caretLine and caretCol if needed
		outer.caretCol = outer.lines[outer.caretLine].length;
		if (outer.trimEnabled)
			outer.updateCaretHighlight(false);

		// input is communicated externally
		if ((!addUndo) && input != null && outer.trimEnabled) {
			// Externally supplied input is appended only when it is not being recorded as undo; it
			// is styled and the caret advances past it.
			int offset = outer.lines[line].length;
			outer.insertText2(input, null, input.length, line, offset, 0, 0);
			outer.applyStyleBits(line, 9, offset, input.length);
			outer.caretCol += input.length;
		}

		// add new line
		if (outer.trimEnabled) {
			// In trim mode the superclass inserts the line break; if it refuses, nothing below
			// runs.
			if (!super.handleEnter(false))
				return false;
		}

		// get text
		if (addUndo) {
			// This export is only the undo entry, from insertOffset to the line end; the text for
			// listeners is exported again below.
			text = outer.exportText(line, outer.insertOffset, line, outer.lines[line].length, EnumSet.noneOf(TextFlag.class), EditorPanel.defaultMode);

			// detect un-modifications
			if (outer.undoApplied) {
				// After undo browsing, if the committed text equals the entry at undoIndex, the
				// save point moves to the next entry; a different text clears it; an out-of-range
				// index leaves it unchanged.
				if (outer.undoIndex < 0 || outer.undoIndex >= outer.undoStack.size()) {
					// no save point anyway
				} else if (!((ByteKey) outer.undoStack.get(outer.undoIndex)).sameBytes(text)) {
					// not same
					outer.initialUndoIndex = -1;
				} else {
					// set savePoint to the next save point
					outer.initialUndoIndex = outer.undoIndex + 1;
				}
			} else {
				outer.initialUndoIndex = -1;
			}

			// save undo
			if (text.length > 0) {
				// Empty commits are not pushed, but the undo browsing state is reset either way.
				outer.pushUndoState(text);
			}
			outer.undoIndex = -2;
			outer.currentUndo = null;
			outer.undoApplied = false;
		}

		// In trim mode the export runs to the start of the next line; otherwise it stops short of
		// the appended external input: with 5 input bytes on a 20-byte line it ends at 15.
		if (addUndo && outer.trimEnabled) {
			text = outer.exportText(line, outer.insertOffset, line + 1, 0, EnumSet.noneOf(TextFlag.class), EditorPanel.defaultMode);
		} else {
			int required = (outer.trimEnabled && input != null) ? input.length : 0;
			text = outer.exportText(line, outer.insertOffset, line, outer.lines[line].length - required, EnumSet.noneOf(TextFlag.class), EditorPanel.defaultMode);
		}

		// Without trim mode the bytes of EditorPanel.defaultText are appended, one byte per char,
		// after growing the buffer if it is too small.
		if (addUndo && (!outer.trimEnabled)) {
			// check space for default text
			final int required = EditorPanel.defaultText.length();
			if (text.bytes.length < text.length + required) {
				byte[] newBytes = new byte[text.length + required];
				System.arraycopy(text.bytes, 0, newBytes, 0, text.bytes.length);
				text.bytes = newBytes;
			}
			for (int i = 0; i < required; i++) {
				text.bytes[text.length + i] = (byte)EditorPanel.defaultText.charAt(i);
			}
			text.length += required;
		}

		// inform listeners
		String data = new String(text.bytes, 0, text.length);
		// Write or flush failures are ignored, so listener notification still happens.
		if (outer.output != null) {
			try {
				outer.output.write(text.bytes, 0, text.length);
				outer.output.flush();
			} catch (IOException e) {
			}
		}

		// Without trim mode no line is added, so caret and anchor return to the input start on the
		// same line.
		if (!outer.trimEnabled) {
			outer.caretCol = outer.insertOffset;
			outer.anchorCol = outer.insertOffset;
			outer.ensureRowCapacity(outer.lines[line], outer.insertOffset);
		}

		if (outer.inHeader) {
			outer.lines[line].attrs[2] |= 0x220;
			outer.lines[line].bytes[2] = -89;
			outer.reparseRange(line, line, false);
		}

		// here changed text is committed
		if (outer.trimEnabled) {
			// add new line here:
			outer.setReadOnly2(false);
			// The new line is built with the area writable, and insertOffset moves to the end of
			// textBytes.
			newLineAdded = true;
			outer.insertOffset = outer.textBytes.length;
			outer.rebuildLine(line + 1);
			outer.setReadOnly2(true);
		} else {
			// reparse line to display new text
			outer.reparseRange(line, line, false);
		}

		// Unlike handleEnter2, each commit is sent at once as a one-item list through onAdded.
		if (fireListener && outer.changeListeners != null) {
			final List<String> strings = new ArrayList<String>(1);
			strings.add(data);
			final ItemsEvent event = new ItemsEvent(outer, strings);
			for (final SelectionListener6 listener : (List<SelectionListener6>) outer.changeListeners) {
				listener.onAdded(event);
			}
		}

		// inform actionListener
		if (outer.actionListener != null) {
			Result value = outer.actionListener.create(data, lower, line);
			// LATER ends the commit early and sets trimSkipped, which blocks key input until that
			// flag is cleared; the new line is still reparsed.
			if (value == Result.LATER) {
				if (newLineAdded)
					outer.reparseRange(line + 1, line + 1, false);
				outer.trimSkipped = true;
				return true;
			}

			// toggleLineMark decides, from whether the result was CONTINUED, if the added line
			// still needs the reparse below.
			newLineAdded = outer.toggleLineMark(line, value == Result.CONTINUED, newLineAdded);
		}

		// updates
		if (newLineAdded)
			outer.reparseRange(line + 1, line + 1, false);

		return true;
	}

	@Override
	protected void updateCaret () {
		// interactive selection to be ignored
		if (pressing) return;
		super.updateCaret();
	}

	/**
	 * Paging scrolls the view by about one page of rows from firstRow, measured with
	 * rowOffsetDelta.
	 */
	@Override
	protected void pageUp () {
		scrollByRows(outer.rowOffsetDelta(firstRow, -outer.pageRows), true, false);
	}
	@Override
	protected void pageDown () {
		scrollByRows(outer.rowOffsetDelta(firstRow, outer.pageRows), true, false);
	}
	@Override
	protected void goHome (boolean extend) {
		// With extend the view scrolls back by firstRow, to the first row; otherwise the caret and
		// anchor go to the start of the input.
		if (extend) {
			scrollByRows(-firstRow, true, false);
		} else {
			// set to start of input
			outer.caretCol = outer.insertOffset;
			outer.anchorCol = outer.caretCol;
		}
	}
	@Override
	protected void goEnd (boolean extend) {
		if (extend) {
			// make last line to be bottom
			int index = outer.lastVisibleIndex();
			// The top row is moved one page above the last visible index, so the last line ends at
			// the bottom. If the index is 120 and the delta is -40, the top becomes row 80; a
			// negative result is clamped to 0.
			index += outer.rowOffsetDelta(index, -outer.pageRows);
			if (index < 0) index = 0;
			scrollByRows(index - outer.getTopLine(), true, false);
		} else {
			// don't change view
			outer.caretCol = outer.lines[outer.caretLine].length;
			outer.anchorCol = outer.caretCol;
		}
	}

	/**
	 * With extend, the view scrolls up from the top line until a row that is not a span start has
	 * a span start above it. Without extend, only buildSpanTable(true) runs and the view stays
	 * put.
	 */
	protected void moveToPreviousParagraph (boolean extend) {
		if (extend) {
			int line = outer.getTopLine();
			// Stepping back one row first keeps the scroll from stopping where it already is.
			if (line > 0)
				line += outer.rowOffsetDelta(line, -1);
			int next = line + outer.rowOffsetDelta(line, -1);
			boolean prevIsStart = outer.isRowSpanStart(line);
			while (line > 0) {
				boolean theIsStart = outer.isRowSpanStart(next);
				// Upward movement continues while the current row is a span start or the row above
				// is not; the loop also ends at row 0.
				if (prevIsStart || (!theIsStart)) {
					// this is not unit boundary
					line = next;
					prevIsStart = theIsStart;
					next = line + outer.rowOffsetDelta(line, -1);
				} else {
					// here is unit boundary
					break;
				}
			}
			scrollByRows(line - outer.getTopLine(), true, false);
		} else {
			// don't change view
			outer.buildSpanTable(true);
		}
	}

	/**
	 * With extend, the view scrolls down to the first row after the top that is not a span start
	 * and follows a span start. The scroll also stops when rowOffsetDelta reports no further row.
	 * Without extend, only buildSpanTable(false) runs.
	 */
	protected void moveToNextParagraph (boolean extend, boolean nothing) {
		if (extend) {
			int line = outer.getTopLine();
			int next = line + outer.rowOffsetDelta(line, 1);
			// Nothing scrolls when the top line has no row below it.
			if (next < outer.getLineCount()) {
				boolean prevIsStart = outer.isRowSpanStart(line);
				while (true) {
					boolean theIsStart = outer.isRowSpanStart(next);
					if (theIsStart || (!prevIsStart)) {
						// this is not unit boundary
						int delta = outer.rowOffsetDelta(next, 1);
						if (delta == 0) {
							// reached end
							break;
						}
						line = next;
						prevIsStart = theIsStart;
						next = line + delta;
					} else {
						// here unit boundary
						break;
					}
				}
				// The target is next, not line, so the row found at the boundary becomes the top.
				scrollByRows(next - outer.getTopLine(), true, false);
			}
		} else {
			// don't change view
			outer.buildSpanTable(false);
		}
	}
}
