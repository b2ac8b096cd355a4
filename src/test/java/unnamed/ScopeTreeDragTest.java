/*
 * Checks the value tree's drag source: the second constructor flag decides whether a drag gesture
 * recognizer is hooked into the tree's mouse listeners, and TreeValueLocator maps a point to a
 * draggable value only once that row's DebugValueInfo has the VALUE_VIEW kind.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** A value tree lets a row whose value has a viewer be dragged out; the drag starts from that row. */
class ScopeTreeDragTest {
    private static boolean draggable(ScopeTree tree) {
        // A drag gesture recognizer registers itself as a mouse listener on its component, so
        // finding one among the listeners shows that drag support was installed.
        return Arrays.stream(tree.getMouseListeners()).anyMatch(l -> l instanceof DragGestureRecognizer);
    }

    @Test
    void aValueRowIsDraggedOutOnlyWhenItsValueHasAViewer() {
        assertFalse(draggable(new ScopeTree(true, false, false)));
        ScopeTree tree = new ScopeTree(true, true, false);
        assertTrue(draggable(tree));

        DebugValueInfo info = new DebugValueInfo();
        tree.setRootNode(new RootTreeNode(info, null, false, true));
        // Rows have bounds only once the tree has a size, and the point is taken one pixel inside
        // the first row.
        tree.setSize(300, 100);
        Rectangle row = tree.getRowBounds(0);
        Point inRow = new Point(row.x + 1, row.y + 1);
        TreeValueLocator locator = new TreeValueLocator(tree);
        assertNull(locator.resolve(inRow));

        // The same locator is asked again, so the value's kinds are read when resolve runs, not
        // when the locator is built.
        info.addKind(FilterType.VALUE_VIEW);
        assertSame(info, locator.resolve(inRow).getViewerNode());
    }
}
