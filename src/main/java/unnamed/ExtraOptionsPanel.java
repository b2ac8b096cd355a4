/*
 * Lists the five kinds a dotted name may resolve to, ambiguous included.
 */
package unnamed;

/** What a dotted name is expected to denote when the evaluator resolves it. */
enum ExtraOptionsPanel {
    EXPRESSION, TYPE, PACKAGE, PACKAGE_OR_TYPE, AMBIGUOUS
}
