package unnamed;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.dnd.DropTargetListener;
import java.util.List;
import javax.swing.JPanel;

public class EditorPanel
extends JPanel
implements Stateful, DropSupport,
DropTargetListener
{
	private static List sharedList;
	private static final int MAX_BUFFER_SIZE = 50000;
	private static final int MAX_COUNT = 150;
	private static final int MARGIN = 10;
	private static final int MARGIN2 = 10;

	protected static final int BORDER_WIDTH = 2;
	private static final int BUFFER_SIZE = 100;

	static byte[] buffer;
	static Image icon;
	static Graphics offscreenGraphics;

	private static final int CARET_BLINK = 4;

	protected static int sharedCounter;
	protected static final String DEFAULT_LABEL;
	public static final int ATTR_HIDDEN = 4;
	private static String[] stringTable;

	DocumentContext document;

	protected EditorCell[] markers;
	protected int markerCount;

	protected static final int FLAG_WRAP2 = 2;

	protected boolean autoCommit = true;

	protected int caretCol;

	protected int caretLine;

	protected int anchorCol;

	boolean adjustMarkers;

	int drawMode;

	protected EditorRow[] lines;

	int lineCount;

	/**
	 * A value of -1 marks no selection, and the search methods test for it. Selection ends are
	 * inclusive.
	 */
	protected int selStartLine;

	protected int selEndLine;
	protected int selStartCol;
	protected int selEndCol;

	protected boolean dirty3;

	int anchorLine;
	boolean columnMode;

	EditorCell activeCell;
	private boolean dirty2;
	protected static final int FLAG_SELECT = 4;
	protected static final int FLAG_UNDO = 8;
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

		String prefix = LinePrefixes.getHandlerText(document.getCurrentIndex(), document);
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
			// With no selection, the prefix goes in at the caret column rather than at the line
			// start.
			startCol = caretCol;
		}
		else
		{
			startLine = selStartLine;
			endLine = selEndLine;
			startCol = selStartCol;

			// When the last selected line will receive the prefix, the selection end and caret are
			// moved right by its length first, so they still cover the same text. For "#", the
			// bytes are "# " and selEndCol 7 becomes 9.
			boolean eagerUpdate = (EditorRow._access$4800(lines[endLine]) & 1) == 0;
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

		setPendingStyle(true, 0);
		int i = startLine;

		while (i <= endLine)
		{
			EditorRow row = lines[i];
			if ((EditorRow._access$4800(row) & 1) != 0)
			{
				i++;
				// Only the first line starts at startCol. Every later line starts at column 0.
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
		setPendingStyle(false, 0);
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

		String prefix = LinePrefixes.getHandlerText(document.getCurrentIndex(), document);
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

		setPendingStyle(true, 0);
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
			while (col < row.length && (row.text[col] == ' ' || row.text[col] == '\t'))
			{
				col++;
			}

			// At least two cells must remain from col onward.
			if (col < row.length - 1)
			{

				// Check if the line starts with the prefix
				boolean matches = true;
				for (int j = 0; j < bytes.length; j++)
				{
					if (row.text[col + j] != bytes[j])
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

					// A single space after the prefix is deleted with it.
					if (col + bytes.length - 1 < row.length - 1 && row.text[col + bytes.length - 1 + 1] == ' ')
					{
						deleteLen++;
						if (i == endLine)
						{
							adjustCaret++;
						}
					}

					// Caret and selection are adjusted only on the last line. They move left by
					// the prefix length plus one, but never past col.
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

					// The end column is inclusive, hence the -1.
					deleteText(i, col, i, col + deleteLen - 1, 1, 9);
				}
			}

			i++;
			startCol = 0;
		}
		setPendingStyle(false, 0);

		anchorCol = caretCol;

		fireChanged();
	}

	protected static final int ACTION_PENCIL = 16;
	protected static final int FLAG_COLUMN_MODE = 64;
	public static final int ACTION_FIND = 6;
	public static final int ACTION_REFRESH = 16;

	private static final int CARET_NONE = 0;
	private static final int CARET_VISIBLE = 1;
        public static final int FLAG_BLOCK = 2;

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
				// Per-line width change. Searching "ab\ncd" (widths 2, 2) and replacing it with
				// "xyz" (width 3) gives deltas 1 and -2.
				lineDeltas = new int[maxLines];
				for (int k = 0; k < maxLines; k++)
				{
					lineDeltas[k] = k < replacementLines ? replacementWidths[k] : 0;
					lineDeltas[k] -= k < searchLines ? searchWidths[k] : 0;
				}
				// Every row of the range starts with the same right bound, lastCol. Each
				// replacement then shifts the bounds of the rows it spans by lineDeltas, so the
				// block's right edge follows the changed widths.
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
		setPendingStyle(true, 0);
		int line = startLine;
		int col = startCol;
		long end = 0;
		// While this is false, the find calls neither move the caret nor repaint. It must be
		// restored afterwards.
		adjustMarkers = false;
		do
		{
			this.selStartCol = col;
			this.selStartLine = line;

			// Only bits 0x64e of the caller's flags pass through, so bit 1 is dropped and the
			// search always runs forward. 0x30 adds 0x10, which clears the selection first and
			// returns false at the document end instead of wrapping, and 0x20, which lets a match
			// run over rows that would otherwise stop it.
			insertBytes(search, 0x30 | flags & 0x64e);
			line = this.selStartLine;
			int matchCol = this.selStartCol;
			// Flag 0x10 set selStartLine to -1 before searching, so -1 here means there is no
			// further match.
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
			// selEndCol is inclusive, so the match ends one column later. Past the row end, that
			// is column 0 of the next line.
			int matchEndCol = this.selEndCol + 1;
			if (matchEndCol > this.lines[matchEndLine].length)
			{
				matchEndLine++;
				matchEndCol = 0;
			}
			boolean beyondBound = false;
			// A match whose last column lies past this row's bound is left unreplaced, but the
			// search still continues after it.
			if (boundedColumns && matchEndCol - 1 > lineBounds[line - startLine])
			{
				beyondBound = true;
			}
			if (!beyondBound)
			{
				if (!this.dirty3)
				{
					beginEdit(7);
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
				// Resumes just past the replaced text. With a search width of 2 and a replacement
				// width of 5, widthDelta is 3, so a match at column 4 resumes at column 8. A match
				// that was skipped resumes at matchCol + 1.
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
				// Shifts the limit by the net number of lines the replacement added or removed.
				// Replacing a one-line match with a three-line text moves lastLine down by two.
				// The column limit moves only while the search is still on that last line.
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
			if (this.markers[ii].line >= this.lineCount)
			{
				this.markers[ii].line = 0;
			}
		}
		// If the caret row now has a negative _access$3600, the caret moves to
		// previousVisibleSegment at column 0.
		if (EditorRow._access$3600(lines[caretLine]) < 0)
		{
			caretLine = previousVisibleSegment(caretLine);
			anchorCol = 0;
			caretCol = 0;
			activeCell.updateCaret();
		}
		setPendingStyle(false, 0);
		relayoutAll();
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
		// When widths is given, it needs one entry per line as counted by countLines. A trailing
		// newline does not start a new line. For "ab\ncd", widths becomes 2, 2 and 2 is returned.
		// For "ab\n", widths becomes 2 and 2 is returned.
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
		// A final newline is not counted. "" and "\n" give 0, "a\n" gives 1, and "a\nb" gives 2.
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

	/**
	 * Despite its name, this method finds every occurrence from the document start and sets bit
	 * 0x400 on each matched cell. The caret goes to the first match.
	 */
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
			insertBytes(text, 0x30 | flags & 0x64e);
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
				// A pattern match can differ in length from the pattern, so its real extent is
				// measured instead.
				markLength = linearOffset(selStartLine, selStartCol, selEndLine, selEndCol + 1);
			}
			// findPattern sets dirty3 for an empty match, so nothing is marked in that case.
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
			// The next search starts one column after the match start, so plain matches may
			// overlap: "aa" is found at columns 0 and 1 of "aaa".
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
		if (EditorRow._access$3600(lines[caretLine]) < 0)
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
		// Counts from (i, j) up to column l of line k, with one character per line break. With
		// line lengths 5 and 3, linearOffset(0, 2, 2, 1) is 4 + 4 + 1 = 9. Callers pass selEndCol
		// + 1 because the selection end is inclusive.
		int i1 = lines[i].length + 1 - j;
		for (int j1 = i + 1; j1 < k; j1++)
		{
			i1 += lines[j1].length + 1;
		}

		return i1 + l;
	}
	public void copySelection(boolean flag)
	{
		String s;
		Tokenizer tokenizer = storedText();
		if (tokenizer != null)
		{
			if (tokenizer.attrs != null)
			{
				int i = 0;
				// Compacts in place, and i never passes k. Cells whose attribute equals 8 are
				// dropped. Cells with 0x200 become spaces with that bit cleared.
				for (int k = 0; k < tokenizer.length; k++)
				{
					if (tokenizer.attrs[k] == '\b')
					{
						continue;
					}
					if ((tokenizer.attrs[k] & 0x200) != 0)
					{
						tokenizer.text[i] = (byte) '\u0020';
						tokenizer.attrs[i] = (char) (tokenizer.attrs[k] - 512);
					}
					else
					{
                        tokenizer.text[i] = tokenizer.text[k];
                        tokenizer.attrs[i] = tokenizer.attrs[k];
                    }
					i++;
				}
				tokenizer.length = i;
			}
			this.findText(tokenizer.text, tokenizer.length, 0x80 | (flag ? 1 : 0));
		}
		else if ((s = ComponentRegistry.currentText()) != null)
		{
			this.insertBytes(EncodingUtil.encode(s), 0x80 | (flag ? 1 : 0));
		}
	}

	public boolean insertBytes(byte[] text, int flags)
	{
		return this.findText(text, text.length, flags);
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
			// When the current selection already has the search length, it is skipped so that a
			// repeated find moves on. Only the length is compared, not the content.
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
			// The start position is tested again on the final pass, because skipCurrent applies
			// only to the first pass.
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
						// Bit 2 requires 0x40 on exactly the first cell and 0x80 on exactly the
						// last cell. Bits 4 and 8 require a cell without 0x200 whose low three
						// bits are 1 or 3 respectively.
						if ((flags & 2) != 0 && ((matched == 0) != ((c & 0x40) != 0)
								|| (matched == length - 1) != ((c & 0x80) != 0))
								|| (flags & 4) != 0 && ((c & 0x200) != 0 || (c & 7) != 1)
								|| (flags & 8) != 0 && ((c & 0x200) != 0 || (c & 7) != 3))
						{
							break;
						}
					}
					// At a row end, only a pattern '\n' matches, and never on the last line. A
					// cell flagged 0x200 matches only a space. In column mode, a pattern '\n'
					// matches any cell and moves to the next row at the starting column. Flag 0x40
					// compares the Latin-1 bytes case-insensitively.
					if (endCol == row.length ? text[matched] != '\n' || endLine == this.lineCount - 1
							: (row.attrs[endCol] & 0x200) != 0 ? text[matched] != ' '
							: row.text[endCol] != text[matched] && (!columns || text[matched] != '\n')
							&& ((flags & 0x40) == 0
							|| Character.toLowerCase((char) (row.text[endCol] & 255))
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
					// A match that touches a row with a negative _access$3600 or a non-null
					// _access$4400 is handled by the flags. 0x20 ignores this. 0x80 calls
					// clearSpans and selects the match. 0x100 skips the match. With none of these,
					// the caret moves to previousVisibleSegment at column 0 with nothing selected.
					if (EditorRow._access$3600(lines[k]) >= 0 && EditorRow._access$4400(lines[k]) == null || (flags & 0x20) != 0)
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
						dirty2 = false;
						caretLine = line;
						caretCol = col;
						anchorCol = caretCol;
					}
					setSelectionRange(line, col, endLine, endCol, false);
					if (adjustMarkers)
					{
						EditorCell._access$11500(activeCell);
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
			ErrorReporter.report(th, this,
					encodedStrings[14] + str +
					encodedStrings[15] + Integer.toHexString(findFlags));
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
            MessageDialog.showError(this, encodedStrings[17] + pattern + encodedStrings[19] +
                pe.getMessage() + ")");
            return false;
        }

		ParseResult dump = exportAllBoxes();
		String text = new String(dump.text, 0, dump.length);
		// Flatten current caret/selection into a linear offset into the
		// concatenated document text.
        int bufOffset = offsetOf(caretLine, caretCol);
        int selectionPos = -1;
        boolean hasSel = false;
        if (selStartLine != -1)
        {
            // Offsets must agree with the text from exportAllBoxes, in which every line
            // contributes its length plus one separator.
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
            re = new PlainMatcher();
        }
		boolean wrapped = false;
		int matchEnd = 0;

		int startLine = 0;
		int startCol = 0;

		search:
		while (true)
		{
			MatchInfo mr = null;
			try
			{
				if (bufLen > 0 && re.hasPattern(buf, compiled))
				{
					mr = re.getRoot();
				}
			}
			catch (StackOverflowError e)
			{
				MessageDialog.showError(this, encodedStrings[18]);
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
				if (mr.start(g) >= 0)
				{
					matchStart = mr.start(g);
					matchEnd = mr.end(g);
					break;
				}
			}
			if (matchStart == -1)
			{
				continue;
			}
			// Skips a match identical to the current selection, so that a repeated find moves on.
			if (matchStart == bufOffset && hasSel && matchEnd == selectionPos)
			{
				continue;
			}
			// After wrapping, a match at or past the original start means the search has come full
			// circle.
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
                                || (findFlags & 8) != 0 && ((c & 0x200) == 0 || (c & 7) != 3))
                        {
                            continue search;
                        }
                    }
                }
            }
            for (int ln = startLine; ln <= endLine; ln++)
            {
				if ((EditorRow._access$3600(lines[ln]) < 0 || EditorRow._access$4400(lines[ln]) != null) && (findFlags & 0x20) == 0)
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

			// For an empty result the caret is placed there, and the selection collapses to that
			// point with dirty3 set.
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
					EditorCell._access$11500(activeCell);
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
			// With line lengths 4 and 2, offsetOf(2, 3) is 5 + 3 + 3 = 11.
			n += lines[i].length + 1;  // +1 for the newline delimiter
		}	
		n += col;
		return n;
	}

	public void refreshLayout()
	{
		relayoutAll();
	}

	private void relayoutAll()
	{
		for (int i = 0; i < lineCount; i++)
		{
			// The return value is ignored. The call is made for each row only for its effect.
			isRowWrapped(i);
		}
	}

	public void convertCase(boolean flag)
	{
		relayoutAll();
		for (int i = 0; i < lineCount; i++)
		{
			EditorRow box = lines[i];
			for (int j = 0; j < box.length; j++)
			{
				if ((box.attrs[j] & 7) != 2)
				{
					continue;
				}
				int c = box.text[j] & 0xff;
				// Only cells whose low three attribute bits are 2 are changed. A difference of 32
				// maps a–z to A–Z, and in Latin-1 maps 0xE0–0xFE to 0xC0–0xDE. flag true
				// lowercases.
				if (!flag && (c >= 'a' && c <= 'z' || c >= '\u00e0' && c <= '\u00fe'))
				{
					box.text[j] = (byte) (c + 'A' - 'a');
				}
				else if (flag && (c >= 'A' && c <= 'Z' || c >= '\u00c0' && c <= '\u00de'))
				{
					box.text[j] = (byte) (c + 'a' - 'A');
				}
			}
		}

		resetLayout(true);
	}
}
