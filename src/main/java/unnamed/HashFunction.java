/*
 * Maps a name to an index by asking LanguageRegistry for that name's type number.
 */
package unnamed;

class HashFunction implements StringIndexer {
	public int lookupIndex(String name) {
		return LanguageRegistry.getTypeForName(name);
	}
}
