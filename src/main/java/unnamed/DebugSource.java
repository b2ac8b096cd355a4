/*
 * Abstract source event that subclasses complete by supplying the debug context the event belongs
 * to.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

public abstract class DebugSource extends SourceEvent
{

    public DebugSource(DebugViewListener debugviewlistener)
    {
        super(debugviewlistener);
    }

    public abstract DebugContext getDebugContext();
}
