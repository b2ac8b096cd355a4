/*
 * Two constants with no data: directory entries or URL entries.
 */
package unnamed;

/** What the entries of a {@link PairListEditor} locate. */
enum EntryKind {
	DIRECTORY, URL
}
