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
        char[] attrs = new char[bytes.length + 1];
        state[0] = handler.getConfig().scan(null, bytes, attrs, 0, bytes.length, state[0], null);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
            s.append((char) ('0' + (attrs[i] & ColorScheme.STYLE_MASK)));
        return s.toString();
    }

    @Test
    void eachLanguageColoursItsKeywordsCommentsAndStrings() {
        int[] state = {0};
        assertEquals("11100050445022222", styles(new DefaultTheme(), "int x = 42; // hi", state));
        assertEquals("1111101111502222", styles(new ColoredTheme(), "BEGIN null; -- c", state));
    }

    @Test
    void aBlockCommentCarriesOverToTheNextLine() {
        int[] state = {0};
        DefaultTextStyle c = new DefaultTextStyle();
        styles(c, "x = 1; /* start", state);
        assertEquals(LanguageSupport.STATE_COMMENT, state[0]);
        assertEquals("22222222011111103335", styles(c, "still */ return 'c';", state));
        assertEquals(LanguageSupport.STATE_NORMAL, state[0]);
    }
}
