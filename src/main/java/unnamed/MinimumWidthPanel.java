/*
 * Raises the list's preferred width to at least fifteen font line heights and keeps the height the
 * superclass computed.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

class MinimumWidthPanel extends InsertionMarkerList {
    final ListEditorDialog dialog;

    MinimumWidthPanel(final ListEditorDialog led) {
        super();
        dialog = led;
    }

    @Override public Dimension getPreferredSize() {
        // only the preferred width is adjusted
        Dimension d = super.getPreferredSize();
        Font f = getFont();
        // Without a font, the superclass size is kept; a 12-pixel line height gives a minimum
        // width of 180.
        if ( f != null ) {
            FontMetrics fm = getFontMetrics(f);
            if ( d.width < 15 * fm.getHeight() ) {
                d.width = 15 * fm.getHeight();
            }
        }
        return d;
    }
}
