/*
 * Checks that every language index survives the round trip through its mnemonic, and that
 * characters no language uses, such as '#' and a space, read as -1.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Settings.toText writes each language as LanguageRegistry.getMnemonic and Settings.parse reads
 * it back with getTypeForChar (Settings itself can't load in a test: Platform.java:14).
 */
class LanguageRegistryTest {
    @Test
    void aLanguageWrittenAsItsMnemonicReadsBackAsTheSameLanguage() {
        for (int i = 0; i < LanguageRegistry.getTypeCount(); i++)
            assertEquals(i, LanguageRegistry.getTypeForChar(LanguageRegistry.getMnemonic(i)));
        assertEquals(-1, LanguageRegistry.getTypeForChar('#'));
        assertEquals(-1, LanguageRegistry.getTypeForChar(' '));
    }
}
