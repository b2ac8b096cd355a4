/*
 * Closes the expression watch it was built with as soon as any debug context arrives, whatever
 * that context holds.
 */
package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

class ContextListener implements DebugContextListener {
	final ExpressionWatch watch;

	ContextListener(ExpressionWatch watch) {
		this.watch = watch;
	}

	public void handleContext(DebugContext context) {
		watch.close();
	}
}
