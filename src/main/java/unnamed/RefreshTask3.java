/*
 * Runnable that refreshes the owner's dialog parent, but only while ActionManager's auxVisible
 * flag is set.
 */
package unnamed;

class RefreshTask3 implements Runnable {
    final ProcessOutputListener outer;

    RefreshTask3(ProcessOutputListener outer) {
        this.outer = outer;
    }

    public void run() {
        if (ActionManager.instance.auxVisible) {
            outer.owner.dialogParent.refresh();
        }
    }
}
