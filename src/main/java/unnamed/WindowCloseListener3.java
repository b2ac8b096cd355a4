package unnamed;

/**
 * Callbacks for the method invocation dialog.
 */
class WindowCloseListener3 implements DebugCallback {
  final MethodInvokeDialog outer;
  
  WindowCloseListener3(MethodInvokeDialog outer) {
    this.outer = outer;
  }
  
  public void update() {
    outer.refreshSelectedChoices();
  }
  
  public void cancel() {
    outer.dialog.dispose();
  } // cancel
}
