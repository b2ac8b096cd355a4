/*
 * Base class for sub-viewers tied to a Viewer; subclasses implement refresh().
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.gui.SubViewer;

public abstract class AbstractSubViewer extends SubViewer
{
	protected AbstractSubViewer(Viewer in_viewer)
	{
		super(in_viewer);
	}

	public abstract void refresh();
}
