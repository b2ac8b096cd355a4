package unnamed;

/**
 * Grid and scaling helpers.
 */
public final class GridUtils {
    private GridUtils() {}

    /**
     * Marks a rectangular region of a 2D boolean grid as filled.
     */
    public static void fillRegion(boolean[][] grid, int startRow, int startCol, 
                                 int rows, int cols) {
        for (int r = startRow; r < startRow + rows; ++r) {
            for (int c = startCol; c < startCol + cols; ++c) {
                grid[r][c] = true;
            }
        }
    }

    /**
     * Computes a scaling factor from two dimensions and the context.
     * 
     * @return The context's count when it is at most 3, else a whole multiple of it
     */
    public static double scaleFactor(double width, double height, GeometryContext context) {
        if (context.getCount() <= 3) {
            return context.getCount();
        } else {
            return context.getCount() * Math.floor(
                Math.sqrt(1.0D + width * width
                         / (height * height / context.getDivisor() / context.getDivisor())));
        }
    }
}
