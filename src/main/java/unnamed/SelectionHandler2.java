package unnamed;

import flgl.graph.Node;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Turns a selection in the view's second node list into a jump: the selected entry's node is
 * centred in the view.
 */
class SelectionHandler2
        implements ListSelectionListener {
    SelectionHandler2(DependencyView paramDependencyView) {
        this.view = paramDependencyView;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Only the settled selection is handled.
        if (e.getValueIsAdjusting()) {
            return;
        }

        Object value = view.nodeList2.getSelectedValue();
        if (value == null) {
            return;
        }

        int[] tmp = new int[0];
        // Clearing the selection at once makes the list act as a one-shot picker; the event this
        // fires finds no selected value and returns at the null check.
        view.nodeList2.setSelectedIndices(tmp);

        if (value instanceof String) {
            // A String entry recentres on the current selected node, and only if it is visible.
            if (view.selectedNode != null && view.selectedNode.isVisible()) {
                view.centerOnNode(view.selectedNode);
            }

            return;
        }

        FileRecord info = (FileRecord) value;
        if (info != null) {
            Node node = info.node;
            if (node != null) {
                view.centerOnNode(node);
            }
        }
    }

    final DependencyView view;
}
