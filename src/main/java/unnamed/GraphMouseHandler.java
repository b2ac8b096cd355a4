package unnamed;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Editor panel on a row-and-token view that turns single left clicks into popups or link
 * resolution on the owning panel, and shows a hand cursor over tokens of one attribute kind.
 */
public class GraphMouseHandler extends EditorPanel2 {
    final LinkResolvingBase outer;
    
    public GraphMouseHandler(LinkResolvingBase owner, boolean hasFixedWidth) {
        super(owner, hasFixedWidth);
        this.outer = owner;
    }
    public void mouseClicked(MouseEvent event) {
        // Let parent handle event as it normally would
        super.mouseClicked(event);
        
        int mouseX = event.getX();
        int mouseY = event.getY();
        int modifiers = event.getModifiers();
        
        // Only a single click with button 1 held goes on; double clicks and other buttons stop
        // after the default handling.
        if ((event.getClickCount() != 1) || ((modifiers & InputEvent.BUTTON1_MASK) == 0)) {
            return;
        }
        // Points left of visibleBounds.x keep only the default handling.
        if (mouseX < this.visibleBounds.x) {
            return;
        }
        
        int line = this.rowAt(mouseY, true);
        if (line >= 0) {
            // Index of this panel in the owner's markers array, passed to resolveLink; it stays 0
            // if this panel is not found there.
            int bt = 0;
            for (int i = 0; i < outer.markerCount; ++i) {
                if (outer.markers[i] == this) {
                    bt = i;
                    break;
                }
            }
            
            int tokenIndex = this.columnIndex(mouseX, line, false);
            
            // A shown popup takes precedence; the link is resolved only when showPopup returns
            // false.
            if (!outer.showPopup(line, tokenIndex)) {
                outer.resolveLink(line, bt);
            }
        }
    }
    protected void updateCursor(int mouseX, int mouseY, int modifiers) {
        if (mouseX < this.visibleBounds.x) {
            super.updateCursor(mouseX, mouseY, modifiers);
            return;
        }
        
        int line = this.rowAt(mouseY, false);
        // The row is checked against the owner's line count before outer.lines is indexed.
        if((line >= 0) && (line < outer.getLineCount())) {
            int tokenIndex = this.columnIndex(mouseX, line, false);
            
            // Hand cursor over link tokens.
            if((outer.lines[line].attrs[tokenIndex] & 0x1f) == 12) {
                canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                return;
            }
        }
        
        super.updateCursor(mouseX, mouseY, modifiers);
    }
}
