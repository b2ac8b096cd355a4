/*
 * Three fill choices for a bracket's rounded end.
 */
package unnamed;

/** How a {@link BracketRenderer} fills its rounded end: the outline, the inside, or the outside. */
enum BracketStyle {
    DRAW,
    INSIDE,
    OUTSIDE
}
