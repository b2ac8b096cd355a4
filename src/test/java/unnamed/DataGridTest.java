/*
 * Builds the data grid directly from DefaultTheme and ChartBuilder, and checks which of its two
 * outcomes a source gets and the condition sums in column 0. grid() sizes ChartBuilder's static
 * buffer to the source and asks the theme's formatType. Only when formatType returns null does it
 * build the chart from the theme's layout. ChartBuilder is reset in finally so no state carries
 * into the next call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The data grid as LanguageRegistry.parseWithDefault builds it for the Java handler (index 3,
 * DefaultTheme); the registry itself needs Settings, which can't load in a test (Platform.java:14).
 */
class DataGridTest {
    private static Object grid(String source) {
        // ISO-8859-1 writes each char as one byte, so src.length is also the character count
        // handed to formatType.
        byte[] src = source.getBytes(StandardCharsets.ISO_8859_1);
        DefaultTheme java = new DefaultTheme();
        ChartBuilder.allocate(src.length);
        try {
            Object result = java.formatType(null, src, src.length, "T.java");
            // A non-null result from formatType, such as the message string, is returned as it is;
            // otherwise the grid comes from the layout.
            return result != null ? result : ChartBuilder.buildChart(java.getLayout());
        } finally {
            ChartBuilder.reset();
        }
    }

    /** DocumentFrame.showDataGrid shows a String as a message; a grid of no rows would not open. */
    @Test
    void aSourceWithoutAMethodGivesAMessageInsteadOfAGrid() {
        assertInstanceOf(String.class, grid("class T {\n  int y;\n}\n"));
        assertInstanceOf(ChartResult.class, grid("class T {\n  void f() { }\n}\n"));
    }

    /**
     * Column 0 of a row adds up the conditions of the structures around it. A loop's rows take its
     * own condition, whatever loop follows (the backward pass adds a range's condition at its end
     * mark, so only a loop whose condition comes after its rows, do-while, may be a range).
     */
    @Test
    void aLoopsRowsCountItsOwnConditionNotTheNextLoops() {
        ChartResult g = assertInstanceOf(ChartResult.class, grid("class T {\n  void f() {\n"
                + "    while (a) x();\n    while (b && c && d) y();\n"
                + "    do x(); while (a);\n    do y(); while (b && c && d);\n  }\n}\n"));
        // rows: f, while, x(), while, y(), do, x(), do, y(); a condition counts 1 and its names and operators
        assertEquals(2.0, g.values[2][0]);
        // Row 4 is y() under while (b && c && d): 1, plus b, c and d, plus two && operators, gives
        // 6. Rows 6 and 8 repeat the same sums for the do-while loops.
        assertEquals(6.0, g.values[4][0]);
        assertEquals(2.0, g.values[6][0]);
        assertEquals(6.0, g.values[8][0]);
    }
}
