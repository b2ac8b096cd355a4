/*
 * Fetches the remote version on the calling thread, then hands it to a ResponseTask on the Swing
 * event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class LaunchRunnable implements Runnable {
    public void run() {
        String version = UpdateChecker.fetchRemoteVersion();
        SwingUtilities.invokeLater(new ResponseTask(version));
    }
}
