/*
 * Builds a print preview: a scrolling PreviewCanvas, a row with previous and next buttons, two
 * combo boxes and a page label, and a panel of two more buttons, all reporting to one
 * PreviewActionListener that is given this panel. Package-private fields hold the shared state:
 * the sheet grid shown at once, the total page grid, the first shown page index, the scale mode
 * and printRequested. updateLayout turns that state into the canvas preferred size, the button
 * enablement and the label text. Subclasses supply close, and printPressed reports printRequested.
 */
package flgl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.LayoutSafeComboBox;

public abstract class PrintPreviewPanel extends JPanel {
    Printable printable;
    PageFormat pageFormat;
    Data data;
    private JScrollPane scrollPane;
    private PreviewCanvas view;
    private JButton previousButton;
    private JButton nextButton;
    JComboBox layoutBox;
    private JLabel pageLabel;
    /**
     * Sheets shown at once, as a grid; their product is the number of pages visible together.
     */
    int sheetsAcross = 1;
    int sheetsDown = 1;
    /**
     * Total page grid; pagesAcross times pagesDown is the page count.
     */
    int pagesAcross = 1;
    int pagesDown = 1;
    /**
     * Zero-based index of the first visible page.
     */
    int pageIndex = 0;
    /**
     * Scale mode values that select how updateLayout sizes each sheet.
     */
    private final static int SCALE_DEFAULT = 0;
    private final static int SCALE_PIXELS = 1;
    private final static int SCALE_POINTS = 2;
    private final static int SCALE_RESOLUTION = 3;
    int scaleMode = SCALE_DEFAULT;
    private ActionListener actionListener = new PreviewActionListener(this);
    boolean printRequested = false;
    static int defaultScale = 12;

    public PrintPreviewPanel(Printable printable, PageFormat pageFormat, Data data) {
        // false turns off double buffering for this panel.
        super(false);
        this.printable = printable;
        this.pageFormat = pageFormat;
        this.data = data;
        setLayout(new BorderLayout());
        // Set up the preview scrolling view system.
        scrollPane = new JScrollPane(view = new PreviewCanvas(this));
        scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        // BorderLayout region constraints here and below come from the decoded strings table.
        add(scrollPane, strings[15]);
        // Set up the print preview control panel.
        JPanel panel = new JPanel(false);
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        ((FlowLayout) panel.getLayout()).setHgap(0);
        ((FlowLayout) panel.getLayout()).setVgap(0);
        previousButton = new JButton(strings[6]);
        previousButton.setToolTipText(strings[9]);
        previousButton.addActionListener(actionListener);
        // Both page buttons start disabled; updateLayout sets them from the page and sheet grids.
        previousButton.setEnabled(false);
        panel.add(previousButton);
        nextButton = new JButton(strings[12]);
        nextButton.setToolTipText(strings[11]);
        nextButton.addActionListener(actionListener);
        nextButton.setEnabled(false);
        panel.add(nextButton);
        // layoutBox is kept as a package-private field, while the box below is only a local; both
        // report to the same listener.
        layoutBox = new LayoutSafeComboBox();
        layoutBox.addItem(strings[19]);
        layoutBox.addActionListener(actionListener);
        panel.add(layoutBox);
        JComboBox box = new LayoutSafeComboBox();
        box.addItem(strings[18]);
        box.addItem(strings[20]);
        box.addItem(strings[5]);
        box.addItem(strings[8]);
        box.addActionListener(actionListener);
        panel.add(box);
        pageLabel = new JLabel();
        panel.add(pageLabel);
        add(panel, strings[7]);
        // Set up the button panel.
        JPanel panel2 = new JPanel(false);
        panel2.setLayout(new BorderLayout());
        panel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // These two buttons report to the same listener as the other controls.
        JButton button = new JButton(strings[17]);
        button.addActionListener(actionListener);
        panel2.add(button, strings[16]);
        JButton button3 = new JButton(strings[14]);
        button3.addActionListener(actionListener);
        panel2.add(button3, strings[13]);
        add(panel2, strings[10]);
    }

    /**
     * Closes this print preview panel.
     */
    public abstract void close();

    /**
     * @return whether print was requested in this print preview panel.
     */
    public boolean printPressed() {
        return printRequested;
    }

