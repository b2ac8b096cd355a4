package flgl;

import flgl.graph.Edge;
import flgl.graph.Node;

/**
 * An object describing the position of the cursor with respect to the
 * coordinates of a <code>Layout</code>.
 */
public class LayoutPositionEvent {
    /**
     * Whether the mouse cursor is in the window. If <code>false</code>,
     * the cursor coordinates reported by this object may not reflect the
     * actual position of the mouse.
     */
    public boolean mouseInWindow;

    /**
     * The <code>x</code> <code>Layout</code>-space coordinate
     * of the cursor.
     */
    public double mouseX;

    /**
     * The <code>y</code> <code>Layout</code>-space coordinate
     * of the cursor.
     */
    public double mouseY;

    /**
     * The <code>z</code> <code>Layout</code>-space coordinate
     * of the cursor.
     */
    public double mouseZ;

    /**
     * The <code>Node</code> under the cursor, or <code>null</code> if the
     * cursor is not over a <code>Node</code>.
     */
    public Node selectedNode;

    /**
     * The <code>Edge</code> under the cursor, or <code>null</code> if the
     * cursor is not over an <code>Edge</code>.
     */
    public Edge selectedEdge;
}
