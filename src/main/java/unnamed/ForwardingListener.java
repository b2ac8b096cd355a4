/*
 * Callback that passes each result string straight to the parameter dialog's handleResult.
 */
package unnamed;

class ForwardingListener
    implements Callback2
{

    public void handleResult(String s)
    {
        dialog.handleResult(s);
    }

    ForwardingListener(ParameterDialog parameterdialog)
    {
        dialog = parameterdialog;
    }

    final ParameterDialog dialog;
}
