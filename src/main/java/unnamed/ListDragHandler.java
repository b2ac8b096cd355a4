/*
 * Drag-and-drop host that reorders entries of an InsertionMarkerList backed by a DefaultListModel.
 * During a drag, canDropAt moves the list's insertion marker and repaints only the old and new
 * marker areas, dropAt moves the dragged entry to the marker position, and clearDropMarker hides
 * the marker.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;

class ListDragHandler implements DragDropHost {
    final InsertionMarkerList list;
    ListDragHandler(InsertionMarkerList list) {
        final InsertionMarkerList list2 = list;
        this.list = list2;
    }
    public int indexAt(Point point) {
        // locationToIndex returns the nearest cell even for points beyond the last one, so the
        // cell bounds are checked before the hit counts; a hit also selects the row.
        int index = this.list.locationToIndex(point);
        if (index < 0) {
            return -1;
        }
        Rectangle rect = 
            this.list.getCellBounds(index, index);
        if (rect == null) {
            return -1;
        }
        if (rect.contains(point)) {
            this.list.setSelectedIndex(index);
            return index;
        }
        return -1;
    }
    public boolean canDropAt(Point at) {
        int oldIndex;
        int newIndex = 
          this.list.getIndexNearPoint(at);
        // Repaints happen only when the marker index changes, so repeated drag events over the
        // same gap cost nothing; drops are always accepted.
        if (this.list.markerIndex != newIndex) {
            oldIndex = this.list.markerIndex;
            this.list.markerIndex = newIndex;
            if (oldIndex >= 0) {
                Rectangle bounds = 
                    this.list.getMarkerBounds(oldIndex);
                if (bounds != null) {
                    this.list.repaint(bounds);
                }
            }
            Rectangle bounds = this.list.getMarkerBounds(newIndex);
            if (bounds != null) {
                this.list.repaint(bounds);
            }
        }
        return true;
    }
    public void dropAt(int currentIndex, Point at) {
        int newIndex = 
          this.list.getIndexNearPoint(at);
        // Dropping on the entry's own index only clears the marker and leaves the model untouched.
        if (currentIndex == newIndex) {
            this.clearDropMarker();
            return;
        }
        DefaultListModel lm = 
            (DefaultListModel)this.list.getModel();
        Object value = lm.remove(currentIndex);
        // Removing the entry shifts every later index down by one; moving index 1 toward index 4
        // removes it, then inserts it at 3, just before the item that was at 4.
        if (newIndex > currentIndex) {
            newIndex--;
        }
        lm.add(newIndex, value);
        this.list.markerIndex = -1;
        // The marker is reset before the range notification and selection, so repaints show no
        // leftover marker.
        this.list.onRangeChanged(currentIndex, newIndex);
        this.list.setSelectedIndex(newIndex);
        this.list.repaint();
    }
    public void clearDropMarker() {
        // The marker index becomes -1 before the repaint; the old region is repainted only when
        // getMarkerBounds returns bounds.
        int oldIndex = this.list.markerIndex;
        this.list.markerIndex = -1;
        Rectangle bounds = this.list.getMarkerBounds(oldIndex);
        if (bounds != null) {
            this.list.repaint(bounds);
        }
    }
    public Component getComponent() {
        return this.list;
    }
}
