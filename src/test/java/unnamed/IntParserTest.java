/*
 * Checks that IntParser.parseIntArray, started at index 1, reads a list that runs to the end of
 * the text.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IntParserTest {

    @Test
    void aListEndingAtTheEndOfTheTextIsReturned() {
        IntArrayState state = IntParser.parseIntArray("x 1 -2 30", 1);
        assertArrayEquals(new int[] { 1, -2, 30 }, state.getValues());
        // The count is 9, the full length of "x 1 -2 30", where the list ends.
        assertEquals(9, state.getCount());
    }
}
