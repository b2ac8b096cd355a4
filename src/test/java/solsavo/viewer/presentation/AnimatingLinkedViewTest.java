/*
 * Drives the ListViewer from SimpleLinkedListViewTest with hand-built V object graphs, in the
 * order build, createGui, update with an AnimationUpdate, then configure when a laid-out view is
 * needed. One test presses the mouse on the left and right cells of a node and reads
 * view.selectedValue after the next update. The other updates twice and reads each node's change
 * type and changed-value flags. Nodes are found in the view state by identity of the V they show.
 */
package solsavo.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Proxy;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import solsavo.viewer.presentation.SimpleLinkedListViewTest.ListViewer;
import solsavo.viewer.presentation.SimpleLinkedListViewTest.V;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import unnamed.AnimationUpdate;
import unnamed.ValueDataHolder;

/** The linked-list viewer marks what changed since the last step; a press on a node selects the node or its value. */
class AnimatingLinkedViewTest {
    /** A value of the debuggee that has a type, as every selected value shown below the view has. */
    static class T extends V {
        T(String text) { super(null, false); this.text = text; }
        public Type getType(DebugContext c) {
            // Every Type method is answered through a dynamic proxy: methods returning String give
            // "Node", methods returning boolean give false, and all others give null.
            return (Type) Proxy.newProxyInstance(Type.class.getClassLoader(), new Class[] { Type.class },
                    (p, m, a) -> m.getReturnType() == String.class ? "Node" : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        }
    }

    /**
     * Calls the panel's mouse listeners directly with a press at (x, y), so no visible window or
     * event queue is involved.
     */
    private static void press(JPanel panel, int x, int y) {
        MouseEvent e = new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false);
        for (MouseListener l : panel.getMouseListeners())
            l.mousePressed(e);
    }

    @Test
    void pressOnAValueOrALinkSelectsIt() throws Exception {
        ListViewer view = new ListViewer();
        view.build(SimpleLinkedListViewTest.INIT);
        JPanel panel = view.createGui();
        JFrame frame = new JFrame();
        frame.add(panel);
        frame.pack();
        // list.first points to first and first.next to second, each with an item, giving a
        // two-node list holding 4 and 7.
        V list = V.obj(), first = new T(null), second = new T(null);
        list.fields.put("first", first);
        first.fields.put("next", second);
        first.fields.put("item", new T("4"));
        second.fields.put("item", new T("7"));
        ValueDataHolder data = new ValueDataHolder(list, null, null);
        view.update(data, new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        view.configure();
        // The panel takes its preferred size before the node rectangle is worked out and the
        // presses are aimed into it.
        panel.setSize(panel.getPreferredSize());

        NodeData nd = null;
        // Finds second's NodeData by reference, the same search that find() performs further down.
        for (Iterator<NodeData> it = view.state.getCurrentData().getNodeIterator(); it.hasNext();) {
            NodeData n = it.next();
            if (n.getNode() == second)
                nd = n;
        }
        // The rectangle pressed comes from the object getPe returns for nd, applied to the view's
        // rectangle for nd in the current state.
        Rectangle node = view.getPe(nd).getNodeRect(view.getNodeRect(nd, view.state));

        // the value cell is at the left of the node, the "next" link cell at its right
        press(panel, node.x + 2, (int) node.getCenterY());
        // Each press is followed by an update with unchanged data before selectedValue is checked.
        view.update(data, new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        assertSame(second.fields.get("item"), view.selectedValue);

        // A press 2 pixels inside the right edge falls on the link cell and selects the node
        // itself rather than its item.
        press(panel, node.x + node.width - 2, (int) node.getCenterY());
        view.update(data, new AnimationUpdate(true), SimpleLinkedListViewTest.DC);
        assertSame(second, view.selectedValue);
        frame.dispose();
    }

    private static NodeData find(ListViewer view, V node) {
        for (Iterator<NodeData> it = view.state.getCurrentData().getNodeIterator(); it.hasNext();) {
            NodeData n = it.next();
            if (n.getNode() == node)
                return n;
        }
        // Returns null when no NodeData shows the given V.
        return null;
    }

    @Test
    void aStepMarksNewMovedAndChangedNodes() throws Exception {
        ListViewer view = new ListViewer();
        view.build(SimpleLinkedListViewTest.INIT);
        view.createGui();
        V list = V.obj(), n1 = new T(null), n2 = new T(null);
        list.fields.put("first", n1);
        n1.fields.put("next", n2);
        n1.fields.put("item", new T("4"));
        n2.fields.put("item", new T("7"));
        // The first update passes AnimationUpdate(true) and the second passes false; the change
        // types are read only after the second.
        view.update(new ValueDataHolder(list, null, null), new AnimationUpdate(true), SimpleLinkedListViewTest.DC);

        // a node is put in front, and the second node's item is replaced
        V n0 = new T(null);
        n0.fields.put("item", new T("1"));
        n0.fields.put("next", n1);
        list.fields.put("first", n0);
        n2.fields.put("item", new T("8"));
        view.update(new ValueDataHolder(list, null, null), new AnimationUpdate(false), SimpleLinkedListViewTest.DC);

        // n0 is new, while n1 and n2 each move one place along the list and so count as moved.
        // Only n2 has value 0 flagged as changed, since its item went from 7 to 8 while n1's
        // stayed 4.
        assertEquals(ChangeType.CHANGE_NEW, find(view, n0).getChangeType());
        assertEquals(ChangeType.CHANGE_MOVED, find(view, n1).getChangeType());
        assertFalse(find(view, n1).getChangedValue(0));
        assertEquals(ChangeType.CHANGE_MOVED, find(view, n2).getChangeType());
        assertTrue(find(view, n2).getChangedValue(0));
    }
}
