package unnamed;

import java.awt.Dimension;

/**
 * A component whose preferred and minimum widths are always zero, so that
 * it does not affect the width of the parent layout.
 */
public class ZeroWidthPanel extends LayoutSafeComboBox {

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        
        dim.width = 0;
        return dim;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        
        dim.width = 0;
        return dim;
    }
}
