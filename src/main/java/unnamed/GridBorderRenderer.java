/*
 * Fills a boolean grid with a frame-like shape whose positions all come from the GeometryContext:
 * slanted runs mirrored into four corners, plus four solid width-by-height blocks.
 */
package unnamed;

public class GridBorderRenderer implements GridRenderer {
    // Overridden.
    public void render(boolean[][] grid, GeometryContext ctx) {
        int leftCell = ctx.column(0);
        int rightCell = ctx.column(2);
        double cellSize = ctx.row(1);
        double cellW = GridUtils.scaleFactor(cellSize, ctx.column(2)-ctx.column(0), 
          ctx);
        double eOffset = ctx.row(1);
        double shelfOffset = 0;
        // Each row li gets a one-row run whose start moves linearly by
        // eOffset/(rightCell-leftCell) per row; with leftCell 0, rightCell 4 and eOffset 8, begin
        // is 7.5 at li 0 and 1.5 at li 3.
        for (int li = leftCell; li < rightCell+(ctx.height()+1)/2; ++li) {
            double begin = shelfOffset+0.5+
              (eOffset-shelfOffset)*(li+0.5-rightCell)/(leftCell-rightCell);
            double end = begin+cellW;
            // The run is clipped to start at 0 and end by cellSize plus the context width, then
            // mirrored horizontally about row(2)+width and vertically about column(4)+height-1.
            int left = Math.max((int)begin, 0);
            int width = Math.min((int)end, (int)cellSize+ctx.width())-left;
            GridUtils.fillRegion(grid, left, li, width, 1);
            int right = ctx.row(2)+ctx.width()-left-width;
            int top = ctx.column(4)+ctx.height()-1-(li-ctx.column(0));
            GridUtils.fillRegion(grid, right, li, width, 1);
            GridUtils.fillRegion(grid, left, top, width, 1);
            GridUtils.fillRegion(grid, right, top, width, 1);
        }
        // The four solid blocks are filled after the loop, so they overwrite any run cells they
        // overlap.
        GridUtils.fillRegion(grid, ctx.row(1), ctx.column(0), ctx.width(), ctx.height());
        GridUtils.fillRegion(grid, ctx.row(1), ctx.column(4), ctx.width(), ctx.height());
        GridUtils.fillRegion(grid, ctx.row(0), ctx.column(2), ctx.width(), ctx.height());
        GridUtils.fillRegion(grid, ctx.row(2), ctx.column(2), ctx.width(), ctx.height());
    }
}
