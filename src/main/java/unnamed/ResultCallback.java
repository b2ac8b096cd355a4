/*
 * Passes an invocation result string on to the method invoke dialog's completion handler.
 */
package unnamed;

class ResultCallback implements Callback2 {
	final MethodInvokeDialog dialog;
	ResultCallback(MethodInvokeDialog methodDialog) {
		dialog = methodDialog;
	}
	
	@Override
	public void handleResult(String result) {
		dialog.onInvokeComplete(result);
	}	
}
