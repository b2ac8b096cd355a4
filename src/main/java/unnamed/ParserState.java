/*
 * Groups a byte buffer with position, line, column, name, text, depth, mark, a finished flag and a
 * parent StreamState; only the class itself can construct it.
 */
package unnamed;

class ParserState {
    private byte[] buffer;
    private int startOffset;
    private int lineNumber;
    private int columnNumber;
    private int length;
    private int position;
    private String sourceName;
    private String text;
    private int depth;
    private int mark;
    private boolean finished;
    private StreamState parent;

    private ParserState() {
    }

}
