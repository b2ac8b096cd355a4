package unnamed;

import java.awt.Point;

/**
 * Action that has the debug controller show a data value at a location.
 */
class LocatedDataAction implements BooleanAction {

    final ViewerVariable data;
    final DebugController controller;

    // Location at which the value is shown.
    final Point location;

    /**
     * Creates a LocatedDataAction.
     */
    LocatedDataAction(DebugController controller, ViewerVariable data, Point location) {
        this.controller = controller;
        this.data = data;
        this.location = location;
    }

    /**
     * Shows the data value at the location.
     */
    public boolean run() {
        controller.showValueAt(data, location);
        return true;
    }
}
