/*
 * Draws a centred plus sign into a boolean grid: it fits a rectangle of the given aspect ratio
 * inside the area, then fills a full-width bar and a full-height bar, each one third of that
 * rectangle across.
 */
package unnamed;

public class LayoutPlanner implements GridRenderer
{
    /* (non-Javadoc)
	 * @see unnamed.GridRenderer#render(boolean[][], unnamed.GeometryContext)
	 */
    @Override
    public void render(boolean[][] b, GeometryContext g) {
	int w = g.getWidth();
	int h = g.getHeight() - 2 * (g.getMargin() + 1);
	if (w * g.getAspectRatio() + 0.5 < h)
	    h = (int) (w * g.getAspectRatio() + 0.5);
	else
	    w = (int) (h / g.getAspectRatio() + 0.5);
	// Keeps the leftover space even, so the later halving centres the rectangle exactly. Example:
	// width 100, height 60, margin 4, ratio 0.5 gives a rectangle of 100×50 at (0,5), with bars
	// 100×16 and 32×50.
	if ((g.getWidth() - w & 1) == 1)
	    w--;
	if ((g.getHeight() - h & 1) == 1)
	    h--;
	int y = (g.getHeight() - h) / 2;
	int x = (g.getWidth() - w) / 2;
	int w0 = (w + 2) / 3;
	int h0 = (h + 2) / 3;
	GridUtils.fillRegion(b, x, y + h0, w, h - 2 * h0);
	GridUtils.fillRegion(b, x + w0, y, w - 2 * w0,
			     h);
    }
}
