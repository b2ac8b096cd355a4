/*
 * Paints a sheetsAcross × sheetsDown grid of white sheets, starting at the panel's pageIndex. Each
 * sheet is rendered by the panel's printable into its own translated, scaled and clipped Graphics
 * copy. The sheet size comes from a clone of the page format turned to panel.data's orientation,
 * and scale picks pixels per point from scaleMode.
 */
package flgl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

/** Draws the sheets of a {@link PrintPreviewPanel}: the pages from its page index on. */
class PreviewCanvas extends JPanel {
    final PrintPreviewPanel panel;

    PreviewCanvas(PrintPreviewPanel panel) {
        // false makes the JPanel not double-buffered.
        super(false);
        this.panel = panel;
        setBackground(Color.gray);
    }

    /** The pixels per point of the scale mode (0: the sheets fit the view). */
    private double scale(double sheetWidth, double sheetHeight, Insets in) {
        switch (panel.scaleMode) {
        case 1:
            return 1.0;
        case 2:
            return 100.0 / 72.0;
        case 3:
            return panel.data.getHorizontalResolution() / 72.0;
        default:
            // Fit mode splits the free space among the sheets, less one inset gap each. Example:
            // width 1000, left and right insets 10 and 2 sheets across give 980 / 2 - 10 = 480,
            // about 0.78 for a 612-point sheet; the 0.01 floor keeps the scale positive.
            double w = (getWidth() - in.left - in.right) / (double) panel.sheetsAcross - in.left;
            double h = (getHeight() - in.top - in.bottom) / (double) panel.sheetsDown - in.top;
            return Math.max(Math.min(w / sheetWidth, h / sheetHeight), 0.01);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Cloned so setOrientation leaves the panel's format unchanged.
        PageFormat pf = (PageFormat) panel.pageFormat.clone();
        pf.setOrientation(panel.data.isLandscape() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        Insets in = getInsets();
        double s = scale(pf.getWidth(), pf.getHeight(), in);
        int pages = panel.pagesAcross * panel.pagesDown;
        for (int row = 0; row < panel.sheetsDown; row++)
            for (int col = 0; col < panel.sheetsAcross; col++) {
                int page = panel.pageIndex + row * panel.sheetsAcross + col;
                // Later slots hold only later pages, so the whole paint stops at the first page
                // past the end.
                if (page >= pages)
                    return;
                // With a left inset of 10 and sheets 480 pixels wide, column 0 starts at 20 and
                // column 1 at 20 + 490 = 510.
                double x = in.left + col * (pf.getWidth() * s + in.left) + in.left;
                double y = in.top + row * (pf.getHeight() * s + in.top) + in.top;
                Graphics2D sheet = (Graphics2D) g.create();
                sheet.translate(x, y);
                sheet.scale(s, s);
                sheet.setColor(Color.white);
                sheet.fill(new java.awt.geom.Rectangle2D.Double(0, 0, pf.getWidth(), pf.getHeight()));
                sheet.clip(new java.awt.geom.Rectangle2D.Double(0, 0, pf.getWidth(), pf.getHeight()));
                try {
                    panel.printable.print(sheet, pf, page);
                } catch (PrinterException e) {
                    sheet.setColor(Color.red);
                    sheet.drawString(String.valueOf(e.getMessage()), 10, 20);
                }
                sheet.dispose();
            }
    }
}
