/*
 * Runs language scanners on single lines and turns each byte's style into a digit, so a line's
 * colouring compares as a string. The state array carries the state a scan ends in into the next
 * line's call, which is how a block comment spans lines. The last test reads tokens from a lexer
 * made by LanguageRegistry.getLexerFactory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Syntax colouring by the language handlers' scanners, as LanguageRegistry.scanWithHandler hands
 * each line to handlers[language].getConfig() (the Settings it passes, which the scanners don't
 * read, can't be built in a test: its class init stops at Platform.java:14).
 */
class LanguageColouringTest {

    private static String styles(BaseNode handler, String line, int[] state) {
        byte[] bytes = line.getBytes();
        // attrs has one slot more than the line; only the first bytes.length slots are read back.
        char[] attrs = new char[bytes.length + 1];
        // The scan covers bytes 0 to the length, starting from the stored state. It returns the
        // state at the line's end, which is kept for the next line.
        state[0] = handler.getConfig().scan(null, bytes, attrs, 0, bytes.length, state[0], null);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
            s.append((char) ('0' + (attrs[i] & ColorScheme.STYLE_MASK)));
        return s.toString();
    }

    @Test
    void eachLanguageColoursItsKeywordsCommentsAndStrings() {
        int[] state = {0};
        // Each digit lines up with one character: "int" gives 222, "=" gives 5, "42" gives 44, and
        // the comment gives 1s.
        assertEquals("22200050445011111", styles(new DefaultTheme(), "int x = 42; // hi", state));
        assertEquals("2222202222501111", styles(new ColoredTheme(), "BEGIN null; -- c", state));
    }

    @Test
    void aBlockCommentCarriesOverToTheNextLine() {
        int[] state = {0};
        DefaultTextStyle c = new DefaultTextStyle();
        styles(c, "x = 1; /* start", state);
        assertEquals(LanguageSupport.STATE_COMMENT, state[0]);
        assertEquals("11111111022222203335", styles(c, "still */ return 'c';", state));
        assertEquals(LanguageSupport.STATE_NORMAL, state[0]);
    }

    /** File similarity reads a file's tokens from LanguageRegistry.getLexerFactory, as FileSimilarity does. */
    @Test
    void theLexerHandsOutTokensPastCommentsAndEscapedQuotes() {
        ByteSink lexer = LanguageRegistry.getLexerFactory(LanguageRegistry.KIND_3);
        // The text ends with a NUL, but the length passed leaves it out. The block comment crosses
        // a newline, and the escaped quote stays inside the string token.
        byte[] src = "/* a\n b */ int x = \"s\\\"t\"; // c\nreturn 12;\0".getBytes();
        lexer.writeBytes(null, src, src.length - 1, "A.java");
        Location2 at = new Location2();
        StringBuilder tokens = new StringBuilder();
        // indexOf returns a token code and fills at.value, and 0 ends the tokens. Codes from
        // KEYWORD_BASE up to OPERATOR_BASE are keywords, marked K.
        for (int code; (code = lexer.indexOf(at)) != 0; )
            tokens.append(code >= LanguageSupport.KEYWORD_BASE && code < LanguageSupport.OPERATOR_BASE ? "K" : "")
                .append(at.value).append(' ');
        assertEquals("Kint x = \"s\\\"t\" ; Kreturn 12 ; ", tokens.toString());
    }
}
