package solsavo.viewer.text;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* Listens for changes to the table selection and notifies the view.
*/
class SelectionChangeListener implements ListSelectionListener {
    final StringTableView view;

    SelectionChangeListener(final StringTableView view) {
        this.view = view;
    }

    public void valueChanged(final ListSelectionEvent event) {
        view.selectionChanged();
    }
}
