package unnamed;

class ViewerRefresher
	implements Runnable
{
	
	ViewerRefresher(MainWindow w)
		{ owner = w; }
	
	MainWindow owner;
	
	public void run()
		{ owner.editorPane.openFileTool(); }
	
}
