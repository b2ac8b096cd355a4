/*
 * Wraps one evaluation as a BooleanAction. run passes the stored text and flags to the
 * controller's evaluateExpression, hands the result and the controller to the handler, and always
 * reports true.
 */
package unnamed;

/**
 * A pending task that evaluates a line typed in the interactions pane and hands the result to
 * the pane's handler.
 */
class ClassRequestTask implements BooleanAction {
    final DebugController controller;
    final String text;
    final boolean raw;
    final boolean continued;
    final EventHandler handler;

    ClassRequestTask(DebugController controller, String text, boolean raw, boolean continued, EventHandler handler) {
        this.controller = controller;
        this.text = text;
        this.raw = raw;
        this.continued = continued;
        this.handler = handler;
    }

    /**
     * The handler runs on whatever thread calls run, and it gets the result directly, with no
     * queuing.
     */
    public boolean run() {
        handler.handleEvent(controller.evaluateExpression(text, raw, continued), controller);
        return true;
    }
}
