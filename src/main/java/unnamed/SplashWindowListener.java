/*
 * Window listener that, when the splash window opens, starts a 3000 ms ActionTimer with a
 * SplashCloseListener.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SplashWindowListener extends WindowAdapter {
  @Override
  public void windowOpened(WindowEvent paramWindowEvent) {
    ActionTimer actionTimer = new ActionTimer(3000, new SplashCloseListener(this));
    actionTimer.start();
    // The listener removes itself so a later open event cannot start a second timer.
    this.splashScreen.removeWindowListener(this);
  }
  
  SplashWindowListener(SplashWindow paramSplashWindow, DeferredVisibility paramDeferredVisibility) { this.splashScreen = paramSplashWindow; this.starter = paramDeferredVisibility; }
  
  final SplashWindow splashScreen;
  
  final DeferredVisibility starter;
}
