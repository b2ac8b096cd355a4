/*
 * Renders a LayoutPrinter onto an off-screen white image the size of the default page format, then
 * counts red pixels to see how the graph is spread over one or two pages. It also checks that
 * nothing dark falls in a band at the bottom of the printed area. Each test builds its own Fixture
 * and sets the layout's printData before any page is printed, because the printer reads the page
 * layout from that field.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

/** Job 5: the printer of a layout draws the graph spread over the pages of the print data. */
class LayoutPrinterTest {
    /**
     * Paints the given page onto a fresh image sized from the page format and stores print's
     * return code in result[0], which serves as an out parameter. It returns the number of red
     * pixels. The white fill is needed because a new TYPE_INT_RGB image starts black, which would
     * spoil the counts.
     */
    private static int redOnPage(Printable p, PageFormat pf, int page, int[] result) throws Exception {
        BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        result[0] = p.print(g, pf, page);
        return Fixture.count(img, Color.red);
    }

    @Test
    void printsTheGraphOnItsPages() throws Exception {
        Fixture f = new Fixture();
        Printable printer = new LayoutPrinter(f.layout);
        PageFormat pf = new PageFormat();
        int[] result = new int[1];

        f.layout.printData = new Layout.PrintData("t", 72, 72, 8.5, 11, 0.5, 0.5, 0.5, 0.5, false, 1, 1);
        // With one page across and one down, page 0 holds the whole graph and page 1 must report
        // NO_SUCH_PAGE.
        int whole = redOnPage(printer, pf, 0, result);
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertTrue(whole > 1000, "the nodes fill the page width: " + whole);
        redOnPage(printer, pf, 1, result);
        assertEquals(Printable.NO_SUCH_PAGE, result[0]);

        // two pages across: each holds about one node, at twice the scale
        f.layout.printData = new Layout.PrintData("t", 72, 72, 8.5, 11, 0.5, 0.5, 0.5, 0.5, false, 2, 1);
        // Both pages are painted before the checks, so result[0] holds the code of page 1, the
        // last one painted. The assertion below therefore proves that a second page exists.
        int left = redOnPage(printer, pf, 0, result), right = redOnPage(printer, pf, 1, result);
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertTrue(left > whole && right > whole, left + " " + right + " " + whole);
    }

    /** Job 5: the label under the lowest node is printed above the page's bottom margin. */
    @Test
    void theLowestLabelIsPrintedWhole() throws Exception {
        Fixture f = new Fixture();
        // Moving b to y -100 makes it the lowest node, so its label sits at the bottom edge of the
        // drawing.
        f.b.setPosition(0, -100);
        f.layout.printData = new Layout.PrintData("t", 72, 72, 8.5, 11, 0.5, 0.5, 0.5, 0.5, false, 1, 1);
        PageFormat pf = new PageFormat();
        BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        new LayoutPrinter(f.layout).print(g, pf, 0);
        // the label's text (black) is not in the bottom padding of the printed area
        int bottom = (int) (pf.getImageableY() + pf.getImageableHeight()) - 36, dark = 0;
        for (int y = bottom - (int) LayoutWindow.MARGIN; y < bottom; y++)
            for (int x = 0; x < img.getWidth(); x++)
                dark += (img.getRGB(x, y) & 0x808080) == 0 ? 1 : 0;
        assertEquals(0, dark);
    }
}
