/*
 * When the component is shown and the view's autoFit flag is set, centres the split pane divider
 * once.
 */
package solsavo.viewer.presentation;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DividerResetListener extends ComponentAdapter {
	final BasicPresentationHashView view;
	
	DividerResetListener(BasicPresentationHashView view) {
		this.view = view;
	}
	
	public void componentShown(ComponentEvent event)
	{
		if (view.autoFit) {
			if (view.splitPane != null) {
				view.splitPane.setDividerLocation(0.5);
			}
			view.autoFit = false;
		}
	}
	
}
