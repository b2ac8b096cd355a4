/*
 * Splits source bytes into styled runs by the rules of one Language. scan colours a single line
 * and returns the block-comment state that carries over to the next line. writeBytes runs scan
 * over a whole text into a private style array. indexOf then walks that array and reads each
 * token's kind from its style, so writeBytes must be called before indexOf and size. Keyword codes
 * depend on the sorted keyword list built in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scanner and lexer of one {@link Language}: colours the editor's lines (as its
 * {@link ColorScheme}) and hands out the tokens of a whole file (as its {@link ByteSink}, the
 * lexer of {@link LanguageRegistry#getLexerFactory}).
 */
public class LanguageSupport implements ColorScheme, ByteSink {
    /** Line states: normal text, or inside a block comment. */
    static final int STATE_NORMAL = 0;
    static final int STATE_COMMENT = 1;

    /** Token codes handed out by indexOf; a keyword is KEYWORD_BASE plus its index. */
    static final int TOKEN_WORD = 1;
    static final int TOKEN_NUMBER = 2;
    static final int TOKEN_STRING = 3;
    static final int KEYWORD_BASE = 0x100;
    static final int OPERATOR_BASE = 0x1000;

    /**
     * Attribute bit that scan leaves alone: characters carrying it are never restyled and no token
     * starts at them, though a string or comment may run over them.
     */
    private static final int MARKER = 0x200;

    final Language language;
    private final List keywordList;

    private byte[] input;
    private char[] inputStyles;
    private int inputLength;
    private int inputPos;
    private int tokenCount;
    /**
     * Named positions stored by putEntry; a later put under the same name replaces the earlier
     * one.
     */
    private final Map entries = new HashMap();

    public LanguageSupport(Language language) {
        this.language = language;
        this.keywordList = new ArrayList(language.keywords);
        // Sorting makes a keyword's code its alphabetical index, whatever order the language lists
        // them in: for keywords if, else, while the list becomes else, if, while, so "if" gets
        // KEYWORD_BASE + 1.
        java.util.Collections.sort(keywordList);
    }

    /**
     * Styles bytes[start..end) of one line, changing only the STYLE_MASK bits of attrs, and
     * returns the state for the next line. Through changes it reports the first index whose style
     * changed, or -1 if none did.
     */
    public int scan(Settings style, byte[] bytes, char[] attrs, int start, int end, int state,
                    CounterHolder changes) {
        int first = -1;
        int i = start;
        while (i < end) {
            if ((attrs[i] & MARKER) != 0) {
                i++;
                continue;
            }
            int kind;
            int next;
            if (state == STATE_COMMENT) {
                int close = find(bytes, i, end, language.blockEnd);
                next = close < 0 ? end : close + language.blockEnd.length();
                if (close >= 0)
                    state = STATE_NORMAL;
                kind = STYLE_COMMENT;
            } else if (language.blockStart != null && startsWith(bytes, i, end, language.blockStart)) {
                state = STATE_COMMENT;
                next = i + language.blockStart.length();
                kind = STYLE_COMMENT;
            } else if (isLineComment(bytes, i, end)) {
                next = end;
                kind = STYLE_COMMENT;
            } else {
                int c = bytes[i] & 0xff;
                if (language.quotes.indexOf(c) >= 0) {
                    next = stringEnd(bytes, i, end, c);
                    kind = STYLE_STRING;
                } else if (Character.isDigit(c)) {
                    next = wordEnd(bytes, i + 1, end);
                    kind = STYLE_NUMBER;
                } else if (isWordStart(bytes, i, end)) {
                    next = wordEnd(bytes, i + 1, end);
                    kind = language.isKeyword(new String(bytes, i, next - i, java.nio.charset.StandardCharsets.ISO_8859_1))
                        ? STYLE_KEYWORD : STYLE_PLAIN;
                } else {
                    next = i + 1;
                    // Every remaining byte is a run of one: control bytes, blanks and bytes from
                    // 0x80 up are plain, and the rest are operators.
                    kind = c <= ' ' || c >= 0x80 ? STYLE_PLAIN : STYLE_OPERATOR;
                }
            }
            // next may pass over marked characters, which keep their attributes; the first byte
            // whose style actually differs sets first.
            for (; i < next; i++) {
                if ((attrs[i] & MARKER) != 0)
                    continue;
                if ((attrs[i] & STYLE_MASK) != kind && first < 0)
                    first = i;
                attrs[i] = (char) ((attrs[i] & ~STYLE_MASK) | kind);
            }
        }
        if (changes != null)
            changes.setValue(first);
        return state;
    }

    private boolean isLineComment(byte[] bytes, int i, int end) {
        for (int k = 0; k < language.lineComments.length; k++)
            if (startsWith(bytes, i, end, language.lineComments[k]))
                return true;
        return false;
    }

