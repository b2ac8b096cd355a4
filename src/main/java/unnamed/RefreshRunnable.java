package unnamed;

class RefreshRunnable implements Runnable {
    final MainWindow window;
    
    RefreshRunnable(MainWindow window) {
	this.window=window;
    }

    public void run() {
	window.refreshStackAndVars(false, true);
    }
}
