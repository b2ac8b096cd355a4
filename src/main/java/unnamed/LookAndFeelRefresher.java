/*
 * Listener that reapplies the current look and feel to the static browserCards component tree.
 */
package unnamed;

import javax.swing.SwingUtilities;

class LookAndFeelRefresher implements FileSetListener {
	public void refreshUi() {
		SwingUtilities.updateComponentTreeUI(DependencyView.browserCards);
	}
}
