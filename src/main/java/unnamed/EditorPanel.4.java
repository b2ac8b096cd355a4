package unnamed;

import flgl.gui_util.GBLPanel;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.io.Reader;
import java.util.EnumSet;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import solsavo.tool.SolsaVoDialog;

public class EditorPanel extends JPanel implements Stateful, TransferSource, DropTargetListener
{
	private static List		lineList;
	private static final int	MAX_BUFFER_SIZE		= 50000;
	private static final int	DEFAULT_WIDTH		= 150;
	private static final int	MARGIN				= 10;

	protected static final int	BORDER_WIDTH		= 2;

	static byte[]				buffer;
	static Image				icon;
	static Graphics				offscreenGraphics;
	
	private static final int	CARET_BLINK	= 4;
	public static final int		MODE_NONE	= 0;
	public static final int		MODE_DOUBLE	= 2;
	
    protected static final Toolkit		toolkit;
    public static final int	ATTR_HIDDEN	= 0x0004;

	private static final int	FLAG_SKIP_COLUMN	= 6;

	private static final int	FLAG_REPLACE_BOX	= 8;

	private static final int	FLAG_INSERT			= 16;

	/**
	 * 65511 is 0xFFE7, which clears bits 8 and 16 (FLAG_REPLACE_BOX and FLAG_INSERT).
	 */
	private static final int	CLEAR_HIGHLIGHT_MASK = 65511;

	static final int[] charWidths;
	
	public static final int	SELECT_NONE	= 0;
    public static final int SELECT_ACTIVE = 1;
	
    private static String[] keywords;

	private static String[] htmlMimes;
	
	protected static final int	FLAG_COLUMN_MODE			= 64;
	public static final int ACTION_FIND			= 6;
    public static final int ACTION_REFRESH		= 16;
    public static final int FLAG_BLOCK			= 2;

	protected int caretCol;
	protected int caretLine;
	protected int anchorCol;
	boolean adjustMarkers;
	protected EditorRow[] lines;
	int lineCount;
	protected int selStartLine;
	protected int selEndLine;
	protected boolean dirty3;
	int anchorLine;
	protected int selStartCol;
	protected int selEndCol;
	protected int highlightMode;
	int lastCaretLine = -1;
	boolean active2;
	/**
	 * 0 leaves pasted line ends as they are; 1 or 2 converts only text whose detected style equals
	 * this value.
	 */
	private int mode = EditorPanel.defaultMode;
	boolean columnMode;
	ActiveCell activeCell;
	private boolean dirty2;

	public boolean pasteDefault()
	{
		return pasteWithFlags(EnumSet.noneOf(TextFlag.class));
	}
    
	public boolean pasteWithFlags(EnumSet flags)
	{
		// This places the exported text on the system clipboard; it returns false when there is
		// nothing to export.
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
			// With no selection, selectedOnly true exports the whole document, while false yields
			// null.
			if (!selectedOnly) return null;
			out = exportText(0, 0, lineCount - 1, lines[lineCount - 1].length, flags, 0);
		}
		else
		{
			EnumSet flags2 = flags;
			if (columnMode)
			{
				// The clone keeps the caller's flag set unchanged.
				flags2 = flags.clone();
				flags2.add(TextFlag.COLUMNS);
			}
			// The end column is inclusive, so one is added to get the exclusive end that export
			// uses.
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
		// Snapshot the selection first, because canPaste clears selStartLine to -1 and deletes the
		// selected text.
		int selStartLine = this.selStartLine;
		int selStartCol = this.selStartCol;
		int selEndLine = this.selEndLine;
		int selEndCol = this.selEndCol;
	    // The selection is gone after this call even if the clipboard turns out to be empty or the
	    // caret line refuses the paste.
	    boolean useBoxes = canPaste();
	    if (lines[caretLine].inlineWidget != null) return;
		Transferable data = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (data == null) return;
		if (useBoxes && columnMode)
		{
			// Start and end may be in either order, so the caret goes to the top-left corner of
			// the removed block.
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
			MessageDialog.showError(this, encodedStrings[21]);
			return;
		}
		pasteWithChoice(clipboard);
	}

