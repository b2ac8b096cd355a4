/*
 * Caps the height that layout gives an undoable text field at its preferred height, and keeps the
 * requested position and width.
 */
package unnamed;

import java.awt.Dimension;

class BoundedTextField extends UndoableTextField {
        // Never grow taller than the preferred height
        @Override
        public void setBounds(int x, int y, int width, int height) {
        	Dimension dimension = getPreferredSize();
        	int i = height;
     		// For example, a preferred height of 22 with 40 offered gives 22, and an offer of 15
     		// stays 15.
     		if(dimension.height < height)
     			i = dimension.height;
     		super.setBounds(x, y, width, i );
     	}
}
