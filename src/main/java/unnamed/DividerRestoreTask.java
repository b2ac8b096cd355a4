package unnamed;

/**
 * Task that sets the divider locations of the main window's two split panes,
 * validating the window after each.
 */
class DividerRestoreTask implements Runnable {

	/** divider position for the left split pane */
	private int outerDivider;

	/** divider position for the main split pane */
	private int innerDivider;

	/** window we're serving */
	final ActionManager mainWindow;

	/**
	 * Constructor saves the two divider positions to be applied in
	 * {@code run()}.
	 *
	 * @param  _mainWindow  window that is affected
	 * @param  outer        divider position for the left split
	 * @param  inner        divider position for the main split
	 */
	public DividerRestoreTask( ActionManager _mainWindow, int outer, int inner ) {
		mainWindow = _mainWindow;
		outerDivider = outer;
		innerDivider = inner;
	}

	/**
	 * Applies the main split position, then the left split position.
	 *
	 * @see  Runnable#run()
	 */
	public void run() {
		mainWindow.mainSplit.setDividerLocation( innerDivider );
		mainWindow.validate();

		mainWindow.leftSplit.setDividerLocation( outerDivider );

		mainWindow.validate();
	}
}
