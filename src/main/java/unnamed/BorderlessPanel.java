/*
 * Text field that swaps every requested border for null, so the field shows no border.
 */
package unnamed;

import javax.swing.border.Border;

/**
 * Field with no border.
 */

class BorderlessPanel extends UndoableTextField {
    final FormPanel outer;

    BorderlessPanel(FormPanel outer, String text) {
        super(text);
        this.outer = outer;
    }

    @Override
    public void setBorder(Border border) {
        // The border argument is ignored on purpose, including borders installed during
        // construction.
        super.setBorder(null); // make field borderless
    }
}
