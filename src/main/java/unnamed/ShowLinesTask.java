/*
 * Deferred task that writes the captured lines into the listener's window when it runs.
 */
package unnamed;

class ShowLinesTask implements Runnable
{
	final String[] lines;
	final LinesListener listener;

	ShowLinesTask(LinesListener owner,String[] lines)
	{
		listener=owner;
		this.lines=lines;
	}

	public void run()
	{
		listener.window.writeLines(lines);
	}
}
