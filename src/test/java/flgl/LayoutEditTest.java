/*
 * Each test builds its own Fixture, feeds it synthetic mouse and key events or invokes canvas
 * actions, then checks the layout's selection, positions, labels and graph. Pixel positions always
 * come from Fixture.screen or are divided by getScale, so the checks hold at whatever scale the
 * canvas shows.
 */
package flgl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import flgl.graph.Node;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** Job 2: select, drag and area-select nodes with the mouse, edit a label, copy and paste a part of the graph. */
class LayoutEditTest {
    @Test
    void selectsDragsAndAreaSelects() {
        Fixture f = new Fixture();
        int[] a = f.screen(0, 0);
        f.drag(a[0], a[1], a[0] + 30, a[1]);
        assertArrayEquals(new Node[] { f.a }, f.layout.getSelectedNodes());
        // The 30-pixel drag divided by the scale gives graph units: at scale 2, a moves to x 15,
        // while b stays at 100.
        assertEquals(30 / f.layout.getScale(f.canvas), f.a.getX(), 1e-6);
        assertEquals(0.0, f.b.getX() - 100, 1e-9);

        // a drag over empty ground selects what the rectangle holds
        int[] b = f.screen(100, 0);
        f.drag(a[0] - 50, a[1] - 40, b[0] + 30, b[1] + 40);
        assertEquals(2, f.layout.getSelectedNodes().length);
        // A new area selection replaces the earlier one: it holds only b, though both nodes were
        // selected before.
        f.drag(b[0] - 10, b[1] - 15, b[0] + 30, b[1] + 15);
        assertArrayEquals(new Node[] { f.b }, f.layout.getSelectedNodes());
    }

    @Test
    void editsTheLabelUnderANode() {
        Fixture f = new Fixture();
        int[] a = f.screen(0, 0);
        // 10 graph units is half the nodes' 20-unit height. Scaled to pixels, with 4 more added,
        // it aims below a's position, at the label under the node.
        int labelY = a[1] + (int) (10 * f.layout.getScale(f.canvas)) + 4;
        f.mouse(MouseEvent.MOUSE_PRESSED, a[0], labelY, MouseEvent.BUTTON1_MASK, 1);
        f.mouse(MouseEvent.MOUSE_RELEASED, a[0], labelY, MouseEvent.BUTTON1_MASK, 1);
        assertSame(f.a, f.layout.selectedLabel);
        // A press with click count 2 starts editing; the cursor at 1 sits after the single letter
        // of "a".
        f.mouse(MouseEvent.MOUSE_PRESSED, a[0], labelY, MouseEvent.BUTTON1_MASK, 2);
        assertEquals(1, f.layout.labelCursor);
        for (KeyListener k : f.canvas.getKeyListeners()) {
            k.keyPressed(new KeyEvent(f.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_X, 'x'));
            k.keyPressed(new KeyEvent(f.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_Y, 'y'));
            k.keyPressed(new KeyEvent(f.canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_BACK_SPACE, '\b'));
        }
        // x and y give "axy" with the cursor at 3, and backspace takes the y off, leaving "ax".
        assertEquals("ax", f.a.getLabel());
    }

    @Test
    void copiesAndPastesTheSelectedPart() {
        // Copy and paste go through the system clipboard, so the test is skipped when headless.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the system clipboard needs a display");
        Fixture f = new Fixture();
        f.layout.selectAll();
        JComponent c = (JComponent) f.canvas;
        c.getActionMap().get("flglCopy").actionPerformed(null);
        c.getActionMap().get("flglPaste").actionPerformed(null);
        assertEquals(4, f.layout.getGraph().numberOfNodes());
        Node[] pasted = f.layout.getSelectedNodes();
        assertEquals(2, pasted.length);
        // The paste offset is 10 divided by the scale that getScale(null) returns, in graph units.
        double offset = 10 / f.layout.getScale(null);
        assertEquals(offset, pasted[0].getX(), 1e-9);
        assertEquals(100 + offset, pasted[1].getX(), 1e-9);
        int edges = 0;
        // The iterator is advanced in the update clause, so the body only counts.
        for (Iterator it = f.layout.getGraph().getEdges(); it.hasNext(); it.next())
            edges++;
        assertEquals(2, edges);
        // The copied edge links the two copies: exactly one edge runs from the first pasted node
        // to the second.
        assertTrue(f.layout.getGraph().getEdges(pasted[0].getIndex(), pasted[1].getIndex()).length == 1);
        assertFalse(f.layout.isSelected(f.a));
    }

    @Test
    void aClickNearAnEdgesBentLineSelectsTheEdge() {
        Fixture f = new Fixture();
        f.edge.setBends(new flgl.util.DPoint3[] { new flgl.util.DPoint3(50, 80, 0) });
        // (25, 40) is halfway along the bent line's first leg, from a at (0, 0) to the bend at
        // (50, 80); the click lands 1 pixel off it.
        int[] onBend = f.screen(25, 40);
        f.mouse(MouseEvent.MOUSE_PRESSED, onBend[0] + 1, onBend[1], MouseEvent.BUTTON1_MASK, 1);
        f.mouse(MouseEvent.MOUSE_RELEASED, onBend[0] + 1, onBend[1], MouseEvent.BUTTON1_MASK, 1);
        assertSame(f.edge, f.layout.getSelectedEdge());

        // the straight line between the nodes is no longer drawn: a click there hits nothing
        int[] straight = f.screen(50, 0);
        f.mouse(MouseEvent.MOUSE_PRESSED, straight[0], straight[1], MouseEvent.BUTTON1_MASK, 1);
        f.mouse(MouseEvent.MOUSE_RELEASED, straight[0], straight[1], MouseEvent.BUTTON1_MASK, 1);
        assertEquals(null, f.layout.getSelectedEdge());
    }

    @Test
    void aDoubleClickOnANodeOpensIt() {
        Fixture f = new Fixture();
        java.util.List<Node> opened = new java.util.ArrayList<>();
        f.layout.addDoubleClickObserver(new LayoutDoubleClickObserver() {
            public void nodeDoubleClicked(Node node) {
                opened.add(node);
            }

            public void edgeDoubleClicked(flgl.graph.Edge edge) {
            }
        });
        int[] b = f.screen(100, 0);
        f.mouse(MouseEvent.MOUSE_PRESSED, b[0], b[1], MouseEvent.BUTTON1_MASK, 1);
        f.mouse(MouseEvent.MOUSE_RELEASED, b[0], b[1], MouseEvent.BUTTON1_MASK, 1);
        assertTrue(opened.isEmpty());
        // Only a press and release with click count 2 report b, once; the single click before
        // reported nothing.
        f.mouse(MouseEvent.MOUSE_PRESSED, b[0], b[1], MouseEvent.BUTTON1_MASK, 2);
        f.mouse(MouseEvent.MOUSE_RELEASED, b[0], b[1], MouseEvent.BUTTON1_MASK, 2);
        assertEquals(java.util.List.of(f.b), opened);
    }
}
