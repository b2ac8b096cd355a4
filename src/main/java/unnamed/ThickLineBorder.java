/*
 * Swing LineBorder that starts white with the given thickness and can be recolored later.
 */
package unnamed;

import java.awt.Color;

public class ThickLineBorder extends javax.swing.border.LineBorder {
    
    public ThickLineBorder(final int width) {
        super(Color.white,width);
    }
    
    public void setLineColor(final Color color) {
        lineColor=color;
    }
}
