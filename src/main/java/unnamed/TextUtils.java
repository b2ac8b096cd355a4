/*
 * Static helpers, each working on one string, array or byte range with no shared state; splitLines
 * and escape pass straight to SourceText and StringUtil.
 */
package unnamed;

import java.util.StringTokenizer;

/**
 * Small string helpers shared by the editor, the project, the run controller,
 * the debugger and the viewers.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /** Splits text at any of the delimiter characters, dropping empty tokens. */
    public static String[] tokenize(String text, String delimiters) {
        StringTokenizer st = new StringTokenizer(text, delimiters);
        // countTokens sizes the array first; text made only of delimiters gives an empty array,
        // and "a,,b" split at "," gives a and b.
        String[] tokens = new String[st.countTokens()];
        for (int i = 0; i < tokens.length; i++)
            tokens[i] = st.nextToken();
        return tokens;
    }

    /** Replaces every occurrence of a character by a string. */
    public static String replaceChar(String text, char c, String replacement) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // An empty replacement removes the character.
            if (ch == c)
                sb.append(replacement);
            else
                sb.append(ch);
        }
        return sb.toString();
    }

    /** Counts the line ends (LF, CR or CRLF) in the first count bytes. */
    public static int countLinesUpTo(byte[] bytes, int count) {
        int lines = 0;
        // count must not exceed bytes.length; for "a\r\nb\n" with count 5, the CR and LF pair
        // counts once, giving 2.
        for (int i = 0; i < count; i++) {
            if (bytes[i] == '\n' || bytes[i] == '\r') {
                lines++;
                // A CR at the last counted byte counts alone, since the look-ahead stays inside
                // count.
                if (bytes[i] == '\r' && i + 1 < count && bytes[i + 1] == '\n')
                    i++;
            }
        }
        return lines;
    }

    /** The non-blank lines of the text, trimmed. */
    public static String[] splitLines(String text) {
        return SourceText.splitLines(text);
    }

    /** Escapes backslashes and non-printable characters. */
    public static String escape(String text) {
        return StringUtil.escape(text);
    }

    /** Joins the parts with the separator between them. */
    public static String join(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // An empty array gives the empty string.
            if (i > 0)
                sb.append(separator);
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Escapes text for a Java char literal (isChar) or string literal: the
     * backslash, the literal's quote, control and non-ASCII characters.
     */
    public static String escapeJava(String text, boolean isChar) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            case '\b': sb.append("\\b"); break;
            case '\f': sb.append("\\f"); break;
            // A char literal needs its single quote escaped and a string literal its double quote;
            // the other quote is left as it is.
            case '\'': sb.append(isChar ? "\\'" : "'"); break;
            case '"': sb.append(isChar ? "\"" : "\\\""); break;
            default:
                if (c < 0x20 || c >= 0x7f) {
                    // toHexString gives lowercase digits, padded to four, so 0x1 gets the digits
                    // 0001 and 0xE9 gets 00e9; each half of a surrogate pair is escaped on its
                    // own.
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int j = hex.length(); j < 4; j++)
                        sb.append('0');
                    sb.append(hex);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
