/*
 * Runnable that passes one stored ModelEvent to the relay owner's handleEvent method when run.
 */
package unnamed;

class DebugEventTask implements Runnable
{
final ModelEvent event;
final SwingEventRelay relay;

DebugEventTask( final SwingEventRelay relay, final ModelEvent event )
{
	this.relay = relay;
	this.event = event;
}

public void run()
{
	relay.owner.handleEvent( event );
}
}
