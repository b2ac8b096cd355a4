/*
 * Moves the vertical bar, or the horizontal one with shift held, by the wheel rotation times a
 * quarter of the bar's block increment, at least 1. Example: a block increment of 40 and a
 * rotation of -3 move the bar by -30.
 */
package flgl;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/** Scrolls a {@link ScrolledLayoutCanvas} with the mouse wheel (with shift: sideways). */
class ScrollSyncTask implements MouseWheelListener {
    final ScrolledLayoutCanvas owner;

    ScrollSyncTask(ScrolledLayoutCanvas owner) {
        this.owner = owner;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        JScrollBar bar = e.isShiftDown() ? owner.horizontalBar : owner.verticalBar;
        int step = Math.max(bar.getBlockIncrement() / 4, 1);
        bar.setValue(bar.getValue() + e.getWheelRotation() * step);
    }
}
