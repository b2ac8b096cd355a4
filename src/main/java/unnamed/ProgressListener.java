package unnamed;

/**
 * Receives reports for a dialog host and tells whether work was cancelled.
 */
public interface ProgressListener {

	/**
	 * Report to user.
	 *
	 * @param  host  doing the work
	 * @param  msg   report message
	 */
	void report(

		ConfigDialogPanel host,

		String     msg );

	/**
	 * Tells whether the work has been cancelled.
	 *
	 * @return {@code true} if cancelled
	 */
	boolean isCancelled();
}
