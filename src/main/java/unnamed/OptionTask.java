/*
 * run asks the controller to run to the stored class and line and then always returns true,
 * whatever that call did.
 */
package unnamed;

/** A pending task that runs the selected thread to a line of a class (run to cursor). */
class OptionTask implements BooleanAction {
    final DebugController controller;
    final String className;
    final int line;

    OptionTask(DebugController controller, String className, int line) {
        this.controller = controller;
        this.className = className;
        this.line = line;
    }

    public boolean run() {
        controller.runToLocation(className, line);
        return true;
    }
}
