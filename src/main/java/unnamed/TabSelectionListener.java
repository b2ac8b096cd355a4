package unnamed;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * {@code Change} listener for the side tabs: sets the window's flag and
 * focuses the tab when the folder dialog is selected, clears the flag
 * otherwise.
 */
class TabSelectionListener implements ChangeListener {

	/** main window */
	final ActionManager mainWindow;

	/**
	 * Constructor creates a {@code Change} listener to handle tab selection.
	 *
	 * @param  _mainWindow  window
	 */
	TabSelectionListener( ActionManager _mainWindow ) {
		mainWindow = _mainWindow;
	}

	/**
	 * Notifies of {@code state} changes.
	 *
	 * @param  event  change event
	 */
	public void stateChanged( ChangeEvent event ) {
		Component tab = mainWindow.sideTabs.getSelectedComponent();
		if( tab == mainWindow.folderDialog ) {
			mainWindow.dirty = true;
			tab.requestFocus();
		} else {
			mainWindow.dirty = false;
		}
	}
}
