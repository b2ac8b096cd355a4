/*
 * Round-trips a PairListEditor through toSerialString and setFromSerialString; one name holds a
 * tab and another a non-ASCII character, so the serial form must keep both for the two editors'
 * arrays to match.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** The help-viewer list is saved with the settings as one serial string and read back from it. */
class PairListEditorTest {
    @Test
    void serialStringRoundTripKeepsNamesAndLocations() {
        PairListEditor saved = new PairListEditor("", "", "", EntryKind.URL);
        saved.entries.add(new LocatedName("api\tdocs", "http://localhost/api"));
        saved.entries.add(new LocatedName("caf\u00e9", "file:/tmp/help"));
        PairListEditor loaded = new PairListEditor("", "", "", EntryKind.URL);
        loaded.setFromSerialString(saved.toSerialString());
        assertArrayEquals(saved.toArray(), loaded.toArray());
    }
}
