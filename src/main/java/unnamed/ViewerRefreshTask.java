/*
 * Runnable holding a viewer list and one viewer entry; when run, it asks the listener's owner to
 * update renderers for them.
 */
package unnamed;

import java.util.List;

class ViewerRefreshTask implements Runnable {
	final List viewers;
	final ViewerEntry2 viewer;
	final TreeEventListener outer;
	ViewerRefreshTask(TreeEventListener listener, List viewerList, ViewerEntry2 viewerEntry) {
		outer = listener;
		viewers = viewerList;
		viewer = viewerEntry;
	}
	
	@Override
	public void run() {
		outer.owner.updateRenderers(viewers, viewer);
	}
}
