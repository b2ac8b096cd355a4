package unnamed;

/**
 * The geometry of one glyph tile for {@link ImageRenderer}: a tile of width x height
 * pixels is drawn into a grid sampled scale times finer in each direction, and each
 * pixel takes the weighted share of the filled samples under its filter. A lower
 * contrast widens the filter, which softens the edges.
 */
class GeometryContext {
    private final int tileWidth;
    private final int tileHeight;
    private final int scale;
    private final int filterSize;
    private final double[][] weights;

    GeometryContext(int width, int height, double contrast, int scale) {
        this.tileWidth = width;
        this.tileHeight = height;
        this.scale = scale < 1 ? 1 : scale;
        this.filterSize = this.scale + 2 * (int) (this.scale / (2.0D * contrast));
        this.weights = new double[filterSize][filterSize];
        double half = filterSize / 2.0D;
        double sum = 0;
        for (int dx = 0; dx < filterSize; dx++) {
            for (int dy = 0; dy < filterSize; dy++) {
                double wx = 1.0D - Math.abs(dx + 0.5D - half) / half;
                double wy = 1.0D - Math.abs(dy + 0.5D - half) / half;
                weights[dx][dy] = wx * wy;
                sum += wx * wy;
            }
        }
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

    /** The share of the sample at (dx, dy) of the filter; all shares add up to 1. */
    double weight(int dx, int dy) {
        return weights[dx][dy];
    }
}
