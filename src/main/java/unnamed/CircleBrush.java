/*
 * Draws an elliptical ring into a boolean grid, one cell at a time, inside the box spanned by
 * context points 0 to 3 and enlarged by the stroke size; e.g. getX(0)=0, getX(2)=8 and stroke
 * width 2 give centerX 5 and radiusX 5.
 */
package unnamed;

public class CircleBrush implements GridRenderer {
    // Marks the cells lying on an elliptical ring whose thickness is the stroke width.
    public void render(boolean[][] grid, GeometryContext ctx) {
        double centerX = (double) (ctx.getX(2) + ctx.getStrokeWidth() + ctx.getX(0)) / 2.0D;
        double radiusX = (double) (ctx.getX(2) + ctx.getStrokeWidth() - ctx.getX(0)) / 2.0D;
        double centerY = (double) (ctx.getY(3) + ctx.getY(1) + ctx.getStrokeHeight()) / 2.0D;
        double radiusY = (double) (ctx.getY(3) - ctx.getY(1) + ctx.getStrokeHeight()) / 2.0D;

        for (int x = ctx.getX(0); x < ctx.getX(2) + ctx.getStrokeWidth(); ++x) {
            for (int y = ctx.getY(1); y < ctx.getY(3) + ctx.getStrokeHeight(); ++y) {
                // Cell centres sit at +0.5. The vertical offset is scaled by (radiusX/radiusY)
                // squared, so distance is in horizontal units and can be compared with radiusX.
                double distance = Math.sqrt((centerX - ((double) x + 0.5D))
                    * (centerX - ((double) x + 0.5D)) + (centerY - ((double) y + 0.5D)) * (centerY - ((double) y + 0.5D))
                    * radiusX / radiusY * radiusX / radiusY);
                // Only cells whose scaled distance lies between radiusX minus the stroke width and
                // radiusX, both inclusive, are marked.
                if (distance >= radiusX - (double) ctx.getStrokeWidth() && distance <= radiusX) {
                    GridUtils.fillRegion(grid, x, y, 1, 1);
                }
            }
        }

    }
}
