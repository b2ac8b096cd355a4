/*
 * Turns a character stream into GML tokens one at a time: next() skips blanks and '#' comment
 * lines, then leaves the token's kind, text and 1-based start position in package fields that
 * GMLobject reads. One character of lookahead lets a token end without consuming the character
 * after it. Line and column advance only as characters are consumed, so errors point at where the
 * current token began.
 */
package flgl.graph;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits GML text into tokens: keys, integers, reals, quoted strings and the
 * brackets of lists. Lines starting with '#' are comments.
 */
public class GMLlexer {
    public static final int EOF = 0;
    public static final int KEY = 1;
    public static final int INTEGER = 2;
    public static final int REAL = 3;
    public static final int STRING = 4;
    public static final int OPEN = 5;
    public static final int CLOSE = 6;

    private final Reader reader;
    /**
     * -2 means no character is held back; -1 cannot serve, since it is the reader's end-of-stream
     * value.
     */
    private int peek = -2;
    private int line = 1;
    /**
     * Characters consumed on the current line; it is zero at a line start, which is how next()
     * tells that '#' opens a comment.
     */
    private int column = 0;

    /** The kind of the last token, its text, and where it began. */
    int token;
    String text;
    int tokenLine;
    int tokenColumn;

    public GMLlexer(Reader reader) {
        this.reader = reader;
    }

    private int read() throws IOException {
        // Takes the held-back character first, so each character is counted in line and column
        // once.
        int c = peek != -2 ? peek : reader.read();
        peek = -2;
        if (c == '\n') {
            line++;
            column = 0;
        } else if (c >= 0)
            column++;
        return c;
    }

    private int peek() throws IOException {
        if (peek == -2)
            peek = reader.read();
        return peek;
    }

    ParseError error(String message) {
        return new ParseError(message, tokenLine, tokenColumn);
    }

    /** Reads the next token and returns its kind. */
    int next() throws IOException, ParseError {
        int c;
        while (true) {
            c = peek();
            // A '#' starts a comment only in the first column; anywhere else it falls through and
            // is rejected as an unexpected character.
            if (c == '#' && column == 0) {
                while (c >= 0 && c != '\n') {
                    read();
                    c = peek();
                }
            } else if (c >= 0 && Character.isWhitespace(c))
                read();
            else
                break;
        }
        tokenLine = line;
        tokenColumn = column + 1;
        StringBuilder sb = new StringBuilder();
        if (c < 0) {
            text = "";
            return token = EOF;
        }
        if (c == '[' || c == ']') {
            read();
            text = String.valueOf((char) c);
            return token = c == '[' ? OPEN : CLOSE;
        }
        if (c == '"') {
            read();
            // Strings may span lines and have no backslash escapes; only &quot; and &amp; are
            // turned back, by unescape.
            while ((c = read()) != '"') {
                if (c < 0)
                    throw error("unterminated string");
                sb.append((char) c);
            }
            text = unescape(sb.toString());
            return token = STRING;
        }
        if (Character.isLetter(c) || c == '_') {
            while (c >= 0 && (Character.isLetterOrDigit(c) || c == '_')) {
                sb.append((char) read());
                c = peek();
            }
            text = sb.toString();
            return token = KEY;
        }
        if (c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
            boolean real = false;
            // Signs are accepted anywhere in the run so that 1e-5 lexes as one token; the parse
            // below then rejects runs such as 1-2.
            while (c >= 0 && (Character.isDigit(c) || c == '.' || c == 'e' || c == 'E' || c == '-' || c == '+')) {
                if (c == '.' || c == 'e' || c == 'E')
                    real = true;
                sb.append((char) read());
                c = peek();
            }
            text = sb.toString();
            try {
                // The parse only checks the text; GMLobject parses it again to get the value.
                if (real)
                    Double.parseDouble(text);
                else
                    Long.parseLong(text);
            } catch (NumberFormatException e) {
                throw error("bad number " + text);
            }
            return token = real ? REAL : INTEGER;
        }
        throw error("unexpected character '" + (char) c + "'");
    }

    static String escape(String s) {
        // Ampersands are replaced first so that the '&' of a new &quot; is not escaped again.
        return s.replace("&", "&amp;").replace("\"", "&quot;");
    }

    static String unescape(String s) {
        // Reverses escape in the opposite order: "&amp;quot;" becomes "&quot;" and stays so,
        // instead of turning into a quote.
        return s.replace("&quot;", "\"").replace("&amp;", "&");
    }
}
