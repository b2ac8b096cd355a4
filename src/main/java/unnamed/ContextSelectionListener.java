package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class ContextSelectionListener implements DebugContextListener {
    final TypedItem selection;
    final ExpressionWatch watch;
    ContextSelectionListener(ExpressionWatch watch, TypedItem selection) {
        this.watch=watch;
        this.selection=selection;
    }

    public void handleContext(DebugContext context) {
        if (watch.disposed) return;
        // Don't respond to item not in list
        if (!watch.candidates.contains(selection)) return;
        // Don't respond to already selected
        if (watch.selectedCandidate.equals(selection)) return;
        // Change selection, then update
        watch.selectedCandidate = selection;
        watch.evaluate(context);
        watch.fireUpdated(false);
    }
}
