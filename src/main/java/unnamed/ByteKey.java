/*
 * Holds a byte sequence with an explicit length; sameBytes compares only the first length bytes of
 * the two keys.
 */
package unnamed;

public class ByteKey {
	public boolean flag;
	public byte[] bytes;
	public char[] chars;
	public int length;

	public boolean sameBytes(ByteKey key) {
		if (key.length != length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (key.bytes[i] != bytes[i]) {
				return false;
			}
		}
		return true;
	}

	public ByteKey() {
	}
}
