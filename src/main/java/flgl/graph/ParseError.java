/*
 * Reports GML text that does not parse, carrying the line and column passed in both in the message
 * and for getLine and getColumn.
 */
package flgl.graph;

/** A GML text that does not parse; it tells where. */
public class ParseError extends Exception {
    private final int line;
    private final int column;

    public ParseError(String message, int line, int column) {
        super(message + " (line " + line + ", column " + column + ")");
        this.line = line;
        this.column = column;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
