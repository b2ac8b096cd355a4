/*
 * Three constants with no data; their declaration order fixes ordinals 0, 1 and 2.
 */
package unnamed;

/** The status badges FontCache draws beside a line: known, bad, or unknown. */
enum MarkStyle {
    KNOWN, BAD, UNKNOWN
}
