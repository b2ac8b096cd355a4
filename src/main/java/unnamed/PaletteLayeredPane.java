package unnamed;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/** PaletteLayeredPane displays a palette above or below the content.
 */
public class PaletteLayeredPane extends JLayeredPane {

    private JComponent content;

    private PalettePanel palette;

    /** Creates a PaletteLayeredPane. */
    public PaletteLayeredPane(JComponent content,
            PalettePanel palette) {
        super();
        this.content = content;
        this.palette = palette;
        add(content, DEFAULT_LAYER);
        add(palette.getComponent(), PALETTE_LAYER);
    }

    /** Lays out the components */
    public void doLayout() {
        int h = palette.getComponent().getPreferredSize().height;
        int d = palette.getReservedHeight();

        // Set size of every component and determine delta for
        // the content location.
        Dimension s = getSize();
        content.setSize(s.width, s.height - d);
        palette.getComponent().setSize(s.width, h);

        if (palette.isOnTop()) {
            palette.getComponent().setLocation(0, 0);
            if (palette.usesReservedHeight())
                content.setLocation(0, d);
            else
                content.setLocation(0, h);
        } else {
            content.setLocation(0, 0);
            palette.getComponent().setLocation(0, s.height - h);
        }
    }

    /** Returns the preferred size */
    public Dimension getPreferredSize() { return new Dimension(0, 0); }

    /** Returns the minimal size */
    public Dimension getMinimumSize() { return new Dimension(0, 0); }
}
