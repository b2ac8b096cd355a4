/*
 * Passes each received debug context to the watch held by the parent listener, which updates the
 * stored viewer with false as the second argument. Nothing happens once that watch is disposed.
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;

class ViewerDebugListener implements DebugContextListener {
  final Viewer viewer;

  final ViewerListener listener;

  ViewerDebugListener(ViewerListener parent, Viewer viewer) {
    super();
    this.listener = parent;
    this.viewer = viewer;
  }

  public void handleContext(DebugContext context) {
    // The disposed flag is checked on every call.
    if(!this.listener.watch.disposed) {
      this.listener.watch.updateViewer(this.viewer, false, context);
    }
  }
}