    /**
     * Update the page buttons, the page label and the preview view of this
     * panel.
     *
     * @param resizeView whether the preferred size of the preview view must
     * be recomputed.
     */
    final void updateLayout(boolean resizeView) {
        if (resizeView) {
            // PageFormat sizes are in points, 1/72 inch.
            double width = pageFormat.getWidth();
            double height = pageFormat.getHeight();
            // Landscape swaps page width and height before sizing.
            if (data.isLandscape()) {
                double temp = width;
                width = height;
                height = temp;
            }
            // Calculate screen size so that scroll bars appear.
            Insets border = view.getInsets();
            if (scaleMode == SCALE_PIXELS) {
                // Pixel mode maps one point to one pixel; a 612-point width with 1-pixel insets
                // and 2 sheets across gives (612 + 1) * 2 + 1 + 0.5 = 1227.5, truncated to 1227.
                int preferredWidth = (int) ((width + border.left) * sheetsAcross
                         + border.right + 0.5);
                int preferredHeight = (int) ((height + border.top) * sheetsDown
                         + border.bottom + 0.5);
                view.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
            } else if (scaleMode == SCALE_POINTS) {
                // Points mode scales by 100/72, so the same 612-point page is 850 pixels and two
                // sheets give (850 + 1) * 2 + 1 = 1703.
                int preferredWidth = (int) ((width * 100.0 / 72.0 + border.left) * sheetsAcross
                        + border.right + 0.5);
                int preferredHeight = (int) ((height * 100.0 / 72.0 + border.top) * sheetsDown
                        + border.bottom + 0.5);
                view.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
            } else if (scaleMode == SCALE_RESOLUTION) {
                // Resolution mode scales by the Data resolution over 72; at 144 a 612-point page
                // is 1224 pixels wide.
                int preferredWidth = (int) ((width * data.getHorizontalResolution() / 72.0 + border.left) * sheetsAcross
                        + border.right + 0.5);
                int preferredHeight = (int) ((height * data.getVerticalResolution() / 72.0 + border.top) * sheetsDown
                        + border.bottom + 0.5);
                view.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
            } else {
                // Default mode gives each sheet a fixed 100 pixels whatever the page size; the
                // height uses integer math only.
                view.setPreferredSize(new Dimension((int) ((100 + border.left) * sheetsAcross
                        + border.right + 0.5), (100 + border.top) * sheetsDown + border.bottom));
            }
        }
        // Previous needs a page before the first shown one and a sheet grid smaller than the page
        // grid.
        previousButton.setEnabled(pageIndex > 0 && (sheetsAcross < pagesAcross || sheetsDown < pagesDown));
        // Next stays enabled while pages remain past the visible ones; with 6 pages and 2 sheets,
        // pageIndex 4 gives 4 + 2 = 6, not below 6, so Next is off.
        nextButton.setEnabled(pageIndex + sheetsAcross * sheetsDown < pagesAcross * pagesDown
                && (sheetsAcross < pagesAcross || sheetsDown < pagesDown));
        // The label is blank when every page fits at once.
        if (sheetsAcross * sheetsDown == pagesDown * pagesAcross) {
            pageLabel.setText(""); //$NON-NLS-1$
        } else if (sheetsAcross * sheetsDown == 2) {
            // With two sheets the label names both shown page numbers and the total.
            pageLabel.setText(strings[3] + (pageIndex + 1)
                    + strings[4] + (pageIndex + 2) + strings[1]
                    + (pagesDown * pagesAcross));
        } else if (sheetsAcross * sheetsDown == 1) {
            // Math.max keeps the shown total at least 1 even for an empty page grid.
            pageLabel.setText(strings[2] + (pageIndex + 1)
                    + strings[1] + Math.max(pagesDown * pagesAcross, 1));
        } else {
            // For larger grids the last shown page is clamped to the total: 5 pages, 4 sheets and
            // pageIndex 4 give 8, clamped to 5.
            int lastPage = pageIndex + sheetsAcross * sheetsDown;
            if (lastPage > pagesDown * pagesAcross) {
                lastPage = pagesDown * pagesAcross;
            }
            pageLabel.setText(strings[3] + (pageIndex + 1)
                    + strings[0] + lastPage
                    + strings[1] + (pagesDown * pagesAcross));
        }
        if (resizeView) {
            // revalidate makes the scroll pane pick up the new preferred size; a plain repaint
            // suffices when only the page changes.
            view.revalidate();
            view.repaint();
        } else {
            view.repaint();
        }
    }


    private static String[] strings = {
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    decode(toChars("")),//$NON-NLS-1$
    };
    /**
     * A one-character string gets its only char XORed with 89 first.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 89;
        return chars;
    }
    /**
     * The XOR key cycles by index mod 5 through 92, 109, 83, 104, 89; index 6 gives 6 % 5 = 1 and
     * key 109.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? 92 : i % 5 == 1 ? 109 : i % 5 == 2 ? 83 : i % 5 == 3 ? 104 : 89;
        }
        return new String(chars).intern();
    }

    /**
     * Supplies the orientation and print resolutions that updateLayout reads, plus page counts
     * across and down.
     */
    public interface Data {
        /**
         * Page counts across and down; updateLayout itself does not read them.
         */
        int getHorizontalPages();

        int getVerticalPages();

        /**
         * Returns whether the layout should be viewed in landscape mode.  If it is not in landscape,
         * the default portrait mode is used.
         * @return true for landscape mode, false for portrait mode.
         */
        boolean isLandscape();
        /**
         * Returns the horizontal resolution, used for sizing the preview under the
         * resolution scale mode.
         * @return the horizontal resolution.
         */
        int getHorizontalResolution();
        /**
         * Returns the vertical resolution, used for sizing the preview under the
         * resolution scale mode.
         * @return the vertical resolution.
         */
        int getVerticalResolution();
    }
}
