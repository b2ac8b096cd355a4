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
		ActionManager.showLines(listener.mainWindow,lines);
	}
}
