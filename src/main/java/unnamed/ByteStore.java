/*
 * Holds a byte array and a separate length, reached through static getters and setters that take
 * the store as their first argument.
 */
package unnamed;

class ByteStore {
	byte[] data;
	int length;

	ByteStore() {

	}

	static byte[] getData(ByteStore store) {
		return store.data;
	}

	static int getLength(ByteStore store) {
		return store.length;
	}

	ByteStore(HolderAccessMarker mark) {
		this();
	}

	static byte[] setData(ByteStore store, byte[] data) {
		// The reference is stored as given, and the same array is returned so the call can sit
		// inside an expression.
		store.data = data;
		return data;
	}

	static int setLength(ByteStore store, int length) {
		store.length = length;
		return length;
	}
}
