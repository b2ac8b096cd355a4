/*
 * Holds every argument needed to build a method-invocation dialog so the dialog can be created
 * later, when this Runnable is executed. run passes the stored fields plus the controller's
 * current stackView to the MethodInvokeDialog constructor, then asks the controller to refresh its
 * UI.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

class DeferredLaunchTask implements Runnable {
  final Component locationRef;
  final List methodDataList;
  final InvokeKind invokeType;
  final Object invoker_object;
  final String baseName;
  final String tn;
  final Label2[] accessContextLabels;
  final int dai;
  final Label2[] typeLabels;
  final int dti;
  final DebugController controller;

  DeferredLaunchTask(DebugController controller, Component locationRef,
      List methodDataList, InvokeKind isStatic, Object invokerObject,
      String baseName, String tn, Label2[] labels, int dai, Label2[] labels2,
      int dti) {
    this.controller = controller;
    this.locationRef = locationRef;
    this.methodDataList = methodDataList;
    // The constructor parameter named isStatic carries an InvokeKind, and it is stored here as
    // invokeType.
    this.invokeType = isStatic;
    this.invoker_object = invokerObject;
    this.baseName = baseName;
    this.tn = tn;
    this.accessContextLabels = labels;
    this.dai = dai;
    this.typeLabels = labels2;
    this.dti = dti;
  }

  public void run() {
    // The new dialog is not kept in any field, and refreshUi runs only after its constructor
    // returns.
    new MethodInvokeDialog(locationRef, methodDataList,
        invokeType, controller, invoker_object, baseName, tn,
        accessContextLabels, dai, typeLabels, dti, controller.stackView);
    controller.refreshUi();
  }
};
