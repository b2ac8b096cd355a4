/*
 * Hides and disposes the splash screen, reveals the starter, then cancels the ActionTimer that
 * fired, so the event source must be an ActionTimer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SplashCloseListener implements ActionListener {
    final SplashWindowListener listener;

    SplashCloseListener(SplashWindowListener listener) {
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        listener.splashScreen.setVisible(false);
        listener.splashScreen.dispose();
        listener.starter.reveal();
        ((ActionTimer) e.getSource()).cancel();
    }
}
