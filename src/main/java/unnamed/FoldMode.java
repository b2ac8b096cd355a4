/*
 * A three-value enum with no behaviour of its own; callers act on it.
 */
package unnamed;

/** What a find does with a match in folded text: unfold it, stop there, or skip it. */
enum FoldMode {
    UNFOLD,
    STOP,
    SKIP
}
