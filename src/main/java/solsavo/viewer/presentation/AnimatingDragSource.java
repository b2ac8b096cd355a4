/*
 * Supplies drag data for an animating linked view. It takes a snapshot of the view's selected
 * value and cast expression and wraps them with the view's scope, or returns null when no value is
 * selected.
 */
package solsavo.viewer.presentation;

import java.awt.Point;

import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Value;

class AnimatingDragSource implements ValueDraggerDataSource {
	 final AnimatingLinkedView view;
	 
	AnimatingDragSource(AnimatingLinkedView animatinglinkedview) {
	    view = animatinglinkedview;
	  }

	  public ValueDragData getDragData(Point point) {
	    Value value;
	    String s;
	    // Both fields are read under the view's lock, so the value and the expression come from
	    // the same selection.
	    synchronized (view.lock) {
	      value = view.selectedValue;
	      s = view.selectedCastExpression;
	    }
	    if (value == null) return null;
	    return new ValueDragData(s, value, null, view.initData.getScope());
	  }

	
}
