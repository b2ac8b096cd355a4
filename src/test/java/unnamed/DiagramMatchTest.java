/*
 * Passes DocumentFrame.matchText a source and a formatted text as NUL-terminated ISO-8859-1 bytes,
 * with a parallel array of cell flags built from '|' marks. It checks which layouts count as
 * keeping the source. Diagram cells and the spaces among them may come before a line, but every
 * token and every space inside a line must survive.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The check DocumentFrame.generateStructure (and FileChecker) makes before the laid-out diagram
 * replaces the source: DocumentFrame.matchText, with the diagram cells (flag 0x200) left out.
 */
class DiagramMatchTest {

    private static byte[] bytes(String s) {
        // The trailing NUL ends each text for matchText; the lengths it is given leave the NUL
        // out.
        return (s + "\0").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The formatted text: '|' stands for a diagram cell, written as a flagged byte. */
    private static boolean matches(String source, String formatted, boolean cFamily) {
        byte[] text = bytes(formatted);
        // One flag per byte, with the terminator's flag left at 0.
        char[] cells = new char[text.length];
        for (int i = 0; i < formatted.length(); i++)
            cells[i] = (char) (formatted.charAt(i) == '|' ? 0x200 : 0);
        return DocumentFrame.matchText(bytes(source), source.length(), text, cells, formatted.length(), cFamily);
    }

    @Test
    void theDiagramMayReplaceTheSourceOnlyWhenItKeepsEveryToken() {
        String src = "class T {\nvoid f() {\nwhile (x) x--;\n}\n}\n";
        // Equal to the source apart from the leading cells and spaces, so it matches.
        assertTrue(matches(src, "|class T {\n| ||void f() {\n| || ||while (x) x--;\n| ||}\n|}\n", false));
        // "while(x)" drops the space that "while (x)" has, so it is refused.
        assertFalse(matches(src, "|class T {\n| ||void f() {\n| || ||while(x) x--;\n| ||}\n|}\n", false));
        // The while line and one closing brace are missing.
        assertFalse(matches(src, "|class T {\n| ||void f() {\n|}\n", false));
    }

    @Test
    void inTheCFamilyALineContinuedByABackslashGetsNoIndentOfItsOwn() {
        String src = "#define A \\\n b\nint x;\n";
        String formatted = "#define A \\\n    b\n||int x;\n";
        assertTrue(matches(src, formatted, false));
        // In the C family the backslash joins b to the #define line, so the four spaces before b
        // are a change rather than an indent.
        assertFalse(matches(src, formatted, true));
    }
}
