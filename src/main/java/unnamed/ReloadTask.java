/*
 * Runnable that copies the current selection of the listener's browser HTML pane.
 */
package unnamed;

class ReloadTask implements Runnable {
	final DialogActionListener listener;

	ReloadTask(DialogActionListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.browser.htmlPane.copySelection();
	}
}
