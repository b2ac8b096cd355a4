/*
 * Mutable pair of a viewer and its initialization data, held in public fields.
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;

public class ViewerContext {
	public Viewer viewer;
	public ViewerInitData initData;

	public ViewerContext(Viewer viewer, ViewerInitData initData) {
		this.viewer = viewer;
		this.initData = initData;
	}
}
