/*
 * Runnable that sets the dialog's apply button to the enabled state fixed at construction, so the
 * change can be run later.
 */
package unnamed;

class EnableTask implements Runnable
{
	final boolean invokable;
	final ScopeDialog dialog;

	EnableTask(ScopeDialog owner,boolean enabled)
	{
		dialog=owner;
		invokable=enabled;
	}

	public void run()
	{
		dialog.applyButton.setEnabled(invokable);
	}
}
