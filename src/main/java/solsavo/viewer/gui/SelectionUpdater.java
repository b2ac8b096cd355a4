package solsavo.viewer.gui;

import solsavo.viewer.jgrdi.DebugContext;

import unnamed.DebugContextListener;
import unnamed.TypedVariable;

class SelectionUpdater implements DebugContextListener {
    final TypedVariable selected;
    final SelectionActionListener listener;

    SelectionUpdater(SelectionActionListener listenerParameter,
    TypedVariable selectedParameter) {
        listener = listenerParameter;
        selected = selectedParameter;
    }
    public void handleContext(DebugContext context) {
        // validate this selection by looking in the viewer's selections
        if (!listener.viewer.selections.contains(selected))
            return;
        // don't do anything if this item is the same as the active one
        if (listener.viewer.selectedItem.equals(selected))
            return;
        listener.viewer.selectedItem = selected;
        listener.viewer.initData.update();
    }
    
}
