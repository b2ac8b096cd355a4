/*
 * Checks that parseArgs accepts an empty argument list and rejects an unrecognised option, and
 * that the help flag stays off.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start (Grasp.main) hands its arguments to ArgParser before anything else runs. */
class ArgParserTest {
    @Test
    void loadsItsHiddenTableAndRejectsAnUnknownOption() {
        assertTrue(ArgParser.parseArgs(new String[0]));
        assertFalse(ArgParser.parseArgs(new String[] {"--no-such-option"}));
        // This is read after both calls, so neither call may turn help on.
        assertFalse(ArgParser.isHelp());
    }
}
