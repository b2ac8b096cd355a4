/*
 * Event whose source is a debug view listener, returned with that type by getView.
 */
package unnamed;

import java.util.EventObject;

public abstract class SourceEvent extends EventObject
{
  public SourceEvent(DebugViewListener view)
  {
    super(view);
  }

  public DebugViewListener getView() {
    return (DebugViewListener)this.source;
  }
}
