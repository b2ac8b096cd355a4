/*
 * Three callbacks that a listener must all implement; positions are given as line and column
 * pairs.
 */
package unnamed;

/** Is told of an editor's caret, mode and marked range (EditorPanel.addCaretListener). */
interface CursorListener {
    void cursorMoved(int line, int col);

    void modeChanged(int mode);

    void rangeChanged(int startLine, int startCol, int endLine, int endCol);
}
