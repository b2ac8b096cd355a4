/*
 * Static entry points for the pattern code: two parsers are created on first use and then reused
 * for every later call. parse and parseAt go to the PatternParser, parseAlt to the
 * AltPatternParser, and matches parses a pattern and then searches text with a fresh
 * PatternMatcher over a TextCursor.
 */
package unnamed;

public final class PatternUtil {
    private PatternUtil() {
    }

    private static PatternParser parser;

    public static PatternParser getParser() {
        // Created on the first call and kept in the static field for all later calls.
        if (parser == null) {
            parser = new PatternParser();
        }
        return parser;
    }

    private static AltPatternParser altParser;

    public static AltPatternParser getAltParser() {
        if (altParser == null) {
            altParser = new AltPatternParser();
        }
        return altParser;
    }

    public static Automaton parse(String pattern) throws PatternException {
        return getParser().parse(pattern);
    }

    public static Automaton parseAt(String pattern, int offset)
                                      throws PatternException {
        return getParser().parse(pattern, offset);
    }

    public static Automaton parseAlt(String pattern, int offset)
                                      throws PatternException {
        return getAltParser().parse(pattern, offset);
    }

    public static boolean matches(String text, String pattern) {
        Automaton automaton;

        try {
            automaton = parseAt(pattern, 0);
        } catch (PatternException e) {
            // On a parse error, prints a message, prefixed by the override text when one is set,
            // and the current stack to standard error, then reports false rather than throwing.
            String text2 = MessageOverride.getOverride(null);
            if (text2 == null) {
                System.err.println(strings[1]);
            } else {
                System.err.println(text2 + strings[0]);
            }

            Thread.dumpStack();
            return false;
        }

        TextCursor cursor = new TextCursor(text);
        PatternMatcher matcher = new PatternMatcher();
        // Uses find, the call the test dialog makes for its substring search, rather than a
        // whole-string match.
        boolean r = matcher.find(cursor, automaton);
        return r;
    }

    private static String[] strings = { decode(
                        toChars("")),
                decode(
                        toChars("")) };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= (i % 5 == 0) ? 58
                    : (i % 5 == 1) ? 6
                    : (i % 5 == 2) ? 123
                    : (i % 5 == 3) ? 30
                    : 14;
        }
        return new String(chars).intern();
    }
}
