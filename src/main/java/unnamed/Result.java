package unnamed;

/** What became of a command typed for the interactions session (see {@link ActionManager#dispatchCommand}). */
enum Result {
	/** the command continues on the next line */
	CONTINUED,
	/** the command runs once the session has started */
	LATER,
	/** the command was handled */
	DONE
}
