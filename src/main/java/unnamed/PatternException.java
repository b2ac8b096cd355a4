/*
 * Checked exception that carries only a message, which PatternParser builds from the pattern and
 * the position.
 */
package unnamed;

/** A pattern could not be parsed; the message names the place. */
public class PatternException extends Exception {

	public PatternException(String message) {
		super(message);
	}
}
