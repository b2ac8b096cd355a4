/*
 * One call delivers a whole batch of report lines as an array.
 */
package unnamed;

/**
 * Takes lines of a report, such as ClassIndex's notes on duplicate classes, to show them.
 */
interface LinesReceiver {
	void addLines(String[] lines);
}
