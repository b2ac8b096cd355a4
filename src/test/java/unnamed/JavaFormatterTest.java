/*
 * Tests JavaFormatter's outputs: the diagram instruction table in MatchCache, the error line for a
 * source that does not parse, data-grid rows through ChartBuilder, and type lists from
 * parseMembers. MatchCache and ChartBuilder are static buffers. A test sizes them with init or
 * allocate before parsing, and release resets both after each test. diagram turns the table into
 * readable strings, so each test compares the instructions in source order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import solsavo.csd.CsdglInstruction;

/**
 * The Java handler's parser: the diagram instructions it records through MatchCache (as
 * LanguageRegistry.parseWithLock runs it), the error line of a source that does not parse, and
 * the rows it marks for the data grid (as parseWithDefault runs it).
 */
class JavaFormatterTest {
    private static final String SOURCE = String.join("\n",
            "class T {",
            "    int f(int x) {",
            "        if (x > 0) {",
            "            return 1;",
            "        } else {",
            "            for (int i = 0; i < x; i++) {",
            "                while (x > 3) { x--; continue; }",
            "            }",
            "        }",
            "        switch (x) {",
            "        case 1: x = 2; break;",
            "        default: x = 3;",
            "        }",
            "        try { x = 1 / x; } catch (ArithmeticException e) { x = 0; }",
            "        do { x--; } while (x > 0);",
            "        return x;",
            "    }",
            "}",
            "");

    @AfterEach
    void release() {
        // Reset after every test, so no table from one test leaks into the next.
        MatchCache.reset();
        ChartBuilder.reset();
    }

