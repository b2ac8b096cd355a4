/*
 * Lays out a byte-per-character text buffer, with a parallel array of attribute flags, into pages.
 * The pages are drawn through Java2D for a platform printer or written as PostScript text; the
 * same buffer can also be exported as RTF or handed to an external program. The public entry
 * points fetch the buffer from the editor view and call render. render builds a DocumentPrinter
 * from Settings through createState and validateState, then dispatches on PrintFormat. printPage
 * is the layout engine: it must be called for page indices 0, 1, 2 and so on, on one
 * DocumentPrinter, because each call records where its page ended and the next call resumes there.
 * Failures travel as a message in exportStatus rather than as exceptions.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.EnumSet;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public final class PostScriptPrinter {

    private PostScriptPrinter() {
    }

    // Renders one page either to the given graphics or as PostScript to the writer.
    // Returns 1 when there is nothing left to print (or on error), otherwise 0.
    static int printPage(DocumentPrinter docPrinter, Graphics graphics, PageFormat pageFormat, Writer writer, int pageIndex, Component parent, boolean emitPostScript) throws IOException {
        // startIndex is the text position where this page begins. For later pages it is one past
        // the index stored for the previous page, because that index is the character at which the
        // previous page stopped (a newline or form feed that ended it), and that character must
        // not be handled twice.
        int startIndex;
        int linesRendered;
        // Page 0 resets the per-page tables, so every pass starts at page 0. Later pages read
        // entry pageIndex - 1, so calls must come in increasing order on the same DocumentPrinter.
        if (pageIndex == 0) {
            startIndex = 0;
            linesRendered = 0;
            // Start with room for 20 pages.
            docPrinter.maxPages = 20;
            docPrinter.startIndexes = new int[docPrinter.maxPages];
            docPrinter.linesPerPage = new int[docPrinter.maxPages];
        } else {
            startIndex = docPrinter.startIndexes[pageIndex - 1] + 1;
            linesRendered = docPrinter.linesPerPage[pageIndex - 1];
            // When the previous page consumed the whole text its stored index equals len, so
            // startIndex becomes len + 1. For example, with len 500 the stored 500 gives 501,
            // which is at least 500, and the method reports the end.
            if (startIndex == 0 || startIndex >= docPrinter.len) {
                // Document has been fully rendered.
                return 1;
            }
            // The tables grow by doubling, for example from 20 to 40 when page index 20 is
            // requested; the copy keeps the entries of all earlier pages.
            if (pageIndex >= docPrinter.maxPages) {
                // Need room for another entry.
                int newMax = docPrinter.maxPages * 2;
                int[] newStartIndexes = new int[newMax];
                int[] newLineCounts = new int[newMax];
                System.arraycopy(docPrinter.startIndexes, 0, newStartIndexes, 0, docPrinter.maxPages);
                System.arraycopy(docPrinter.linesPerPage, 0, newLineCounts, 0, docPrinter.maxPages);
                docPrinter.startIndexes = newStartIndexes;
                docPrinter.linesPerPage = newLineCounts;
                docPrinter.maxPages = newMax;
            }
        }
        Graphics2D g2 = null;
        // A supplied Graphics selects Java2D output. Otherwise text goes to the writer only when
        // emitPostScript is set. With neither, the page is still laid out and its end is still
        // recorded, but nothing is produced.
        if (graphics != null) {
            g2 = (Graphics2D) graphics;
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        } else if (emitPostScript) {
            // Write page begin code.
            writer.write(strings[38] + (pageIndex + 1) + ' ' + (pageIndex + 1) + '\n');
            writer.write(strings[39]);
            writer.write(strings[54] + docPrinter.pageHeight * 72.0 + strings[56]);
        }
        // Convert from dpi to 1/72 inches.
        if (g2 != null) {
            // All layout below works in device units of the configured resolution. Scaling by
            // 72/dpi maps them to the 1/72-inch space used by Java printing and PostScript; at 300
            // dpi the factor is 0.24, so 300 units become 72, one inch.
            g2.scale(72.0 / docPrinter.dpiX, 72.0 / docPrinter.dpiY);
        } else if (emitPostScript) {
            writer.write("" + (72.0 / docPrinter.dpiX) + ' ' + (72.0 / docPrinter.dpiY) + strings[46]);
        }
        int pageHeight;
        int pageWidth;
        // Page size in device units, for example 8.5 inches at 300 dpi gives 2550. In landscape
        // createState has already swapped dpiX and dpiY.
        pageHeight = (int) (docPrinter.pageHeight * docPrinter.dpiY);
        pageWidth = (int) (docPrinter.pageWidth * docPrinter.dpiX);
        // In landscape the page dimensions swap and the drawing is rotated by a quarter turn. The
        // rotation is followed by a shift of minus the new width, so the rotated content lands
        // back on the sheet instead of outside it.
        if (docPrinter.landscape) {
            int t = pageHeight;
            pageHeight = pageWidth;
            pageWidth = t;
            if (g2 != null) {
                g2.rotate(Math.PI / -2);
                g2.translate(-pageWidth, 0);
            } else if (emitPostScript) {
                writer.write(strings[42]);
                writer.write("" + -pageWidth + strings[44]);
            }
        }
        // Style 0 is selected before any text so that headers and the title have metrics. Body
        // runs switch style later only when their font mode changes.
        selectFont(docPrinter, g2, writer, 0, emitPostScript);
        FontMetrics fm = null;
        int lineTextHeight;
        int baseline;
        int lineSpacingHeight;
        int glyphWidth;
        int charW;
        // With Graphics, measurements come from the real font: the baseline sits at the maximum
        // ascent, and the width of 'W' serves as the fixed cell width. Without Graphics a fixed
        // pitch is assumed. For example, fontSize 41 and fontScaledWidth 41 give charW =
        // ceil(24.6) = 25 and baseline = 29.
        if (g2 != null) {
            fm = g2.getFontMetrics();
            baseline = fm.getMaxAscent();
            lineTextHeight = fm.getHeight();
            lineSpacingHeight = (int) (lineTextHeight * docPrinter.lineSpacing);
            glyphWidth = fm.charWidth('W');
            charW = glyphWidth;
        } else {
            lineTextHeight = docPrinter.fontSize;
            charW = (int) Math.ceil(0.6 * docPrinter.fontScaledWidth);
            baseline = (int) (lineTextHeight * 0.73);
            lineSpacingHeight = (int) (lineTextHeight * docPrinter.lineSpacing);
            glyphWidth = charW;
        }
        // The baseline is centred in a line taller than the text. With text height 50 and
        // lineSpacing 1.5, the spacing is 75 and the baseline moves down (75 - 50) / 2 = 12.
        baseline += (lineSpacingHeight - lineTextHeight) / 2;
        if (g2 != null) {
            // The special-character bitmap is a grid of 32 by 8 cells, each glyphWidth by
            // lineSpacingHeight, so every byte value 0 to 255 has its own cell. It is rebuilt only
            // when graphics are enabled and the image is missing or the cell size has changed.
            if (docPrinter.enableGraphics && (docPrinter.specialCharImage == null || docPrinter.specialCharWidth != glyphWidth || docPrinter.specialCharHeight != lineSpacingHeight)) {
                // Build the bitmap used for rendering special characters.
                docPrinter.specialCharImage =
                    g2.getDeviceConfiguration().createCompatibleImage(glyphWidth * 32, lineSpacingHeight * 8);
                Color[] col1 = {FontCache.getUiColor(1)};
                Color[] col2 = {Color.white};
                ImageRenderer.renderColorMap(docPrinter.specialCharImage, glyphWidth, lineSpacingHeight, docPrinter.dpiY / docPrinter.dpiX, 6, col1, col2);
            }
            docPrinter.specialCharWidth = glyphWidth;
            docPrinter.specialCharHeight = lineSpacingHeight;
        }
        int startX = (int) docPrinter.leftMargin;
        int endMargin = (int) docPrinter.rightMargin;
        boolean inverseMargins = false;
        // With dual-sided margins the left and right margins alternate between pages. When the
        // page's oddness matches mirroredMargins they are swapped and the page number moves to the
        // right edge; with mirroredMargins false, page indices 0, 2, 4 are the swapped ones.
        if (docPrinter.dualSidedMargins) {
            if (((pageIndex % 2) != 0) == docPrinter.mirroredMargins) {
                startX = (int) docPrinter.rightMargin;
                endMargin = (int) docPrinter.leftMargin;
                inverseMargins = true;
            }
        }
        // The width of one column after margins and gaps. For example, width 2550 with margins of
        // 300 each, 2 columns and a gap of 150 gives (2550 - 600 - 150) / 2 = 900.
        double columnWidth = (pageWidth - endMargin - startX - docPrinter.columnSpace * (docPrinter.columns - 1)) / docPrinter.columns;
        // A column narrower than four characters is rejected. The status message is set and 1 is
        // returned so the caller stops asking for pages; an extra note is appended when the
        // horizontal resolution is below 9.
        if (columnWidth < charW * 4) {
            if (docPrinter.columns > 1) {
                docPrinter.exportStatus = strings[40];
            } else {
                docPrinter.exportStatus = strings[52];
            }
            if (docPrinter.dpiX < 9.0) {
                docPrinter.exportStatus += strings[41];
            }
            return 1;
        }
        setColor(g2, writer, Color.black, emitPostScript);
        // sx and ex bound the header line. Below, the page number narrows them from one side.
        int viewOffset = (int) docPrinter.topMargin;
        int sx = startX;
        int ex = pageWidth - endMargin;
        // The page number takes one end of the top line. The header then keeps a gap of three
        // character widths from it, either by moving its start right or, on swapped pages, by
        // pulling its right limit in.
        if (docPrinter.enableHeaders) {
            // Draw the page number.
            String sideText = strings[43] + (pageIndex + 1);
            int textWidth = measureString(fm, charW, sideText);
            if (inverseMargins) {
                drawString(g2, writer, sideText, pageWidth - endMargin - textWidth, viewOffset + baseline, emitPostScript);
                ex -= textWidth + (glyphWidth * 3);
            } else {
                drawString(g2, writer, sideText, startX, viewOffset + baseline, emitPostScript);
                sx += textWidth + (glyphWidth * 3);
            }
        }
        // A header that is too long keeps its leading characters, as many as fit in the space left
        // after reserving the width of the marker string. The marker is then drawn right after
        // them. In PostScript output fm is null, so every width is a count times charW.
        if (docPrinter.headerBufLen > 0) {
            // Draw custom page header, cut off at the end if too long.
            int headerWidth = measureChars(fm, charW, docPrinter.headerBuffer, 0, docPrinter.headerBufLen);
            int endIndex = docPrinter.headerBufLen;
            if ((sx + headerWidth) > ex) {
                int maxWidth = (ex - sx) - measureString(fm, charW, strings[53]);
                endIndex = fitCharsForward(fm, charW, docPrinter.headerBuffer, 0, docPrinter.headerBufLen, maxWidth);
            }
            if (endIndex > 0) {
                drawStyledChars(g2, writer, docPrinter.headerBytes, docPrinter.headerBuffer, 0, endIndex, sx, viewOffset + baseline, emitPostScript);
                if (endIndex < docPrinter.headerBufLen) {
                    int textWidth = measureChars(fm, charW, docPrinter.headerBuffer, 0, endIndex);
                    drawString(g2, writer, strings[53], sx + textWidth, viewOffset + baseline, emitPostScript);
                }
            }
        }
        // The title shares the top line with the page number when there is no header. Otherwise it
        // goes one line lower. It is cut at the front instead, keeping its tail, and the marker is
        // drawn before it.
        if (docPrinter.titleBufLen > 0) {
            // Below a custom header the title line uses the full width.
            if (docPrinter.headerBufLen > 0) {
                sx = startX;
                ex = pageWidth - endMargin;
            }
            // Draw the title line, cut off at the start if too long.
            int lineY = viewOffset + baseline + ((docPrinter.headerBufLen > 0) ? lineSpacingHeight : 0);
            int titleWidth = measureChars(fm, charW, docPrinter.titleBuffer, 0, docPrinter.titleBufLen);
            int titleStart = 0;
            if ((sx + titleWidth) > ex) {
                int maxWidth = (ex - sx) - measureString(fm, charW, strings[53]);
                titleStart = fitCharsBackward(fm, charW, docPrinter.titleBuffer, 0, docPrinter.titleBufLen, maxWidth);
            }
            if (titleStart < docPrinter.titleBufLen) {
                int drawX = sx;
                if (titleStart > 0) {
                    drawString(g2, writer, strings[53], sx, lineY, emitPostScript);
                    drawX += measureString(fm, charW, strings[53]);
                }
                drawStyledChars(g2, writer, docPrinter.titleBytes, docPrinter.titleBuffer, titleStart, docPrinter.titleBufLen - titleStart, drawX, lineY, emitPostScript);
            }
        }
        // The body starts three line spacings below the top margin when a page number, header or
        // title is shown, and one line more when header and title take two lines. With a top
        // margin of 300 and spacing 75 that is 525, or 600.
        int startY = viewOffset + (docPrinter.enableHeaders || (docPrinter.headerBufLen > 0) || (docPrinter.titleBufLen > 0) ? (lineSpacingHeight * 3) : 0) + ((docPrinter.headerBufLen > 0) && (docPrinter.titleBufLen > 0) ? lineSpacingHeight : 0);
        // columnTop is where each new column restarts. xColMax is the right edge of the current
        // column, and yEnd is the lowest usable position above the bottom margin.
        int columnTop = startY;
        int columnXOffset = startX;
        int x = columnXOffset;
        Color penColor = null;
        int lastFontMode = -1;
        int column = 0;
        int xColMax = startX + (int) columnWidth;
        int yEnd = pageHeight - (int) docPrinter.bottomMargin;

        // A page must hold at least two body lines; otherwise layout stops with a message, plus a
        // note when the vertical resolution is below 9.
        if ((startY + (lineSpacingHeight * 2)) > yEnd) {
            docPrinter.exportStatus = strings[51];
            if (docPrinter.dpiY < 9.0) {
                docPrinter.exportStatus += strings[45];
            }
            return 1;
        }

        // Each pass of the loop handles either a run of characters drawn with the same settings,
        // or one newline. i ends at the character that stopped the page.
        int i = startIndex;
        while (i < docPrinter.len) {
            // Only the low byte of the text is used. In the flags, bit 0x200 marks a special
            // character and the low five bits select a palette entry.
            char c = (char) (docPrinter.text[i] & 0x00FF);
            char charFlags = docPrinter.flags[i];

            // Do page-break control character.
            if (docPrinter.lineBreak && c == '\f' && (charFlags & 0x200) == 0) {
                break;
            }

            boolean newLineForced = false;
            if (c != '\n') {
                // Collect the longest run of characters that can be drawn
                // with the same font settings.
                int startSequence = i;
                // Special runs take the UI colour and font mode 4 and never change the selected
                // font. Normal runs take their colour and font mode from the palette entry.
                int fontAttr = charFlags & 0x001F;
                boolean specialChar = ((charFlags & 0x200) != 0);

                // Special characters always use the default colour.
                Color seqColor;
                int fontMode;
                if (specialChar) {
                    seqColor = FontCache.getUiColor(1);
                    fontMode = 4;
                } else {
                    seqColor = FontCache.getPaletteColor(fontAttr);
                    fontMode = FontCache.getIntPaletteValue(fontAttr);
                }

                // The run extends while attributes agree. It stops at a change of the special
                // flag, a newline, a form feed (when line breaking is on), a different colour
                // (checked only when colours are exported) or a different font mode. A special run
                // is ended only by a non-special character, so a newline byte inside it is drawn
                // as a cell.
                int endSequence = i + 1;
                while (endSequence < docPrinter.len) {
                    char newFlags = docPrinter.flags[endSequence];
                    boolean newSpecialChar = ((docPrinter.flags[endSequence] & 0x200) != 0);
                    if (newSpecialChar != specialChar) {
                        break;
                    }
                    if (specialChar) {
                        endSequence++;
                        continue;
                    }
                    if ((char) (docPrinter.text[endSequence] & 0x00FF) == '\n'
                            || docPrinter.lineBreak && (docPrinter.text[endSequence] & 0x00FF) == '\f') {
                        break;
                    }
                    int newFontAttr = newFlags & 0x001F;
                    if (newFontAttr == fontAttr) {
                        endSequence++;
                        continue;
                    }
                    if (docPrinter.exportColors) {
                        Color newColor = FontCache.getPaletteColor(newFontAttr);
                        // The identity comparison saves an equals call when both palette entries
                        // are the same Color object.
                        if (seqColor != newColor && !newColor.equals(seqColor)) {
                            break;
                        }
                    }

                    if (FontCache.getIntPaletteValue(newFontAttr) != fontMode) {
                        break;
                    }

                    endSequence++;
                }

                // The font is switched only when the mode changes; lastFontMode starts at -1, so
                // the first normal run always selects one.
                if (fontMode != lastFontMode && !specialChar) {
                    fm = selectFont(docPrinter, g2, writer, fontMode, emitPostScript);
                    lastFontMode = fontMode;
                }

                // Special characters are measured with the fixed character width.
                FontMetrics seqMetrics = specialChar ? null : fm;

                // A run that would pass the column edge is cut to what fits, and a line break is
                // forced after it. For example, with charW 30, x 400, xColMax 1200 and 40
                // characters: the run needs 1200 and ends at 1600, so it is cut to 800 / 30 = 26
                // characters.
                if ((x + measureChars(seqMetrics, charW, docPrinter.drawBuf, startSequence, endSequence - startSequence)) > xColMax) {
                    // Force a line break.
                    int maxWidth = (xColMax - x);
                    endSequence = fitCharsForward(seqMetrics, charW, docPrinter.drawBuf, startSequence, endSequence, maxWidth);
                    newLineForced = true;

                    // In PostScript output the user is asked about wrapped lines once per
                    // document. The question includes the characters per line, such as 900 / 30 =
                    // 30. Declining stores the status that saveFile and printPostScript treat as a
                    // silent cancel.
                    if (g2 == null && docPrinter.promptAboutLineWraps && emitPostScript) {
                        // Ask only once per document.
                        docPrinter.promptAboutLineWraps = false;
                        if (MessageDialog.declinesAction(parent, strings[49] + ((xColMax - columnXOffset) / charW) + strings[55] + strings[47], strings[50])) {
                            docPrinter.exportStatus = strings[5];
                            return 1;
                        }
                    }
                }

                // Render this chunk of identical character attributes.
                if (endSequence > startSequence) {
                    // A colour is emitted only when colours are exported and it differs from the
                    // last one set. penColor starts null, so the first run always sets it.
                    if (docPrinter.exportColors && penColor != seqColor && !seqColor.equals(penColor)) {
                        setColor(g2, writer, seqColor, emitPostScript);
                        penColor = seqColor;
                    }

                    if (specialChar) {
                        // Each special byte picks its cell from the bitmap: the low five bits give
                        // the column and the top three bits the row. Byte 70 gives column 6 and
                        // row 2. Cells are drawn from the top of the line, not from the baseline.
                        if (g2 != null) {
                            // Copy each special character from the prepared bitmap.
                            for (int j = startSequence; j < endSequence; j++) {
                                int n = docPrinter.text[j] & 0xFF;
                                int srcX = (n & 0x1F) * glyphWidth;
                                int srcY = (n >> 5) * lineSpacingHeight;
                                g2.drawImage(docPrinter.specialCharImage, x, startY, x + glyphWidth,
                                        startY + lineSpacingHeight, srcX, srcY,
                                        srcX + glyphWidth, srcY + lineSpacingHeight, null);
                                x += glyphWidth;
                            }
                        } else {
                            if (emitPostScript) {
                                // Layout y grows downward, so the PostScript command receives
                                // minus y. Special runs advance by a fixed charW per byte.
                                writer.write(x + " " + -startY + " " + PdfEncodingWriter.toStringLiteral(docPrinter.text, startSequence, endSequence - startSequence) + strings[37]);
                            }
                            x += (endSequence - startSequence) * charW;
                        }
                    } else {
                        // Normal text is drawn at the baseline. x then advances by the measured
                        // width of the run, using the current font metrics, or a fixed pitch when
                        // they are null.
                        drawStyledChars(g2, writer, docPrinter.text, docPrinter.drawBuf, startSequence, endSequence - startSequence, x, startY + baseline, emitPostScript);
                        x += measureChars(fm, charW, docPrinter.drawBuf, startSequence, endSequence - startSequence);
                    }
                }

                // After a forced break, i is set to the last drawn character and treated as a
                // newline. The i++ at the bottom then resumes at the first undrawn character on
                // the next line. If nothing fit, the same character is retried on the new line.
                if (newLineForced) {
                    i = endSequence - 1;
                    c = '\n';
                } else {
                    i = endSequence;
                    continue;
                }
            }

            // Newline handling.
            if (c == '\n') {
                // Move to the next line, or to the next column if this one is full.
                startY += lineSpacingHeight;
                if ((startY + lineSpacingHeight) > yEnd) {
                    column++;
                    if (column >= docPrinter.columns) {
                        break;
                    }
                    startY = columnTop;
                    // The left edge of a column comes from its index. Column 1 with startX 300,
                    // width 900 and gap 150 starts at 300 + 1050 = 1350.
                    columnXOffset = (int) (startX + column * (columnWidth + docPrinter.columnSpace));
                    xColMax = columnXOffset + (int) columnWidth;
                }
                x = columnXOffset;
            }
            i++;
        }
        // The stop index is stored for the next call, which begins one character later.
        docPrinter.startIndexes[pageIndex] = i;
        docPrinter.linesPerPage[pageIndex] = linesRendered;

        if (g2 == null && emitPostScript) {
            // Write page end code.
            writer.write(strings[48]);
        }
        return 0;
    }

    /**
     * Draws one run: from chars through Graphics, or from the raw bytes as a PostScript string
     * literal followed by the show procedure text. writePS gates both paths; when it is false
     * nothing is drawn even with a Graphics.
     */
    private static void drawStyledChars(Graphics graphics, Writer writer, byte[] bytes, char[] chars, int offset, int length, int x, int y, boolean writePS) throws IOException {
        if (!writePS) return;

        if (graphics != null) {
            graphics.drawChars(chars, offset, length, x, y);
        } else {
            writer.write("" + x + " " + -y + strings[6]);
            writer.write(PdfEncodingWriter.toStringLiteral(bytes, offset, length) + strings[7]);
        }
    }

    /**
     * Same as drawStyledChars, but for a String, which is used for the page number and the
     * truncation marker.
     */
    private static void drawString(Graphics graphics, Writer writer, String str, int x, int y, boolean writePS) throws IOException {
        if (!writePS) {
            return;
        }

        if (graphics != null) {
            graphics.drawString(str, x, y);
        } else {
            writer.write("" + x + " " + -y + strings[6]);
            writer.write(PdfEncodingWriter.toStringLiteral(str) + strings[7]);
        }
    }

    /**
     * Unlike the drawing helpers, this sets the Graphics colour whether or not writePS is set;
     * only PostScript output depends on the flag.
     */
    private static void setColor(Graphics graphics, Writer writer, Color color, boolean writePS) throws IOException {
        if (graphics != null) {
            graphics.setColor(color);
        } else if (writePS) {
            writer.write(PdfEncodingWriter.formatColor(color) + '\n');
        }
    }

    // Width of a string; without font metrics (PostScript output) a fixed
    // character width is used.
    private static int measureString(FontMetrics fm, int fontWidth, String str) {
        // For example, five characters at a fixed width of 30 measure 150.
        if (fm != null) {
            return fm.stringWidth(str);
        } else {
            return str.length() * fontWidth;
        }
    }

    // Width of a character range; without font metrics a fixed character width is used.
    private static int measureChars(FontMetrics fm, int fontWidth, char[] buf, int offset, int len) {
        // Only the count matters in the fixed-width case, so buf is not read when fm is null.
        if (fm != null) {
            return fm.charsWidth(buf, offset, len);
        } else {
            return len * fontWidth;
        }
    }

    // Last index of a range starting at start that fits into maxWidth.
    private static int fitCharsForward(FontMetrics fm, int fontWidth, char[] buf, int start, int end, int maxWidth) {
        // The fixed-width case divides. With start 10, end 50, maxWidth 800 and width 30, the
        // result is min(49, 10 + 26) = 36.
        if (fm != null) {
            return fitForward(buf, start, end, fm, maxWidth);
        } else {
            return Math.min(end - 1, start + (maxWidth / fontWidth));
        }
    }

    // First index of a range ending at end that fits into maxWidth.
    private static int fitCharsBackward(FontMetrics fm, int fontWidth, char[] buf, int start, int end, int maxWidth) {
        // The fixed-width case keeps as many trailing characters as fit. With end 40, maxWidth 600
        // and width 30, the result is max(start, 40 - 20) = 20.
        if (fm != null) {
            return fitBackward(buf, start, end, fm, maxWidth);
        } else {
            return Math.max(start, end - (maxWidth / fontWidth));
        }
    }

    // Selects the font for the given style; returns its metrics, or null for PostScript output.
    private static FontMetrics selectFont(DocumentPrinter docPrinter, Graphics graphics, Writer writer, int newStyle, boolean writePS) throws IOException {
        // With Graphics the style number indexes printerFonts, which createState fills with four
        // fonts for Java printing only. For PostScript a font-selection command carrying the style
        // number is written instead.
        if (graphics != null) {
            graphics.setFont(docPrinter.printerFonts[newStyle]);
            return graphics.getFontMetrics();
        } else {
            if (writePS) {
                writer.write(strings[36] + newStyle + '\n');
            }
            return null;
        }
    }

    /**
     * Grows the prefix one character at a time and stops at the first length whose width exceeds
     * maxWidth, then steps back one. If every prefix fits, the loop ends at end and end - 1 is
     * returned. Each step measures the whole prefix again.
     */
    private static int fitForward(char[] buf, int start, int end, FontMetrics fm, int maxWidth) {
        int breakPoint;
        for (breakPoint = start + 1; breakPoint < end; breakPoint++) {
            int visibleChars = breakPoint - start;
            if (fm.charsWidth(buf, start, visibleChars) > maxWidth) break;
        }
        return breakPoint - 1;
    }

    /**
     * Grows the suffix leftward from end until its width exceeds maxWidth, then returns the
     * position just right of the character that broke it. If the whole range fits, the result is
     * start.
     */
    private static int fitBackward(char[] buf, int start, int end, FontMetrics fm, int maxWidth) {
        int breakPoint;
        for (breakPoint = end - 1; breakPoint >= start; breakPoint--) {
            int visibleChars = end - breakPoint;
            if (fm.charsWidth(buf, breakPoint, visibleChars) > maxWidth) break;
        }
        return breakPoint + 1;
    }

    // Returns an error message, or null on success.
    private static String render(byte[] text, char[] flags, int len, Settings context, String name, PrintFormat mode, File outputFile, Writer writer, Component parent) {
        // A setup error stops every format except RTF. The RTF branch clears the status, because
        // RtfExporter receives only the text, flags, font, colour and line-break settings and none
        // of the layout values that were checked.
        DocumentPrinter docPrinter = createState(text, flags, len, context, name, mode);
        if (docPrinter.exportStatus != null && mode != PrintFormat.PRINT_RTF) {
            return docPrinter.exportStatus;
        }

        // The paper is set to the page size in points, with the imageable area covering the whole
        // sheet, so margins come only from the layout in printPage. The DocumentPrinter itself is
        // the Printable, and printing starts only if the dialog returns true.
        if (mode == PrintFormat.PRINT_JAVA) {
            WaitCursor.showWait();

            PrinterJob printJob = PrinterJob.getPrinterJob();
            PageFormat pf = printJob.defaultPage();
            Paper pap = pf.getPaper();
            double tw = 72.0 * docPrinter.pageWidth;
            double th = 72.0 * docPrinter.pageHeight;
            pap.setSize(tw, th);
            pap.setImageableArea(0.0, 0.0, tw, th);
            pf.setPaper(pap);
            printJob.setPrintable(docPrinter, pf);

            if (showPrintDialog(printJob, parent)) {
                try {
                    printJob.print();
                } catch (PrinterException ex) {
                    docPrinter.exportStatus = strings[10] + ex.getMessage();
                }
            }
            WaitCursor.hideWait();
        } else if (mode == PrintFormat.PRINT_WIN) {
            File sourceFile = null;
            if (!name.startsWith("") || !name.endsWith("")) {
                sourceFile = new File(name);
            }
            String message = FileUtils.describeTarget(name, sourceFile, "", null);
            // The external program is given the document through a temporary file; any message it
            // returns is shown as an error.
            message = runExternalViewer(docPrinter, context, message);
            if (message != null) {
                MessageDialog.showError(parent, message);
            }
        } else if (mode == PrintFormat.PRINT_PS_FILE || mode == PrintFormat.PRINT_POSTSCRIPT || mode == PrintFormat.PRINT_RTF) {

            // The output goes to the caller's writer when one is given; otherwise a file is opened
            // here, and only that case reports the file change and gives file-based error texts.
            Writer actualWriter = writer;
            if (actualWriter == null) {
                try {
                    actualWriter = new FileWriter(outputFile);
                } catch (IOException ex) {
                    return FileUtils.describeOpenError(ex, outputFile, strings[9]);
                }
            }

            try {
                if (mode == PrintFormat.PRINT_RTF) {
                    docPrinter.exportStatus = null;
                    String fontName = context.getString(84);
                    double fontSize = context.getDouble(30);
                    // The font size is rounded up to whole points, so 10.5 becomes 11.
                    String rtfString = new String(RtfExporter.toRtf(docPrinter.text, docPrinter.flags, docPrinter.len, fontName, (int) Math.ceil(fontSize), docPrinter.exportColors, docPrinter.lineBreak));
                    actualWriter.write(rtfString);
                } else {
                    writeDocument(actualWriter, docPrinter, parent);
                }
            } catch (IOException ex) {
                if (writer == null) {
                    docPrinter.exportStatus = FileUtils.describeIoError(ex, outputFile, strings[9]);
                } else {
                    docPrinter.exportStatus = strings[8];
                }
            }

            if (writer == null) {
                ActionManager.fileChanged(outputFile);
            }
            // Closing also flushes. printPostScript reads its in-memory buffer only after render
            // returns, so the PostScript text would be incomplete without this.
            FileUtils.closeQuietly(actualWriter);
        }

        return docPrinter.exportStatus;
    }

    /**
     * The -1 cell sizes never match a real glyph size, so the first Java-printed page always
     * builds the special-character bitmap when graphics are enabled.
     */
    private static DocumentPrinter createState(byte[] text, char[] flags, int len, Settings context, String name, PrintFormat mode) {
        DocumentPrinter docPrinter = new DocumentPrinter();
        docPrinter.specialCharWidth = -1;
        docPrinter.specialCharHeight = -1;
        docPrinter.yColMax = -1;
        docPrinter.pageWidth = context.getDouble(20);
        docPrinter.pageHeight = context.getDouble(21);

        // A page with zero or negative size is reported, and only the width is reported when both
        // are wrong.
        if (docPrinter.pageWidth <= 0.0) {
            docPrinter.exportStatus = strings[109];
        } else if (docPrinter.pageHeight <= 0.0) {
            docPrinter.exportStatus = strings[107];
        }

        docPrinter.text = text;
        docPrinter.flags = flags;
        docPrinter.len = len;

        // Java and external printing draw from a character buffer.
        if (mode == PrintFormat.PRINT_JAVA || mode == PrintFormat.PRINT_WIN) {
            docPrinter.drawBuf = new char[len];
            for (int i = 0; i < len; i++) {
                if ((docPrinter.flags[i] & 0x200) == 0) {
                    docPrinter.drawBuf[i] = EncodingUtil.byteToChar(docPrinter.text[i]);
                } else {
                    docPrinter.drawBuf[i] = (char) (docPrinter.text[i] & 0x00FF);
                    docPrinter.enableGraphics = true;
                }
            }
        }

        // Resolution matters only where printPage draws. RTF and external output use 1, so margins
        // and font size stay in the units the settings give.
        if (mode == PrintFormat.PRINT_JAVA || mode == PrintFormat.PRINT_PS_FILE || mode == PrintFormat.PRINT_POSTSCRIPT) {
            docPrinter.dpiY = context.getDouble(23);
            docPrinter.dpiX = context.getDouble(22);
        } else {
            docPrinter.dpiY = 1.0;
            docPrinter.dpiX = 1.0;
        }

        docPrinter.lineSpacing = context.getDouble(29);
        docPrinter.exportColors = context.getBoolean(9);
        docPrinter.lineBreak = context.getBoolean(12);
        docPrinter.columns = context.getInt(38);
        docPrinter.dualSidedMargins = context.getBoolean(14);
        docPrinter.mirroredMargins = context.getBoolean(15);
        docPrinter.enableHeaders = context.getBoolean(10);
        docPrinter.landscape = context.getBoolean(13);

        // Warn about unusable DPI settings.
        if (docPrinter.dpiX < 1.0) {
            docPrinter.exportStatus = strings[110];
            docPrinter.dpiX = 300;
        }

        if (docPrinter.dpiY < 1.0) {
            docPrinter.exportStatus = strings[111];
            docPrinter.dpiY = 300;
        }

        // The resolutions are swapped here, and printPage swaps page width and height, so each
        // resolution follows the rotated axis.
        if (docPrinter.landscape) {
            double t = docPrinter.dpiY;
            docPrinter.dpiY = docPrinter.dpiX;
            docPrinter.dpiX = t;
        }

        double fontSize = context.getDouble(30);

        double leftM = context.getDouble(24);
        double rightM = context.getDouble(25);
        double topM = context.getDouble(26);
        double bottomM = context.getDouble(27);
        double columnSpace = context.getDouble(28);

        String headerString = context.getString(83);
        if (headerString.length() == 0) {
            headerString = null;
        }

        String titleString = null;
        if (context.getBoolean(11)) {
            titleString = strings[108] + name;
        }

        // Margins and the column gap are converted to device units; one inch at 300 dpi becomes
        // 300.
        docPrinter.leftMargin = leftM * docPrinter.dpiX;
        docPrinter.rightMargin = rightM * docPrinter.dpiX;
        docPrinter.topMargin = topM * docPrinter.dpiY;
        docPrinter.bottomMargin = bottomM * docPrinter.dpiY;
        docPrinter.columnSpace = columnSpace * docPrinter.dpiX;

        // The font size is given in points.
        if (mode == PrintFormat.PRINT_JAVA || mode == PrintFormat.PRINT_PS_FILE || mode == PrintFormat.PRINT_POSTSCRIPT) {
            docPrinter.fontSize = (int) (fontSize / 72.0 * docPrinter.dpiY);
            docPrinter.fontScaledWidth = (int) (fontSize / 72.0 * docPrinter.dpiX);
        } else {
            docPrinter.fontSize = (int) fontSize;
            docPrinter.fontScaledWidth = (int) fontSize;
        }

        // Set up fonts for use by the Java printing core
        String fontName = context.getString(84);
        // The indices are 0 plain, 1 italic, 2 bold and 3 bold italic, matching the style number
        // passed to selectFont. Unequal resolutions stretch the base font horizontally, for
        // example by 50 / 41.
        if (mode == PrintFormat.PRINT_JAVA) {
            docPrinter.printerFonts = new Font[4];
            docPrinter.printerFonts[0] = new Font(fontName, Font.PLAIN, docPrinter.fontSize);
            if (docPrinter.fontScaledWidth != docPrinter.fontSize) {
                AffineTransform at = new AffineTransform(((double) docPrinter.fontScaledWidth) / docPrinter.fontSize, 0.0, 0.0, 1.0, 0.0, 0.0);
                docPrinter.printerFonts[0] = docPrinter.printerFonts[0].deriveFont(Font.PLAIN, at);
            }
            docPrinter.printerFonts[1] = docPrinter.printerFonts[0].deriveFont(Font.ITALIC);
            docPrinter.printerFonts[2] = docPrinter.printerFonts[0].deriveFont(Font.BOLD);
            docPrinter.printerFonts[3] = docPrinter.printerFonts[0].deriveFont(Font.ITALIC | Font.BOLD);
        }

        // Keep header and title as bytes for PostScript output, as characters otherwise.
        docPrinter.headerBufLen = 0;
        if (headerString != null) {
            if (mode != PrintFormat.PRINT_JAVA && mode != PrintFormat.PRINT_WIN) {
                docPrinter.headerBytes = EncodingUtil.encode(headerString);
                docPrinter.headerBufLen = docPrinter.headerBytes.length;
            } else {
                docPrinter.headerBuffer = headerString.toCharArray();
                docPrinter.headerBufLen = docPrinter.headerBuffer.length;
            }
        }

        docPrinter.titleBufLen = 0;
        if (titleString != null) {
            if (mode != PrintFormat.PRINT_JAVA && mode != PrintFormat.PRINT_WIN) {
                docPrinter.titleBytes = EncodingUtil.encode(titleString);
                docPrinter.titleBufLen = titleString.length();
            } else {
                docPrinter.titleBuffer = titleString.toCharArray();
                docPrinter.titleBufLen = docPrinter.titleBuffer.length;
            }
        }

        // Validation runs last, because it needs the derived margins and font sizes.
        validateState(docPrinter);
        return docPrinter;
    }

    /**
     * The checks run in order and only the first failure is stored. A negative column gap matters
     * only with more than one column.
     */
    private static void validateState(DocumentPrinter docPrinter) {
        if (docPrinter.exportStatus != null) {
            // An earlier error takes precedence.
            return;
        }
        if (docPrinter.leftMargin < 0.0) {
            docPrinter.exportStatus = strings[30];
        } else if (docPrinter.rightMargin < 0.0) {
            docPrinter.exportStatus = strings[35];
        } else if (docPrinter.topMargin < 0.0) {
            docPrinter.exportStatus = strings[31];
        } else if (docPrinter.bottomMargin < 0.0) {
            docPrinter.exportStatus = strings[28];
        } else if (docPrinter.columnSpace < 0.0 && docPrinter.columns > 1) {
            docPrinter.exportStatus = strings[29];
        } else if (docPrinter.fontScaledWidth < 0 || docPrinter.fontSize < 0) {
            docPrinter.exportStatus = strings[32];
        } else if (docPrinter.fontScaledWidth == 0 || docPrinter.fontSize == 0) {
            docPrinter.exportStatus = strings[33];

            if (docPrinter.dpiY < 9.0 || docPrinter.dpiX < 9.0) {
                docPrinter.exportStatus += strings[34];
            }
        }
    }

    /**
     * A NullPointerException from the print dialog whose message starts with the stored prefix is
     * shown as a printer error and counts as cancelled; any other one is rethrown.
     */
    private static boolean showPrintDialog(PrinterJob job, Component parent) {
        try {
            return job.printDialog();
        } catch (NullPointerException ex) {
            String localMsg = ex.getMessage();
            if (localMsg != null && localMsg.startsWith(strings[0])) {
                showPrinterError(parent);
            } else {
                throw ex;
            }

            return false;
        }
    }

    // Writes out the PostScript representation of the given document.
    private static void writeDocument(Writer writer, DocumentPrinter docPrinter, Component parent) throws IOException {
        // Write header information.
        writer.write(strings[101]);
        // The bounding size is given in points, rounded up. 8.5 inches gives 612 and 11 inches
        // gives 792.
        writer.write(strings[87] + ((int) Math.ceil(docPrinter.pageWidth * 72.0)) + ' ' + ((int) Math.ceil(docPrinter.pageHeight * 72.0)) + '\n');
        writer.write(strings[100]);
        writer.write(strings[59]);
        writer.write(strings[83]);
        writer.write(strings[70]);
        writer.write(strings[97]);

        // Copy the contents of the supplementary file.
        File ps_header = new File(AppPaths.getLibDir(), "");
        // The supplementary file is copied character by character. If it cannot be opened, the
        // method returns before any page is written. A read error ends the copying and records the
        // status, which also suppresses the page loop below.
        BufferedReader buf = null;
        try {
            buf = new BufferedReader(new FileReader(ps_header));
        } catch (IOException ex) {
            docPrinter.exportStatus = FileUtils.describeOpenError(ex, ps_header, strings[106]);
            return;
        }

        int cc = buf.read();
        while (cc != -1 && docPrinter.exportStatus == null) {
            writer.write((char) cc);
            try {
                cc = buf.read();
            } catch (IOException ex) {
                docPrinter.exportStatus = FileUtils.describeIoError(ex, ps_header, strings[106]);
            }
        }
        FileUtils.closeQuietly(buf);

        // Write font encoding.
        writer.write(PdfEncodingWriter.buildEncoding());

        // Write default settings and procedure definitions.
        writer.write(strings[64]);
        writer.write(strings[65]);
        writer.write(strings[67]);
        writer.write(strings[95]);
        writer.write(strings[85]);

        writer.write(strings[80]);
        writer.write(strings[86]);
        // The procedure definitions embed the font size, the fixed character width (0.6 × the
        // scaled width, rounded up) and the line height, matching what printPage assumes when it
        // has no Graphics.
        writer.write(strings[105] + docPrinter.fontSize + strings[69]);
        writer.write(strings[64]);
        writer.write(strings[84]);
        writer.write(strings[93]);
        writer.write(strings[78]);
        writer.write(strings[95]);
        writer.write(strings[60]);
        writer.write(strings[61]);
        writer.write(strings[66]);
        writer.write(strings[81]);
        writer.write(strings[89]);
        writer.write(strings[91] + Math.ceil(0.6 * docPrinter.fontScaledWidth) + strings[75]);
        writer.write(strings[98]);

        writer.write("" + (72.0 / docPrinter.dpiX) + ' ' + (72.0 / docPrinter.dpiY) + strings[46]);

        // The line height is the font size times the spacing, truncated: 41 × 1.5 = 61.
        int fontHeight = (int) (docPrinter.fontSize * docPrinter.lineSpacing);
        writer.write(strings[63] + fontHeight + (docPrinter.landscape ? strings[68] : strings[74]) + strings[94]);

        writer.write(strings[72]);
        writer.write(strings[76] + (docPrinter.fontSize / 2) + strings[71]);
        writer.write(strings[90]);
        writer.write(strings[103] + (docPrinter.fontSize / 2) + strings[96]);
        writer.write(strings[73]);
        writer.write(strings[88]);
        writer.write(strings[104]);

        writer.write(strings[102]);
        writer.write(strings[77]);
        writer.write(strings[79]);
        writer.write(strings[82]);

        // Pages are written only if no error occurred so far. The wrap prompt is re-armed so that
        // each document asks once.
        boolean hasMorePages = (docPrinter.exportStatus == null);
        docPrinter.promptAboutLineWraps = true;

        int i = 0;
        // printPage is called for pages 0, 1, 2 and so on until it returns 1; the call that
        // returns 1 adds no page.
        while (hasMorePages) {
            int res = printPage(docPrinter, null, null, writer, i, parent, true);
            hasMorePages = (res != 1);
            i++;
        }

        // Done. Write trailer code.
        writer.write(strings[99]);
        // i counts calls, so i - 1 is the number of pages. Three pages take four calls, giving 3.
        writer.write(strings[62] + (i - 1) + '\n');
        writer.write(strings[92]);
    }

    // Writes the document and its settings to a temporary file and starts
    // the external program with that file.
    private static String runExternalViewer(DocumentPrinter docPrinter, Settings context, String name) {
        // The temporary file is removed when the JVM exits, and explicitly on each failure before
        // launch.
        File tmpFile = null;

        try {
            tmpFile = File.createTempFile(strings[26], strings[15]);
            tmpFile.deleteOnExit();
        } catch (IOException ex) {
            return strings[11] + ex.getMessage();
        }

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(tmpFile);
        } catch (IOException ex) {
            FileUtils.deleteOrWarn(tmpFile, strings[16]);
            return FileUtils.describeOpenError(ex, tmpFile, strings[9]);
        }

        // Export text and settings.
        StringBuilder output = new StringBuilder();
        // The settings are written as a text block: a length-prefixed name, lengths, page
        // geometry, flags, margins, colours and the font name. The palette count is followed by
        // that many colours and then that many font modes.
        output.append(name.length()).append('\n');
        output.append(name).append('\n');
        output.append(512).append('\n');
        output.append(31).append('\n');
        output.append(docPrinter.len).append('\n');
        output.append(docPrinter.headerBufLen).append('\n');
        output.append(docPrinter.titleBufLen).append('\n');
        output.append(docPrinter.pageWidth).append(' ').append(docPrinter.pageHeight).append('\n');
        output.append(docPrinter.lineBreak ? strings[17] : strings[18]).append(docPrinter.landscape ? strings[17] : strings[18]);
        output.append(docPrinter.lineSpacing).append('\n');
        output.append(docPrinter.exportColors ? strings[17] : strings[18]).append(docPrinter.columns).append('\n');
        output.append(docPrinter.dualSidedMargins ? strings[17] : strings[18]).append(docPrinter.mirroredMargins ? strings[17] : strings[18]).append(docPrinter.enableHeaders ? strings[17] : strings[18]).append(docPrinter.fontSize).append('\n');
        output.append(docPrinter.leftMargin).append('\n').append(docPrinter.rightMargin).append('\n').append(docPrinter.topMargin).append('\n').append(docPrinter.bottomMargin).append('\n').append(docPrinter.columnSpace).append('\n');
        output.append(FontCache.getUiColor(1).getRGB()).append('\n');
        output.append(19).append('\n');
        for (int i = 0; i < 19; i++) {
            output.append(FontCache.getPaletteColor(i).getRGB()).append('\n');
        }
        for (int i = 0; i < 19; i++) {
            output.append(FontCache.getIntPaletteValue(i)).append('\n');
        }

        // Emit print font name.
        String fontName = context.getString(84);
        output.append(fontName.length()).append(fontName).append('\n');
        try {
            outStream.write(EncodingUtil.encode(new String(output)));

            // Each character is written as two bytes, low byte first.
            for (int i = 0; i < docPrinter.len; i++) {
                outStream.write((byte) (docPrinter.drawBuf[i] & 0xFF));
                outStream.write((byte) (docPrinter.drawBuf[i] >> 8));
            }
            for (int i = 0; i < docPrinter.len; i++) {
                outStream.write((byte) (docPrinter.flags[i] & 0xFF));
                outStream.write((byte) (docPrinter.flags[i] >> 8));
            }
            for (int i = 0; i < docPrinter.headerBufLen; i++) {
                outStream.write((byte) (docPrinter.headerBuffer[i] & 0xFF));
                outStream.write((byte) (docPrinter.headerBuffer[i] >> 8));
            }
            for (int i = 0; i < docPrinter.titleBufLen; i++) {
                outStream.write((byte) (docPrinter.titleBuffer[i] & 0xFF));
                outStream.write((byte) (docPrinter.titleBuffer[i] >> 8));
            }
        } catch (IOException ex) {
            FileUtils.closeQuietly(outStream);
            FileUtils.deleteOrWarn(tmpFile, strings[22]);
            return FileUtils.describeIoError(ex, tmpFile, strings[9]);
        }
        FileUtils.closeQuietly(outStream);

        // The program must exist in the data directory; otherwise the unused temporary file is
        // deleted and an error naming the path is returned.
        File binPath = new File(AppPaths.getDataDir(), strings[20]);
        if (binPath.exists() == false) {
            // Try to delete the unused temporary file.
            FileUtils.deleteOrWarn(tmpFile, strings[12]);

            return strings[14] + binPath.getAbsolutePath() + strings[23];
        }

        // Launch the external program.
        String[] cmd = new String[2];
        cmd[0] = binPath.getAbsolutePath();
        try {
            cmd[1] = tmpFile.getCanonicalPath();
        } catch (Exception e) {
        }

        String cmdString = cmd[0] + ' ' + cmd[1];
        ActionManager.writeSecondaryMessage("\n", 0);
        ActionManager.writeSecondaryMessage(strings[25] + cmdString + '\n', 1);
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ex) {
            FileUtils.deleteOrWarn(tmpFile, strings[24]);
            ActionManager.writeSecondaryMessage(strings[13], 2);
            return strings[19] + cmdString + strings[21] + ex.getMessage();
        }
        ActionManager.writeSecondaryMessage(strings[13], 2);
        return null;
    }

    public static ExtendedFileChooser createFileChooser(JFrame source, File sourceFile, Settings context, EditorPanel docView, String name, PrintFormat mode) {
        // RTF and PostScript each get their own title and filter. The listener receives the view,
        // settings, name and mode, to use when a file is chosen.
        ExtendedFileChooser chooser = new ExtendedFileChooser(FileChooserMode.SAVE, source, mode == PrintFormat.PRINT_RTF ? strings[58] : strings[57], EnumSet.noneOf(FileChooserOption.class));
        FileFilter filter = ((mode == PrintFormat.PRINT_RTF) ? rtfFilter : postScriptFilter);
        chooser.addChoosableFileFilter(filter);
        chooser.addExtraControls();
        chooser.setFileFilter(filter);
        chooser.setCurrentDirectory(sourceFile);
        chooser.addActionListener(new OpenFileListener6(new NodeContext(docView, context, name, mode, null)));
        return chooser;
    }

    public static boolean saveFile(PrintFormat mode, File file, Component parent, boolean confirm, Settings context, EditorPanel docView, String name) {
        // An existing file is overwritten only after the user confirms.
        if (confirm && file.exists() && !MessageDialog.confirmFileAction(parent, file)) {
            return false;
        }

        WaitCursor.showWait();
        ByteKey buffer = docView.exportForComponent(parent);
        String s = render(buffer.bytes, buffer.chars, buffer.length, context, name, mode, file, null, parent);
        WaitCursor.hideWait();
        // The status set when the user declines the wrap prompt means a cancel and is not shown.
        // The method returns true only when render returned no message.
        if (s != null) {
            if (!s.equals(strings[5])) {
                MessageDialog.showError(parent, s);
            }
            return false;
        }
        return true;
    }

    public static void printPostScript(Component parent, Settings context, EditorPanel docView, String name) {
        // Find printers that accept PostScript.
        DocFlavor.BYTE_ARRAY pflavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT;
        HashPrintRequestAttributeSet pratts = new HashPrintRequestAttributeSet();

        // Only print services that accept PostScript byte arrays are offered, and the default
        // printer is preselected when it is among them.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(pflavor, pratts);
        if (services.length == 0) {
            MessageDialog.showError(parent, strings[3]);
            return;
        }
        PrintService defService = PrintServiceLookup.lookupDefaultPrintService();

        // Preselect the default printer if it is among them.
        PrintService selService = null;
        if (defService != null) {
            for (int i = 0; i < services.length; i++) {
                PrintService curService = services[i];
                if (curService.equals(defService)) {
                    selService = curService;
                    break;
                }
            }
        }

        PrintService printService = null;
        try {
            // The dialog is placed at 50, 50; a null result means the user cancelled.
            printService = ServiceUI.printDialog(parent.getGraphicsConfiguration(), 50, 50, services, selService, pflavor, pratts);
        } catch (NullPointerException ex) {
            // See showPrintDialog().
            String localMsg = ex.getMessage();
            if (localMsg != null && localMsg.startsWith(strings[0])) {
                showPrinterError(parent);
            } else {
                throw ex;
            }

            return;
        }
        if (printService == null) {
            return;
        }

        // Collect the PostScript output in memory and submit it as a print job.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        OutputStreamWriter writer = null;
        try {
            // The PostScript text is encoded with the charset named by the stored string. It is
            // gathered in memory and then submitted as a single print job.
            writer = new OutputStreamWriter(buffer, strings[1]);
        } catch (UnsupportedEncodingException ex) {
            MessageDialog.showError(parent, strings[4]);
            return;
        }

        WaitCursor.showWait();
        ByteKey ps_buf = docView.exportForComponent(parent);
        String s = render(ps_buf.bytes, ps_buf.chars, ps_buf.length, context, name, PrintFormat.PRINT_POSTSCRIPT, null, writer, parent);
        if (s != null) {
            if (!s.equals(strings[5])) {
                MessageDialog.showError(parent, s);
            }
            WaitCursor.hideWait();
            return;
        }

        // Send buffer to printer.
        DocPrintJob pjob = printService.createPrintJob();
        try {
            pjob.print(new SimpleDoc(buffer.toByteArray(), pflavor, null), pratts);
            WaitCursor.hideWait();
        } catch (PrintException ex) {
            WaitCursor.hideWait();
            MessageDialog.showError(parent, strings[2] + ex.getMessage());
        }
    }

    private static void showPrinterError(Component parent) {
        MessageDialog.showError(parent, strings[27]);
    }

    /**
     * A one-character string has that character XORed with 0x10; longer strings are returned
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * XORs each character with a key that repeats every five positions, then interns the result so
     * equal entries share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Both filters are built in the static block below and handed to the file chooser depending on
     * the mode.
     */
    private static FileFilter postScriptFilter;
    private static FileFilter rtfFilter;

    static {
        postScriptFilter = new ExtensionFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));
        rtfFilter = new ExtensionFilter(decodeString(decodeChars("")), decodeString(decodeChars("")));
    }
    /**
     * Messages and PostScript text are referenced only by their position in this table, so
     * inserting or reordering entries shifts every index used above.
     */
    private static String[] strings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
}
