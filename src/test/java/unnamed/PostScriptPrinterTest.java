package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

    private static int pages(DocumentPrinter printer) throws Exception {
        StringWriter out = new StringWriter();
        int page = 0;
        while (PostScriptPrinter.printPage(printer, null, null, out, page, null, true) != 1) {
            page++;
        }
        assertEquals(null, printer.exportStatus);
        return page;
    }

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
        printer.topMargin = 780;
        assertEquals(1, PostScriptPrinter.printPage(printer, null, null, new StringWriter(), 0, null, true));
        assertEquals("", printer.exportStatus);
    }

    @Test
    void postScriptStringsEscapeParenthesesAndBackslashes() {
        assertEquals("(a\\(b\\)\\\\c)", PdfEncodingWriter.toStringLiteral("a(b)\\c").toString());
    }
}
