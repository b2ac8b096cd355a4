/*
 * Four search scopes, one for each kind of text the panel can restrict a search to.
 */
package unnamed;

/** Where the find and replace panel looks: everywhere, in tokens, in strings or in comments. */
enum TextEngine {
    ALL,
    TOKENS,
    STRINGS,
    COMMENTS
}
