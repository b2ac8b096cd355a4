/*
 * Maps a mouse press to a hash cell of the view and records which part was hit: 0 for the key, 1
 * for the value, 2 for the item area. Hidden keys and values are never matched. The first cell
 * that contains the point wins.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HashMousePressListener extends MouseAdapter {
	
	final BasicPresentationHashView view;
	
	HashMousePressListener(BasicPresentationHashView view) {
		this.view = view;
	} 
	
	public void mousePressed(MouseEvent event)
	{
		int selectedIndex = view.selectedIndex;
		int selectedEntryIndex = view.selectedEntryIndex;
		int selectionType = view.selectionType;
		// The previous selection is saved first so that a miss still clears the selection while a
		// change can still be detected.
		view.selectedIndex = -1;
		int y = event.getY();
		int x = event.getX();
		int i;
		if (view.vertical) {
			// Integer division gives the step index. For example, with offset 0, originX 10,
			// margin 4 and step 24: x=60 gives (60-10-2)/20 = 2.
			i = view.offset + (y - view.originX - view.margin / 2) / (view.stepHeight - view.margin);
		} else {
			i = view.offset + (x - view.originX - view.margin / 2) / (view.stepWidth - view.margin);
		}
		if (i >= view.offset && i < view.offset + view.visibleItemCount && i < view.itemCount) {
			HashCell[] cells = view.items[i - view.offset];
			boolean found = false;
			for (int j = 0; j < cells.length; j++) {
				HashCell cell = cells[j];
				if ((cell.keyHidden || !view.getKeyBounds(i, j).contains(x, y))) {
					if (cell.valueHidden
							|| !view.getValueBounds(i, j).contains(x, y)
							) {
						if (!view.getItemBounds(i, j).contains(x, y)
								) {
							
						} else {
							view.selectedIndex = i;
							view.selectedEntryIndex = j;
							view.selectionType = 2;
							found = true;
							break;
						}
						
					} else {
						view.selectedIndex = i;
						view.selectedEntryIndex = j;
						view.selectionType = 1;
						found = true;
						break;
					}
				} else {
					view.selectedIndex = i;
					view.selectedEntryIndex = j;
					view.selectionType = 0;
					found = true;
					break;
				}
			}
			if (!found) {
				// The bounds are checked with entry -1; a hit there selects entry 0 as an item,
				// but only when the row has cells.
				if (view.getItemBounds(i, -1).contains(x, y) && cells.length > 0
						) {
					view.selectedIndex = i;
					view.selectedEntryIndex = 0;
					view.selectionType = 2;
				}
			}
		}
		// The view is refreshed only if the index or entry changed, or if the type changed while
		// something stays selected.
		if (view.selectedIndex != selectedIndex || view.selectedEntryIndex != selectedEntryIndex
				|| view.selectedIndex >= 0 && view.selectionType != selectionType
				) {
			view.initData.update();
		}
	}
	
}
