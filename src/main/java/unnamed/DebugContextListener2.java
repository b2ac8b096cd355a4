package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * Passes debug contexts to a watch unless it is disposed.
 *
 */
class DebugContextListener2 implements DebugContextListener {

	/**
	 * watch to update
	 */
	final ExpressionWatch watch;

	DebugContextListener2(

		ExpressionWatch watch ) {
		this.watch = watch;
	}

	/**
	 * Handle a debug context.
	 *
	 * @param  context
	 */
	public void handleContext( DebugContext context ) {

		// ignore context if we are disposed

		if( watch.disposed ) {
			return;
		}

		// evaluate with the given context

		watch.evaluate( context );
	}
}
