package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;

class DocumentPrinter implements Printable {
    private byte[] textBytes;
    private char[] textChars;
    private char[] textAttributes;
    private int textLength;
    private double originX;
    private double originY;
    private double areaWidth;
    private double areaHeight;
    private double lineHeight;
    private double charWidth;
    private double headerHeight;
    private double footerHeight;
    private double lineNumberWidth;
    private int lineNumberDigits;
    private boolean showLineNumbers;
    private boolean lineNumberOption;
    private boolean useColor;
    private boolean landscape;
    private int pageColumns;
    private int pageRows;
    private double scale;
    private boolean hasHeader;
    private byte[] headerBytes;
    private byte[] footerBytes;
    private char[] headerChars;
    private char[] footerChars;
    private int headerLength;
    private int footerLength;
    private boolean wrapLines;
    private Font[] fonts;
    private Image image;
    private int imageWidth;
    private int imageHeight;
    private int[] lineStarts;
    private int[] lineEnds;
    private int lineCount;
    private boolean finished;
    private String pageText;
    private int lastPage;
    private boolean useImage;

    private DocumentPrinter() {
    }

    public int print(Graphics paramGraphics, PageFormat paramPageFormat, int paramInt) {
        try {
            // Earlier pages are laid out without drawing so that state carries over to the requested page.
            while (paramInt - 1 > this.lastPage)
                PostScriptPrinter.printPage(this, paramGraphics, paramPageFormat, null, ++this.lastPage, null, false);
            if (paramInt > this.lastPage)
                this.lastPage = paramInt;
            return PostScriptPrinter.printPage(this, paramGraphics, paramPageFormat, null, paramInt, null, true);
        } catch (IOException localIOException) {
        }
        return 1;
    }
}
