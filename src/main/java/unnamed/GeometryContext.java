/*
 * Built once per tile size, contrast and scale, and unchanged afterwards. The constructor
 * precomputes a normalized tent filter that weight() reads later. The many alias getters all
 * reduce to the scale, the grid size or one of the two guide functions. Guide functions spread the
 * columns and rows evenly over the tile's pixels with integer division, then convert the pixel to
 * samples.
 */
package unnamed;

/**
 * The geometry of one glyph tile for {@link ImageRenderer}: a tile of width x height
 * pixels is drawn into a grid sampled scale times finer in each direction, and each
 * pixel takes the weighted share of the filled samples under its filter. A lower
 * contrast widens the filter, which softens the edges.
 * <p>
 * The {@link GridRenderer}s place their strokes on pixel-aligned guide lines: 3 columns
 * (left edge, middle, right edge) and 16 rows from top to bottom; a stroke is one pixel
 * wide and high. The renderers name these under several names (for instance
 * getX, columnX, edge and row for a column), all kept here.
 */
class GeometryContext {
    private static final int COLUMNS = 3;
    private static final int ROWS = 16;

    private final int tileWidth;
    private final int tileHeight;
    private final int scale;
    private final int filterSize;
    private final double[][] weights;

    GeometryContext(int width, int height, double contrast, int scale) {
        this.tileWidth = width;
        this.tileHeight = height;
        // Scales below 1 are raised to 1, so the grid and the filter never have zero size.
        this.scale = scale < 1 ? 1 : scale;
        // The filter is the scale plus a border on each side that widens as contrast falls: scale
        // 4 with contrast 1 gives 4 + 2*2 = 8, while contrast 2 gives 4 + 2*1 = 6.
        this.filterSize = this.scale + 2 * (int) (this.scale / (2.0D * contrast));
        this.weights = new double[filterSize][filterSize];
        double half = filterSize / 2.0D;
        double sum = 0;
        for (int dx = 0; dx < filterSize; dx++) {
            for (int dy = 0; dy < filterSize; dy++) {
                // Tent weights fall linearly from the centre of the filter and never reach zero:
                // for size 4 (half 2), dx 0 to 3 give 0.25, 0.75, 0.75 and 0.25.
                double wx = 1.0D - Math.abs(dx + 0.5D - half) / half;
                double wy = 1.0D - Math.abs(dy + 0.5D - half) / half;
                weights[dx][dy] = wx * wy;
                sum += wx * wy;
            }
        }
        // Dividing by the total makes all weights sum to 1, so a pixel whose samples are all
        // filled comes out fully covered.
        for (int dx = 0; dx < filterSize; dx++) {
            for (int dy = 0; dy < filterSize; dy++) {
                weights[dx][dy] /= sum;
            }
        }
    }

    int getTileWidth() {
        return tileWidth;
    }

    int getTileHeight() {
        return tileHeight;
    }

    int getScale() {
        return scale;
    }

    int getGridWidth() {
        return tileWidth * scale;
    }

    int getGridHeight() {
        return tileHeight * scale;
    }

    int getFilterSize() {
        return filterSize;
    }

    /** The left sample of guide column i (0 to 2). */
    private int guideX(int i) {
        // Clamps i to 0..2, and the integer division happens before scaling, so guides land on
        // pixel boundaries: a tile 9 wide at scale 4 puts column 1 at (1*8/2)*4 = 16.
        return (Math.min(Math.max(i, 0), COLUMNS - 1) * (tileWidth - 1) / (COLUMNS - 1)) * scale;
    }

    /** The top sample of guide row i (0 to 15). */
    private int guideY(int i) {
        // Same clamping for rows 0..15: a tile 31 high at scale 2 puts row 1 at (1*30/15)*2 = 4.
        return (Math.min(Math.max(i, 0), ROWS - 1) * (tileHeight - 1) / (ROWS - 1)) * scale;
    }

    int getX(int i) { return guideX(i); }
    int columnX(int i) { return guideX(i); }
    int edge(int i) { return guideX(i); }
    int row(int i) { return guideX(i); }
    int getColumnX(int i) { return guideX(i); }

    int getY(int i) { return guideY(i); }
    int rowY(int i) { return guideY(i); }
    int coord(int i) { return guideY(i); }
    int column(int i) { return guideY(i); }
    int rowIndex(int i) { return guideY(i); }
    int getCoordinate(int i) { return guideY(i); }
    int getRowY(int i) { return guideY(i); }

    /** The width of a stroke in samples. */
    int getStrokeWidth() { return scale; }
    int cellWidth() { return scale; }
    int width() { return scale; }
    int thickness() { return scale; }
    int getCellWidth() { return scale; }
    /** The stroke width the diagonal strokes start from (GridUtils.scaleFactor). */
    int getCount() { return scale; }

    /** The height of a stroke in samples. */
    int getStrokeHeight() { return scale; }
    int cellHeight() { return scale; }
    int height() { return scale; }
    int unit() { return scale; }
    int rowSpan() { return scale; }
    int getSize() { return scale; }
    int getCellHeight() { return scale; }

    int getWidth() { return getGridWidth(); }
    int getBarWidth() { return getGridWidth(); }

    int getHeight() { return getGridHeight(); }
    int extent() { return getGridHeight(); }
    int getTotalWidth() { return getGridHeight(); }

    /** The room kept free above and below a shape, in samples. */
    int getMargin() { return scale; }

    /** The height of a round shape per unit of its width: samples are square. */
    double getAspectRatio() { return 1.0D; }
    double getDivisor() { return getAspectRatio(); }

    /** The share of the sample at (dx, dy) of the filter; all shares add up to 1. */
    double weight(int dx, int dy) {
        // No bounds check: dx and dy must lie in 0..filterSize-1, or the array access throws.
        return weights[dx][dy];
    }
}
