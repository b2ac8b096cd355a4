/*
 * Defers one DebugController.performAction call by storing all its arguments at construction and
 * passing them on when run is called, which always reports true.
 */
package unnamed;

import java.awt.Component;

class ActionRunner implements BooleanAction {
  private String name;
  private Object value;
  private Component component;
  private int rowIndex;
  private int columnIndex;
  private int flags;
  final DebugController owner;

  public ActionRunner(DebugController owner, String name, Object value, Component component,
      int rowIndex, int columnIndex, int flags) {
    this.owner = owner;
    this.name = name;
    this.value = value;
    this.component = component;
    this.rowIndex = rowIndex;
    this.columnIndex = columnIndex;
    this.flags = flags;
  }

  /**
   * Passes the stored fields on unchanged, so the call sees exactly the values given to the
   * constructor.
   */
  public boolean run() {
    owner.performAction(name, value, component, rowIndex, columnIndex, flags);
    return true;
  }
}
