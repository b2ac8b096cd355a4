/*
 * Marks stripe rows in a boolean grid, mirrored above and below the grid's central row, each row
 * shorter than the one before, aligned to the side given at construction.
 */
package unnamed;

public class StripeRenderer
        implements GridRenderer {
    private Side side;

    public StripeRenderer(Side side) {
        this.side = side;
    }

    public void render(boolean[][] filled, GeometryContext context) {
        int centralRow = context.getCoordinate(2) + context.getSize() / 2;

        double maxLength = 2.0 / context.getScale();

        // 1 for an even size, 0 for an odd one
        int evenShift = 1 - context.getSize() % 2;

        // The number of stripe rows is limited by the free rows on either side of the centre; with
        // none, nothing is drawn.
        int maxWidth = Math.min(centralRow - evenShift, context.getHeight() - centralRow);
        if (maxWidth < 1) {
            return;
        }

        // If the stripes would not shrink to zero within maxWidth rows, the step grows by 1.5 and
        // then, if still too small, becomes width/maxWidth; width 30, scale 1 and maxWidth 5 give
        // step 2, then 3, then 6, so len runs 30, 24, 18, 12, 6.
        if (context.getWidth() / maxLength >= maxWidth) {
            maxLength *= 3.0D / 2.0D;
            if (context.getWidth() / maxLength >= maxWidth) {
                maxLength = (double) context.getWidth() / maxWidth;
            }
        }

        int k = 0;
        for (double len = context.getWidth(); len > 0.0D; len -= maxLength) {
            // LEFT keeps stripes flush with the right edge; otherwise they start at column 0.
            // Adding 0.001 stops rounding error from truncating a length one cell short.
            int col = side == Side.LEFT ?
                            (int) (context.getWidth() - len + 0.001) : 0;

            GridUtils.fillRegion(filled, col, centralRow + k, (int) (len + 0.001), 1);
            GridUtils.fillRegion(filled, col, centralRow - evenShift - k, (int) (len + 0.001), 1);

            k++;
        }
    }
}
