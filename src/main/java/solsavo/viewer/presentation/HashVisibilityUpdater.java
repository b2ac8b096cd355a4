/*
 * Task that shows the hash view's scroll bar only when there are more items than fit, for example
 * 12 items with 10 visible.
 */
package solsavo.viewer.presentation;

class HashVisibilityUpdater implements Runnable {
	final BasicPresentationHashView view;

	HashVisibilityUpdater(
			BasicPresentationHashView basicpresentationhashview) {
        super();
        view = basicpresentationhashview;
    }

    public void run() {
    	view.scrollBar.setVisible(view.itemCount > view.visibleItemCount);
    }
}
