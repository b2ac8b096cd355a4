/*
 * GBLPanel whose preferred width is one and a half times the inherited width; the height is
 * unchanged.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Dimension;

class WidePanel extends GBLPanel {
    final WatchDialog owner;

    WidePanel(WatchDialog watchDialog) {
        super();
        this.owner = watchDialog;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // Integer arithmetic rounds down, so 201 becomes 301.
        dim.width = dim.width * 3 / 2;
        return dim;
    }
}
