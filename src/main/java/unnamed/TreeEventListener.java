package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

/*
 * Passes watch events on to the Swing event thread.
*/
class TreeEventListener implements WatchEventListener {

    // panel the events belong to
    final ProviderPanel panel;

    TreeEventListener(ProviderPanel newPanel)
    {
        panel = newPanel;
    }

    public void nodeAdded(SelectionEvent event) {

        ExpressionWatch direction = event.getWatch();
        List firstNode = null;

        // the list is only passed on when the event carries one
        if( event.hasList() )
        {
            firstNode = direction.getItems();
        }

        TypedItem type = direction.getTypedItem();

        SwingUtilities.invokeLater(new TypeSelectionRunnable(this, firstNode, type));
    }

    public void nodeRemoved(SelectionEvent event) {

        ExpressionWatch direction = event.getWatch();
        List secondNode = null;
        
        // the list is only passed on when the event carries one
        if( event.hasList() )
        {
            secondNode = direction.getEntries();
        }

        ViewerEntry2 entry = direction.getViewerEntry();

        SwingUtilities.invokeLater(new ViewerRefreshTask(this, secondNode, entry));
    }

    public void nodeChanged(SelectionEvent event) {

        ExpressionWatch watch = event.getWatch();

        String node = event.getText();

        boolean check = watch.isEnabled();

        SwingUtilities.invokeLater(new DeferredMessage(this, node, check));
    }

    public void nodeMoved(SelectionEvent event) {

        String address = event.getText();

        SwingUtilities.invokeLater(new ErrorDialogTask2(this, address));
    }

    public void nodeSelected(SelectionEvent event) {
        // not here
    }
}
