package unnamed;

import javax.swing.SwingUtilities;

class LookAndFeelRefresher implements FileSetListener {
	public void refresh() {
		SwingUtilities.updateComponentTreeUI(DependencyView.iconSet);
	}
}
