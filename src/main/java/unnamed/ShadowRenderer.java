/*
 * Renders a slanted band into a boolean grid. It sizes the shape from the context width, height
 * and aspect ratio, then fills one run per row. Every run has the same width, and its left edge
 * moves left as the row index grows.
 */
package unnamed;

public class ShadowRenderer
    implements GridRenderer
{

    public void render(boolean grid[][], GeometryContext context)
    {
        double centerX = (double)context.getWidth() / 2D;
        double centerY = (double)context.getHeight() / 2D;
        double inset = Math.ceil((double)context.getWidth() / 2.5D);
        double shapeHeight = Math.floor(inset * context.getAspectRatio() + 0.5D);
        if(shapeHeight > (double)context.getHeight())
            shapeHeight = context.getHeight();
        // Height parity is matched to the grid so the shape centres on whole rows; the inset is
        // then recomputed from the new height.
        if(context.getHeight() % 2 != (int)shapeHeight % 2)
        {
            shapeHeight--;
            inset = Math.floor(shapeHeight / context.getAspectRatio() + 0.5D);
        }
        double halfWidth = Math.floor(inset / 2D);
        if(halfWidth < 1.0D)
            halfWidth = 1.0D;
        if((context.getWidth() & 1) == 1)
            halfWidth -= 0.5D;
        // If the band and both insets don't fit, the inset shrinks. For example, width 10, height
        // 10 and aspect 1 give inset 4, height 4 and halfWidth 2; since 4 >= 2, the inset becomes
        // floor(5 / 2) = 2.
        if(halfWidth * 2D >= (double)context.getWidth() - inset - inset)
            inset = Math.floor(((double)context.getWidth() - halfWidth - halfWidth - 1.0D) / 2D);
        if(inset < 0.0D)
            inset = 0.0D;
        double slope = inset + 0.001D;
        double halfHeight = shapeHeight / 2D;
        // Each row is shifted left in proportion to its distance from the top
        for(int i = (int)((centerY - halfHeight) + 0.5D); i < (int)((centerY + halfHeight) + 0.5D); i++)
        {
            double left = ((centerX - halfWidth) + 0.5D) - slope * (((double)i + 0.5D) - (centerY - halfHeight)) / (2D * halfHeight);
            double rowWidth = halfWidth * 2D + slope;
            GridUtils.fillRegion(grid, (int)left, i, (int)rowWidth, 1);
        }

    }

    public ShadowRenderer()
    {
    }
}
