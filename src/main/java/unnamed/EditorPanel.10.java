package unnamed;
import java.awt.Image;
import java.awt.dnd.DropTargetListener;
import java.util.EnumSet;
import java.util.List;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

public class EditorPanel extends JPanel
		implements EditorListener, DropSupport, DropTargetListener {
	private static List lineList;

	private static final int MAX_BUFFER_SIZE = 50000;

	private static final int DEFAULT_WIDTH = 150;

	public static final int ALIGN_LEFT = 0;

	public static final int ACTION_NONE = 0;

	public static final int ALIGN_JUSTIFY = 8;

	public static final int CMD_NINE = 9;

	public static final int CMD_TEN = 10;

	public static final int CMD_ELEVEN = 11;

	public static final int CMD_THIRTEEN = 13;

	public static final int CMD_FOURTEEN = 14;

	public static final int CMD_FIFTEEN = 15;

	protected static final int BORDER_WIDTH = 2;

	private static final int MODE_INSERT = 1;

	private static final int CARET_BLINK = 4;

	public static final int ACTION_CLOSE = 12;

	public static final int ACTION_COPY = 20;

	public static final int ACTION_COPY2 = 1;

	public static final int ACTION_CUT2 = 2;

	public static final int ACTION_PASTE = 5;

	public static final int ACTION_INSERT = 3;

	public static final int ACTION_SELECT_ALL = 4;

	public static final int ACTION_FIND = 6;

	public static final int ACTION_REPLACE = 7;

	public static final int ACTION_REFRESH = 16;

	private static final int ATTR_SELECTED = 1;

	private static final int ATTR_CLEAR_MASK = 65534;

	public static final int ATTR_HIDDEN = 4;

	public static final int MODE_INSERT2 = 1;

	private static final int CARET_NONE = 0;

	private static final int HIT_TWO = 2;

	private static final int HIT_THREE = 3;

	static byte[] buffer;

	protected static final String defaultText;

	static Image icon;

	protected static int defaultMode;

	static final int[] charWidths;

	private static String[] keywords;

	protected static final int DEFAULT_INDENT = 32;

	protected EditorRow[] lines;

	private int[] flagCounts = new int[2];

	boolean adjustMarkers;

	protected EditorCell[] markers;

	protected int markerCount;

	protected int caretLine;

	protected int caretCol;

	int lineCount;

	int hoverLine = -1;

	int lastClickColumn = -1;

	private int fixedWidth;

	private int mode = defaultMode;

	List listeners;

	private List rightSideList;

	private List caretListeners;

	int changeCount;

	EditorCell activeCell;

	DocumentContext document;

	boolean dropAccepted;

	private DelayTimer hoverTimer;

	private int[] leftHitOffsets = new int[2];

	private int[] caretInfo = new int[5];

	private int hitIndex = -1;

	private int hitLine = -1;

	boolean closed;

	JInternalFrame frame;

	boolean active;

	boolean collapsed;

	// Links lines as listed in the run table; a malformed table clears the links and returns false.
	private boolean validateRuns(int[] runs, int[] map, boolean applyChanges) {
		// The run table holds groups of a start line, then nonzero offsets from it ended by 0; a
		// -1 ends the table. Offsets are added to the unmapped start line, and each target is then
		// passed through map when one is given.
		int length = runs.length;
		int[] prev = new int[length];
		int count = 0;

		clearLinks(true, applyChanges);
		int error = 0;
		int pos = 0;

		while (error == 0 && runs[pos] != -1) {
			// Each group needs room for its start line and at least one offset before the end of
			// the table.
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

			// Stack entries ending before this group's start line are closed and popped. keep is
			// how many enclosing links are still open.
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

				// There must still be room to read the next offset or the closing 0.
				if (pos >= length - 1 || target >= lineCount) {
					error = 5;
					break;
				}

				// A new target may not pass the end of a still-open enclosing link, so links nest
				// and never cross.
				for (int k = 0; k < keep; ++k) {
					if (prev[k] != -1 && prev[k] < target) {
						error = 6;
						break;
					}
				}
				// Within one group a target may not be smaller than an earlier target, so the
				// offsets must ascend.
				for (int k = keep; k < count; ++k) {
					if (prev[k] > target) {
						error = 7;
						break;
					}
				}

				prev[count++] = target;
				linkLines(start, target, false, false, 12);
				delta = runs[pos++];
			}
		}

		// On any error all links are cleared again with changes applied, whatever applyChanges
		// was, so no half-built set is left.
		if (error != 0) {
			clearLinks(true, true);
			return false;
		}
		rebuildLinks();
		clearSelection();

		if (adjustMarkers) {
			updateMarkers(true);
			syncMarkers();
		}

		return true;
	}

	/**
	 * Accepts two layouts. If the first element is 0xFFFF, the rest are (line, value) pairs.
	 * Otherwise there is one value per line, used only when map is absent or the same length.
	 * Lines with bit 1 set keep their value, an index past the last line ends the pass, and the
	 * result is always true.
	 */
	public boolean restoreLineFlags(int[] styles, int[] map) {
		for (int i = 0; i < lineCount; ++i) {
			EditorRow._access$4872(lines[i], 1);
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
					if ((EditorRow._access$4800(lines[index]) & 1) == 0) {
						EditorRow._access$4876(lines[index], styles[i + 1]);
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
					if ((EditorRow._access$4800(lines[index]) & 1) == 0) {
						EditorRow._access$4876(lines[index], styles[i]);
					}
				}
			}
		}
		if (flagsChanged()) {
			recalcLayout();
		}

		return true;
	}

	public void reflow(FormatResult result) {
		int[] flags = buildFlagTable();
		int[] spans = buildSpanTable();
		for (int i = 0; i < flags.length; ++i) {
			// Negative entries are not remapped but still get their span added.
			if (flags[i] >= 0) {
				flags[i] = result.lineMap[flags[i]];
			}
			flags[i] += spans[i];
		}
		int line = EditorRow._access$6400(lines[caretLine]);
		int offset = getStepWidth2();
		int span = getSplitMode2();

		if (line >= 0) {
			line = result.lineMap[line];
		}

		int target = line + offset;
		// Marker updates stay off while content is replaced, so validateRuns does not touch
		// markers and fireChanged reports nothing until the end.
		adjustMarkers = false;
		// Runs, line flags and marks are captured before setContent replaces the lines, and are
		// remapped afterwards through result.lineMap.
		int[] flagsCopy = collectRuns(false);
		int[] spansCopy = collectLineFlags(true, false);
		int markStart = getMarkStart();
		int markEnd = getMarkEnd();
		int lastNumber = EditorRow._access$6400(lines[lineCount - 1]);
		UndoRecord record = deleteText(result.bytes, result.attributes, result.length, target,
				-span - 1, 18);
		setContent(result.bytes, result.attributes, result.length, flags, target, -span - 1, false,
				false, false, false);
		validateRuns(flagsCopy, result.lineMap, false);
		restoreLineFlags(spansCopy, result.lineMap);
		restoreMarks(markStart, markEnd, result.lineMap);

		if (record != null) {
			// A change in the last line's number is recorded on the undo entry.
			if (EditorRow._access$6400(lines[lineCount - 1]) != lastNumber) {
				((UndoDetails) record.details).numberingChanged = true;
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
					&& EditorRow._access$6600(lines[index]) < target + 1; ++index) {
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

			// The line being left is kept in lastClickColumn so clearHover can redraw it later.
			if (hoverLine >= 0 && target < 0) {
				lastClickColumn = hoverLine;
			}
			if (target >= 0) {
				lastClickColumn = -1;
				clearSpans(target, target);
			}
			hoverLine = target;
			// Only when hasSelection3 flips is a full layout needed; otherwise just the old and
			// new lines are reparsed.
			if (hadSelection != hasSelection3()) {
				recalcLayout();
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
			attachLine(target, activeCell);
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
		// dropAccepted is set again, so hasSelection3 still reports true and the layout is not
		// recalculated here. Each such call restarts the 250 ms timer.
		if (hadSelection && !hasSelection3()) {
			dropAccepted = true;
			if (hoverTimer == null) {
				hoverTimer = new DelayTimer(250,
						new ActionTimerListener(this));
			}
			hoverTimer.restart();
		}
		if (hadSelection != hasSelection3()) {
			recalcLayout();
			repaintAll();
		} else {
			reparseRange(previous, previous, false);
		}
	}

	/**
	 * Recounts flagged lines and reports true only when a count crosses zero in either direction.
	 * The second count is ignored while a hover line or lastClickColumn is set.
	 */
	private boolean flagsChanged() {
		for (int i = 0; i < 2; ++i) {
			leftHitOffsets[i] = flagCounts[i];
		}
		for (int i = 0; i < 2; ++i) {
			flagCounts[i] = 0;
		}
		fixedWidth = 0;
		for (int i = 0; i < lineCount; ++i) {
			if ((EditorRow._access$4800(lines[i]) & 6) != 0) {
				for (int j = 0; j < 2; ++j) {
					if ((EditorRow._access$4800(lines[i]) & charWidths[j]) != 0) {
						++flagCounts[j];
						++fixedWidth;
					}
				}
			}
		}
		for (int i = 0; i < 2; ++i) {
			if (i != 1 || this.hoverLine < 0 && lastClickColumn < 0) {
				if (leftHitOffsets[i] == 0 != (flagCounts[i] == 0)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes (line, value) pairs. It stops at the first index outside the lines, ignores an odd
	 * trailing element, and with null only resets the lines.
	 */
	public boolean setLineFlagPairs(int[] flags) {
		for (int i = 0; i < lineCount; ++i) {
			EditorRow._access$4872(lines[i], 1);
		}
		if (flags != null) {
			int i = 0;
			while (i < flags.length - 1) {
				int index = flags[i];
				if (index < 0 || index >= lineCount) {
					break;
				}

				EditorRow._access$4876(lines[index], flags[i + 1]);
				i += 2;
			}
		}
		if (flagsChanged()) {
			recalcLayout();
		}

		return true;
	}

	private void wrapLine(int row) {
		if (EditorRow._access$4400(lines[row]) == null) {
			return;
		}

		int lastRow = row + LineGroup._access$11600(EditorRow._access$4400(lines[row]));
		int minFlag = lines[row].length;
		for (int i = row + 1; i <= lastRow; ++i) {
			if (lines[i].length < minFlag) {
				minFlag = lines[i].length;
			}
		}
		// cut steps in threes and always sits on the last cell of a three-cell slot. For a
		// shortest row of 10 it starts at 10 / 3 * 3 - 1 = 8, or 11 if the first row has at least
		// 12 cells.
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

			// The column is accepted only if every row of the group carries the marked cell there,
			// or the run is closed by a flag-4 cell and no later row continues it.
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

		// joinCut is used only when it is the slot just right of the final cut.
		boolean joined = joinCut == cut + 3;
		if (joined) {
			cut = joinCut;
		}
		EditorRow target = lines[row];
		EditorRow._access$4602(target, null);
		EditorRow._access$4702(target, null);

		// The first row is rebuilt with cut + 6 bytes, of which cut + 5 are used, all carrying
		// attribute 512. With no column found, it gets three such cells.
		if (cut >= 0) {
			EditorRow._access$4602(target, new byte[cut + 6]);
			EditorRow._access$4702(target, new char[cut + 6]);
			EditorRow._access$4502(target, cut + 5);
			EditorRow last = lines[lastRow];

			for (int k = 0; k < cut + 5; ++k) {
				EditorRow._access$4700(target)[k] = 512;
			}

			for (int k = 0; k <= cut; ++k) {
				byte value;

				if (!joined && !BoxChars.hasFlag(target.bytes[k], 4)) {
					value = BoxChars.plainForm(target.bytes[k]);
				} else {
					value = BoxChars.joinedForm(target.bytes[k]);
				}

				if (value == 0) {
					value = -49;
				}

				if (k < last.length && BoxChars.hasFlag(last.bytes[k], 4)) {
					value = BoxChars.closedForm(value);
				}

				EditorRow._access$4600(target)[k] = value;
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
				EditorRow._access$4600(target)[cut + 1] = -71;
				EditorRow._access$4600(target)[cut + 2] = -22;
			} else {
				EditorRow._access$4600(target)[cut + 1] = -49;
				EditorRow._access$4600(target)[cut + 2] = -16;
			}

			EditorRow._access$4600(target)[cut + 3] = -11;
			EditorRow._access$4600(target)[cut + 4] = -20;

			if (hasBranch) {
				byte value = EditorRow._access$4600(target)[cut];
				if (last.length <= cut || (last.attrs[cut] & 512) == 0
						|| last.bytes[cut] == -49) {
					value = BoxChars.closedForm(value);
				}

				byte branched = BoxChars.branchForm(value);
				EditorRow._access$4600(target)[cut] = branched;
			}
		} else {
			int base = 0;
			EditorRow._access$4602(target, new byte[base + 4]);
			EditorRow._access$4702(target, new char[base + 4]);
			EditorRow._access$4600(target)[base] = -16;
			EditorRow._access$4600(target)[base + 1] = -11;
			EditorRow._access$4600(target)[base + 2] = -20;

			for (int k = base; k < base + 3; ++k) {
				EditorRow._access$4700(target)[k] = 512;
			}
			EditorRow._access$4502(target, base + 3);
		}

		int width = 0;
		int idx = 0;
		// Measures the leading run of attribute-512 cells, spaces and tabs. Tabs advance to
		// getStepWidth, and everything else counts one column.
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
		if (width < EditorRow._access$4500(target)) {
			width = EditorRow._access$4500(target);
		}
		int extra = 0;

		// Cells with attribute code 3 that follow the leading run are copied after the padded
		// width; if there are none, the row stays as built.
		for (int k = textStart; k < target.length
				&& (target.attrs[k] & 512) == 0 && (target.attrs[k] & 0x1f) == 3; ++k) {
			++extra;
		}

		if (extra == 0) {
			return;
		}

		byte[] newBytes = new byte[width + extra];
		char[] flags = new char[width + extra];
		System.arraycopy(EditorRow._access$4600(target), 0, newBytes, 0,
				EditorRow._access$4500(target));
		System.arraycopy(EditorRow._access$4700(target), 0, flags, 0,
				EditorRow._access$4500(target));
		EditorRow._access$4602(target, newBytes);
		EditorRow._access$4702(target, flags);

		for (int k = EditorRow._access$4500(target); k < width; ++k) {
			EditorRow._access$4600(target)[k] = 32;
			EditorRow._access$4700(target)[k] = 0;
		}
		for (int k = 0; k < extra; ++k) {
			EditorRow._access$4600(target)[width + k] = target.bytes[k + textStart];
			EditorRow._access$4700(target)[width + k] = 3;
		}
		EditorRow._access$4502(target, width + extra);
	}

	private void refreshLines() {
		for (int i = 0; i < lineCount; ++i) {
			LineGroup linked;

			if ((linked = EditorRow._access$4400(lines[i])) != null
					&& LineGroup._access$11600(linked) > 0) {
				wrapLine(i);
			}
		}

		refreshAll();
	}

	/**
	 * Extends over identifier characters or over blank and attribute-512 cells; for any other
	 * character the index comes back unchanged. Bytes are read as 0..255.
	 */
	private int endOfWord(EditorRow line, int index) {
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

	private int startOfWord(EditorRow line, int index) {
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

		if (caretLine > 0
				&& ArrayTypeNames.isIndented(document.getCurrentIndex())) {
			indent = countIndent(caretLine);
		}
		// Line and column are sent 1-based, and the column is reduced by the indent when the
		// document index calls for it.
		caretInfo[0] = EditorRow._access$6400(lines[caretLine]) + 1;
		caretInfo[1] = caretCol + 1 - indent;
		caretInfo[2] = (lines[caretLine].bytes[caretCol] & 255);

		// caretInfo has five slots, so this holds at most two markers.
		for (int i = 0; i < markerCount; ++i) {
			caretInfo[3 + i] = EditorRow._access$6400(lines[markers[i].lineIndex]) + 1;
		}

		for (int i = 0; i < listeners.size(); ++i) {
			((StatusListener) listeners.get(i)).statusChanged(caretInfo, 3 + markerCount);
		}
	}

	final void notifyLength() {
		if (listeners == null) {
			return;
		}

		for (int i = 0; i < listeners.size(); ++i) {
			((StatusListener) listeners.get(i)).changeCountChanged(changeCount);
		}
	}

	private void notifyClosing() {
		if (listeners == null) {
			return;
		}

		for (int i = 0; i < listeners.size(); ++i) {
			((StatusListener) listeners.get(i)).editorClosing();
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

		int number = EditorRow._access$6400(lines[line]) - 1;

		for (int i = 0; i < rightSideList.size(); ++i) {
			((LineListener) rightSideList.get(i)).lineChanged(number, state);
		}
	}

	private void notifyStateChanged() {
		if (rightSideList == null) {
			return;
		}

		for (int i = 0; i < rightSideList.size(); ++i) {
			((LineListener) rightSideList.get(i)).stateChanged();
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

		int line = activeCell.lineIndex;
		int col = EditorCell._access$12600(activeCell);

		// Repeated reports of the same position are dropped.
		if (hitIndex == line && hitLine == col) {
			return;
		}
		hitIndex = line;
		hitLine = col;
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
		setContent(null, null, 0, null, 0, 0, true, false,
				true, true);
		clearCounts();
		mode = defaultMode;
	}

	// Writes the editor state as lines keyed by a leading letter.
	public StringBuilder serialize() {
		StringBuilder builder = new StringBuilder();

		int i = 0;
		// Marker values are written only if at least one of them is nonzero, and then all are
		// written.
		while (i < markerCount) {
			if (EditorCell._access$13200(markers[i]) == 0) {
				++i;
				continue;
			}

			builder.append("a");
			for (i = 0; i < markerCount; ++i) {
				builder.append(" " + EditorCell._access$13200(markers[i]));
			}

			builder.append("\n");
			break;
		}

		if (EditorRow._access$6400(lines[caretLine]) != 0) {
			builder.append("c" + EditorRow._access$6400(lines[caretLine])
					+ "\n");
		}

		if (caretCol != 0) {
			builder.append("e" + caretCol + "\n");
		}
		int[] spans = collectRuns(false);

		// A single entry is just the -1 terminator, so there are no runs to write.
		if (spans.length > 1) {
			builder.append("f");
			for (i = 0; i < spans.length; ++i) {
				builder.append(" " + spans[i]);
			}
			builder.append('\n');
		}

		i = 0;
		// Writes line number and masked flags for lines without bit 1 that have any other bit set.
		while (i < lineCount) {
			if ((EditorRow._access$4800(lines[i]) & 1) == 0
					&& (EditorRow._access$4800(lines[i]) & '\ufffe') != 0) {
				builder.append("g");
				for (i = 0; i < lineCount; ++i) {
					if ((EditorRow._access$4800(lines[i]) & 1) == 0
							&& (EditorRow._access$4800(lines[i]) & '\ufffe') != 0) {
						builder.append(" " + EditorRow._access$6400(lines[i])
								+ " " + (EditorRow._access$4800(lines[i]) & 0xffe7));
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
		// The caret line is read after replaceSelection, since that call can change it.
		boolean k = replaceSelection(14);

		if ((EditorRow._access$4800(lines[caretLine]) & 1) != 0) {
			return;
		}
		ParseResult result = exportText(caretLine, 0, caretLine, caretCol,
				EnumSet.of(TextFlag.BOXES), 0);

		// Every character before the caret except tabs becomes a space, so each inserted line
		// lines up under the caret column.
		for (int i = 0; i < result.length; ++i) {
			if (result.text[i] != 9) {
				result.text[i] = 32;
			}
		}
		String s = new String(result.text, 0, result.length);
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < list.size(); ++i) {
			// When replaceSelection returned true, the first item goes straight in at the caret
			// without a newline.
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
		FontCache.remove(this);
		// lineList is static and shared by all panels, so a disposed panel has to leave it.
		lineList.remove(this);
		closed = true;
	}

	@Override
	protected void finalize() {
		// Any failure in the superclass finalizer is swallowed.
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
			EditorCell._access$12000(markers[i]);
		}
	}
}
