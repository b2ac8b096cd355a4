/*
 * Runnable that makes the chooser dialog's file chooser rescan its current directory.
 */
package unnamed;

class RescanTask implements Runnable {
    final ChooserDialog browser;

    RescanTask(ChooserDialog browser) {
        this.browser = browser;
    }

    public void run() {
        this.browser.chooser.rescanCurrentDirectory();
    }
}
