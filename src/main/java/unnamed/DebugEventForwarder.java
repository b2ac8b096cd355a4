/*
 * Forwards editor mode, range and cursor events to the frame's debugger. Each handler returns at
 * once if the frame has no debugger.
 */
package unnamed;

/**
 * Forwards editor events to the document frame's debugger.
 */
class DebugEventForwarder implements CursorListener {
  
  final DocumentFrame outer;
  
  DebugEventForwarder(DocumentFrame outer) {
    this.outer = outer;
  }
  
  public void modeChanged(int type) {
    if (outer.debugger == null)
      return;
    // Mode 3 first clears the editor's line states with a null array.
    if (type == 3) {
      outer.editor.setLineStates((int[])null);
    }
    // Every mode except 4 sets the lock from secondary changes. Mode 4 passes the real line mask
    // as the selection instead.
    if (type != 4)
      outer.debugger.setLocked(outer.editor.hasSecondaryChanges());
    else
      outer.debugger.updateSelection(outer.editor.getRealLineMask());
  }
  
  public void rangeChanged(int x, int y, int width, int height) {
    if (outer.debugger == null)
      return;
    outer.debugger.selectRange(x, y, width, height);
  }
  
  public void cursorMoved(int x, int y) {
    if (outer.debugger == null)
      return;
    outer.debugger.setVisibleRange(x, y);
  }
}
