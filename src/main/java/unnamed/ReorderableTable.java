/*
 * A reorderable list for a HistoryDialog. It widens itself to a font-based minimum and moves the
 * bookmark entry at the matching index whenever the user drags a row to a new spot.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

class ReorderableTable extends InsertionMarkerList {
	final HistoryDialog dialog;

	ReorderableTable(HistoryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		Font font = getFont();
		if(font != null) {
			FontMetrics metrics = getFontMetrics(font);
			// The minimum width is 15 line heights; for example, a font height of 16 makes the
			// list at least 240 pixels wide.
			if(font != null && dimension.width < metrics.getHeight() * 15) {
				dimension.width = metrics.getHeight() * 15;
			}
		}
		return dimension;
	}

	@Override
	public void onRangeChanged(int originalIndex, int suggestedIndex) {
		// Move the item to its new position
		dialog.manager.bookmarks.add(suggestedIndex, dialog.manager.bookmarks.remove(originalIndex));

		// The list is rebuilt from the reordered bookmarks before the saver is told about the new
		// order.
		dialog.refreshList();
		dialog.manager.saver.onSelectionChanged(dialog.manager.getEntries());
	}
}
