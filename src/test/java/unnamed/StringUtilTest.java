package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Project files store string lists escaped and tab-joined; reading them back gives the same strings. */
class StringUtilTest {
	@Test
	void anEscapedListSplitsBackIntoTheSameStrings() {
		String[] values = { "a\tb", "line1\nline2", "caf\u00e9", "" };
		String joined = StringUtil.escapeAll(values);
		// Four values give exactly three tabs, so the tab inside the first value is escaped, not
		// written raw.
		assertEquals(3, joined.split("\t", -1).length - 1);
		assertArrayEquals(values, StringUtil.split(joined));
		String line = "Kx\t" + StringUtil.escape("a\tb");
		// splitRange starts at index 1, so the leading K is not part of the first field.
		assertArrayEquals(new String[] { "x", "a\tb" }, StringUtil.splitRange(line, 1, line.length()));
	}

	@Test
	void unicodeEscapesAndATruncatedEscapeAtTheEnd() {
		assertEquals("A\u20acB", StringUtil.unescape("A\\u20acB", 0, 8));
		assertEquals("ab", StringUtil.unescape("ab\\0", 0, 4));
	}
}
