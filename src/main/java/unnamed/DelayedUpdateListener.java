package unnamed;

import javax.swing.SwingUtilities;

class DelayedUpdateListener extends EventAdapter {

    /**
     * Passes the dialog's flag on to its tree, then queues a
     * follow-up task on the event dispatch thread.
     */
    public void itemAdded(ListItem itemThatWasAdded) {
        boolean preserveVisiblePath = dialog.pinned;
        if (preserveVisiblePath) {
            dialog.valueTree.freeze();
        } else {
            dialog.valueTree.close();
        }

        final DisposeOrDisableTask action =
                new DisposeOrDisableTask(this, preserveVisiblePath);

        SwingUtilities.invokeLater(action);
    }

    DelayedUpdateListener(ScopeDialog dialog) {
        this.dialog = dialog;
    }

    final ScopeDialog dialog;
}
