package unnamed;

/**
 * Task that gives the console view the focus.
 */
class RequestFocusTask implements Runnable {

	/** main window */
	final ActionManager mainWindow;

	RequestFocusTask( ActionManager _mainWindow ) {
		mainWindow = _mainWindow;
	}

	/**
	 * Requests focus for the console view.
	 *
	 * @see  Runnable#run()
	 */
	public void run() {
		mainWindow.consoleView.requestFocus();
	}
}
