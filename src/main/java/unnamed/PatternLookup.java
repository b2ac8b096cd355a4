/*
 * Both tables hold no renderers: rendererSets has length zero and patterns has 256 slots, all
 * null, so patternFor returns null for every glyph from 0 to 255 and ignores its context; a glyph
 * outside that range throws.
 */
package unnamed;

/**
 * Stand-in for the glyph table of the diagram tiles that {@link ImageRenderer} draws:
 * for each of the 256 glyph bytes, the renderers that draw its tile (null: no tile), and
 * the shared renderer sets that {@link IndexedRenderer} refers to by index. The table's
 * entries (the shape of each glyph) are not in the sources and cannot be worked out
 * from its callers, so both tables are empty and no glyph tile is drawn.
 */
final class PatternLookup {
    static final GridRenderer[][] rendererSets = new GridRenderer[0][];

    private static final GridRenderer[][] patterns = new GridRenderer[256][];

    private PatternLookup() {
    }

    static GridRenderer[] patternFor(int glyph, GeometryContext context) {
        return patterns[glyph];
    }
}
