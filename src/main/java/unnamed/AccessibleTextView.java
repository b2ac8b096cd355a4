/*
 * Exposes an editor's text to assistive technology as one linear character sequence. Every query
 * goes through focusPanel.owner.editor: locatePosition turns an offset into a line (range.start)
 * and a column (range.end), and toLinearOffset turns a line and column back into an offset.
 * Letters, words and lines are exported from the editor as bytes and decoded into a String, while
 * screen bounds come from EditorPanel2 helpers on the owner.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.EnumSet;

import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleText;
import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

public class AccessibleTextView
    extends JComponent.AccessibleJComponent
    implements AccessibleText
{
    final FocusablePanel focusPanel;

    protected AccessibleTextView(final FocusablePanel fp) {
        // AccessibleJComponent is an inner class of JComponent, so the qualified super call makes
        // the panel the enclosing component this accessible object belongs to.
        fp.super();
        focusPanel = fp;
    }

    @Override public AccessibleRole getAccessibleRole() {
        return AccessibleRole.TEXT;
    }

    @Override public AccessibleText getAccessibleText() {
        return this;
    }

    //---------------------------------------------------------------------------
    //- Interface AccessibleText (parts index 1=letter, 2=word, 3=sentence)
    //---------------------------------------------------------------------------
    public String getAfterIndex(final int part, final int index) {
	// Shifts the index by one and reuses getAtIndex, so the result is the unit containing the next
	// character, not the next whole word or line.
	return getAtIndex(part, index+1);
    }

    public String getAtIndex(final int part, final int index) {
        final IntRange range = focusPanel.owner.editor.locatePosition(index);
        int start = range.start;
        final int start2;
        final int end2;
        if ( part == 1 ) {
            start2 = range.end;
            end2 = range.end;
        } else if ( part == 2 ) {
            end2 = focusPanel.owner.editor.endOfWord(
                                         focusPanel.owner.editor.lines[range.start],
                                         range.end);
            start2 = focusPanel.owner.editor.startOfWord(
                                             focusPanel.owner.editor.lines[range.start],
                                             range.end);
        } else if ( part == 3 ) {
            // A sentence is the whole start line, because end2 + 1 equals the line length and
            // export runs from column 0 to the line's end.
            start2 = 0;
            end2 = focusPanel.owner.editor.lines[range.start].length - 1;
        } else {
            // Any other part yields an empty string rather than an exception.
            return "";
        }
        // Text is taken from the start line only.
        final ByteKey b = focusPanel.owner.editor.exportText(start, start2,
	    start, end2 + 1, EnumSet.of(TextFlag.FOLDED), 0);
	return EncodingUtil.decodeBytes(b.bytes, 0, b.length);
    }

    public String getBeforeIndex(final int part, final int index) {
	return getAtIndex(part, index-1);
    }

    public int getCaretPosition() {
	return focusPanel.owner.editor.toLinearOffset(
            focusPanel.owner.editor.caretLine,
            focusPanel.owner.editor.caretCol);
    }

    public AttributeSet getCharacterAttribute(final int index) {
	return new SimpleAttributeSet();
    }

    /**
     * The height is the editor's uniform line height, while x and width come from the column
     * inside the row at the line's y.
     */
    public Rectangle getCharacterBounds(final int index) {
	final IntRange range = focusPanel.owner.editor.locatePosition(index);
	final int x = EditorPanel2.columnAt(focusPanel.owner, range.start, range.end);
	final int y = EditorPanel2.rowY(focusPanel.owner, range.start);
	final int width = EditorPanel2.columnWidthAt(focusPanel.owner, range.start, range.end);
	return new Rectangle(x, y, width, focusPanel.owner.editor.lineHeight);
    }

    public int getCharCount() {
	final int n = focusPanel.owner.editor.toLinearOffset(
            focusPanel.owner.editor.lineCount,
            Integer.MAX_VALUE);
	return n;
    }

    public int getIndexAtPoint(final Point p) {
	final int row = focusPanel.owner.rowAt(p.y, true);
	final int col = focusPanel.owner.columnIndex(p.x, row, false);
	return focusPanel.owner.editor.toLinearOffset(row, col);
    }

    public String getSelectedText() {
        final String s = focusPanel.owner.editor.selectionText(
            EnumSet.of(TextFlag.FOLDED, TextFlag.STRIP_CSD), false);
        return ( s == null ? "" : s );
    }

    /**
     * With no selection, both ends report the caret offset, which gives an empty selection at the
     * caret.
     */
    public int getSelectionEnd() {
        if ( !focusPanel.owner.editor.hasSelection() ) {
            return getCaretPosition();
        }
	return focusPanel.owner.editor.toLinearOffset(
            focusPanel.owner.editor.selEndLine,
            focusPanel.owner.editor.selEndCol);
    }

    public int getSelectionStart() {
        if ( !focusPanel.owner.editor.hasSelection() ) {
            return getCaretPosition();
        }
        return focusPanel.owner.editor.toLinearOffset(
            focusPanel.owner.editor.selStartLine,
            focusPanel.owner.editor.selStartCol);
    }
}
