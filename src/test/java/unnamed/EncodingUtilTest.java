/*
 * Sets the charset and checks that encode, decodeAll, byteToChar and charToByte agree on a text
 * with one non-ASCII character.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The editor keeps text as bytes: what it encodes, its byte table decodes back to the same text. */
class EncodingUtilTest {
	@Test
	void encodedTextDecodesBackThroughTheByteTable() {
		EncodingUtil.setCharset("", false);
		String text = "x = caf\u00e9;";
		byte[] bytes = EncodingUtil.encode(text);
		assertEquals(text, EncodingUtil.decodeAll(bytes));
		assertEquals('x', EncodingUtil.byteToChar(bytes[0]));
		// é is the second-last character, before the semicolon, so its byte is at length - 2; this
		// holds because the charset writes it as one byte.
		assertEquals(bytes[bytes.length - 2], EncodingUtil.charToByte('\u00e9'));
	}
}
