package unnamed;

import java.awt.Component;

/** A job that displays an error dialog. */
class ErrorDialogTask3 implements Runnable {
  final Component locationRef;
  final String errorMessage;
  
  /**
   *@param locationRef   component passed on for placing the dialog
   *@param errorMessage  message to display in error dialog
   */
  ErrorDialogTask3(Component locationRef, String errorMessage) {
    this.locationRef = locationRef;
    this.errorMessage = errorMessage;
  }

  public void run() {
    MessageDialog.showError(locationRef, errorMessage);
  }
}
