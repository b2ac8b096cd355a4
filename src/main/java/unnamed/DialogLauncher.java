/*
 * A Runnable that keeps the arguments for a parameter dialog. When run, it opens that dialog with
 * the controller's stack view and then refreshes the controller's UI.
 */
package unnamed;

import com.sun.jdi.Type;

import java.awt.Component;

class DialogLauncher implements Runnable {
    final Component locationRef;
    final Type type;
    final String typeName;
    final ParamDescriptor[] genericParams;
    final DebugController controller;

    DialogLauncher(DebugController controller, Component locationRef,
                          Type type, String typeName, ParamDescriptor[] genericParams) {
        this.controller = controller;
        this.locationRef = locationRef;
        this.type = type;
        this.typeName = typeName;
        this.genericParams = genericParams;
    }

    public void run() {
        // The UI refresh comes after the dialog is constructed, so it reflects whatever the dialog
        // changed.
        new ParameterDialog(locationRef, controller, type, typeName, genericParams, controller.stackView);
        controller.refreshUi();
    }
}