	public void pasteWithChoice(Clipboard clipboard)
	{
	    boolean useBoxes = canPaste();
	    if (lines[caretLine].inlineWidget != null)
	    {
			MessageDialog.showError(this, encodedStrings[31]);
			return;
	    }
		Transferable data = ClipboardUtil.getClipboardContents(clipboard, this, true, this);
		if (data == null) return;
		final boolean foundNative = data.isDataFlavorSupported(TransferableText.getObjectFlavor());
		// Readers are opened here only to test availability and are closed at once.
		Reader r = findPlainTextReader(data);
		FileUtils.closeQuietly(r);
		final boolean foundPlain = r != null;
		r = findHtmlReader(data);
		FileUtils.closeQuietly(r);
		final boolean foundHtml = r != null;
		if (!(foundNative || foundPlain || foundHtml))
		{
			MessageDialog.showError(this, encodedStrings[23]);
			return;
		}
		
		final SolsaVoDialog dlg = SolsaVoDialog.createDialog(this, true);
		dlg.setTitle(encodedStrings[28]);
		GBLPanel p = new GBLPanel();
		dlg.getContentPane().add(p);
		p.addLabel(encodedStrings[29], 1547);
		DefaultListModel listModel = new DefaultListModel();
		JList list = new TruncatedTooltipList(listModel);
		// Plain text counts twice because it adds two entries to the list.
		list.setVisibleRowCount((foundNative ? 1 : 0) + (foundPlain ? 2 : 0) + (foundHtml ? 1 : 0));
		p.add(new JScrollPane(list), 31);
		p.addButtonPanel(encodedStrings[24], encodedStrings[27], 514, new PasteChoiceListener(this, list, data, useBoxes, dlg));
		p.finish();
		// Entries appear in the order native, plain, html, raw plain, the same order as
		// readTransferData modes 1, 2, 4 and 3.
		if (foundNative) listModel.addElement(encodedStrings[26]);
		if (foundPlain) listModel.addElement(encodedStrings[22]);
		if (foundHtml) listModel.addElement(encodedStrings[25]);
		if (foundPlain) listModel.addElement(encodedStrings[30]);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		dlg.dispose();
	}
	
	public boolean isRectPasteEnabled()
	{
		return false;
	}
	
    private boolean insertTransfer(Transferable data, int mode, boolean replaceBox)
    {
        BinaryData bd = readTransferData(data, mode);
        if (bd == null) return false;
        // A read-only line only takes text pasted at its start that ends with a newline
        if ((lines[caretLine].flags & 1) != 0 && (caretCol > 0 || bd.length == 0 || bd.bytes[bd.length - 1] != '\n')) return false;
        // For example, replacing a box in column mode with highlightMode 0 gives 8 | 1 | 64 = 73.
        int flags = (replaceBox ? FLAG_REPLACE_BOX : FLAG_INSERT) | 1 | highlightMode;
        if (columnMode) flags |= FLAG_COLUMN_MODE;
       	insertText(bd.bytes, bd.chars, bd.length, caretLine, caretCol, flags, FLAG_SKIP_COLUMN);
        fireChanged();
		return true;
    }

