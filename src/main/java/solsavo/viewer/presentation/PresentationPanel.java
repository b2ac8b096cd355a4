/*
 * Panel that lays out the view's split pane on the first paint after the ready flag is set.
 */
package solsavo.viewer.presentation;

import java.awt.Graphics;

import javax.swing.JPanel;

import solsavo.viewer.Util;

class PresentationPanel extends JPanel {
	
	final PresentationView view;
	
	PresentationPanel(PresentationView view) {
		this.view = view;
	}

	public void paint(Graphics g)
	{
		if (view.mainSplit == null) {
			return;
		}
		if (view.ready) {
			// The flag is cleared before adjusting, so this runs once per ready. It applies a
			// pending divider position if there is one, or else maximizes the split.
			view.ready = false;
			if (view.dividerPending) {
				view.adjustDivider();
			} else {
				Util.splitPaneToMax(view.mainSplit);
			}
		}
		super.paint(g);
	}
	
	
	public void addNotify()
	{
		super.addNotify();
		// A GUI update made before the panel had a peer is replayed once it is added.
		if (view.guiUpdated) {
			view.updateGui();
		}
	}
	
}