    private boolean isWordStart(byte[] bytes, int i, int end) {
        int c = bytes[i] & 0xff;
        if (Character.isLetter(c) || c == '_')
            return true;
        // Only for Objective-C does an @ directly followed by a letter start a word, so @interface
        // is read whole.
        return c == '@' && language == Language.OBJC && i + 1 < end && Character.isLetter(bytes[i + 1] & 0xff);
    }

    private static int wordEnd(byte[] bytes, int i, int end) {
        while (i < end && (Character.isLetterOrDigit(bytes[i] & 0xff) || bytes[i] == '_'))
            i++;
        return i;
    }

    /** The end of the string or character literal that starts at i: after its closing quote. */
    private int stringEnd(byte[] bytes, int i, int end, int quote) {
        // Backslash escapes count only for languages with block comments. An escape skips the next
        // byte, so in "a\"b" the middle quote does not end the literal. With no closing quote the
        // literal runs to end.
        boolean escapes = language.blockStart != null;
        for (int k = i + 1; k < end; k++) {
            if (escapes && bytes[k] == '\\') {
                k++;
            } else if ((bytes[k] & 0xff) == quote) {
                return k + 1;
            }
        }
        return end;
    }

    /**
     * Each byte is compared with a char of text, so only ASCII texts can match; the check fails,
     * and does not throw, when text would run past end.
     */
    private static boolean startsWith(byte[] bytes, int i, int end, String text) {
        if (i + text.length() > end)
            return false;
        for (int k = 0; k < text.length(); k++)
            if (bytes[i + k] != text.charAt(k))
                return false;
        return true;
    }

    /**
     * Returns the first offset at which text lies wholly before end, or -1.
     */
    private static int find(byte[] bytes, int i, int end, String text) {
        for (; i + text.length() <= end; i++)
            if (startsWith(bytes, i, end, text))
                return i;
        return -1;
    }

    /** Starts handing out the tokens of the text: data[0 .. length). */
    public void writeBytes(Object sink, byte[] data, int length, String encoding) {
        input = data;
        inputLength = length;
        inputPos = 0;
        tokenCount = 0;
        // The array has length + 1 slots. Newline bytes lie between the scanned lines and keep the
        // zero attribute the array starts with.
        inputStyles = new char[length + 1];
        int state = STATE_NORMAL;
        int lineStart = 0;
        // i == length scans the last line even without a trailing newline. Each line's returned
        // state feeds the next line, so a comment opened on one line colours the lines after it.
        for (int i = 0; i <= length; i++) {
            if (i == length || data[i] == '\n') {
                state = scan(null, data, inputStyles, lineStart, i, state, null);
                lineStart = i + 1;
            }
        }
    }

    /**
     * The next token: its code (0 once the text is done), with its start and end offsets in
     * entry.x and entry.y and its text in entry.value. Comments and white space are skipped.
     */
    public int indexOf(Location2 entry) {
        while (inputPos < inputLength) {
            int c = input[inputPos] & 0xff;
            int kind = inputStyles[inputPos] & STYLE_MASK;
            // White space, newlines and everything scan styled as comment are passed over without
            // making a token.
            if (kind == STYLE_COMMENT || c <= ' ') {
                inputPos++;
                continue;
            }
            int start = inputPos;
            int end;
            // A string token ends after its closing quote, and operators and other stray bytes are
            // one byte long. Anything else runs like a word, with @ also accepted at its start.
            if (kind == STYLE_STRING)
                end = stringEnd(input, start, inputLength, c);
            else if (kind == STYLE_OPERATOR || !(Character.isLetterOrDigit(c) || c == '_' || c == '@'))
                end = start + 1;
            else
                end = wordEnd(input, start + 1, inputLength);
            inputPos = end;
            String text = new String(input, start, end - start, java.nio.charset.StandardCharsets.ISO_8859_1);
            entry.x = start;
            entry.y = end;
            entry.value = text;
            tokenCount++;
            switch (kind) {
                case STYLE_KEYWORD:
                    // Keywords are looked up in the sorted list, lowercased first when the
                    // language ignores case.
                    return KEYWORD_BASE + keywordList.indexOf(language.caseSensitive ? text : text.toLowerCase());
                case STYLE_NUMBER:
                    return TOKEN_NUMBER;
                case STYLE_STRING:
                    return TOKEN_STRING;
                case STYLE_OPERATOR:
                    // The code carries the byte itself: '+' (0x2B) gives 0x102B.
                    return OPERATOR_BASE + c;
                default:
                    return TOKEN_WORD;
            }
        }
        return 0;
    }

    /** Keeps a named position of the text. */
    public void putEntry(String storage, Location2 entry) {
        entries.put(storage, entry.copy());
    }

    /** The number of tokens handed out since writeBytes. */
    public int size() {
        return tokenCount;
    }
}
