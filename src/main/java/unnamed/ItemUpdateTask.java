/*
 * Runnable that, when run, asks the forwarder's panel to expand nodes for the stored change event.
 */
package unnamed;

class ItemUpdateTask implements Runnable
{
	final ChangeEvent2 event;
	final EventForwarder2 outer;
	ItemUpdateTask(EventForwarder2 forwarder, ChangeEvent2 changeEvent) {
		this.outer = forwarder;
		this.event = changeEvent;
	}
	
	@Override
	public void run() {
		outer.panel.expandNodes(event);
	}
}
