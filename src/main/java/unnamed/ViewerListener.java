/*
 * Passes viewer callbacks to the watch's current host as a ViewerDebugListener built from this
 * listener and the viewer, and does nothing when the watch has no host.
 */
package unnamed;

import solsavo.Viewer;

class ViewerListener implements ViewerCallback {
  final ExpressionWatch watch;
  
  ViewerListener(ExpressionWatch pwatch) { watch = pwatch; }
  
  public void handle(Viewer paramViewer, int paramInt) {
    DebugViewListener localDebugViewListener = watch.host;
    if (localDebugViewListener == null)
      return;
    localDebugViewListener.handleEvent(new ViewerDebugListener(this, paramViewer));
  }
}
