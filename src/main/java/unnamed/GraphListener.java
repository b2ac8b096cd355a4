/*
 * The callback interface the diagram reports to: implementors receive dropped file lists,
 * selection sets, line requests, and open, run and select commands keyed by type name. The List
 * and Set parameters are raw, so callers and implementors must agree on what the elements are.
 */
package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.Set;

/** Receives what the user does in the class-dependency diagram. */
interface GraphListener {
	/** Files were dropped on the diagram. */
	void itemsAdded(List files);

	/** The given source files are to be opened. */
	void itemsRemoved(List files);

	void changed(boolean isMinor);

	/** The files of the selected (or unselected) classes. */
	void filesSelected(Set files, Component parent);

	/** Show the given lines of a source file. */
	void showLines(String path, List lines, boolean select);

	void handleFiles(List files, Component parent);

	void onOpen(String typeName, List items);

	void onRun(String typeName, List items, boolean localEdges);

	void onSelect(String typeName, int index);
}
