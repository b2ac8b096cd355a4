package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Opens the location of a link that DependencyView.accept put in the help menu. */
class LinkItemListener implements ActionListener {
	final DependencyView view;

	LinkItemListener(DependencyView view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		HelpWindow.openUrlStringWithBrowser(e.getActionCommand(), false, view.getContentContainer(), true);
	}
}
