/*
 * Repaints its panel on each action event, but only while the panel's throttled flag is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener implements ActionListener
{
    final FocusablePanel panel;
    
    RepaintListener(FocusablePanel panel) {
	this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent actionevent) {
	if (panel.throttled)
	    panel.repaint();
    }
}
