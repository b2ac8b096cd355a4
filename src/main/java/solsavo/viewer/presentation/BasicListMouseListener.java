/*
 * Turns a mouse press on a list view into a selection. It maps the press to an element index in
 * the visible window, asks the element layout which part was hit, and stores the index and type on
 * the view. It refreshes only when the selection changed.
 */
package solsavo.viewer.presentation;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BasicListMouseListener extends MouseAdapter {
	final BasicPresentationListView view;

	BasicListMouseListener(
			BasicPresentationListView basicpresentationlistview) {
		super();
        view = basicpresentationlistview;
    }

    public void mousePressed(MouseEvent mouseevent) {
        int i = view.selectedIndex;
        int j = view.selectionType;
        // Cleared first, so a press outside every element leaves nothing selected.
        view.selectedIndex = -1;
        int k = mouseevent.getY();
        int l = mouseevent.getX();
        int index;
        // Vertical example: y 70, originX 10, edge 20 and height 25 give (70 - 10 - 10) / 25 = 2,
        // and offset 5 then makes index 7.
        if(view.showVertical())
            index = (k - view.originX - view.element.getEdge() / 2) / view.element.getElementHeight();
        else
            index = (l - view.originX - view.element.getEdge() / 2) / view.element.getElementWidth();
        index += view.offset;
        if(index >= view.offset && index < view.offset + view.elements.length && index < view.itemCount)
        {
            Rectangle rectangle = view.getElementBounds(index);
            int i1 = view.element.getItemContainingPoint(rectangle, !view.elements[index - view.offset].hasObjectValue, l, k);
            // A result of -2 keeps the selection cleared. A result of -1 on a linked view gives
            // type 1; any other hit gives type 0.
            if(i1 != -2)
            {
                view.selectedIndex = index;
                view.selectionType = view.linked && i1 == -1 ? 1 : 0;
            }
        }
        // Refresh only if the index moved or, when something is selected, its type changed.
        if(view.selectedIndex != i || view.selectedIndex >= 0 && view.selectionType != j)
            view.initData.update();
    }

}
