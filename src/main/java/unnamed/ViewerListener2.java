/*
 * On a new debug context, selects this viewer in the expression watch, re-evaluates and fires an
 * update. It skips all of this if the watch is disposed, no longer holds the viewer or already has
 * it selected.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class ViewerListener2
  implements DebugContextListener
{
  final ViewerEntry2 viewer;
  final ExpressionWatch owner;

  ViewerListener2(ExpressionWatch owner, ViewerEntry2 viewer)
  {
    this.owner = owner;this.viewer = viewer;
  }

  public void handleContext(DebugContext context)
  {
    if (this.owner.disposed) return;

    if (!this.owner.children.contains(this.viewer)) return;

    if (this.owner.selectedChild == this.viewer) return;

    this.owner.selectChild(this.viewer, true, context);
    this.owner.evaluate(context);
    this.owner.fireUpdated(false);
  }
}
