/*
 * Task that refreshes the window's title through updateTitleWith, passing false and true.
 */
package unnamed;

class RefreshRunnable implements Runnable {
    final ActionManager window;
    
    RefreshRunnable(ActionManager window) {
	this.window=window;
    }

    public void run() {
	window.updateTitleWith(false, true);
    }
}
