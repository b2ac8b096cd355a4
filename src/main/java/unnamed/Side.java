/*
 * Four constants naming the sides of a tile, in two pairs of opposites.
 */
package unnamed;

/** The side of the tile a glyph stroke leans to (the renderers test LEFT and UP; the others are the opposite sides). */
enum Side {
    LEFT,
    RIGHT,
    UP,
    DOWN
}
