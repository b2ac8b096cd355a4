package unnamed;

import solsavo.Viewer;

/**
 * Callback that receives a viewer and a position.
 */

public interface ViewerCallback {

	public void handle( Viewer viewer, int caretPosition );
}
