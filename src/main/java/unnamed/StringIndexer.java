/*
 * Maps a string key to an int index through one method for implementers to define.
 */
package unnamed;

public interface StringIndexer {
   int lookupIndex(String key);
}
