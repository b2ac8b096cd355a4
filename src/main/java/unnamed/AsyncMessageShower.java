/*
 * Lets messages arrive on any thread: each text is wrapped in a runnable and queued for the Swing
 * event dispatch thread.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Handles messages on the event dispatch thread.
 */
class AsyncMessageShower implements Notifier {
  
  final JComponent ref;
  final DebugPanel outer;
  
  AsyncMessageShower(DebugPanel outer, JComponent ref) {
    this.outer = outer;
    this.ref = ref;
  }
  
  public void onMessage(String text) {
    // The task gets this shower along with the text, so it can reach ref and outer when it runs
    // later.
    ValueSetRunnable task = new ValueSetRunnable(this, text);
    SwingUtilities.invokeLater(task);
  }
}
