/*
 * LinkedHashMap in access order whose eldest entry is dropped once the size passes the limit.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most a given number of entries, dropping the least recently used one.
 */
class LruCache extends LinkedHashMap {
	private final int maxEntries;

	/**
	 * @param initialCapacity initial capacity of the map
	 * @param maxEntries entries kept at most
	 */
	LruCache(int initialCapacity, int maxEntries) {
		// The true third argument orders entries by access, so get moves an entry to the end and
		// the eldest entry is the least recently used.
		super(initialCapacity, 0.75f, true);
		this.maxEntries = maxEntries;
	}

	/**
	 * The map calls this after each insertion. With maxEntries 3, the fourth put makes the size 4,
	 * and the eldest entry is removed.
	 */
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > maxEntries;
	}
}
