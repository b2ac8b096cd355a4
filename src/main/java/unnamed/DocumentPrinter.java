/*
 * Holds the layout settings, text buffers, fonts and pagination tables for printing a document,
 * and adapts them to the Java printing API. print renders the requested page through
 * PostScriptPrinter.printPage. Pages between the last one handled and the requested one are first
 * run through printPage with drawing turned off, so that state carried between pages is in place.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;

class DocumentPrinter implements Printable {
    byte[] text;
    char[] drawBuf;
    char[] flags;
    int len;
    double leftMargin;
    double topMargin;
    double pageWidth;
    double pageHeight;
    double lineSpacing;
    double columnSpace;
    double rightMargin;
    double bottomMargin;
    double dpiX;
    int columns;
    boolean enableHeaders;
    boolean lineBreak;
    boolean exportColors;
    boolean landscape;
    int fontSize;
    int fontScaledWidth;
    double dpiY;
    boolean dualSidedMargins;
    byte[] headerBytes;
    byte[] titleBytes;
    char[] headerBuffer;
    char[] titleBuffer;
    int headerBufLen;
    int titleBufLen;
    boolean mirroredMargins;
    Font[] printerFonts;
    Image specialCharImage;
    int specialCharWidth;
    int specialCharHeight;
    int[] startIndexes;
    int[] linesPerPage;
    int maxPages;
    boolean promptAboutLineWraps;
    String exportStatus;
    int yColMax;
    private int lastPage;
    boolean enableGraphics;

    DocumentPrinter() {
    }

    public int print(Graphics paramGraphics, PageFormat paramPageFormat, int paramInt) {
        try {
            // Earlier pages are laid out without drawing so that state carries over to the requested page.
            while (paramInt - 1 > this.lastPage)
                PostScriptPrinter.printPage(this, paramGraphics, paramPageFormat, null, ++this.lastPage, null, false);
            // lastPage only grows, so a repeated request for the same or an earlier page skips the
            // catch-up loop. For example, with lastPage 2 and page 5 requested, pages 3 and 4 are
            // laid out, lastPage becomes 5, and page 5 is drawn.
            if (paramInt > this.lastPage)
                this.lastPage = paramInt;
            return PostScriptPrinter.printPage(this, paramGraphics, paramPageFormat, null, paramInt, null, true);
        } catch (IOException localIOException) {
        }
        // An IOException from printPage makes print return 1, which is Printable.NO_SUCH_PAGE, so
        // the print job ends.
        return 1;
    }
}
