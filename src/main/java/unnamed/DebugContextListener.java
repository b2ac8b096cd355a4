package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/** Receives a debug context. */

public interface DebugContextListener {
    public void handleContext(DebugContext context);
}
