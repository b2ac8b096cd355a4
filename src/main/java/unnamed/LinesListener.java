/*
 * Receives batches of lines and hands each batch to a ShowLinesTask queued on the Swing event
 * thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class LinesListener implements LinesReceiver {
    final ActionManager window;
    
    LinesListener(ActionManager window) {
	this.window=window;
    }

    public void addLines(String[] lines) {
	SwingUtilities.invokeLater(new ShowLinesTask(this, lines));
    }
}
