package unnamed;

/** What {@link ErrorReporter} does with an uncaught exception. */
enum ReportAction {
	/** ignore it */
	DO_NOTHING,
	/** ask the user to send a report */
	SEND,
	/** a known problem: show the known-problem message */
	REPORT_KNOWN,
	/** a known, harmless problem: show the harmless-problem message */
	REPORT_KNOWN_HARMLESS,
	/** show the unknown-problem message */
	REPORT_UNKNOWN,
	/** reports are no longer taken: show the expired message */
	REPORT_EXPIRED
}
