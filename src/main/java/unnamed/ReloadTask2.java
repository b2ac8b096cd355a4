/*
 * Runnable that selects all text in the HTML pane of the outer listener's browser.
 */
package unnamed;

class ReloadTask2 implements Runnable {
    final DialogActionListener outer;

    ReloadTask2(DialogActionListener outer) {
        this.outer = outer;
    }

    public void run() {
        outer.browser.htmlPane.selectAllText();
    }
}
