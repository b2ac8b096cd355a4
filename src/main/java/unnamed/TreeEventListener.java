package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

/*
 * Passes watch events on to the Swing event thread.
*/
class TreeEventListener implements WatchEventListener {

    // panel the events belong to
    final ProviderPanel owner;

    TreeEventListener(ProviderPanel newPanel)
    {
        owner = newPanel;
    }

    public void nodeAdded(SelectionEvent event) {

        ExpressionWatch direction = event.getOwner();
        List firstNode = null;

        // the list is only passed on when the event carries one
        if( event.isEnabled() )
        {
            firstNode = direction.getCandidates();
        }

        TypedItem type = direction.getSelectedCandidate();

        SwingUtilities.invokeLater(new TypeSelectionRunnable(this, firstNode, type));
    }

    public void nodeRemoved(SelectionEvent event) {

        ExpressionWatch direction = event.getOwner();
        List secondNode = null;
        
        // the list is only passed on when the event carries one
        if( event.isEnabled() )
        {
            secondNode = direction.getChildren();
        }

        ViewerEntry2 entry = direction.getSelectedChild();

        SwingUtilities.invokeLater(new ViewerRefreshTask(this, secondNode, entry));
    }

    public void nodeChanged(SelectionEvent event) {

        ExpressionWatch watch = event.getOwner();

        String node = event.getLabel();

        boolean check = watch.isChangePending();

        SwingUtilities.invokeLater(new DeferredMessage(this, node, check));
    }

    public void nodeMoved(SelectionEvent event) {

        String address = event.getLabel();

        SwingUtilities.invokeLater(new ErrorDialogTask2(this, address));
    }

    public void nodeSelected(SelectionEvent event) {
        // not here
    }
}
