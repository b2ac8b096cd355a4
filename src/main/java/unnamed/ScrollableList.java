package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/** A scroll pane for a list or table whose viewport takes the background of its view. */
class ScrollableList extends JScrollPane {
    ScrollableList(Component view) {
        super(view);
        syncBackground();
    }

    public void updateUI() {
        super.updateUI();
        syncBackground();
    }

    private void syncBackground() {
        Component view = getViewport() == null ? null : getViewport().getView();
        if (view != null) {
            getViewport().setBackground(view.getBackground());
        }
    }
}
