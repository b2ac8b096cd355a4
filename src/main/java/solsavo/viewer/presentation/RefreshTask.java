/*
 * Runnable that builds the linked view's main panel if none exists, then rebuilds the info panel
 * after it.
 */
package solsavo.viewer.presentation;

class RefreshTask implements Runnable {

    RefreshTask(GenericLinkedView view) {
        this.owner = view;
    }

    public void run() {
        if (owner.panel == null) owner.buildPanel();
        owner.buildInfoPanel();
    }
    final GenericLinkedView owner;
}
