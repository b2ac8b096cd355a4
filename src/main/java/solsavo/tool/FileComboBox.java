/*
 * A history combo box for ComboFileChooser whose preferred width is thirty times the width of 'X'
 * in its current font, while the height comes from the superclass.
 */
package solsavo.tool;

import java.awt.Dimension;

import unnamed.HistoryComboBox;

/**
 * Overrides the default preferred width.
 */
class FileComboBox extends HistoryComboBox
{
    final ComboFileChooser chooser;
    
    FileComboBox( ComboFileChooser chooser, int maxHist,
            int minWidth, boolean shrinkable, String[] list )
    {
        super( maxHist, minWidth, shrinkable, list );
        this.chooser = chooser;
    }
    
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // For example, with an 8-pixel 'X' the preferred width is 240 pixels.
        d.width = getFontMetrics( getFont() ).charWidth( 'X' ) * 30;
        return d;
    }
}