    /**
     * The instructions in the order applied, as "word at the position/B(efore) or A(fter) the
     * character/opcode.glyph.stem-or-target.flags".
     */
    private static List<String> diagram(String source) {
        // ISO-8859-1 gives one byte per character, so byte positions equal the string indexes that
        // substring uses below.
        byte[] src = source.getBytes(StandardCharsets.ISO_8859_1);
        MatchCache.init(src.length);
        assertNull(JavaFormatter.formatValue(src, src.length, "T.java"));
        // The table as read here: table[i] holds the first link for source position i, with 0
        // meaning none. A link k holds its token at table[k] and the next link at table[k + 1],
        // and 0 ends the chain.
        int[] table = MatchCache.getTable();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < src.length; i++) {
            for (int link = table[i]; link != 0; link = table[link + 1]) {
                int token = table[link];
                // The word is the run of letters and braces starting at i. It is empty when i
                // falls on a space or a semicolon, which is why some entries start with "/".
                String word = source.substring(i).split("[^A-Za-z{}]", 2)[0];
                out.add(word + "/" + (token < 0 ? "B" : "A") + "/" + String.format("%x.%d.%d.%d",
                        (token >>> 24) & 0x7F, (token >> 16) & 0xFF, (token >> 8) & 0xFF, token & 0xFF));
            }
        }
        return out;
    }

    @Test
    void javaStructuresGiveTheirInstructionsInSourceOrder() {
        List<String> d = diagram(SOURCE);
        // boxes: the class, then the method with the flag that return looks for; bodies start after "{"
        assertEquals(List.of("class/B/1.0.0.0", "{/A/3.0.0.0", "int/B/1.1.1.4", "{/A/3.0.0.0"), d.subList(0, 4));
        // Ties opcode 1 in the strings above to START_BOX.
        assertEquals(CsdglInstruction.START_BOX, 1 << 24);
        // if/else, a loop nested in a loop (ends innermost first), switch cases, try/catch, do
        // and the exits: return (to the method), continue (to the loop), break (loop or switch)
        assertEquals(List.of("if/B/9.2.0.0", "/A/a.0.4.1", "else/B/8.25.0.0", "for/B/9.5.0.1", "while/B/9.5.0.1",
                "/A/b.0.1.1", "}/A/6.0.0.0", "}/A/6.0.0.0", "}/A/6.0.0.0", "switch/B/9.8.0.2", "case/B/9.9.0.0",
                "/A/a.0.3.1", "/A/6.0.0.0", "default/B/9.9.0.0", "/A/6.0.0.0", "}/A/6.0.0.0", "try/B/9.13.0.0",
                "catch/B/8.14.0.0", "}/A/6.0.0.0", "do/B/9.6.0.1", "/A/7.0.0.0", "/A/a.0.4.1", "}/A/6.0.0.0",
                "}/A/6.0.0.0"), d.subList(4, d.size()));
        // the method and the class end as structures (6), not END_BOX (2): END_BOX closes only a box
        // still in its header (in block mode START_BODY clears the box kind and END_BOX pops nothing)
    }

    @Test
    void anElseIfChainIsOneStructureAndAnAnonymousClassMethodOrBlockLambdaIsABoxInTheMethod() {
        List<String> d = diagram(String.join("\n",
                "class T {",
                "  void f(int x) {",
                "    if (x == 1) x++; else if (x == 2) x--; else x = 0;",
                "    try { g(); } finally { x = 4; }",
                "    Runnable r = new Runnable() { public void run() { while (true) break; } };",
                "    Runnable q = () -> { return; };",
                "  }",
                "  record P(int x) { P { } }",
                "}"));
        assertEquals(List.of("if/B/9.2.0.0", "else/B/8.25.0.0", "else/B/8.25.0.0", "/A/6.0.0.0",
                "try/B/9.13.0.0", "finally/B/8.15.0.0", "}/A/6.0.0.0",
                "public/B/1.1.1.4", "{/A/3.0.0.0", "while/B/9.5.0.1", "/A/a.0.3.1", "/A/6.0.0.0", "}/A/6.0.0.0",
                // the lambda's return leaves the lambda, not f; a record's compact constructor is a box too
                "/B/1.1.1.4", "{/A/3.0.0.0", "/A/a.0.4.1", "}/A/6.0.0.0", "}/A/6.0.0.0",
                "record/B/1.0.0.0", "{/A/3.0.0.0", "P/B/1.1.1.4", "{/A/3.0.0.0", "}/A/6.0.0.0", "}/A/6.0.0.0",
                "}/A/6.0.0.0"), d.subList(4, d.size()));
    }

    /**
     * A labelled exit skips the loops (and switches) between it and the statement its label names;
     * a yield leaves the switch expression, past a switch statement within it.
     */
    @Test
    void aLabelledExitOrAYieldLeavesItsTarget() {
        List<String> d = diagram(String.join("\n",
                "class T {",
                "  void f(int x) {",
                "    outer: for (;;) { while (x > 0) { switch (x) { case 1: continue outer; default: break outer; } } }",
                "    x = switch (x) { default -> { switch (x) { default: yield 1; } } };",
                "  }",
                "}"));
        // The first four entries (class and method) and the last two (their ends) are cut off.
        assertEquals(List.of("for/B/9.5.0.1", "while/B/9.5.0.1", "switch/B/9.8.0.2", "case/B/9.9.0.0",
                "/A/b.1.1.1", "/A/6.0.0.0", "default/B/9.9.0.0", "/A/a.2.3.1", "/A/6.0.0.0", "}/A/6.0.0.0",
                "}/A/6.0.0.0", "}/A/6.0.0.0", "switch/B/9.8.0.10", "default/B/9.9.0.0", "switch/B/9.8.0.2",
                "default/B/9.9.0.0", "/A/a.0.8.1", "/A/6.0.0.0", "}/A/6.0.0.0", "}/A/6.0.0.0", "}/A/6.0.0.0"),
                d.subList(4, d.size() - 2));
    }

    /** The body of a type starts at its own brace, not at one of an annotation before it. */
    @Test
    void aTypeBodyStartsAfterItsName() {
        // The annotation's braces come before the class body's brace, which is the "{ }" found
        // below.
        String source = "@SuppressWarnings({\"x\"}) class T { }";
        List<String> d = diagram(source);
        assertEquals(List.of("/B/1.0.0.0", "{/A/3.0.0.0", "}/A/6.0.0.0"), d);
        int[] table = MatchCache.getTable();
        // Follows the first link at the body brace to its token, which must be exactly START_BODY
        // with every other byte zero.
        assertEquals(CsdglInstruction.START_BODY, table[table[source.indexOf("{ }")]]);
    }

    @Test
    void aSyntaxErrorGivesItsLineAndNoDiagram() {
        byte[] src = "class T {\n  void f() {\n    if (x > ) {}\n  }\n}\n".getBytes(StandardCharsets.ISO_8859_1);
        MatchCache.init(src.length);
        String error = JavaFormatter.formatValue(src, src.length, "T.java");
        assertTrue(error.startsWith("T.java:3: "), error);
        int[] table = MatchCache.getTable();
        // Every head slot stays 0, so a failed parse records no instructions.
        for (int i = 0; i < src.length; i++) {
            assertEquals(0, table[i]);
        }
        // a lexical error (an unclosed string) has no location: its line comes from the message
        src = "class T {\n  void f() {\n    String s = \"abc;\n  }\n}\n".getBytes(StandardCharsets.ISO_8859_1);
        assertTrue(JavaFormatter.formatValue(src, src.length, "T.java").startsWith("T.java:3: "));
        // FileChecker's buffer ends with two NUL bytes, which are no error
        src = "class T {}\n\0\0".getBytes(StandardCharsets.ISO_8859_1);
        assertNull(JavaFormatter.formatValue(src, src.length, "T.java"));
    }

    @Test
    void theDataGridHasARowPerMethodAndStatementWithItsNesting() {
        byte[] src = SOURCE.getBytes(StandardCharsets.ISO_8859_1);
        ChartBuilder.allocate(src.length);
        assertNull(JavaFormatter.formatType(src, src.length, "T.java"));
        // buildChart is handed JavaFormatter's value function, and the result must be a
        // ChartResult.
        ChartResult grid = assertInstanceOf(ChartResult.class, ChartBuilder.buildChart(JavaFormatter.getValueFunction()));
        // rows: the method header, then each statement; lines and columns count from 0
        assertEquals(1, grid.startIndex[0]);
        assertEquals(4, grid.startOffset[0]);
        assertEquals(1, grid.endIndex[0]);
        assertEquals(16, grid.endIndex[grid.values.length - 1]);
        assertEquals(0, grid.rows[1]);
        assertEquals(1, grid.rows[2]);
        assertEquals(-1, grid.rows[4]);
        // "return 1;" lies in the if's branch, the if itself at the method's level
        assertEquals(0.0, grid.values[1][3]);
        assertEquals(1.0, grid.values[2][3]);
        assertTrue(grid.values[2][0] > grid.values[1][0]);
    }

    @Test
    void theTypesASourceDeclaresAreListedWithTheirPackage() {
        // public class A and enum C appear under getFields and interface B under getMethods, in
        // source order within each list; getName gives the package.
        byte[] src = "package p.q;\npublic class A {}\ninterface B {}\nenum C { X }\n".getBytes(StandardCharsets.ISO_8859_1);
        NamedMembers members = JavaFormatter.parseMembers(src, src.length);
        assertEquals("p.q", members.getName());
        assertEquals("A", ((EntryName) members.getFields().get(0)).getName());
        assertTrue(((EntryName) members.getFields().get(0)).getModifiers().contains(AccessModifier.PUBLIC));
        assertEquals("C", ((EntryName) members.getFields().get(1)).getName());
        assertEquals("B", ((EntryName) members.getMethods().get(0)).getName());
    }

    /**
     * The top-level types a source declares, with the rows they span (counted from 0, as the
     * editor's caret row that DocumentFrame.getClassNameAtLine looks up) and the abstract mark that
     * DocumentFrame's member list filters on.
     */
    @Test
    void typesCarryTheirRowsAndAbstractMark() {
        byte[] src = "package p;\npublic abstract class A {\n  int x;\n}\nclass B {}\n"
                .getBytes(StandardCharsets.ISO_8859_1);
        List members = JavaFormatter.parseMembers(src, src.length).getAllMembers();
        EntryName a = (EntryName) members.get(0);
        EntryName b = (EntryName) members.get(1);
        assertEquals("A", a.getName());
        assertEquals(1, a.getStartLine());
        assertEquals(3, a.getEndLine());
        assertTrue(a.getModifiers().contains(AccessModifier.ABSTRACT));
        assertEquals(4, b.getStartLine());
        assertFalse(b.getModifiers().contains(AccessModifier.ABSTRACT));
    }
}
