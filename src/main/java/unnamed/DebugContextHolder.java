/*
 * Hands a debug context to the DebugSource base, asking the DebugController to build it only when
 * first requested rather than at construction.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class DebugContextHolder extends DebugSource
{
    final DebugController debugController;
    
    /**
     * A separate flag, not a null check, so that even a null result from createDebugContext is
     * cached and the controller is asked just once.
     */
    private boolean initialized;
    
    private solsavo.viewer.jgrdi.DebugContext debugContext;
    
    public DebugContextHolder(DebugController debugController,
			      DebugViewListener debugViewListener) {
	super(debugViewListener);
	this.debugController = debugController;
    }
    
    // The context is created on the first request and then reused.
    @Override
    public DebugContext getDebugContext() {
	if (initialized)
	    return debugContext;
	debugContext = debugController.createDebugContext();
	initialized = true;
	return debugContext;
    }
}
