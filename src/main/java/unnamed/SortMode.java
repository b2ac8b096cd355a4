/*
 * Four constants, one for each order a zip entry list can take.
 */
package unnamed;

/** The orders the entries of a zip archive can be listed in. */
enum SortMode {
    SORT_ORIGINAL, SORT_NAME, SORT_SIZE, SORT_TIME
}
