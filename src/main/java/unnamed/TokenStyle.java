/*
 * Reordering the constants changes which glyph row each style uses.
 */
package unnamed;

/**
 * How a special character's glyph is drawn: plain, framed, or highlighted as selected. The
 * ordinal selects the row of glyph images FontCache renders for it.
 */
enum TokenStyle {
    NORMAL, DEBUG, HIGHLIGHT
}
