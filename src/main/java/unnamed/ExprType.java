/*
 * Three plain constants; PLAIN_TEXT means no pattern syntax at all.
 */
package unnamed;

/** The pattern syntax of the find and replace panel: plain text, the alternate or the regular syntax. */
enum ExprType {
    PLAIN_TEXT,
    AWK_EXPR,
    PERL_EXPR
}
