/*
 * Runnable that shows the stored message as an error dialog parented to the listener's owner.
 */
package unnamed;

class ErrorDialogTask2 implements Runnable {
  final String msg;
  final TreeEventListener outer;
  
  ErrorDialogTask2(TreeEventListener outer, String msg) {
    this.outer = outer;
    this.msg = msg;
  }
  
  public void run() {
    MessageDialog.showError(outer.owner, msg);
  }
}
