/*
 * Colours the border of a LayoutCanvas by focus. On gaining focus it takes the look and feel's
 * list selection colour, and on losing it the canvas background, so the border no longer shows.
 */
package flgl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;

/** Shows the focus of a {@link LayoutCanvas} in the color of its border. */
class CanvasFocusListener implements FocusListener {
    final LayoutCanvas canvas;

    CanvasFocusListener(LayoutCanvas canvas) {
        this.canvas = canvas;
    }

    public void focusGained(FocusEvent e) {
        // UIManager gives null when the look and feel has no such key, so blue is used then.
        java.awt.Color c = UIManager.getColor("List.selectionBackground");
        canvas.border.setColor(c != null ? c : java.awt.Color.blue);
        repaintBorder();
    }

    public void focusLost(FocusEvent e) {
        canvas.border.setColor(canvas.getBackground());
        repaintBorder();
    }

    /** The top edge now; paintComponent repaints the other edges one per pass. */
    private void repaintBorder() {
        canvas.repaintStep = 1;
        canvas.repaint(0, 0, canvas.getWidth(), canvas.border.getThickness());
    }
}
