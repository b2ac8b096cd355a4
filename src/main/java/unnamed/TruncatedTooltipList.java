package unnamed;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List has tooltips that are activated only when the cell item is wider than
 * the visible area.
 */

public class TruncatedTooltipList extends JList {

    public TruncatedTooltipList() {
        super();
    }

    public TruncatedTooltipList(ListModel model) {
        super(model);
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);

        ensureIndexIsVisible(index);
    }

    // Returns the item text if the item is not fully visible

    @Override
    public String getToolTipText(MouseEvent event) {
        int index = this.locationToIndex(event.getPoint());
        if (index < 0)
            return null;

        // Check that the index is correct

        int y = event.getPoint().y; // Location in List
        Rectangle cellBounds = this.getCellBounds(index, index); // Cell bounds
        if ((y < cellBounds.y) || (y > (cellBounds.y + cellBounds.height)))
            // If the mouse event y position is not
            // in the item then return null
            return null;

        Object item = this.getModel().getElementAt(index);

        JLabel itemLabel = (JLabel) this.getCellRenderer()
                .getListCellRendererComponent(this, item, index, false, false);

        // Text width is the width of the cell item (not the width of the
        // cell) with left and right gaps.

        FontMetrics fontMetrics = itemLabel.getFontMetrics(itemLabel.getFont());
        int iWidth = fontMetrics.charWidth('i');
        int gapSize = iWidth / 4;

        Icon icon = itemLabel.getIcon();
        if (icon != null)
            gapSize += icon.getIconWidth() + itemLabel.getIconTextGap();
        Rectangle rect = this.getVisibleRect(); // Rectangle cell can be
        // displayed in

        // Set rectangle x and width for entire text and gaps.

        cellBounds.width = itemLabel.getPreferredSize().width;
        // remove the left icon and gaps
        cellBounds.x += gapSize;
        cellBounds.width -= gapSize;
        cellBounds.width -= iWidth / 4; // right gap

        // Subtract a third of the font height for top and bottom margins.

        cellBounds.height -= (fontMetrics.getHeight() / 6) * 2;

        if ((cellBounds.width <= 0) || rect.contains(cellBounds))
            // If there is no text or the cell rectangle is contained
            // in the visible rectangle then return null
            return null;

        return itemLabel.getText();
    } // getToolTipText
}
