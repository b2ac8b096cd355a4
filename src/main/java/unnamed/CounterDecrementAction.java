package unnamed;

/** 
 * Decrements the controller's count of pending requests.
 */

class CounterDecrementAction implements BooleanAction
{
final DebugController controller;

CounterDecrementAction(DebugController controller)
	{
	this.controller = controller;
	}

public boolean run()
{
	controller.pendingRequests--;
	return true; 
}}
