package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The program's own pattern engine, as the editor's find, its links and the tools use it. */
class PatternEngineTest {

    /** The editor's regular-expression search: RegexMatcher over a TextCursor, match by match. */
    @Test
    void regexSearchFindsEachMatchInTurn() throws PatternException {
        Automaton automaton = PatternUtil.parseAlt("[a-z]+[0-9]|x{2,3}", 0);
        TextCursor cursor = new TextCursor("12 ab1 xxxx cd9");
        RegexMatcher matcher = new RegexMatcher();
        List found = new ArrayList();
        while (matcher.hasPattern(cursor, automaton))
            found.add(matcher.getRoot().group(0) + "@" + matcher.getRoot().absoluteStart(0));
        assertEquals(List.of("ab1@3", "xxx@7", "cd9@12"), found);
    }

    /** Links and tools read the groups of a match from the backtracking PatternMatcher. */
    @Test
    void groupsOfEachMatchAreReported() throws PatternException {
        Automaton automaton = PatternUtil.parse("(\\w+)\\.java:(\\d+)");
        PatternMatcher matcher = new PatternMatcher();
        String text = "at A.java:12 and B.java:7";
        assertTrue(matcher.find(text, automaton));
        MatchResult first = matcher.getResult();
        assertEquals(3, first.groupCount());
        assertEquals("A", first.group(1));
        assertEquals("12", first.group(2));
        assertTrue(matcher.find(text, automaton));
        assertEquals("B", matcher.getResult().group(1));
        assertFalse(matcher.find(text, automaton));
    }

    @Test
    void wholeMatchAnchorsAndCase() throws PatternException {
        PatternMatcher matcher = new PatternMatcher();
        assertTrue(matcher.matches("abc", PatternUtil.parse("a.c")));
        assertFalse(matcher.matches("abcd", PatternUtil.parse("a.c")));
        assertFalse(matcher.find("xab", PatternUtil.parse("^ab")));
        assertTrue(new RegexMatcher().hasPattern("abb", PatternUtil.parse("b$")));
        assertTrue(matcher.matches("HeLLo", PatternUtil.parseAt("hello", PatternParser.IGNORE_CASE)));
        assertTrue(PatternUtil.matches("compile -g x.java", "-g"));
    }

    @Test
    void badPatternsAreRefused() {
        assertThrows(PatternException.class, () -> PatternUtil.parse("a(b"));
        assertThrows(PatternException.class, () -> PatternUtil.parse("*a"));
        assertThrows(PatternException.class, () -> PatternUtil.parse("[a-"));
    }

    /** The find-in-files plain mode quotes its text (PatternParser.escape) before parsing it. */
    @Test
    void escapedTextMatchesOnlyItself() throws PatternException {
        PatternMatcher matcher = new PatternMatcher();
        Automaton literal = PatternUtil.parse(PatternParser.escape("a.b*(c)"));
        assertTrue(matcher.matches("a.b*(c)", literal));
        assertFalse(matcher.matches("axbbc", literal));
    }

    /**
     * Find reads text as chars, so RegexMatcher goes on through characters beyond 255; the editor
     * searches from the caret (the cursor's start) and takes the positions as absolute.
     */
    @Test
    void regexSearchFromTheCaretReadsCharactersBeyondLatin1() throws PatternException {
        Automaton automaton = PatternUtil.parseAlt("a.b|[^x ]c", 0);
        String text = "ac \u20acc a\u20acb";
        TextCursor cursor = new TextCursor(text, 2, text.length() - 2);
        RegexMatcher matcher = new RegexMatcher();
        assertTrue(matcher.hasPattern(cursor, automaton));
        assertEquals(3, matcher.getRoot().absoluteStart(0));
        assertTrue(matcher.hasPattern(cursor, automaton));
        assertEquals("a\u20acb@6", matcher.getRoot().group(0) + "@" + matcher.getRoot().absoluteStart(0));
    }

    /** A match anchored at an offset holds the characters found there. */
    @Test
    void anchoredMatchAtAnOffsetHoldsTheTextThere() throws PatternException {
        RegexMatcher matcher = new RegexMatcher();
        assertTrue(matcher.addPattern("x = 42;".toCharArray(), PatternUtil.parseAlt("[0-9]+", 0), 4));
        assertEquals("42@4", matcher.getRoot().group(0) + "@" + matcher.getRoot().absoluteStart(0));
    }

    /** PatternMatcher2 compares characters by the pattern's character count, not its encoded size. */
    @Test
    void charMatchCountsCharactersOfTheText() {
        String pattern = "a\u20ac\ud83d\ude00";
        assertTrue(new PatternMatcher2(pattern, 0).matchesChars(pattern.toCharArray(), pattern.length()));
    }

    /** Find in files reads an empty file as an empty cursor; an anchored pattern finds nothing there. */
    @Test
    void anchoredSearchInEmptyTextFindsNothing() throws PatternException {
        assertFalse(new RegexMatcher().hasPattern(new TextCursor(""), PatternUtil.parseAlt("^a", 0)));
    }
}
