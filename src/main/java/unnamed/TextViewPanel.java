/*
 * An editable text view that appends styled message lines carrying link data. It registers with
 * FocusTracker for its whole life, rejects drags and ignores drops. Each appended line gets marker
 * bytes and attributes that track a highlighted span across calls. The F7 handlers walk its links
 * to open one.
 */
package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;

public class TextViewPanel extends LinkResolvingBase {
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;

	boolean highlighted;

	public TextViewPanel() {
		setReadOnly(false);
		// Paired with the unregister call in dispose.
		FocusTracker.register(this);
	}

	@Override
	public void dispose() {
		FocusTracker.unregister(this);
		super.dispose();
	}

	public void highlightLine(int pattern, int i) {
		clearSelection();
		// Clears the selection, then calls deleteText from column 0 to the end of row i.
		deleteText(pattern, 0, i, getLineLength(i), 2,
				 0 );
	}

	public void setText(StringBuilder sb, int i) {
		String s = new String(sb);
		String s1 = s;
		setStyledText(s1, i);
	}

	@Override
	protected int defaultCharHeight() {
		return 4;
	}

	public void setStyledText(String s, int flags) {
		// A non-empty view appends to the end of its last row with strings[0] and marker position
		// 3; an empty one uses strings[1] and position 2. The encoded line must hold at least
		// charLoc+2 bytes, or the marker loop goes past the end of the array.
		int row = getLineCount();
		int lineIndex = 0;
		String text = s;
		int charLoc = 2;

		boolean hasClassLink = parseLink(text, baseName, linkContext,
				 1) != null;
		String line;
		if (!isEmpty()) {
			line = strings[0] + text;
			lineIndex = getLineLength(row - 1);
			charLoc = 3;
		} else {
			line = strings[1] + text;
		}
		byte[] bytes = EncodingUtil.encode(line);
		char[] attrs = new char[bytes.length];

		// Style the marker characters around the insertion point
		for (int i = charLoc - 2; i <= charLoc + 1; ++i) {
			attrs[i] = '\u0200';
			bytes[i] = -49;
		}

		// A parsed link overwrites the byte just before the marker position.
		if (hasClassLink)
			bytes[charLoc - 1] = -68;

		// flags 1 starts a highlight and 2 ends one only if one is active. 0 continues an active
		// highlight, and 3 changes nothing because the first branch is taken but its inner test
		// fails.
		if ((flags & MODE_FIRST) != 0) {
			if ((flags & MODE_SECOND) == 0) {
				bytes[charLoc] = -85;
				attrs[charLoc] |= 0x24;
				highlighted = true;
			}
		} else if ((flags & MODE_SECOND) != 0) {
			if (highlighted) {
				bytes[charLoc] = -87;
				attrs[charLoc] |= 0x28;
				highlighted = false;
			}
		} else if (highlighted) {
			bytes[charLoc] = -89;
			attrs[charLoc] |= 0x20;
		}
		insertText2(bytes, attrs, bytes.length,
				row - 1, lineIndex, 2, 0);
		((FileItem) lines[getLineCount() - 1]).file = baseDir;
		((FileItem) lines[getLineCount() - 1]).owner = linkContext;
		((FileItem) lines[getLineCount() - 1]).name = baseName;
	}
	
	public void refresh() {
		detachListeners();
	}

	/** F7 opens the next message's link after the active row, Shift+F7 the one before it. */
	public void handleF7(boolean back) {
		// A negative row when moving back starts from count, so the first step lands on the last
		// link; moving forward from -1 lands on 0. The loop stops at the first row that opens.
		int count = countLinks();
		int step = back ? -1 : 1;
		int row = readClipboardData();
		if (row < 0 && back)
			row = count;
		for (row += step; row >= 0 && row < count; row += step) {
			if (openLink(row) != null)
				return;
		}
	}

	/** Ctrl+F7 opens the last message's link. */
	public void handleControlF7() {
		// With no links this calls openLink(-1).
		openLink(countLinks() - 1);
	}

	@Override
	public int tryMergeRow(int pattern) {
		// Rows shorter than 5 give 0; others give 4.
		return getLineLength(pattern) < 5 ? 0 : 4;
	}

	public JComponent getPrimaryView() {
		return markers[0];
	}

	@Override
	protected EditorPanel2 createView() {
		return new EditorKeyAdapter(this, false);
	}

	@Override
	public boolean isFocusCycleRoot() {
		// Keeps focus traversal inside this panel.
		return true;
	}

	@Override
	protected void handleDragEvent(DropTargetDragEvent dtde) {
		dtde.rejectDrag();
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {

	}

    /**
     * XORs a one-character input with a constant; other lengths pass through unchanged.
     */
    private static char[] decodeToChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x4c);
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            char c = chars[i];
            chars[i] = (char)(c ^ (i % 0x5 == 0 ? 0x18 : i % 0x5 == 1 ? 0x51 : i % 0x5 == 2 ? 0x42 : i % 0x5 == 3 ? 0x68 : 0x4c));
        }
        return new String(chars).intern();
    }

	/**
	 * Two line prefixes: index 0 for appending to existing text and 1 for the first line.
	 */
	private static String strings[] = new String[]{decodeToString(decodeToChars("")), decodeToString(decodeToChars("")) };
}
