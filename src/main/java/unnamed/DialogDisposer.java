/*
 * Runnable that disposes the dialog held by the given close handler, so disposal can be queued as
 * a task.
 */
package unnamed;

class DialogDisposer
    implements Runnable
{

    public void run()
    {
        handler.dialog.dispose();
    }

    DialogDisposer(DialogCloseHandler dialogclosehandler)
    {
        handler = dialogclosehandler;
    }

    final DialogCloseHandler handler;
}
