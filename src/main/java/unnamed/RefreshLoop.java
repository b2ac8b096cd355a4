/*
 * Background polling loop: while the controller's worker flag is set and a VM is attached, it
 * sleeps 50 ms, polls the debug flag and then polls events.
 */
package unnamed;

class RefreshLoop implements Runnable
{
	final DebugController debugController;

	RefreshLoop(DebugController debugController)
	{
		this.debugController=debugController;
	}

	public void run()
	{
		int i=0;
		int j=2;
		while ((debugController.workerRunning) && debugController.vm!=null)
		{
			// The flag is checked again before each step, so a stop request made during the sleep
			// or a poll skips the work that remains.
			if (debugController.workerRunning)
			{
				ThreadUtil.sleepQuietly(50);
				debugController.pollDebugFlag();
			}
			if (debugController.workerRunning)
				debugController.pollEvents(false,true);
		}
	}
}
