/*
 * Builds a DocumentPrinter by hand, with text made only of newline bytes on a US letter page at 72
 * dpi, and calls PostScriptPrinter.printPage one page at a time. printPage returns 1 when the
 * requested page is past the text or cannot be laid out, and on a refusal sets exportStatus to an
 * empty string. startIndexes records where a page's text ends. One test draws into a BufferedImage
 * through the Graphics2D argument instead of a Writer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Printing a long file to PostScript: the pages are laid out one after another until the text
 * runs out. The state comes from the settings in the program (PostScriptPrinter.createState reads
 * Settings, which cannot initialise); here it is filled as createState fills it. The text is
 * empty lines: a line with characters takes its colour from FontCache, which needs Platform.
 */
class PostScriptPrinterTest {

    private static DocumentPrinter longFile(int lines, boolean landscape) {
        DocumentPrinter printer = new DocumentPrinter();
        printer.text = new byte[lines];
        Arrays.fill(printer.text, (byte) '\n');
        printer.flags = new char[lines];
        printer.len = lines;
        printer.pageWidth = 8.5;
        printer.pageHeight = 11;
        printer.dpiX = 72;
        printer.dpiY = 72;
        printer.landscape = landscape;
        printer.lineSpacing = 1.0;
        printer.columns = 1;
        printer.fontSize = 10;
        printer.fontScaledWidth = 10;
        return printer;
    }

    /**
     * Asks for pages 0, 1, 2 and so on until printPage returns 1; the number of the refused page
     * equals the count of pages printed. exportStatus must still be null, because a refusal for a
     * bad layout sets it.
     */
    private static int pages(DocumentPrinter printer) throws Exception {
        StringWriter out = new StringWriter();
        int page = 0;
        while (PostScriptPrinter.printPage(printer, null, null, out, page, null, true) != 1) {
            page++;
        }
        assertEquals(null, printer.exportStatus);
        return page;
    }

    /**
     * 200 lines at 79 a page fill 79, 79 and 42 lines, so 3 pages; at 61 a page they fill 61, 61,
     * 61 and 17, so 4 pages.
     */
    @Test
    void aLongFileTakesAsManyPagesAsItsLinesNeedInEachOrientation() throws Exception {
        // 792 points of page height at 10 points a line: 79 lines a page
        assertEquals(3, pages(longFile(200, false)));
        // landscape: 612 points, 61 lines a page
        assertEquals(4, pages(longFile(200, true)));
    }

    @Test
    void aPageTooShortForTwoLinesIsRefused() throws Exception {
        DocumentPrinter printer = longFile(10, false);
        // A 780-point top margin leaves 12 of the 792 points: room for one 10-point line but not
        // two.
        printer.topMargin = 780;
        assertEquals(1, PostScriptPrinter.printPage(printer, null, null, new StringWriter(), 0, null, true));
        assertEquals("", printer.exportStatus);
    }

    @Test
    void theSecondColumnStartsBelowThePageNumberAsTheFirstDoes() throws Exception {
        DocumentPrinter printer = longFile(400, false);
        printer.columns = 2;
        // With headers on, the page-number lines are taken from each column's height.
        printer.enableHeaders = true;
        PostScriptPrinter.printPage(printer, null, null, new StringWriter(), 0, null, true);
        // 792 points less 30 for the page number lines, 10 points a line: 76 lines a column,
        // so the page ends at the newline of its 152nd line
        assertEquals(151, printer.startIndexes[0]);
    }

    @Test
    void javaPrintingDrawsTheCustomHeader() throws Exception {
        // as createState fills it for PRINT_JAVA: the header as characters, fonts for the graphics
        DocumentPrinter printer = longFile(10, false);
        printer.headerBuffer = "HEADER".toCharArray();
        printer.headerBufLen = printer.headerBuffer.length;
        printer.printerFonts = new Font[] {new Font(Font.MONOSPACED, Font.PLAIN, 10)};
        // A white letter-size page; the header must leave at least one non-white pixel within the
        // top-left 100 by 20 pixels.
        BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 612, 792);
        PostScriptPrinter.printPage(printer, g, null, null, 0, null, true);
        g.dispose();
        boolean inked = false;
        for (int y = 0; y < 20 && !inked; y++) {
            for (int x = 0; x < 100 && !inked; x++) {
                inked = (page.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF;
            }
        }
        assertTrue(inked);
    }

    @Test
    void postScriptStringsEscapeParenthesesAndBackslashes() {
        // In a PostScript string literal, parentheses and the backslash are preceded by a
        // backslash, and the whole string is wrapped in parentheses.
        assertEquals("(a\\(b\\)\\\\c)", PdfEncodingWriter.toStringLiteral("a(b)\\c").toString());
    }
}
