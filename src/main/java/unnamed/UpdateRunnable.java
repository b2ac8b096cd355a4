/*
 * Task that tells the ActionManager the session is ready, then refreshes the stack view if one
 * exists.
 */
package unnamed;

class UpdateRunnable implements Runnable {

    final DebugController controller;

    UpdateRunnable(DebugController controller) {
        this.controller = controller;
    }

    public void run() {
        ActionManager.getInstance().notifySessionReady(controller);
        if (controller.stackView != null)
            controller.stackView.refresh();
    }

}
