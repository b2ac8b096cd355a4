package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A label whose minimum size is its preferred size.
 */
public class MinSizeLabel extends JLabel
{
    /**
     * Constructor.
     * 
     * @param label
     *            label
     */
    public MinSizeLabel(String label) {
        super(label);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
