/*
 * Passes node-selection events to its ScopeDialog, asking it to refresh later and passing on
 * whether the selection was recursive.
 */
package unnamed;

class EventForwarder extends AbstractFileAdapter
{
    @Override
    public void nodeSelected(SelectionEvent selectionEvent)
    {
        ScopeDialog.refreshLater(this.dialog, selectionEvent.isRecursive());
    }

    final ScopeDialog dialog;

    EventForwarder(ScopeDialog scopeDialog)
    {
        super();
        this.dialog = scopeDialog;
    }
}
