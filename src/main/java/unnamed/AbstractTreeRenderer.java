/*
 * Base tree cell renderer that gives every row the current font's line height plus two pixels and
 * hands each row's value to a subclass's paintItem. Swing calls getTreeCellRendererComponent for
 * each row; the superclass sets up text and selection state, a DefaultMutableTreeNode is unwrapped
 * to its user object, and the same renderer instance is returned every time. Its selection and
 * background colors are copied from a shared JList whenever the look and feel changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class AbstractTreeRenderer extends DefaultTreeCellRenderer {
    /**
     * Static, so it already exists when the superclass constructor reaches updateUI; it is never
     * shown and only supplies the look and feel's list colors.
     */
    private static JList referenceList = new JList();

    private int rowHeight;

    protected int getRowHeight() {
        return rowHeight;
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);

        // For example, a font whose line height is 15 gives rowHeight 17, which getPreferredSize
        // then reports for each row.
        rowHeight = getFontMetrics(font).getHeight() + 2;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        if (value instanceof DefaultMutableTreeNode) {
            // Subclasses receive the user object rather than the node; values of other types are
            // passed through unchanged.
            value = ((DefaultMutableTreeNode) value).getUserObject();
        }

        paintItem(value, leaf, expanded, selected);

        return this;
    }

    public abstract void paintItem(Object value, boolean leaf, boolean expanded, boolean selected);

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        if (size != null) {
            // Only the height is overridden, so every row gets the same height while the width
            // still follows the row's text.
            size.height = rowHeight;
        }

        return size;
    }

    @Override
    public void updateUI() {
        super.updateUI();

        // Refreshing the shared list first makes the colors read below belong to the newly
        // installed look and feel.
        referenceList.updateUI();

        setTextSelectionColor(ColorGradients.toAlphaColor(referenceList.getSelectionForeground()));
        setTextNonSelectionColor(ColorGradients.toAlphaColor(referenceList.getForeground()));
        setBackgroundSelectionColor(ColorGradients.toAlphaColor(referenceList.getSelectionBackground()));
        setBackgroundNonSelectionColor(ColorGradients.toAlphaColor(referenceList.getBackground()));
        // The border around a selected row uses the list's selection foreground color.
        setBorderSelectionColor(ColorGradients.toAlphaColor(referenceList.getSelectionForeground()));
    }
}
