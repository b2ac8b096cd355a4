/*
 * Deferred task that sets the panel's active flag from the item's result. It only does so if the
 * listener is still the panel's current session; updates from an older session are dropped.
 */
package unnamed;

class ResultUpdater implements Runnable
{
	final DebugViewListener view;
	final ListItem item;
	final ResultDispatcher dispatcher;

	ResultUpdater(ResultDispatcher owner,DebugViewListener listener,
			      ListItem result)
	{
		dispatcher=owner;
		view=listener;
		item=result;
	}

	public void run()
	{
		if (view!=dispatcher.panel.getSession())
			return;
		dispatcher.panel.setActiveFlag(item.getResult());
	}
}
