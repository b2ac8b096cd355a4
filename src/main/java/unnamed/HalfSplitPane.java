/*
 * Split pane that puts its divider back at the middle after every look-and-feel update, but only
 * once both sides hold components.
 */
package unnamed;

import javax.swing.JSplitPane;

class HalfSplitPane extends JSplitPane {
    HalfSplitPane() {
        super();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        if (rightComponent != null && leftComponent != null) {
            setDividerLocation(0.5);
        }
    }
}
