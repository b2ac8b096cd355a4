/*
 * Scroll pane that never keeps a border and whose preferred width includes the vertical scroll
 * bar's width, so space for the bar is reserved next to the view.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

class BorderlessScrollPane extends JScrollPane {
    final ExtendedFileChooser owner;

    BorderlessScrollPane(ExtendedFileChooser chooser, Component view) {
        super(view);
        this.owner = chooser;
    }

    /**
     * The argument is ignored, so every call, including one made during look-and-feel setup,
     * clears the border.
     */
    public void setBorder(Border border) {
        super.setBorder((Border)null);
    }

    public Dimension getPreferredSize() {
        Dimension size = new Dimension(super.getPreferredSize());
        // Adds the bar's preferred width even when the bar is hidden: a 300-pixel view with a
        // 15-pixel bar asks for 315.
        size.width = (int)((double)size.width + this.getVerticalScrollBar().getPreferredSize().getWidth());
        return size;
    }
}
