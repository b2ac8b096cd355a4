package unnamed;

/**
 * Callbacks for the method invocation dialog.
 */
class WindowCloseListener3 implements DialogCallback {
  final MethodInvokeDialog outer;
  
  WindowCloseListener3(MethodInvokeDialog outer) {
    this.outer = outer;
  }
  
  public void confirm() {
    outer.apply();
  }
  
  public void cancel() {
    outer.window.dispose();
  } // cancel
}
