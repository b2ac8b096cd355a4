package unnamed;

import java.awt.Rectangle;

/**
 * Tree that ignores requests to scroll a rectangle into view.
 */

public class NoAutoScrollTree extends ScopeTree {

    public NoAutoScrollTree(boolean forTabs, boolean forValueSetView) {
        super(forTabs, forValueSetView, true);

        this.addTreeSelectionListener(new LeadSelectionListener(this));
    }

    /** Scrolls to rect on the tree's own request (the selection's lead row). */
    final void revealRect(Rectangle rect) {
        super.scrollRectToVisible(rect);
    }

    // Automatic scroll requests are ignored.
    @Override
    public void scrollRectToVisible(Rectangle rect) {
    }
}
