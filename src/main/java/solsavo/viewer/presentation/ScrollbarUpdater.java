/*
 * Runnable that shows the scrollbar only when there are more items than fit: 12 items with 10
 * visible show it, and 10 with 10 hide it.
 */
package solsavo.viewer.presentation;

class ScrollbarUpdater implements Runnable {
    ScrollbarUpdater(BasicPresentationListView view) {
        this.owner = view;
    }

    public void run() {
        owner.scrollBar.setVisible(owner.itemCount > owner.visibleItems);
    }
    final BasicPresentationListView owner;
}
