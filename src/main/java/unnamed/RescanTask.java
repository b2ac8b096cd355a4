package unnamed;

class RescanTask implements Runnable {
    final DirectoryBrowser browser;

    RescanTask(DirectoryBrowser browser) {
        this.browser = browser;
    }

    public void run() {
        this.browser.chooser.rescanCurrentDirectory();
    }
}
