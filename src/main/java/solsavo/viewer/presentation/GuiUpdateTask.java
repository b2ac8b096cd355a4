/*
 * Runnable that, when run, asks the presentation of the given linked view to redraw through
 * updateGui.
 */
package solsavo.viewer.presentation;

class GuiUpdateTask implements Runnable {
    GuiUpdateTask(GenericLinkedView view) {
        this.owner = view;
    }

    public void run() {
        owner.presentation.updateGui();
    }
    final GenericLinkedView owner;
}