    // Mode 0 tries every source in turn; 1 native data, 2 plain text, 4 html text, 3 raw plain text.
    private BinaryData readTransferData(Transferable data, int mode)
    {
        if ((mode == 0) || (mode == 1)) {
            try {
                // Any failure, including a wrong type, falls through to plain text in mode 0; in
                // mode 1 it yields null.
                return (BinaryData)data.getTransferData(TransferableText.getObjectFlavor());
            } catch (Exception e) {
            }
        }
        BinaryData bd;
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

	private BinaryData readPlainText(Transferable data)
	{
		Reader r = findPlainTextReader(data);
		if (r == null) return null;
		int [] actualCount = new int [1];
		char [] decryptedBuffer = FileUtils.readChars(r, actualCount);
		FileUtils.closeQuietly(r);
		if (decryptedBuffer == null) return null;
		
    	// Re-encode the text and parse it
        byte in[] = EncodingUtil.encode(new String(decryptedBuffer, 0, actualCount[0]));
		// Only this path parses the text. The html and raw paths return bare encoded bytes with no
		// chars.
		BinaryData bd = ParserFactory.getInstance().parse(in, in.length);
        return bd;
	}
	
	private BinaryData readTextData(Transferable data)
	{
		Reader r = findPlainTextReader(data);
		if (r == null) return null;
		int [] actualCount = new int [1];
		char [] decryptedBuffer = FileUtils.readChars(r, actualCount);
		BinaryData out = new BinaryData();
    	out.bytes = EncodingUtil.encode(new String(decryptedBuffer, 0, actualCount[0]));
    	out.length = out.bytes.length;
		FileUtils.closeQuietly(r);
        return out;
	}
	
	private Reader findPlainTextReader(Transferable data)
	{
        DataFlavor[] flavors = data.getTransferDataFlavors();
        // Prefix order in keywords sets priority. Only the first flavor matching each prefix is
        // tried, and if its reader fails the search moves to the next prefix.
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
	
	private BinaryData readHtmlData(Transferable data)
	{
		Reader r = findHtmlReader(data);
		if (r == null) return null;
		int [] actualCount = new int [1];
		char [] decryptedBuffer = FileUtils.readChars(r, actualCount);
		BinaryData out = new BinaryData();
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
        // Chooses CR+LF style only when pairs outnumber lone LFs more than nine to one and lone
        // CRs are fewer than pairs. For example, 10 pairs and 1 LF give 9 < 10, so style 1, but 20
        // pairs and 3 LFs give 27, so no style. Adding MODE_NONE adds zero.
        if (lfCount * 9 < crLfCount && crCount < crLfCount + MODE_NONE && crLfCount > 0)
        {
	        // Drop a trailing CR
            mode = 1;
            // A final CR with no LF after it is dropped rather than inserted.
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
		// The pasted style must match the editor's mode exactly; a mode of 0 never converts.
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
				// Bytes and chars are indexed in parallel, so a backspace drops both its byte and
				// its char.
				if (!hasSpecialChars || chars [i] != '\b')
				{
		            outBytes[iDest] = bytes[i];
		            if (outChars != null)
		            {
		            	outChars [iDest] = chars [i];
		            }
		            if (bytes [i] == '\r' && doConvert)
		            {
                        // "a\r\nb" becomes "a\nb" and len goes from 4 to 3. The CR is skipped and
                        // its LF is kept.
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
			// From here len is the compacted count, which may be shorter than the input.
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
		if (!useBoxes) return;
		
         if (len == 0) return;
        if ((lines[caretLine].flags & 1) != 0 && (caretCol > 0 || len == 0 || bytes[len - 1] != '\n')) return;
        // useBoxes is always true past the early return, so FLAG_REPLACE_BOX is the flag used.
        insertText2(bytes, null, len, caretLine, caretCol, (useBoxes ? FLAG_REPLACE_BOX : FLAG_INSERT) | 1 | 4 | (columnMode ? FLAG_COLUMN_MODE : 0), FLAG_SKIP_COLUMN);
        fireChanged();
	}
	
	public boolean canPaste()
	{
		// This deletes the current selection through replaceSelection and returns true only when
		// text was actually removed, so every caller changes the document here.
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
		    dirty2 = false;
		}

        int scrollToLine = selStartLine;
        int scrollToCol = selStartCol;
		// In column mode the caret stays where it is; otherwise it moves to the selection start.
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
		
		// Column mode adds FLAG_SKIP_COLUMN (6) to delete a block rather than a stream. Listeners
		// are notified whether or not anything changed.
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
        // A same-line selection whose end column lies before its start marks nothing.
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
			// Cells past the line's length are not marked; the end column is inclusive.
			if (iCurCol <= data.length)
			{
				data.cellFlags [iCurCol] |= 0x400;
			}

			iCurCol++;
	        if (iCurLine == this.selEndLine && iCurCol >= this.selEndCol)
	        {
	        	if (iCurCol == this.selEndCol)
	        	{
					data.cellFlags [iCurCol] |= 0x400;
	        	}
	        	break;
	        }
			if (columnMode)
			{
				// Column mode wraps back to selStartCol on the next line; stream mode wraps to
				// column 0.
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
				data.cellFlags [iCurCol] |= 0x400;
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
				data.cellFlags [iCol] |= 0x400;
			}
		}
	}

    public void clearMarks()
    {
        for (int iLine = 0; iLine < lineCount; iLine++)
        {
        	EditorRow data = lines[iLine];
			for (int iCol = 0; iCol < data.length; iCol++)
			{
				// 0xfbff clears only the 0x400 mark bit set by selectRange and markLinesSelected.
				data.cellFlags[iCol] &= 0xfbff;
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
		activeCell.refresh();
		fireChanged();
        // A repaint is requested only when no mark was found.
        if (!lineMoved) requestRepaint();
        // lastCaretLine follows the caret only while active2 is false.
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
			// bestLine is the nearest marked line strictly past the caret. wrapLine is the first
			// marked line (or the last, in reverse), used when nothing lies past it. With marks on
			// 2, 7 and 12 and the caret on 12 going forward, the caret wraps to 2.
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
		// Column 0 to Integer.MAX_VALUE spans the whole line; the line index is passed plus one.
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
		boolean startedMarked = ((lines[wrapLine].cellFlags[wrapCol] & 0x400) != 0);
		int iCurLine = wrapLine;
		int iCurCol = wrapCol;
		EditorRow data = lines [wrapLine];
		
		if (reverse)
		{
	        for (;;)
	        {
				if ((data.cellFlags[iCurCol] & 0x400) != 0)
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
					// Column data.length is itself a markable cell, so the backward walk starts
					// there.
					iCurCol = data.length;
		        }
		        
		        // We wrapped around without reaching a new mark
		        if (iCurLine == wrapLine && iCurCol == wrapCol) return false;
	        }
		}
		else
		{
		    // Skip lines without extent or holding an inline widget
		    while (data.extent == -1 || data.inlineWidget != null) {
		        iCurLine++;
		        if (iCurLine >= lineCount) iCurLine = 0;
				data = lines[iCurLine];
		        if (iCurLine == wrapLine) break;
		    }
		    
		    // Column 0 applies only when the walk moved off the starting line.
		    if (iCurLine != wrapLine) iCurCol = 0;
			for (;;)
	        {
				EditorRow line = lines[iCurLine];
				if ((line.cellFlags[iCurCol] & 0x400) != 0)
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
	    if (line.extent < 0 || line.inlineWidget != null) {
	        iCurLine = previousVisibleSegment(iCurLine);
	        iCurCol = 0;
	    }
	    // The highlight is removed at the old caret before the caret moves, then drawn at the new
	    // one.
	    updateCaretHighlight(false);
	    caretLine = iCurLine;
	    caretCol = iCurCol;
	    anchorCol = iCurCol;
	    updateCaretHighlight(true);
	    return true;
	}
}
