/*
 * Checks parseArgs with one argument and with two arguments, and checks the verbose flag left set
 * after the two-argument call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The option spellings are hidden text, left empty, so only an empty argument names an option:
 * alone it is the version option (prints and stops the start), among others it is the first
 * option tested, stdin command mode.
 */
class ArgParserOptionTest {
	@Test
	void emptyArgumentAloneStopsTheStartAndAmongOthersTurnsOnStdinMode() {
		assertFalse(ArgParser.parseArgs(new String[] {""}));
		assertTrue(ArgParser.parseArgs(new String[] {"", ""}));
		// isVerbose reads static state that the second parseArgs call set.
		assertTrue(ArgParser.isVerbose());
	}
}
