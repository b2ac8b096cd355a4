/*
 * Sends uncaught throwables to ErrorReporter.report, ignoring which thread threw them.
 */
package unnamed;

/**
 * Hands every uncaught exception to {@link ErrorReporter}.
 */
class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	public void uncaughtException(Thread thread, Throwable exception) {
		ErrorReporter.report(exception);
	}
}
