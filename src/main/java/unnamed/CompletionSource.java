package unnamed;

/**
 * Source of completions for a console input line: the pattern the line is matched with, and the
 * text that completes a match.
 */
interface CompletionSource {

	/** @return the pattern to match input lines with, or <code>null</code> if none applies now */
	Automaton getAutomaton();

	/**
	 * @param result the match of the input line
	 * @return the text to insert, or <code>null</code> for none
	 */
	String complete(MatchResult result);
}
