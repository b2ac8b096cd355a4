/*
 * Scroll pane whose viewport background is copied from its view's background on each look-and-feel
 * update.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

class ViewportBackgroundScrollPane extends JScrollPane
{
final private EntryListPanel owner;

ViewportBackgroundScrollPane( final EntryListPanel owner, Component component )
{
	super( component );
	this.owner = owner;
}

public void updateUI()
{
	// The copy runs after super.updateUI, so it replaces the background that the new UI gives the
	// viewport.
	super.updateUI();
	// Match the viewport background to the view's background
	getViewport().setBackground( getViewport().getView().getBackground() );
}
}
